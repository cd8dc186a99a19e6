/*
 * Cross-fades this layout's background between two image views when the check status changes, and
 * plays scale and flash animations on icon and arc views. onFinishInflate must run before
 * toggleBackgroundDrawable, because it binds the two views that the toggle swaps between. Each
 * toggle picks the fully opaque view to fade out and gives the other view the colour for the new
 * status. It then runs a one-second alpha animation over both views.
 */
package com.xiaomi.antifake.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.antifake.MainActivity;
import com.xiaomi.antifake3.R;

public class AnimationContentView extends RelativeLayout {
    private ImageView mCircleView;
    private ImageView mIconView;
    private ImageView mArcFlashView;

    /**
     * Last status passed to toggleBackgroundDrawable; it starts at 0, so a first toggle with 0
     * returns without doing anything.
     */
    private int mAnimationStatus = 0;

    private Animation mIconScallLargeAnimation;
    private Animation mIconScallSmallAnimation;
    private Animation mArcFlashAnimation;
    private ImageView mBackgroundView;
    private ImageView mForegroundView;
    /**
     * These two fields name the views to fade in and out on the next cross-fade; onFinishInflate
     * seeds them as background and foreground, and each toggle reassigns them.
     */
    private ImageView mToVisiableView;
    private ImageView mToGoneView;


    public AnimationContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AnimationContentView(Context context) {
        this(context,null);
    }

    public AnimationContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only once inflation has finished, so they are bound here rather than
        // in a constructor; the toggle dereferences both.
        mBackgroundView = (ImageView)findViewById(R.id.backgroundView);
        mForegroundView = (ImageView)findViewById(R.id.foregroundView);
        mToVisiableView = mBackgroundView;
        mToGoneView = mForegroundView;
    }

    public void toggleBackgroundDrawable(int newStatus) {
        // A repeated status returns early so the same cross-fade does not restart; a new one is
        // recorded before the views are swapped.
        if(mAnimationStatus != newStatus) {
            mAnimationStatus = newStatus;
        } else {
            return;
        }


        // the fully visible view fades out, the other one fades in with the new background
        if(mForegroundView.getAlpha() == 1f) {
            mToGoneView = mForegroundView;
            mToVisiableView = mBackgroundView;
        } else {
            mToVisiableView = mForegroundView;
            mToGoneView = mBackgroundView;
        }

        // A status not listed here leaves the incoming view's background as it was, but the fade
        // still runs. Example: moving to STATE_IS_XIAOMI while the foreground is opaque paints the
        // background view green and fades it in over the foreground.
        switch (newStatus) {
            case MainActivity.STATE_UNCHECK:
            case MainActivity.STATE_MAYBE_NOT_IN_ORDER:
            case MainActivity.STATE_MAYBE_IN_BLOCK:
            case MainActivity.STATE_NOT_XIAOMI_PERFORMANCE:
                mToVisiableView.setBackgroundResource(R.drawable.bg_blue);
                break;
            case MainActivity.STATE_IS_XIAOMI:
            case MainActivity.STATE_CHECK_IN_WEB:
                mToVisiableView.setBackgroundResource(R.drawable.bg_green);
                break;
            case MainActivity.STATE_NOT_XIAOMI:
            case MainActivity.STATE_NOT_XIAOMI_IN_BLOCK:
                mToVisiableView.setBackgroundResource(R.drawable.bg_red);
                break;
        }


        startAlphaAnimation(mToVisiableView, mToGoneView);
    }

    public void startIconScaleSmallAnimation(final Animation.AnimationListener listener) {
        // Clearing first makes the new animation start from its beginning; fill-after keeps the
        // icon at its final scale instead of snapping back when it ends.
        mIconView.clearAnimation();
        mIconScallSmallAnimation.setAnimationListener(listener);
        mIconScallSmallAnimation.setFillEnabled(true);
        mIconScallSmallAnimation.setFillAfter(true);

        mIconView.startAnimation(mIconScallSmallAnimation);
    }


    public void startIconScaleLargeAnimation(final Animation.AnimationListener listener) {
        // Same sequence as the shrink, with the enlarge animation, so whichever ran last decides
        // the icon's resting scale.
        mIconView.clearAnimation();
        mIconScallLargeAnimation.setAnimationListener(listener);
        mIconScallLargeAnimation.setFillEnabled(true);
        mIconScallLargeAnimation.setFillAfter(true);
        mIconView.startAnimation(mIconScallLargeAnimation);
    }

    public void startArcFlashAnimation(final Animation.AnimationListener listener) {
        mArcFlashView.clearAnimation();
        // The listener is replaced on every call, so only the most recent caller is notified.
        mArcFlashAnimation.setAnimationListener(listener);
        mArcFlashView.startAnimation(mArcFlashAnimation);
    }
    public void stopArcFlashAnimation() {
        mArcFlashView.clearAnimation();

    }

    /**
     * Runs on this layout itself for 1000 ms with no start delay, handing both child views to
     * ViewAlphaAnimation.
     */
    void startAlphaAnimation(View viewToVisiable, View viewToGone) {
        ViewAlphaAnimation alphaAnimation = new ViewAlphaAnimation(viewToVisiable, viewToGone);
        alphaAnimation.setStartOffset(0);
        alphaAnimation.setDuration(1000);
        startAnimation(alphaAnimation);
    }
}
