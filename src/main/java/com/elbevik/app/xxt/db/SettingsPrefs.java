/*
 * Keeps three notification switches (receive messages, voice, vibration) as booleans in a
 * SharedPreferences supplied by the caller. Each setter commits its one key at once. Each getter
 * defaults to true, so a switch counts as on until it is first turned off.
 */
package com.elbevik.app.xxt.db;

import android.content.SharedPreferences;

import com.elbevik.app.xxt.data.db.base.BaseDao;

/**
 * 应用设置信息操作
 */
public class SettingsPrefs extends BaseDao {

	public static void setReceiveMessage(SharedPreferences preferences,
			boolean param) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("settings.receiveMessage", param);
		editor.commit();
	}

	public static void setVoice(SharedPreferences preferences, boolean param) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("settings.voice", param);
		editor.commit();
	}

	public static void setVibration(SharedPreferences preferences, boolean param) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("settings.vibration", param);
		editor.commit();
	}

	public static boolean isReceiveMessage(SharedPreferences preferences) {
		return preferences.getBoolean("settings.receiveMessage", true);
	}

	public static boolean isVoice(SharedPreferences preferences) {
		return preferences.getBoolean("settings.voice", true);
	}

	public static boolean isVibration(SharedPreferences preferences) {
		return preferences.getBoolean("settings.vibration", true);
	}

}
