package com.xiaomi.antifake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.xiaomi.antifake.utils.SysUtils;
import com.xiaomi.antifake3.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import stubs.StartApp;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Before
	public void setUp() throws Exception {
		AppRun.setUp("MI 9", StartApp.IMEI, StartApp.SERIAL);
	}

	@Test
	public void startUpShowsMainScreenWithTheServersCounts() throws Exception {
		ActivityController<MainActivity> main = AppRun.startMain();
		assertEquals("4", AppRun.text(main.get(), R.id.tv_number_check));
		assertEquals("2", AppRun.text(main.get(), R.id.tv_number_copycat));
		assertEquals("本机尚未验证", AppRun.text(main.get(), R.id.tv_check_state));
	}

	@Test
	public void recordedDeviceOpensOnItsResult() throws Exception {
		AppRun.setUp("MI 9", "868000000000102", "18000102");
		ActivityController<MainActivity> main = AppRun.startMain();
		assertTrue(AppRun.shown(main.get(), R.id.layout_bottom_check_result_not_xiao));
		assertEquals("非小米手机", AppRun.text(main.get().findViewById(R.id.layout_top_check_not_xiaomi), R.id.tv_check_state));
	}

	@Test
	public void cpuModeNotSetOpensCpuModeScreenUnlessTheModelSkipsIt() throws Exception {
		ShadowSystemProperties.override("persist.sys.aries.power_profile", "middle");
		assertTrue(AppRun.follow(StartApp.launchApp(), CpuModelActvity.class).get() instanceof CpuModelActvity);
		AppRun.setUp("MI 4", "868000000000004", "18000004");
		ShadowSystemProperties.override("persist.sys.aries.power_profile", "middle");
		ActivityController<MainActivity> main = AppRun.startMain();
		assertTrue(main.get().getIntent().getBooleanExtra("is_skip_by_server", false));
	}

	@Test
	public void oldPackageAsksToUninstallIt() throws Exception {
		PackageInfo old = new PackageInfo();
		old.packageName = "com.xiaomi.antifake";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
		StartApp.launchApp();
		assertEquals("卸载旧版本", AppRun.dialogTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle(0);
		Intent delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.xiaomi.antifake", delete.getDataString());
	}

	@Test
	public void refusalsOpenTheirDialogs() throws Exception {
		AppRun.network(-1);
		assertDialogType(3);
		AppRun.network(0);
		ShadowBuild.setModel("MI PAD");
		assertDialogType(6);
		ShadowBuild.setModel("MI 9");
		SysUtils.SDK_VERSION = 10;
		assertDialogType(4);
	}

	private void assertDialogType(int type) throws Exception {
		StartApp.launchApp();
		Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals(type, dialog.getIntExtra("dialog_type", -1));
	}

	@Test
	public void serverRefusalShowsItsMessageWithRetry() throws Exception {
		JSONArray keys = AppRun.server.data.getJSONArray("appkeys");
		AppRun.server.data.put("appkeys", new JSONArray());
		ActivityController<? extends Activity> welcome = StartApp.launchApp();
		AppRun.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("出错了", AppRun.dialogTitle());
		assertEquals("应用密钥无效", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("重试", ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText());
		AppRun.server.data.put("appkeys", keys);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.follow(welcome, MainActivity.class).get() instanceof MainActivity);
	}
}
