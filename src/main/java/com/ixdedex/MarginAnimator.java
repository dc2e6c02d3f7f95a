/*
 * Update listener that writes interpolated margins into marginParams on each animation frame, only
 * for sides whose Range is set. Sides with a null Range keep their current values. It then
 * requests layout so the target view picks up the change.
 */
package com.ixdedex;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class MarginAnimator extends BaseAnimator implements ValueAnimator.AnimatorUpdateListener {
    private ViewGroup.MarginLayoutParams marginParams;

    private Range leftRange;
    private Range topRange;
    private Range rightRange;
    private Range bottomRange;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        if (hasTarget()) {
            float animatedFloat = animation.getAnimatedFraction();
            if (leftRange != null) {
                // The int cast truncates toward zero, so for example 12.7 becomes 12.
                marginParams.leftMargin = (int) interpolate(leftRange.start, leftRange.end, animatedFloat);
            }
            if (topRange != null) {
                marginParams.topMargin = (int) interpolate(topRange.start, topRange.end, animatedFloat);
            }
            if (rightRange != null) {
                marginParams.rightMargin = (int) interpolate(rightRange.start, rightRange.end, animatedFloat);
            }
            if (bottomRange != null) {
                marginParams.bottomMargin = (int) interpolate(bottomRange.start, bottomRange.end, animatedFloat);
            }
            // The params object is changed in place, so requestLayout is what makes the view
            // measure and lay out again with the new margins.
            target.get().requestLayout();
        }

    }


}
