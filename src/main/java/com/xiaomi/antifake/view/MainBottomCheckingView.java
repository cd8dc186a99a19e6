/*
 * Draws a bottom bar that tracks three checking stages, each with an icon and a label, joined by
 * two direction indicators, plus a cancel button. Callers paint progress with finish(step,
 * success) and clear it with resetState. They slide the bar in and out with startShowAnimation and
 * startHideAnimation. The cancel button becomes unclickable when a hide starts and clickable again
 * when a show ends, and cancel clicks go to an optional OnCancelCheckClickListener. When a hide
 * ends the stages are reset, and after a delay read from a string resource the optional
 * OnAnimationFinishedListener gets onHideAnimationEnd; it gets onShowAnimationEnd as soon as a
 * show ends.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.antifake.utils.LogUtils;
import com.xiaomi.antifake3.R;

import java.util.ArrayList;
import java.util.List;

public class MainBottomCheckingView extends FrameLayout implements View.OnClickListener{
    protected static final String TAG = "MainBottomCheckingView";
    private Context mContext;
    private ImageView mHardwareCompare;
    private ImageView mDirecFirst;
    private ImageView mPerformanceCompare;
    private ImageView mDirecSecond;
    private ImageView mOrderCheck;
    private Button mCancelCheck;
    private List<ImageView> mButtons = new ArrayList<ImageView>();
    private OnAnimationFinishedListener mAnimationFinished;
    /**
     * Built with no Looper argument, so it runs on the thread that created the view. In this class
     * its only job is to post mDelayedRunnable, and handleMessage does nothing.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

        };
    };
    /**
     * Reads mAnimationFinished when it runs rather than when it is posted, so a listener set or
     * cleared during the delay is the one that is told.
     */
    private Runnable mDelayedRunnable = new Runnable() {

        @Override
        public void run() {
            if (mAnimationFinished != null) {
                mAnimationFinished.onHideAnimationEnd();
            }
        }
    };
    private TextView mTvHardwareCompare;
    private TextView mTvPerformanceCompare;
    private TextView mTvOrderCheck;

    /**
     * Both constructors store the context and call init, so the child layout exists whether the
     * view comes from XML or from code.
     */
    public MainBottomCheckingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public MainBottomCheckingView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Inflated with a null root and then added by addView, so the layout's own root gets
        // FrameLayout default layout params instead of those in its XML.
        View rootView = mInflater.inflate(R.layout.merge_main_bottom_checking,
                null);
        mHardwareCompare = (ImageView) rootView.findViewById(R.id.iv_hardware_compare);
        mDirecFirst = (ImageView) rootView.findViewById(R.id.iv_direction_first);
        mPerformanceCompare = (ImageView) rootView.findViewById(R.id.iv_performance_compare);
        mDirecSecond = (ImageView) rootView.findViewById(R.id.iv_direction_second);
        mOrderCheck = (ImageView) rootView.findViewById(R.id.iv_order_check);
        mCancelCheck = (Button) rootView.findViewById(R.id.bt_cancel_check);
        // Cancel clicks go to this view's onClick, which passes them on to the listener.
        mCancelCheck.setOnClickListener(this);
        mTvHardwareCompare = (TextView) rootView.findViewById(R.id.tv_hardware_compare);
        mTvPerformanceCompare = (TextView) rootView.findViewById(R.id.tv_performance_compare);
        mTvOrderCheck = (TextView) rootView.findViewById(R.id.tv_order_check);
        // Holds the three stage icons in stage order 1, 2, 3.
        mButtons.add(mHardwareCompare);
        mButtons.add(mPerformanceCompare);
        mButtons.add(mOrderCheck);
        addView(rootView);
    }


    /**
     * @param step 从0开始到3，认为1,2,3是三个步骤
     * @param success 真或者假，认为成功和失败，或者true 和false
     */
    public void finish(int step, boolean success) {
        // Values 0 to 3 pass this check, but 0 matches no case and falls to default, so only 1, 2
        // and 3 change anything; any other value returns with no change. Each case sets all three
        // icons and labels, so their look depends only on the last call, while the two indicators
        // are set only by steps 1 and 2.
        if (step < 0 || step > 3) {
            return;
        }
        switch (step) {
            // Step 1: success paints stage 1 blue and selects the first indicator, while failure
            // paints it red and clears both indicators. Stages 2 and 3 stay gray either way.
            case 1:
                if (success) {
                    mHardwareCompare.setImageResource(R.drawable.icon_bluey_hard_compare);
                    mPerformanceCompare.setImageResource(R.drawable.icon_gray_performance_compare);
                    mOrderCheck.setImageResource(R.drawable.icon_gray_order_verify);
                    mTvHardwareCompare.setTextColor(mContext.getResources().getColor(R.color.bule));
                    mTvPerformanceCompare.setTextColor(mContext.getResources().getColor(R.color.grey));
                    mTvOrderCheck.setTextColor(mContext.getResources().getColor(R.color.grey));
                    mDirecFirst.setSelected(true);
                    mDirecSecond.setSelected(false);
                } else {
                    mHardwareCompare.setImageResource(R.drawable.icon_redy_hard_compare);
                    mPerformanceCompare.setImageResource(R.drawable.icon_gray_performance_compare);
                    mOrderCheck.setImageResource(R.drawable.icon_gray_order_verify);
                    mTvHardwareCompare.setTextColor(mContext.getResources().getColor(R.color.red));
                    mTvPerformanceCompare.setTextColor(mContext.getResources().getColor(R.color.grey));
                    mTvOrderCheck.setTextColor(mContext.getResources().getColor(R.color.grey));
                    mDirecFirst.setSelected(false);
                    mDirecSecond.setSelected(false);
                }
                break;

            // Step 2 shows stage 1 as passed. Success paints stage 2 blue and selects both
            // indicators. Failure paints it red, keeps the first indicator selected and clears the
            // second. Stage 3 stays gray.
            case 2:
                if (success) {
                    mHardwareCompare.setImageResource(R.drawable.icon_bluey_hard_compare);
                    mPerformanceCompare.setImageResource(R.drawable.icon_blue_performance_compare);
                    mOrderCheck.setImageResource(R.drawable.icon_gray_order_verify);
                    mTvHardwareCompare.setTextColor(mContext.getResources().getColor(R.color.bule));
                    mTvPerformanceCompare.setTextColor(mContext.getResources().getColor(R.color.bule));
                    mTvOrderCheck.setTextColor(mContext.getResources().getColor(R.color.grey));
                    mDirecFirst.setSelected(true);
                    mDirecSecond.setSelected(true);
                } else {
                    mHardwareCompare.setImageResource(R.drawable.icon_bluey_hard_compare);
                    mPerformanceCompare.setImageResource(R.drawable.icon_red_performance_compare);
                    mOrderCheck.setImageResource(R.drawable.icon_gray_order_verify);
                    mTvHardwareCompare.setTextColor(mContext.getResources().getColor(R.color.bule));
                    mTvPerformanceCompare.setTextColor(mContext.getResources().getColor(R.color.red));
                    mTvOrderCheck.setTextColor(mContext.getResources().getColor(R.color.grey));
                    mDirecFirst.setSelected(true);
                    mDirecSecond.setSelected(false);
                }
                break;

            // Step 3 paints stages 1 and 2 blue and stage 3 blue or red. The indicators are not
            // touched here, so they keep what the last step 1 or 2 call set: finish(2, true) then
            // finish(3, false) leaves both selected.
            case 3:
                if (success) {
                    mHardwareCompare.setImageResource(R.drawable.icon_bluey_hard_compare);
                    mPerformanceCompare.setImageResource(R.drawable.icon_blue_performance_compare);
                    mOrderCheck.setImageResource(R.drawable.icon_blue_order_verify);
                    mTvHardwareCompare.setTextColor(mContext.getResources().getColor(R.color.bule));
                    mTvPerformanceCompare.setTextColor(mContext.getResources().getColor(R.color.bule));
                    mTvOrderCheck.setTextColor(mContext.getResources().getColor(R.color.bule));
                } else {
                    mHardwareCompare.setImageResource(R.drawable.icon_bluey_hard_compare);
                    mPerformanceCompare.setImageResource(R.drawable.icon_blue_performance_compare);
                    mOrderCheck.setImageResource(R.drawable.icon_red_order_verify);
                    mTvHardwareCompare.setTextColor(mContext.getResources().getColor(R.color.bule));
                    mTvPerformanceCompare.setTextColor(mContext.getResources().getColor(R.color.bule));
                    mTvOrderCheck.setTextColor(mContext.getResources().getColor(R.color.red));
                }
                break;

            // Only step 0 reaches this branch.
            default:
                break;
        }
    }

    /**
     * 复位
     */
    public void resetState() {
        // Grays every icon and label and clears both indicators. The hide animation calls this at
        // its end, so the next show starts from a neutral bar.
        mHardwareCompare.setImageResource(R.drawable.icon_gray_hard_compare);
        mPerformanceCompare.setImageResource(R.drawable.icon_gray_performance_compare);
        mOrderCheck.setImageResource(R.drawable.icon_gray_order_verify);

        mDirecFirst.setSelected(false);
        mDirecSecond.setSelected(false);

        mTvHardwareCompare.setTextColor(mContext.getResources().getColor(R.color.grey));
        mTvPerformanceCompare.setTextColor(mContext.getResources().getColor(R.color.grey));
        mTvOrderCheck.setTextColor(mContext.getResources().getColor(R.color.grey));
    }

    /**
     * Holds one listener, and a new call replaces the old one. Null makes cancel clicks reach no
     * one.
     */
    public void setOnCancelCheckListener(OnCancelCheckClickListener onCancelCheckClickListener) {
        mCancelCheckClickListener = onCancelCheckClickListener;
    }

    private OnCancelCheckClickListener mCancelCheckClickListener;

    @Override
    public void onClick(View view) {
        // Only the cancel button is registered with this listener in init; any other id falls to
        // default and does nothing.
        switch (view.getId()) {
        case R.id.bt_cancel_check:
            if (mCancelCheckClickListener != null) {
                mCancelCheckClickListener.onCancelCheckClick();
            }

            break;

        default:
            break;
        }

    }

    /**
     * Told each time the cancel button is clicked.
     */
    public interface OnCancelCheckClickListener {
        public void onCancelCheckClick();
    }

    /**
     * Told right after the show animation ends, and after an extra delay once the hide animation
     * ends.
     */
    public interface OnAnimationFinishedListener {
        public void onShowAnimationEnd();

        public void onHideAnimationEnd();
    }

    public void setOnAnimationFinishedListener(OnAnimationFinishedListener listener) {
        mAnimationFinished = listener;
    }

    /**
     * Slides the bar out with the dockbar_hide animation. Visibility is not changed; the view just
     * stays where the animation leaves it.
     */
    public void startHideAnimation() {

        Animation dockAnim = AnimationUtils.loadAnimation(mContext, R.anim.dockbar_hide);

        dockAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                LogUtils.i("MainActivity", "checking hide--start--");
                // Blocks cancel clicks from the first frame of the slide-out until the next show
                // ends.
                mCancelCheck.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs before the delayed callback is posted, so the listener always sees a reset
                // bar.
                resetState();
                LogUtils.i("MainActivity", "checking hide--end--");
                // The resource text is parsed as a whole number of milliseconds, and a text that
                // is not a valid long throws NumberFormatException here. Each hide posts its own
                // runnable, so two hides within the delay produce two onHideAnimationEnd calls.
                mHandler.postDelayed(mDelayedRunnable, Long.parseLong(mContext.getString(R.string.bottom_animation_interval_time)));
            }
        });
        // Keeps the final frame after the animation ends; without it the bar would jump back to
        // its resting place.
        dockAnim.setFillAfter(true);
        startAnimation(dockAnim);

    }

    public void startShowAnimation() {
        // Made visible first, so the slide-in is drawn even if the view was hidden earlier.
        setVisibility(View.VISIBLE);
        Animation dockAnimShow = AnimationUtils.loadAnimation(mContext, R.anim.dockbar_show);
        dockAnimShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogUtils.i("MainActivity", "checking show--start--");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtils.i("MainActivity", "checking show--end--");
                // Cancel becomes clickable only once the bar has fully slid in.
                mCancelCheck.setClickable(true);
                if (mAnimationFinished != null) {
                    mAnimationFinished.onShowAnimationEnd();
                }
            }
        });
        dockAnimShow.setFillAfter(true);
        startAnimation(dockAnimShow);

    }
}
