/*
 * Shows a launch screen and then hands over to MainActivity, sometimes passing a link as the
 * "appurl" extra. If the launching intent already carries a link, the screen waits one second and
 * forwards that link. Otherwise it asks the server for launch info. When both an image and a link
 * come back, it shows the image with a skip button and a 3.4-second countdown. Only tapping the
 * image passes the link on; skipping or waiting does not. Every path leaves through goToMain,
 * which cancels the timer and finishes the splash.
 */
package com.zennomex.zennomex.features;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zennomex.zennomex.common.net.ApiClient;
import com.zennomex.zennomex.common.net.ResultCallback;
import com.zennomex.zennomex.common.net.ResultInfo;
import com.zennomex.zennomex.common.util.ImageLoader;
import com.zennomex.zennomex.common.util.SafeParser;
import com.zennomex.zennomex.common.util.SiteConfig;
import com.zennomex.ywx.R;
import com.loopj.android.http.RequestParams;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity {

    private ImageView launchImage;
    private String targetUrl;
    private Button skipButton;
    private Context mContext;
    private boolean pendingLaunch = false;
    /**
     * Decides whether goToMain passes targetUrl on; an incoming link or a tap on the launch image
     * sets it.
     */
    private boolean openTargetUrl = false;
    private Disposable delayedMain;
    /**
     * Runs for 3400 ms in 1000 ms steps. Integer division shows 3, 2 and 1 across the ticks, then
     * onFinish shows 0 and leaves.
     */
    private CountDownTimer skipTimer = new CountDownTimer(3400, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            skipButton.setText("跳过(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            skipButton.setText("跳过(0s)");
            goToMain();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);
        initViews();

        Intent intent = getIntent();
        // The link arrives as a Bundle extra named "appurl" that holds a string under the same
        // key, whereas MainActivity reads a plain string extra.
        Bundle bundle = intent.getBundleExtra("appurl");
        if (bundle != null) {
            targetUrl = bundle.getString("appurl");
            if (targetUrl != null && targetUrl.length() > 0) {
                openTargetUrl = true;
            }
        }
        RequestParams params = new RequestParams();
        params.put("launch", "1");
        mContext = this;

        if (targetUrl != null && targetUrl.length() > 0) {
            // 已有目标链接时跳过启动图，延时一秒进入主页
            Observable<Object> observable = Observable.just(new Object());
            // delayedMain is kept so that onDestroy can dispose of the pending delay.
            delayedMain = observable.delay(1000, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object value) {
                    goToMain();
                }
            });
        } else {
            ApiClient.request("appinfo", params, new ResultCallback() {
                @Override
                public void onResult(ResultInfo info) {
                    boolean imageLoaded = false;
                    if (info.isSuccess()) {
                        Map launchInfo = (Map) info.getValue("launch");
                        if (launchInfo != null) {
                            String imageUrl = SafeParser.toStringOrNull(launchInfo.get("imageurl"));
                            String linkUrl = SafeParser.toStringOrNull(launchInfo.get("linkurl"));

                            // targetUrl takes the link even when the image is missing; it is only
                            // forwarded if openTargetUrl later becomes true.
                            targetUrl = linkUrl;
                            // The image is loaded, with launch_ywx as the fallback drawable, only
                            // when both strings are non-empty; otherwise imageLoaded stays false.
                            if (imageUrl != null && linkUrl != null && imageUrl.length() > 0 && linkUrl.length() > 0) {

                                ImageLoader.load(mContext, launchImage, imageUrl, R.drawable.launch_ywx);
                                imageLoaded = true;
                            }
                        }
                        showSkipControls();
                    }
                    // A failed request, missing launch data, or an empty image or link goes
                    // straight to MainActivity without waiting.
                    if (!imageLoaded) {
                        goToMain();
                    }
                }
            });
        }
    }

    private void showSkipControls() {
        // Skipping leaves openTargetUrl unchanged, so the link is not passed on; tapping the image
        // sets it, so the link is passed.
        skipButton.setVisibility(View.VISIBLE);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMain();
            }
        });

        launchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTargetUrl = true;
                goToMain();
            }
        });

        skipTimer.start();
    }

    private void initViews() {
        skipButton = findViewById(R.id.sp_jump_btn);
        launchImage = findViewById(R.id.launchbg);
        // App type 2 swaps in its own launch drawable; other types keep the layout's image.
        if (SiteConfig.getAppType() == 2) {
            launchImage.setImageResource(R.drawable.launch_ywx);
        }
    }

    private void goToMain() {
        // Cancelling first stops onFinish from calling goToMain again after a tap or a skip;
        // finish() then drops the splash from the back stack.
        skipTimer.cancel();
        Intent intent = new Intent(this, MainActivity.class);
        if (openTargetUrl && targetUrl != null && targetUrl.length() > 0) {
            intent.putExtra("appurl", targetUrl);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Leaving before the timer or the delay ends opens nothing.
        skipTimer.cancel();
        if (delayedMain != null) {
            delayedMain.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
}
