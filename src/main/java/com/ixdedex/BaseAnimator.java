/*
 * Shared base for the view animators: a weakly held target and linear interpolation between two
 * values.
 */
package com.ixdedex;

import android.view.View;

import java.lang.ref.WeakReference;

abstract class BaseAnimator {
    protected WeakReference<View> target;

    protected boolean hasTarget() {
        return target.get() != null;
    }

    /**
     * From 100 to 200 at fraction 0.25: 200 - 100 * 0.75 = 125.
     */
    public float interpolate(float start, float end, float animatedFraction) {
        return end - ((end - start) * (1 - animatedFraction));
    }


    protected class Range {
        public int start;
        public int end;
    }
}
