package com.xiaomi.antifake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StartApp;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		AppRun.setUp("MI 9", StartApp.IMEI, StartApp.SERIAL);
		shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionCode = 1;
	}

	@Test
	public void onWifiTheUpdateIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
		AppRun.network(ConnectivityManager.TYPE_WIFI);
		StartApp.launchApp();
		Intent install = AppRun.nextStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(mApp.getFilesDir(), "MIAntifake.apk"), apk);
		assertFalse(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
	}

	@Test
	public void onMobileTheUserIsAskedFirst() throws Exception {
		AppRun.network(ConnectivityManager.TYPE_MOBILE);
		StartApp.launchApp();
		AppRun.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发现新版本", AppRun.dialogTitle());
	}

	@Test
	public void aDownloadNotMatchingItsMd5ShowsUpdateFailed() throws Exception {
		AppRun.network(ConnectivityManager.TYPE_WIFI);
		synchronized (AppRun.server) {
			StartApp.launchApp();
		}
		while (AppRun.server.tokens.isEmpty()) {
			Thread.sleep(10);
		}
		AppRun.server.data.getJSONObject("version").put("content", "a damaged package");
		AppRun.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && AppRun.dialogTitle().equals("更新失败"));
		assertEquals("更新失败", AppRun.dialogTitle());
	}
}
