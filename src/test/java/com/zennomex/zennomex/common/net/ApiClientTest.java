package com.zennomex.zennomex.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.e.asynchttp.o;
import com.zennomex.zennomex.TinySite;
import com.zennomex.zennomex.common.bean.JSONObjectBean;
import com.zennomex.zennomex.common.util.AppPrefs;
import com.zennomex.zennomex.common.util.SiteConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @BeforeClass
    public static void site() throws Exception {
        TinySite.start();
    }

    /** Runs the main looper until the callback has filled the box; fails when it came off it. */
    private static <T> T await(AtomicReference<T> box) throws InterruptedException {
        for (int i = 0; i < 400 && box.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return box.get();
    }

    private static ResultInfo request(String method, o params) throws InterruptedException {
        AtomicReference<ResultInfo> result = new AtomicReference<>();
        ApiClient.request(method, params, info -> {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            result.set(info);
        });
        return await(result);
    }

    @Test
    public void requestPostsParamsWithTokenAndAppIdAndTheAnswerConvertsAsPlainValues() throws Exception {
        AppPrefs.setToken("tok-1001");
        TinySite.answer(200, "{\"code\":0,\"msg\":\"ok\",\"data\":{\"logined\":1,\"big\":12345678901,\"rate\":1.5,"
                + "\"list\":[{\"id\":1,\"title\":\"a\"},{\"id\":2,\"title\":\"b\",\"tags\":[\"x\"],\"none\":null}]}}");
        o params = new o();
        params.h("start", "0");
        params.h("title", "心 & 脑");
        ResultInfo info = request("news", params);

        assertTrue(info.isSuccess());
        assertEquals("POST json=1&android=1&webview=1&version=1.181126", TinySite.lines.get("/app/news"));
        Map<String, String> sent = TinySite.params.get("/app/news");
        assertEquals("0", sent.get("start"));
        assertEquals("心 & 脑", sent.get("title"));
        assertEquals("tok-1001", sent.get("drvoicetoken"));
        assertEquals(AppPrefs.getAppId(), sent.get("appid"));

        assertEquals("1", info.getValue("logined").toString());
        assertEquals(12345678901L, info.getValue("big"));
        assertEquals(1.5, info.getValue("rate"));
        List<Object> list = (List<Object>) info.getValue("list");
        assertEquals(Arrays.asList("1:a", "2:b"), ResultInfo.convertList(list,
                item -> ((Map<String, Object>) item).get("id") + ":" + ((Map<String, Object>) item).get("title")));
        Map<String, Object> second = (Map<String, Object>) list.get(1);
        assertEquals(Arrays.asList("x"), second.get("tags"));
        assertTrue(second.containsKey("none"));
        assertNull(second.get("none"));
    }

    @Test
    public void errorAnswersAndARefusedServerGiveNotSuccessfulResultsOnTheMainThread() throws Exception {
        TinySite.answer(200, "{\"code\":0,\"data\":{}}");
        assertTrue(request("appinfo", null).isSuccess());
        assertEquals(AppPrefs.getAppId(), TinySite.params.get("/app/appinfo").get("appid"));
        assertFalse(TinySite.params.get("/app/appinfo").containsKey("drvoicetoken"));

        String[][] answers = {{"200", "{\"code\":3,\"msg\":\"no\",\"data\":{\"a\":1}}"}, {"200", "<html>"},
                {"500", "{\"code\":0,\"data\":{\"a\":1}}"}};
        for (String[] answer : answers) {
            TinySite.answer(Integer.parseInt(answer[0]), answer[1]);
            assertFalse(answer[1], request("appinfo", null).isSuccess());
        }

        TinySite.stop();
        try {
            ResultInfo refused = request("appinfo", null);
            assertFalse(refused.isSuccess());
            assertNull(refused.getValue("a"));
        } finally {
            TinySite.start();
        }
    }

    @Test
    public void requestBeanGetsTheJsonOrAnEmptyBeanWithANonZeroAction() throws Exception {
        TinySite.answer(200, "{\"openid\":\"o1\",\"access_token\":\" t1 \"}");
        AtomicReference<Object[]> got = new AtomicReference<>();
        String url = SiteConfig.getWechatApiBase() + "sns/oauth2/access_token?code=c1";
        ApiClient.requestBean(url, (action, object) -> got.set(new Object[]{action, object}));
        await(got);
        assertEquals(0, got.get()[0]);
        assertEquals("t1", ((JSONObjectBean) got.get()[1]).getString("access_token"));
        assertEquals("GET code=c1", TinySite.lines.get("/sns/oauth2/access_token"));

        TinySite.answer(404, "{\"openid\":\"o1\"}");
        got.set(null);
        ApiClient.requestBean(url, (action, object) -> got.set(new Object[]{action, object}));
        await(got);
        assertTrue((Integer) got.get()[0] != 0);
        assertNull(((JSONObjectBean) got.get()[1]).getString("openid"));
    }
}
