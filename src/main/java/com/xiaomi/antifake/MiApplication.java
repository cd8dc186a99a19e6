/*
 * Sets up process-wide state at app start: it keeps the application context in a static field for
 * getApplication, then sets up the shared Volley queue and system info.
 */
package com.xiaomi.antifake;

import android.app.Application;
import android.content.Context;

import com.xiaomi.antifake.utils.SysUtils;
import com.xiaomi.antifake.volley.toolbox.MyVolley;

/**
 * Application setup
 */
public class MiApplication extends Application {

    private static Context mAppContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = this;
        MyVolley.init(this);
        SysUtils.initSysInfo(getApplicationContext());
    }

    public static Context getApplication() {
        return mAppContext;
    }
}
