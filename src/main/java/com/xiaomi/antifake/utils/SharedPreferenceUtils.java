/*
 * Stores one int under key "version" in a private preferences file also named "version".
 * getVersion returns 0 until setVersion has run, and commit writes synchronously.
 */
package com.xiaomi.antifake.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {
	public static int getVersion(Context context) {
		SharedPreferences sp = context.getSharedPreferences("version", 0);
		return sp.getInt("version", 0);
	}
	public static void setVersion(int version, Context context) {
		SharedPreferences sp = context.getSharedPreferences("version", 0);
		SharedPreferences.Editor et = sp.edit();
		et.putInt("version", version);
		et.commit();
	}
}
