/*
 * Shows a device's detailed configuration as a sectioned list fetched from the server. On create
 * it reads a token and a checked flag from the intent, registers a finish listener on the
 * device-info library and starts collection. That listener keeps imei, cpuid and wlanmac from the
 * returned JSON and posts the whole JSON with the token through MiHttpApi.getDetailConfig. The
 * success listener flattens the reply into MyCustomAdapter, and the error listener hides the
 * progress bar and shows a message. Five quick taps on the generate button open GenerateErweima
 * with the stored identifiers.
 */
package com.xiaomi.antifake;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obmedor.libantutu.ObmedorLib;
import com.obmedor.libantutu.ObmedorResultListener;
import com.xiaomi.antifake.utils.ExceptionUtils;
import com.xiaomi.antifake.utils.LogUtils;
import com.xiaomi.antifake3.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailConfigActivity extends BaseActivity {

	protected static final String TAG = "DetailConfigActivity";
	private ListView mListView;
	private MyCustomAdapter mAdapter;
	private ProgressBar mProgress;
	private long starttime;
	private String mToken;
	private String imei;
	private String cpuid;
	private String wlanmac;
	private TextView mTitle;
	
	/**
	 * Posted two seconds after each tap on the generate button; when it arrives it zeroes count,
	 * so the taps must come in a quick series.
	 */
	private static final int MSG_RESET_COUNT = 10;
	private boolean checked = false;
				
	/**
	 * Built with the no-argument constructor, so it runs on the thread that creates the activity,
	 * the same main thread as the click listener that changes count.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{	
			Log.i(TAG, "showResult");
			switch (msg.what) 
			{
				case MSG_RESET_COUNT:
					
					count = 0;
				break;
			}	
		}
	};
	
	/**
	 * Taps counted in the current series; limit is how many open the QR screen.
	 */
	private int count = 0;
	private int limit = 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_detail_config);
		
		Intent mIntent = getIntent();
		if(mIntent != null){
			// Precondition: the starting intent carries extras; the token is later sent with the
			// detail request and checked picks the title.
			mToken = mIntent.getExtras().getString("token");
			checked = mIntent.getExtras().getBoolean("checked");
		}
		
		initViews();
		
		// Runs after initViews because it shows mProgress, which must already be looked up.
		initObmedorCallBack();
	}

	private void initViews(){
		
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new MyCustomAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setDividerHeight(1);
		
		mProgress = (ProgressBar) findViewById(R.id.progress);
		
		mTitle = (TextView) findViewById(R.id.tv_title);
		
		// Only the unchecked case replaces the title; otherwise the layout's text stays.
		if(!checked){
			mTitle.setText(R.string.detail_config_unechecked);
		}
		
		findViewById(R.id.generate_erweima).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Cancelling the pending reset restarts the two-second window, so five taps each
				// under 2000 ms apart reach the limit. Taps at 0, 1.5, 3, 4.5 and 6 s open the
				// screen on the fifth, while a gap of 2 s or more lets the reset zero count first.
				mHandler.removeMessages(MSG_RESET_COUNT);	
				 
				count++;
				if(count >= limit){
					
					// The identifiers stay null until the library's finish callback has stored
					// them, and are passed as they are.
					Intent intent = new Intent(getApplicationContext(), GenerateErweima.class);
					
					intent.putExtra("imei", imei);
					intent.putExtra("cpuid", cpuid);
					intent.putExtra("wlanmac", wlanmac);
					intent.putExtra("miid", getXiaomiId());
					
					startActivity(intent);
					// A new series of five taps is needed to open the screen again.
					count = 0;
				}
				
				mHandler.sendEmptyMessageDelayed(MSG_RESET_COUNT, 2 * 1000);
			}
		});
	}
	
	private void initObmedorCallBack()
	{
		//设置behchmark监听
		ObmedorLib.getInstance().setOnFinishListener(new ObmedorResultListener() {
			// If the JSON can't be parsed the three fields keep their old values, but the raw json
			// is still sent to the server.
			public void onFinish(String json) {

				LogUtils.i(TAG, "ObmedorLib end====spend time:" + (System.currentTimeMillis() - starttime));
				LogUtils.i(TAG, "json:" + json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					imei = jsonObject.optString("imei");
					cpuid = jsonObject.optString("cpuid");
					wlanmac = jsonObject.optString("wlanmac");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				MiHttpApi.getDetailConfig(mToken, json, createGetDetailConfigSuccessListener(),
						createMyReqErrorListener());
			}
		});

		// Taken just before collection starts, so the finish log shows how long the library took.
		starttime = System.currentTimeMillis();
		mProgress.setVisibility(View.VISIBLE);
		ObmedorLib.getInstance().startGetDeviceInfo();
	}
	
	/**
	 * Returns the name of the first account of the given type, or an empty string when there is
	 * none.
	 */
	public String getXiaomiId() {

		AccountManager mAccountManager = AccountManager
				.get(getApplicationContext());
		Account[] accounts = mAccountManager
				.getAccountsByType("com.xiaomi");
		String miid = "";
		if (accounts != null) {
			int len = accounts.length;
			LogUtils.i(TAG, "account len:" + len);
			if (len > 0) {
				miid = accounts[0].name;
				LogUtils.i(TAG, "miid:" + miid);
			}
		}
		return miid;

	}
	
	private Response.Listener<String> createGetDetailConfigSuccessListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String msg) {

				 mProgress.setVisibility(View.GONE);

				LogUtils.i(TAG, "onResponse:" + msg);
				// A null body only hides the progress bar and adds no rows.
				if (msg == null) {
					return;
				}

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(msg);
					int code = jsonObject.optInt("code");
					// Code 0 is success; any other code goes to handleErrorCode with the parsed
					// reply.
					if (code == 0) {
						JSONObject infoJsonObject = jsonObject
								.optJSONObject("info");

						// Expects info.list to be an array of objects whose keys each map to an
						// array of strings. For {"cpu":["CPU","8 cores","2.0GHz"]}, "CPU" becomes
						// a separator row followed by two item rows.
						JSONArray array = infoJsonObject.optJSONArray("list");
						int len = array.length();
						for (int i = 0; i < len; i++) {
							JSONObject jo = array.getJSONObject(i);
							Iterator<String> iter = jo.keys();
							while (iter.hasNext()) {
								String key = iter.next();
								LogUtils.i(TAG, "key:" + key);

								JSONArray jsonArray = jo.optJSONArray(key);

								int contentLen = jsonArray.length();
								for (int j = 0; j < contentLen; j++) {
									// Each entry must be a JSON string for this cast.
									String value = (String) jsonArray.get(j);
									if (j == 0) {
										LogUtils.i(TAG, "title:" + value);
										// Each add calls notifyDataSetChanged, so the list
										// refreshes once per row.
										mAdapter.addSeparatorItem(value);
									} else {
										LogUtils.i(TAG, "value:" + value);
										mAdapter.addItem(value);
									}
								}

							}
						}

					} else {
						handleErrorCode(jsonObject,code);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogUtils.i(TAG, "--ll--onTouch---");
			}
		};
	}
	
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mProgress.setVisibility(View.GONE);

				// 检测错误原因并返回
				String errorMsg = ExceptionUtils.getErrorMsg(error, getApplicationContext());
				LogUtils.i(TAG, "errorMsg:" + errorMsg);
				showResult(errorMsg);
				
			}
		};
	}
	
	/**
	 * Keeps all rows in one list in display order, plus the set of indexes that are separators.
	 * The two view types let ListView recycle separator and item rows apart.
	 */
	private class MyCustomAdapter extends BaseAdapter {
		private static final int TYPE_ITEM = 0;
		private static final int TYPE_SEPARATOR = 1;
		private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

		private ArrayList<String> mData = new ArrayList<String>();
		private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();

		private LayoutInflater mInflater = (LayoutInflater) getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

		public MyCustomAdapter() {

		}

		public void addItem(final String item) {
			mData.add(item);
			notifyDataSetChanged();
		}

		public void addSeparatorItem(final String item) {
			mData.add(item);
			// save separator position
			mSeparatorsSet.add(mData.size() - 1);
			notifyDataSetChanged();
		}

		@Override
		public int getItemViewType(int position) {
			return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_MAX_COUNT;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public String getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			int type = getItemViewType(position);
			LogUtils.i(TAG, "getView " + position + " " + convertView + " type = " + type);
			// Because getViewTypeCount returns 2, a recycled view always has this position's type,
			// so the cached holder fits its layout.
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
				case TYPE_ITEM:
					convertView = mInflater.inflate(R.layout.item_detail_config, null);
					holder.textView = (TextView)convertView.findViewById(R.id.text);					
					break;
				case TYPE_SEPARATOR:
					convertView = mInflater.inflate(R.layout.item_detail_config_separator, null);
					holder.textView = (TextView)convertView.findViewById(R.id.textSeparator);
					break;
				}				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(mData.get(position));
			return convertView;
		}

	}
	
	/**
	 * Holds the row's single TextView so findViewById runs only when a row is inflated.
	 */
	public static class ViewHolder {
		public TextView textView; 
	}
}
