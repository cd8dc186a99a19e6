/*
 * Draws a bottom bar with two number texts and a start button, and slides it in and out. Callers
 * fill the texts with setCheckedNumber and setNumberCopycat and hear start clicks through an
 * optional OnStartCheckClickListener. A hide makes the button unclickable at its start. After a
 * delay read from a string resource, it tells the optional OnAnimationFinishedListener. A show
 * makes the button clickable and tells the listener at its end. Unlike the checking bar, a show
 * does not change visibility and a hide resets nothing.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.antifake.utils.LogUtils;
import com.xiaomi.antifake3.R;

public class MainBottomPreCheckView extends FrameLayout implements
        View.OnClickListener {
    private OnStartCheckClickListener mOnStartCheckClickListener;
    private Context mContext;
    private TextView mNumberCheck;
    private TextView mNumberCopycat;
    private Button mStartCheck;
    private OnAnimationFinishedListener mAnimationFinished;
    protected static final String TAG = "MainBottomPreCheckView";
    /**
     * Runs on the thread that created the view and only posts mDelayedRunnable; handleMessage does
     * nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {};
    };
    /**
     * Looks up the listener when it runs, so a change made during the delay takes effect.
     */
    private Runnable mDelayedRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAnimationFinished != null) {
                mAnimationFinished.onHideAnimationEnd();
            }
        }
    };

    public MainBottomPreCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public MainBottomPreCheckView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Inflated without a root and added with addView, so the layout's root takes FrameLayout
        // default params.
        View rootView = mInflater.inflate(
                R.layout.merge_main_bottom_pre_check, null);
        mNumberCheck = (TextView) rootView.findViewById(R.id.tv_number_check);
        mNumberCopycat = (TextView) rootView.findViewById(R.id.tv_number_copycat);
        mStartCheck = (Button) rootView.findViewById(R.id.bt_start_check);
        mStartCheck.setOnClickListener(this);
        addView(rootView);

    }

    public interface OnStartCheckClickListener {
        public void onStartCheckClick();
    }

    public void setOnStartCheckListener(
            OnStartCheckClickListener onStartCheckClickListener) {
        mOnStartCheckClickListener = onStartCheckClickListener;
    }

    /**
     * Writes the text exactly as given, so any number formatting is up to the caller.
     */
    public void setCheckedNumber(String number) {
        mNumberCheck.setText(number);
    }

    public void setNumberCopycat(String number) {
        mNumberCopycat.setText(number);
    }

    @Override
    public void onClick(View view) {
        // Start clicks made while no listener is set are dropped.
        switch (view.getId()) {
        case R.id.bt_start_check:
            if (mOnStartCheckClickListener != null) {
                mOnStartCheckClickListener.onStartCheckClick();
            }

            break;

        default:
            break;
        }

    }

    /**
     * A separate type from the interface of the same name in MainBottomCheckingView, so a listener
     * for both bars must implement each one.
     */
    public interface OnAnimationFinishedListener{
        public void onShowAnimationEnd();
        public void onHideAnimationEnd();
    }

    public void setOnAnimationFinishedListener(OnAnimationFinishedListener listener){
        mAnimationFinished = listener;
    }

    public void startHideAnimation() {

        Animation dockAnim = AnimationUtils.loadAnimation(mContext, R.anim.dockbar_hide);

        dockAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                LogUtils.i("MainActivity", "pre check hide--start--");
                // Start clicks are blocked from the first frame of the slide-out until the next
                // show ends.
                mStartCheck.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtils.i("MainActivity", "pre check hide--end--");
                // Parses the resource text as milliseconds, and a non-numeric value throws
                // NumberFormatException. Each hide posts its own callback, so two quick hides
                // notify twice.
                mHandler.postDelayed(mDelayedRunnable, Long.parseLong(mContext.getString(R.string.bottom_animation_interval_time)));
            }
        });
        // Keeps the bar at its final, slid-out place after the animation ends.
        dockAnim.setFillAfter(true);
        startAnimation(dockAnim);

    }

    public void startShowAnimation() {
        // Does not change visibility, so the slide-in is seen only if the view is already visible.
        Animation dockAnimShow = AnimationUtils.loadAnimation(mContext, R.anim.dockbar_show);
        dockAnimShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogUtils.i("MainActivity", "pre check show--start--");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtils.i("MainActivity", "pre check show--end--");
                // The button becomes clickable only once the slide-in is complete.
                mStartCheck.setClickable(true);
                if (mAnimationFinished != null) {
                    mAnimationFinished.onShowAnimationEnd();
                }
            }
        });
        dockAnimShow.setFillAfter(true);
        startAnimation(dockAnimShow);

    }
}
