package com.miui.barcodescanner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.xiaomi.antifake3.R;
import com.zxing.camera.CameraManager;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it.
 */
public final class ViewfinderView extends View {
    private final Paint paint;
    private final int maskColor;
    private Bitmap mFramingRectBmp;
    private FramingRectLayoutDefinedListener mListener;

    /**
     * The constructor for the ViewfinderView.
     * 
     * @param context
     *            The Context.
     * @param attrs
     *            The AttributeSet.
     */
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
        paint = new Paint();    
        maskColor = getResources().getColor(R.color.viewfinder_mask);
        mFramingRectBmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.framing_rect);
	}

	public void setFramingRectLayoutDefinedListener(FramingRectLayoutDefinedListener listener) {
	    mListener = listener;
	}

	/**
	 * Draw the View. The frame will only be drawn if the CameraManager
	 * provides a framing rect.
	 * 
	 * @param canvas
	 *            The Canvas to be drawn into.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = CameraManager.get().getFramingRect();
		// No framing rect yet means nothing is drawn, not even the mask, and the listener is not
		// called.
		if (frame == null) {
			return;
		}
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		// Draw the exterior (i.e. outside the framing rect) darkened
		paint.setColor(maskColor);
        // The four bands tile everything outside the frame. Right and bottom count as inside the
        // frame, hence the +1. For frame (100,200,400,500) on 720x1280 the bands are y 0..200, x
        // 0..100 and 401..720 over y 200..501, and y 501..1280.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
                paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

		// The dimension is truncated to whole pixels.
		int frameWidth = (int) getResources().getDimension(R.dimen.framingRectCornerPatternWidth); 
        // The border is grown outward so its corners sit outside the clear area. With a width of
        // 10 and the frame above, this gives (90,190,410,510).
        Rect rectDefined = new Rect(frame.left - frameWidth, frame.top - frameWidth,
                frame.right + frameWidth, frame.bottom + frameWidth);
        // This needs framing_rect to be a nine-patch drawable so that the bitmap carries a chunk.
        NinePatch framingRect = new NinePatch(mFramingRectBmp,
                mFramingRectBmp.getNinePatchChunk(), null);
        framingRect.draw(canvas, rectDefined);

		// This runs on every draw, so the listener gets the same rect repeatedly. A listener that
		// invalidates this view would keep it redrawing.
		if (mListener != null) {
		    mListener.onFramingRectLayoutDefined(rectDefined);
		}
	}

	/**
	 * This only schedules onDraw, which reads the framing rect again.
	 */
	public void drawViewfinder() {
		invalidate();
	}

    public interface FramingRectLayoutDefinedListener {
        public void onFramingRectLayoutDefined(Rect rectDefined);
    }
}
