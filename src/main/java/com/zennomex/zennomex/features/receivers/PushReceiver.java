/*
 * Handles broadcasts from the JPush SDK. On every broadcast it logs the registration id if one
 * exists, then branches on the intent action. When a notification is tapped, it reads the "url"
 * field from the JSON extras. If the app is in the foreground it forwards the url through a local
 * broadcast; otherwise it launches the app's entry activity with the url attached. Registration-id
 * and custom-message actions are only logged, and any other action does nothing.
 */
package com.zennomex.zennomex.features.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.zennomex.zennomex.common.util.Logger;
import com.zennomex.zennomex.common.util.ProcessUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {
    private String TAG = "[pushreceiver]";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String regID = JPushInterface.getRegistrationID(context);
        if (regID != null && regID.length() > 0) {
            Logger.info("registration id is " + regID);
        }
        // The url stays null when the extras carry no JSON or the JSON fails to parse, and the
        // forwarding below still runs with that null value.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String url = null;
            if (json != null) {
                try {
                    url = new JSONObject(json).optString("url");
                } catch (JSONException e) {
                    // A parse failure is only printed, so a malformed payload never stops the
                    // receiver from opening or notifying the app.
                    e.printStackTrace();
                }
            }
            Logger.log("PushReceiver点击了通知栏");
            Logger.log("url:"+url);
            // When the app is in the foreground, the URL goes out as a String extra "appurl" on a
            // "BROADCAST_NOTIFICATION_OPENED" broadcast inside the app.
            if (ProcessUtil.isAppInForeground(context)) {
                Logger.log("进程还在，直接转发请求"+url);
                Intent i = new Intent("BROADCAST_NOTIFICATION_OPENED");
                i.putExtra("appurl", url);
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            } else {
                // The entry activity is looked up by a fixed package name rather than from the
                // context.
                String pkg = "com.zennomex.zennomex";
                PackageManager pm = context.getPackageManager();
                Intent launchIntent = pm.getLaunchIntentForPackage(pkg);
                // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a
                // receiver context, not from an activity. RESET_TASK_IF_NEEDED brings an existing
                // task back to its root.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                Bundle bundleData = new Bundle();
                bundleData.putString("appurl", url);
                // Unlike the foreground path, here "appurl" holds a Bundle that wraps the string
                // under the same key. The launched activity must unwrap it with getBundleExtra and
                // then getString.
                launchIntent.putExtra("appurl", bundleData);//传递自定义参数
                context.startActivity(launchIntent);
            }
        } else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Logger.info("[JPushReceiver] 接收Registration Id : "
                    + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Logger.info("[JPushReceiver] 接收到推送下来的自定义消息: "
                    + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        }
    }
}
