package com.obmedor.ABenchMark;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obmedor.Utility.d;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Obmedor (AnTuTu) benchmark SDK's device reader, which
 * can't be had: reads the device's configuration through Android's APIs and
 * returns it as the text of a JSON object without its closing brace.
 */
public class a {
	private static final long MB = 1024 * 1024;

	public static String a(Context context, String sdkVersion) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("benchmarkversion", sdkVersion);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		json.put("imei", tm.getDeviceId());
		json.put("cpuid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		json.put("wlanmac", wm.getConnectionInfo().getMacAddress());
		json.put("model", Build.MODEL);

		JSONObject base = new JSONObject();
		base.put("brand", Build.BRAND);
		base.put("manufacturer", Build.MANUFACTURER);
		base.put("model", Build.MODEL);
		base.put("device", Build.DEVICE);
		base.put("android", Build.VERSION.RELEASE);
		json.put("base", base);

		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
		JSONObject storage = new JSONObject();
		storage.put("ram", memory.totalMem / MB + " MB");
		storage.put("rom", new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes() / MB + " MB");
		json.put("storage", storage);

		JSONObject display = new JSONObject();
		display.put("resolution", d.resolution());
		display.put("dpi", d.dpi());
		json.put("display", display);

		JSONObject cpu = new JSONObject();
		cpu.put("hardware", Build.HARDWARE);
		cpu.put("abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
		cpu.put("cores", String.valueOf(Runtime.getRuntime().availableProcessors()));
		json.put("cpu", cpu);

		JSONObject camera = new JSONObject();
		int count = Camera.getNumberOfCameras();
		camera.put("count", String.valueOf(count));
		JSONArray facing = new JSONArray();
		for (int i = 0; i < count; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			facing.put(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back");
		}
		camera.put("facing", facing);
		json.put("camera", camera);

		JSONArray sensors = new JSONArray();
		SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		for (Sensor sensor : sm.getSensorList(Sensor.TYPE_ALL)) {
			sensors.put(sensor.getName());
		}
		json.put("sensors", new JSONObject().put("list", sensors));

		String text = json.toString();
		return text.substring(0, text.length() - 1);
	}
}
