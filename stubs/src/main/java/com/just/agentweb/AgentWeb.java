// Stands in for AgentWeb: puts a web layout (with its real android.webkit.WebView) into a parent view,
// sets JavaScript on, hands page events to the app's WebViewClient / WebChromeClient and the title to
// its callback, shows a progress line while a page loads and an error page on a main-frame error,
// opens file choosers and hands downloads to the DownloadManager; it loads urls, goes back, and
// pauses, resumes and destroys the WebView with the activity.
package com.just.agentweb;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Only progress changes and titles reach the app's WebChromeClient here, through the inner
 * ChromeClient. Its other callbacks, such as JavaScript dialogs or full-screen video, get the
 * platform's defaults, whereas the library passes them on to that client.
 */
public class AgentWeb {

    public enum SecurityType {
        strict
    }

    private static final int FILE_CHOOSER_REQUEST = 0x254;

    final Activity activity;
    private ViewGroup parent;
    private ViewGroup.LayoutParams layoutParams;
    private IWebLayout webLayout;
    private WebViewClient webViewClient = new WebViewClient();
    private WebChromeClient webChromeClient = new WebChromeClient();
    private ChromeClientCallbackManager.ReceivedTitleCallback titleCallback;
    private boolean indicator;
    private int errorLayout;
    private int errorClickId;
    private boolean parallelDownload;
    DefaultWebClient.OpenOtherPageWays openOtherPageWays;
    boolean interceptUnknownScheme;

    private WebView webView;
    private FrameLayout frame;
    private ProgressBar progressBar;
    private View errorView;
    private ValueCallback<Uri[]> filePathCallback;
    private final WebLifeCycle webLifeCycle = new WebLifeCycle();

    private AgentWeb(Activity activity) {
        this.activity = activity;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final AgentWeb web;

        private Builder(Activity activity) {
            web = new AgentWeb(activity);
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            web.parent = parent;
            web.layoutParams = layoutParams;
            return this;
        }

        public Builder useDefaultIndicator() {
            web.indicator = true;
            return this;
        }

        /** The progress line keeps the platform's colour. */
        public Builder defaultProgressBarColor() {
            return this;
        }

        public Builder setReceivedTitleCallback(ChromeClientCallbackManager.ReceivedTitleCallback callback) {
            web.titleCallback = callback;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient client) {
            web.webChromeClient = client;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            web.webViewClient = client;
            return this;
        }

        /** clickViewId -1: the whole error page reloads when tapped. */
        public Builder setMainFrameErrorView(int layoutRes, int clickViewId) {
            web.errorLayout = layoutRes;
            web.errorClickId = clickViewId;
            return this;
        }

        /** strict: no JavaScript interface is added to the page; this stand-in adds none. */
        public Builder setSecurityType(SecurityType type) {
            return this;
        }

        public Builder setWebLayout(IWebLayout layout) {
            web.webLayout = layout;
            return this;
        }

        public Builder openParallelDownload() {
            web.parallelDownload = true;
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            web.openOtherPageWays = ways;
            return this;
        }

        public Builder interceptUnkownScheme() {
            web.interceptUnknownScheme = true;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return web;
        }
    }

    /** Puts the web layout into the parent and sets the WebView up. */
    public AgentWeb ready() {
        webView = webLayout.getWeb();
        frame = new FrameLayout(activity);
        frame.addView(webLayout.getLayout(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (indicator) {
            progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            int height = (int) (3 * activity.getResources().getDisplayMetrics().density);
            frame.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        }
        parent.addView(frame, layoutParams);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new DefaultWebClient(this, webViewClient));
        webView.setWebChromeClient(new ChromeClient());
        if (parallelDownload) {
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType(mimetype);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                }
            });
        }
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public WebView getLoader() {
        return webView;
    }

    /**
     * Only walks the WebView's history; the library's back() first leaves full-screen video.
     */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public WebLifeCycle getWebLifeCycle() {
        return webLifeCycle;
    }

    /** Hands the file chooser's result to the page that asked for it. */
    public void uploadFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST && filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }

    void showErrorPage() {
        if (errorView == null) {
            errorView = LayoutInflater.from(activity).inflate(errorLayout, frame, false);
            View clickable = errorClickId == -1 ? errorView : errorView.findViewById(errorClickId);
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    webLayout.getLayout().setVisibility(View.VISIBLE);
                    webView.reload();
                }
            });
            frame.addView(errorView);
        }
        webLayout.getLayout().setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
    }

    public class WebLifeCycle {
        /**
         * Calls only WebView.onPause. The library also calls pauseTimers, which pauses the timers
         * of every WebView in the app, and in onResume it likewise adds resumeTimers.
         */
        public void onPause() {
            webView.onPause();
        }

        public void onResume() {
            webView.onResume();
        }

        public void onDestroy() {
            // Only destroys the WebView; the library first clears it and takes it out of its
            // parent.
            webView.destroy();
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            webChromeClient.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            webChromeClient.onReceivedTitle(view, title);
            if (titleCallback != null) {
                titleCallback.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = callback;
            activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
            return true;
        }
    }
}
