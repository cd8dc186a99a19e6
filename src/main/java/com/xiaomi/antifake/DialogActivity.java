/*
 * Shows one of several modal prompts, picked by the "dialog_type" extra from Constants. initData
 * sets the title and message and shows either the single button or the two text actions. onClick
 * branches on the same type to finish, broadcast "ation_finish_activity", open wireless settings,
 * restart from WelcomeActivity, or return RESULT_CODE_SKIP_SET_CPU. Touches on the root and
 * content layouts are consumed and back is ignored for the no-network type, so that prompt closes
 * only through its actions or once the network is back.
 */
package com.xiaomi.antifake;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.antifake.utils.Constants;
import com.xiaomi.antifake.utils.LogUtils;
import com.xiaomi.antifake.utils.NetUtil;
import com.xiaomi.antifake3.R;

public class DialogActivity extends BaseActivity implements View.OnClickListener{

	protected static final String TAG = "DialogActivity";
	private TextView mHelpAdults;
	private Button mStartCheck;
	private int mType;
	private TextView mDetailConfig;
	private TextView mTitle;
	private TextView mMsg;
	private RelativeLayout rootRl;
	/**
	 * Set when wireless settings are opened; onResume then closes the dialog once NetUtil reports
	 * a connection.
	 */
	private boolean isSetNetwork = false;
	private LinearLayout ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_dialog);
		
		// Runs before initData, which writes to the views found here.
		initViews();
		
		Intent mIntent = getIntent();
		if(mIntent != null){
			// Precondition: the starting intent carries extras; a missing type reads as 0.
			mType = mIntent.getExtras().getInt("dialog_type");
		}
		
		initData();
	}
	
	private void initData(){
		// A type matching none of the cases leaves the layout's default texts and visibility.
		switch(mType){
		case Constants.DIALOG_FEEDBACK_SUCCESS:
			mTitle.setText(R.string.tip_feedback_success);
			mMsg.setText(R.string.msg_feedback_success);
			
			mDetailConfig.setVisibility(View.GONE);
			mHelpAdults.setVisibility(View.GONE);
			
			mStartCheck.setText(R.string.sure);
			mStartCheck.setVisibility(View.VISIBLE);
			break;
		case Constants.DIALOG_ERROR_TOKEN:
			
			mTitle.setText(R.string.title_error_token);
			mMsg.setText(R.string.msg_error_token);
			
			mDetailConfig.setText(R.string.restart_app);
			mHelpAdults.setText(R.string.exist);
			
			mDetailConfig.setVisibility(View.VISIBLE);
			mHelpAdults.setVisibility(View.VISIBLE);
			
			mStartCheck.setVisibility(View.GONE);
			break;
		case Constants.DIALOG_BATTERY_UP:
			mTitle.setText(R.string.tip_charge_up_battery);
			mMsg.setText(R.string.charge_up_battery);
			
			mDetailConfig.setVisibility(View.GONE);
			mHelpAdults.setVisibility(View.GONE);
			
			mStartCheck.setText(R.string.sure);
			mStartCheck.setVisibility(View.VISIBLE);
			break;
		case Constants.DIALOG_USELESS_NETWORK:
			mTitle.setText(R.string.please_set_network);
			mMsg.setText(R.string.useless_network);
			
			mDetailConfig.setText(R.string.set_network);
			mHelpAdults.setText(R.string.exist);
			
			mDetailConfig.setVisibility(View.VISIBLE);
			mHelpAdults.setVisibility(View.VISIBLE);
			
			mStartCheck.setVisibility(View.GONE);
			break;
		case Constants.DIALOG_UNSUPPORT_DEVICE:
			mTitle.setText(R.string.tip_unsupport_device);
			mMsg.setText(R.string.msg_unsupport_device);
			
			mDetailConfig.setVisibility(View.GONE);
			mHelpAdults.setVisibility(View.GONE);
			
			mStartCheck.setText(R.string.exist);
			mStartCheck.setVisibility(View.VISIBLE);
			break;
			
		case Constants.DIALOG_SKIP_SET_CPU_MODEL:
			mTitle.setText(R.string.tip_skip_set_cpu_model);
			mMsg.setText(R.string.msg_skip_set_cpu_model);
			
			mDetailConfig.setText(R.string.skip_right_now);
			mHelpAdults.setText(R.string.cancel);
			
			mDetailConfig.setVisibility(View.VISIBLE);
			mHelpAdults.setVisibility(View.VISIBLE);
			
			mStartCheck.setVisibility(View.GONE);
			
			break;
		case Constants.DIALOG_UNSUPPORT_MODE:
			mTitle.setText(R.string.tip_unsupport_device_mode);
			mMsg.setText(R.string.msg_unsupport_device_mode);
			
			mDetailConfig.setVisibility(View.GONE);
			mHelpAdults.setVisibility(View.GONE);
			
			mStartCheck.setText(R.string.exist);
			mStartCheck.setVisibility(View.VISIBLE);
			
			break;
		}
	}
	
	private void initViews() {

		ll = (LinearLayout) findViewById(R.id.ll);
		// Plays dockbar_show on ll; setFillAfter keeps ll in the animation's end state.
		startShowAnimation();
		
		rootRl = (RelativeLayout) findViewById(R.id.root);
		
		mHelpAdults = (TextView) findViewById(R.id.tv_help_adults);
		mDetailConfig = (TextView) findViewById(R.id.tv_detail_config);
		
		mDetailConfig.setOnClickListener(this);
		mHelpAdults.setOnClickListener(this);
		// Returning true marks each touch on these layouts as handled.
		rootRl.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogUtils.i(TAG, "--rootRl--onTouch---");
				return true;
			}
		});
		ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogUtils.i(TAG, "--ll--onTouch---");
				return true;
			}
		});
		
		mStartCheck = (Button) findViewById(R.id.bt_start_check);
		mStartCheck.setOnClickListener(this);
		
		mTitle = (TextView)findViewById(R.id.tv_title);
		mMsg = (TextView)findViewById(R.id.tv_msg);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_help_adults:
			
			// Only the no-network and bad-token types broadcast before closing; the skip-CPU type
			// just closes as a cancel.
			if(mType == Constants.DIALOG_USELESS_NETWORK){
				sendBroadcast(new Intent("ation_finish_activity"));
				finish();
			}else if(mType == Constants.DIALOG_ERROR_TOKEN){
				sendBroadcast(new Intent("ation_finish_activity"));
				finish();
			}else if(mType == Constants.DIALOG_SKIP_SET_CPU_MODEL){
				finish();
			}
			break;
		case R.id.tv_detail_config:
			if(mType == Constants.DIALOG_USELESS_NETWORK){
				isSetNetwork = true;
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}else if(mType == Constants.DIALOG_ERROR_TOKEN){
				restartApp();
			}else if(mType == Constants.DIALOG_SKIP_SET_CPU_MODEL){
				// The caller gets this result code only if it started the dialog for a result.
				setResult(Constants.RESULT_CODE_SKIP_SET_CPU);
				finish();
			}
			break;
		case R.id.bt_start_check:
			// The battery prompt only closes; the feedback and unsupported types also broadcast
			// before closing.
			if(mType == Constants.DIALOG_BATTERY_UP){
				finish();
			}else if((mType == Constants.DIALOG_FEEDBACK_SUCCESS) ||
					(mType == Constants.DIALOG_UNSUPPORT_DEVICE) ||
					(mType == Constants.DIALOG_UNSUPPORT_MODE)){
				//用户反馈成功:发广播finish掉其它activity
				sendBroadcast(new Intent("ation_finish_activity"));
				finish();
			}
			break;
		}
	}
	
	private void restartApp(){
		Log.i(TAG,"restartApp:");
		// The broadcast goes out before WelcomeActivity starts, and then this dialog finishes.
		sendBroadcast(new Intent("ation_finish_activity"));
		Intent intent = new Intent(getApplicationContext(),WelcomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on return from settings; without a connection the dialog stays open.
		if(isSetNetwork){
			if(NetUtil.checkNet(this)){
				finish();
			}
		}
	}
	
	/**
	 * Plays dockbar_hide on ll; setFillAfter keeps ll hidden after it ends.
	 */
	public void startHideAnimation() {
		// 隐藏底部loading动画
		Animation dockAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.dockbar_hide);
		dockAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				LogUtils.i(TAG, "checking hide--start--");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				LogUtils.i("MainActivity", "checking hide--end--");
			}
		});
		dockAnim.setFillAfter(true);
		ll.startAnimation(dockAnim);
	}

	public void startShowAnimation() {
		// 显示底部loading动画
		Animation dockAnimShow = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.dockbar_show);
		dockAnimShow.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				LogUtils.i(TAG, "checking show--start--");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				LogUtils.i(TAG, "checking show--end--");
			}
		});
		dockAnimShow.setFillAfter(true);
		ll.startAnimation(dockAnimShow);
	}

	@Override
	public void onBackPressed() {
		// Back is swallowed only for the no-network type; every other type closes normally.
		if(mType != Constants.DIALOG_USELESS_NETWORK){
			super.onBackPressed();
		}
	}
}
