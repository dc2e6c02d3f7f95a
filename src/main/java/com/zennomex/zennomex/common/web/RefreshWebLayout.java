/*
 * Gives AgentWeb a custom page layout: a refresh container inflated from a layout resource and put
 * into pure-scroll mode, with the WebView found inside it. AgentWeb reads both back through
 * getLayout and getWeb.
 */
package com.zennomex.zennomex.common.web;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zennomex.ywx.R;
import com.just.agentweb.IWebLayout;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class RefreshWebLayout implements IWebLayout {

    private Activity mActivity;
    private final TwinklingRefreshLayout refreshLayout;
    private WebView mWebView = null;

    public RefreshWebLayout(Activity activity) {
        this.mActivity = activity;
        // Inflated with no parent, so AgentWeb can attach the container itself.
        refreshLayout =
                (TwinklingRefreshLayout) LayoutInflater.from(activity)
                        .inflate(R.layout.fragment_twk_web, null);
        refreshLayout.setPureScrollModeOn();
        mWebView = refreshLayout.findViewById(R.id.webView);
    }

    @Override
    public ViewGroup getLayout() {
        return refreshLayout;
    }

    @Override
    public WebView getWeb() {
        return mWebView;
    }

}
