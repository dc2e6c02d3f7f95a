// Stands in for AgentWeb's DefaultWebClient: the WebViewClient AgentWeb sets on the WebView. It hands
// every event to the app's WebViewClient; a url the app leaves to the WebView that is not a web page
// (tel:, a custom scheme...) goes to the app that can open it, asking first when the ways are ASK,
// and is dropped when no app can and unknown schemes are intercepted. A main-frame load error shows
// AgentWeb's error page.
package com.just.agentweb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DefaultWebClient extends WebViewClient {

    public enum OpenOtherPageWays {
        ASK
    }

    private final AgentWeb agentWeb;
    private final WebViewClient client;

    DefaultWebClient(AgentWeb agentWeb, WebViewClient client) {
        this.agentWeb = agentWeb;
        this.client = client;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return client.shouldOverrideUrlLoading(view, url) || openOtherPage(url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return client.shouldOverrideUrlLoading(view, request) || openOtherPage(request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        client.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        client.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        client.onReceivedError(view, request, error);
        if (request.isForMainFrame()) {
            agentWeb.showErrorPage();
        }
    }

    private boolean openOtherPage(String url) {
        if (URLUtil.isValidUrl(url)) {
            return false;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(agentWeb.activity.getPackageManager()) == null) {
            return agentWeb.interceptUnknownScheme;
        }
        if (agentWeb.openOtherPageWays == OpenOtherPageWays.ASK) {
            new AlertDialog.Builder(agentWeb.activity)
                    .setMessage("是否打开其它应用？")
                    .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            agentWeb.activity.startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            agentWeb.activity.startActivity(intent);
        }
        return true;
    }
}
