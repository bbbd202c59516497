/*
 * Adds nothing to WebViewUrlClient, so each link that is followed loads in the same view.
 */
package cn.quavivan.act;

/**
 * WebViewActivity's client once the page is set up; links open as in WebViewUrlClient.
 */
class WebViewPageClient extends WebViewUrlClient {

	WebViewPageClient(WebViewActivity owner){
		super(owner);
	}
}
