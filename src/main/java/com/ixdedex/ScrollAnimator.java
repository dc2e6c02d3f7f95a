/*
 * Update listener that scrolls the target view on each frame. It interpolates x and y from their
 * Ranges and keeps the current offset on any axis without one.
 */
package com.ixdedex;

import android.animation.ValueAnimator;

class ScrollAnimator extends BaseAnimator implements ValueAnimator.AnimatorUpdateListener {
    private Range xRange;
    private Range yRange;

    private int currentScrollX() {
        return hasTarget() ? target.get().getScrollX() : 0;
    }

    private int currentScrollY() {
        return hasTarget() ? target.get().getScrollY() : 0;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {


        if (hasTarget()) {
            float animatedFloat = animation.getAnimatedFraction();

            // scrollTo needs both coordinates, so an axis with no Range keeps the offset read
            // here.
            int x = currentScrollX();

            int y = currentScrollY();

            if (xRange != null) {
                x = (int) interpolate(xRange.start, xRange.end, animatedFloat);
            }
            if (yRange != null) {
                y = (int) interpolate(yRange.start, yRange.end, animatedFloat);
            }

            target.get().scrollTo(x, y);
        }
    }

}
