/*
 * Checks HomeActivity against the test server. It covers the opening theme load and the gallery
 * with its page dots, the empty, failed and offline loads, a theme page in WebViewActivity, the
 * update and exit dialogs, and the buttons that open other screens. Each test gets a fresh server
 * in setUp. Tests that change server.data, the version or connectivity do so before building the
 * activity, because the load runs during setup.
 */
package cn.quavivan.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavivan.R;
import cn.quavivan.TestSupport;
import cn.quavivan.act.jinqutechan.STeChanActivity;
import cn.quavivan.act.voice.ScenicDetailActivity;
import cn.quavivan.act.voice.StaticMapActivity;
import cn.quavivan.app.AppContext;
import cn.quavivan.around.PeripheryActivity;
import cn.quavivan.centre.CentreActivity;
import cn.quavivan.domain.Theme;
import cn.quavivan.receiver.MusicService;
import cn.quavivan.ticket.TicketIsActivity;
import cn.quavivan.ticket.TicketScenicdeTailedActivity;

import com.google.gson.JsonArray;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.TourGuideServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private TourGuideServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.freshServer();
	}

	/** Opens the home screen and waits until the theme load has told the UI how it went. */
	private HomeActivity open() throws Exception {
		// Waiting for the progress dialog to close, rather than for themes to arrive, also works
		// for the failed and empty loads, where no themes come.
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestSupport.waitUntil(() -> !activity.progressDialog.isShowing());
		return activity;
	}

	/**
	 * Finds views by their visible text and clicks the first one; get(0) throws
	 * IndexOutOfBoundsException if no view carries the text.
	 */
	static void click(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	/**
	 * Tells a focused dot from a normal one by the drawable resource its ImageView was created
	 * from.
	 */
	private static int dotResource(HomeActivity activity, int dot) {
		return shadowOf(((ImageView) activity.findViewById(dot)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void openShowsScenicNameAndServerThemesAndDotsFollowGallery() throws Exception {
		HomeActivity activity = open();
		assertEquals("青岚山", ((TextView) activity.findViewById(R.id.hometitletv)).getText().toString());
		// The test server returns three themes for this scenic.
		assertEquals(3, activity.themes.size());
		// The gallery starts where loadHomeData puts it, on the third theme with the third dot lit.
		assertEquals(1000000001, activity.gallery.getSelectedItemPosition());
		assertEquals("云海日出", ((Theme) activity.gallery.getSelectedItem()).getTitle());
		assertEquals(R.drawable.ic_dot_focused, dotResource(activity, R.id.dot_3));
		assertEquals(R.drawable.ic_dot_normal, dotResource(activity, R.id.dot_1));
		// The theme's picture replaces the placeholder icon once BitmapLoadTask has it.
		TestSupport.waitUntil(() -> shadowOf(((ImageView) activity.gallery.getSelectedView()).getDrawable())
				.getCreatedFromResId() != R.drawable.icon);

		// The next position brings up the first theme, and the focus moves from dot_3 to dot_1.
		activity.gallery.setSelection(1000000002);
		TestSupport.waitUntil(() -> dotResource(activity, R.id.dot_1) == R.drawable.ic_dot_focused);
		assertEquals(R.drawable.ic_dot_normal, dotResource(activity, R.id.dot_3));
		assertEquals("山水画廊", ((Theme) activity.gallery.getSelectedItem()).getTitle());
		// Back from the first dot to the third: the first goes out.
		activity.gallery.setSelection(1000000001);
		TestSupport.waitUntil(() -> dotResource(activity, R.id.dot_3) == R.drawable.ic_dot_focused);
		assertEquals(R.drawable.ic_dot_normal, dotResource(activity, R.id.dot_1));
	}

	@Test
	public void noThemesFailedLoadAndOffline() throws Exception {
		// Putting an empty array under themes key 54 makes the load return no themes. The screen
		// reports this with the responseNodata toast and leaves the gallery empty.
		server.data.getAsJsonObject("themes").add("54", new JsonArray());
		HomeActivity activity = open();
		assertEquals(activity.getString(R.string.responseNodata), ShadowToast.getTextOfLatestToast());
		assertEquals(0, activity.gallery.getCount());

		// With the key removed the load fails, and the screen shows the neterror toast instead.
		server.data.getAsJsonObject("themes").remove("54");
		activity = open();
		assertEquals(activity.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());

		// reset restores the server data, so only the missing network is under test here. The
		// activity is built directly rather than through open, and checked straight away.
		server.reset();
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// showedToast searches every toast shown, not only the latest one.
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.network)));
		// With no network the gallery never gets an item click listener.
		assertNull(activity.gallery.getOnItemClickListener());
	}

	@Test
	public void themeTapOpensItsPageInWebViewActivity() throws Exception {
		HomeActivity activity = open();
		int position = activity.gallery.getSelectedItemPosition();
		// Clicks the currently selected item, which is the third theme at its start position.
		activity.gallery.performItemClick(activity.gallery.getSelectedView(), position, position);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("云海日出", intent.getStringExtra("title"));
		assertEquals("http://android.tourguide.example/files/theme3.html", intent.getStringExtra("webUrl"));

		// The intent from the home screen feeds a new WebViewActivity, which shows the title in
		// its nav bar and loads webUrl.
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView webView = page.findViewById(R.id.webview);
		assertEquals("云海日出", ((TextView) page.findViewById(R.id.nav_title_tv)).getText().toString());
		assertEquals(intent.getStringExtra("webUrl"), shadowOf(webView).getLastLoadedUrl());
		// A link opens in the same WebView, and back walks back through the pages.
		String link = "http://android.tourguide.example/files/theme1.html";
		// shouldOverrideUrlLoading returning true, with the link as the last loaded URL, shows
		// that the page's WebViewClient loads links itself.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
		assertEquals(link, shadowOf(webView).getLastLoadedUrl());
		// canGoBack is forced on the shadow, so back steps back in the WebView instead of closing
		// the page.
		shadowOf(webView).setCanGoBack(true);
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(page.isFinishing());
		// The on-screen back button, found by its text, finishes the page even though the WebView
		// could still go back.
		click(page, "返回");
		assertTrue(page.isFinishing());
	}

	@Test
	public void newerVersionOnServerShowsUpdateDialog() throws Exception {
		// A server version of 2 makes the screen show the update dialog. The test waits until
		// updateDialog is set rather than reading it right after setup.
		server.data.addProperty("version", 2);
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestSupport.waitUntil(() -> activity.updateDialog != null);
		Dialog dialog = activity.updateDialog;
		assertTrue(dialog.isShowing());
		// The no button closes the dialog and starts nothing.
		dialog.findViewById(R.id.dialog_no).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedService());

		// Sending SHOW_UPDATE_DIALOG through the static handler builds a new dialog, told apart
		// from the closed one by identity. Its yes button closes it and starts MusicService.
		HomeActivity.handler.sendEmptyMessage(HomeHandler.SHOW_UPDATE_DIALOG);
		TestSupport.waitUntil(() -> activity.updateDialog != dialog);
		activity.updateDialog.findViewById(R.id.dialog_yes).performClick();
		assertFalse(activity.updateDialog.isShowing());
		assertEquals(MusicService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void backShowsExitDialogWhoseOkCleansUpAndEnds() throws Exception {
		HomeActivity activity = open();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.exitDialog.isShowing());
		activity.exitDialog.findViewById(R.id.dialog_no).performClick();
		assertFalse(activity.exitDialog.isShowing());
		assertFalse(activity.isFinishing());

		// A file under the temp cache folder lets the test prove that confirming exit deletes the
		// whole temp folder.
		File temp = new File(AppContext.cacheRoot + "/temp/青岚山/page.tmp");
		temp.getParentFile().mkdirs();
		assertTrue(temp.createNewFile());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// This SecurityManager allows everything except System.exit, which it turns into a
		// SecurityException carrying the status. The JVM keeps running and the test can check for
		// exit code 0.
		SecurityManager keepAlive = new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(keepAlive);
		try {
			activity.exitDialog.findViewById(R.id.dialog_yes).performClick();
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			// Removed in finally so that later tests run without it.
			System.setSecurityManager(null);
		}
		// These checks run after the exit attempt threw, so the temp cleanup and the home-screen
		// intent must happen before the app calls System.exit.
		assertFalse(new File(AppContext.cacheRoot + "/temp").exists());
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	/**
	 * Reads the first child of the content view as a TextView. The screens checked here put their
	 * title there, and any other layout throws ClassCastException.
	 */
	private static String shownText(Activity screen) {
		return ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
	}

	@Test
	public void ticketButtonOpensTheScreenTheServerPicks() throws Exception {
		HomeActivity activity = open();
		// The stand-in's scenic 1001 sells tickets.
		TestSupport.waitUntil(() -> AppContext.ticketAvailable);
		// While ticketAvailable is true, the ticket button opens TicketScenicdeTailedActivity,
		// which shows the scenic name from the intent.
		click(activity, "门票");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TicketScenicdeTailedActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("青岚山", shownText(Robolectric.buildActivity(TicketScenicdeTailedActivity.class, intent).setup().get()));

		// Clearing the flag by hand sends the same button to TicketIsActivity instead.
		AppContext.ticketAvailable = false;
		click(activity, "门票");
		assertEquals(TicketIsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void otherButtonsOpenTheirScreens() throws Exception {
		HomeActivity activity = open();
		// Each pair is a button label and the activity class that the button must start, checked
		// in order.
		Object[][] buttons = { { "周边", PeripheryActivity.class }, { "个人中心", CentreActivity.class },
				{ "景区介绍", ScenicDetailActivity.class }, { "导览图", StaticMapActivity.class },
				{ "景区特产", STeChanActivity.class } };
		Intent intent = null;
		for (Object[] button : buttons) {
			click(activity, (String) button[0]);
			intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(((Class<?>) button[1]).getName(), intent.getComponent().getClassName());
		}
		// Only the last button's intent is checked for extras: cid must be 15, and the screen it
		// starts shows the button's own label.
		assertEquals(15, intent.getIntExtra("cid", 0));
		assertEquals("景区特产", shownText(Robolectric.buildActivity(STeChanActivity.class, intent).setup().get()));
	}
}
