/*
 * Checks ViewAnimatorCompat's builder. Chained property targets, duration, interpolator and
 * listener must end up in one ObjectAnimator, and running it to its end must leave the view at the
 * targets. A negative duration must be refused, and a null view must give an animator with no
 * target and a single value holder.
 */
package com.ixdedex;

import static org.junit.Assert.*;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewAnimatorCompatTest {

    @Test
    public void buildsOneAnimatorThatMovesTheViewToTheTargets() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setTranslationX(10);
        LinearInterpolator interpolator = new LinearInterpolator();
        final boolean[] ended = {false};
        // translationX(1) followed by translationXBy(5) on a view starting at 10 ends at 15, that
        // is 10 + 5. The later call replaces the absolute target, and both calls share one holder,
        // which gives five holders for six property calls.
        ObjectAnimator animator = ViewAnimatorCompat.create(view)
                .scaleX(2).scaleY(3).translationX(1).translationXBy(5).alpha(0.5f).rotation(90)
                .setDuration(250).setInterpolator(interpolator)
                .addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ended[0] = true;
                    }
                })
                .build();
        assertEquals(250, animator.getDuration());
        assertSame(interpolator, animator.getInterpolator());
        assertEquals(5, animator.getValues().length);
        animator.start();
        // end() jumps to the final values and fires onAnimationEnd synchronously, so the checks
        // below need no waiting.
        animator.end();
        assertTrue(ended[0]);
        assertEquals(2f, view.getScaleX(), 0.001);
        assertEquals(3f, view.getScaleY(), 0.001);
        assertEquals(15f, view.getTranslationX(), 0.001);
        assertEquals(0.5f, view.getAlpha(), 0.001);
        assertEquals(90f, view.getRotation(), 0.001);
    }

    @Test(expected = IllegalArgumentException.class)
    public void negativeDurationIsRefused() {
        ViewAnimatorCompat.create(new View(RuntimeEnvironment.getApplication())).setDuration(-1);
    }

    @Test
    public void collectedViewGivesTheDoNothingAnimator() {
        ObjectAnimator animator = ViewAnimatorCompat.create(null).alpha(0).build();
        assertNull(animator.getTarget());
        // One holder even without a target, matching the single alpha call.
        assertEquals(1, animator.getValues().length);
    }
}
