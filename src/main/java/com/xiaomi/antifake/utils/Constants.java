/*
 * Shared string keys and int codes: keys for stored and passed values, intent extra names, JSON
 * result section names, and dialog type numbers.
 */
package com.xiaomi.antifake.utils;

public class Constants {
		
	public static final String TOKEN_DEFAULT = "YOUR_DEFAULT_TOKEN";

	/**
	 * The exact text of each key is the contract between the code that writes a value and the code
	 * that reads it. Changing a string breaks any value already saved or sent under the old text.
	 */
	public static final String KEY_TOKEN = "token";
	public static final String KEY_IS_CHECK = "checked";
	public static final String KEY_ATION_FINISH_ACTIVITY = "ation_finish_activity";
	public static final String KEY_ATION_SINGLE_FINISH_ACTIVITY = "ation_finish_single_activity";
	/**
	 * Its value is 100, which lies outside the 0 to 6 range used by the dialog codes below.
	 */
	public static final int RESULT_CODE_SKIP_SET_CPU = 100;
	
	public static final String INTENT_KEY_SIGN = "YOUR_SIGN_KEY";

	/**
	 * These are the names of intent extras. A value survives the trip only if the sender and the
	 * receiver use the same constant.
	 */
	public static final String INTENT_KEY_STATE = "state";
	public static final String INTENT_KEY_TOTAL = "total";
	public static final String INTENT_KEY_STATUS_INFO = "status_info";
	public static final String INTENT_KEY_DIALOG_TYPE = "dialog_type";
	public static final String INTENT_KEY_COPYCAT = "copycat";
	public static final String INTENT_KEY_IS_SKIP_BY_USER = "is_skip_by_user";
	public static final String INTENT_KEY_IS_SKIP_BY_SERVER = "is_skip_by_server";
	public static final String INTENT_KEY_IMEI = "imei";
	public static final String INTENT_KEY_CPUID = "cpuid";
	public static final String INTENT_KEY_MIID = "miid";
	public static final String INTENT_KEY_MODEL = "model";
	public static final String INTENT_KEY_ROUTE_URL = "routeurl";
	public static final String INTENT_KEY_UPDATE_TIME = "updatetime";
	public static final String INTENT_KEY_WLANMAC = "wlanmac";
	public static final String INTENT_KEY_DESC = "desc";
	public static final String INTENT_KEY_TITLE = "title";
	public static final String INTENT_KEY_MSG = "msg";

	/**
	 * These are the top-level keys of the result JSON, one per section. Each constant is the
	 * literal key, so renaming one changes the JSON shape that readers expect.
	 */
	public static final String JSON_KEY_RET_BASE = "base";
	public static final String JSON_KEY_RET_STORAGE = "storage";
	public static final String JSON_KEY_RET_DISPLAY = "display";
	public static final String JSON_KEY_RET_CPU = "cpu";
	public static final String JSON_KEY_RET_CAMERA = "camera";
	public static final String JSON_KEY_RET_SENSORS = "sensors";

	/**
	 * Dialog type codes run from 0 to 6 in order. Each value must stay unique, because a single
	 * int picks exactly one dialog.
	 */
	public static final int DIALOG_FEEDBACK_SUCCESS = 0;
	public static final int DIALOG_ERROR_TOKEN = 1;
	public static final int DIALOG_BATTERY_UP = 2;
	public static final int DIALOG_USELESS_NETWORK = 3;
	public static final int DIALOG_UNSUPPORT_DEVICE = 4;
	public static final int DIALOG_SKIP_SET_CPU_MODEL = 5;
	public static final int DIALOG_UNSUPPORT_MODE = 6;	
}
