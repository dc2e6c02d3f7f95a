package com.zennomex.zennomex.common.net;

import android.os.Handler;
import android.os.Looper;

import com.e.asynchttp.a_2;
import com.e.asynchttp.o;
import com.e.asynchttp.p;
import com.zennomex.zennomex.common.base.ActionCallback;
import com.zennomex.zennomex.common.bean.JSONObjectBean;
import com.zennomex.zennomex.common.util.AppPrefs;
import com.zennomex.zennomex.common.util.UrlUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;

/**
 * Talks to the site's server through the async HTTP client. Answers come back on the main thread.
 */
public class ApiClient {

    private static final a_2 client = new a_2();

    /**
     * Posts the params (null for none) with the login token and app id to the app endpoint
     * {@code method}. A refused connection, an HTTP error or a body that is no answer gives a
     * ResultInfo that is not a success.
     */
    public static void request(String method, o params, final ResultCallback callback) {
        if (params == null) {
            params = new o();
        }
        String token = AppPrefs.getToken();
        if (token != null && token.length() > 0) {
            params.h("drvoicetoken", token);
        }
        String appId = AppPrefs.getAppId();
        if (appId != null && appId.length() > 0) {
            params.h("appid", appId);
        }
        client.post(UrlUtils.buildJsonUrl(method), params, new BodyHandler() {
            @Override
            void onDone(String body) {
                callback.onResult(new ResultInfo(body));
            }
        });
    }

    /**
     * GETs a JSON object from {@code url}: action 0 with the parsed body, or a non-zero action
     * with an empty JSONObjectBean when the request failed.
     */
    public static void requestBean(String url, final ActionCallback callback) {
        client.get(url, new BodyHandler() {
            @Override
            void onDone(String body) {
                if (body != null) {
                    callback.onAction(0, new JSONObjectBean(body));
                } else {
                    callback.onAction(1, new JSONObjectBean());
                }
            }
        });
    }

    /**
     * Keeps the body of a successful (2xx) answer and hands it, or null on failure, to onDone on
     * the main thread when the request finishes.
     */
    private abstract static class BodyHandler implements p {
        private String body;

        abstract void onDone(String body);

        @Override
        public void a(HttpResponse response) throws IOException {
            String text = EntityUtils.toString(response.getEntity(), "UTF-8");
            int status = response.getStatusLine().getStatusCode();
            body = status >= 200 && status < 300 ? text : null;
        }

        @Override
        public void b(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            body = null;
        }

        @Override
        public void ub() {
            final String result = body;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onDone(result);
                }
            });
        }

        @Override
        public void ua() {
        }

        @Override
        public void uc() {
        }

        @Override
        public void eD(int retryNo) {
        }

        @Override
        public void a(p handler, HttpResponse response) {
        }

        @Override
        public void b(p handler, HttpResponse response) {
        }
    }
}
