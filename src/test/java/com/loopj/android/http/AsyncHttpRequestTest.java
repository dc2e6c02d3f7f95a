/*
 * Runs AsyncHttpRequest directly on the test thread against a DefaultHttpClient whose execute
 * throws scripted exceptions. It records an AsyncHttpResponseHandler's callbacks to check their
 * order. The retry handler set on the client sees each attempt's count and error message. The
 * tests cover retries ending in failure, errors that end the request without a retry, and a cancel
 * raised during retrying.
 */
package com.loopj.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.HttpRequestRetryHandler;
import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpRequestTest {

    /** Writes down what the request reports, in order; can cancel the request on a retry. */
    static class Recorder extends AsyncHttpResponseHandler {
        final List<String> events = new ArrayList<>();
        /**
         * When set, onRetry sets it to true; the cancel test points it at the request's own
         * cancelled flag.
         */
        AtomicBoolean cancelOnRetry;

        /**
         * Passes true to the handler's constructor, and the tests read events right after run()
         * returns, on the same thread.
         */
        Recorder() { super(true); }
        public void onStart() { events.add("start"); }
        public void onFinish() { events.add("finish"); }
        public void onCancel() { events.add("cancel"); }
        public void onRetry(int retryNo) {
            events.add("retry " + retryNo);
            if (cancelOnRetry != null) cancelOnRetry.set(true);
        }
        public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
            events.add("failure " + error.getMessage());
        }
        public void onSuccess(int status, Header[] headers, byte[] body) { }
    }

    /** A client whose attempts fail with the given exceptions, in turn. */
    private static DefaultHttpClient failingClient(final Exception... failures) {
        // Each attempt takes the next exception; an attempt beyond the list would throw
        // NoSuchElementException from the iterator.
        final Iterator<Exception> next = Arrays.asList(failures).iterator();
        return new DefaultHttpClient() {
            @Override
            public CloseableHttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
                Exception failure = next.next();
                // execute may only declare IOException, so any other exception is cast to
                // RuntimeException, which a checked non-IO exception would not survive.
                if (failure instanceof IOException) {
                    throw (IOException) failure;
                }
                throw (RuntimeException) failure;
            }
        };
    }

    private static AsyncHttpRequest request(DefaultHttpClient client, HttpRequestRetryHandler retry, Recorder recorder) {
        client.setHttpRequestRetryHandler(retry);
        // The URL is never contacted because execute is overridden.
        return new AsyncHttpRequest(client, new BasicHttpContext(), new HttpGet("http://127.0.0.1:9/app/news"), recorder);
    }

    @Test
    public void failedAttemptsAreRetriedWhileTheHandlerAllowsThenFailureAndFinishAreReported() {
        final List<String> asked = new ArrayList<>();
        Recorder recorder = new Recorder();
        AsyncHttpRequest request = request(failingClient(new NullPointerException("npe"), new IOException("io"),
                new UnknownHostException("host"), new IOException("last")), (error, count, context) -> {
            asked.add(count + " " + error.getMessage());
            return count < 4;
        }, recorder);
        request.run();

        // The NullPointerException reaches the retry handler with its message prefixed, while the
        // IO errors keep theirs. An UnknownHostException on attempt 3 is still offered for retry.
        assertEquals(Arrays.asList("1 NPE in HttpClient: npe", "2 io", "3 host", "4 last"), asked);
        // Four attempts give three retries; the last error becomes the failure, and finish
        // follows.
        assertEquals(Arrays.asList("start", "retry 1", "retry 2", "retry 3", "failure last", "finish"), recorder.events);
        assertTrue(request.isDone());
    }

    @Test
    public void unknownHostFirstAndUnexpectedErrorsAreNotRetried() {
        Recorder recorder = new Recorder();
        // An UnknownHostException on the first attempt fails at once, with a prefixed message,
        // even though the handler would allow a retry.
        request(failingClient(new UnknownHostException("nowhere")), (error, count, context) -> true, recorder).run();
        assertEquals(Arrays.asList("start", "failure UnknownHostException exception: nowhere", "finish"), recorder.events);

        recorder = new Recorder();
        // An exception that is neither IO nor NullPointerException is not retried either and is
        // reported with its own prefix.
        request(failingClient(new IllegalStateException("odd")), (error, count, context) -> true, recorder).run();
        assertEquals(Arrays.asList("start", "failure Unhandled exception: odd", "finish"), recorder.events);
    }

    @Test
    public void cancelDuringRetriesIsReportedOnceInsteadOfFailureAndFinish() throws Exception {
        Recorder recorder = new Recorder();
        AsyncHttpRequest request = request(failingClient(new IOException("io")), (error, count, context) -> true, recorder);
        // The private cancelled field is read by reflection so that onRetry can set it from inside
        // the retry loop.
        Field cancelled = AsyncHttpRequest.class.getDeclaredField("cancelled");
        cancelled.setAccessible(true);
        recorder.cancelOnRetry = (AtomicBoolean) cancelled.get(request);
        request.run();
        // Running again must add no event, so cancel is reported once. With only one scripted
        // failure, a second attempt would have exhausted the iterator.
        request.run();

        assertEquals(Arrays.asList("start", "retry 1", "cancel"), recorder.events);
        assertTrue(request.isDone());
    }
}
