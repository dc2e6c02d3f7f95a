/*
 * Reads and writes one private SharedPreferences file. The no-argument helpers use the Context
 * stored by setContext, so that call must come before any of them. Objects and lists are stored as
 * Gson JSON strings, and each read parses again from the stored string. Every write uses apply, so
 * it returns before the file is written.
 */
package com.zennomex.zennomex.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The app's stored values (one SharedPreferences file): login token, app id, the user, ignored
 * update versions, the start count, and objects and lists kept as JSON.
 */
public class AppPrefs {

    private static final String NAME = "app_prefs";
    private static final String TOKEN = "token";
    private static final String APP_ID = "appid";
    private static final String USER = "userinfo";
    private static final String IGNORED_VERSIONS = "ignoredversions";
    private static final String START_TIMES = "starttimes";

    /**
     * Null until setContext runs. Every method that calls prefs() or clearCache throws
     * NullPointerException before that.
     */
    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(context);
    }

    /**
     * These two take their own Context, so they work before setContext has been called.
     */
    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getToken() {
        return prefs().getString(TOKEN, null);
    }

    public static void setToken(String token) {
        prefs().edit().putString(TOKEN, token).apply();
    }

    public static boolean isLoggedIn() {
        String token = getToken();
        return token != null && token.length() > 0;
    }

    /**
     * This install's id, made on first use and kept.
     */
    public static String getAppId() {
        // On first use the id is a random UUID with the dashes removed, so it has 32 hex
        // characters. Later calls read the stored copy.
        String appId = prefs().getString(APP_ID, null);
        if (appId == null) {
            appId = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString(APP_ID, appId).apply();
        }
        return appId;
    }

    /**
     * The id of the signed-in user: the "link" of the stored user info (MineFragment keeps the
     * user id there), or null.
     */
    public static String getUserId() {
        String json = prefs().getString(USER, null);
        if (json == null) {
            return null;
        }
        // Throws if the stored text is not a JSON object. An absent or JSON-null "link" gives
        // null.
        JsonElement link = new JsonParser().parse(json).getAsJsonObject().get("link");
        return link == null || link.isJsonNull() ? null : link.getAsString();
    }

    public static void clearUser() {
        // Logging out removes the token and the user info but keeps the app id, the ignored
        // versions and the start count.
        prefs().edit().remove(TOKEN).remove(USER).apply();
    }

    public static List<String> getIgnoredVersions() {
        // getList returns null when nothing is stored. The caller then gets an empty list it can
        // add to.
        List<String> versions = getList(IGNORED_VERSIONS, new TypeToken<List<String>>() {
        }.getType());
        return versions == null ? new ArrayList<String>() : versions;
    }

    public static void addIgnoredVersion(String version) {
        List<String> versions = getIgnoredVersions();
        // The list is not checked for the version, so adding the same version twice stores it
        // twice.
        versions.add(version);
        putList(IGNORED_VERSIONS, versions);
    }

    public static void clearIgnoredVersions() {
        prefs().edit().remove(IGNORED_VERSIONS).apply();
    }

    /**
     * -1 until the first start is counted.
     */
    public static int getStartTimes() {
        return prefs().getInt(START_TIMES, -1);
    }

    public static void incrementStartTimes() {
        // A fresh install reads -1, so the first call stores 0 and the next one stores 1.
        prefs().edit().putInt(START_TIMES, getStartTimes() + 1).apply();
    }

    /**
     * Deletes the files in the app's cache folder.
     */
    public static void clearCache() {
        // Passing false keeps the cache folder itself and deletes everything inside it.
        delete(context.getCacheDir(), false);
    }

    /**
     * Goes depth first, so a folder's children are deleted before the folder. Files that fail to
     * delete are skipped silently.
     */
    private static void delete(File file, boolean self) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (self) {
            file.delete();
        }
    }

    public static void putObject(String key, Object value) {
        prefs().edit().putString(key, new Gson().toJson(value)).apply();
    }

    public static <T> T getObject(String key, Class<T> type) {
        String json = prefs().getString(key, null);
        // Returns null when the key was never stored. Otherwise Gson builds a new object of the
        // given class.
        return json == null ? null : new Gson().fromJson(json, type);
    }

    public static void putList(String key, List<?> list) {
        prefs().edit().putString(key, new Gson().toJson(list)).apply();
    }

    public static <T> List<T> getList(String key, Type type) {
        String json = prefs().getString(key, null);
        // type must be the full list type, such as a TypeToken for List<String>. A plain Class
        // would give untyped elements.
        return json == null ? null : new Gson().<List<T>>fromJson(json, type);
    }
}
