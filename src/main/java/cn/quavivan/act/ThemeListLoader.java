/*
 * Runs on a worker thread, and its only results are activity.themes and one message to
 * activity.uiHandler.
 */
package cn.quavivan.act;

import cn.quavivan.config.AppConfig;
import cn.quavivan.data.DataLoader;

/**
 * Loads the themes off the UI thread into activity.themes, then tells uiHandler: 2 when there are
 * some, 3 when there are none, 1 when the load failed (loadThemes gives null).
 */
class ThemeListLoader implements Runnable {

	final HomeActivity activity;
	ThemeListLoader(HomeActivity owner){
		this.activity = owner;
	}

	public void run() {
		// The offline cache's "directory-name" key: the scenic's folder, and the name its file is
		// hashed from.
		String tag = AppConfig.regionCode + "-themes";
		// With regionCode "X", the tag is "X-themes", and it serves as both the folder and the
		// name. Any exception counts as a failed load, so the handler still gets 1.
		try {
			activity.themes = DataLoader.loadThemes(tag, true, tag);
		} catch (Exception e) {
			e.printStackTrace();
			activity.themes = null;
		}
		if (activity.themes == null) {
			activity.uiHandler.sendEmptyMessage(1);
		} else {
			activity.uiHandler.sendEmptyMessage(activity.themes.isEmpty() ? 3 : 2);
		}
	}
}
