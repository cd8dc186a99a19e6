/*
 * Wrappers over android.util.Log at four levels, gated by the constant DEBUG flag. Each one calls
 * msg.toString(), so a null msg throws NullPointerException.
 */
package com.xiaomi.antifake.utils;

import android.util.Log;

public class LogUtils {

	private static final boolean DEBUG = true;

	public static void d(String tag, Object msg) {
		if (DEBUG) {
			Log.d(tag, msg.toString());
		}		
	}
	public static void i(String tag, Object msg) {
		if (DEBUG) {
		Log.i(tag, msg.toString());
		}		
	}
	public static void w(String tag, Object msg) {
		if (DEBUG) {
		Log.w(tag, msg.toString());
		}
	}
	public static void e(String tag, Object msg) {
		if (DEBUG) {
			Log.e(tag, msg.toString());
		}		
	}
}
