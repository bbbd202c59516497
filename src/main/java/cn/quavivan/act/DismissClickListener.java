/*
 * HomeActivity gives this click handler to the exit dialog alongside ExitClickListener. It only
 * dismisses that dialog, so the app keeps running.
 */
package cn.quavivan.act;

import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener{

	final HomeActivity activity;
	DismissClickListener(HomeActivity owner){
		this.activity = owner;
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View view) {
		 activity.exitDialog.dismiss();
	}

}
