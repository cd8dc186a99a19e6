package com.xiaomi.antifake.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class NetworkWatcher {
	private static final String TAG = "NetworkWatcher";

	public interface NetworkWatcherCallback {
		public void onWifiConnected();

		public void onWifiDisconnected();
	}

	private static Context mContext;
	private static BroadcastReceiver mReceiver;
	private static boolean mIsWifi;

	public static void setup(Context context, final NetworkWatcherCallback callback) {
		mContext = context;
		mIsWifi = NetUtil.getNetworkType(context) == NetUtil.TYPE_WIFI;
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				boolean isWifi = NetUtil.getNetworkType(context) == NetUtil.TYPE_WIFI;
				LogUtils.i(TAG, "isWifi:" + isWifi);
				if (isWifi != mIsWifi) {
					mIsWifi = isWifi;
					if (isWifi) {
						callback.onWifiConnected();
					} else {
						callback.onWifiDisconnected();
					}
				}
			}
		};
		context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static void release() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
}
