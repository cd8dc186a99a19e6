package com.obmedor.libantutu;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.obmedor.ABenchMark.JNILIB;
import com.obmedor.ABenchMark.a;
import com.obmedor.Utility.d;

public class ObmedorLib {

    //====================================
    // API
    //====================================
    private static final ObmedorLib mInstance = new ObmedorLib() ;
    private final String sdkVersion = "1000000";

    public static ObmedorLib getInstance(){
        return mInstance ;
    }

    Context _context = null ;

    public void init( Activity activity ){
        try {
            _context = activity.getApplicationContext() ;
            JNILIB.InitPaths( activity.getFilesDir().getAbsolutePath() );
            try {
                final DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                d.a("" + dm.widthPixels + " x " + dm.heightPixels );
                d.b("" + dm.densityDpi );
            } catch(Exception ex) {
            }

            d.a(activity);

        } catch (Exception ex){}
    }

    public void setBackgroundColor( int r, int g, int b ){
        try {
            JNILIB.setColor( r, g, b );
        } catch (Exception ex) {}
    }

    public void setOnFinishListener( ObmedorResultListener listener ){
        mListener = listener ;
    }

    public void startGetDeviceInfo(){
        if( mThread == null ) {
            mThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    String result = "";
                    try {
                        result = a.a(_context, sdkVersion) + "}";
                    } catch (Exception ex) {
                    }
                    mListener.onFinish(result);
                    mThread = null;
                }
            };
            mThread.start();
        }
    }

    public void startRequest(){
        try {
            if( mThread == null ){
                mThread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        String result = "";
                        try {
                            result = JNILIB.getDeviceData2(a.a(_context, sdkVersion));
                        } catch (Exception ex) {
                        }
                        mListener.onFinish(result);
                        mThread = null;
                    }
                };
                mThread.start();
            }
        } catch (Exception ex){}
    }

    //====================================
    // global var
    //====================================
    ObmedorResultListener mListener = null ;

    volatile Thread mThread = null ;
}
