/*
 * Compares the server's version with the app's versionCode on a worker thread, and does nothing
 * when either cannot be read.
 */
package cn.quavivan.act;

import cn.quavivan.data.HttpUtils;

/**
 * Reads the server's current version and, when it is newer than the app's own, has HomeHandler show the
 * update dialog.
 */
class UpdateCheckTask implements Runnable {

	static final String VERSION_URL = "http://single.tourguide.example/voice/getVersion.aspx";

	final HomeActivity activity;
	UpdateCheckTask(HomeActivity owner){
		this.activity = owner;
	}

	public void run() {
		// Null when the server cannot be read, and then no dialog is shown.
		String version = HttpUtils.readFirstLine(VERSION_URL);
		try {
			int own = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			// The spaces are trimmed off. A non-number throws and is caught below, so no dialog
			// shows. For example, a server version of 12 against a versionCode of 11 shows the
			// dialog, and 11 does not.
			if (version != null && Integer.parseInt(version.trim()) > own) {
				HomeActivity.handler.sendEmptyMessage(HomeHandler.SHOW_UPDATE_DIALOG);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
