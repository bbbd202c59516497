/*
 * Adds no behaviour to Gallery; the two-argument constructor lets a layout file inflate it.
 */
package cn.singlescenic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The home screen's theme gallery.
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
