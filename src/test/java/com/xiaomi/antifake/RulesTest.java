package com.xiaomi.antifake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.xiaomi.antifake.mode.StatusInfo;
import com.xiaomi.antifake.mode.VersionInfo;
import com.xiaomi.antifake.utils.ExceptionUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void statusInfoReadsTheServersFieldNamesAndSkipsOnAnySetMode() throws Exception {
		StatusInfo info = StatusInfo.parse(new JSONObject("{\"status\":1,\"saletime\":\"2019-03-20\","
				+ "\"salechannel\":\"小米商城\",\"warrantytime\":\"2020-03-20\",\"setmode\":2}"));
		assertEquals(1, info.status);
		assertEquals("2019-03-20", info.salestime);
		assertEquals("小米商城", info.purchasechannel);
		assertEquals("2020-03-20", info.guaranteedate);
		assertTrue(info.isSkip);
		assertFalse(StatusInfo.parse(new JSONObject("{\"status\":0}")).isSkip);
	}

	@Test
	public void versionInfoReadsTheUpdate() throws Exception {
		VersionInfo info = VersionInfo.parse(new JSONObject(
				"{\"status\":1,\"downloadurl\":\"http://x/u.apk\",\"md5\":\"abc\",\"token\":\"t\"}"));
		assertEquals(1, info.status);
		assertEquals("http://x/u.apk", info.downloadurl);
		assertEquals("abc", info.md5);
		assertEquals("t", info.token);
	}

	@Test
	public void aFailedRequestsMessageFollowsItsKind() {
		VolleyError[] errors = { new TimeoutError(), new NoConnectionError(), new AuthFailureError(), new ServerError(),
				new NetworkError(), new VolleyError() };
		String[] messages = { "连接超时", "网络未连接", "认证失败", "服务器错误", "网络错误", "未知错误" };
		for (int i = 0; i < errors.length; i++) {
			assertEquals(messages[i], ExceptionUtils.getErrorMsg(errors[i], RuntimeEnvironment.getApplication()));
		}
	}
}
