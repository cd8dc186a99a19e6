/*
 * Holds one status reply about a device: its status and description, device details such as model,
 * capacity, serial number, production, sale and warranty dates, sales channel and repair record,
 * plus a returned token and a set mode. The object is Serializable so it can be passed between
 * components.
 */
package com.xiaomi.antifake.mode;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	//状态
	public int status;
	//状态描述
	public String detail;
	public boolean isSkip;
	private static final int MODE_SKIP = 1;
	private static final int MODE_SETTING = 0;
	//状态信息的标题
	public String title;
	//更新时间
	public String updatetime;
	public String model;
	//机型
	public String devicemodel;
	//规格
	public String capacity;
	//机身串号
	public String serialnum;
	//生产日期
	public String producttime;
	//销售日期
	public String salestime;
	//保修日期
	public String guaranteedate;
	//购买渠道
	public String purchasechannel;
	//维修记录
	public String repairrecord;
	//返回验证码
	public String token;
	//设置模式
	public int setmode;
	
	
	/**
	 * The opt getters return 0 or an empty string for absent keys, so a partial reply yields
	 * defaults rather than an exception.
	 */
	public static StatusInfo parse(JSONObject jsonObj) throws JSONException {
		StatusInfo statusInfo = new StatusInfo();
		statusInfo.status = jsonObj.optInt("status");
		statusInfo.detail = jsonObj.optString("detail");
		statusInfo.title = jsonObj.optString("title");
		statusInfo.updatetime = jsonObj.optString("updatetime");
		
		statusInfo.devicemodel = jsonObj.optString("devicemodel");
		statusInfo.capacity = jsonObj.optString("capacity");
		statusInfo.serialnum = jsonObj.optString("serialnum");
		statusInfo.producttime = jsonObj.optString("producttime");
		// Three fields are read from differently named keys: "saletime", "warrantytime" and
		// "salechannel".
		statusInfo.salestime = jsonObj.optString("saletime");
		statusInfo.guaranteedate = jsonObj.optString("warrantytime");
		statusInfo.purchasechannel = jsonObj.optString("salechannel");
		statusInfo.repairrecord = jsonObj.optString("repairrecord");
		statusInfo.token = jsonObj.optString("token");
		statusInfo.model = jsonObj.optString("model");
		statusInfo.setmode = jsonObj.optInt("setmode");
		// Any setmode other than 0 sets isSkip, e.g. 1 or 2; a missing setmode reads as 0 and
		// gives false.
		statusInfo.isSkip = (statusInfo.setmode != MODE_SETTING);
		return statusInfo;
	}

}
