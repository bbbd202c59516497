package cn.quavivan.callback;

import android.graphics.Bitmap;

/**
 * Told by BitmapLoadTask when a load starts (on the UI thread) and what it gave (null on failure).
 */
public interface BitmapCallback {

	void onLoadStart();

	void onBitmapLoaded(Bitmap bitmap);
}
