/*
 * Umeng's calls time each screen's session; these bodies are empty.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics' MobclickAgent, which Maven Central doesn't serve. The analytics service
 * is not rebuilt: the screens' page events go nowhere.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
