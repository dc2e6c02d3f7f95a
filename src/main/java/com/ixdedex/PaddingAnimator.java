/*
 * Update listener that sets the target view's padding on each frame. Sides with a Range are
 * interpolated; the others keep the view's current padding.
 */
package com.ixdedex;

import android.animation.ValueAnimator;

class PaddingAnimator extends BaseAnimator implements ValueAnimator.AnimatorUpdateListener {

    private Range leftRange;
    private Range topRange;
    private Range rightRange;
    private Range bottomRange;

    /**
     * These readers fall back to 0 once the view has been collected, but onAnimationUpdate calls
     * them only after hasTarget has passed.
     */
    private int currentLeftPadding() {
        return hasTarget() ? target.get().getPaddingLeft() : 0;
    }

    private int currentTopPadding() {
        return hasTarget() ? target.get().getPaddingTop() : 0;
    }

    private int currentRightPadding() {
        return hasTarget() ? target.get().getPaddingRight() : 0;
    }

    private int currentBottomPadding() {
        return hasTarget() ? target.get().getPaddingBottom() : 0;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (hasTarget()) {
            float animatedFloat = animation.getAnimatedFraction();

            // setPadding takes all four sides at once, so the current values must be read first;
            // otherwise a side without a Range would be overwritten.
            int left = currentLeftPadding();
            int top = currentTopPadding();
            int right = currentRightPadding();
            int bottom = currentBottomPadding();

            if (leftRange != null) {
                left = (int) interpolate(leftRange.start, leftRange.end, animatedFloat);
            }

            if (topRange != null) {
                top = (int) interpolate(topRange.start, topRange.end, animatedFloat);
            }
            if (rightRange != null) {
                right = (int) interpolate(rightRange.start, rightRange.end, animatedFloat);
            }
            if (bottomRange != null) {
                bottom = (int) interpolate(bottomRange.start, bottomRange.end, animatedFloat);
            }
            // Example: a left range of 0 to 40 at fraction 0.5 gives 40 - 40 * 0.5 = 20, and the
            // other three sides stay as they were.
            target.get().setPadding(left, top, right, bottom);
        }
    }
}
