/*
 * Unlike the SDK's overlay, which draws its items' markers, draw does nothing here and the
 * constructor drops the marker.
 */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old Baidu map SDK's ItemizedOverlay, which Maven Central doesn't serve. The map and
 * its drawing are not rebuilt: populate reads the subclass's items, and the map hands a tap on an item
 * to onTap(index).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> {

	private final List<Item> items = new ArrayList<Item>();
	private Item focus;

	public ItemizedOverlay(Drawable marker) {
	}

	/**
	 * Sets the marker's bounds so that its bottom centre sits on its point.
	 */
	protected static Drawable boundCenterBottom(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		drawable.setBounds(-width / 2, -drawable.getIntrinsicHeight(), width - width / 2, 0);
		return drawable;
	}

	protected abstract Item createItem(int index);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) items.add(createItem(i));
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	protected boolean onTap(int index) {
		return false;
	}

	public void setFocus(Item item) {
		focus = item;
	}
}
