/*
 * Holds one app's listing as text, including its size and download count; it is read-only outside
 * cn.quavivan.domain, and any field may be null.
 */
package cn.quavivan.domain;

/**
 * A recommended app, as RecommendAdapter shows it.
 */
public class RecommendItem {

	String name;
	String size;
	String downloadCount;
	String iconUrl;

	public String getName() {
		return name;
	}

	public String getSize() {
		return size;
	}

	public String getDownloadCount() {
		return downloadCount;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
