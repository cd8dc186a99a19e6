/*
 * Screen where a user reports a store: it reads a token from the launching intent, collects five
 * text fields, validates them in a fixed order and, only when all pass, posts them through
 * MiHttpApi.report. The server reply goes to a success listener that opens a dialog on code 0 or
 * hands other codes to handleErrorCode, while network failures become a toast. A receiver
 * registered for the whole lifetime of the activity lets another component close it by
 * broadcasting the "ation_finish_single_activity" action.
 */
package com.xiaomi.antifake;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.antifake.utils.ExceptionUtils;
import com.xiaomi.antifake3.R;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpAdultsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "HelpAdultsActivity";
    /**
     * Patterns used by check; String.matches needs the whole value to match. \S allows no
     * whitespace, so "Shop 1" fails the store name pattern. The address needs 5 to 255 characters,
     * so "abcd" fails. The phone pattern accepts only digits and hyphens, so "138-0000-0000"
     * passes and "+8613800000000" does not.
     */
    public static final String REG_POST_REPORT_STORENAME = "^[\\S]{1,255}$",
            REG_POST_REPORT_STOREADDRESS = "^[\\S]{5,255}$",
            REG_POST_REPORT_STORECONTACT = "^[\\S]{1,50}$",
            REG_POST_REPORT_USERPHONE = "^[0-9-]{1,20}$",
            REG_POST_REPORT_USERNAME = "^[\\S]{1,50}$";
    public static final String TIP_STORENAME = "店铺名称",
            TIP_STOREADDRESS = "店铺地址",
            TIP_STORECONTACT = "店铺/店长联系方式",
            TIP_USERPHONE = "手机号",
            TIP_USERNAME = "用户姓名";

    private EditText mUserName;
    private EditText mPhone;
    private EditText mSellerName;
    private EditText mSellerPhone;
    private EditText mSellerDetail;
    private Button mCommit;
    /**
     * Token from the "token" extra. It stays null if the activity was started without extras, and
     * is then passed as it is to the report request.
     */
    private String mToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_adults);
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle bundle = mIntent.getExtras();
            if (bundle != null) {
                mToken = bundle.getString("token");
            }
        }
        // Registered here and unregistered in onDestroy. The two calls must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter("ation_finish_single_activity");
        registerReceiver(mSingleCloseBr, filter);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        mUserName = (EditText) findViewById(R.id.et_username);
        mPhone = (EditText) findViewById(R.id.et_phone);
        mSellerName = (EditText) findViewById(R.id.et_seller_name);
        mSellerPhone = (EditText) findViewById(R.id.et_seller_phone);
        mSellerDetail = (EditText) findViewById(R.id.et_seller_detail);
        mCommit = (Button) findViewById(R.id.bt_commit);
        mCommit.setOnClickListener(this);
    }

    /**
     * @Description: 为网络请求错误编写错误处理方法
     */
    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Turns the Volley error into a message with ExceptionUtils, logs it, and shows it
                // as a short toast.
                String errorMsg = ExceptionUtils.getErrorMsg(error, getApplicationContext());
                Log.i(TAG, "errorMsg:" + errorMsg);
                showResult(errorMsg);
            }
        };
    }

    @Override
    public void showResult(String result) {
        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.bt_commit:
                commit();
                break;
            default:
                break;
        }
    }

    private void commit() {
        String username = mUserName.getText().toString();
        String userphone = mPhone.getText().toString();
        String sellername = mSellerName.getText().toString();
        String sellerphone = mSellerPhone.getText().toString();
        String sellerdetail = mSellerDetail.getText().toString();
        // Argument order matters: the seller phone field is checked and sent as the store contact,
        // and the seller detail field as the store address. The constants "103" and "2" go out as
        // clientsiteid and reportType.
        if (check(username, userphone, sellername, sellerphone, sellerdetail)) {
            MiHttpApi.report(mToken, "103", "2", sellername, sellerdetail, sellerphone,
                    username, userphone, createReportSuccessListener(),
                    createMyReqErrorListener());
        }
    }


    /**
     * @Description: 为网络请求成功编写的响应方法
     */
    private Response.Listener<String> createReportSuccessListener() {

        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "onResponse:" + response);
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt yields 0 when "code" is missing or not a number, so a reply like
                        // that also takes the success path.
                        final int code = jsonObject.optInt("code");
                        if (code == 0) {
                            Intent intent = new Intent(getApplicationContext(), DialogActivity.class);
                            intent.putExtra("dialog_type", DIALOG_FEEDBACK_SUCCESS);
                            startActivity(intent);
                        } else {
                            handleErrorCode(jsonObject, code);
                        }
                    } catch (JSONException e) {
                        // A reply that is not a JSON object is only printed, and the user sees no
                        // message.
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mSingleCloseBr);
    }

    /**
     * Checks username, phone, store name, store contact and store address in that order and stops
     * at the first failure, showing that field's error toast, so a tap shows at most one message.
     * Returns true only when all five pass.
     */
    public boolean check(String username, String phone, String store_name, String store_contact, String store_address){
        boolean isCheck = false;

        if(TextUtils.isEmpty(username) || !username.matches(REG_POST_REPORT_USERNAME)){
            showResult(getString(R.string.tip_error_username));
        } else if(TextUtils.isEmpty(phone)||!phone.matches(REG_POST_REPORT_USERPHONE)){
            showResult(getString(R.string.tip_error_phone));
        } else if(TextUtils.isEmpty(store_name)||!store_name.matches(REG_POST_REPORT_STORENAME)){
            showResult(getString(R.string.tip_error_seller_name));
        } else if(TextUtils.isEmpty(store_contact)||!store_contact.matches(REG_POST_REPORT_STORECONTACT)){
            showResult(getString(R.string.tip_error_seller_phone));
        } else if(TextUtils.isEmpty(store_address)||!store_address.matches(REG_POST_REPORT_STOREADDRESS)){
            showResult(getString(R.string.tip_error_seller_address));
        }else{
            isCheck = true;
        }

        return isCheck;
    }


    /**
     * Finishes this activity when the finish action arrives. The action test ignores any other
     * intent delivered to it.
     */
    private BroadcastReceiver mSingleCloseBr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ation_finish_single_activity".equals(action)) {
                finish();
            }
        }
    };
}
