package com.arlib.floatingsearchview.util.gesture;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/*
 * Simple implementation of a touch listener (so consumers don't have to
 * implement all the methods in the RecyclerView.OnItemTouchListener interface).
 */
public abstract class SimpleTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Returning false never claims the gesture, so the RecyclerView keeps handling touches;
     * subclasses override only what they need.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
