// Stands in for Umeng analytics' MobclickAgent: counts how long each screen was shown, from
// onResume to onPause, and logs it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static String page;
    private static long resumedAt;

    public static void onResume(Context context) {
        page = context.getClass().getName();
        resumedAt = System.currentTimeMillis();
    }

    public static void onPause(Context context) {
        if (context.getClass().getName().equals(page)) {
            Log.d("Analytics", page + " shown " + (System.currentTimeMillis() - resumedAt) + " ms");
            page = null;
        }
    }
}
