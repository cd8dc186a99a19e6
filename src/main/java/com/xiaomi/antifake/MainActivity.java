/*
 * Runs a multi-step device verification screen and shows its result. A scanned code is validated
 * through MiHttpApi.querySessioninfo. The checking views then animate in, and
 * ObmedorLib.startGetDeviceInfo reports device JSON to mListener. That JSON goes to
 * MiHttpApi.checkConfigure; if it passes, ObmedorLoader runs and mListener's second callback sends
 * MiHttpApi.checkPerformance, then MiHttpApi.checkOrderinfo. Each server reply can end the run
 * early by writing its status into mState. View switching is chained through animation-end
 * listeners, so the state fields must be set before the hide animations finish. isCanceled,
 * isChecking and isGetDeviceInfo are shared by every callback to gate this flow.
 */
package com.xiaomi.antifake;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obmedor.libantutu.ObmedorLib;
import com.obmedor.libantutu.ObmedorLoader;
import com.obmedor.libantutu.ObmedorResultListener;
import com.miui.barcodescanner.activity.CaptureActivity;
import com.xiaomi.antifake.mode.StatusInfo;
import com.xiaomi.antifake.utils.ExceptionUtils;
import com.xiaomi.antifake.utils.LogUtils;
import com.xiaomi.antifake.utils.NetUtil;
import com.xiaomi.antifake.utils.NetworkWatcher;
import com.xiaomi.antifake.utils.SysUtils;
import com.xiaomi.antifake.view.AnimationContentView;
import com.xiaomi.antifake.view.MainBottomCheckResultInWeb;
import com.xiaomi.antifake.view.MainBottomCheckResultIsXiaomiView;
import com.xiaomi.antifake.view.MainBottomCheckResultNotXiaomiView;
import com.xiaomi.antifake.view.MainBottomCheckingView;
import com.xiaomi.antifake.view.MainBottomPreCheckView;
import com.xiaomi.antifake.view.MainTopCheckResultInWeb;
import com.xiaomi.antifake.view.MainTopCheckResultNotXiaoMi;
import com.xiaomi.antifake.view.MainTopPreCheckView;
import com.xiaomi.antifake3.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity{
	/**
	 * Dialog id passed to showDialog when a scanned session is rejected; onCreateDialog builds the
	 * matching dialog.
	 */
	private static final int DIALOG_USELESS_SESSION = 1;
	
	/**
	 * Request code for the scanner activity started in startScanningCode; onActivityResult only
	 * parses a session id when this code comes back.
	 */
	private static final int REQ_CODE_SCANNING = 99;
	public static final String TAG = "MainActivity";
	public static final int MSG_REFRESH = 0;
	
	/**
	 * Sent one second after the first back press to clear count, which limits the double-press
	 * exit to a one-second window.
	 */
	private static final int MSG_RESET_COUNT = 10;
	private static final int MSG_CHECK_PERFORMANCE_FINISHED = 11;
	private static final String SHARE_FILE_NAME = "share.jpg";
	
	// 改变背景所需的状态变量
	public static final int STATE_UNCHECK = 0; // 未进行验证
	/**
	 * Server status numbers are copied straight into mState, so the switches in refreshView,
	 * setValueByState and the checking view's hide listener pick their branch by matching these
	 * values. The order check is the exception: it maps its status 0 to STATE_IS_XIAOMI.
	 */
	public static final int STATE_IS_XIAOMI = 1; // 已检测到小米手机
	public static final int STATE_MAYBE_NOT_IN_ORDER = 2; // 可能是小米手机，但订单信息无效
	public static final int STATE_MAYBE_IN_BLOCK = 3; // 可能是小米手机，但被拉黑了
	public static final int STATE_NOT_XIAOMI = 4; // 不是小米
	public static final int STATE_NOT_XIAOMI_PERFORMANCE = 5; // 不是小米（性能对比）
	public static final int STATE_NOT_XIAOMI_IN_BLOCK = 6; // 不是小米，且被拉黑了
	public static final int STATE_CHECK_IN_WEB = 7;// 网页查询
	
	/**
	 * Drives both the background drawable and which result views are shown. It is seeded from the
	 * launching intent's status_info and overwritten by the server status at whichever check step
	 * fails.
	 */
	private int mState = STATE_UNCHECK;
	private StatusInfo mStatusInfo;
	
	private String mTotal;
	private String mCopycat;
	private String mToken;
	private String mModel;
	private String mDevicemode; // 从服务器返回的devicemode，提交订单查询时用到
	private boolean mIsSkipByServer;//服务器是否要求跳过CPU模式检测
	private boolean isCanceled = false;//正在验证被取消的标志 ，防止被取消后继续走验证流程
	private MainTopPreCheckView mTopPrecheck;
	private MainTopCheckResultNotXiaoMi mTopCheckNotXiaoMi;
	private MainTopCheckResultNotXiaoMi mTopCheckIsXiaoMi;
	private MainTopCheckResultInWeb mTopcheckinWeb;
	
	private MainBottomPreCheckView mBottomLayoutPreCheck;
	private MainBottomCheckingView mBottomLayoutChecking;
	private MainBottomCheckResultNotXiaomiView mBottomLayoutCheckNotXiaomi;
	private MainBottomCheckResultIsXiaomiView mBottomLayoutCheckIsXiaomi;
	private MainBottomCheckResultInWeb mBottomCheckResultInWeb;
	
	/**
	 * Reset to true in startCheck and set to false once the hardware check passes. The next
	 * mListener callback therefore runs the performance check instead of repeating the hardware
	 * check.
	 */
	private boolean isGetDeviceInfo = true; // 是否是硬件对比的网络请求标记

	/**
	 * The no-arg Handler binds to the looper of the thread creating the activity (the main
	 * thread). Messages it handles therefore touch count and the views on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Log.i(TAG, "showResult");
			switch (msg.what) {
			case MSG_RESET_COUNT:
				// Re-arms the exit prompt. A back press after this shows the toast again instead
				// of finishing.
				count = 0;
				break;
			case MSG_CHECK_PERFORMANCE_FINISHED:
				String response = (String)msg.obj;
				handleCheckPerformanceFinished(response);
				break;
			}
		};
	};

	/**
	 * Raw "level" extra from the battery broadcast. It is compared against MIN_BATTERY_VALUE (50)
	 * before a check may start; for example, 49 while not charging opens the battery dialog, while
	 * 50 proceeds.
	 */
	private int mLevel; //电池电量
	private boolean isCharging = false; //手机是否正在充电
	/**
	 * Keeps mLevel and isCharging current. ACTION_BATTERY_CHANGED is a sticky broadcast, so the
	 * receiver gets the current state as soon as it is registered in onCreate.
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				mLevel = intent.getIntExtra("level", 0);
				int status = intent.getIntExtra("status", 0);
				LogUtils.i(TAG, "mLevel:" + mLevel + "status:" + status);
				// Only BATTERY_STATUS_CHARGING counts as charging. A FULL battery is treated as
				// not charging, so a full battery below the threshold would still block a check.
				switch (status) {
				case BatteryManager.BATTERY_STATUS_UNKNOWN:
					isCharging = false;
					// "unknown state";
					break;
				case BatteryManager.BATTERY_STATUS_CHARGING:
					isCharging = true;
					// "charging";
					break;
				case BatteryManager.BATTERY_STATUS_DISCHARGING:
					isCharging = false;
					// "discharging";
					break;
				case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
					isCharging = false;
					// "not charging";
					break;
				case BatteryManager.BATTERY_STATUS_FULL:
					isCharging = false;
					// "full";
					break;
				}
				LogUtils.i(TAG, "isCharging:" + isCharging);

			}

		}

	};
	/**
	 * Set from the is_skip_by_user extra. Together with mIsSkipByServer it lets a check start
	 * without asking SysUtils whether the CPU mode must be changed.
	 */
	private boolean mIsSkip = false;
	
	/**
	 * Registered with NetworkWatcher in onCreate. Losing Wi-Fi during a running check reports a
	 * no-connection message and cancels the check; reconnecting only logs.
	 */
	NetworkWatcher.NetworkWatcherCallback mNetCallBack = new NetworkWatcher.NetworkWatcherCallback() {
		
		@Override
		public void onWifiDisconnected() {
			LogUtils.i(TAG, "onWifiDisconnected");
			if(isChecking){
				showResult(getString(R.string.error_noconnection));
				cancelCheck();
			}
		}
		
		@Override
		public void onWifiConnected() {
			LogUtils.i(TAG, "onWifiConnected");
		}
	};
	
	/**
	 * Receives ObmedorLib's device JSON twice per run. isGetDeviceInfo is true for the first
	 * callback, which sends the hardware check. After checkConfigure passes it is false, so the
	 * second callback, after ObmedorLoader runs, sends the performance check with the token from
	 * the first reply.
	 */
	private ObmedorResultListener mListener = new ObmedorResultListener() {
		@Override
		public void onFinish(String json) {
			LogUtils.i(TAG, "json:"+ json);
			// After cancelCheck, a late library callback must not restart the network chain, so it
			// is dropped here.
			if(isCanceled) return;
            if (isGetDeviceInfo) {
				LogUtils.i(TAG, "--硬件对比--start");
				 // cpuid, wlanmac and imei are kept for the later order query and the QR-code
				 // screen. optString yields an empty string for a missing key. A parse failure is
				 // only printed, and the raw JSON is still sent below.
				 try {
					 JSONObject jsonObject = new JSONObject(json);
					 mCpuid = jsonObject.optString("cpuid");
					 mWlanmac = jsonObject.optString("wlanmac");
					 imei = jsonObject.optString("imei");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				Log.e("test","device info " + json);
                // addXiaomiId adds the account name as "miid" before upload. The success listener
                // decides whether to go on to the performance step.
                MiHttpApi.checkConfigure(mToken, addXiaomiId(json), createcheckConfigureSuccessListener(),
                        createMyReqErrorListener());
            } else {
				LogUtils.i(TAG, "--性能对比--start");
                // Uses mDevicemode and mNewToken, both written by the checkConfigure success
                // listener. This branch is therefore only valid after that reply had status 0.
                MiHttpApi.checkPerformance(mDevicemode, SysUtils.getTemperature(), mNewToken, addXiaomiId(json),
                        createCheckPerformanceSuccessListener(), createMyReqErrorListener());
            }
		}
	};
	
	private MiHttpApi.CallBack mCallBack = new MiHttpApi.CallBack() {

		@Override
		public void callBack(String response) {
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_CHECK_PERFORMANCE_FINISHED;
			msg.obj = response;
			mHandler.sendMessage(msg);
		}
	};
	/**
	 * Token returned by the hardware and performance replies. Each step passes on the token from
	 * the previous reply rather than mToken.
	 */
	private String mNewToken;
	private String mWlanmac;
	private String mCpuid;
	private String imei;

	/**
	 * Reads the launch extras, builds and shows the initial views, and starts watching network and
	 * battery. NetworkWatcher and the battery receiver are released in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NetworkWatcher.setup(getApplicationContext(), mNetCallBack);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//常亮状态
		setContentView(R.layout.activity_main);
		Intent intent = getIntent();
		// Every extra comes from getExtras(), and mState is read from status_info. The launching
		// activity has to supply that bundle with a StatusInfo in it.
		if(intent != null){
			mTotal = intent.getExtras().getString("total");
			mCopycat = intent.getExtras().getString("copycat");
			mToken = intent.getExtras().getString("token");
			mStatusInfo = (StatusInfo) intent.getExtras().getSerializable("status_info");
			mModel = intent.getExtras().getString("model");
			mIsSkip = intent.getExtras().getBoolean("is_skip_by_user");
			mIsSkipByServer = intent.getExtras().getBoolean("is_skip_by_server");
			mState = mStatusInfo.status;
		}
		// initViews must run first, because refreshView and the listeners use the view fields it
		// assigns.
		initViews();
		refreshView();
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
	
	/**
	 * Undoes the NetworkWatcher.setup and registerReceiver calls made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetworkWatcher.release();
		unregisterReceiver(batteryReceiver);
	}
	
	
	/**
	 * 分享
	 */
	public void sendByChooser(){
		// Attaches the image only when external storage is mounted. copyShareImage, run after a
		// STATE_IS_XIAOMI result, writes the file at this path. Without storage, share falls back
		// to plain text.
		Uri uri = null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File file = new File(Environment.getExternalStorageDirectory(), SHARE_FILE_NAME);
			 uri = Uri.fromFile(file);
		}
		String content = getSharedContent();
		share(content, uri);
	}


	/**
	 * nextInt(2) returns 0 or 1 with equal odds, so each of the two share texts is picked about
	 * half the time.
	 */
	public String getSharedContent() {
		Random random = new Random();
		int value = random.nextInt(2);
		if(value == 0){
			return getString(R.string.share_content_first);
		}else{
			return getString(R.string.share_content_second);
		}
		
	}


	/**
	 * Copies the bundled share.jpg asset to the external storage root under SHARE_FILE_NAME, the
	 * path sendByChooser later shares. Without mounted storage nothing is written and only a log
	 * line is produced.
	 */
	public void copyShareImage() {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			try {
				InputStream is = getResources().getAssets().open("share.jpg");
				File path = new File(Environment.getExternalStorageDirectory(), SHARE_FILE_NAME);
				LogUtils.i(TAG, "path:" + path.getAbsolutePath());
				if(!path.exists())path.createNewFile();
				FileOutputStream fos = new FileOutputStream(path);
				int len;
				// The copy moves 5 KiB at a time. For example, a 12 KiB asset takes reads of 5, 5
				// and 2 KiB, then read returns -1 and the loop ends.
				byte[] buffer = new byte[5 * 1024];
				while((len = is.read(buffer))!= -1){
					fos.write(buffer, 0 ,len);
				}
				fos.flush();
				fos.close();
				is.close();
				LogUtils.i(TAG, "copy image success");
			} catch (IOException e) {
				e.printStackTrace();
				LogUtils.i(TAG, "copy image  error");
			}
		}else{
			LogUtils.i(TAG, "sdcard can not use");
		}
	}


	private void share(String content, Uri fileUri) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		if(fileUri != null){
			emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			emailIntent.setType("image/*");  
			emailIntent.putExtra("sms_body", content); //用于短信分享时 消息的主体 
		}else{
			emailIntent.setType("text/plain");  
		}
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content);
		startActivity(emailIntent);
	}

	/**
	 * Registers mListener with the ObmedorLib singleton. Each start or check-again handler calls
	 * this before startCheck can trigger startGetDeviceInfo.
	 */
	private void initObmedorCallBack() {
		ObmedorLib.getInstance().setOnFinishListener(mListener);
	}


	/**
	 * Adds a "miid" key holding the first account name of the queried type, or "" when there is
	 * none. For example, {"cpuid":"a"} with no account becomes {"cpuid":"a","miid":""}. If the
	 * input is not a JSON object or accounts is null, the input string is returned unchanged.
	 */
	public String addXiaomiId(String json) {
		try {
			Account[] accounts = AccountManager.get(getApplicationContext()).getAccountsByType("com.xiaomi");
			if(accounts != null){
				int len = accounts.length;
				LogUtils.i(TAG, "account len:" + len);
				String miid = "";
				if(0 < len){
					miid = accounts[0].name;
					LogUtils.i(TAG, "miid:" + miid);
				}
				JSONObject jsonObject = new JSONObject(json);
				jsonObject.put("miid", miid);
				json = jsonObject.toString();
			}else{
				LogUtils.i(TAG, "account is null");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Same account lookup as addXiaomiId, returning the bare name, or "" when no account exists.
	 */
	public String getXiaomiId() {
		Account[] accounts = AccountManager.get(getApplicationContext()).getAccountsByType("com.xiaomi");
		String miid = "";
		if(accounts != null){
			int len = accounts.length;
			LogUtils.i(TAG, "account len:" + len);
			if(0 < len){
				miid = accounts[0].name;
				LogUtils.i(TAG, "miid:" + miid);
			}
		}else{
			LogUtils.i(TAG, "account is null");
		}
		return miid;
	}
	
	
	/**
	 * mIsGetGpu is set just before ObmedorLoader is started. Returning from it resumes this
	 * activity, which restarts the scanning animation once. Clearing the flag first keeps later
	 * resumes from restarting it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.i(TAG, "----onResume-----------");
		LogUtils.i(TAG, "----mIsGetGpu:" + mIsGetGpu);
		if(mIsGetGpu){
			LogUtils.i(TAG, "----startScanningAnimation-----");
			mIsGetGpu = false;
			mTopPrecheck.startScanningAnimation();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	/**
	 * Binds every view and wires the listeners that chain the animations. A hide-animation end on
	 * one panel starts the show animation of the next, and the checking panel's show end calls
	 * startCheck. Result panels are therefore replaced by animation callbacks, not by refreshView.
	 */
	private void initViews() {
		mBg = (AnimationContentView) findViewById(R.id.rl_bg);
		mBottomLayoutPreCheck = (MainBottomPreCheckView) findViewById(R.id.layout_pre_check);
		mBottomLayoutChecking = (MainBottomCheckingView) findViewById(R.id.layout_bottom_checking);
		mBottomLayoutCheckNotXiaomi = (MainBottomCheckResultNotXiaomiView) findViewById(R.id.layout_bottom_check_result_not_xiao);
		mBottomLayoutCheckIsXiaomi = (MainBottomCheckResultIsXiaomiView) findViewById(R.id.layout_bottom_check_result_is_xiao);
		
		mTopPrecheck = (MainTopPreCheckView) findViewById(R.id.layout_top_pre_check);
		mTopPrecheck.setOnDetailConfigClickListener(new MainTopPreCheckView.OnDetatilConfigClickListener() {
			
			@Override
			public void onClick() {
				startDetailConfigActivity(false);
			}
		});
		mTopCheckNotXiaoMi = (MainTopCheckResultNotXiaoMi) findViewById(R.id.layout_top_check_not_xiaomi);
		mTopCheckNotXiaoMi.setOnHelpAdultsOrDetailConfigClickListener(new MainTopCheckResultNotXiaoMi.OnHelpAdultsOrDetailConfigClickListener() {
			
			@Override
			public void onHelpAdultsClick() {
				// The left button means manual verification for the three "maybe" states and the
				// performance failure. For the two not-genuine states it opens the rights-help
				// screen. Other states do nothing.
				switch (mState) {
				case STATE_NOT_XIAOMI_PERFORMANCE:
				case STATE_MAYBE_IN_BLOCK:
				case STATE_MAYBE_NOT_IN_ORDER:
					LogUtils.i(TAG, "-----人工鉴定-----");
					startPersonCheck();
					break;
				case STATE_NOT_XIAOMI_IN_BLOCK:
				case STATE_NOT_XIAOMI:
					LogUtils.i(TAG, "-----协助维权-----");
					startHelpAultsActivity();
					break;
				}
				
			}
			
			@Override
			public void onDetailConfigClick() {
				startDetailConfigActivity(true);
			}
		});
		mTopCheckIsXiaoMi = (MainTopCheckResultNotXiaoMi) findViewById(R.id.layout_top_check_is_xiaomi);
		mTopCheckIsXiaoMi.setOnHelpAdultsOrDetailConfigClickListener(new MainTopCheckResultNotXiaoMi.OnHelpAdultsOrDetailConfigClickListener() {
			
			@Override
			public void onHelpAdultsClick() {
				LogUtils.i(TAG, "-----分享结果-----");
				sendByChooser();
			}
			
			@Override
			public void onDetailConfigClick() {
				startDetailConfigActivity(true);
			}
		});
		// Check again skips the QR scan and reuses the current session. Its gates are the same as
		// startScanningAnimation: too little battery while not charging opens the battery dialog,
		// a skip flag or no CPU-mode need hides the result panels, and otherwise the power-mode
		// settings open.
		mBottomLayoutCheckIsXiaomi.setOnCheckAgainListener(new MainBottomCheckResultIsXiaomiView.OnCheckAgainClickListener() {

			@Override
			public void onCheckAgainClick() {
				initObmedorCallBack();
				if(NetUtil.checkNet(getApplicationContext())){
					LogUtils.i(TAG, "mStatusInfo.isSkip:" + mStatusInfo.isSkip + ", mIsSkip:" + mIsSkip);
					if(mLevel < MIN_BATTERY_VALUE && !isCharging){
						showBatteryUpDialog();
					}else if(mIsSkipByServer || mIsSkip){
						mBg.toggleBackgroundDrawable(STATE_UNCHECK);
						mTopCheckIsXiaoMi.startHideAnimation();
						mBottomLayoutCheckIsXiaomi.startHideAnimation();
					}
					else if(!SysUtils.needToSetCpuMode()){
						mBg.toggleBackgroundDrawable(STATE_UNCHECK);
						mTopCheckIsXiaoMi.startHideAnimation();
						mBottomLayoutCheckIsXiaomi.startHideAnimation();
					}else{
						jump2PowerModeSettings();
					}
				}else{
					showResult(getString(R.string.error_noconnection));
				}
			}
		});
		// Once the result panels are hidden, the checking panel slides in. Its show end then calls
		// startCheck.
		mBottomLayoutCheckIsXiaomi.setOnAnimationFinishedListener(new MainBottomCheckResultIsXiaomiView.OnAnimationFinishedListener() {
			
			@Override
			public void onShowAnimationEnd() {
				
			}
			
			@Override
			public void onHideAnimationEnd() {
				mBottomLayoutChecking.startShowAnimation();
				mTopPrecheck.startShowAnimation();
			}
		});
		mBottomLayoutCheckNotXiaomi.setOnCheckAgainListener(new MainBottomCheckResultNotXiaomiView.OnCheckAgainClickListener() {
			@Override
			public void onCheckAgainClick() {
				initObmedorCallBack();
				if(NetUtil.checkNet(getApplicationContext())){
					LogUtils.i(TAG, "mIsSkipByServer:" + mIsSkipByServer + ", mIsSkip:" + mIsSkip);
					if(mLevel < MIN_BATTERY_VALUE && !isCharging){
						showBatteryUpDialog();
					}else if(mIsSkipByServer || mIsSkip){
						mBg.toggleBackgroundDrawable(STATE_UNCHECK);
						mTopCheckNotXiaoMi.startHideAnimation();
						mBottomLayoutCheckNotXiaomi.startHideAnimation();
					}
					else if(!SysUtils.needToSetCpuMode()){
						mBg.toggleBackgroundDrawable(STATE_UNCHECK);
						mTopCheckNotXiaoMi.startHideAnimation();
						mBottomLayoutCheckNotXiaomi.startHideAnimation();
					}else{
						jump2PowerModeSettings();
					}
				}else{
					showResult(getString(R.string.error_noconnection));
				}
			}
		});
		mBottomLayoutCheckNotXiaomi.setOnAnimationFinishedListener(new MainBottomCheckResultNotXiaomiView.OnAnimationFinishedListener() {
			

			@Override
			public void onShowAnimationEnd() {
				
			}
			
			@Override
			public void onHideAnimationEnd() {
				mBottomLayoutChecking.startShowAnimation();
				mTopPrecheck.startShowAnimation();
			}
			
		});
		// The first check starts with the QR scanner. The battery and CPU-mode gates run later, in
		// startScanningAnimation, after the server accepts the scanned session.
		mBottomLayoutPreCheck.setOnStartCheckListener(new MainBottomPreCheckView.OnStartCheckClickListener() {
			
			@Override
			public void onStartCheckClick() {
				initObmedorCallBack();
				if(NetUtil.checkNet(getApplicationContext())){
					LogUtils.i(TAG, "mIsSkipByServer:" + mIsSkipByServer + ", mIsSkip:" + mIsSkip);
					//扫码验证更直接，不判电和CPU模式
					startScanningCode();
				}else{
					showResult(getString(R.string.error_noconnection));
				}
			}
		});
		// Pre-check panel gone means the checking panel appears, whose show end starts the device
		// check.
		mBottomLayoutPreCheck.setOnAnimationFinishedListener(new MainBottomPreCheckView.OnAnimationFinishedListener() {
			
			@Override
			public void onShowAnimationEnd() {
				
			}
			
			@Override
			public void onHideAnimationEnd() {
				mBottomLayoutChecking.startShowAnimation();				
			}
		});
		// The cancel button and every cancel path go through cancelCheck, so isCanceled is set for
		// all pending callbacks.
		mBottomLayoutChecking.setOnCancelCheckListener(new MainBottomCheckingView.OnCancelCheckClickListener() {
			
			@Override
			public void onCancelCheckClick() {
				cancelCheck();
			}
		});
		mBottomLayoutChecking.setOnAnimationFinishedListener(new MainBottomCheckingView.OnAnimationFinishedListener() {

			@Override
			public void onShowAnimationEnd() {
				// This is the only place startCheck is called, so a check begins only after the
				// checking panel has finished appearing.
				startCheck();
			}

			@Override
			public void onHideAnimationEnd() {
				// Chooses the next panel from mState, which must already hold the final result
				// when this animation ends. dispalyResult and cancelCheck both set the state
				// before hiding this panel.
				switch (mState) {
				case STATE_UNCHECK:
					mBottomLayoutPreCheck.startShowAnimation();
					break;
				case STATE_IS_XIAOMI:
					mTopCheckIsXiaoMi.startShowAnimation();
					mBottomLayoutCheckIsXiaomi.startShowAnimation();
					break;
				case STATE_MAYBE_NOT_IN_ORDER:
				case STATE_MAYBE_IN_BLOCK:
				case STATE_NOT_XIAOMI_PERFORMANCE:
					mTopCheckNotXiaoMi.startShowAnimation();
					mBottomLayoutCheckNotXiaomi.startShowAnimation();
					break;
				case STATE_NOT_XIAOMI:
				case STATE_NOT_XIAOMI_IN_BLOCK:
					mTopCheckNotXiaoMi.startShowAnimation();
					mBottomLayoutCheckNotXiaomi.startShowAnimation();
					break;
				case STATE_CHECK_IN_WEB:
					mTopcheckinWeb.startShowAnimation();
					mBottomCheckResultInWeb.startShowAnimation();
					break;
				}
			}
		});
		
		mTopcheckinWeb = (MainTopCheckResultInWeb) findViewById(R.id.layout_top_check_in_web);
		
		mBottomCheckResultInWeb = (MainBottomCheckResultInWeb) findViewById(R.id.layout_bottom_check_result_in_web);
		mBottomCheckResultInWeb.setOnCheckAgainListener(new MainBottomCheckResultInWeb.OnCheckAgainClickListener() {
			
			@Override
			public void onCheckAgainClick() {
				// Check again from the web-result panel just closes this activity rather than
				// starting a new check.
				finish();
			}
		});
		mTopcheckinWeb.setListener(new MainTopCheckResultInWeb.OnGenerateErweimaClickListener() {
			
			@Override
			public void onClick() {
				// The QR-code screen gets the identifiers stored by mListener's first callback
				// plus the account name. Before any device check these fields are still null.
				Intent intent = new Intent(getApplicationContext(), GenerateErweima.class);
				intent.putExtra("imei",imei);
				intent.putExtra("cpuid",mCpuid);
				intent.putExtra("wlanmac",mWlanmac);
				intent.putExtra("miid",getXiaomiId());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * True from startCheck until a step ends the run. While true, back presses are ignored, and
	 * network or request errors cancel the check.
	 */
	private boolean isChecking = false;
	private AnimationContentView mBg;
	
	/**
	 * 取消验证
	 */
	private void cancelCheck() {
		// isCanceled stops any pending library or network reply from going on. The background
		// returns to mState, and hiding the checking panel leads its hide listener to show the
		// panels for that state. With STATE_UNCHECK the top pre-check only re-shows its text,
		// since it stays on screen.
		isCanceled = true;
		isChecking = false;
		mIsGetGpu = false;
		mBg.toggleBackgroundDrawable(mState);
		mBottomLayoutChecking.startHideAnimation();
		if(mState == STATE_UNCHECK){
			mTopPrecheck.startShowTextAnimation();
		}else{
			mTopPrecheck.startHideAnimation();
		}
	}
	

	/**
	 * The detail-config screen gets mToken, which is refreshed by each failing or final server
	 * reply. checked tells it whether a check has already produced a result.
	 */
	protected void startDetailConfigActivity(boolean checked) {
		Intent intent = new Intent(getApplicationContext(), DetailConfigActivity.class);
		intent.putExtra("token", mToken);
		intent.putExtra("checked", checked);
		startActivity(intent);
	}

	/**
	 * 刷新界面
	 */
	private void refreshView() {
		// Sets visibility directly with no animation, for the state passed in at launch. Exactly
		// one top panel and one bottom panel are made visible per handled state.
		mBg.toggleBackgroundDrawable(mState);
		switch (mState) {
		case STATE_UNCHECK:
			mTopPrecheck.setVisibility(View.VISIBLE);
			mTopCheckNotXiaoMi.hide();
			mTopCheckIsXiaoMi.hide();
			mTopcheckinWeb.hide();
			
			mBottomLayoutPreCheck.setVisibility(View.VISIBLE);
			mBottomLayoutCheckIsXiaomi.setVisibility(View.INVISIBLE);
			mBottomLayoutCheckNotXiaomi.setVisibility(View.INVISIBLE);
			mBottomLayoutPreCheck.setCheckedNumber(mTotal);
			mBottomLayoutPreCheck.setNumberCopycat(mCopycat);
			mBottomCheckResultInWeb.setVisibility(View.INVISIBLE);
			break;
		case STATE_IS_XIAOMI:
			setCheckIsXiaoMiValue();
			mTopPrecheck.setVisibility(View.INVISIBLE);
			mTopCheckNotXiaoMi.hide();
			mTopCheckIsXiaoMi.show();
			mTopcheckinWeb.hide();
			
			mBottomLayoutPreCheck.setVisibility(View.INVISIBLE);
			mBottomLayoutCheckIsXiaomi.setVisibility(View.VISIBLE);
			mBottomLayoutCheckNotXiaomi.setVisibility(View.INVISIBLE);
			mBottomCheckResultInWeb.setVisibility(View.INVISIBLE);
			
			break;
		case STATE_MAYBE_NOT_IN_ORDER:
		case STATE_MAYBE_IN_BLOCK:
		case STATE_NOT_XIAOMI_PERFORMANCE:
			mTopPrecheck.setVisibility(View.INVISIBLE);
			mTopcheckinWeb.hide();
			mTopCheckNotXiaoMi.show();
			mTopCheckIsXiaoMi.hide();
			
			mBottomLayoutPreCheck.setVisibility(View.INVISIBLE);
			mBottomLayoutCheckIsXiaomi.setVisibility(View.INVISIBLE);
			mBottomLayoutCheckNotXiaomi.setVisibility(View.VISIBLE);
			mBottomCheckResultInWeb.setVisibility(View.INVISIBLE);
			
			setCheckMaybeXiaoValue();
			
			break;
		case STATE_NOT_XIAOMI:
		case STATE_NOT_XIAOMI_IN_BLOCK:
			mTopPrecheck.setVisibility(View.INVISIBLE);
			mTopCheckNotXiaoMi.show();
			mTopCheckIsXiaoMi.hide();
			mTopcheckinWeb.hide();
			
			mBottomLayoutPreCheck.setVisibility(View.INVISIBLE);
			mBottomLayoutCheckIsXiaomi.setVisibility(View.INVISIBLE);
			mBottomLayoutCheckNotXiaomi.setVisibility(View.VISIBLE);
			mBottomCheckResultInWeb.setVisibility(View.INVISIBLE);
			
			setCheckNotXiaoMiValue();
			
			break;
		case STATE_CHECK_IN_WEB:
			mTopPrecheck.setVisibility(View.INVISIBLE);
			mTopCheckNotXiaoMi.hide();
			mTopCheckIsXiaoMi.hide();
			mTopcheckinWeb.show();
			
			mBottomLayoutPreCheck.setVisibility(View.INVISIBLE);
			mBottomLayoutCheckIsXiaomi.setVisibility(View.INVISIBLE);
			mBottomLayoutCheckNotXiaomi.setVisibility(View.INVISIBLE);
			mBottomCheckResultInWeb.setVisibility(View.VISIBLE);
			
		default:
			break;
		}
	}
	
	/**
	 * 开始验证
	 */
	public void startCheck() {
		// Clears isCanceled so this run's callbacks are processed, and sets isGetDeviceInfo so the
		// first library result is treated as device info. The result then arrives in mListener.
		LogUtils.i(TAG, "--startCheck--");
		isChecking = true;
		isCanceled = false;
		mBottomLayoutChecking.resetState();
		isGetDeviceInfo = true; //下一次打开GetDeviceInfo，则是对比硬件
		LogUtils.i(TAG, "--startGetDeviceInfo--");
		ObmedorLib.getInstance().startGetDeviceInfo();
	}

	/**
	 * Handles the hardware check reply. Code 0 with status 0 moves on to the performance step, and
	 * a non-zero status ends the run with that status as mState. A non-zero code is passed to
	 * handleErrorCode. A null or non-JSON reply is dropped, which leaves the run in progress.
	 */
	private Response.Listener<String> createcheckConfigureSuccessListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String msg) {
				LogUtils.i(TAG, "--硬件对比--end");
				LogUtils.i(TAG, "onResponse:" + msg);
				if(msg != null){
					try {
						JSONObject jsonObject = new JSONObject(msg);
						int code = jsonObject.optInt("code");
						// Checked after parsing the code but before any view or state change, so a
						// cancelled run keeps the result already on screen.
						if(isCanceled) return;
						if(code == 0){
							JSONObject infoJson = jsonObject.optJSONObject("info");
							StatusInfo info = StatusInfo.parse(infoJson);
							mDevicemode = info.devicemodel;
							int status = info.status;
							Log.i(TAG, "status:" + status);
							// finish(1, ...) marks step one of the checking panel as passed or
							// failed. Steps 2 and 3 are the performance and order checks.
							if(status == 0){//硬件对比通过
								mBottomLayoutChecking.finish(1, true);
								isGetDeviceInfo = false; //下一次打开GetDeviceInfo，则是性能对比
								mNewToken = info.token;
								mIsGetGpu = true;
								mTopPrecheck.stopScanningAnimation();
								//开始性能检测
    								Log.i(TAG, "jump to get gpu:");
    								// Sets the library's background color before its loader
    								// activity starts.
    								ObmedorLib.getInstance().setBackgroundColor(0x00, 0xe3, 0xab);
    								// The performance measurement runs in ObmedorLoader. Its
    								// result comes back through mListener with isGetDeviceInfo now
    								// false.
    								startActivity(new Intent(getApplication(), ObmedorLoader.class));
            						
							}else{
								mBottomLayoutChecking.finish(1, false);
								isChecking = false;
								// The server status becomes mState directly and mToken is
								// replaced. The result panels are filled before dispalyResult
								// hides the checking panel.
								mState = status;
								mStatusInfo = info;
								mToken = info.token;
								setValueByState();
								dispalyResult();
							}
						}else{
							handleErrorCode(jsonObject, code);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}						
				}
			}
		};
	}

	/**
	 * 识别验证状态
	 * @param msg
	 */
	private void handleCheckPerformanceFinished(String msg) {
		// Performance reply handler, reached through createCheckPerformanceSuccessListener. Status
		// 0 marks step 2 as passed and sends the order query with identifiers gathered earlier.
		// Any other status ends the run with that status as mState, the same way as in the
		// hardware step.
		LogUtils.i(TAG, "--性能对比--end");
		LogUtils.i(TAG, "onResponse:" + msg);
		if(msg != null){
						try {
							JSONObject jsonObject = new JSONObject(msg);
							int code = jsonObject.optInt("code");
							if(code == 0){
								JSONObject infoJson = jsonObject.optJSONObject("info");
								StatusInfo info = StatusInfo.parse(infoJson);
								int status = info.status;
								LogUtils.i(TAG, "status:" + status);
								// isCanceled is checked only after parsing here, so a cancelled
								// run still parses the reply but changes nothing.
								if(isCanceled) return;
								if(status == 0){
									mBottomLayoutChecking.finish(2, true);
									LogUtils.i(TAG, "-订单查询--start");
									mNewToken = info.token;
									// Combines data from three sources: the account name, the
									// token from this reply, wlanmac and cpuid from the first
									// library callback, and mDevicemode from the hardware reply.
									MiHttpApi.checkOrderinfo(getXiaomiId(), mNewToken, mWlanmac, mCpuid, SysUtils.getSerialNumber(), SysUtils.getImei(getApplicationContext()), mDevicemode, createheckOrderinfoSuccessListener(), createMyReqErrorListener());
								}else{
									mBottomLayoutChecking.finish(2, false);
									isChecking = false;
									mState = status;
									mStatusInfo = info;
									mToken = info.token;
									setValueByState();
									dispalyResult();
								}
							}else{
								handleErrorCode(jsonObject, code);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
	}

	/**
	 * 提交订单查询结果
	 * @return
	 */
	private Response.Listener<String> createheckOrderinfoSuccessListener() {
		// Final step. Code 0 always marks step 3 as passed. Status 0 becomes STATE_IS_XIAOMI, and
		// any other status is kept as mState.
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String msg) {
					// Cleared before parsing, so even a null, unparsable or error-code reply
					// leaves the activity out of checking mode and back presses work again.
					isChecking = false;
					LogUtils.i(TAG, "-订单查询--end");
					LogUtils.i(TAG,"createheckOrderinfoSuccessListener onResponse:" + msg);
					try {
						if(msg != null){
							JSONObject jsonObject = new JSONObject(msg);
							int code = jsonObject.optInt("code");
							if(code == 0){
								JSONObject infoJson = jsonObject.optJSONObject("info");
								StatusInfo info = StatusInfo.parse(infoJson);
								int status = info.status;
								LogUtils.i(TAG, "status:" + status);
								if(isCanceled) return;

								mBottomLayoutChecking.finish(3, true);

								mStatusInfo = info;
								if (status == 0) {
									mState = STATE_IS_XIAOMI;
								} else {
									mState = mStatusInfo.status;
								}
								setValueByState();
								dispalyResult();
								
								// Safe to set after dispalyResult because that only posts a
								// delayed runnable. Later detail and help screens use this token.
								mToken = info.token;
								// Only a fully passed check prepares the share image.
								if(mState == STATE_IS_XIAOMI){
									copyShareImage();
								}
							}else{
								handleErrorCode(jsonObject, code);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}

		};
	}
	
	private void dispalyResult(){
		// Waits DELAYED_DISPLAY_RESULT (1000 ms) before switching. Hiding the checking panel then
		// fires its hide listener, which shows the panels for mState.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mBg.toggleBackgroundDrawable(mState);
				mBottomLayoutChecking.startHideAnimation();
				mTopPrecheck.startHideAnimation();
			}
		}, DELAYED_DISPLAY_RESULT);
	}

	/**
	 * Handles the Volley reply the same way as mCallBack's main-thread message, through
	 * handleCheckPerformanceFinished.
	 */
	private Response.Listener<String> createCheckPerformanceSuccessListener() {
		return new Response.Listener<String>() {
					@Override
					public void onResponse(String msg) {
						handleCheckPerformanceFinished(msg);
					}
				};
	}

	/**
	 * Fills only texts, with no visibility changes, for the result state. Visibility is handled by
	 * the animations. STATE_CHECK_IN_WEB has no case and fills nothing.
	 */
	protected void setValueByState() {
		switch (mState) {
		case STATE_UNCHECK:
			mBottomLayoutPreCheck.setCheckedNumber(mTotal);
			mBottomLayoutPreCheck.setNumberCopycat(mCopycat);
			break;
		case STATE_IS_XIAOMI:
			setCheckIsXiaoMiValue();
			break;
		case STATE_MAYBE_NOT_IN_ORDER:
		case STATE_MAYBE_IN_BLOCK:
		case STATE_NOT_XIAOMI_PERFORMANCE:
			setCheckMaybeXiaoValue();
			break;
		case STATE_NOT_XIAOMI:
		case STATE_NOT_XIAOMI_IN_BLOCK:
			setCheckNotXiaoMiValue();
			break;
		}
	}

	/**
	 * Shared by every request. It shows the Volley error text, and cancels only when a check is
	 * running, so a failed session query before a check merely shows the message.
	 */
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				String errorMsg = ExceptionUtils.getErrorMsg(error, getApplicationContext());
				Log.i(TAG, "errorMsg:" + errorMsg);
				showResult(errorMsg);
				if(isChecking){
					cancelCheck();
				}
			}
		};
	}
	
	/**
	 * Does nothing when mStatusInfo is null. The left button shares the result, as wired in
	 * initViews.
	 */
	private void setCheckIsXiaoMiValue() {
		if(mStatusInfo != null){
			mTopCheckIsXiaoMi.setCheckState(mStatusInfo.title);
			mTopCheckIsXiaoMi.setUpdateTime(mStatusInfo.updatetime);
			mTopCheckIsXiaoMi.setLeftButtonName(getString(R.string.share_result));
			mTopCheckIsXiaoMi.setRightButtonName(getString(R.string.detail_config));
			
			mBottomLayoutCheckIsXiaomi.setModel(mStatusInfo.model);
			mBottomLayoutCheckIsXiaomi.setProduceTime(mStatusInfo.salestime);
			mBottomLayoutCheckIsXiaomi.setBuyChannel(mStatusInfo.purchasechannel);
			mBottomLayoutCheckIsXiaomi.setServiceRecord(mStatusInfo.guaranteedate);
		}
	}
	
	/**
	 * Differs from setCheckMaybeXiaoValue only in the left button label. The click route for that
	 * button is chosen from mState in initViews.
	 */
	private void setCheckNotXiaoMiValue() {
		if(mStatusInfo != null){
			
			mTopCheckNotXiaoMi.setLeftButtonName(getString(R.string.help_adults));
			mTopCheckNotXiaoMi.setRightButtonName(getString(R.string.detail_config));
			mTopCheckNotXiaoMi.setUpdateTime(mStatusInfo.updatetime);
			mTopCheckNotXiaoMi.setCheckState(mStatusInfo.title);
			mBottomLayoutCheckNotXiaomi.setDesc(mStatusInfo.detail);
		}
	}
	
	private void setCheckMaybeXiaoValue() {
		if(mStatusInfo != null){
			
			mTopCheckNotXiaoMi.setLeftButtonName(getString(R.string.person_check));
			mTopCheckNotXiaoMi.setRightButtonName(getString(R.string.detail_config));
			mTopCheckNotXiaoMi.setUpdateTime(mStatusInfo.updatetime);
			mTopCheckNotXiaoMi.setCheckState(mStatusInfo.title);
			mBottomLayoutCheckNotXiaomi.setDesc(mStatusInfo.detail);
		}
	}
	
	/**
	 * Number of back presses within the last second. Reset to 0 by MSG_RESET_COUNT.
	 */
	private int count = 0;
	@Override
	public void onBackPressed() {
		LogUtils.i(TAG, "count:" + count);
		// While checking, back is swallowed entirely. Otherwise the first press shows the toast
		// and the second press within one second finishes.
		if(!isChecking){
			if(count >= 1){
				finish();
			}else{
				count++;
				Toast.makeText(getApplicationContext(), R.string.two_quit, Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessageDelayed(MSG_RESET_COUNT, 1000);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is only logged here; nothing else uses that result.
		if (requestCode == 0) {
			if (resultCode == 88 && data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String result = (String) bundle.get("code");
					LogUtils.i(TAG, "result;" + result);
				}
			}
		}else if(requestCode == REQ_CODE_SCANNING){
			// The scanner result is handled only when resultCode is 0 and data is present. Any
			// other result leaves the screen unchanged.
			Log.i(TAG, "requestCode:" + requestCode + ", resultCode:" + resultCode + ", data:" + data);
			if(resultCode == 0 && data != null){
				String sessionidAndUrl = data.getStringExtra("result");
				Log.i(TAG, "sessionidAndUrl:" + sessionidAndUrl);
				if(sessionidAndUrl != null){
					// Keeps everything after the first '?'. For example, "x?abc" gives "abc". With
					// no '?', indexOf returns -1 and substring(0) keeps the whole string.
					String sessionid = sessionidAndUrl.substring(sessionidAndUrl.indexOf('?') + 1);
					Log.i(TAG, "sessionid:" + sessionid);
					// Stored in SysUtils for later requests, before the server confirms the
					// session is usable.
					SysUtils.sessionid = sessionid;
					//要判断有没有，和是否被使用了
					MiHttpApi.querySessioninfo("mv_xiaomi_jiandingorg_002", "org-jianding-002", sessionid, querysessioninfo(), createMyReqErrorListener());
				}
			}
		}
	}

	/**
	 * Session check reply. Only code 0 with sessionstatus 0 lets the check begin. A missing
	 * session object counts as status -1 and shows the unusable-session dialog. A reply that is
	 * not JSON is only printed.
	 */
	private Response.Listener<String> querysessioninfo() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String msg) {
				LogUtils.i(TAG, "msg:" + msg);
				try {
					JSONObject jsonObject = new JSONObject(msg);
					int code = jsonObject.optInt("code");
					JSONObject json = jsonObject.optJSONObject("session");
					int status = json != null ? json.optInt("sessionstatus") : -1;
					if(code == 0 && status == 0){
						startScanningAnimation();
					}else{
						showDialog(DIALOG_USELESS_SESSION);//二维码不可用
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
}
	/**
	 * Passes the latest result token to the help screen, as startPersonCheck does for manual
	 * verification.
	 */
	private void startHelpAultsActivity() {
		Intent intent = new Intent(getApplicationContext(), HelpAdultsActivity.class);
		intent.putExtra("token", mToken);
		startActivity(intent);
	}

	
	private void startPersonCheck() {
		Intent intent = new Intent(getApplicationContext(), PersonCheckActivity.class);
		intent.putExtra("token", mToken);
		startActivity(intent);
	}

	/**
	 * 跳转到cpu模式界面
	 */
	private void jump2PowerModeSettings() {
		// Opens the settings app's power-mode screen by explicit component. If starting it throws,
		// wireless settings open instead.
		try{
			Intent intent=new Intent();   
			ComponentName component=new ComponentName("com.android.settings","com.android.settings.fuelgauge.PowerModeSettings");      
			intent.setComponent(component);
			startActivity(intent);
		}catch(Exception ex){
			ex.printStackTrace();
			startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		}
	}
	
	/**
	 * 弹出充电对话框
	 */
	private void showBatteryUpDialog(){
		// The low-battery prompt runs as DialogActivity, with DIALOG_BATTERY_UP passed as its
		// dialog type.
		Intent intent = new Intent(getApplicationContext(), DialogActivity.class);
		intent.putExtra("dialog_type", DIALOG_BATTERY_UP);
		startActivity(intent);
	}
	@Override 
	protected Dialog onCreateDialog(int id) {
		// Builds the unusable-session dialog; its OK button only dismisses it. Any other id
		// returns null, so no dialog is built for it.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_USELESS_SESSION:
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.tip_refresh_session_id)
					.setMessage(getString(R.string.desc_useless_session))
					.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create();
			break;
		}
		return dialog;
	}
	
	/** 开始二维码扫描*/
	private void startScanningCode(){
		// Launched for a result so onActivityResult can match REQ_CODE_SCANNING and read the
		// scanned text.
		Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
		startActivityForResult(intent, REQ_CODE_SCANNING);
	}
	
	/** 开始扫描，释放扫描动画*/
	private void startScanningAnimation(){
		// Gate applied once the session is accepted. Below 50 and not charging shows the battery
		// dialog. A skip flag, or no CPU-mode change needed, hides the pre-check panel, whose hide
		// end brings in the checking panel. Otherwise the power-mode settings open, and the user
		// has to start again.
		if (mLevel < MIN_BATTERY_VALUE && !isCharging) {
			showBatteryUpDialog();
		} else if (mIsSkipByServer || mIsSkip) {
			mTopPrecheck.startHideTextAnimation();
			mBottomLayoutPreCheck.startHideAnimation();
		} else if (!SysUtils.needToSetCpuMode()) {
			mTopPrecheck.startHideTextAnimation();
			mBottomLayoutPreCheck.startHideAnimation();
		} else {
			jump2PowerModeSettings();
		}
	}

	/**
	 * Pause before the result panels replace the checking panel, letting the last step mark stay
	 * visible.
	 */
	protected static final long DELAYED_DISPLAY_RESULT = 1000;
	/**
	 * Battery level below which, when not charging, no check starts.
	 */
	protected static final int MIN_BATTERY_VALUE = 50;
	
	/**
	 * Set when ObmedorLoader is launched, and cleared by onResume or cancelCheck.
	 */
	private boolean mIsGetGpu = false;
	
}
