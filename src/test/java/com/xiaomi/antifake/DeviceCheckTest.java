package com.xiaomi.antifake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import com.xiaomi.antifake3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.StartApp;

@RunWith(RobolectricTestRunner.class)
public class DeviceCheckTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	private ActivityController<MainActivity> check(String session, int resultView) throws Exception {
		ActivityController<MainActivity> main = AppRun.startMain();
		AppRun.scanned(main, session);
		AppRun.runUntil(main, () -> AppRun.shown(main.get(), resultView));
		return main;
	}

	private static String title(ActivityController<MainActivity> main, int topView) {
		return AppRun.text(main.get().findViewById(topView), R.id.tv_check_state);
	}

	@Test
	public void genuinePhoneSoldByXiaomiChecksGenuine() throws Exception {
		AppRun.setUp("MI 9", StartApp.IMEI, StartApp.SERIAL);
		ActivityController<MainActivity> main = check("s1001", R.id.layout_bottom_check_result_is_xiao);
		assertEquals("正品小米手机", title(main, R.id.layout_top_check_is_xiaomi));
		assertEquals("小米商城", AppRun.text(main.get(), R.id.tv_buy_channel));
		assertEquals(1, AppRun.server.data.getJSONObject("records").getJSONObject(StartApp.IMEI).getInt("status"));
	}

	@Test
	public void aWebSessionsResultGoesToTheWebPage() throws Exception {
		AppRun.setUp("MI 9", StartApp.IMEI, StartApp.SERIAL);
		ActivityController<MainActivity> main = check("s1002", R.id.layout_bottom_check_result_in_web);
		assertTrue(AppRun.shown(main.get(), R.id.layout_top_check_in_web));
		assertTrue(AppRun.server.data.getJSONArray("sessions").getJSONObject(1).getBoolean("used"));
	}

	@Test
	public void hardwareNotMatchingAKnownModelIsNotGenuineAndBlockedIsMarked() throws Exception {
		AppRun.setUp("MI 9", "868000000000666", "18000666");
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 4096L * 1024 * 1024;
		shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		ActivityController<MainActivity> main = check("s1001", R.id.layout_bottom_check_result_not_xiao);
		assertEquals("非小米手机", title(main, R.id.layout_top_check_not_xiaomi));
		assertEquals("协助维权", AppRun.text(main.get().findViewById(R.id.layout_top_check_not_xiaomi), R.id.tv_help_adults));
		assertEquals(6, AppRun.server.data.getJSONObject("records").getJSONObject("868000000000666").getInt("status"));

		AppRun.setUp("Redmi X", "868000000000007", "18000007");
		main = check("s1001", R.id.layout_bottom_check_result_not_xiao);
		assertEquals(4, AppRun.server.data.getJSONObject("records").getJSONObject("868000000000007").getInt("status"));
	}

	@Test
	public void maybeGenuineWhenPerformanceIsLowNoSaleIsFoundOrItIsBlocked() throws Exception {
		AppRun.setUp("MI 4", "868000000000004", "18000004");
		ActivityController<MainActivity> main = check("s1001", R.id.layout_bottom_check_result_not_xiao);
		assertEquals("性能低于小米手机", AppRun.text(main.get().findViewById(R.id.layout_bottom_check_result_not_xiao), R.id.tv_desc));
		assertEquals("人工鉴定", AppRun.text(main.get().findViewById(R.id.layout_top_check_not_xiaomi), R.id.tv_help_adults));

		AppRun.setUp("MI 9", "868000000000005", "18000005");
		main = check("s1001", R.id.layout_bottom_check_result_not_xiao);
		assertEquals("没有找到该手机的销售记录", AppRun.text(main.get().findViewById(R.id.layout_bottom_check_result_not_xiao), R.id.tv_desc));

		AppRun.setUp("MI 9", "868000000000666", "18000666");
		main = check("s1001", R.id.layout_bottom_check_result_not_xiao);
		assertEquals("该手机在黑名单中", AppRun.text(main.get().findViewById(R.id.layout_bottom_check_result_not_xiao), R.id.tv_desc));
	}

	@Test
	public void cancelStopsTheCheckAndLosingWifiCancelsIt() throws Exception {
		AppRun.setUp("MI 9", StartApp.IMEI, StartApp.SERIAL);
		ActivityController<MainActivity> main = AppRun.startMain();
		AppRun.scanned(main, "s1001");
		AppRun.runUntil(main, () -> main.get().findViewById(R.id.iv_direction_first).isSelected());
		main.get().findViewById(R.id.bt_cancel_check).performClick();
		AppRun.runUntil(main, () -> false, 4);
		assertFalse(AppRun.shown(main.get(), R.id.layout_bottom_check_result_is_xiao));
		assertEquals("本机尚未验证", AppRun.text(main.get(), R.id.tv_check_state));

		main.pause().stop().destroy();
		AppRun.network(ConnectivityManager.TYPE_WIFI);
		ActivityController<MainActivity> onWifi = AppRun.startMain();
		AppRun.scanned(onWifi, "s1001");
		Intent gpuTest = AppRun.nextStarted();
		assertTrue(onWifi.get().findViewById(R.id.iv_direction_first).isSelected());
		onWifi.pause().stop();
		ActivityController<? extends Activity> loader = StartApp.launch(gpuTest);
		AppRun.network(ConnectivityManager.TYPE_MOBILE);
		mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppRun.idle(0);
		assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
		loader.pause().stop().destroy();
		onWifi.restart().start().resume();
		assertNull(onWifi.get().findViewById(R.id.iv_bottom_to_top).getAnimation());
		AppRun.idle(1000);
		assertEquals("本机尚未验证", AppRun.text(onWifi.get(), R.id.tv_check_state));
		AppRun.runUntil(onWifi, () -> false, 4);
		assertFalse(AppRun.shown(onWifi.get(), R.id.layout_bottom_check_result_is_xiao));
	}

	@Test
	public void lowBatteryShowsTheBatteryDialog() throws Exception {
		AppRun.setUp("MI 9", StartApp.IMEI, StartApp.SERIAL);
		mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 20)
				.putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
		ActivityController<MainActivity> main = AppRun.startMain();
		AppRun.scanned(main, "s1001");
		Intent dialog = AppRun.nextStarted();
		assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals(2, dialog.getIntExtra("dialog_type", -1));
	}

	@Test
	public void backTwiceQuits() throws Exception {
		AppRun.setUp("MI 9", StartApp.IMEI, StartApp.SERIAL);
		ActivityController<MainActivity> main = AppRun.startMain();
		main.get().onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.get().isFinishing());
		main.get().onBackPressed();
		assertTrue(main.get().isFinishing());
	}
}
