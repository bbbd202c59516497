/*
 * Handles the update dialog's yes button; updateDialog and startDownload are both read from
 * HomeActivity at tap time.
 */
package cn.quavivan.act;

import android.view.View;

/**
 * The update dialog's yes: closes it and downloads the voice package again.
 */
class VoiceDownloadClickListener implements android.view.View.OnClickListener{

	final HomeActivity activity;
	VoiceDownloadClickListener(HomeActivity owner){
		this.activity = owner;
	}

	public void onClick(View view) {
		activity.updateDialog.dismiss();
		activity.startDownload();
	}
}
