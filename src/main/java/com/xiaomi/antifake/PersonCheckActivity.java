/*
 * Shows the place returned for the device's position: the token from the launching intent, the
 * screen size and density, and a GPS or network fix are sent in one position query. A successful
 * reply fills the hidden detail and bottom panels and keeps the phone number and route URL in
 * fields, which the call and route buttons read later in onClick. The isGetLoacation flag is
 * shared by the cached-fix path and the update listener so that only one of them sends the query.
 * onDestroy unregisters the listener.
 */
package com.xiaomi.antifake;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.xiaomi.antifake.utils.ExceptionUtils;
import com.xiaomi.antifake.utils.LogUtils;
import com.xiaomi.antifake.utils.SysUtils;
import com.xiaomi.antifake.volley.toolbox.MyVolley;
import com.xiaomi.antifake3.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonCheckActivity extends BaseActivity implements
		View.OnClickListener{
	private static final String TAG = "PersonCheckActivity";
	private TextView mDetail;
	private TextView mAddress, mPhone, mAddressDetail, mCall, mSearchRoad;
	private TextView mLabelService;
	private ImageView mIvAddress;
	/**
	 * Passed unchanged to the position query; it is null when the intent has no "token" extra.
	 */
	private String mToken;
	private WebView webview;
	private LocationListener locationListener;
	private LinearLayout mDetailContainer, mBottomContainer;
	private ProgressBar mProgress;
	/**
	 * phonenum and routeurl are set only by a reply with code 0 and read in onClick, so both are
	 * null until then.
	 */
	private String resolution, phonenum, routeurl;
	private int dpi;
	/**
	 * Both coordinates stay 0.0 until a fix arrives; the flag below is set just before the single
	 * query is sent.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	private boolean isGetLoacation = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_person_check);
		Intent mIntent = getIntent();
		if(mIntent != null){
			mToken = mIntent.getExtras().getString("token");
		}
		initViews();
		// Must run before getLocation, because a cached fix can send the query at once, and
		// resolution would then be null and dpi 0.
		getResolution();
		getLocation();
	}
	
	private void getResolution(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Integer width = dm.widthPixels;
		Integer height = dm.heightPixels;
		// DENSITY_DEFAULT is 160, so a screen with density 3.0 reports 480 and one with density
		// 2.0 reports 320.
		dpi = (int) (DisplayMetrics.DENSITY_DEFAULT * dm.density);
		// Sent as width then height in the current orientation, e.g. "1080x1920".
		resolution = width + "x" + height;
		Log.i(TAG, "resolution:" + resolution + ", width:" + width + ", height:" + height + ",dpi:" + dpi);
	}
	
	private void initViews() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		mDetail = (TextView)findViewById(R.id.tv_detail);
		mAddress = (TextView)findViewById(R.id.tv_address);
		mPhone = (TextView)findViewById(R.id.tv_phone);
		mAddressDetail = (TextView)findViewById(R.id.tv_address_detail);
		mIvAddress = (ImageView)findViewById(R.id.iv_address);
		mCall = (TextView)findViewById(R.id.tv_call);
		mSearchRoad = (TextView)findViewById(R.id.tv_search_road);
		mCall.setOnClickListener(this);
		mSearchRoad.setOnClickListener(this);
		mDetailContainer = (LinearLayout)findViewById(R.id.ll_detail);
		// The panels and web view stay invisible until a successful reply or a route tap reveals
		// them.
		mDetailContainer.setVisibility(View.INVISIBLE);
		mBottomContainer = (LinearLayout)findViewById(R.id.ll_container);
		mBottomContainer.setVisibility(View.INVISIBLE);
		webview = (WebView)findViewById(R.id.webview);
		webview.setVisibility(View.INVISIBLE);
		mProgress = (ProgressBar)findViewById(R.id.progress);
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the location manager from calling into this activity after it is destroyed.
		if (locationListener != null) {
			LocationManager locationManager = (LocationManager) this.getSystemService(
					Context.LOCATION_SERVICE);
			locationManager.removeUpdates(locationListener);
		}
	}
	
	public void getLocation() {
		String provider;
		Location location = null;
		// 获取位置管理服务
		LocationManager locationManager = (LocationManager)this.getSystemService(
				Context.LOCATION_SERVICE);
		// A repeated call first detaches the old listener so it no longer receives updates.
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
		locationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
				Log.i(TAG, "Location onStatusChanged : provider: " + provider);

			}

			@Override
			public void onProviderEnabled(String provider) {
				Log.i(TAG, " onProviderEnabled : provider: " + provider);

			}

			@Override
			public void onProviderDisabled(String provider) {
				Log.i(TAG, " onProviderDisabled : provider: " + provider);

			}

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					Log.i(TAG,
							"Location changed : Lat: "
									+ location.getLatitude() + " Lng: "
									+ location.getLongitude());
				// Only the first fix sends the query; later updates are logged and ignored. Unlike
				// the cached-fix path, a fix at exactly 0,0 is accepted here.
				if(!isGetLoacation){
					isGetLoacation = true;
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					// Longitude is passed before latitude.
					MiHttpApi.querymarketpos(mToken, String.valueOf(longitude), String.valueOf(latitude), resolution, 
							String.valueOf(dpi), createQueryMarketPosSuccessListener(),
							createMyReqErrorListener());
				}
				  
				}

			}
		};
		// GPS is preferred; network is used only when GPS is disabled. If neither is enabled, no
		// updates are requested and nothing is queried.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Log.i(TAG, "GPS_PROVIDER");
			// 采用GPS定位获取location
			provider = LocationManager.GPS_PROVIDER;
			locationManager.requestLocationUpdates(provider, 1000, 0,//中间两个参数，第一个为毫秒，第二个为米，表示1秒中，位移0米更新一次
					locationListener);
			location = locationManager.getLastKnownLocation(provider);
			// With no cached GPS fix, network updates are also registered on the same listener, so
			// whichever provider answers first wins the flag.
			if (location == null) {
				Log.i(TAG, "========network_provider");
				// 采用基站定位获取location
				provider = LocationManager.NETWORK_PROVIDER;
				locationManager.requestLocationUpdates(provider, 1000, 0,
						locationListener);
				location = locationManager.getLastKnownLocation(provider);
			} else {
				Log.i(TAG, "network_provider is null");
			}
		} else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
			Log.i(TAG, "---------network_provider");
			provider = LocationManager.NETWORK_PROVIDER;
			locationManager.requestLocationUpdates(provider, 1000, 0,
					locationListener);
			location = locationManager.getLastKnownLocation(provider);
		}
		if(location != null){
			latitude = location.getLatitude(); // 纬度
			longitude = location.getLongitude(); // 经度
			Log.i(TAG, "latitude:" + latitude + ", longitude:" + longitude);
			// A cached fix at exactly 0,0 counts as no fix, which leaves the query to the
			// listener.
			if(latitude != 0 || longitude != 0){
				isGetLoacation = true;
				MiHttpApi.querymarketpos(mToken, String.valueOf(longitude), String.valueOf(latitude), resolution, 
						String.valueOf(dpi), createQueryMarketPosSuccessListener(),
						createMyReqErrorListener());
			}
		}else{
			Log.i(TAG, "location is null");
		}
	}
	
	private Response.Listener<String> createQueryMarketPosSuccessListener() {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String msg) {
				// Hidden before parsing, so the spinner also stops when the reply is null or fails
				// to parse.
				mProgress.setVisibility(View.GONE);
				Log.i(TAG, "onResponse:" + msg);
				if(msg != null){
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(msg);
						int code = jsonObject.optInt("code");
						// Only code 0 counts as success; any other code is passed with the whole
						// object to handleErrorCode.
						if(code == 0){
							JSONObject info = jsonObject.optJSONObject("info");
							String detail = info.optString("detail");
							String marketname = info.optString("marketname");
							phonenum = info.optString("phonenum");
							String address = info.optString("address");
							String mapurl = info.optString("mapurl");
							routeurl = info.optString("routeurl");
							refreshView(detail, marketname, phonenum, address, mapurl);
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
	
	public void refreshView(String detail, String marketname, String phonenum, String address, String mapurl){
		mDetailContainer.setVisibility(View.VISIBLE);
		mBottomContainer.setVisibility(View.VISIBLE);
		mDetail.setText(detail);
		mAddress.setText(marketname);
		mPhone.setText(phonenum);
		mAddressDetail.setText(address);
		ImageLoader imageLoader = MyVolley.getImageLoader();
		// Resource ids 0 mean no placeholder and no error image; the view keeps its content until
		// the map image loads.
		imageLoader.get(mapurl,
				ImageLoader.getImageListener(mIvAddress, 0, 0));
	}
	
	private Response.ErrorListener createMyReqErrorListener() {
		return new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				mProgress.setVisibility(View.GONE);
				// The text from ExceptionUtils is logged and shown in a short toast.
				String errorMsg = ExceptionUtils.getErrorMsg(error,getApplicationContext());
				Log.i(TAG, "errorMsg:" + errorMsg);
				showResult(errorMsg);
			}
		};
	}

	@Override
	public void showResult(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_call:
			// Nothing happens before a successful reply has set the number. For several numbers
			// such as "123/456", only the first, "123", is dialled.
			if(!TextUtils.isEmpty(phonenum)){
				if(phonenum.contains("/")){
					String[] arr = phonenum.split("/");
					// Splitting "/" alone gives an empty array, so this check skips the call.
					if(arr.length > 0){
						LogUtils.i(TAG, "phone:" + arr[0]);
						SysUtils.call(getApplicationContext(), arr[0]);
					}
				}else{
					SysUtils.call(getApplicationContext(), phonenum);
				}
			}
			break;
		case R.id.tv_search_road:
			webview.setVisibility(View.VISIBLE);
			// Uses the route URL stored from the last successful reply.
			webview.loadUrl(routeurl);
			break;
		default:
			break;
		}
		
	}

}
