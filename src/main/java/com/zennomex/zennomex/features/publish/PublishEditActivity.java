/*
 * Shows a published article's page in a WebView and offers editing, sharing, visibility settings
 * and deletion from the toolbar menu. onCreate reads the page URL, title, article and a flag from
 * the launching intent, builds the views and starts loading the page. It also registers a local
 * broadcast receiver that reloads the page when a publish notification arrives, and onDestroy
 * unregisters it. When the flag is 1, the settings screen opens at once; the article it returns
 * replaces the stored one, and sharing follows. Every menu action reads the same article field, so
 * each sees the latest settings result.
 */
package com.zennomex.zennomex.features.publish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zennomex.zennomex.binding.ActPubeditBinding;
import com.zennomex.zennomex.common.bean.ArticleBean;
import com.zennomex.zennomex.common.net.ApiClient;
import com.zennomex.zennomex.common.net.ResultCallback;
import com.zennomex.zennomex.common.net.ResultInfo;
import com.zennomex.zennomex.common.util.ToastUtil;
import com.zennomex.zennomex.common.util.share.ShareContent;
import com.zennomex.zennomex.common.util.share.ShareInfo;
import com.zennomex.zennomex.common.util.share.ShareDialog;
import com.zennomex.zennomex.common.util.share.ShareSource;
import com.zennomex.ywx.R;
import com.loopj.android.http.RequestParams;

public class PublishEditActivity extends AppCompatActivity {

    private ActPubeditBinding binding;
    private Toolbar mToolbar;
    private WebView webView;
    private Context mContext;
    private boolean initialized = false;
    private String appUrl;
    private String articleTitle;
    private ArticleBean article;
    private BroadcastReceiver receiver;
    /**
     * Copied from the "publicsettingopen" extra, which defaults to 0. Only the value 1 triggers
     * the settings-then-share sequence, both in onCreate and in onActivityResult.
     */
    private int publicSettingOpen;
    private TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.act_pubedit);
        mContext = this;
        Intent intent = getIntent();
        // The URL and title extras feed both the WebView and the share content. The article bean
        // is used for editing, settings and deletion.
        appUrl = intent.getStringExtra("appurl");
        articleTitle = intent.getStringExtra("title");
        article = (ArticleBean) intent.getSerializableExtra("article");
        publicSettingOpen = intent.getIntExtra("publicsettingopen", 0);
        initViews();
        registerPublishReceiver();
        // Runs after initViews, so the page has already begun loading behind the settings screen.
        if (publicSettingOpen == 1) {
            openPublishSetting();
        }
    }

    protected void initViews() {
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText("编辑稿件");
        // The fixed default title stays when the "title" extra is null or empty.
        if (articleTitle != null && articleTitle.length() > 0) {
            mTvTitle.setText(articleTitle);
        }
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);

        //设置Listener
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        webView = binding.webView;
        //初始化WebView
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        ws.setAllowContentAccess(true);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setAppCacheEnabled(true);
        ws.setSaveFormData(false);
        ws.setUseWideViewPort(true); //支持viewport属性，html中head 中的meta标签起作用
        ws.setLoadWithOverviewMode(true); //让WebView以缩小显示
        ws.setUseWideViewPort(true); //让WebView以宽屏模式显示
        // These callbacks only call through to the defaults. Setting a WebViewClient at all keeps
        // link navigation inside this WebView instead of handing URLs to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {

            }
        });
        webView.loadUrl(appUrl);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }


    private void registerPublishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_NOTIFICATION_PUBLISHED");

        // The receiver reloads the current page, so a publish that completes elsewhere in the app
        // shows up without reopening this screen.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The action is checked again even though the filter admits only this one action.
                if ("BROADCAST_NOTIFICATION_PUBLISHED".equals(action)) {
                    webView.reload();
                }
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent within this app through
        // that manager reach it. onDestroy unregisters the same receiver instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both edit items lead to the same editor. The superclass result is returned whether or
        // not an item was handled.
        switch (item.getItemId()) {
            case R.id.i_pub_edit:
                openPublishEditor();
                break;
            case R.id.i_pub_edit2:
                openPublishEditor();
                break;
            case R.id.i_pub_share:
                sharePublish();
                break;
            case R.id.i_pub_setting:
                openPublishSetting();
                break;
            case R.id.i_pub_delete:
                deletePublish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code matches the one used in openPublishSetting. With no result intent the
        // old article is kept. Sharing follows only in the auto-open flow (flag 1); when settings
        // were opened from the menu, the returned article is just stored.
        if (requestCode == 43232 && data != null) {
            article = (ArticleBean) data.getSerializableExtra("article");
            if (publicSettingOpen == 1) {
                sharePublish();
            }
        }
    }

    /**
     * Passes the current article field, so a settings result received earlier on this screen
     * carries over into the editor.
     */
    private void openPublishEditor() {
        Intent intent = new Intent(mContext, PublishActivity.class);
        intent.putExtra("article", article);
        startActivity(intent);
    }

    private void openPublishSetting() {
        Intent intent = new Intent(mContext, PublishSettingActivity.class);
        intent.putExtra("article", article);
        // This request code must match the check in onActivityResult, or the returned article is
        // ignored.
        startActivityForResult(intent, 43232);
    }

    /**
     * The ShareSource builds its ShareInfo on request from articleTitle and appUrl, which are the
     * launch extras. It does not read them from the article bean.
     */
    private void sharePublish() {
        new ShareDialog(mContext, new ShareSource(){

            @Override
            public ShareInfo getShareContent() {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setTitle(articleTitle);
                ShareContent s = new ShareContent();
                s.setUrl(appUrl);
                shareInfo.setContent(s);
                return shareInfo;
            }
        });
    }

    /**
     * Sends the article id to the mypublishdel endpoint. On success a toast is shown and the
     * screen closes. On failure nothing happens and the screen stays open.
     */
    private void deletePublish() {
        RequestParams params = new RequestParams();
        params.put("id", article.getId());
        ApiClient.request("mypublishdel", params, new ResultCallback() {
            @Override
            public void onResult(ResultInfo resultInfo) {
                if (resultInfo.isSuccess()) {
                    ToastUtil.showToast(mContext, "删除成功!");
                    goBack();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An exception while unregistering is caught and only printed.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the navigation button and successful deletion; both simply finish the activity.
     */
    private void goBack() {
        this.finish();
    }
}
