package com.e.asynchttp;

import android.util.Log;

import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpRequestRetryHandler;
import cz.msebera.android.httpclient.impl.conn.PoolingClientConnectionManager;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.SyncBasicHttpContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP client: each request runs as an AsyncHttpRequest on a worker thread and reports to its
 * response handler.
 */
public class a_2 {

    public static final LogHandler aus = new LogHandler();

    private final DefaultHttpClient httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
    private final SyncBasicHttpContext httpContext = new SyncBasicHttpContext(new BasicHttpContext());
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    public a_2() {
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 10000);
        // A kept-alive connection that the server closed meanwhile fails a sent request: try again.
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3, true));
    }

    public void get(String url, p handler) {
        send(new HttpGet(url), handler);
    }

    public void post(String url, o params, p handler) {
        HttpPost request = new HttpPost(url);
        request.setEntity(params.entity());
        send(request, handler);
    }

    private void send(HttpUriRequest request, p handler) {
        threadPool.submit(new AsyncHttpRequest(httpClient, httpContext, request, handler));
    }

    public static class LogHandler {
        public void e(String tag, String message, Throwable error) {
            Log.e(tag, message, error);
        }
    }
}
