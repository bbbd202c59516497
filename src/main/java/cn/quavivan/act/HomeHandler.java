/*
 * Runs HomeActivity's screen changes that other threads ask for by message, each on the handler's
 * own thread.
 */
package cn.quavivan.act;

import android.os.Handler;
import android.os.Message;

import cn.quavivan.R;
import cn.quavivan.app.AppContext;

/**
 * HomeActivity's static handler, on the UI thread: 1 shows the download image's state as
 * refreshDownloadState finds it, SHOW_UPDATE_DIALOG shows the update dialog.
 */
class HomeHandler extends Handler {

	static final int SHOW_UPDATE_DIALOG = 2;

	final HomeActivity activity;
	HomeHandler(HomeActivity owner){
		super();
		this.activity = owner;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		// The message is empty, so the new state comes from refreshDownloadState and
		// AppContext.downloadFinished, not from the message.
		case 1:
			activity.refreshDownloadState();
			// A finished download shows done and can't be tapped again.
			activity.loadingImage.setBackgroundResource(AppContext.downloadFinished ? R.drawable.index_load_press
					: R.drawable.index_load);
			activity.loadingImage.setEnabled(!AppContext.downloadFinished);
			break;
		// UpdateCheckTask sends this code from a background thread through HomeActivity.handler,
		// because a dialog may only be built and shown on the UI thread.
		case SHOW_UPDATE_DIALOG:
			activity.showUpdateDialog();
			break;
		default:
			break;
		}
	}
}
