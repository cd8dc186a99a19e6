/*
 * Returns the default locale as a string in language_COUNTRY form, such as zh_CN, matching the
 * LANGUAGE_ constants, and logs it.
 */
package com.xiaomi.antifake.utils;

import java.util.Locale;

public class LanguageUtil {

	private static final String TAG = "LanguageUtil";

	public static final String LANGUAGE_ZH_CN = "zh_CN";
	public static final String LANGUAGE_EN_US = "en_US";
	public static final String LANGUAGE_ZH_TW = "zh_TW";

	public static String getCurrentLanguage() {

		String lauguage = Locale.getDefault().toString();
		LogUtils.d(TAG, "lauguage:" + lauguage);
		return lauguage;

	}
}
