/*
 * Covers the Mine tab's menu for logged-out, logged-in and rejected-token users. Each test hosts
 * MineFragment and first sees the saved or default menu. It then waits for the server's menu,
 * which replaces it and is saved to preferences. Taps are read back from the started intent as a
 * page URL or an activity class. The drain after each test lets a menu request still in flight
 * answer inside the same test rather than in the next one.
 */
package com.zennomex.zennomex.features.mime;

import static com.zennomex.zennomex.features.TabTestHost.await;
import static com.zennomex.zennomex.features.TabTestHost.host;
import static com.zennomex.zennomex.features.TabTestHost.row;
import static com.zennomex.zennomex.features.TabTestHost.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zennomex.stub.StubServer;
import com.zennomex.zennomex.common.bean.MenuItemBean;
import com.zennomex.zennomex.common.bean.ShareBean;
import com.zennomex.zennomex.common.config.AppConfig;
import com.zennomex.zennomex.common.util.AppPrefs;
import com.zennomex.ywx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    private static final String HOST = StubServer.start();
    /**
     * Each row that needs a logged-in user leads here when there is none.
     */
    private static final String LOGIN = AppConfig.APP_PATH + "login?webview=1&android=1";

    @Before
    public void seed() {
        StubServer.reset();
    }

    /** A menu request still on its way answers in this test: its logged-out answer clears the user. */
    @After
    public void drain() throws InterruptedException {
        // Twenty rounds of idling and 25 ms sleeps, about half a second, for any late answer.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** The Mine tab, shown, with its menu before the server's answer. */
    private static UserMenuAdapter show(RecyclerView[] list) {
        // The list is handed back through a one-element array so the adapter can be the return
        // value. Each call hosts a new fragment in a new activity.
        list[0] = host(new MineFragment(), R.id.cv);
        return (UserMenuAdapter) list[0].getAdapter();
    }

    /**
     * Encodes the menu as each item's type, followed by its title for type 1 only, and a comma. A
     * type-2 header and one item give "2,1朋友圈,".
     */
    private static String titles(UserMenuAdapter adapter) {
        StringBuilder out = new StringBuilder();
        for (MenuItemBean item : adapter.getData()) {
            out.append(item.getType()).append(item.getType() == 1 ? item.getTitle() : "").append(',');
        }
        return out.toString();
    }

    private static String tap(RecyclerView list, int position) {
        row(list, position).performClick();
        Intent intent = started();
        String page = intent.getStringExtra("appurl");
        // Pages opened by URL report that URL. Native screens report their short class name, such
        // as .features.mime.UpdateActivity.
        return page != null ? page : intent.getComponent().getShortClassName();
    }

    @Test
    public void loggedOutShowsDefaultThenServerMenuAndSendsLoginRowsToLogin() throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        UserMenuAdapter adapter = show(list);
        // Before any answer the default menu shows: a type-2 header and five items.
        assertEquals("2,1朋友圈,1创建的收藏夹,1我的关注,1联系我们,1推荐给朋友,", titles(adapter));

        String served = "2,1朋友圈,1我的收藏,1联系我们,1推荐给朋友,1检查更新,1我的稿件,";
        await(() -> titles(adapter).equals(served));
        // The saved list has six items, the served menu without its header row.
        List<MenuItemBean> saved = AppPrefs.getList("menulist", new TypeToken<List<MenuItemBean>>() {}.getType());
        assertEquals(6, saved.size());
        assertEquals("我的稿件", saved.get(5).getTitle());

        // Logged out, the header and row 1 lead to login, row 3 opens its page anyway, row 5 opens
        // the native update screen and row 6 leads to login.
        assertEquals(LOGIN, tap(list[0], 0));
        assertEquals(LOGIN, tap(list[0], 1));
        assertEquals(HOST + "/app/focus?webview=1&android=1", tap(list[0], 3));
        assertEquals(".features.mime.UpdateActivity", tap(list[0], 5));
        assertEquals(LOGIN, tap(list[0], 6));

        // Next time the saved menu shows at once.
        assertEquals(served, titles(show(list)));
    }

    @Test
    public void loggedInShowsTheUserAndOpensInfoPublishingAndSharing() throws Exception {
        // This token is known to the server, so the header becomes the user's row, of type 3 with
        // an avatar URL.
        AppPrefs.setToken("tok-1001");
        RecyclerView[] list = new RecyclerView[1];
        UserMenuAdapter adapter = show(list);
        await(() -> "张医生".equals(adapter.getData().get(0).getTitle()));
        assertEquals(3, adapter.getData().get(0).getType());
        assertEquals(HOST + "/files/image.png", adapter.getData().get(0).getThumb());
        // The user id is saved from the server's answer.
        assertEquals("1001", AppPrefs.getUserId());
        assertEquals("张医生", ((TextView) row(list[0], 0).findViewById(R.id.item_title)).getText().toString());

        assertEquals(".features.mime.InfoActivity", tap(list[0], 0));
        // Logged in, row 6 opens the publish list instead of the login page.
        assertEquals(".features.publish.PublishListActivity", tap(list[0], 6));

        // 推荐给朋友: the dialog sends the download page to a WeChat chat (scene 0) or the moments (1).
        for (int scene = 0; scene < 2; scene++) {
            // Row 4 is 推荐给朋友; tapping it opens the share dialog on each round.
            row(list[0], 4).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(scene == 0 ? R.id.view_share_weixin : R.id.view_share_pengyou).performClick();
            Intent wechat = started();
            assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
            // The request goes to the WeChat package with the scene as an int extra, and each
            // choice also closes the dialog.
            assertEquals(scene, wechat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
            assertEquals(AppConfig.APP_PATH + "appdownload", wechat.getStringExtra("_wxwebpageobject_webpageUrl"));
            assertEquals("我正在使用医声网app，推荐给您!", wechat.getStringExtra("_wxobject_title"));
            assertEquals(false, dialog.isShowing());
        }
    }

    @Test
    public void aTokenTheServerDoesNotKnowIsDropped() throws Exception {
        // A token the server does not recognise, plus saved user info, so the test can see both
        // dropped.
        AppPrefs.setToken("tok-gone");
        ShareBean user = new ShareBean();
        user.setLink("1001");
        AppPrefs.putObject("userinfo", user);
        RecyclerView[] list = new RecyclerView[1];
        UserMenuAdapter adapter = show(list);
        // The fragment clears the token when the server answers that the user is logged out.
        await(() -> AppPrefs.getToken() == null);
        assertNull(AppPrefs.getUserId());
        // Without a user the header falls back to type 2, and tapping it asks for login.
        assertEquals(2, adapter.getData().get(0).getType());
        assertEquals(LOGIN, tap(list[0], 0));
    }
}
