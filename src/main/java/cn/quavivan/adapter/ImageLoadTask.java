package cn.quavivan.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cn.quavivan.R;
import cn.quavivan.data.HttpUtils;

import java.io.InputStream;

/**
 * Loads one row's icon for RecommendAdapter and sets it on that row's image view, on the UI thread.
 */
class ImageLoadTask implements Runnable{
    private final String url;
	final RecommendAdapter owner;
	final ImageView target;
	ImageLoadTask (RecommendAdapter owner,String url,ImageView target){
	   this.owner = owner;
	   this.url = url;
	   this.target = target;
	}
	
	public void run() {
		Bitmap image = null;
		try {
			// A null useNetwork throws on unboxing; the catch below takes it, and the app icon
			// stands in.
			if(owner.useNetwork){

				InputStream inputStream  = HttpUtils.openStream(url);
					
				image = BitmapFactory.decodeStream(inputStream);
				if (inputStream != null) inputStream.close();
			}
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Falls back to the app icon when network use is off or fails, or decoding gives null.
		if(image== null){
			image = BitmapFactory.decodeResource(owner.context.getResources(), R.drawable.icon);
		}
		final Bitmap icon = image;
		// Through the main looper: a row's own post() may be lost while ListView is still attaching it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// A recycled row that shows another item by now keeps that item's icon.
				if (url.equals(target.getTag())) target.setImageBitmap(icon);
			}
		});
	}

}
