package com.obmedor.Utility;

import android.app.Activity;

/**
 * Stand-in for the Obmedor (AnTuTu) benchmark SDK's device holder, which
 * can't be had: keeps the screen readings ObmedorLib.init hands in.
 */
public class d {
	static String sResolution = "";
	static String sDpi = "";
	static Activity sActivity;

	public static void a(String resolution) {
		sResolution = resolution;
	}

	public static void b(String dpi) {
		sDpi = dpi;
	}

	public static void a(Activity activity) {
		sActivity = activity;
	}

	public static String resolution() {
		return sResolution;
	}

	public static String dpi() {
		return sDpi;
	}
}
