/*
 * Forwards every click on the download dialog's cancel button to the owning HomeActivity's
 * cancelDownload, which dismisses that dialog and resets the download state.
 */
package cn.quavivan.act;

import android.view.View;

class CancelDownloadClickListener implements android.view.View.OnClickListener{
   
	final HomeActivity activity;
	CancelDownloadClickListener(HomeActivity owner){
		this.activity = owner;
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View view) {
		activity.cancelDownload();
	}

}
