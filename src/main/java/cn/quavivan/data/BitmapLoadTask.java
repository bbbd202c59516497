/*
 * Downloads an image on a background thread and decodes it into a Bitmap, using the first execute
 * argument as its URL. The BitmapCallback gets onLoadStart on the UI thread before the work
 * starts, then onBitmapLoaded with the Bitmap, or null, once it finishes.
 */
package cn.quavivan.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import cn.quavivan.callback.BitmapCallback;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public class BitmapLoadTask extends AsyncTask {

	/*
	 * 回调方法
	 */
	private BitmapCallback callback;

	public BitmapLoadTask(BitmapCallback callbackBitmapLoader) {
		this.callback = callbackBitmapLoader;
	}

	@Override
	protected void onPreExecute() {
		this.callback.onLoadStart();
		super.onPreExecute();
	}


	@Override
	protected Object doInBackground(Object... params) {
		// Copies the Object varargs into a String array; a non-String argument makes the copy
		// throw.
		return decodeBitmap(Arrays.copyOf(params, params.length, String[].class));
	}


	@Override
	protected void onPostExecute(Object result) {
		deliverResult((Bitmap) result);
	}

	/*
	 * 解码
	 */
	protected Bitmap decodeBitmap(String... params) {
		 Bitmap result = null;
		// An empty argument list, a null or empty path, and any network or decoding failure all
		// give a null result.
		try {
			String path = params[0];

			if (path == null || "".equals(path))
				return null;

			URL url = new URL(path);
			URLConnection conn = url.openConnection();
			InputStream in = conn.getInputStream();

			result = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	protected void deliverResult(Bitmap result) {
		super.onPostExecute(result);
		callback.onBitmapLoaded(result);
	}
}
