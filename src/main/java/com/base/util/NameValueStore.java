package com.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's persistent name/value strings (sessions, shop id, what pages store through the
 * setter link). A name never set reads as "", and setting null removes the name.
 */
public class NameValueStore {

	private static final String STORE = "name_value_store";
	private final SharedPreferences prefs;

	public NameValueStore(Context context) {
		// One private preferences file, shared by every instance.
		prefs = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
	}

	public String getAttribute(String name) {
		return prefs.getString(name, "");
	}

	public void setAttribute(String name, String value) {
		if (value == null) {
			// commit writes synchronously, so a read right after sees the change, but the calling
			// thread waits for the disk.
			prefs.edit().remove(name).commit();
		} else {
			prefs.edit().putString(name, value).commit();
		}
	}
}
