/*
 * Checks ApiClient against the local StubServer. A request must carry its own parameters plus
 * json, the stored token and the app id, and its ResultInfo callback must run on the main thread.
 * Refused and failed requests must give unsuccessful results. requestBean must pass an action code
 * and a JSONObjectBean to its callback. Each test starts and resets the server, and waiting idles
 * the main looper until a box is filled.
 */
package com.zennomex.zennomex.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.RequestParams;
import com.zennomex.stub.StubServer;
import com.zennomex.zennomex.common.bean.JSONObjectBean;
import com.zennomex.zennomex.common.util.AppPrefs;
import com.zennomex.zennomex.common.util.SiteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Before
    public void site() {
        StubServer.start();
        StubServer.reset();
    }

    /** Runs the main looper until the callback has filled the box. */
    private static <T> T await(AtomicReference<T> box) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about ten seconds; on timeout it returns null and the
        // caller's assertions fail.
        for (int i = 0; i < 400 && box.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return box.get();
    }

    private static ResultInfo request(String method, RequestParams params) throws InterruptedException {
        AtomicReference<ResultInfo> result = new AtomicReference<>();
        ApiClient.request(method, params, info -> {
            // The callback must run on the main looper, where await's idling delivers it.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            result.set(info);
        });
        return await(result);
    }

    @Test
    public void requestReachesTheServerWithItsParamsAndTheAnswerConverts() throws Exception {
        AppPrefs.setToken("tok-1001");
        RequestParams params = new RequestParams();
        params.put("start", "20");
        params.put("num", "20");
        ResultInfo info = request("news", params);

        assertTrue(info.isSuccess());
        Map<String, String> sent = StubServer.lastParams("news");
        assertEquals("20", sent.get("start"));
        // The client adds json=1, the token from AppPrefs as drvoicetoken, and the app id to the
        // caller's parameters.
        assertEquals("1", sent.get("json"));
        assertEquals("tok-1001", sent.get("drvoicetoken"));
        assertEquals(AppPrefs.getAppId(), sent.get("appid"));
        // convertList maps each raw entry, here a map, through the given function; the news page
        // gives five titles.
        List<String> titles = ResultInfo.convertList((List<?>) info.getValue("list"),
                item -> (String) ((Map<String, Object>) item).get("title"));
        assertEquals(5, titles.size());

        // Null params are accepted.
        ResultInfo menu = request("appmenu", null);
        assertEquals("1", menu.getValue("logined").toString());
    }

    @Test
    public void refusedAndFailedRequestsGiveNotSuccessfulResultsOnTheMainThread() throws Exception {
        // No token is set in this test, so mypublishes is refused and the result is not
        // successful.
        assertFalse(request("mypublishes", null).isSuccess());
        // Makes appinfo fail on the server; the failed request still calls back, but with no
        // values.
        StubServer.put("down", "[\"appinfo\"]");
        ResultInfo down = request("appinfo", null);
        assertFalse(down.isSuccess());
        assertNull(down.getValue("launch"));
    }

    @Test
    public void requestBeanGetsTheJsonOrAnEmptyBeanWithANonZeroAction() throws Exception {
        AtomicReference<Object[]> got = new AtomicReference<>();
        String url = SiteConfig.getWechatApiBase() + "sns/oauth2/access_token?appid=a&secret=s"
                + "&code=wxcode-1&grant_type=authorization_code";
        ApiClient.requestBean(url, (action, object) -> got.set(new Object[]{action, object}));
        await(got);
        // A successful requestBean reports action 0 together with the parsed JSON.
        assertEquals(0, got.get()[0]);
        assertEquals("openid-1", ((JSONObjectBean) got.get()[1]).getString("openid"));

        got.set(null);
        ApiClient.requestBean("http://127.0.0.1:1/", (action, object) -> got.set(new Object[]{action, object}));
        await(got);
        // A failing request still calls back: the action is non-zero and the bean is empty rather
        // than null, so getString returns null.
        assertTrue((Integer) got.get()[0] != 0);
        assertNull(((JSONObjectBean) got.get()[1]).getString("openid"));
    }
}
