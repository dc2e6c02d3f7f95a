/*
 * Builds and takes apart the web urls that the app passes to its web view, and makes unique
 * relative names for media files. The build helpers start from AppConfig.APP_PATH and add fixed
 * flags such as webview=1 and android=1. The parsing helpers work by plain string splitting, with
 * no URL decoding.
 */
package com.zennomex.zennomex.common.util;

import android.content.Context;
import android.content.Intent;

import com.zennomex.zennomex.common.config.AppConfig;
import com.zennomex.zennomex.common.webview.BaseWebActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

    public static void openWebView(Context context, String url) {
        Intent intent = new Intent(context, BaseWebActivity.class);

        // Adds the webview flag unless the text "webview" already appears anywhere in the url:
        // "a/b" becomes "a/b?webview=1" and "a?x=1" becomes "a?x=1&webview=1". A null or empty url
        // is passed on unchanged.
        if (url != null && url.length() > 0 && url.indexOf("webview") < 0) {
            if (url.indexOf("?") < 0) {
                url += "?webview=1";
            } else {
                url += "&webview=1";
            }
        }
        intent.putExtra("appurl", url);
        context.startActivity(intent);
    }

    /**
     * path must carry no query of its own, because "?" is always appended after it.
     */
    public static String buildWebUrl(String path) {
        String url = AppConfig.APP_PATH;
        if (path != null && path.length() > 0) {
            url += path;
        }
        url += "?webview=1&android=1";

        return url;
    }

    public static String buildJsonUrl(String path) {
        // path is appended as given, and the version value is the fixed string from AppUpdater.
        return AppConfig.APP_PATH + path + "?json=1&android=1&webview=1&version=" + AppUpdater.getVersionName();
    }

    public static String imagePath() {
        return buildMediaPath("image", "jpg");
    }

    public static String videoPath() {
        return buildMediaPath("video", "mp4");
    }

    /**
     * Builds a name such as
     * "image/<year>/<month>/<day>/<user><hour><minute><second><millis><random>.jpg". The month is
     * made 1-based, and no part is zero-padded, so the fields after the user id run together at
     * varying lengths. The random number below 1000000 separates names made in the same
     * millisecond, and a missing user id becomes "0".
     */
    private static String buildMediaPath(String mediaType, String ext) {
        String userId = AppPrefs.getUserId();
        if (userId == null) {
            userId = "0";
        }

        Calendar calendar = Calendar.getInstance();
        String MM = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String dd = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

        String yyyy = String.valueOf(calendar.get(Calendar.YEAR));
        StringBuilder sb = new StringBuilder();
        sb.append(mediaType).append("/").append(yyyy).append("/").append(MM).append("/").append(dd)
                .append("/").append(userId).append(calendar.get(Calendar.HOUR)).append(calendar.get(Calendar.MINUTE)).append(calendar.get(Calendar.SECOND))
                .append(calendar.get(Calendar.MILLISECOND)).append((int) (Math.random() * 1000000)).append(".").append(ext);

        return sb.toString();
    }

    /**
     * Concatenates the year, Calendar.MONTH as stored (0-based), the day, hour, minute and second,
     * and a random number below 1000000, with no separators.
     */
    public static String timestampName() {
        Calendar calendar = Calendar.getInstance();
        String MM = String.valueOf(calendar.get(Calendar.MONTH));
        String dd = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

        String yyyy = String.valueOf(calendar.get(Calendar.YEAR));
        StringBuilder sb = new StringBuilder();
        sb.append("").append(yyyy).append(MM).append(dd)
                .append(calendar.get(Calendar.HOUR)).append(calendar.get(Calendar.MINUTE)).append(calendar.get(Calendar.SECOND))
                .append((int) (Math.random() * 1000000));

        return sb.toString();
    }

    public static String getUrlScheme(String url) {
        String scheme = "http";

        if (url != null && url.length() > 0) {
            String[] parts = url.split(":");
            if (parts != null && parts.length >= 2) {
                scheme = parts[0];
            }
        }

        return scheme;
    }

    public static String getUrlHostPath(String url) {
        String hostPath = "";

        if (url != null && url.length() > 0) {
            String[] parts = url.split("//", 2);
            if (parts != null && parts.length == 2) {
                String rest = parts[1];
                if (rest != null && rest.length() > 0) {
                    if (rest.indexOf("?") >= 0) {
                        String[] ps = rest.split("\\?");
                        if (ps != null && ps.length > 0) {
                            hostPath = ps[0];
                        }
                    } else {
                        hostPath = rest;
                    }
                }
            }
        }

        return hostPath;
    }

    public static Map<String, String> parseQuery(String url) {
        Map<String, String> query = new HashMap<String, String>();

        if (url != null && url.length() > 0) {
            // Only the text between the first and second "?" is read. Each trimmed pair must split
            // into exactly two parts on "=", so "a=1" is kept while "a=" and "a=b=c" are dropped.
            // A repeated key keeps its last value.
            String[] parts = url.split("\\?");
            if (parts != null && parts.length >= 2) {
                String q = parts[1];
                if (q != null && q.length() > 0) {
                    String[] ps = q.split("&");
                    if (ps != null && ps.length > 0) {
                        for (String p: ps) {
                            if (p != null && p.trim().length() > 0) {
                                p = p.trim();
                                String[] k_v = p.split("=");
                                if (k_v != null && k_v.length == 2) {
                                    query.put(k_v[0], k_v[1]);
                                }
                            }
                        }
                    }
                }
            }
        }

        return query;
    }
}
