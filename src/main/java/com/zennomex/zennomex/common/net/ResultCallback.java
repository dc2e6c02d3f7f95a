package com.zennomex.zennomex.common.net;

/**
 * Receives the answer of ApiClient.request on the main thread.
 */
public interface ResultCallback {
    void onResult(ResultInfo result);
}
