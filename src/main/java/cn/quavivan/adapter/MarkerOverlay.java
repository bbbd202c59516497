/*
 * Map overlay that keeps a list of markers drawn with one shared drawable, and opens the app-wide
 * popup window when a marker is tapped. ItemizedOverlay reads the markers through createItem and
 * size, so addItem calls populate after each add.
 */
package cn.quavivan.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import cn.quavivan.app.AppContext;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;

public class MarkerOverlay extends ItemizedOverlay<OverlayItem>{
	private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
	/**
	 * Set only by the two-argument constructor; it stays null after the one-argument one.
	 */
	public Context context;
	
	 public MarkerOverlay(Drawable drawable)
    {
        // The marker image is anchored at its bottom centre on the map point.
        super(boundCenterBottom(drawable));
    }
	
   public MarkerOverlay(Drawable drawable,Context context){
    	this(drawable);
    	this.context = context;
    }
    
    public void addItem(OverlayItem item)
    {
        items.add(item);
        populate();
    }
	@Override
	protected OverlayItem createItem(int index) {
		return items.get(index);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		
	}

	@Override
		protected boolean onTap(final int index) {
			// AppContext.popupWindow and popupView must be set before any tap. The popup opens
			// centred and 50 pixels above the middle, whichever marker was tapped.
			setFocus(items.get(index));
			
			AppContext.popupWindow.showAtLocation(AppContext.popupView, Gravity.CENTER, 0, -50);
	        
			return true;
		}
	
    @Override
    public int size() {
        return items.size();
    }
	
   
}
