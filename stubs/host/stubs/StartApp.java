package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.antifake.MainActivity;
import com.xiaomi.antifake.WelcomeActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The app's start on its host here, Robolectric (mvn -q test -Dtest=StartApp): starts the stand-in
 * server, sets the device up as a phone its data knows, launches the launcher activity and, as
 * Android would, starts each activity the app starts, printing each screen's texts, until the main
 * screen shows. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	public static final String IMEI = "868000000000001";
	public static final String SERIAL = "18000001";
	private static final long MB = 1024 * 1024;

	@Test
	public void start() throws Exception {
		VerifyServer.start();
		setUpPhone("MI 9", IMEI, SERIAL);
		follow(launchApp(), MainActivity.class);
	}

	/** Launches the manifest's launcher activity, as the launcher would. */
	public static ActivityController<? extends Activity> launchApp() throws ClassNotFoundException {
		return launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
				.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Starts each activity the app starts in turn, from the given one, until one of the class shows. */
	public static ActivityController<? extends Activity> follow(ActivityController<? extends Activity> current,
			Class<? extends Activity> until) throws Exception {
		for (int i = 0; i < 100 && !until.isInstance(current.get()); i++) {
			Intent next = runLooper();
			if (next != null) {
				current = launch(next);
			}
		}
		return current;
	}

	/** The device as a phone at install: model, ids, memory, storage, screen parts, battery, permissions. */
	public static void setUpPhone(String model, String imei, String serial) {
		Application app = RuntimeEnvironment.getApplication();
		ShadowBuild.setModel(model);
		ShadowBuild.setManufacturer("Xiaomi");
		ShadowBuild.setBrand("Xiaomi");
		ShadowBuild.setSerial(serial);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.KILL_BACKGROUND_PROCESSES);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "cpu-" + serial);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("64:cc:2e:" + serial.substring(2, 4) + ":" + serial.substring(4, 6) + ":" + serial.substring(6, 8));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 6144 * MB;
		ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		am.setMemoryInfo(memory);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (File dir : new File[] { Environment.getDataDirectory(), Environment.getExternalStorageDirectory() }) {
			ShadowStatFs.registerStats(dir, 32 * 1024 * 256, 16 * 1024 * 256, 16 * 1024 * 256);
		}
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80)
				.putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
		ShadowSystemProperties.override("persist.sys.aries.power_profile", "high");
	}

	/** Starts the activity the intent names, as Android would, and prints its screen. */
	public static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		print(controller.get());
		return controller;
	}

	/** Runs the main looper while the app's requests and threads answer; the next activity started, if any. */
	public static Intent runLooper() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
		}
		return null;
	}

	public static void print(Activity activity) {
		StringBuilder sb = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
		texts(activity.getWindow().getDecorView(), sb);
		System.out.print(sb);
	}

	private static void texts(View view, StringBuilder sb) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append("   ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
