package com.evdevel.beebox.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class Preference {

	private SharedPreferences preferences;

	private Preference(Context context) {
		// The application context, so holding a Preference never keeps an activity alive.
		preferences = context.getApplicationContext().getSharedPreferences("beebox", Context.MODE_PRIVATE);
	}

	/** The settings of the application that the context belongs to. */
	public static Preference instance(Context context) {
		// A new wrapper on each call; Android keeps one SharedPreferences per file name, so all of
		// them share the same values.
		return new Preference(context);
	}

	/** The stored text, or null when none is stored. */
	public String getString(String key) {
		return preferences.getString(key, null);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void putString(String key, String value) {
		// apply() writes to disk in the background; a read right after still sees the new value.
		preferences.edit().putString(key, value).apply();
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	public void remove(String key) {
		preferences.edit().remove(key).apply();
	}
}
