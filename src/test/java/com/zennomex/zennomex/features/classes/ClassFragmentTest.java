/*
 * Drives the classes tab end to end against the local StubServer. It hosts ClassFragment through
 * TabTestHost, waits for the first page, scrolls to pull in the next one, switches to the
 * date-sorted tab and checks the reload, then taps a row and reads the started intent.
 * TabTestHost's await and row both advance the main looper, so every server answer is delivered
 * inside those calls rather than on the test thread.
 */
package com.zennomex.zennomex.features.classes;

import static com.zennomex.zennomex.features.TabTestHost.await;
import static com.zennomex.zennomex.features.TabTestHost.host;
import static com.zennomex.zennomex.features.TabTestHost.row;
import static com.zennomex.zennomex.features.TabTestHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zennomex.stub.StubServer;
import com.zennomex.zennomex.common.bean.ArticleBean;
import com.zennomex.zennomex.common.util.SiteConfig;
import com.zennomex.ywx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassFragmentTest {

    /**
     * Starting the server once per class gives the base URL that every served class link is
     * expected to begin with.
     */
    private static final String HOST = StubServer.start();

    @Test
    public void sortTabsReloadFromTheStartAndRowsOpenTheirPage() throws Exception {
        StubServer.reset();
        ClassFragment fragment = new ClassFragment();
        fragment.setUserVisibleHint(true); // shown before its view is made, as a pager's first page
        RecyclerView list = host(fragment, R.id.rv);
        TabLayout tabs = (TabLayout) fragment.getView().findViewById(R.id.tab);
        // The tab set follows the site config. With series on there are three tabs headed by 系列,
        // otherwise two headed by 热门, and 最新 is last either way.
        boolean series = SiteConfig.getSite().isClassseries();
        assertEquals(series ? 3 : 2, tabs.getTabCount());
        assertEquals(series ? "系列" : "热门", tabs.getTabAt(0).getText().toString());
        assertEquals("最新", tabs.getTabAt(tabs.getTabCount() - 1).getText().toString());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        ClassAdapter adapter = (ClassAdapter) list.getAdapter();
        // The first page holds 20 rows. The await fails after about 10 s if they never arrive.
        await(() -> adapter.getData().size() == 20);
        // 热门: the seed's most visited class first.
        assertEquals("口腔 · 第19组", adapter.getData().get(0).getLinkTitle());
        assertEquals("热门", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());

        // Bringing row 19, the last loaded one, into view asks for the next page, which adds 5
        // rows for 25 in all.
        row(list, 19);
        await(() -> adapter.getData().size() == 25);

        // 最新: sorted by date, from offset 0, replacing the loaded rows (the list's end off screen).
        row(list, 0);
        // Selecting the last tab must drop all 25 loaded rows and load 20 again from offset 0. The
        // wait checks both the count and that the newest row, id 25, comes first.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        await(() -> adapter.getData().size() == 20 && "25".equals(adapter.getData().get(0).getId()));
        List<ArticleBean> rows = adapter.getData();
        // compareTo over each neighbouring pair of dates must be zero or positive, so equal dates
        // pass but any later date below an earlier one fails.
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(rows.get(i - 1).getTimeDate().compareTo(rows.get(i).getTimeDate()) >= 0);
        }

        ArticleBean first = rows.get(0);
        View view = row(list, 0);
        assertEquals(first.getLinkTitle(), ((TextView) view.findViewById(R.id.item_title)).getText().toString());
        view.performClick();
        // Tapping a row starts a page whose appurl extra is the row's app URL with &webview=1
        // appended.
        assertEquals(first.getAppUrl() + "&webview=1", started().getStringExtra("appurl"));
        assertTrue(first.getAppUrl().startsWith(HOST + "/app/classes?id="));
    }
}
