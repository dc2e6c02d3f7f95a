package com.zennomex.zennomex.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennomex.zennomex.common.bean.SiteBean;

import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Site settings from the settings file /site.json shipped on the class path. When the system
 * property "site.host" is set (e.g. "http://127.0.0.1:18321"), every URL setting keeps its path
 * but goes to that scheme://host:port instead.
 */
public class SiteConfig {

    public static SiteBean getSite() {
        SiteBean site = new Gson().fromJson(settings(), SiteBean.class);
        site.setAPP_PATH(onHost(site.getAPP_PATH()));
        return site;
    }

    public static String getAppPath() {
        return getSite().getAPP_PATH();
    }

    public static int getAppType() {
        return settings().get("appType").getAsInt();
    }

    public static String getProjectApiBase() {
        return onHost(settings().get("projectApiBase").getAsString());
    }

    public static String getWechatApiBase() {
        return onHost(settings().get("wechatApiBase").getAsString());
    }

    public static String getUploadHost() {
        return onHost(settings().get("uploadHost").getAsString());
    }

    /** Where uploaded pictures and videos are served, under their file names. */
    public static String getVodHost() {
        return onHost(settings().get("vodHost").getAsString());
    }

    /** Where uploaded avatars are served, under their file names. */
    public static String getMediaHost() {
        return onHost(settings().get("mediaHost").getAsString());
    }

    private static JsonObject settings() {
        try (Reader reader = new InputStreamReader(SiteConfig.class.getResourceAsStream("/site.json"), "UTF-8")) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("site.json cannot be read", e);
        }
    }

    private static String onHost(String url) {
        String host = System.getProperty("site.host");
        if (host == null || host.length() == 0) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return host + (path < 0 ? "" : url.substring(path));
    }
}
