/*
 * Runs one HTTP request as a Runnable and reports each stage to a ResponseHandlerInterface. run
 * sends the start message and then calls makeRequestWithRetries. That method loops over
 * makeRequest until an attempt succeeds or the client's retry handler declines, and run then sends
 * failure or finish. Cancellation is checked through isCancelled between every step, and that
 * check itself sends the cancel message, at most once, from whichever thread first sees the flag.
 */
package com.loopj.android.http;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncHttpRequest implements Runnable {
    private final cz.msebera.android.httpclient.impl.client.AbstractHttpClient client;
    private final cz.msebera.android.httpclient.protocol.HttpContext context;
    private final cz.msebera.android.httpclient.client.methods.HttpUriRequest request;
    /**
     * Counts failed attempts for the whole request; both the retry handler and sendRetryMessage
     * receive it, so the first retry reports 1.
     */
    private int retryCount;
    private final ResponseHandlerInterface responseHandler;
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Only read and written inside the synchronized notifyCancelled, which keeps the cancel
     * message to a single send.
     */
    private boolean cancelNotified;
    /**
     * Volatile because run writes it while isDone and notifyCancelled may read it on other
     * threads; once it is true, no cancel message is sent.
     */
    private volatile boolean completed;
    private boolean started;

    public AsyncHttpRequest(cz.msebera.android.httpclient.impl.client.AbstractHttpClient client, cz.msebera.android.httpclient.protocol.HttpContext context,
            cz.msebera.android.httpclient.client.methods.HttpUriRequest request, ResponseHandlerInterface responseHandler) {
        this.client = Utils.notNull(client, "client");
        this.context = Utils.notNull(context, "context");
        this.request = Utils.notNull(request, "request");
        this.responseHandler = Utils.notNull(responseHandler, "responseHandler");
    }

    public void onPreExecute(AsyncHttpRequest request) {
    }

    public void onPostExecute(AsyncHttpRequest request) {
    }

    @Override
    public void run() {
        if (!isCancelled()) {
            // Makes onPreExecute fire only on the first run of this instance, even if the same
            // Runnable is executed again.
            if (!this.started) {
                this.started = true;
                onPreExecute(this);
            }
            if (!isCancelled()) {
                this.responseHandler.sendStartMessage();
                if (!isCancelled()) {
                    try {
                        makeRequestWithRetries();
                    } catch (IOException e) {
                        // A failure that arrives after cancellation is only logged, so the handler
                        // never receives both a cancel and a failure.
                        if (!isCancelled()) {
                            this.responseHandler.sendFailureMessage(0, null, null, e);
                        } else {
                            AsyncHttpClient.log.e("AsyncHttpRequest", "makeRequestWithRetries returned error", e);
                        }
                    }
                    if (!isCancelled()) {
                        this.responseHandler.sendFinishMessage();
                        if (!isCancelled()) {
                            onPostExecute(this);
                            // Set only after the finish message and onPostExecute, so isDone turns
                            // true for a successful request once all of its callbacks have gone
                            // out.
                            this.completed = true;
                        }
                    }
                }
            }
        }
    }

    private void makeRequest() throws IOException {
        if (!isCancelled()) {
            // MalformedURLException is an IOException, so a URI without a scheme goes through the
            // retry handler like a network error.
            if (this.request.getURI().getScheme() == null) {
                throw new MalformedURLException("No valid URI scheme was provided");
            }
            // Runs before every attempt, retries included, so the range handler can adjust the
            // headers each time.
            if (this.responseHandler instanceof RangeFileAsyncHttpResponseHandler) {
                ((RangeFileAsyncHttpResponseHandler) this.responseHandler).updateRequestHeaders(this.request);
            }
            cz.msebera.android.httpclient.client.methods.CloseableHttpResponse response = this.client.execute(this.request, this.context);
            if (!isCancelled()) {
                this.responseHandler.onPreProcessResponse(this.responseHandler, response);
                if (!isCancelled()) {
                    this.responseHandler.sendResponseMessage(response);
                    if (!isCancelled()) {
                        this.responseHandler.onPostProcessResponse(this.responseHandler, response);
                    }
                }
            }
        }
    }

    private void makeRequestWithRetries() throws IOException {
        IOException cause = null;
        cz.msebera.android.httpclient.client.HttpRequestRetryHandler retryHandler = this.client.getHttpRequestRetryHandler();
        try {
            boolean shouldRetry = true;
            while (shouldRetry) {
                try {
                    makeRequest();
                    return;
                } catch (NullPointerException e) {
                    cause = new IOException("NPE in HttpClient: " + e.getMessage());
                    this.retryCount++;
                    shouldRetry = retryHandler.retryRequest(cause, this.retryCount, this.context);
                } catch (UnknownHostException e) {
                    cause = new IOException("UnknownHostException exception: " + e.getMessage());
                    // an unknown host is only retried once an earlier attempt has been counted
                    shouldRetry = this.retryCount > 0 && retryHandler.retryRequest(e, ++this.retryCount, this.context);
                } catch (IOException e) {
                    // Returning normally here lets run see the flag and send neither a failure nor
                    // a finish message.
                    if (isCancelled()) {
                        return;
                    }
                    cause = e;
                    this.retryCount++;
                    shouldRetry = retryHandler.retryRequest(cause, this.retryCount, this.context);
                }
                // Example: a first IOException raises retryCount to 1, and if retryRequest(e, 1,
                // context) returns true, the handler is sent retry 1 and makeRequest runs again.
                if (shouldRetry) {
                    this.responseHandler.sendRetryMessage(this.retryCount);
                }
            }
        } catch (Exception e) {
            // any other failure ends the retries and is reported as an IOException
            AsyncHttpClient.log.e("AsyncHttpRequest", "Unhandled exception origin cause", e);
            cause = new IOException("Unhandled exception: " + e.getMessage());
        }
        // Every path that reaches this line has set cause, either in the last catch branch or in
        // the outer catch.
        throw cause;
    }

    /**
     * Reading a set flag also triggers notifyCancelled, so each cancellation check in this class
     * can be the one that sends the cancel message.
     */
    public boolean isCancelled() {
        boolean cancelled = this.cancelled.get();
        if (cancelled) {
            notifyCancelled();
        }
        return cancelled;
    }

    private synchronized void notifyCancelled() {
        // Skipped once completed is true, so a request cancelled after it fully finished produces
        // no cancel message.
        if (!this.completed && this.cancelled.get() && !this.cancelNotified) {
            this.cancelNotified = true;
            this.responseHandler.sendCancelMessage();
        }
    }

    /**
     * A request that ended with a failure message is neither cancelled nor completed, so it
     * reports false here.
     */
    public boolean isDone() {
        return isCancelled() || this.completed;
    }
}
