package com.solvotro.base.view.tablayout.unscroll;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import d.f.b.a.c_2;

class Interpolators {

    static final Interpolator LINEAR = new LinearInterpolator();
    static final Interpolator EASE_IN = new d.f.b.a.b();
    static final Interpolator EASE_OUT = new d.f.b.a.a();
    static final Interpolator BOUNCE = new c_2();
    static final Interpolator DECELERATE = new DecelerateInterpolator();

    static int lerp(int startValue, int endValue, float amount) {
        return startValue + Math.round(amount * (endValue - startValue));
    }

    static float lerp(float startValue, float endValue, float amount) {
        return startValue + amount * (endValue - startValue);
    }

}
