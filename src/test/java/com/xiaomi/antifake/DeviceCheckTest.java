package com.xiaomi.antifake;

import static org.junit.Assert.assertEquals;

import com.xiaomi.antifake3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.StartApp;

@RunWith(RobolectricTestRunner.class)
public class DeviceCheckTest {

	@Test
	public void genuinePhoneSoldByXiaomiChecksGenuine() throws Exception {
		AppRun.setUp("MI 9", StartApp.IMEI, StartApp.SERIAL);
		ActivityController<MainActivity> main = AppRun.startMain();
		AppRun.scanned(main, "s1001");
		AppRun.runUntil(main, () -> AppRun.shown(main.get(), R.id.layout_bottom_check_result_is_xiao));
		StartApp.print(main.get());
		assertEquals("正品小米手机", AppRun.text(main.get().findViewById(R.id.layout_top_check_is_xiaomi), R.id.tv_check_state));
	}
}
