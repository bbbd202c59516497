/*
 * Keeps the three page dots in step with the gallery: the selected position mod 3 picks the
 * focused dot, and the other two are set back to normal.
 */
package cn.quavivan.act;

import android.view.View;
import android.widget.AdapterView;

import cn.quavivan.R;

class PageSelectListener implements android.widget.AdapterView.OnItemSelectedListener{
    
	final HomeActivity activity;
	PageSelectListener(HomeActivity owner){
       this.activity = owner;
    }
		
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Example: position 7 gives page 1. dots[1] is focused, and the two neighbour checks reset
		// dots[0] and dots[2].
		int currentPage = position%3;
		 
		 activity.dots[currentPage].setImageDrawable(activity.getResources()
	                .getDrawable(R.drawable.ic_dot_focused));
			
		   if(currentPage>0){
	        	activity.dots[currentPage-1].setImageDrawable(activity.getResources()
		                .getDrawable(R.drawable.ic_dot_normal));
	        }
	        if(currentPage <2){
	        	activity.dots[currentPage+1].setImageDrawable(activity.getResources()
		                .getDrawable(R.drawable.ic_dot_normal));
	        }
	        // At page 0 the dot before it wraps around to index 2.
	        if(currentPage==0){
	        	activity.dots[2].setImageDrawable(activity.getResources()
		                .getDrawable(R.drawable.ic_dot_normal));
	        }
	        // At page 2 the dot after it wraps around to index 0.
	        if(currentPage==2){
	        	activity.dots[0].setImageDrawable(activity.getResources()
		                .getDrawable(R.drawable.ic_dot_normal));
	        }
	}

	/**
	 * Nothing is done when the selection clears, so the dots keep their last state.
	 */
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
