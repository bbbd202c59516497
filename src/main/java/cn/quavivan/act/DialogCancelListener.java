/*
 * Calls HomeActivity.cancelDownload when the download dialog is cancelled, for example by the back
 * key. Cancelling the dialog this way therefore resets the same state as its cancel button does.
 */
package cn.quavivan.act;

import android.content.DialogInterface;

class DialogCancelListener implements android.content.DialogInterface.OnCancelListener{

	final HomeActivity activity;
	DialogCancelListener(HomeActivity owner){
		this.activity = owner;		
	}
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	public void onCancel(DialogInterface dialog) {
		activity.cancelDownload();
	}
	
}
