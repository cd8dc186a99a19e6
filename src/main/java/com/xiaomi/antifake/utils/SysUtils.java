/*
 * Gathers device and system facts and performs a few system actions. initSysInfo fills the public
 * static fields, and addGeneralParam copies them into a request JSON, so initSysInfo must run
 * first or the request carries nulls and zeros. The hidden SystemProperties get and set methods
 * are reached by reflection to read the version name and to read or set the power-mode property. A
 * reflection failure is logged and a default is kept. Other helpers query package info, external
 * storage, running processes, telephony and a thermal file.
 */
package com.xiaomi.antifake.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SysUtils {
	private static final String TAG = "SysUtils";
	/**
	 * Set by initSysInfo. Until then the strings are null, SDK_VERSION is 0 and IS_MIUI is false.
	 */
	public static String RELEASE;
	public static String SYSTEM_VERSION;
	public static String MIUI_BIG_VERSION_NAME;
	public static int SDK_VERSION;
	public static boolean IS_MIUI = false;
	public static String LANGUAGE;
	public static String COUNTRY;
	/**
	 * Nothing in this class assigns it; addGeneralParam sends whatever value it currently holds.
	 */
	public static String sessionid;

	public static final String POWER_MODE = "power_mode";
	public static final String POWER_MODE_VALUE_HIGH = "high";
	public static final String POWER_MODE_VALUE_MIDDLE = "middle";
	public static final String POWER_MODE_VALUE_LOW = "low";
	public static final String POWER_MODE_VALUE_DEFAULT = "middle";
	public static final String[] POWER_MODE_VALUES = { POWER_MODE_VALUE_HIGH,
			POWER_MODE_VALUE_MIDDLE, POWER_MODE_VALUE_LOW };
	/**
	 * System property key that needToSetCpuMode reads and setValue writes.
	 */
	public static final String POWER_MODE_KEY_PROPERTY = "persist.sys.aries.power_profile";

	private static final int[] chennelIds = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
	/**
	 * Exact, case-sensitive model strings that isMi1 compares against.
	 */
	public static String[] miOneModels = { "MI C", "MI-ONE Plus", "MI-ONE C1",
			"MI-ONE", "MI 1S" };

	public static void initSysInfo(Context context) {
		RELEASE = android.os.Build.VERSION.RELEASE;
		SYSTEM_VERSION = android.os.Build.VERSION.INCREMENTAL;
		SDK_VERSION = android.os.Build.VERSION.SDK_INT;
		// getMIUIName returns "" when the reflective lookup fails, so this field does not stay
		// null after a failure.
		MIUI_BIG_VERSION_NAME = getMIUIName();
		IS_MIUI = isMiui(context);
		// Locale.toString gives a value such as "zh_CN", while getCountry gives only "CN".
		LANGUAGE = Locale.getDefault().toString();
		COUNTRY = Locale.getDefault().getCountry();

		LogUtils.i(TAG, "RELEASE:" + RELEASE + ", SYSTEM_VERSION:"
				+ SYSTEM_VERSION + ", SDK_VERSION:" + SDK_VERSION
				+ ", MIUI_BIG_VERSION_NAME:" + MIUI_BIG_VERSION_NAME
				+ ", LANGUAGE:" + LANGUAGE + ", COUNTRY:" + COUNTRY
				+ ", IS_MIUI:" + IS_MIUI);
	}

	/**
	 * True only on API level 11 (HONEYCOMB) or above. Because it reads SDK_VERSION, it returns
	 * false if initSysInfo has not run, since the field is then 0.
	 */
	public static boolean isSupportDevice() {
		boolean result = false;
		if (SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB) {
			result = true;
		}
		return result;
	}

	/**
	 * Compares Build.MODEL exactly against three model strings. A match on any of them returns
	 * false; every other model returns true.
	 */
	public static boolean isSupportMode() {
		boolean result = true;
		if (Build.MODEL.equals("MI PAD") || Build.MODEL.equals("MiTV2")
				|| Build.MODEL.equals("MiTV")) {
			result = false;
		}
		return result;
	}

	/**
	 * Adds keys to the caller's object in place. A JSONException stops the sequence at the failing
	 * key, and the keys added before it remain.
	 */
	public static void addGeneralParam(JSONObject json) {
		try {
			json.put("release", RELEASE);
			json.put("systemversion", SYSTEM_VERSION);
			json.put("miuibigversionname", MIUI_BIG_VERSION_NAME);
			json.put("sdkversion", SDK_VERSION);
			json.put("ismiui", IS_MIUI);
			json.put("language", LANGUAGE);
			json.put("country", COUNTRY);
			// The first entry, 0, is the only one sent.
			json.put("channelid", chennelIds[0]);
			// With org.json, putting a null value removes the key, so a null sessionid (or any
			// null string field) leaves that key out.
			json.put("sessionid", sessionid);

			LogUtils.i(TAG, "onRequest json:" + json);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 通过反射调用隐藏的 SystemProperties.get 读取 MIUI 版本名
	public static String getMIUIName() {
		// Stays "" if any reflection step throws.
		String value = "";
		try {
			Class mClassType = Class.forName("android.os.SystemProperties");
			Object[] parms = new Object[1];
			parms[0] = "ro.miui.ui.version.name";

			Class[] mParameterTypes = new Class[1];
			// The parameter type comes from the argument's runtime class, String, so the lookup
			// resolves the one-argument get(String).
			mParameterTypes[0] = parms[0].getClass();
			Method mMethod = mClassType.getMethod("get", mParameterTypes);
			LogUtils.i(TAG, "method:" + mMethod);
			// The receiver is null because the method is static.
			value = (String) mMethod.invoke(null, parms);
			LogUtils.i(TAG, "value:" + value);
		} catch (ClassNotFoundException e) {
			LogUtils.i(TAG, "ClassNotFoundException:");
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			LogUtils.i(TAG, "NoSuchMethodException:");
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			LogUtils.i(TAG, "InvocationTargetException:");
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			LogUtils.i(TAG, "IllegalAccessException:");
			e.printStackTrace();
		}
		return value;
	}

	public static String getVersion(Context context) {
		String version = "";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
			int code = packageInfo.versionCode;
			LogUtils
					.i(TAG, "versionName:" + version + ", code:" + String.valueOf(code));
			// Returns versionCode as a string; for example, code 12 becomes "12". versionName is
			// only logged, and a missing package leaves "".
			version = String.valueOf(code);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * sd卡剩余可用空间（预留2MB），sd卡不可用时返回-1
	 */
	public static long getSDCardSpareQuantity() {
		long sdCardSpace = -1;
		String sStorageType = Environment.getExternalStorageState();
		// 检测sd是否可用
		if (android.os.Environment.MEDIA_MOUNTED.equals(sStorageType)) {
			// 获取sdcard的路径：外部存储器
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// This gives free bytes minus a 2 MB reserve. For example, 4096-byte blocks with 1000
			// available give 4,096,000 − 2,097,152 = 1,998,848. The result goes below zero when
			// less than 2 MB is free.
			sdCardSpace = blockSize * availableBlocks - 2 * 1024 * 1024;
		}
		return sdCardSpace;
	}

	public static void call(Context context, String phnum) {
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
		// FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity.
		Intent callIntent = new Intent(android.content.Intent.ACTION_DIAL, Uri
				.parse("tel:" + phnum));
		callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(callIntent);

	}

	/**
	 * Returns false only when the property reads exactly "high". Any other value, an empty value,
	 * or a reflection failure returns true.
	 */
	public static boolean needToSetCpuMode() {
		boolean result = true;
		try {
			Class mClassType = Class.forName("android.os.SystemProperties");
			Object[] parms = new Object[1];
			parms[0] = POWER_MODE_KEY_PROPERTY;

			Class[] mParameterTypes = new Class[1];
			mParameterTypes[0] = parms[0].getClass();
			Method mMethod = mClassType.getMethod("get", mParameterTypes);
			LogUtils.i(TAG, "method:" + mMethod);
			String value = (String) mMethod.invoke(null, parms);
			LogUtils.i(TAG, "value:" + value);
			if (POWER_MODE_VALUE_HIGH.equals(value)) {
				result = false;
			}
		} catch (ClassNotFoundException e) {
			LogUtils.i(TAG, "ClassNotFoundException:");
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			LogUtils.i(TAG, "NoSuchMethodException:");
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			LogUtils.i(TAG, "InvocationTargetException:");
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			LogUtils.i(TAG, "IllegalAccessException:");
			e.printStackTrace();
		}

		return result;
	}

	// 通过反射将 CPU 电源模式设为 high
	public static void setValue() {
		try {
			Class mClassType = Class.forName("android.os.SystemProperties");
			Object[] parms = new Object[2];
			parms[0] = POWER_MODE_KEY_PROPERTY;
			parms[1] = POWER_MODE_VALUE_HIGH;

			Class[] mParameterTypes = new Class[2];
			mParameterTypes[0] = parms[0].getClass();
			mParameterTypes[1] = parms[1].getClass();
			// Resolves set(String, String) from the runtime classes of the two String arguments.
			Method mMethod = mClassType.getMethod("set", mParameterTypes);
			LogUtils.i(TAG, "method:" + mMethod);
			// Failures are logged and swallowed, so the caller gets no signal about whether the
			// property changed.
			mMethod.invoke(null, parms);
		} catch (ClassNotFoundException e) {
			LogUtils.i(TAG, "ClassNotFoundException:");
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			LogUtils.i(TAG, "NoSuchMethodException:");
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			LogUtils.i(TAG, "InvocationTargetException:");
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			LogUtils.i(TAG, "IllegalAccessException:");
			e.printStackTrace();
		}
	}

	/**
	 * Skips each running process whose package list contains this app's package. For every other
	 * process, it asks the system to kill background processes for each package in the list. A
	 * package that appears in several processes is requested once per process.
	 */
	public static void killBackgroundProcesses(Context context) {
		String packageName = "com.xiaomi.antifake";
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am
				.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo rapp : runningApps) {
			boolean isMe = false;
			for (String rpname : rapp.pkgList) {
				if (rpname.equals(packageName)) {
					isMe = true;
					LogUtils.i(TAG, "found :paklist:" + rapp.pkgList);
					break;
				}
			}
			if (!isMe) {
				for (String rpname : rapp.pkgList) {
					LogUtils.i(TAG, "kill :paklist:" + rapp.pkgList);
					am.killBackgroundProcesses(rpname);
				}
			}
		}
	}

	public static void killAll(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager
				.getRunningAppProcesses();
		// Processes are spared by name, not by package: only the process whose name equals this
		// app's main process name is skipped.
		String currentProcess = context.getApplicationInfo().processName;
		for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
			String processName = appProcessInfo.processName;
			if (!processName.equals(currentProcess)) {
				LogUtils.i(TAG, "ApplicationInfo-->" + processName);
				activityManager.killBackgroundProcesses(processName);
				LogUtils.i(TAG, "Killed -->PID:" + appProcessInfo.pid
						+ "--ProcessName:" + processName);
			} else {
				LogUtils.i(TAG, "is me" + appProcessInfo.pid + "--ProcessName:"
						+ processName);
			}
		}
	}

	/**
	 * get serial SN
	 */
	public static String getSerialNumber() {
		return Build.SERIAL;
	}

	public static String getTemperature() {
		// Reads the whole file and joins its lines with no separator. Returns "" if the path is
		// not a file or cannot be opened or read. The text is returned raw, without any parsing.
		String path = "/sys/class/thermal/thermal_zone0/temp";
		String fileContent = "";

		File file = new File(path);
		if (file.isFile() && file.exists()) {
			InputStreamReader in;
			try {
				in = new InputStreamReader(new FileInputStream(file), "UTF-8");
				BufferedReader read = new BufferedReader(in);
				
				try {
					String line;
					while((line = read.readLine()) != null) {
						fileContent += line;
					}
					read.close();
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			
		}
		LogUtils.i(TAG, "fileContent:" + fileContent);
		return fileContent;
	}


	
	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission, and it can return null when the
		// device has no telephony.
		String deviceId = tm.getDeviceId();
		LogUtils.i(TAG, "deviceId:" + deviceId);
		return deviceId;
	}

	// 以系统预装的 com.miui.cloudservice 判断是否为 MIUI
	public static boolean isMiui(Context context) {
		// True only if the package is installed and carries FLAG_SYSTEM. A missing package, or one
		// without that flag, gives false.
		boolean result = false;

		PackageManager packageManager = context.getPackageManager();
		String packageName = "com.miui.cloudservice";
		PackageInfo pkgInfo;
		try {
			pkgInfo = packageManager.getPackageInfo(packageName, 0);
			if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				result = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static boolean isMi1(String model) {
		boolean result = false;
		// A null or empty model returns false; otherwise the result depends on an exact match
		// against miOneModels.
		if (!(TextUtils.isEmpty(model))) {
			int len = miOneModels.length;
			for (int i = 0; i < len; i++) {
				if (miOneModels[i].equals(model)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Uses the same mounted-state test as the first step of getSDCardSpareQuantity.
	 */
	public static boolean isExsitsSdcard() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
}
