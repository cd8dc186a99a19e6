package com.xiaomi.antifake.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.xiaomi.antifake3.R;

public class ExceptionUtils {

	public static String getErrorMsg(VolleyError error, Context context) {
		int msg;
		if (error instanceof TimeoutError) {
			msg = R.string.error_timeout;
		} else if (error instanceof NoConnectionError) {
			msg = R.string.error_noconnection;
		} else if (error instanceof AuthFailureError) {
			msg = R.string.error_authfailure;
		} else if (error instanceof ServerError) {
			msg = R.string.error_denifiton;
		} else if (error instanceof NetworkError) {
			msg = R.string.error_network;
		} else {
			msg = R.string.unknown_error;
		}
		return context.getString(msg);
	}
}
