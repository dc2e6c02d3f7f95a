package com.zennomex.zennomex.common.net;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.zennomex.zennomex.common.base.ActionCallback;
import com.zennomex.zennomex.common.bean.JSONObjectBean;
import com.zennomex.zennomex.common.util.AppPrefs;
import com.zennomex.zennomex.common.util.UrlUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.nio.charset.Charset;

/**
 * Talks to the site's server through the async HTTP client. Answers come back on the main thread.
 */
public class ApiClient {

    private static final AsyncHttpClient client = new AsyncHttpClient() {
        // Requests run at once: one shared context would hand one request's connection to another.
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient httpClient, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface handler, Context context) {
            return super.newAsyncHttpRequest(httpClient, new BasicHttpContext(httpContext), uriRequest,
                    contentType, handler, context);
        }
    };

    /**
     * Posts the params (null for none) with the login token and app id to the app endpoint
     * {@code method}. A refused connection, an HTTP error or a body that is no answer gives a
     * ResultInfo that is not a success.
     */
    public static void request(String method, RequestParams params, final ResultCallback callback) {
        if (params == null) {
            params = new RequestParams();
        }
        String token = AppPrefs.getToken();
        if (token != null && token.length() > 0) {
            params.put("drvoicetoken", token);
        }
        String appId = AppPrefs.getAppId();
        if (appId != null && appId.length() > 0) {
            params.put("appid", appId);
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
     * Hands the body of a successful (2xx) answer, or null on failure, to onDone on the main
     * thread.
     */
    private abstract static class BodyHandler extends AsyncHttpResponseHandler {

        BodyHandler() {
            super(Looper.getMainLooper());
        }

        abstract void onDone(String body);

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            onDone(responseBody == null ? "" : new String(responseBody, Charset.forName("UTF-8")));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            onDone(null);
        }
    }
}
