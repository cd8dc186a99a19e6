/*
 * Holds one app version reply: status, app flag and name, release time, version, download URL,
 * package MD5 and returned token.
 */
package com.xiaomi.antifake.mode;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo {
	//状态
	public int status;
	//应用标识
	public String appflag;
	//应用名称
	public String appname;
	//发布时间
	public String releasetime;
	//版本号
	public String version;
	//下载地址
	public String downloadurl;
	//下载包文件MD5 信息
	public String md5;
	//返回验证码
	public String token;
	
	/**
	 * Absent keys become 0 or empty strings through the opt getters instead of throwing.
	 */
	public static VersionInfo parse(JSONObject jsonObj) throws JSONException {
		VersionInfo versionInfo = new VersionInfo();
		versionInfo.status = jsonObj.optInt("status");
		versionInfo.appflag = jsonObj.optString("appflag");
		versionInfo.appname = jsonObj.optString("appname");
		versionInfo.releasetime = jsonObj.optString("releasetime");
		versionInfo.version = jsonObj.optString("version");
		versionInfo.downloadurl = jsonObj.optString("downloadurl");
		versionInfo.md5 = jsonObj.optString("md5");
		versionInfo.token = jsonObj.optString("token");
		return versionInfo;
	}

}
