/*
 * The SDK's constructor also takes a GeoPoint.
 */
package com.baidu.mapapi;

/**
 * Stand-in for the old Baidu map SDK's OverlayItem, which Maven Central doesn't serve: a marker's title
 * and text (the map, which would place it, is not rebuilt).
 */
public class OverlayItem {

	final String title;
	final String snippet;

	public OverlayItem(String title, String snippet) {
		this.title = title;
		this.snippet = snippet;
	}
}
