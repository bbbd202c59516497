/*
 * Renders the app's list adapters in a real ListView on a Robolectric activity and checks each
 * row. OrderAdapter rows show the order fields with their labels. RecommendAdapter rows show name,
 * size and a highlighted download count, plus an icon fetched per row from the test server, or the
 * app icon when offline. MarkerOverlay is checked for holding its items and showing the shared
 * popup on a tap. Native graphics mode gives the loaded bitmaps real pixels, so the tests can
 * compare icon colours.
 */
package cn.quavivan.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.quavivan.R;
import cn.quavivan.TestSupport;
import cn.quavivan.app.AppContext;
import cn.quavivan.domain.Order;
import cn.quavivan.domain.RecommendItem;

import com.baidu.mapapi.OverlayItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdaptersTest {

	/**
	 * Parses a JSON array into a List of the given class through a parameterized TypeToken. Gson's
	 * fromJson reads leniently, so the unquoted keys and single quotes in the test JSON are
	 * accepted.
	 */
	private static <T> List<T> list(String json, Class<T> itemClass) {
		return new Gson().fromJson(json, TypeToken.getParameterized(List.class, itemClass).getType());
	}

	/** A ListView on a screen, laid out with the adapter's rows. */
	private static ListView show(android.widget.ListAdapter adapter) {
		// The list becomes the activity's content, and the main looper is idled so that layout
		// runs; without that, getChildAt would find no rows.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView listView = new ListView(activity);
		listView.setAdapter(adapter);
		activity.setContentView(listView);
		shadowOf(activity.getMainLooper()).idle();
		return listView;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void orderAdapterShowsEachOrderInItsRow() {
		List<Order> orders = list("[{orderNumber:'A001',productName:'成人票',status:'已支付',orderTime:'2026-12-01',"
				+ "totalPrice:'120',ticketCount:'2'},{orderNumber:'A002',productName:'儿童票',status:'未支付',"
				+ "orderTime:'2026-12-02',totalPrice:'30',ticketCount:'1'}]", Order.class);
		ListView listView = show(new OrderAdapter(Robolectric.buildActivity(Activity.class).get(), orders));
		// The second row is checked field by field to show that position 1 is bound to the second
		// order, and the first row's number confirms that position 0 keeps its own.
		View second = listView.getChildAt(1);
		assertEquals("订 单 号：A002", text(second, R.id.dingdanhao));
		assertEquals("产品名称：儿童票", text(second, R.id.piaoming));
		assertEquals("未支付", text(second, R.id.piaozhuangtai));
		assertEquals("下单时间：2026-12-02", text(second, R.id.piaotime));
		assertEquals("订单总额：￥30", text(second, R.id.piaomoeny));
		assertEquals("1", text(second, R.id.piaocountcontent));
		assertEquals("订 单 号：A001", text(listView.getChildAt(0), R.id.dingdanhao));
	}

	/** The row's icon; null until its task has set one (setImageBitmap(null) leaves an empty BitmapDrawable). */
	private static Bitmap icon(View row) {
		BitmapDrawable drawable = (BitmapDrawable) ((ImageView) row.findViewById(R.id.tuijianyy_iv)).getDrawable();
		return drawable == null ? null : drawable.getBitmap();
	}

	private static int iconColour(View row) {
		// Takes the top-left pixel as the icon's colour.
		return icon(row).getPixel(0, 0);
	}

	@Test
	public void recommendAdapterShowsEachItemWithItsOwnIcon() throws Exception {
		// A fresh server is needed so that the iconUrl requests get answers.
		TestSupport.freshServer();
		String json = "[{name:'青岚山地图',size:'2.1M',downloadCount:'25',iconUrl:'http://android.tourguide.example/files/theme1.png'},"
				+ "{name:'碧水湾导游',size:'3.4M',downloadCount:'1024',iconUrl:'http://android.tourguide.example/files/theme2.png'}]";
		List<RecommendItem> items = list(json, RecommendItem.class);
		ListView listView = show(new RecommendAdapter(Robolectric.buildActivity(Activity.class).get(), items, true));
		View first = listView.getChildAt(0), second = listView.getChildAt(1);
		assertEquals("碧水湾导游", text(second, R.id.tuijianyyname_tv));
		assertEquals("3.4M", text(second, R.id.tuijianyysize_tv));
		// The count text is a Spanned. Its ForegroundColorSpan must cover exactly the number,
		// which the test checks through the span's start and end.
		Spanned count = (Spanned) ((TextView) second.findViewById(R.id.downloadcount_tv)).getText();
		assertEquals("已有1024人下载", count.toString());
		ForegroundColorSpan span = count.getSpans(0, count.length(), ForegroundColorSpan.class)[0];
		assertEquals("1024", count.subSequence(count.getSpanStart(span), count.getSpanEnd(span)).toString());
		assertEquals(0xFFD32F2F, span.getForegroundColor());

		// Each row gets its own item's icon from the server (theme1.png green, theme2.png orange).
		TestSupport.waitUntil(() -> icon(first) != null && icon(second) != null);
		assertEquals(0xFF2E7D32, iconColour(first));
		assertEquals(0xFFEF6C00, iconColour(second));

		// Without the network every row shows the app icon (icon.png, blue).
		ListView offline = show(new RecommendAdapter(Robolectric.buildActivity(Activity.class).get(), items, false));
		TestSupport.waitUntil(() -> icon(offline.getChildAt(1)) != null);
		assertEquals(0xFF1E88E5, iconColour(offline.getChildAt(1)));
	}

	@Test
	public void markerOverlayHoldsItsMarkersAndShowsThePopupOnATap() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A plain ColorDrawable serves as the marker image, so no resource is needed.
		MarkerOverlay overlay = new MarkerOverlay(new ColorDrawable(0xFFD32F2F), activity);
		overlay.addItem(new OverlayItem("飞来石", "东线"));
		overlay.addItem(new OverlayItem("观云台", "西线"));
		assertEquals(2, overlay.size());

		// onTap uses the static popupView and popupWindow, so both are set before the tap. Tapping
		// index 1 returns true and shows the window.
		AppContext.popupView = activity.getWindow().getDecorView();
		AppContext.popupWindow = new PopupWindow(new TextView(activity), 200, 100);
		assertFalse(AppContext.popupWindow.isShowing());
		assertTrue(overlay.onTap(1));
		assertTrue(AppContext.popupWindow.isShowing());
	}
}
