/*
 * Wraps the private preferences file named at construction. Each setString commits synchronously,
 * so the value is stored by the time the call returns.
 */
package com.calvato.hd;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in the app's shared preferences of one name; a key never set reads as "".
 */
public class MySharedPreferences {
	private SharedPreferences preferences;

	public MySharedPreferences(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void setString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
