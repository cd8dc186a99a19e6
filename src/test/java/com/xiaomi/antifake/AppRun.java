package com.xiaomi.antifake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.obmedor.libantutu.ObmedorLoader;
import com.xiaomi.antifake.utils.SysUtils;
import com.xiaomi.antifake3.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.StartApp;
import stubs.VerifyServer;

/** Runs the app as its host would, for the tests: from the launcher, screen to screen. */
public class AppRun {
	public static VerifyServer server;

	/** The stand-in server with fresh data, the device as a phone the data knows, no session scanned yet. */
	public static void setUp(String model, String imei, String serial) throws Exception {
		SysUtils.sessionid = null;
		server = VerifyServer.start();
		StartApp.setUpPhone(model, imei, serial);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> follow(ActivityController<? extends Activity> from, Class<T> until)
			throws Exception {
		return (ActivityController<T>) StartApp.follow(from, until);
	}

	public static ActivityController<MainActivity> startMain() throws Exception {
		return follow(StartApp.launchApp(), MainActivity.class);
	}

	/** The scanner's answer for a session code, as Android hands it back. */
	public static void scanned(ActivityController<MainActivity> main, String session) throws Exception {
		main.get().findViewById(R.id.bt_start_check).performClick();
		Intent capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(main.get()).receiveResult(capture, 0,
				new Intent().putExtra("result", "https://verify.example/session?" + session));
	}

	/**
	 * Runs the looper, as Android would, until done: the GPU test's activity is started and stopped on the way.
	 * The last other activity started, if any.
	 */
	public static Intent runUntil(ActivityController<MainActivity> main, BooleanSupplier done) throws Exception {
		return runUntil(main, done, 40);
	}

	public static Intent runUntil(ActivityController<MainActivity> main, BooleanSupplier done, int rounds) throws Exception {
		Intent started = null;
		for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
			Intent next = StartApp.runLooper();
			if (next != null && next.getComponent().getClassName().equals(ObmedorLoader.class.getName())) {
				main.pause().stop();
				StartApp.launch(next).pause().stop().destroy();
				main.restart().start().resume();
			} else if (next != null) {
				started = next;
			}
		}
		return started;
	}

	public static void await(BooleanSupplier done) throws Exception {
		runUntil(null, done);
	}

	/** The next activity the app starts, once it has. */
	public static Intent nextStarted() throws Exception {
		Intent next = null;
		for (int i = 0; i < 40 && next == null; i++) {
			next = StartApp.runLooper();
		}
		return next;
	}

	/** The code a view shows, read back with zxing. */
	public static Result decode(ImageView view) throws Exception {
		Bitmap code = ((BitmapDrawable) view.getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))));
	}

	public static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).isShown();
	}

	public static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	public static String dialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
