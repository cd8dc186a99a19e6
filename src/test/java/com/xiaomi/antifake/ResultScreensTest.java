package com.xiaomi.antifake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.xiaomi.antifake3.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.StartApp;

@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {
	private static final String GENUINE = "868000000000101";
	private static final String NOT_GENUINE = "868000000000102";
	private static final String MAYBE = "868000000000104";

	private final Application mApp = RuntimeEnvironment.getApplication();

	private ActivityController<MainActivity> startOnResult(String imei) throws Exception {
		AppRun.setUp("MI 9", imei, "18" + imei.substring(9));
		return AppRun.startMain();
	}

	private ActivityController<? extends Activity> tap(Activity activity, int parent, int id) throws Exception {
		activity.findViewById(parent).findViewById(id).performClick();
		return StartApp.launch(shadowOf(mApp).getNextStartedActivity());
	}

	@Test
	public void genuineResultIsSharedAndCheckedAgain() throws Exception {
		ActivityController<MainActivity> main = startOnResult(GENUINE);
		main.get().findViewById(R.id.layout_top_check_is_xiaomi).findViewById(R.id.tv_help_adults).performClick();
		Intent share = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("正品"));
		assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("share.jpg"));

		main.get().findViewById(R.id.layout_bottom_check_result_is_xiao).findViewById(R.id.bt_check_again).performClick();
		AppRun.runUntil(main, () -> AppRun.shown(main.get(), R.id.layout_bottom_check_result_not_xiao));
		assertEquals("没有找到该手机的销售记录",
				AppRun.text(main.get().findViewById(R.id.layout_bottom_check_result_not_xiao), R.id.tv_desc));
	}

	@Test
	public void detailConfigurationListsTheDeviceInGroupsAndFiveTapsShowItsQrCode() throws Exception {
		ActivityController<MainActivity> main = startOnResult(StartApp.IMEI);
		ActivityController<? extends Activity> detail = tap(main.get(), R.id.layout_top_pre_check, R.id.iv_icon);
		ListView list = (ListView) detail.get().findViewById(R.id.listview);
		AppRun.runUntil(main, () -> list.getAdapter().getCount() > 0);
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			items.add(list.getAdapter().getItem(i));
		}
		assertEquals("基本信息", items.get(0));
		assertTrue(items.contains("model: MI 9"));
		assertTrue(items.contains("resolution: 1080 x 2340"));
		assertTrue(items.contains("传感器"));
		assertEquals("本机配置（未验证）", AppRun.text(detail.get(), R.id.tv_title));

		for (int i = 0; i < 5; i++) {
			detail.get().findViewById(R.id.generate_erweima).performClick();
		}
		ActivityController<? extends Activity> qr = StartApp.launch(shadowOf(mApp).getNextStartedActivity());
		String text = AppRun.decode((ImageView) qr.get().findViewById(R.id.iv)).getText();
		assertEquals(StartApp.IMEI + ",cpu-" + StartApp.SERIAL + ",64:cc:2e:00:00:01,", text);
	}

	@Test
	public void aShopIsReportedOnceEachFieldPassesItsCheck() throws Exception {
		ActivityController<MainActivity> main = startOnResult(NOT_GENUINE);
		Activity report = tap(main.get(), R.id.layout_top_check_not_xiaomi, R.id.tv_help_adults).get();
		String[][] steps = {
				{ "", "", "", "", "", "请输入用户姓名" },
				{ "张三", "phone", "", "", "", "请输入正确的手机号" },
				{ "张三", "13800000000", "", "", "", "请输入店铺名称" },
				{ "张三", "13800000000", "山寨手机店", "", "", "请输入店铺/店长联系方式" },
				{ "张三", "13800000000", "山寨手机店", "010-1234", "北京", "请输入店铺地址（至少5个字）" } };
		int[] fields = { R.id.et_username, R.id.et_phone, R.id.et_seller_name, R.id.et_seller_phone, R.id.et_seller_detail };
		for (String[] step : steps) {
			for (int i = 0; i < fields.length; i++) {
				((EditText) report.findViewById(fields[i])).setText(step[i]);
			}
			report.findViewById(R.id.bt_commit).performClick();
			assertEquals(step[5], ShadowToast.getTextOfLatestToast());
		}
		((EditText) report.findViewById(R.id.et_seller_detail)).setText("北京市海淀区某路1号");
		report.findViewById(R.id.bt_commit).performClick();
		Intent dialog = AppRun.nextStarted();
		assertEquals(0, dialog.getIntExtra("dialog_type", -1));
		assertEquals("北京市海淀区某路1号", AppRun.server.reports.getJSONObject(0).getString("storeaddress"));
	}

	@Test
	public void theNearestServiceCentreIsShownCalledAndRouted() throws Exception {
		LocationManager locations = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.99);
		here.setLongitude(116.35);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		ActivityController<MainActivity> main = startOnResult(MAYBE);
		Activity centre = tap(main.get(), R.id.layout_top_check_not_xiaomi, R.id.tv_help_adults).get();
		AppRun.runUntil(main, () -> AppRun.text(centre, R.id.tv_address).length() > 0);
		assertEquals("小米之家 北京清河店", AppRun.text(centre, R.id.tv_address));
		centre.findViewById(R.id.tv_call).performClick();
		assertEquals("tel:010-60606666", shadowOf(mApp).getNextStartedActivity().getDataString());
		centre.findViewById(R.id.tv_search_road).performClick();
		assertTrue(shadowOf((WebView) centre.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/files/route.html?0"));
	}
}
