package com.e.asynchttp;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;

/**
 * A response handler that adds headers (such as a byte range) to the request before each attempt.
 */
public interface m extends p {
    void a(HttpUriRequest request);
}
