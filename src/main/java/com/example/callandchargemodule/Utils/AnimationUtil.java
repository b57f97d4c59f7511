/*
 * Builds 300 ms vertical slide animations for the dial pad, measured in multiples of the view's
 * own height.
 */
package com.example.callandchargemodule.Utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 拨号盘的滑入滑出动画
 */
public class AnimationUtil {

    private static final long DURATION = 300;

    /**
     * 从底部滑入到原位置
     */
    public static TranslateAnimation moveToViewLocation() {
        // The y values are fractions of the view's own height: 1.0 starts it one full height down,
        // and 0.0 ends at its laid-out place.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(DURATION);
        return animation;
    }

    /**
     * 从原位置滑出到底部
     */
    public static TranslateAnimation moveToViewBottom() {
        // The reverse slide: starts at the laid-out place and ends one full height down.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(DURATION);
        return animation;
    }
}
