package com.zhy.view.flowlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TagFlowLayoutTest {

    @Test
    public void tagsWrapIntoRowsAndSelectByAdapterAndTap() {
        TagFlowLayout layout = new TagFlowLayout(RuntimeEnvironment.getApplication(), null);
        TagAdapter<String> adapter = new TagAdapter<String>(Arrays.asList("a", "b", "c", "d", "e")) {
            @Override
            public View getView(FlowLayout parent, int position, String t) {
                TextView view = new TextView(parent.getContext());
                view.setLayoutParams(new ViewGroup.MarginLayoutParams(100, 40));
                view.setText(t);
                return view;
            }
        };
        layout.setAdapter(adapter);

        layout.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 250, layout.getMeasuredHeight());
        assertEquals(5, layout.getChildCount());
        assertEquals("c", ((TextView) layout.getChildAt(2)).getText().toString());
        assertEquals(120, layout.getMeasuredHeight());
        int[][] places = {{0, 0}, {100, 0}, {0, 40}, {100, 40}, {0, 80}};
        for (int i = 0; i < places.length; i++) {
            assertEquals("left of " + i, places[i][0], layout.getChildAt(i).getLeft());
            assertEquals("top of " + i, places[i][1], layout.getChildAt(i).getTop());
        }

        adapter.setSelectedList(1, 3);
        assertEquals(new HashSet<>(Arrays.asList(1, 3)), layout.getSelectedList());
        assertTrue(layout.getChildAt(3).isSelected());
        adapter.setSelectedList(Collections.singleton(0));
        assertEquals(Collections.singleton(0), layout.getSelectedList());
        assertFalse(layout.getChildAt(3).isSelected());

        layout.getChildAt(2).performClick();
        assertEquals(new HashSet<>(Arrays.asList(0, 2)), layout.getSelectedList());
        assertTrue(layout.getChildAt(2).isSelected());
        layout.getChildAt(0).performClick();
        assertEquals(Collections.singleton(2), layout.getSelectedList());
        assertFalse(layout.getChildAt(0).isSelected());
    }
}
