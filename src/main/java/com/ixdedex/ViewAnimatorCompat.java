package com.ixdedex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.util.Property;
import android.view.View;
import android.view.animation.Interpolator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Fluent builder that collects property targets and settings, then produces one ObjectAnimator for
 * a weakly held view. Each property call records a holder that starts from the view's value at the
 * time of the call, not at build time. build() combines the holders with duration, delay,
 * interpolator, listeners and the optional margin, size, padding and scroll update listeners. If
 * the view is gone, build() returns an animator that changes nothing.
 */
public class ViewAnimatorCompat {
    /**
     * -1 means unset; build() then leaves the ObjectAnimator's default duration, and setDuration's
     * check keeps -1 from being passed in.
     */
    private long mDuration = -1;

    /**
     * -1 means unset; build() applies the delay only when it differs.
     */
    private long startDelay = -1;

    /**
     * When true, build() switches the view to a hardware layer at animation start and back to none
     * at the end.
     */
    private boolean useHardwareLayer = false;

    private Interpolator mInterpolator;
    private List<Animator.AnimatorListener> listeners = new ArrayList<>();
    private List<ValueAnimator.AnimatorUpdateListener> updateListeners = new ArrayList<>();
    private List<Animator.AnimatorPauseListener> pauseListeners = new ArrayList<>();
    /**
     * Holds one holder per property; a later call for the same property replaces the earlier one.
     */
    private ArrayMap<Property<View, Float>, PropertyValuesHolder> propertyValues = new ArrayMap<>();


    /**
     * Held weakly so the builder does not keep the view alive; every use checks hasTarget first.
     */
    private final WeakReference<View> target;

    private ViewAnimatorCompat(View target) {
        this.target = new WeakReference<>(target);

    }


    private MarginAnimator marginAnimator;

    private SizeAnimator sizeAnimator;

    private PaddingAnimator paddingAnimator;

    private ScrollAnimator scrollAnimator;

    public static ViewAnimatorCompat create(View target) {
        return new ViewAnimatorCompat(target);
    }

    private void animateTo(Property<View, Float> property, float value) {
        if (hasTarget()) {
            // The start value is read now: alpha 0.3 animated to 1 gives a holder from 0.3 to 1,
            // even if alpha changes before build().
            setPropertyValues(property, property.get(target.get()), value);
        }
    }

    /**
     * Relative form: a translation of 10 moved by 25 gives a holder from 10 to 35.
     */
    private void animateBy(Property<View, Float> property, float value) {
        if (hasTarget()) {
            float currentValue = property.get(target.get());
            setPropertyValues(property, currentValue, currentValue + value);
        }
    }

    private void setPropertyValues(Property<View, Float> property, float currentValue, float newValue) {

        // Removing and then putting leaves exactly one holder for this property.
        propertyValues.remove(property);
        propertyValues.put(property, PropertyValuesHolder.ofFloat(property, currentValue, newValue));

    }

    public ViewAnimatorCompat scaleX(float value) {
        animateTo(View.SCALE_X, value);
        return this;
    }

    public ViewAnimatorCompat scaleY(float value) {
        animateTo(View.SCALE_Y, value);
        return this;
    }

    public ViewAnimatorCompat translationX(float value) {
        animateTo(View.TRANSLATION_X, value);
        return this;
    }

    public ViewAnimatorCompat translationXBy(float value) {
        animateBy(View.TRANSLATION_X, value);
        return this;
    }

    public ViewAnimatorCompat alpha(float value) {
        animateTo(View.ALPHA, value);
        return this;
    }

    public ViewAnimatorCompat rotation(float value) {
        animateTo(View.ROTATION, value);
        return this;
    }


    public ViewAnimatorCompat setDuration(long duration) {
        if (duration < 0) {
            throw new IllegalArgumentException("duration cannot be < 0");
        }
        mDuration = duration;
        return this;
    }

    public ViewAnimatorCompat setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    public ViewAnimatorCompat addListener(Animator.AnimatorListener listener) {
        listeners.add(listener);
        return this;
    }

    private boolean hasTarget() {
        return target.get() != null;
    }


    @SuppressLint("NewApi")
    public ObjectAnimator build() {
        ObjectAnimator animator;

        if (hasTarget()) {
            Collection<PropertyValuesHolder> propertyValuesHolders = propertyValues.values();

            // All recorded holders go into a single animator, so the properties share one
            // timeline, duration and interpolator.
            animator = ObjectAnimator.ofPropertyValuesHolder(target.get(), propertyValuesHolders.toArray(new PropertyValuesHolder[propertyValuesHolders.size()]));
            if (useHardwareLayer) {
                animator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (hasTarget()) {
                            target.get().setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        }

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (hasTarget()) {
                            target.get().setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                    }
                });
            }
            if (startDelay != -1) {
                animator.setStartDelay(startDelay);
            }
            if (mDuration != -1) {
                animator.setDuration(mDuration);
            }
            if (mInterpolator != null) {
                animator.setInterpolator(mInterpolator);
            }

            // Caller listeners are added after the hardware-layer listener, so on start the layer
            // is already switched before they run.
            for (Animator.AnimatorListener listener : listeners) {
                animator.addListener(listener);
            }

            // Update listeners are added in this order, margin, size, padding, scroll, and then
            // the caller's own.
            if (marginAnimator != null) {

                animator.addUpdateListener(marginAnimator);

            }

            if (sizeAnimator != null) {
                animator.addUpdateListener(sizeAnimator);

            }
            if (paddingAnimator != null) {
                animator.addUpdateListener(paddingAnimator);
            }

            if (scrollAnimator != null) {
                animator.addUpdateListener(scrollAnimator);
            }

            for (ValueAnimator.AnimatorUpdateListener listener : updateListeners) {
                animator.addUpdateListener(listener);
            }
            // addPauseListener exists only from KitKat, so on older versions the pause listeners
            // are not attached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                for (Animator.AnimatorPauseListener listener : pauseListeners) {
                    animator.addPauseListener(listener);
                }
            }

        } else {
            // With no view left, this target-less alpha 1-to-1 animator is returned, so callers
            // still get a non-null animator that does nothing visible.
            animator = ObjectAnimator.ofFloat(null, View.ALPHA, 1, 1);
        }
        return animator;
    }
}
