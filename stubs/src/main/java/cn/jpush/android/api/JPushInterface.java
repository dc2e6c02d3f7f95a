// Stands in for the JPush SDK's JPushInterface: its documented action and extra names, and init,
// which hands on to JCore's push configuration (cn.jiguang.d.i.f_2).
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import cn.jiguang.d.a_2;
import cn.jiguang.d.i.f_2;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d("JPush", "init");
        }
        f_2.a().a(context, false);
    }

    public static String getRegistrationID(Context context) {
        return a_2.b(context);
    }
}
