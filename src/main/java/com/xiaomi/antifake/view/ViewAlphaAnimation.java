package com.xiaomi.antifake.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Fades one view in and another out through View.setAlpha.
 */
public class ViewAlphaAnimation extends Animation {
    private View mToVisible;
    private View mToGone;

    public ViewAlphaAnimation(View toVisible, View toGone) {
        mToVisible = toVisible;
        mToGone = toGone;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        mToVisible.setAlpha(interpolatedTime);
        mToGone.setAlpha(1f - interpolatedTime);
    }
}
