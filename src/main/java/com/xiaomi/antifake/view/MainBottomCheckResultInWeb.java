/*
 * Bottom panel with a check-again button that forwards clicks to a registered listener. The panel
 * slides in or out with the dock animations. A second, optional listener hears when each slide
 * ends. The button is disabled while the panel hides and re-enabled only once a show finishes.
 */
package com.xiaomi.antifake.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;

import com.xiaomi.antifake.utils.LogUtils;
import com.xiaomi.antifake3.R;

public class MainBottomCheckResultInWeb extends FrameLayout implements View.OnClickListener {
    protected static final String TAG = "MainBottomCheckResultInWeb";

    private Button mStartCheck;
    private Context mContext;

    private OnCheckAgainClickListener mOnCheckAgainClickListener;
    /**
     * Told when a show or hide animation ends; it may stay null, and both callbacks check for
     * that.
     */
    private OnAnimationFinishedListener mAnimationFinished;

    public MainBottomCheckResultInWeb(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public MainBottomCheckResultInWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        // Inflates with no parent and then adds the root as this frame's child, so the button can
        // be looked up before the view is attached.
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        View rootView = mLayoutInflater.inflate(R.layout.merge_main_bottom_check_result_not_xiaomi, null);

        mStartCheck = (Button)rootView.findViewById(R.id.bt_check_again);
        mStartCheck.setOnClickListener(this);
        addView(rootView);
    }

    public void setOnCheckAgainListener(OnCheckAgainClickListener listener) {
        mOnCheckAgainClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The id check keeps a click from any other view from starting a new check.
        if(v.getId() == R.id.bt_check_again && mOnCheckAgainClickListener != null) {
            mOnCheckAgainClickListener.onCheckAgainClick();
        }
    }

    public interface OnCheckAgainClickListener {
        void onCheckAgainClick();
    }

    public void setOnAnimationFinishedListener(OnAnimationFinishedListener listener) {
        this.mAnimationFinished = listener;
    }

    public interface OnAnimationFinishedListener {
        void onShowAnimationEnd();
        void onHideAnimationEnd();
    }

    /**
     * animation
     */
    public void startHideAnimation() {
        // A fresh animation is loaded on each call, so the listener belongs to this run only.
        Animation dockAnim = AnimationUtils.loadAnimation(mContext, R.anim.dockbar_hide);
        dockAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Disabling at the start stops a click during or after the slide-out from
                // restarting a check; only the show animation turns it back on.
                mStartCheck.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtils.i(TAG, "hide--onAnimationEnd--");
                if(mAnimationFinished != null) {
                    // Called as soon as the slide-out ends, with no delay, unlike the other two
                    // bottom panels.
                    mAnimationFinished.onHideAnimationEnd();
                }
            }
        });
        // Fill-after holds the panel at the end position of the hide; its visibility is left
        // unchanged.
        dockAnim.setFillAfter(true);
        startAnimation(dockAnim);
    }

    public void startShowAnimation() {
        // Set visible first so the slide-in can be drawn even if the panel was hidden before.
        setVisibility(View.VISIBLE);
        Animation dockAnimShow = AnimationUtils.loadAnimation(mContext, R.anim.dockbar_show);
        dockAnimShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtils.i(TAG, "show--onAnimationEnd--");
                // Clicks come back only once the panel is fully in place.
                mStartCheck.setClickable(true);
                if(mAnimationFinished != null) {
                    mAnimationFinished.onShowAnimationEnd();
                }
            }
        });
        dockAnimShow.setFillAfter(true);
        startAnimation(dockAnimShow);
    }
}
