/*
 * Feeds the home gallery one full-size picture per theme and cycles through the list without end.
 * Each view starts a BitmapLoadTask for its theme's picture and shows the app icon while the
 * picture loads. The picture is swapped in only if the view still shows that theme.
 */
package cn.quavivan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import cn.quavivan.R;
import cn.quavivan.callback.BitmapCallback;
import cn.quavivan.data.BitmapLoadTask;
import cn.quavivan.domain.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * The home gallery's themes, a picture each. Endless: position p shows theme p % size, so the gallery
 * can start far from 0 and scroll either way.
 */
public class ThemeAdapter extends BaseAdapter {

	private Context context;
	private List<Theme> themes;

	/**
	 * @param themes null stands for no themes.
	 */
	public ThemeAdapter(Context context, List<Theme> themes) {
		this.context = context;
		// The caller's list itself is kept; an empty one stands in only when the caller passes
		// null.
		this.themes = themes == null ? new ArrayList<Theme>() : themes;
	}

	public int getCount() {
		// Returning zero for an empty list means getItem, whose % would divide by zero, is never
		// called.
		return themes.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		// For example, with 3 themes, position 7 gives theme 1, because 7 % 3 is 1.
		return themes.get(position % themes.size());
	}

	public long getItemId(int position) {
		// The id is the position, not the theme, so the same theme gets a different id on each
		// pass.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageView image = convertView == null ? new ImageView(context) : (ImageView) convertView;
		image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		Theme theme = (Theme) getItem(position);
		image.setContentDescription(theme.getTitle());
		// A recycled view keeps only the picture of the theme it shows now.
		final String url = theme.getPicUrl();
		// The tag marks which picture the view wants now; a recycled view gets a new tag before
		// its old load ends.
		image.setTag(url);
		new BitmapLoadTask(new BitmapCallback() {
			public void onLoadStart() {
				image.setImageResource(R.drawable.icon);
			}

			public void onBitmapLoaded(Bitmap bitmap) {
				// A null bitmap leaves the icon in place, and a stale one is dropped.
				if (bitmap != null && url.equals(image.getTag())) image.setImageBitmap(bitmap);
			}
		}).execute(new String[] { url });
		return image;
	}
}
