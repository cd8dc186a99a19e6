/*
 * Runs the launch screen that gates entry to the app: on each resume it asks the user to uninstall
 * a package with a fixed name if one is present, and otherwise checks mode, device and network
 * support, then asks the server for the current version. A version status of 1 downloads a
 * replacement APK on a background thread, checks its MD5 against the server value and hands it to
 * the system installer; any other status starts ObmedorLib device-info collection. The collected
 * config, with the first account name added, is sent for the phone's status, sometimes followed by
 * a statistics request, and the results go as extras to the next screen. A token string is shared
 * across these steps, and each successful response replaces it before the next request uses it.
 */
package com.xiaomi.antifake;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.obmedor.libantutu.ObmedorLib;
import com.obmedor.libantutu.ObmedorResultListener;
import com.xiaomi.antifake.mode.StatusInfo;
import com.xiaomi.antifake.mode.VersionInfo;
import com.xiaomi.antifake.utils.Constants;
import com.xiaomi.antifake.utils.ExceptionUtils;
import com.xiaomi.antifake.utils.FileMd5Utils;
import com.xiaomi.antifake.utils.LogUtils;
import com.xiaomi.antifake.utils.NetUtil;
import com.xiaomi.antifake.utils.SysUtils;
import com.xiaomi.antifake3.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

  /**
   * Dialog ids passed to showDialog and matched in onCreateDialog; each value must stay distinct
   * because the activity keeps one created dialog per id.
   */
  private static final int DIALOG_ERROR_MSG = 0;
  private static final int DIALOG_USELESS_NETWORK = 1;
  private static final int DIALOG_PROGRESS = 2;// download dialog
  private static final int DIALOG_CUSTOM_ALTER = 3;
  private static final int CUSTOM_DIALOG = 4;
  private static final int DIALOG_DOWNLOAD = 5;// download from network
  private static final int DIALOG_NO_SDCARD = 6;
  private static final int DIALOG_UNINSTALL_OLD_VERSION = 7;// uninstall
  private static final int DIALOG_UPDATE_FAILED = 10;// update failed
  private static final int DIALOG_CHECK_MD5_FAILED = 11;// check md5 failed

  /**
   * Parsed mobile-status result, set before either path reaches jumpToMainActivity and forwarded
   * as the "status_info" extra.
   */
  private StatusInfo mStatusInfo;

  /**
   * Status from that response; 0 triggers the statistics request before leaving, and any other
   * value leaves at once.
   */
  private int mState = 0;

  /**
   * Message codes for mProgressHandler; MSG_CHECK_MD5_FAILED is also sent when the download itself
   * fails, because downloadApk returns false in both cases.
   */
  private static final int MSG_PROGRESS = 0;
  private static final int MSG_CHECK_MD5_FAILED = 1;

  private static final String DOWNLOAD_FILENAME = "MIAntifake.apk";

  /**
   * Progress is scaled to 0..100, and a value reaching this closes the progress dialog.
   */
  private static final int MAX_PROGRESS = 100;// max download progress

  /**
   * Created lazily in onCreateDialog on the first showDialog(DIALOG_PROGRESS), so it is null until
   * a download has shown it.
   */
  private ProgressDialog mProgressDialog;

  protected static final String TAG = "WelcomeActivity";

  /**
   * Set once a version response arrives, so later resumes skip the version request; the error
   * dialog's retry clears it to ask again.
   */
  private boolean isCheckedVersion = false;

  /**
   * Version response holding the download URL, the expected MD5 and a token; the download thread
   * reads it.
   */
  private VersionInfo info;

  /**
   * Built on the main thread with the activity, so the download thread posts progress through it
   * instead of touching the dialog directly.
   */
  private Handler mProgressHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
      case MSG_PROGRESS:
        // obj is the boxed percent set by downloadApk.
        int progress = (Integer) msg.obj;
        LogUtils.i(TAG, "progress:" + progress);
        // Both the loop's last percent and the explicit final message can carry 100, so the dialog
        // is dismissed once the transfer ends.
        if (progress >= MAX_PROGRESS) {
          mProgressDialog.dismiss();
        } else {
          mProgressDialog.setProgress(progress);
        }
        break;
      case MSG_CHECK_MD5_FAILED:
        showDialog(DIALOG_CHECK_MD5_FAILED);
        break;
      }
    }

  };

  /**
   * Session token, replaced in turn by the version, status and statistics responses; each request
   * uses whatever value the previous step left.
   */
  private String token;

  /**
   * Taken from the "model" field of the collected config in addXiaomiId and forwarded to the next
   * screen.
   */
  private String model;
  /**
   * Package whose presence blocks the flow in onResume until the user uninstalls it.
   */
  private static final String packageName = "com.xiaomi.antifake";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    LogUtils.i(TAG, "-----onCreate----");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_welcome);
    // Registers the finish listener before any version check can call startGetDeviceInfo, so the
    // config callback is already in place.
    initObmedor();
  }

  @Override
  protected void onResume() {
    LogUtils.i(TAG, "-----onResume----");
    super.onResume();

    // Runs on every resume, including the return from the uninstall screen, so the dialog keeps
    // coming back while the package stays installed.
    boolean exist = checkPackage(packageName);
    LogUtils.i(TAG, "---------exist-----:" + exist);
    if(exist){
      showDialog(DIALOG_UNINSTALL_OLD_VERSION);
    }else{
      init();
    }
  }

  public void delOldPackage() {
    LogUtils.i(TAG, "---------dele-----");
    // ACTION_DELETE with a package: URI opens the system uninstall prompt; the outcome is seen
    // only through the next onResume.
    Uri uri = Uri.parse("package:" + packageName);
    Intent i = new Intent();
    i.setAction(Intent.ACTION_DELETE);
    i.setData(uri);
    startActivity(i);
  }
 
  public boolean checkPackage(String packageName) {
    boolean exist = false;
    // Null or empty names count as absent without querying the package manager.
    if (packageName == null || "".equals(packageName))
      return false;
    try {
      // GET_UNINSTALLED_PACKAGES lets the lookup also match an app removed with its data kept; the
      // lookup throws NameNotFoundException when nothing matches.
      getPackageManager().getApplicationInfo(packageName,
          PackageManager.GET_UNINSTALLED_PACKAGES);
      exist = true;
    } catch (NameNotFoundException e) {
      exist = false;
    }
    return exist;
  }

  /**
   * Checks, in order, a supported mode, a supported device and a working network, sending each
   * failure to DialogActivity with its own dialog_type; only when all three pass does it contact
   * the server.
   */
  private void init() {
    if (SysUtils.isSupportMode()) {
      if (SysUtils.isSupportDevice()) {
        if (NetUtil.checkNet(this)) {
          if (!isCheckedVersion) {
            // Requests the latest version with fixed arguments and this app's version; the success
            // listener continues the flow, and errors become a toast.
            MiHttpApi.checkversion("8xzwex6SDgNZ9J3fJUH//HcLY+MTXrX8bPqf9e0AI7cg9p2SxQa/b18J8tyj+ICW",
                "mobile_verify", SysUtils.getVersion(getApplicationContext()),
                createCheckVersionSuccessListener(),
                createMyReqErrorListener());
          } else {
            // Reaching here after a completed download means the user came back from the installer
            // without the update taking effect, so installation is offered again.
            if (isGotoInstall) {
              showDialog(DIALOG_UPDATE_FAILED);
            }
          }
        } else {
          Intent intent = new Intent(getApplicationContext(),
              DialogActivity.class);
          intent.putExtra("dialog_type", Constants.DIALOG_USELESS_NETWORK);
          startActivity(intent);
        }
      } else {
        Intent intent = new Intent(getApplicationContext(), DialogActivity.class);
        intent.putExtra("dialog_type", Constants.DIALOG_UNSUPPORT_DEVICE);
        startActivity(intent);
      }
    } else {
      Intent intent = new Intent(getApplicationContext(), DialogActivity.class);
      intent.putExtra("dialog_type", Constants.DIALOG_UNSUPPORT_MODE);
      startActivity(intent);
    }
  }

  private void initObmedor() {
    ObmedorLib.getInstance().init(this);
    ObmedorLib.getInstance().setOnFinishListener(new ObmedorResultListener() {

      @Override
      public void onFinish(String config) {
        LogUtils.i(TAG, config);
        if (config != null) {
          MiHttpApi.getMobileStatus(token, addXiaomiId(config),
              createGetMobileStatusSuccessListener(),
              createMyReqErrorListener());
        } else {
          LogUtils.i(TAG, "get config is null");
        }

      }

    });
  }

  /**
   * Parses config as JSON, adds the first account's name under "miid" (an empty string when there
   * are no accounts) and remembers its "model" value. The original string comes back unchanged if
   * the account array is null or the JSON fails.
   */
  public String addXiaomiId(String config) {
    try {
      AccountManager accountManager = AccountManager
          .get(getApplicationContext());
      Account[] accounts = accountManager.getAccountsByType("com.xiaomi");
      if (accounts != null) {
        int len = accounts.length;
        LogUtils.i(TAG, "account len:" + len);
        String miid = "";
        if (len > 0) {
          // Only accounts[0] is used when several accounts exist.
          miid = accounts[0].name;
          LogUtils.i(TAG, "miid:" + miid);
        }
        JSONObject jsonObject = new JSONObject(config);
        jsonObject.put("miid", miid);
        model = jsonObject.optString("model");
        // config is reassigned only after every JSON step succeeds, so a JSONException leaves the
        // caller's string as it was given.
        config = jsonObject.toString();
      } else {
        LogUtils.i(TAG, "account is null");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return config;
  }

  private Listener<String> createCheckVersionSuccessListener() {
    return new Listener<String>() {
      @Override
      public void onResponse(String jsonString) {
        LogUtils.i(TAG, "checkversion end");
        // Set before parsing, so even an error or unparsable reply keeps later resumes from
        // repeating the request.
        isCheckedVersion = true;
        Log.i(TAG, "onResponse:" + jsonString);
        if (jsonString != null) {
          try {
            JSONObject jsonObject = new JSONObject(jsonString);
            int code = jsonObject.optInt("code");
            if (code == 0) {
              info = VersionInfo.parse(jsonObject.optJSONObject("info"));
              token = info.token;
              LogUtils
                  .i(TAG, "check version response: token:" + token);
              // Status 1 means an update must be installed before going on; on Wi-Fi the download
              // starts at once, and otherwise the user is asked first because mobile data would be
              // used.
              if (info.status == 1) {
                if (NetUtil.getNetworkType(getApplicationContext()) == NetUtil.TYPE_WIFI) {
                  LogUtils.i(TAG, " is wifi start checkversion");
                  download();
                } else {
                  showDialog(DIALOG_DOWNLOAD);
                }
              } else {
                LogUtils.i(TAG,
                    "ObmedorLib start because check version finish");
                // No update is needed, so device info collection starts; its result arrives in the
                // listener set up in initObmedor.
                ObmedorLib.getInstance().startGetDeviceInfo();
              }
            } else {
              // The server's description is kept for the error dialog built in onCreateDialog.
              mErrorMsg = jsonObject.optString("desc");
              LogUtils.i(TAG, "check version errorMsg :" + mErrorMsg);
              showDialog(DIALOG_ERROR_MSG);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

      }
    };
  }

  private void download() {
    // An SD card is required before starting, even though the file is first tried in internal
    // storage.
    if (!SysUtils.isExsitsSdcard()) {
      LogUtils.i(TAG, "no sdcard");
      showDialog(DIALOG_NO_SDCARD);
      return;
    }
    // Shown on the calling thread before the worker starts, so mProgressDialog exists by the time
    // progress messages arrive.
    showDialog(DIALOG_PROGRESS);

    new Thread(new Runnable() {
      @Override
      public void run() {
        boolean flag = downloadApk(info.downloadurl);
        LogUtils.i(TAG, "download flag:" + flag);
        // after download apk file,we can change the flag value
        if (flag) {
          // Set before installing so that the return to this screen offers installation again
          // instead of doing nothing.
          isGotoInstall = true;
          intstall();
        } else {
          mProgressDialog.cancel();
          // MAX_PROGRESS is only the payload here; the handler ignores it for this code and shows
          // the failure dialog.
          Message msg = mProgressHandler.obtainMessage(MSG_CHECK_MD5_FAILED,
              MAX_PROGRESS);
          mProgressHandler.sendMessage(msg);
        }
      }
    }).start();
  }

  /**
   * Error text shown by DIALOG_ERROR_MSG.
   */
  private String mErrorMsg;

  private Listener<String> createGetMobileStatusSuccessListener() {
    return new Listener<String>() {

      @Override
      public void onResponse(String response) {
        LogUtils.i(TAG, "onResponse:" + response);
        if (response != null) {
          try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            if (code == 0) {
              JSONObject infoJson = jsonObject.optJSONObject("info");
              mStatusInfo = StatusInfo.parse(infoJson);

              mState = mStatusInfo.status;
              token = mStatusInfo.token;
              LogUtils.i(TAG, "##############token:" + token);
              // The server's isSkip flag makes jumpToMainActivity go directly to MainActivity.
              mIsSkip = mStatusInfo.isSkip;
              // Status 0 fetches statistics first; any other status goes straight on, leaving
              // mTotal and mFackCount null in the extras.
              if (mState == 0) {
                MiHttpApi.getStatistics(token,
                    createGetStatisticsSuccessListener(),
                    createMyReqErrorListener());
              }else{
                jumpToMainActivity();
              }
            } else {
              String desc = jsonObject.optString("desc");
              LogUtils.i(TAG, "desc :" + desc);
              showResult(desc);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    };
  }

  /**
   * Total and fake counts from the statistics response, forwarded as the "total" and "copycat"
   * extras.
   */
  private String mTotal;
  private String mFackCount;

  /**
   * True once a downloaded file has passed the MD5 check and installation has been started.
   */
  private boolean isGotoInstall = false;

  private boolean mIsSkip = false;

  private Listener<String> createGetStatisticsSuccessListener() {
    return new Listener<String>() {
      @Override
      public void onResponse(String response) {
        Log.i(TAG, "onResponse:" + response);
        // Any non-null reply, even an error code or bad JSON, still leads to the next screen after
        // the toast; a null reply stops the flow here.
        if (response != null) {
          try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            if (code == 0) {
              JSONObject infoJson = jsonObject.optJSONObject("info");
              mTotal = infoJson.optString("totalcount");
              mFackCount = infoJson.optString("fakecount");
              // The statistics response supplies a fresh token, which is the one handed to the
              // next screen.
              token = infoJson.optString("token");
            } else {
              String desc = jsonObject.optString("desc");
              Log.i(TAG, "GetStatistics  ---desc:" + desc);
              showResult(desc);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
          // start the mainactivity
          jumpToMainActivity();
        }
      }
    };
  }

  /**
   * Shared by every server request: turns a Volley error into a message through ExceptionUtils and
   * shows it as a toast, without retrying or closing the screen.
   */
  private Response.ErrorListener createMyReqErrorListener() {
    return new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        String errorMsg = ExceptionUtils
            .getErrorMsg(error, getApplicationContext());
        Log.i(TAG, "errorMsg:" + errorMsg);
        showResult(errorMsg);
      }
    };
  }

  @Override
  public void showResult(String errorMsg) {
    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT)
        .show();
  }

  /**
   * Picks the next screen: MainActivity when the server said to skip, CpuModelActvity when
   * SysUtils reports a CPU mode to set, and MainActivity otherwise. It then forwards every value
   * gathered here and finishes, so Back does not return to this screen.
   */
  public void jumpToMainActivity() {
    // start the mainActivity
    LogUtils.i(TAG, "mIsSkip:" + mIsSkip);
    Intent intent = null;
    if (mIsSkip) {
      intent = new Intent(getApplicationContext(), MainActivity.class);
    } else if (SysUtils.needToSetCpuMode()) {
      intent = new Intent(getApplicationContext(), CpuModelActvity.class);
    } else {
      intent = new Intent(getApplicationContext(), MainActivity.class);
    }
    intent.putExtra("total", mTotal);
    intent.putExtra("copycat", mFackCount);
    intent.putExtra("token", token);
    intent.putExtra("status_info", mStatusInfo);
    intent.putExtra("model", model);
    intent.putExtra("is_skip_by_server", mIsSkip);
    startActivity(intent);
    finish();

  }

  /**
   * Returns true only if an activity for the explicit settings component resolves; any exception
   * also gives false.
   */
  public boolean isExsitsPowerModeSettings() {
    boolean flag = false;
    try {
      Intent intent = new Intent();
      ComponentName name = new ComponentName("com.android.settings",
          "com.android.settings.fuelgauge.PowerModeSettings");
      intent.setComponent(name);
      ResolveInfo resolveInfo = getPackageManager()
          .resolveActivity(intent, 0);
      if (resolveInfo != null) {
        LogUtils.i(TAG, "exist PowerModeSettings");
        flag = true;
      } else {
        LogUtils.i(TAG, "not exist PowerModeSettings");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return flag;
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    switch (id) {
    case DIALOG_ERROR_MSG:
      dialog = new AlertDialog.Builder(this).setTitle(R.string.label_error_msg)
          .setMessage(mErrorMsg)
          .setPositiveButton(R.string.retry, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Clearing the flag makes init send the version request again.
              isCheckedVersion = false;
              init();
            }
          })
          .setNegativeButton(R.string.exist, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              finish();
            }
          }).create();
      break;
    case DIALOG_USELESS_NETWORK:
      dialog = createPowerModeDialog();
      break;
    case DIALOG_PROGRESS:
      // Stored in a field so the handler can update and dismiss it; it is not cancelable, so Back
      // cannot hide a download in progress.
      mProgressDialog = new ProgressDialog(this);
      mProgressDialog.setTitle("正在下载");
      mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      mProgressDialog.setMax(MAX_PROGRESS);
      mProgressDialog.setCancelable(false);
      dialog = mProgressDialog;
      break;
    case DIALOG_CUSTOM_ALTER:
      AlertDialog.Builder customBuilder = new AlertDialog.Builder(this);
      View contentView = LayoutInflater.from(getApplicationContext()).inflate(
          R.layout.update_alert_dialog, null);
      customBuilder.setView(contentView);
      customBuilder.setCancelable(false);
      dialog = customBuilder.create();
      break;
    case CUSTOM_DIALOG:
      dialog = new Dialog(this);
      dialog.setContentView(R.layout.update_alert_dialog);
      dialog.setCancelable(false);
      break;
    case DIALOG_DOWNLOAD:// download from network
      dialog = new AlertDialog.Builder(this).setTitle(R.string.find_new_version)
          .setMessage(R.string.download_in_mobile)
          .setPositiveButton(R.string.download_right_now, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Same path as the Wi-Fi case, taken after the user accepts using mobile data.
              download();
            }
          }).setNegativeButton(R.string.exist, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              LogUtils.i(TAG, "cancel dowload ");
              finish();

            }
          }).create();
      break;
    case DIALOG_NO_SDCARD:
      dialog = new AlertDialog.Builder(this)
          .setTitle(R.string.tip_no_sdcard)
          .setMessage(getString(R.string.msg_no_sdcard))
          .setNegativeButton(R.string.exist, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              finish();
            }
          }).create();
      break;
    case DIALOG_UNINSTALL_OLD_VERSION:
      dialog = new AlertDialog.Builder(this)
          .setTitle(R.string.tip_uninstall)
          .setMessage(getString(R.string.tip_uninstall_msg))
          .setPositiveButton(R.string.uninstall, new OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Opens the uninstall prompt; when it closes, onResume checks the package again.
              delOldPackage();
            }
          })
          .setNegativeButton(R.string.exist, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              finish();
            }
          })
          .create();
      break;
    case DIALOG_UPDATE_FAILED:
      dialog = new AlertDialog.Builder(this)
          .setTitle(R.string.tip_update_right_now)
          .setMessage(getString(R.string.msg_update_right_now))
          .setPositiveButton(R.string.update_right_now, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Retries installing the file that was already downloaded and verified.
              intstall();
            }
          }).setNegativeButton(R.string.exist, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              finish();
            }
          }).create();
      break;
    case DIALOG_CHECK_MD5_FAILED:
      dialog = new AlertDialog.Builder(this)
          .setTitle(R.string.tip_update_failed)
          .setMessage(getString(R.string.msg_update_failed))
          .setNegativeButton(R.string.exist, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              finish();
            }
          }).create();
      break;
    default:
      break;
    }

    return dialog;
  }

  /**
   * Labels offered by the power-mode dialog; the choice itself is not used, since any choice
   * closes the activity.
   */
  private CharSequence[] mEntryValues = { "1", "2", "3" };

  /**
   * builder.show() displays the dialog at once, and the same dialog is also returned to
   * onCreateDialog; picking an item, pressing cancel or any other dismissal finishes the activity.
   */
  private Dialog createPowerModeDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("power_mode");

    builder.setSingleChoiceItems(mEntryValues, 0, new OnClickListener() {
      @Override
      public void onClick(android.content.DialogInterface dialog,
          int clickedIndex) {
        dialog.dismiss();
        WelcomeActivity.this.finish();
      };

    });

    builder.setNeutralButton(android.R.string.cancel, null);
    Dialog dialog = builder.show();
    dialog.setOnDismissListener(new OnDismissListener() {

      @Override
      public void onDismiss(DialogInterface dialog) {
        finish();
      }
    });
    return dialog;
  }

  /**
   * Returns true only when the whole body was written and its MD5 matches info.md5; network,
   * storage and other failures are caught and also return false, which the caller reports with the
   * MD5 failure dialog.
   */
  private boolean downloadApk(String url) {
    LogUtils.i(TAG, "download url:" + url);
    InputStream is = null;
    FileOutputStream fileOutputStream = null;
    try {
      HttpParams httpParameters = new BasicHttpParams();
      // Sets 30-second limits for connecting and for waiting on each read.
      HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
      HttpConnectionParams.setSoTimeout(httpParameters, 30000);
      HttpClient httpClient = new DefaultHttpClient(httpParameters);

      HttpGet req = new HttpGet(url);
      HttpResponse response = httpClient.execute(req);
      HttpEntity entity = response.getEntity();
      long fileSize = entity.getContentLength();
      // An unknown length (-1) or an empty body is rejected, because progress is computed by
      // dividing by this size.
      if (fileSize <= 0)
        return false;
      is = entity.getContent();
      int progress = 0;
      int count = 0;
      long curSize = 0;
      byte[] buff = new byte[1024];
      File apkFile = null;
      if (is != null) {
        // The internal files directory is preferred, and any existing file is deleted and
        // recreated so an old copy is never reused.
        if (fileSize < getFilesDir().getUsableSpace()) {
          apkFile = new File(getFilesDir(), DOWNLOAD_FILENAME);
          if (apkFile.exists()) {
            apkFile.delete();
          }
          apkFile.createNewFile();
          LogUtils.i(TAG, "save apk  path :" + apkFile.getAbsolutePath());
          fileOutputStream = new FileOutputStream(apkFile);
        } else if (fileSize < SysUtils.getSDCardSpareQuantity()) {
          fileOutputStream = getApplicationContext().openFileOutput(
              DOWNLOAD_FILENAME, Context.MODE_PRIVATE);
        }
        // Reads in 1 KB chunks until the stream ends.
        while ((count = is.read(buff)) != -1) {
          fileOutputStream.write(buff, 0, count);
          curSize += count;
          // For example, a 2048-byte file after one 1024-byte read gives 100*1024/2048 = 50; the
          // product is computed in long, so large files do not overflow.
          int percent = (int) (MAX_PROGRESS * curSize / fileSize);
          // A message is sent only when the whole percent rises, so at most about 100 progress
          // updates reach the main thread.
          if (percent > progress) {
            progress = percent;
            Message msg = mProgressHandler.obtainMessage(MSG_PROGRESS,
                progress);
            mProgressHandler.sendMessage(msg);
          }
        }
      }
      fileOutputStream.flush();
      // Sends a final 100 so the dialog closes even if rounding or a size mismatch kept the loop
      // below it.
      Message msg = mProgressHandler.obtainMessage(MSG_PROGRESS, MAX_PROGRESS);
      mProgressHandler.sendMessage(msg);
      String md5String = FileMd5Utils.getFileMD5String(apkFile);
      LogUtils.i(TAG, "md5String:" + md5String);
      LogUtils.i(TAG, "is equals md5 :"+info.md5.equals(md5String));
      // Compared with equals against the server value, so letter case must match what FileMd5Utils
      // produces.
      return info.md5.equals(md5String);
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } finally {
      // Closes both streams whether the method returned true, returned false or threw.
      try {
        if (fileOutputStream != null) {
          fileOutputStream.close();
        }
        if (is != null) {
          is.close();
        }

      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Hands the downloaded APK in the internal files directory to the system installer.
   */
  public void intstall() {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // Needed because the installer is started from the application context rather than from an
    // Activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    boolean downLoadSDCard = false;
    File apkFile = null;
    if (downLoadSDCard) {
      apkFile = new File(Environment.getExternalStorageDirectory(),
          DOWNLOAD_FILENAME);
    } else {
      apkFile = new File(getApplicationContext().getFilesDir(),
          DOWNLOAD_FILENAME);
    }
    try {
      // The file sits in the private files directory; mode 644 makes it readable by the installer
      // process, and waitFor makes sure the change is done before the installer opens it.
      String[] command = { "chmod", "644", apkFile.getAbsolutePath() };
      Runtime runtime = Runtime.getRuntime();
      runtime.exec(command).waitFor();
      intent.setDataAndType(Uri.fromFile(apkFile),
          "application/vnd.android.package-archive");
      // Failures, including chmod errors, are only printed, and the user stays on this screen.
      getApplicationContext().startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
