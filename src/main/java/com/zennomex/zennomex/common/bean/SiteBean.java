/*
 * Plain holder for per-site settings. It carries the app path, a title, the classseries flag, and
 * the jpushKey, umengKey, wechatAppID and wechatAppSecret values. AppConfig copies values from
 * getters of these names on SiteConfig.getSite() into static final constants when it loads. After
 * that point, changes made through these setters are not seen in AppConfig.
 */
package com.zennomex.zennomex.common.bean;

public class SiteBean {

    private String APP_PATH;
    private boolean classseries;
    private String title;
    private String jpushKey;
    private String umengKey;
    private String wechatAppID;
    private String wechatAppSecret;

    public String getAPP_PATH() {
        return APP_PATH;
    }

    public void setAPP_PATH(String APP_PATH) {
        this.APP_PATH = APP_PATH;
    }

    public boolean isClassseries() {
        return classseries;
    }

    public void setClassseries(boolean classseries) {
        this.classseries = classseries;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJpushKey() {
        return jpushKey;
    }

    public void setJpushKey(String jpushKey) {
        this.jpushKey = jpushKey;
    }

    public String getUmengKey() {
        return umengKey;
    }

    public void setUmengKey(String umengKey) {
        this.umengKey = umengKey;
    }

    public String getWechatAppID() {
        return wechatAppID;
    }

    public void setWechatAppID(String wechatAppID) {
        this.wechatAppID = wechatAppID;
    }

    public String getWechatAppSecret() {
        return wechatAppSecret;
    }

    public void setWechatAppSecret(String wechatAppSecret) {
        this.wechatAppSecret = wechatAppSecret;
    }
}
