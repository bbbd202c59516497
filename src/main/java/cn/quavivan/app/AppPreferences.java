/*
 * Reads and writes string settings in the app's private "settings" file.
 */
package cn.quavivan.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its SharedPreferences.
 */
public class AppPreferences {

	private final SharedPreferences preferences;

	public AppPreferences(Context context) {
		preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		// Returns null when the key was never stored, for example downloadsuccess before any
		// download.
		return preferences.getString(key, null);
	}

	public void putString(String key, String value) {
		// commit writes the value before it returns; its boolean result is not checked.
		preferences.edit().putString(key, value).commit();
	}
}
