/*
 * Update listener that writes interpolated width and height into layoutParams on each frame. An
 * axis with a null Range is left unchanged. It then requests layout so the view is measured again.
 */
package com.ixdedex;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class SizeAnimator extends BaseAnimator implements ValueAnimator.AnimatorUpdateListener {
    private ViewGroup.LayoutParams layoutParams;
    private Range widthRange;
    private Range heightRange;


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (hasTarget()) {
            float animatedFloat = animation.getAnimatedFraction();
            if (widthRange != null) {
                // The int cast truncates, for example 99.6 becomes 99.
                layoutParams.width = (int) interpolate(widthRange.start, widthRange.end, animatedFloat);
            }
            if (heightRange != null) {
                layoutParams.height = (int) interpolate(heightRange.start, heightRange.end, animatedFloat);
            }
            target.get().requestLayout();
        }


    }
}
