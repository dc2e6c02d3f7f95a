/*
 * Holds the link a share points to: either an explicit url or one built from APP_PATH, a path and
 * query params.
 */
package com.zennomex.zennomex.common.util.share;

import com.zennomex.zennomex.common.config.AppConfig;

import java.util.Hashtable;
import java.util.Map;

public class ShareContent {
    private String path;
    Map<String, String> params = new Hashtable<String, String>();

    private String url;

    public ShareContent() {}

    public ShareContent(String path) {
        this.path = path;
    }

    public String getURL() {
        if (url != null && url.length() > 0) {
            return url;
        }

        String v = AppConfig.APP_PATH;

        if (path != null) {
            v += path;
        }
        v += "?";

        for (Map.Entry<String, String> entry: params.entrySet()) {
            v += entry.getKey() + "=" + entry.getValue() + "&";
        }

        // Drops the last character, either the trailing "&" or a bare "?". Path "/a" with {id=5}
        // gives APP_PATH + "/a?id=5", and with no params just APP_PATH + "/a". Entry order is
        // unspecified and values are not encoded.
        v = v.substring(0, v.length() - 1);
        return v;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
