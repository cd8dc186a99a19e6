/*
 * Forwards each received broadcast intent, keeping its action and extras, to
 * ResultDisplayActivity.
 */
package com.miui.barcodescanner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miui.barcodescanner.activity.ResultDisplayActivity;

public class BarCodescannerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        intent.setClass(context, ResultDisplayActivity.class);
        // Required because the receiver's context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
	}

}
