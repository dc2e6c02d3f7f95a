/*
 * Exercises the home tab inside the real MainActivity: the news list under a poster banner, paging
 * and refresh, the meeting and specials tabs, the error view and its retry, and links arriving by
 * launch intent or local broadcast. open builds the activity and finds the hosted home view and
 * its list, which the helpers then read. await and row advance the main looper so server answers
 * land. opened drains started activities to report the web page URL a tap led to.
 */
package com.zennomex.zennomex.features.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;
import com.zennomex.stub.StubServer;
import com.zennomex.ywx.R;
import com.zennomex.zennomex.common.bean.ArticleBean;
import com.zennomex.zennomex.common.webview.BaseWebActivity;
import com.zennomex.zennomex.features.MainActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Base URL that the expected web page links start with.
     */
    private static final String HOST = StubServer.start();

    /**
     * These three fields are set by open, which must run before rows, row or opened are used.
     */
    private MainActivity main;
    private View home;
    private RecyclerView list;

    @Before
    public void reset() {
        StubServer.reset();
    }

    private void open(Intent intent) {
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The home view is taken from the attached fragment that is a HomeFragment; the loop
        // passes over any others.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = f.getView();
            }
        }
        list = home.findViewById(R.id.cv);
    }

    /**
     * Same polling as TabTestHost.await: up to 400 rounds of 20 ms looper time plus a 25 ms real
     * sleep, after which the condition must hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private List<ArticleBean> rows() {
        return ((BaseQuickAdapter) list.getAdapter()).getData();
    }

    private View row(int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Idles the looper so click handlers finish, then takes started intents in order and returns
     * the appurl of the first BaseWebActivity. Intents for other activities are consumed on the
     * way. A null result means no web page was opened.
     */
    private String opened() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(main).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(BaseWebActivity.class.getName())) {
                return intent.getStringExtra("appurl");
            }
        }
        return null;
    }

    @Test
    public void newsUnderThePosterBannerRowsOpenTheirLinksAndTheUpdateCheckRuns() throws Exception {
        open(null);
        // 21 rows are the banner row (type 7) plus the 20 news rows (type 1) of the first page.
        await(() -> rows().size() == 21);
        assertEquals(7, rows().get(0).getType());
        assertEquals(1, rows().get(1).getType());
        assertEquals("0", StubServer.lastParams("news").get("start"));
        assertEquals("20", StubServer.lastParams("news").get("num"));
        assertEquals("肿瘤领域动态第1期", ((TextView) row(1).findViewById(R.id.item_title)).getText().toString());
        row(1).performClick();
        assertEquals(HOST + "/app/news?id=1&webview=1", opened());

        // The update check runs by itself at startup and sends the app's version. Its answer
        // raises the 更新提示 dialog.
        assertEquals("1.181126", StubServer.lastParams("appupdate").get("version"));
        SweetAlertDialog update = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("更新提示", ((TextView) update.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void scrollingLoadsTheNextPageUntilAShortOneAndPullToRefreshReloadsFromZero() throws Exception {
        open(null);
        await(() -> rows().size() == 21);
        // Row 20 is the last news row of the first page. Showing it loads from start 20 and adds 5
        // rows.
        row(20);
        await(() -> rows().size() == 26);
        assertEquals("20", StubServer.lastParams("news").get("start"));
        // The 5-row page was short, so reaching its end must not ask for start 40, and the last
        // start seen stays 20.
        row(25);
        Thread.sleep(500);
        assertEquals("20", StubServer.lastParams("news").get("start"));

        row(0); // a pull starts at the top, where no page end is shown to load more
        SwipeRefreshLayout refresh = home.findViewById(R.id.v_content);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // A refresh reloads from zero and replaces the rows, bringing the count back to 21.
        await(() -> rows().size() == 21);
        assertEquals("0", StubServer.lastParams("news").get("start"));

        // a failed pull to refresh stops the spinner
        StubServer.put("down", "[\"news\"]");
        // The spinner is turned on by hand first, so the wait below proves the failure path turns
        // it off.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        await(() -> !refresh.isRefreshing());
    }

    @Test
    public void tabsLoadMeetingsWithDateAndButtonsAndSpecials() throws Exception {
        open(null);
        await(() -> rows().size() == 21);
        TabLayout tabs = home.findViewById(R.id.tab);
        tabs.getTabAt(1).select();
        // The meetings tab replaces the rows with 4 meetings of type 4, and no banner row leads
        // them.
        await(() -> rows().size() == 4);
        assertEquals(4, rows().get(0).getType());
        View first = row(0);
        // A meeting spanning several days shows its start date, then 至, then the end month and
        // day.
        assertEquals("2018-12-01 至 12-03", ((TextView) first.findViewById(R.id.item_desc)).getText().toString());
        Button sign = first.findViewById(R.id.btn1);
        assertEquals("报名", sign.getText().toString());
        assertEquals("直播", ((Button) first.findViewById(R.id.btn2)).getText().toString());
        // The second meeting has no live broadcast, so its second button is hidden.
        assertEquals(View.GONE, row(1).findViewById(R.id.btn2).getVisibility());
        sign.performClick();
        // The sign-up button opens the sign page for meeting 1 rather than the row's own link.
        assertEquals(HOST + "/app/sign?id=1&webview=1", opened());

        tabs.getTabAt(2).select();
        await(() -> rows().size() == 5);
        assertEquals("肿瘤专题", rows().get(0).getTitle());
        assertEquals("0", StubServer.lastParams("specials").get("start"));
    }

    @Test
    public void aFailedLoadShowsTheErrorViewWhoseTapReloadsTheNewsAndThePostersOnce() throws Exception {
        StubServer.put("down", "[\"news\"]");
        open(null);
        // An item count of 1 with an empty data list means the adapter shows only its error view.
        await(() -> list.getAdapter().getItemCount() == 1 && rows().isEmpty());
        View error = ((ViewGroup) row(0)).getChildAt(0);
        assertEquals("加载失败，点击重试", ((TextView) error).getText().toString());

        // An empty list clears the failing endpoints so the retry succeeds.
        StubServer.put("down", "[]");
        error.performClick();
        await(() -> rows().size() == 21);
        // The pause gives a second poster answer time to arrive, so the count below would catch
        // posters added twice.
        Thread.sleep(300);
        // the posters of the first load and of the retry show once
        ViewPager pager = (ViewPager) ((Banner) row(0).findViewById(R.id.banner)).getChildAt(0);
        await(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // Three posters, not six, shows that the posters of the first load and of the retry were
        // not both kept.
        assertEquals(3, pager.getAdapter().getCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            page.performClick();
            // The poster id follows from the page's offset. A page whose left edge sits 2 pager
            // widths in is the third poster, so its id is 3.
            assertEquals(HOST + "/app/news?id=" + (1 + page.getLeft() / pager.getWidth()) + "&webview=1", opened());
        }
    }

    @Test
    public void theSplashLinkAndANotificationBroadcastOpenTheirUrls() throws Exception {
        // A link passed in the launch intent opens in the web activity as soon as the activity is
        // set up.
        open(new Intent().putExtra("appurl", HOST + "/app/specials?id=2"));
        assertEquals(HOST + "/app/specials?id=2&webview=1", opened());
        Intent pushed = new Intent("BROADCAST_NOTIFICATION_OPENED").putExtra("appurl", HOST + "/app/news?id=3");
        // A global broadcast with the notification action must be ignored.
        main.sendBroadcast(pushed);
        assertEquals(null, opened()); // only the app's own push receiver is heard
        // The same intent sent through LocalBroadcastManager is heard and opens its link.
        LocalBroadcastManager.getInstance(main).sendBroadcast(pushed);
        assertEquals(HOST + "/app/news?id=3&webview=1", opened());
    }
}
