/*
 * Static app settings copied once from SiteConfig when the class first loads, plus a lookup from
 * tab name to tab index.
 */
package com.zennomex.zennomex.common.config;

import com.zennomex.zennomex.common.util.SiteConfig;

public class AppConfig {

    /**
     * These constants are read once, at class initialization; a later change in SiteConfig does
     * not update them.
     */
    public static final String APP_PATH = SiteConfig.getAppPath();
    public static final String WECHAT_APP_ID = SiteConfig.getSite().getWechatAppID();
    public static final String WECHAT_APP_SECRET = SiteConfig.getSite().getWechatAppSecret();
    public static final String UMENG_KEY = SiteConfig.getSite().getUmengKey();
    public static final String JPUSH_KEY = SiteConfig.getSite().getJpushKey();


    /**
     * 根据某个字符串获取下标
     */
    public static int tabIndexOf(String tab) {
        // A null or unknown name gives -1. For example, "specials" maps to 5 and "news" maps to 1.
        int index = -1;
        if (tab != null) {
            if (tab.equals("news"))
                index = 1;
            else if (tab.equals("meetings"))
                index = 4;
            else if (tab.equals("specials"))
                index = 5;
            else if (tab.equals("mylist"))
                index = 6;
        }
        return index;
    }
}
