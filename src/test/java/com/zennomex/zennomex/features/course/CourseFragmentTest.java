/*
 * Checks the course list tab: paging in steps of 20 until a short page, pull-to-refresh restarting
 * from offset 0, opening a row in the web activity, and the error view shown when the courses
 * request fails. The server records each request's query parameters, so the test can tell which
 * start offset was asked for last. The reset before each test restores the seed data and clears
 * any failures set earlier.
 */
package com.zennomex.zennomex.features.course;

import static com.zennomex.zennomex.features.TabTestHost.await;
import static com.zennomex.zennomex.features.TabTestHost.host;
import static com.zennomex.zennomex.features.TabTestHost.row;
import static com.zennomex.zennomex.features.TabTestHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennomex.stub.StubServer;
import com.zennomex.ywx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CourseFragmentTest {

    /**
     * Base URL that opened course links must start with.
     */
    private static final String HOST = StubServer.start();

    @Before
    public void seed() {
        StubServer.reset();
    }

    /**
     * Returns the start parameter of the last courses request, or null when none has been
     * recorded, so callers can compare without a null check.
     */
    private static String sentStart() {
        Map<String, String> sent = StubServer.lastParams("courses");
        return sent == null ? null : sent.get("start");
    }

    @Test
    public void pagesRefreshesAndOpensARow() throws Exception {
        CourseFragment fragment = new CourseFragment();
        RecyclerView list = host(fragment, R.id.cv);
        // Here the fragment is made visible after its view exists, the opposite order to the
        // classes test, so loading must also start from this late hint.
        fragment.setUserVisibleHint(true);
        CourseAdapter adapter = (CourseAdapter) list.getAdapter();
        await(() -> adapter.getData().size() == 20);
        assertEquals("肿瘤公开课 第1讲", ((TextView) row(list, 0).findViewById(R.id.item_title)).getText().toString());
        assertEquals("2018-09-02", ((TextView) row(list, 0).findViewById(R.id.item_desc)).getText().toString());

        // Scrolling to the last row asks for the next 20; the 5 that come are the last.
        row(list, 19);
        // Row 20 holds the 21st lecture, showing that the second page follows the first in order.
        await(() -> adapter.getData().size() == 25);
        assertEquals("肿瘤公开课 第21讲", adapter.getData().get(20).getTitle());
        // Showing the final row twice and then pausing gives any extra load request time to go
        // out. Because the 5-row page was short, none may ask for start 25.
        row(list, 24);
        row(list, 24);
        Thread.sleep(300);
        assertNotEquals("25", sentStart());

        // Pulling to refresh (at the top) loads from 0 again and replaces the rows.
        row(list, 0);
        // The refresh listener is a private field of SwipeRefreshLayout. It is read by reflection
        // to fire a refresh without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.getView().findViewById(R.id.v_content))).onRefresh();
        // A refresh replaces the rows rather than appending, so the count drops from 25 back to
        // 20.
        await(() -> adapter.getData().size() == 20);

        // Position 1 is the second course, whose link carries id=2.
        row(list, 1).performClick();
        Intent web = started();
        assertEquals("com.zennomex.zennomex.common.webview.BaseWebActivity", web.getComponent().getClassName());
        assertEquals(HOST + "/app/courses?id=2&webview=1", web.getStringExtra("appurl"));
    }

    @Test
    public void aFailedLoadShowsTheErrorViewWhoseTapReloads() throws Exception {
        // Makes the server fail the courses endpoint from the first load on, until the reset
        // below.
        StubServer.put("down", "[\"courses\"]");
        CourseFragment fragment = new CourseFragment();
        RecyclerView list = host(fragment, R.id.cv);
        fragment.setUserVisibleHint(true);
        // With no data the list has a single child, the adapter's error layout.
        await(() -> list.getChildCount() == 1);
        View error = ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The loading view must be hidden once the error shows.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.loadview).getVisibility());

        // Clearing the failure first lets the reload started by the tap succeed.
        StubServer.reset();
        error.performClick();
        CourseAdapter adapter = (CourseAdapter) list.getAdapter();
        await(() -> adapter.getData().size() == 20);
        // Once data arrives the list holds more than the single error child.
        assertTrue(list.getChildCount() > 1);
    }
}
