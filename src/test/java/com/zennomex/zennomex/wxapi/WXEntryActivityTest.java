package com.zennomex.zennomex.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zennomex.stub.StubServer;
import com.zennomex.zennomex.common.config.AppConfig;
import com.zennomex.zennomex.common.webview.BaseWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    static final String HOST = StubServer.start();

    /** WeChat answers the app: type 1 login, 2 share; errCode; for a login the code. */
    static WXEntryActivity answer(int type, int errCode, String code) {
        Intent intent = new Intent().putExtra("_wxapi_command_type", type)
                .putExtra("_wxapi_baseresp_errcode", errCode).putExtra("_wxapi_sendauth_resp_token", code);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void appRegisterRegistersTheAppIdWithWeChat() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(WXAPIFactory.REGISTER, last.getAction());
        assertEquals(AppConfig.WECHAT_APP_ID, last.getStringExtra("appid"));
    }

    @Test
    public void loginCodeGetsTokenUserInfoSavesAndLogsTheWebViewIn() throws Exception {
        StubServer.reset();
        BaseWebActivity page = Robolectric.buildActivity(BaseWebActivity.class,
                new Intent().putExtra("appurl", HOST + "/app/login?webview=1")).setup().get();
        WebView web = page.findViewById(com.zennomex.ywx.R.id.webView);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("BROADCAST_NOTIFICATION_LOGIN").putExtra("unionid", "union-1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(web).getLastLoadedUrl().contains("wxlogin")); // only the app's own login counts
        WXEntryActivity entry = answer(1, 0, "wxcode-1");
        String wxlogin = AppConfig.APP_PATH + "wxlogin?webview=1&unionid=union-2001";
        for (int i = 0; i < 400 && !wxlogin.equals(shadowOf(web).getLastLoadedUrl()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(wxlogin, shadowOf(web).getLastLoadedUrl());
        assertEquals(AppConfig.WECHAT_APP_ID, StubServer.lastParams("sns/oauth2/access_token").get("appid"));
        Map<String, String> saved = StubServer.lastParams("saveweixin");
        assertEquals("union-2001", saved.get("unionid"));
        assertEquals("微信用户", saved.get("nickname"));
        assertEquals(HOST + "/files/image.png", saved.get("headimgurl"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void otherAnswersShowTheirToastAndClose() {
        Object[][] cases = {{1, -2, "取消了微信登录"}, {2, -2, "取消了微信分享"}, {1, -4, "拒绝授权微信登录"},
                {1, -1, "微信操作失败!"}, {2, 0, "微信分享成功"}};
        for (Object[] c : cases) {
            WXEntryActivity entry = answer((Integer) c[0], (Integer) c[1], null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
        }
    }
}
