/*
 * Tests SearchActivity against StubServer's list endpoint: the first load of 20 rows, keyword
 * search, paging on scroll, pull-to-refresh, and the error paths. Each test builds a fresh
 * activity after reset, under a default time zone of GMT+8 that the After method restores, because
 * the row dates are formatted in the default zone. waitUntil polls the main looper like
 * PublishEditorTest.await but fails the test on timeout.
 */
package com.zennomex.zennomex.features.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennomex.stub.StubServer;
import com.zennomex.zennomex.common.bean.ProjectBean;
import com.zennomex.ywx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Captured once, when the class loads, so zone() can restore the JVM-wide default after each
     * test.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    private SearchActivity activity;
    private RecyclerView rv;

    @BeforeClass
    public static void server() {
        // Started once for the class; setUp only resets it before each test.
        StubServer.start();
    }

    @Before
    public void setUp() {
        StubServer.reset();
        // The expected date text "2018-11-02" is formatted in this zone, so it must be set before
        // the activity loads data.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        rv = activity.findViewById(R.id.rv);
    }

    @After
    public void zone() {
        TimeZone.setDefault(ZONE);
    }

    /**
     * At most 400 polls of 25 ms, about 10 seconds, ending in an assert so that a condition that
     * never holds fails here.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private int rows() {
        return rv.getAdapter().getItemCount();
    }

    private String text(int row, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void type(String query) {
        // The query box belongs to the floatingsearchview library, hence its R class.
        EditText input = activity.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text);
        input.setText(query);
        // An Enter press, sent as down then up, submits the query the way the keyboard would.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private void scrollToEnd() {
        // Scrolling to the last row and idling makes that row bind, which is what asks for the
        // next page.
        rv.scrollToPosition(rows() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedWordsSearchPageZeroAndShowTheRows() throws Exception {
        // The first page loads on its own with 20 rows before anything is typed.
        waitUntil(() -> rows() == 20);
        type("网站 项目");
        waitUntil(() -> rows() == 3);

        // page 0 holds all three; the last row's bind then asks page 1, which is empty
        Map<String, String> sent = StubServer.lastParams("list");
        assertEquals("20", sent.get("count"));
        // Words separated by spaces are sent joined with commas, and count fixes the page size at
        // 20.
        assertEquals("网站,项目", sent.get("keyword"));
        assertTrue(shown(R.id.v_content));
        assertEquals("网站项目1", text(0, R.id.tv_title));
        assertEquals("1000元", text(0, R.id.tv_price));
        assertEquals("网站开发需求，周期6天", text(0, R.id.tv_description));
        assertEquals("2018-11-02", text(0, R.id.tv_date));
        assertEquals("2人", text(0, R.id.tv_people_count));
        assertEquals("6天", text(0, R.id.tv_cycle));
        assertEquals("网站项目23", text(2, R.id.tv_title));

        type("没有");
        // A query with no matches switches to the v_empty view.
        waitUntil(() -> shown(R.id.v_empty));
    }

    @Test
    public void scrollingLoadsNextPagesANewSearchStartsAtTheTopAndRefreshStartsAgain() throws Exception {
        waitUntil(() -> rows() == 20);
        scrollToEnd();
        waitUntil(() -> rows() == 25);
        // start counts pages, not rows, so after one page of 20 the next request sends 1 and adds
        // 5 rows.
        assertEquals("1", StubServer.lastParams("list").get("start"));
        // a new search typed at the end of the list shows its first page from the top, once
        type("项目");
        // The sleep gives a load-more request set off at the old list end time to arrive, so the
        // check that follows would catch a second first page.
        Thread.sleep(500);
        waitUntil(() -> rows() == 20);
        assertEquals("0", StubServer.lastParams("list").get("start"));
        scrollToEnd();
        waitUntil(() -> rows() == 25);
        Set<Object> distinct = new HashSet<>();
        for (Object row : ((BaseQuickAdapter) rv.getAdapter()).getData()) distinct.add(((ProjectBean) row).title);
        // 25 distinct titles show that page 1 was appended once, not a copy of page 0.
        assertEquals(25, distinct.size());
        scrollToEnd();
        // After the short second page, scrolling asks for page 2.
        waitUntil(() -> "2".equals(StubServer.lastParams("list").get("start")));

        StubServer.reset();
        // The refresh listener is read through reflection from SwipeRefreshLayout's private
        // mListener field and called directly, which does the same as a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.v_content))).onRefresh();
        waitUntil(() -> rows() == 20);
        assertEquals("0", StubServer.lastParams("list").get("start"));
    }

    @Test
    public void failedSearchAndFailedPageShowTheirErrors() throws Exception {
        waitUntil(() -> rows() == 20);
        // Listing "list" under "down" makes that endpoint fail, so the next page request gets an
        // error.
        StubServer.put("down", "[\"list\"]");
        scrollToEnd();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("503"));
        // A failed next page shows a toast with the 503 code and keeps the 20 rows already loaded.
        assertEquals(20, rows());

        type("微信");
        // A failed new search switches to the v_error view instead.
        waitUntil(() -> shown(R.id.v_error));
    }
}
