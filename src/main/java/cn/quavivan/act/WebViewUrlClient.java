/*
 * Keeps link navigation inside the WebViewActivity that owns the client.
 */
package cn.quavivan.act;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the pages that a page links to in the same WebView, so back can walk through them.
 */
class WebViewUrlClient extends WebViewClient {

	final WebViewActivity activity;
	WebViewUrlClient(WebViewActivity owner){
		this.activity = owner;
	}

	/**
	 * Loading the link here and returning true tells the WebView it is handled, so no other app
	 * opens it and history stays in this view.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
