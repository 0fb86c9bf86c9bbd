/*
 * Reads and writes int values in the app's default SharedPreferences, the file that
 * PreferenceManager shares across the whole app.
 */
package com.evvenix.tourism;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Thin helpers over the app's default SharedPreferences.
 */
public class PrefsHelper {

	public static SharedPreferences getDefaultPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Returns 0 when the key was never saved.
	 */
	public static int getInt(SharedPreferences preferences, String key) {
		return preferences.getInt(key, 0);
	}

	public static void saveInt(SharedPreferences preferences, String key, int value) {
		// apply saves in the background, yet the new value can be read at once through the same
		// preferences.
		preferences.edit().putInt(key, value).apply();
	}
}
