// Stands in for TwinklingRefreshLayout: a layout hosting one scrolling child. It has no
// refresh header or load-more footer; setPureScrollModeOn() turns on the pure scroll mode, where
// the child only over-scrolls.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPureScrollModeOn() {
        getChildAt(0).setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}
