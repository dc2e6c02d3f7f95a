/*
 * Plain holder for an app update's download link, changelog, title and version number and name.
 */
package com.zennomex.zennomex.features.version;

public class VersionBean {
    public String apkUrl;
    public String changeLog;
    public String updateTitle;
    public int versionCode;
    public String versionName;
}
