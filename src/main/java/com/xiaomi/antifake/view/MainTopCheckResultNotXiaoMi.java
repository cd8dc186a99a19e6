/*
 * Shows a result panel with a state text, a description and a container holding two text buttons
 * whose labels are set by callers. Clicks on the two buttons go to an optional
 * OnHelpAdultsOrDetailConfigClickListener. startShowAnimation makes everything visible and fades
 * in the container, description and state at 0, 100 and 200 ms. startHideAnimation fades them out
 * in the same order and leaves visibility as it was, while hide and show switch visibility at once
 * with no animation. All four methods also turn the buttons' clickability off or on at once, not
 * when a fade ends.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.antifake3.R;

public class MainTopCheckResultNotXiaoMi extends FrameLayout implements
        View.OnClickListener {
    protected static final String TAG = "MainTopCheckResultNotXiaoMi";
    private Context mContext;
    private TextView mCheckState;
    private LinearLayout mContainer;
    private TextView mDesc;
    private TextView mHelpAdults;
    private TextView mDetailConfig;
    private OnHelpAdultsOrDetailConfigClickListener mOnClickListener;
    /**
     * Runs on the thread that built the view and only posts the fade runnables; handleMessage does
     * nothing.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        };
    };
    /**
     * Each hide runnable fades one part out and keeps the faded look after the animation ends,
     * since the views themselves stay VISIBLE.
     */
    private Runnable mIconHide = new Runnable() {

        @Override
        public void run() {
            Animation anim = AnimationUtils.loadAnimation(mContext,
                    R.anim.check_result_text_hide);
            anim.setFillAfter(true);
            mContainer.startAnimation(anim);
        }
    };
    private Runnable mStateHide = new Runnable() {

        @Override
        public void run() {
            Animation anim = AnimationUtils.loadAnimation(mContext,
                    R.anim.check_result_text_hide);
            anim.setFillAfter(true);
            mCheckState.startAnimation(anim);
        }
    };
    private Runnable mDescHide = new Runnable() {

        @Override
        public void run() {
            Animation anim = AnimationUtils.loadAnimation(mContext,
                    R.anim.check_result_text_hide);
            anim.setFillAfter(true);
            mDesc.startAnimation(anim);
        }
    };
    /**
     * Each show runnable fades one part in. They are posted only after show has made the parts
     * visible, so the fade is drawn.
     */
    private Runnable mIconShow = new Runnable() {

        @Override
        public void run() {
            Animation anim = AnimationUtils.loadAnimation(mContext,
                    R.anim.check_result_text_show);
            anim.setFillAfter(true);
            mContainer.startAnimation(anim);
        }
    };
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


    public MainTopCheckResultNotXiaoMi(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public MainTopCheckResultNotXiaoMi(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Inflated without a root and added with addView, so the layout's root takes FrameLayout
        // default params.
        View rootView = mInflater.inflate(
                R.layout.merge_main_top_check_result_not_xiaomi, null);
        mCheckState = (TextView) rootView.findViewById(R.id.tv_check_state);
        mDesc = (TextView) rootView.findViewById(R.id.tv_desc);
        mContainer = (LinearLayout) rootView.findViewById(R.id.ll_container);
        mHelpAdults = (TextView) rootView.findViewById(R.id.tv_help_adults);
        mDetailConfig = (TextView) rootView.findViewById(R.id.tv_detail_config);
        mDetailConfig.setOnClickListener(this);
        mHelpAdults.setOnClickListener(this);
        addView(rootView);

    }

    /**
     * Hides without animation and blocks both buttons at the same time.
     */
    public void hide() {
        mCheckState.setVisibility(View.INVISIBLE);
        mDesc.setVisibility(View.INVISIBLE);
        mContainer.setVisibility(View.INVISIBLE);
        mDetailConfig.setClickable(false);
        mHelpAdults.setClickable(false);
    }

    public void show() {
        mCheckState.setVisibility(View.VISIBLE);
        mDesc.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.VISIBLE);
        mDetailConfig.setClickable(true);
        mHelpAdults.setClickable(true);
    }

    public void setCheckState(String checkState) {
        mCheckState.setText(checkState);
    }

    /**
     * Writes the given text into the description view.
     */
    public void setUpdateTime(String updateTime) {
        mDesc.setText(updateTime);
    }

    /**
     * Labels the tv_help_adults button, whose clicks reach onHelpAdultsClick.
     */
    public void setLeftButtonName(String name) {
        mHelpAdults.setText(name);
    }

    /**
     * Labels the tv_detail_config button, whose clicks reach onDetailConfigClick.
     */
    public void setRightButtonName(String name) {
        mDetailConfig.setText(name);
    }

    public interface OnHelpAdultsOrDetailConfigClickListener {
        public void onHelpAdultsClick();

        public void onDetailConfigClick();
    }

    public void setOnHelpAdultsOrDetailConfigClickListener(
            OnHelpAdultsOrDetailConfigClickListener onclickListener) {
        // Replaces any earlier listener, and null makes both buttons do nothing.
        mOnClickListener = onclickListener;

    }

    public void onClick(View v) {
        // With no listener set, clicks are dropped. Ids other than the two buttons match no case.
        if (mOnClickListener != null) {
            switch (v.getId()) {
            case R.id.tv_help_adults:
                mOnClickListener.onHelpAdultsClick();
                break;
            case R.id.tv_detail_config:
                mOnClickListener.onDetailConfigClick();
                break;
            }
        }
    }

    /**
     * The container fades first, then the description at 100 ms, then the state at 200 ms. Buttons
     * are blocked at once, before any fade runs.
     */
    public void startHideAnimation() {
        mHandler.postDelayed(mIconHide, 0L);
        mHandler.postDelayed(mDescHide, 100L);
        mHandler.postDelayed(mStateHide, 200L);
        mDetailConfig.setClickable(false);
        mHelpAdults.setClickable(false);
    }

    /**
     * show runs first so the fades are drawn on visible views. Buttons become clickable at once,
     * while the fades are still running.
     */
    public void startShowAnimation() {
        show();
        mHandler.postDelayed(mIconShow, 0L);
        mHandler.postDelayed(mDescShow, 100L);
        mHandler.postDelayed(mStateShow, 200L);
        mDetailConfig.setClickable(true);
        mHelpAdults.setClickable(true);
    }
}
