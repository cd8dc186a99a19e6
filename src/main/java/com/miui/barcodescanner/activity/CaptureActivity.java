package com.miui.barcodescanner.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.xiaomi.antifake.utils.LogUtils;
import com.xiaomi.antifake3.R;
import com.zxing.camera.CameraManager;

import java.io.IOException;

/**
 * Scans the camera preview within the viewfinder and finishes with the first
 * code read as the extra "result".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CaptureActivity";
    public static final String KEY_TYPE = "type";

    private final MultiFormatReader mReader = new MultiFormatReader();
    private boolean mHasSurface = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraManager.init(getApplication());
        setContentView(R.layout.bar_code_camera);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (mHasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CameraManager.get().stopPreview();
        CameraManager.get().closeDriver();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
            CameraManager.get().startPreview(this);
        } catch (IOException e) {
            LogUtils.e(TAG, "open camera failed: " + e);
            finish();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(
                    CameraManager.get().buildLuminanceSource(data))));
            LogUtils.i(TAG, "result:" + result.getText());
            CameraManager.get().stopPreview();
            Intent intent = new Intent();
            intent.putExtra("result", result.getText());
            setResult(0, intent);
            finish();
        } catch (ReaderException e) {
            // no code in this frame: keep scanning
        } finally {
            mReader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
    }
}
