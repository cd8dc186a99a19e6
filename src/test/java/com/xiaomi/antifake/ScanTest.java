package com.xiaomi.antifake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.miui.barcodescanner.activity.CaptureActivity;
import com.miui.barcodescanner.view.ViewfinderView;
import com.xiaomi.antifake3.R;
import com.zxing.camera.CameraManager;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import stubs.StartApp;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
	private static final String SESSION_URL = "https://verify.example/mobileverify/session?s1001";
	private static final int PREVIEW_WIDTH = 640;
	private static final int PREVIEW_HEIGHT = 480;

	@Before
	public void setUp() throws Exception {
		AppRun.setUp("MI 9", StartApp.IMEI, StartApp.SERIAL);
	}

	@Test
	public void startCheckOpensTheScannerWhichReturnsTheFirstCodeRead() throws Exception {
		ActivityController<MainActivity> main = AppRun.startMain();
		main.get().findViewById(R.id.bt_start_check).performClick();
		ActivityController<? extends Activity> capture = StartApp.launch(shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity());
		SurfaceView preview = (SurfaceView) capture.get().findViewById(R.id.preview_view);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		Field cameraField = CameraManager.class.getDeclaredField("mCamera");
		cameraField.setAccessible(true);
		Camera camera = (Camera) cameraField.get(CameraManager.get());
		shadowOf(camera).invokePreviewCallback(frame(null));
		assertFalse(capture.get().isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(SESSION_URL));
		assertTrue(capture.get().isFinishing());
		assertEquals(0, shadowOf(capture.get()).getResultCode());
		assertEquals(SESSION_URL, shadowOf(capture.get()).getResultIntent().getStringExtra("result"));
		capture.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	@Implements(Camera.class)
	public static class ShadowBusyCamera extends ShadowCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = ShadowBusyCamera.class)
	public void aBusyCameraClosesTheScanner() {
		ActivityController<CaptureActivity> capture = org.robolectric.Robolectric.buildActivity(CaptureActivity.class).setup();
		capture.get().surfaceCreated(((SurfaceView) capture.get().findViewById(R.id.preview_view)).getHolder());
		assertTrue(capture.get().isFinishing());
	}

	/** A preview frame (NV21) holding the text's QR code in the middle, or nothing. */
	private static byte[] frame(String text) throws Exception {
		byte[] nv21 = new byte[PREVIEW_WIDTH * PREVIEW_HEIGHT * 3 / 2];
		Arrays.fill(nv21, (byte) 0xff);
		Arrays.fill(nv21, PREVIEW_WIDTH * PREVIEW_HEIGHT, nv21.length, (byte) 128);
		if (text != null) {
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 140, 140);
			int left = (PREVIEW_WIDTH - code.getWidth()) / 2;
			int top = (PREVIEW_HEIGHT - code.getHeight()) / 2;
			for (int y = 0; y < code.getHeight(); y++) {
				for (int x = 0; x < code.getWidth(); x++) {
					if (code.get(x, y)) {
						nv21[(top + y) * PREVIEW_WIDTH + left + x] = 0;
					}
				}
			}
		}
		return nv21;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void viewfinderMasksAllButTheFramingRect() throws Exception {
		ActivityController<CaptureActivity> capture = org.robolectric.Robolectric.buildActivity(CaptureActivity.class).setup();
		ViewfinderView viewfinder = (ViewfinderView) capture.get().findViewById(R.id.viewfinder_view);
		Rect frame = CameraManager.get().getFramingRect();
		Bitmap bitmap = Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888);
		viewfinder.onDraw(new Canvas(bitmap));
		assertEquals(0x60, Color.alpha(bitmap.getPixel(frame.left / 2, frame.top / 2)));
		assertEquals(0, bitmap.getPixel(frame.centerX(), frame.centerY()));
	}

	@Test
	public void aUsedOrUnknownSessionShowsTheUselessSessionDialog() throws Exception {
		ActivityController<MainActivity> main = AppRun.startMain();
		for (String session : new String[] { "s1003", "s9999" }) {
			AppRun.scanned(main, session);
			AppRun.await(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("二维码不可用", AppRun.dialogTitle());
			org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().dismiss();
			org.robolectric.shadows.ShadowAlertDialog.reset();
		}
	}
}
