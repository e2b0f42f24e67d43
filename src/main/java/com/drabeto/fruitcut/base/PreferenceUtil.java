/*
 * Static helpers that read and write int and boolean values in the application's default
 * SharedPreferences. Each call looks up the preferences from the given context.
 */
package com.drabeto.fruitcut.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtil
{

	public static void saveInt(Context context, String key, int value)
	{
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		// commit writes synchronously before returning, so the value is stored once the call
		// returns; the call blocks the calling thread while it writes.
		editor.commit();
	}

	public static void saveBoolean(Context context, String key, boolean value)
	{
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static int getInt(Context context, String key, int defValue)
	{
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns defValue when the key is absent. SharedPreferences throws ClassCastException if
		// the key holds a value of another type.
		return preferences.getInt(key, defValue);
	}

	public static boolean getBoolean(Context context, String key,
			boolean defValue)
	{
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return preferences.getBoolean(key, defValue);
	}

}
