package com.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.xiaomi.antifake3.R;

import java.io.IOException;

/**
 * Opens the camera on the preview surface and hands its frames to be decoded.
 * The preview fills the screen, so the framing rect is mapped from screen to
 * preview coordinates by scaling.
 */
public final class CameraManager {
    private static CameraManager sCameraManager;

    private final Context mContext;
    private Camera mCamera;
    private Rect mFramingRect;

    public static void init(Context context) {
        if (sCameraManager == null) {
            sCameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return sCameraManager;
    }

    private CameraManager(Context context) {
        mContext = context;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException(e);
            }
            if (mCamera == null) {
                throw new IOException("no camera");
            }
            mCamera.setPreviewDisplay(holder);
        }
    }

    public void closeDriver() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    public void startPreview(Camera.PreviewCallback callback) {
        mCamera.setPreviewCallback(callback);
        mCamera.startPreview();
    }

    public void stopPreview() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
        }
    }

    /** The scan window in screen coordinates, centred. */
    public Rect getFramingRect() {
        if (mFramingRect == null) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int size = Math.min(mContext.getResources().getDimensionPixelSize(R.dimen.framingRectWidth),
                    Math.min(dm.widthPixels, dm.heightPixels));
            int left = (dm.widthPixels - size) / 2;
            int top = (dm.heightPixels - size) / 2;
            mFramingRect = new Rect(left, top, left + size, top + size);
        }
        return mFramingRect;
    }

    /** The part of a preview frame within the framing rect. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data) {
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        Rect frame = getFramingRect();
        int left = frame.left * size.width / dm.widthPixels;
        int top = frame.top * size.height / dm.heightPixels;
        int width = frame.width() * size.width / dm.widthPixels;
        int height = frame.height() * size.height / dm.heightPixels;
        return new PlanarYUVLuminanceSource(data, size.width, size.height, left, top, width, height, false);
    }
}
