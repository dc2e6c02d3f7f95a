/*
 * Application subclass that sets up process-wide services when the app starts. It exposes the
 * application context and a cache repository through static getters. onCreate stores the context
 * and hands it to AppPrefs, then registers the WeChat API with the configured app id, starts
 * JPush, sets the logger level, and builds the repository on the cache directory. The static
 * fields stay null until onCreate has run. attachBaseContext installs MultiDex, which happens
 * before onCreate.
 */
package com.zennomex.zennomex.common.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.zennomex.zennomex.common.api.ProjectRepository;
import com.zennomex.zennomex.common.config.AppConfig;
import com.zennomex.zennomex.common.util.AppPrefs;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class BaseApplication extends Application {

    /**
     * wxApi is null until onCreate creates and registers it.
     */
    public static IWXAPI wxApi;
    private String TAG = "application";
    private static Context context;
    private static ProjectRepository diskCache = null;

    @Override
    public void onCreate() {
        super.onCreate();

        preInit();

        // The context is stored before the AppPrefs, WeChat and repository steps below, because
        // each of them is given it.
        context = getApplicationContext();
        AppPrefs.setContext(context);

        wxApi = WXAPIFactory.createWXAPI(context, AppConfig.WECHAT_APP_ID, true);
        wxApi.registerApp(AppConfig.WECHAT_APP_ID);

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        initLogger();
        // Configure caching.
        diskCache = new ProjectRepository(context.getCacheDir());

    }

    private void preInit() {

    }



    /**
     * 初始化日志组件。只在DEBUG模式下，才会输出日志。
     */
    private void initLogger() {
        // A nonzero FLAG_DEBUGGABLE bit marks a debuggable build. Only release builds pass
        // LogLevel.NONE.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            Logger.init();
        else
            Logger.init().logLevel(LogLevel.NONE);
    }


    public static Context getContext() {
        return context;
    }


    public static ProjectRepository getDiskCache() {
        return diskCache;
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate runs, so classes outside the primary dex can
        // be loaded during startup.
        MultiDex.install(base);
    }
}
