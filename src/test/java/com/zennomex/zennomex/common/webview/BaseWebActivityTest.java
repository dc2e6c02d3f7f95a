package com.zennomex.zennomex.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zennomex.stub.StubServer;
import com.zennomex.ywx.R;
import com.zennomex.zennomex.common.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseWebActivityTest {

    static final String HOST = StubServer.start();

    /**
     * setup() takes the activity through create, start and resume, so the initial URL is already
     * loaded.
     */
    static BaseWebActivity open(String url) {
        return Robolectric.buildActivity(BaseWebActivity.class, new Intent().putExtra("appurl", url)).setup().get();
    }

    static WebView web(BaseWebActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    /** The page follows a link: true when the app took it over. */
    static boolean follow(WebView web, String url) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    static Intent toWeChat() {
        // Activities started from a non-activity context are recorded on the application shadow,
        // so WeChat intents are read there.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return intent;
    }

    @Test
    public void opensTheUrlWithTokenAndAppIdAndFollowsLinksByTheirParams() {
        AppPrefs.setToken("tok-1001");
        String id = AppPrefs.getAppId();
        BaseWebActivity activity = open(HOST + "/app/myinfo?webview=1");
        WebView web = web(activity);
        // The opened URL gets "&drvoicetoken=<token>&appid=<id>" appended.
        assertEquals(HOST + "/app/myinfo?webview=1&drvoicetoken=tok-1001&appid=" + id, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "个人信息");
        assertEquals("个人信息", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // A link without appid is taken over and reloaded with "?&appid=<id>" and no token; with
        // appid but no token, the token is appended; with both present the client returns false
        // and the WebView loads it unchanged.
        assertTrue(follow(web, HOST + "/app/search"));
        assertEquals(HOST + "/app/search?&appid=" + id, shadowOf(web).getLastLoadedUrl());
        assertTrue(follow(web, HOST + "/app/search?appid=" + id));
        assertEquals(HOST + "/app/search?appid=" + id + "&drvoicetoken=tok-1001", shadowOf(web).getLastLoadedUrl());
        assertFalse(follow(web, HOST + "/app/focus?appid=" + id + "&drvoicetoken=tok-1001"));
        // another host gets no token and sets none
        assertFalse(follow(web, "http://other.example/a?appid=" + id + "&webviewtoken=tok-9"));
        assertEquals("tok-1001", AppPrefs.getToken());

        // A webviewtoken on this host becomes the saved token and is appended as drvoicetoken in
        // the reload.
        assertTrue(follow(web, HOST + "/app/login?appid=" + id + "&webviewtoken=tok-1002"));
        assertEquals("tok-1002", AppPrefs.getToken());
        assertEquals(HOST + "/app/login?appid=" + id + "&webviewtoken=tok-1002&drvoicetoken=tok-1002", shadowOf(web).getLastLoadedUrl());

        assertFalse(activity.isFinishing());
        // webviewclose=1 makes the client finish the screen.
        assertTrue(follow(web, HOST + "/app/myinfo?webviewclose=1"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void appLinksOpenTheWeChatLoginOrTheUpdateDialog() {
        WebView web = web(open(HOST + "/app/login?webview=1"));
        // The WeChat auth request carries command type 1 and the userinfo scope.
        assertTrue(follow(web, "app://loginbywechat"));
        Intent auth = toWeChat();
        assertEquals(1, auth.getIntExtra("_wxapi_command_type", 0));
        assertEquals("snsapi_userinfo", auth.getStringExtra("_wxapi_sendauth_req_scope"));

        assertTrue(follow(web, "app://appupdate"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog && dialog.isShowing());
    }

    @Test
    public void shareMenuSendsTheCurrentPageAsMwebview() {
        BaseWebActivity activity = open(HOST + "/app/live?webview=1");
        WebView web = web(activity);
        // The page-load callbacks run before a second URL is loaded, so the share below uses the
        // replay page and its received title.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(HOST + "/app/replay?webview=1&appid=9&drvoicetoken=tok-1");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "回放");

        shadowOf(activity).clickMenuItem(R.id.i_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_share_weixin).performClick();
        Intent share = toWeChat();
        // The shared URL swaps webview=1 for mwebview=1 and drops drvoicetoken:
        // "/app/replay?webview=1&appid=9&drvoicetoken=tok-1" is sent as
        // "/app/replay?mwebview=1&appid=9".
        assertEquals(HOST + "/app/replay?mwebview=1&appid=9", share.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("回放", share.getStringExtra("_wxobject_title"));
    }

    @Test
    public void backGoesBackInThePageThenCloses() {
        BaseWebActivity activity = open(HOST + "/app/live?webview=1");
        WebView web = web(activity);
        // Two history entries make goBack possible once; the first back goes back, and with no
        // earlier entry left the second back finishes the screen.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(HOST + "/app/replay?webview=1&appid=9");
        back(activity);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    /**
     * Dispatches both halves of a key press, as a real back press does.
     */
    private static void back(BaseWebActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
