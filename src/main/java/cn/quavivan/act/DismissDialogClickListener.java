/*
 * Closes HomeActivity's updateDialog when its no button is tapped.
 */
package cn.quavivan.act;

import android.view.View;

/**
 * The update dialog's no: only closes it.
 */
class DismissDialogClickListener implements android.view.View.OnClickListener{

	/**
	 * The field is read at tap time, so updateDialog must be set before the button can be tapped.
	 */
	final HomeActivity activity;
	DismissDialogClickListener(HomeActivity owner){
		this.activity = owner;
	}

	public void onClick(View view) {
		activity.updateDialog.dismiss();
	}
}
