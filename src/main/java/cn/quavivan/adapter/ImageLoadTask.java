package cn.quavivan.adapter;

import android.graphics.BitmapFactory;

import cn.quavivan.R;
import cn.quavivan.data.HttpUtils;

import java.io.InputStream;

/**
 * Loads one icon for RecommendAdapter and stores it in owner.image, not in any particular row.
 */
class ImageLoadTask implements Runnable{
    private final String url;
	final RecommendAdapter owner;
	ImageLoadTask (RecommendAdapter owner,String url){
	   this.owner = owner;
	   this.url = url;
	}
	
	public void run() {
		try {
			// A null useNetwork throws on unboxing; the catch below takes it, so the icon fallback
			// is skipped.
			if(owner.useNetwork){

				InputStream inputStream  = HttpUtils.openStream(url);
					
				owner.image = BitmapFactory.decodeStream(inputStream);
			}
							
			// Falls back to the app icon when network use is off or decoding gives null.
			if(owner.image== null){
				owner.image = BitmapFactory.decodeResource(owner.context.getResources(), R.drawable.icon);
			}
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
