package com.e.asynchttp;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpResponse;

import java.io.IOException;

/**
 * Response handler: AsyncHttpRequest reports each step of a request here, in this order: start,
 * then per attempt pre-process, response, post-process (or retry), then failure if it failed,
 * then finish; or cancel once when the request was cancelled.
 */
public interface p {

    /** start */
    void ua();

    /** finish */
    void ub();

    /** cancel */
    void uc();

    /** retry number {@code retryNo} is about to run */
    void eD(int retryNo);

    /** failure */
    void b(int statusCode, Header[] headers, byte[] body, Throwable error);

    /** pre-process the response before it is read */
    void a(p handler, HttpResponse response);

    /** read the response */
    void a(HttpResponse response) throws IOException;

    /** post-process the response after it was read */
    void b(p handler, HttpResponse response);
}
