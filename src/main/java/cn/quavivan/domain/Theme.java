/*
 * Gson fills the fields by name. The getters feed ThemeAdapter and ThemeItemClickListener and may
 * return null.
 */
package cn.quavivan.domain;

/**
 * A home-screen theme: its picture in the gallery, its page in WebViewActivity.
 */
public class Theme {

	String id;
	String title;
	String picUrl;
	String webUrl;

	public String getTitle() {
		return title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getWebUrl() {
		return webUrl;
	}
}
