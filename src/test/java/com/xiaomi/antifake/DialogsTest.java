package com.xiaomi.antifake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.xiaomi.antifake3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.StartApp;
import stubs.VerifyServer;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	private DialogActivity dialog(int type) {
		return Robolectric.buildActivity(DialogActivity.class,
				new Intent(mApp, DialogActivity.class).putExtra("dialog_type", type)).setup().get();
	}

	@Test
	public void eachTypeShowsItsTextsAndButtons() {
		String[][] expected = {
				{ "举报成功", "确定", "", "" },
				{ "验证失效", "", "退出", "重启应用" },
				{ "电量不足", "确定", "", "" },
				{ "请设置网络", "", "退出", "设置网络" },
				{ "不支持的系统", "退出", "", "" },
				{ "跳过设置CPU模式", "", "取消", "立即跳过" },
				{ "不支持的设备", "退出", "", "" } };
		int[] buttons = { R.id.bt_start_check, R.id.tv_help_adults, R.id.tv_detail_config };
		for (int type = 0; type < expected.length; type++) {
			DialogActivity dialog = dialog(type);
			assertEquals(expected[type][0], AppRun.text(dialog, R.id.tv_title));
			for (int i = 0; i < buttons.length; i++) {
				View button = dialog.findViewById(buttons[i]);
				assertEquals(expected[type][i + 1], button.getVisibility() == View.VISIBLE ? AppRun.text(dialog, buttons[i]) : "");
			}
		}
	}

	@Test
	public void buttonsActForTheirType() {
		DialogActivity network = dialog(3);
		network.findViewById(R.id.tv_detail_config).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(mApp).getNextStartedActivity().getAction());
		DialogActivity battery = dialog(2);
		battery.findViewById(R.id.bt_start_check).performClick();
		assertTrue(battery.isFinishing());
		DialogActivity feedback = dialog(0);
		feedback.findViewById(R.id.bt_start_check).performClick();
		AppRun.idle(0);
		assertTrue(network.isFinishing());
	}

	@Test
	public void aTokenTheRestartedServerNeverIssuedOpensTheErrorTokenDialogWhichRestartsTheApp() throws Exception {
		AppRun.setUp("MI 9", StartApp.IMEI, StartApp.SERIAL);
		ActivityController<MainActivity> main = AppRun.startMain();
		VerifyServer.start();
		main.get().findViewById(R.id.iv_icon).performClick();
		ActivityController<? extends Activity> detail = StartApp.launch(shadowOf(mApp).getNextStartedActivity());
		Intent error = AppRun.nextStarted();
		assertEquals(1, error.getIntExtra("dialog_type", -1));
		DialogActivity dialog = (DialogActivity) StartApp.launch(error).get();
		dialog.findViewById(R.id.tv_detail_config).performClick();
		AppRun.idle(0);
		assertEquals(WelcomeActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
		assertTrue(detail.get().isFinishing());
		assertTrue(main.get().isFinishing());
	}
}
