/*
 * Shows a result panel of a state text and a description, fading both in with a 100 ms stagger.
 * Rapid taps on the state text are counted, and a burst of five taps with gaps under 500 ms calls
 * an optional OnGenerateErweimaClickListener. hide and show only switch the two texts' visibility,
 * with no animation.
 */
package com.xiaomi.antifake.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.antifake3.R;

public class MainTopCheckResultInWeb extends FrameLayout implements
        View.OnClickListener {
    protected static final String TAG = "MainTopCheckResultInWeb";
    private Context mContext;
    private TextView mCheckState;
    private TextView mDesc;

    /**
     * Clears the tap count when the 500 ms reset message arrives. It runs on the thread that built
     * the view, the same thread that delivers clicks to onClick.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_RESET_COUNT:
                count = 0;

                break;

            default:
                break;
            }
        };
    };
    /**
     * Only used to find and cancel the pending reset on mHandler.
     */
    private static final int MSG_RESET_COUNT = 10;
    private int count = 0;
    /**
     * Number of taps needed. With 5, taps at 0, 400, 800, 1200 and 1600 ms fire the listener, but
     * a gap of 600 ms anywhere sets count back to 0 first.
     */
    private int limit = 5;
    private OnGenerateErweimaClickListener mListener;

    private Runnable mStateShow = new Runnable() {

        @Override
        public void run() {
            Animation anim = AnimationUtils.loadAnimation(mContext,
                    R.anim.check_result_text_show);
            anim.setFillAfter(true);
            mCheckState.startAnimation(anim);
        }
    };
    private Runnable mDescShow = new Runnable() {

        @Override
        public void run() {
            Animation anim = AnimationUtils.loadAnimation(mContext,
                    R.anim.check_result_text_show);
            anim.setFillAfter(true);
            mDesc.startAnimation(anim);
        }

    };

    public MainTopCheckResultInWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public MainTopCheckResultInWeb(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View rootView = mInflater.inflate(
                R.layout.merge_main_top_check_result_in_web, null);
        mCheckState = (TextView) rootView.findViewById(R.id.tv_check_state);
        mDesc = (TextView) rootView.findViewById(R.id.tv_desc);
        mCheckState.setOnClickListener(this);
        addView(rootView);

    }

    // Fires the listener after `limit` taps on the state text, each within 500 ms of the previous one
    public void onClick(View v) {
        // Taps are not counted while no listener is set.
        if (mListener != null && v.getId() == R.id.tv_check_state) {
            // Removing the pending reset restarts the 500 ms window from this tap.
            mHandler.removeMessages(MSG_RESET_COUNT);
            count++;
            if (count >= limit) {
                count = 0;
                mListener.onClick();
            }
            // Posted after every counted tap, including the one that fired, when count is already
            // 0.
            mHandler.sendEmptyMessageDelayed(MSG_RESET_COUNT, 500);
        }
    }

    public interface OnGenerateErweimaClickListener {
        public void onClick();
    }

    public void setListener(OnGenerateErweimaClickListener listener) {
        mListener = listener;
    }

    public void startShowAnimation() {
        show();

        // Even with zero delay, the state fade runs after the current message, and the description
        // follows 100 ms later.
        mHandler.postDelayed(mStateShow, 0L);
        mHandler.postDelayed(mDescShow, 100L);
    }

    public void hide() {
        mCheckState.setVisibility(View.INVISIBLE);
        mDesc.setVisibility(View.INVISIBLE);

    }

    public void show() {
        mCheckState.setVisibility(View.VISIBLE);
        mDesc.setVisibility(View.VISIBLE);

    }

}
