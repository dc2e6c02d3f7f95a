/*
 * Checks that an anonymous SimpleTouchListener with no overrides claims nothing:
 * onInterceptTouchEvent returns false for a down event, and onTouchEvent and
 * onRequestDisallowInterceptTouchEvent can be called on a RecyclerView's listener without
 * throwing.
 */
package com.arlib.floatingsearchview.util.gesture;

import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleTouchListenerTest {

    @Test
    public void claimsNoGesture() {
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        SimpleTouchListener listener = new SimpleTouchListener() {
        };
        rv.addOnItemTouchListener(listener);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        assertFalse(listener.onInterceptTouchEvent(rv, down));
        listener.onTouchEvent(rv, down);
        listener.onRequestDisallowInterceptTouchEvent(true);
    }
}
