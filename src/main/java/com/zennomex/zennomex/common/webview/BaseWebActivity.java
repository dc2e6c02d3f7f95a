/*
 * Hosts a web page in an AgentWeb view and rewrites where it goes. onCreate reads the target URL
 * from the 'appurl' extra and adds the stored session token and app id. It then either hands PDF
 * links to PdfActivity or loads the page. Each link the page follows goes through handleUrl, which
 * runs app-scheme commands, saves tokens sent back by the site, closes on request, and reloads
 * site links with the app id or token added. A local login broadcast loads the site's login path
 * with the received union id, and currentUrl and mTitle feed the share dialog.
 */
package com.zennomex.zennomex.common.webview;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.zennomex.common.base.BaseApplication;
import com.zennomex.zennomex.common.config.AppConfig;
import com.zennomex.zennomex.common.util.AppPrefs;
import com.zennomex.zennomex.common.util.AppUpdater;
import com.zennomex.zennomex.common.util.Logger;
import com.zennomex.zennomex.common.util.UrlUtils;
import com.zennomex.zennomex.common.util.share.ShareContent;
import com.zennomex.zennomex.common.util.share.ShareDialog;
import com.zennomex.zennomex.common.util.share.ShareInfo;
import com.zennomex.zennomex.common.util.share.ShareSource;
import com.zennomex.zennomex.common.web.RefreshWebLayout;
import com.zennomex.ywx.R;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.ChromeClientCallbackManager;
import com.just.agentweb.DefaultWebClient;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Map;

public class BaseWebActivity extends AppCompatActivity {

    private LinearLayout webContainer;
    private BroadcastReceiver receiver;
    /**
     * Set once any overridden URL contains 'login'. From then on the toolbar back arrow finishes
     * the activity.
     */
    private boolean loginPending = false;

    /**
     * Created only on the non-PDF path of onCreate. The loader, lifecycle and key handling below
     * all go through it.
     */
    protected AgentWeb mAgentWeb;
    private String appUrl;

    private Context mContext;

    private Toolbar mToolbar;
    private TextView mTitleTextView;
    private String mTitle;
    /**
     * URL given to the share dialog. It starts as the rewritten launch URL and is replaced after
     * each finished page load.
     */
    private String currentUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        webContainer = findViewById(R.id.container);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setTitle("");
        mTitleTextView = findViewById(R.id.tv_title);

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackOrFinish();
            }
        });

        // appendToken leaves the URL unchanged when it is null, empty or off-site, or when no
        // token is stored.
        appUrl = getIntent().getStringExtra("appurl");
        appUrl = appendToken(appUrl);

        // The app id is added only if 'appid' appears nowhere in the URL. Example with token T and
        // id ID: a site URL ending in /a first becomes /a?drvoicetoken=T, then
        // /a?drvoicetoken=T&appid=ID.
        if (appUrl != null && appUrl.length() > 0 && appUrl.indexOf("appid") < 0) {
            if (appUrl.indexOf("?") < 0) appUrl += "?";
            appUrl += "&appid=" + AppPrefs.getAppId();
        }
        this.currentUrl = appUrl;
        this.mContext = this;
        // Any URL containing both 'http' and '.pdf' goes to PdfActivity and this activity finishes
        // at once, so neither AgentWeb nor the login receiver is created.
        if (appUrl != null && appUrl.indexOf("http") >= 0 && appUrl.indexOf(".pdf") >= 0) {
            Intent i = new Intent(this, PdfActivity.class);
            i.putExtra("appurl", appUrl);
            startActivity(i);
            finish();
        } else {
            long startTime = System.currentTimeMillis();
            // Builds the WebView inside webContainer using RefreshWebLayout and routes title,
            // chrome and client callbacks to the fields below. It asks before opening other apps
            // and then loads the rewritten URL.
            mAgentWeb = AgentWeb.with(this)
                    .setAgentWebParent(webContainer, new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .defaultProgressBarColor()
                    .setReceivedTitleCallback(titleCallback)
                    .setWebChromeClient(mWebChromeClient)
                    .setWebViewClient(mWebViewClient)
                    .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                    .setSecurityType(AgentWeb.SecurityType.strict)
                    .setWebLayout(new RefreshWebLayout(this))
                    .openParallelDownload()
                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                    .interceptUnkownScheme()
                    .createAgentWeb()
                    .ready()
                    .go(appUrl);

            Log.i("Info", "init used time:" + (System.currentTimeMillis() - startTime));
            //login result receiver
            registerLoginReceiver();
        }
    }

    /**
     * Registered with the local broadcast manager, so only broadcasts sent within this app arrive.
     * On a login notification it reads 'unionid' from the extras, URL-encodes it, and loads the
     * site's wxlogin path in the current web view. For example, an id of 'a b' is sent as 'a%20b'.
     */
    private void registerLoginReceiver() {
        final IntentFilter t = new IntentFilter();
        t.addAction("BROADCAST_NOTIFICATION_LOGIN");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String notificationCmd = intent.getAction();
                if ("BROADCAST_NOTIFICATION_LOGIN".equals(notificationCmd)) {
                    Bundle bundle = intent.getExtras();
                    String unionId = bundle.getString("unionid");
                    String ajaxlogin = AppConfig.APP_PATH + "wxlogin?webview=1&unionid=" + Uri.encode(unionId);
                    mAgentWeb.getLoader().loadUrl(ajaxlogin);
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, t);
    }

    /**
     * Inflates the share action into the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.i_share:
                // The share content is built from mTitle and currentUrl, meaning the last received
                // title and the last finished page URL.
                new ShareDialog(mContext, new ShareSource() {
                    @Override
                    public ShareInfo getShareContent() {
                        ShareInfo shareInfo = new ShareInfo();
                        shareInfo.setTitle(mTitle);
                        ShareContent shareContent = new ShareContent();
                        shareContent.setUrl(currentUrl);
                        shareInfo.setContent(shareContent);
                        return shareInfo;
                    }
                });
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadUrl(String url) {
        mAgentWeb.getLoader().loadUrl(url);
    }

    /**
     * Both overloads send the URL to handleUrl. Returning true stops the WebView from loading it
     * itself.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(view, url);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            Logger.log("start loading " + url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            Logger.log("load finished : " + url);
            // Keeps currentUrl at the last fully loaded page, which is what sharing uses.
            currentUrl = url;
            super.onPageFinished(webView, url);
        }
    };

    /**
     * Returns true when the URL was handled here and false to let the WebView load it as is.
     * Checks run in this order: app-scheme command, token capture, close, app-id rewrite, token
     * rewrite. The first rewrite that applies reloads and returns, so one call adds the app id or
     * the token, never both.
     */
    private boolean handleUrl(WebView view, String url) {
        if (url != null && url.length() > 0) {
            if (url.indexOf("login") >= 0) {
                loginPending = true;
            }

            String urlScheme = UrlUtils.getUrlScheme(url);
            String urlHostPath = UrlUtils.getUrlHostPath(url);

            // Any scheme containing 'app' is treated as a native command named by its host path.
            // 'loginbywechat' sends an auth request through the app-wide API, and every other
            // command opens the update dialog.
            if (urlScheme.indexOf("app") >= 0) {
                if (urlHostPath.equals("loginbywechat")) {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "diandi_wx_login";
                    BaseApplication.wxApi.sendReq(req);
                } else {
                    AppUpdater.activity = this;
                    AppUpdater.showUpdateDialog(mContext);
                }
            } else if (urlScheme.indexOf("http") >= 0) {  //http url override
                Map<String, String> params = UrlUtils.parseQuery(url);
                // A 'webviewtoken' query value from the site's own host is saved as the session
                // token. Empty values are ignored, so they never clear a stored token.
                if (params.containsKey("webviewtoken") && isSiteUrl(url)) {
                    String token = params.get("webviewtoken");
                    if (token != null && token.length() > 0) {
                        AppPrefs.setToken(token);
                    }
                }
                //INTERNAL CALLS
                if (url.indexOf("webviewclose") >= 0) {
                    finish();
                    return true;
                }

                //REDIRECT WITH APP ID
                if (url.indexOf("appid") < 0) {
                    if (url.indexOf("?") < 0) url += "?";
                    url += "&appid=" + AppPrefs.getAppId();
                    loadUrl(url);
                    return true;
                }

                // Site http URLs without 'drvoicetoken' get the stored token appended and are
                // reloaded.
                if (!isTokenNotNeeded(url)) {
                    url = appendToken(url);
                    loadUrl(url);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True for null, empty, non-http, already-tokened or off-site URLs, which are then left
     * unchanged.
     */
    private boolean isTokenNotNeeded(String url) {
        return url == null || url.length() <= 0 || url.indexOf("http") < 0 || url.indexOf("drvoicetoken") >= 0 || !isSiteUrl(url);
    }

    /** The session token goes only to the site's own host. */
    private boolean isSiteUrl(String url) {
        // Hosts are compared with exact string equality, so a subdomain or a different letter case
        // counts as off-site. A URL with no host, such as a relative one, is never a site URL.
        String host = Uri.parse(url).getHost();
        return host != null && host.equals(Uri.parse(AppConfig.APP_PATH).getHost());
    }

    /**
     * Progress display is left to AgentWeb's default indicator, so this client's progress callback
     * has an empty body.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };


    /**
     * Adds the stored token as 'drvoicetoken' only for site URLs with a non-empty token. It uses
     * '&' when the URL has a '?' and contains 'http', and '?' otherwise. Example with token T:
     * /a?x=1 becomes /a?x=1&drvoicetoken=T.
     */
    private String appendToken(String url) {
        String token = AppPrefs.getToken();
        if (url != null && url.length() > 0 && token != null && token.length() > 0 && isSiteUrl(url)) {
            if (url.indexOf("?") >= 0 && url.indexOf("http") >= 0) {
                url += "&drvoicetoken=" + token;
            } else
                url += "?drvoicetoken=" + token;
        }
        return url;
    }

    /**
     * Stores each received page title for sharing and shows it in the custom title view, because
     * the toolbar's own title is blanked in onCreate.
     */
    private ChromeClientCallbackManager.ReceivedTitleCallback titleCallback = new ChromeClientCallbackManager.ReceivedTitleCallback() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            mTitle = title;
            if (mTitleTextView != null) {
                mTitleTextView.setText(title);
            }
        }
    };

    /**
     * back() always runs first and steps back in web history when it can. When it reports no step
     * back, or a login link has been seen, the activity finishes.
     */
    private void goBackOrFinish() {
        if (mAgentWeb.back() && !loginPending) {
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Lets AgentWeb consume key events, such as back for web history, before the default
        // handling.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The web view is paused and resumed together with the activity.
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }


    //选择文件的时候
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        Log.i("Info", "result:" + requestCode + " result:" + resultCode);
        // Passes file-chooser results to AgentWeb so the page's file input gets the chosen file.
        mAgentWeb.uploadFileResult(requestCode, resultCode, i);
        super.onActivityResult(requestCode, resultCode, i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering the receiver and tearing down the web view are wrapped together, so an
        // exception from either is only printed.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            mAgentWeb.getWebLifeCycle().onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Starts AppUpdater's APK download when request code 6666 comes back granted. A denial or
        // an empty result does nothing here.
        if (requestCode == 6666 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Logger.log("permission sdk allowed in webview activity!");
            AppUpdater.downloadApkFromUrl();
        }
    }

}
