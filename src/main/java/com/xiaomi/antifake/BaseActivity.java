/*
 * Base activity for the app's screens. It hides the title bar and, for its lifetime, keeps a
 * receiver for the finish-action broadcast, so a single broadcast closes every open instance
 * derived from this class. It builds three managed dialogs by id: feedback success, token error
 * and low battery. It also turns server error codes into feedback: a token error opens
 * DialogActivity, and any other code shows the response's "desc" text as a toast.
 */
package com.xiaomi.antifake;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.xiaomi.antifake3.R;

import org.json.JSONObject;

public class BaseActivity extends Activity {
    /**
     * Dialog ids understood by onCreateDialog. DIALOG_ERROR_TOKEN is also sent to DialogActivity
     * as its dialog_type extra.
     */
    public static final int DIALOG_FEEDBACK_SUCCESS = 0;
    public static final int DIALOG_ERROR_TOKEN = 1;
    public static final int DIALOG_BATTERY_UP = 2;

    /**
     * Response codes compared by handleErrorCode. Only CODE_ERROR_TOKEN gets special handling
     * there.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_OPERATE_FAILDED = 3;
    public static final int CODE_ERROR_TOKEN = 4;

    private static final String TAG = "BaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content view is set, so subclasses must call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        IntentFilter filter = new IntentFilter("ation_finish_activity");
        // Registered per instance, so one broadcast of this action reaches every live screen built
        // on this class.
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would leak after the
        // activity is gone.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Unknown ids match no case and return this null unchanged.
        AlertDialog dialog = null;
        switch (id) {
        case DIALOG_FEEDBACK_SUCCESS:
            dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.tip_feedback_success))
                    .setMessage(R.string.msg_feedback_success)
                    .setPositiveButton(R.string.sure,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Confirming closes the whole activity, not just the dialog.
                                    finish();
                                }
                            }).create();
            // Not cancelable, so the back key cannot dismiss it without a choice.
            dialog.setCancelable(false);
            break;
        case DIALOG_ERROR_TOKEN:
            dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.title_error_token))
                    .setMessage(R.string.msg_error_token)
                    .setPositiveButton(R.string.restart_app,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Restarting closes all screens and reopens the app from
                                    // WelcomeActivity.
                                    restartApp();
                                }
                            })
                    .setNegativeButton(R.string.exist, 
                            new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Exiting broadcasts the finish action so every registered screen
                            // closes. The finish call ends this one at once rather than waiting
                            // for the broadcast.
                            sendBroadcast(new Intent("ation_finish_activity"));
                            finish();
                        }
                    }).create();
            dialog.setCancelable(false);
            break;
        case DIALOG_BATTERY_UP:
            dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.tip_charge_up_battery))
                    .setMessage(R.string.charge_up_battery)
                    .setPositiveButton(R.string.sure,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Only the dialog closes here; the activity stays open.
                                    dialog.dismiss();
                                }
                            }).create();
            dialog.setCancelable(false);
            break;
        }

        return dialog;
    }

    /**
     * A field initializer runs before onCreate, so this receiver already exists when it is
     * registered.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ation_finish_activity".equals(action)) {
                finish();
            }
        }
    };

    private void restartApp() {
        Log.i(TAG, "restartApp:");
        // Broadcasts first so the screens already open close before the welcome screen is started.
        sendBroadcast(new Intent("ation_finish_activity"));
        Intent intent = new Intent(getApplicationContext(),
                WelcomeActivity.class);
        startActivity(intent);
        finish();
    }

    protected void handleErrorCode(JSONObject jsonObject, int code) {
        // optString returns an empty string when "desc" is missing, so a response without it gives
        // an empty toast instead of throwing.
        String errorMsg = jsonObject.optString("desc");
        Log.i(TAG, "desc:" + errorMsg);
        // For example, code 4 opens DialogActivity with DIALOG_ERROR_TOKEN, while code 3 or any
        // other value shows desc in a toast.
        if (code == CODE_ERROR_TOKEN) {
            Intent intent = new Intent(getApplicationContext(),
                    DialogActivity.class);
            intent.putExtra("dialog_type",
                    DIALOG_ERROR_TOKEN);
            startActivity(intent);
        } else {
            showResult(errorMsg);
        }
    }
    
    public void showResult(String msg) {
        // Uses the application context so the toast does not hold a reference to this activity.
        Toast.makeText(getApplicationContext(), msg,
                Toast.LENGTH_SHORT).show();
    }
}
