/*
 * Checks that the site.host system property replaces scheme, host and port of every URL setting
 * while keeping each path: without it the built-in bases apply, and with it set to a local address
 * each base takes that address and the app path keeps its "/app/" suffix. The property's earlier
 * value is saved and put back in finally, so other tests in the same JVM are unaffected whether an
 * assertion fails or not.
 */
package com.zennomex.zennomex.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SiteConfigTest {

    @Test
    public void siteHostReplacesSchemeHostAndPortOfEveryUrlSettingKeepingThePath() {
        String saved = System.getProperty("site.host");
        try {
            System.clearProperty("site.host");
            assertEquals("https://www.zennomex.example/app/", SiteConfig.getAppPath());
            assertEquals("https://projects.example/", SiteConfig.getProjectApiBase());
            assertEquals("https://api.weixin.qq.com/", SiteConfig.getWechatApiBase());

            System.setProperty("site.host", "http://127.0.0.1:18321");
            assertEquals("http://127.0.0.1:18321/app/", SiteConfig.getAppPath());
            assertEquals("http://127.0.0.1:18321/app/", SiteConfig.getSite().getAPP_PATH());
            assertEquals("http://127.0.0.1:18321/", SiteConfig.getProjectApiBase());
            assertEquals("http://127.0.0.1:18321/", SiteConfig.getWechatApiBase());
            assertEquals("http://127.0.0.1:18321/", SiteConfig.getUploadHost());
        } finally {
            if (saved == null) {
                System.clearProperty("site.host");
            } else {
                System.setProperty("site.host", saved);
            }
        }
    }
}
