package com.xiaomi.antifake;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.xiaomi.antifake.utils.SysUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MiHttpApiTest {
	private final List<String> mAnswers = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		AppRun.setUp("MI 9", StartApp.IMEI, StartApp.SERIAL);
	}

	private JSONObject answer() throws Exception {
		for (int i = 0; i < 200 && mAnswers.isEmpty(); i++) {
			Thread.sleep(10);
			AppRun.idle(10);
		}
		return new JSONObject(mAnswers.remove(0));
	}

	@Test
	public void aSubmittedResultMarksItsSessionUsed() throws Exception {
		SysUtils.sessionid = "s1001";
		MiHttpApi.submitverifyresultinfo("s1001", StartApp.IMEI, "cpu", "mac", mAnswers::add, null);
		assertEquals(0, answer().getInt("code"));
		MiHttpApi.querySessioninfo("channel", "operator", "s1001", mAnswers::add, null);
		assertEquals(1, answer().getJSONObject("session").getInt("sessionstatus"));
		SysUtils.sessionid = "s9999";
		MiHttpApi.submitverifyresultinfo("s9999", StartApp.IMEI, "cpu", "mac", mAnswers::add, null);
		assertEquals(1, answer().getInt("code"));
	}

	@Test
	public void callBackReturnsTheAnswerOfAPost() throws Exception {
		HttpPost post = new HttpPost(MiHttpApi.URL + "/verifysessioninfo");
		String param = MiHttpApi.getContentBodyWithoutGeneralParam("sessionid", "s1002");
		post.setEntity(new UrlEncodedFormEntity(Collections.singletonList(new BasicNameValuePair("param", param))));
		assertEquals(0, new JSONObject(MiHttpApi.callBack(post)).getJSONObject("session").getInt("sessionstatus"));
		assertEquals("", MiHttpApi.callBack(new HttpPost(MiHttpApi.URL.replace("/mobileverify", "/files/route.html?9"))));
		assertEquals("{\"sessionid\":\"s1002\"}", new String(Base64.decode(param, Base64.DEFAULT)));
	}
}
