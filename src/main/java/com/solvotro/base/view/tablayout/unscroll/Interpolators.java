/*
 * Holds shared interpolator instances and lerp helpers that map an animation fraction to a value
 * between two ends.
 */
package com.solvotro.base.view.tablayout.unscroll;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

class Interpolators {

    static final Interpolator LINEAR = new LinearInterpolator();
    static final Interpolator EASE_IN = new FastOutLinearInInterpolator();
    static final Interpolator EASE_OUT = new LinearOutSlowInInterpolator();
    static final Interpolator BOUNCE = new FastOutSlowInInterpolator();
    static final Interpolator DECELERATE = new DecelerateInterpolator();

    /**
     * Rounds the step with Math.round, where halves round up: lerp(0, 10, 0.25f) is 0 + round(2.5)
     * = 3, while lerp(10, 0, 0.25f) is 10 + round(-2.5) = 8.
     */
    static int lerp(int startValue, int endValue, float amount) {
        return startValue + Math.round(amount * (endValue - startValue));
    }

    static float lerp(float startValue, float endValue, float amount) {
        return startValue + amount * (endValue - startValue);
    }

}
