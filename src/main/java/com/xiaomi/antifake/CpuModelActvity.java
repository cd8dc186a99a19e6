/*
 * Gate screen asking the user to set the system CPU power mode before continuing. It reads total,
 * copycat, token, status info and model from its launch extras and passes them on unchanged to
 * MainActivity. The set button opens the system power mode settings. When the user comes back,
 * onResume asks SysUtils.needToSetCpuMode whether to prompt again or move on. The skip link opens
 * DialogActivity for a result, and a skip result records that the user skipped before moving on.
 */
package com.xiaomi.antifake;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.antifake.mode.StatusInfo;
import com.xiaomi.antifake.utils.Constants;
import com.xiaomi.antifake.utils.LogUtils;
import com.xiaomi.antifake.utils.SysUtils;
import com.xiaomi.antifake3.R;

public class CpuModelActvity extends BaseActivity {

    private static final String TAG = "CpuModelActvity";

    /**
     * Request code that onActivityResult matches for the skip dialog.
     */
    private static final int REQUESTCODE = 0x0;

    // whether the user has gone to the CPU mode settings
    private boolean isGotoSeted = false;
    
    /**
     * Sent as is_skip_by_user. It becomes true only when the skip dialog returns
     * RESULT_CODE_SKIP_SET_CPU.
     */
    private boolean mIsSkip = false;

    private TextView mSkip;

    private String mToken;

    private StatusInfo mStatusInfo;

    private String mTotal;
    private String mCopycat;
    private String mModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_cpu_model);

        Intent mIntent = getIntent();
        if (mIntent != null) {
            // Precondition: the launching intent must carry extras, because every read goes
            // through getExtras().
            mTotal = mIntent.getExtras().getString("total");
            mCopycat = mIntent.getExtras().getString("copycat");
            mToken = mIntent.getExtras().getString("token");
            mStatusInfo = (StatusInfo) mIntent.getExtras().getSerializable(
                    "status_info");
            mModel = mIntent.getExtras().getString("model");
        }
        initViews();
    }

    private void initViews() {
        Button bt_set_cpu_modle = (Button) findViewById(R.id.bt_set_cpu_modle);
        // Go to CPU MODE setting UI
        bt_set_cpu_modle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before leaving so that onResume, which also runs on the first display,
                // checks the mode only after the user has opened settings.
                isGotoSeted = true;
                try {
                    Intent intent = new Intent();
                    // Targets the settings power mode screen by explicit component. If starting it
                    // throws, the wireless settings screen opens instead.
                    ComponentName component = new ComponentName("com.android.settings",
                            "com.android.settings.fuelgauge.PowerModeSettings");
                    intent.setComponent(component);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(
                            android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                }
            }
        });

        mSkip = (TextView) findViewById(R.id.tv_skip);
        // Underlines the skip text so it looks like a link.
        mSkip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DialogActivity.class);
                intent.putExtra("dialog_type", Constants.DIALOG_SKIP_SET_CPU_MODEL);
                // Started for a result so the user's choice returns to onActivityResult under
                // REQUESTCODE.
                startActivityForResult(intent, REQUESTCODE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate has this flag false, so nothing happens until settings
        // has been opened.
        if (isGotoSeted) {
            // If the mode still needs setting, the user gets a toast and stays here; otherwise the
            // app moves on to MainActivity.
            if (SysUtils.needToSetCpuMode()) {
                Toast.makeText(getApplicationContext(),
                        R.string.please_set_mode, Toast.LENGTH_LONG).show();
            } else {
                jumpToMainActivity();
            }
        }
    }

    public void jumpToMainActivity() {
        Intent intent = new Intent(getApplicationContext(),
                MainActivity.class);
        intent.putExtra("total", mTotal);
        intent.putExtra("copycat", mCopycat);
        intent.putExtra("token", mToken);
        intent.putExtra("status_info", mStatusInfo);
        intent.putExtra("model", mModel);
        intent.putExtra("is_skip_by_user", mIsSkip);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so pressing back from MainActivity
        // does not return here.
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored. For this request, only RESULT_CODE_SKIP_SET_CPU moves
        // on, and any other result code leaves the user on this screen.
        if (requestCode == REQUESTCODE) {
            LogUtils.i(TAG, "resultCode:" + resultCode);
            // the user chose to skip in the dialog
            if (resultCode == Constants.RESULT_CODE_SKIP_SET_CPU) {
                mIsSkip = true;
                jumpToMainActivity();
            }
        }
    }
}
