package com.xiaomi.antifake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.antifake3.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import stubs.StartApp;

@RunWith(RobolectricTestRunner.class)
public class CpuModeTest {
	private final Application mApp = RuntimeEnvironment.getApplication();
	private ActivityController<CpuModelActvity> mCpu;

	@Before
	public void setUp() throws Exception {
		AppRun.setUp("MI 9", StartApp.IMEI, StartApp.SERIAL);
		ShadowSystemProperties.override("persist.sys.aries.power_profile", "middle");
		mCpu = AppRun.follow(StartApp.launchApp(), CpuModelActvity.class);
	}

	@Test
	public void settingTheModeGoesOnToTheMainScreenElseAsksAgain() throws Exception {
		mCpu.get().findViewById(R.id.bt_set_cpu_modle).performClick();
		Intent settings = shadowOf(mApp).getNextStartedActivity();
		assertEquals("com.android.settings.fuelgauge.PowerModeSettings", settings.getComponent().getClassName());
		mCpu.pause().resume();
		assertEquals("请将CPU模式设为性能模式", ShadowToast.getTextOfLatestToast());
		ShadowSystemProperties.override("persist.sys.aries.power_profile", "high");
		mCpu.pause().resume();
		Intent main = shadowOf(mApp).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("4", main.getStringExtra("total"));
	}

	@Test
	public void skipAsksInADialogAndGoesOnMarkedSkipped() throws Exception {
		mCpu.get().findViewById(R.id.tv_skip).performClick();
		Intent dialogIntent = shadowOf(mApp).getNextStartedActivity();
		ActivityController<DialogActivity> dialog = AppRun.follow(StartApp.launch(dialogIntent), DialogActivity.class);
		assertEquals(5, dialogIntent.getIntExtra("dialog_type", -1));
		dialog.get().findViewById(R.id.tv_detail_config).performClick();
		shadowOf(mCpu.get()).receiveResult(dialogIntent, shadowOf(dialog.get()).getResultCode(), null);
		Intent main = shadowOf(mApp).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("is_skip_by_user", false));
	}
}
