// Stands in for AgentWeb's ChromeClientCallbackManager: the callbacks AgentWeb passes page events to.
package com.just.agentweb;

import android.webkit.WebView;

public class ChromeClientCallbackManager {

    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }
}
