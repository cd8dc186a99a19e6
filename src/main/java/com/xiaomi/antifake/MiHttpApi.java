/*
 * Client for the verification server. Each endpoint method builds a POST StringRequest to URL plus
 * its path, turns off response caching, and adds it to the shared MyVolley queue, where the
 * caller's listeners receive the reply. Every request body is a single form field "param" holding
 * a Base64-encoded JSON object. That object is built from key/value pairs by getContentBody, or
 * from a caller-supplied JSON string by buildJsonByToken and buildJson. All of these builders
 * except getContentBodyWithoutGeneralParam also merge in the common fields from
 * SysUtils.addGeneralParam. callBack is a separate blocking path that sends a prepared HttpPost
 * with the Apache client.
 */
package com.xiaomi.antifake;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.xiaomi.antifake.utils.LogUtils;
import com.xiaomi.antifake.utils.SysUtils;
import com.xiaomi.antifake.volley.toolbox.MyVolley;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MiHttpApi {

    /**
     * Server base address, read once when the class loads from the "antifake.server" system
     * property, with a fallback default. Each path starting with "/" is appended directly, so the
     * base must not end with a slash.
     */
    public static final String URL = System.getProperty("antifake.server", "https://verify.example/mobileverify");
    protected static final String TAG = "MiHttpApi";

    /**
     * Single-method callback that receives a JSON string.
     */
    public interface CallBack {
        public void callBack(String json);
    }

    /**
     * 上报统计信息
     */
    public static void getStatistics(String token, Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        String path = "/statistics";

        // Volley calls getParams when it encodes the request body, so the JSON below is built then
        // from the captured arguments, not when this method returns.
        RequestQueue mRequestQueue = MyVolley.getRequestQueue();
        StringRequest myReq = new StringRequest(Request.Method.POST, URL + path,
                successListener,
                errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Sends type "1" with the token and a fixed sign field. A null token is dropped,
                // because JSONObject.put with a null value removes the key.
                String body = getContentBody("type", "1", "token", token, "sign", "YOUR_SIGN");
                map.put("param", body);
                return map;
            }
        };
        // With caching off, each call reaches the server instead of reusing a stored reply. Every
        // endpoint here does the same.
        myReq.setShouldCache(false);
        mRequestQueue.add(myReq);
    }

    /**
     * 检查app版本
     */
    public static void checkversion(String token, String appflag, String appversion, Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        String path = "/checkversion";

        RequestQueue mRequestQueue = MyVolley.getRequestQueue();
        StringRequest myReq = new StringRequest(Request.Method.POST, URL + path,
                successListener,
                errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String body = getContentBody("appflag", appflag, "appversion", appversion, "token", token);
                map.put("param", body);
                return map;
            }
        };
        myReq.setShouldCache(false);
        mRequestQueue.add(myReq);
    }

    public static void getMobileStatus(String token, String deviceConfigure, Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        String path = "/checkstatus";
        RequestQueue mRequestQueue = MyVolley.getRequestQueue();
        StringRequest myReq = new StringRequest(Request.Method.POST, URL + path,
                successListener,
                errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The configuration string must parse as a JSON object; the token and general
                // fields are added to it before encoding.
                return buildJsonByToken(token, deviceConfigure);
            }
        };
        myReq.setShouldCache(false);
        mRequestQueue.add(myReq);
    }

    public static void checkConfigure(String token, String configure, Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        String path = "/checkcomponent";
        RequestQueue mRequestQueue = MyVolley.getRequestQueue();
        StringRequest myReq = new StringRequest(Request.Method.POST, URL + path,
                successListener,
                errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return buildJsonByToken(token, configure);
            }
        };
        myReq.setShouldCache(false);
        mRequestQueue.add(myReq);

    }

    public static void checkPerformance(String devicemode, String temperature, String token, String configure, Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        String path = "/checkperformance";
        RequestQueue mRequestQueue = MyVolley.getRequestQueue();
        StringRequest myReq = new StringRequest(Request.Method.POST, URL + path,
                successListener,
                errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Adds token, temperature and the model, under the key "devicemodel", to the
                // parsed configuration.
                return buildJson(devicemode, temperature, token, configure);
            }
        };
        myReq.setShouldCache(false);
        mRequestQueue.add(myReq);
    }


    public static void checkOrderinfo(String miid, String token, String wlanmac, String cpuid, String sn, String imei, String devicemode, Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        String path = "/checkorderinfo";

        RequestQueue mRequestQueue = MyVolley.getRequestQueue();
        StringRequest myReq = new StringRequest(Request.Method.POST, URL + path,
                successListener,
                errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Device identifiers go out as flat string fields. The model is sent under
                // "devicemodel", the same key checkPerformance uses.
                String body = getContentBody("miid", miid, "token", token, "wlanmac",
                        wlanmac, "cpuid", cpuid, "sn", sn, "imei", imei, "devicemodel",
                        devicemode);
                map.put("param", body);
                return map;
            }

        };
        myReq.setShouldCache(false);
        mRequestQueue.add(myReq);
    }


    /**
     * @Description: 获取部件详细配置
     */
    public static void getDetailConfig(final String token, final String configure, Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        String path = "/querydetailconf";
        RequestQueue mRequestQueue = MyVolley.getRequestQueue();
        StringRequest myReq = new StringRequest(Request.Method.POST, URL + path,
                successListener,
                errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return buildJsonByToken(token, configure);
            }
        };
        myReq.setShouldCache(false);
        mRequestQueue.add(myReq);
    }

    /**
     * @Description: 获取市场信息
     */
    public static void querymarketpos(String token, String pos_x, String pos_y, String resolution, String dpi, Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        String path = "/querymarketpos";

        RequestQueue mRequestQueue = MyVolley.getRequestQueue();
        StringRequest myReq = new StringRequest(Request.Method.POST, URL + path,
                successListener,
                errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Position, resolution and dpi are sent as the strings given, with the coordinates
                // under the keys xpos and ypos.
                String body = getContentBody("token", token, "xpos", pos_x, "ypos", pos_y, "resolution", resolution, "dpi", dpi);
                map.put("param", body);
                return map;
            }
        };
        myReq.setShouldCache(false);
        mRequestQueue.add(myReq);
    }

    /**
     * @Description: 提交举报信息
     */
    public static void report(String token, String clientsiteid, String reportType, String storename,
                              String storeaddress, String storecontact, String username, String userphone,
                              Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        String path = "/postreport";

        RequestQueue mRequestQueue = MyVolley.getRequestQueue();
        StringRequest myReq = new StringRequest(Request.Method.POST, URL + path,
                successListener,
                errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                // Each name is followed directly by its value. The argument count must stay even,
                // because getContentBody reads value[i + 1] for every even i.
                String body = getContentBody("token", token,
                        "clientsiteid", clientsiteid,
                        "reportType", reportType,
                        "storename", storename,
                        "storeaddress", storeaddress,
                        "storecontact", storecontact,
                        "username", username,
                        "userphone", userphone
                );

                map.put("param", body);
                return map;
            }
        };
        myReq.setShouldCache(false);
        mRequestQueue.add(myReq);
    }

    public static void querySessioninfo(String clientid, String operatorinfo, String sessionid, Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        String path = "/verifysessioninfo";

        RequestQueue mRequestQueue = MyVolley.getRequestQueue();
        StringRequest myReq = new StringRequest(Request.Method.POST, URL + path,
                successListener,
                errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Uses the variant without general fields, so only these three keys are sent; the
                // clientid argument goes out as "channelid".
                String body = getContentBodyWithoutGeneralParam("sessionid", sessionid,
                        "channelid", clientid, "operatorinfo", operatorinfo
                );
                map.put("param", body);
                return map;
            }
        };
        myReq.setShouldCache(false);
        mRequestQueue.add(myReq);
    }

    public static void submitverifyresultinfo(String sessionId, String imei, String cpuid, String wlanmac, Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        String path = "/submitverifyresultinfo";

        RequestQueue mRequestQueue = MyVolley.getRequestQueue();
        StringRequest myReq = new StringRequest(Request.Method.POST, URL + path,
                successListener,
                errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Unlike querySessioninfo, this body also gets the general fields from SysUtils.
                String body = getContentBody("sessionid", sessionId,
                        "imei", imei,
                        "cpuid", cpuid,
                        "wlanmac", wlanmac
                );
                map.put("param", body);
                return map;
            }
        };
        myReq.setShouldCache(false);
        mRequestQueue.add(myReq);
    }

    /**
     * Builds the body from alternating key/value arguments: ("token", "t1", "type", "1") gives
     * {"token":"t1","type":"1"} plus the general fields, which is then serialized and
     * Base64-encoded. A JSONException, for example from a null key, ends the loop at that pair and
     * skips the general fields, but whatever was added so far is still encoded and returned.
     * getBytes uses the platform charset, which is UTF-8 on Android. Base64.DEFAULT breaks long
     * output into lines and ends it with a newline.
     */
    public static String getContentBody(String... value) {
        if (value == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        String content = null;
        try {
            int len = value.length;
            for (int i = 0; i < len; i += 2) {
                jsonObject.put(value[i], value[i + 1]);
            }
            SysUtils.addGeneralParam(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i(TAG, "jsonObject:" + jsonObject.toString());
        content = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.DEFAULT);
        return content;
    }

    /**
     * Same pair encoding as getContentBody, but without the SysUtils general fields and without
     * logging the JSON, so the result holds only the given keys.
     */
    public static String getContentBodyWithoutGeneralParam(String... value) {

        if (value == null) {
            return null;
        }
        LogUtils.i(TAG, "********************");
        JSONObject jsonObject = new JSONObject();
        String content = null;
        try {
            int len = value.length;
            for (int i = 0; i < len; i += 2) {
                jsonObject.put(value[i], value[i + 1]);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        content = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.DEFAULT);
        return content;
    }


    /**
     * Parses deviceConfigure as a JSON object, then adds the token and the general fields. For
     * {"cpu":"x"} and token "t" it encodes {"cpu":"x","token":"t"} plus those fields, and returns
     * it as the single "param" entry of the form map.
     */
    private static Map<String, String> buildJsonByToken(String token, String deviceConfigure) {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(deviceConfigure);
            jsonObject.put("token", token);
            SysUtils.addGeneralParam(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i(TAG, "jsonObject:" + jsonObject);
        String content = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.DEFAULT);
        map.put("param", content);
        return map;
    }

    /**
     * Works like buildJsonByToken but sets two more keys. A key already present in the
     * configuration, such as token, is overwritten by the value set here.
     */
    private static Map<String, String> buildJson(String devicemode, String temperature, String token, String deviceConfigure) {
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(deviceConfigure);
            jsonObject.put("token", token);
            jsonObject.put("temperature", temperature);
            jsonObject.put("devicemodel", devicemode);
            SysUtils.addGeneralParam(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.i(TAG, "jsonObject:" + jsonObject);
        String content = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.DEFAULT);
        map.put("param", content);

        return map;
    }

    public static native String check(String content, String sign);

    /**
     * Runs the post synchronously on a new DefaultHttpClient, so it blocks the calling thread and
     * must not run on Android's main thread, where network access throws
     * NetworkOnMainThreadException. It returns the body decoded as UTF-8 only for status 200. Any
     * other status, or an I/O error, gives an empty string, so an empty result covers both
     * failures and empty replies.
     */
    public static String callBack(HttpPost httpPost) {
        String strResult = "";
        try {
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
            if (200 == httpResponse.getStatusLine().getStatusCode()) {
                strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strResult;
    }

}
