/*
 * Writes int and long values into the private game_data preferences file, using the Cocos2d-x
 * activity context.
 */
package com.evvidor.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Stores the game's values in its own SharedPreferences file.
 */
public class SharedPreferencesUtils {

	public static final String PREFS_NAME = "game_data";

	private static SharedPreferences.Editor edit() {
		return Cocos2dxActivity.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
	}

	public static void setValue(String key, int value) {
		// apply saves asynchronously, and each call opens its own editor, so the writes are
		// independent.
		edit().putInt(key, value).apply();
	}

	public static void setValue(String key, long value) {
		edit().putLong(key, value).apply();
	}
}
