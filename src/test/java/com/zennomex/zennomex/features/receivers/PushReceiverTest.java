/*
 * Tests the app's JPush broadcast receiver by sending JPush actions to the application and
 * checking what follows: a local BROADCAST_NOTIFICATION_OPENED heard through TabTestHost, a
 * SplashActivity launch, or log lines. tap sets the app's process importance through the
 * ActivityManager shadow before each broadcast, because a tapped notification is handled
 * differently in the foreground and in the background.
 */
package com.zennomex.zennomex.features.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.zennomex.zennomex.features.SplashActivity;
import com.zennomex.zennomex.features.TabTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    /**
     * Shared by tap and the tests as the context that both sends and receives broadcasts.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** JPush tells the app a notification was tapped; the app is in the foreground or not. */
    Intent tap(String extra, boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // The receiver reads the running processes to decide foreground or background, so a single
        // process with the chosen importance settles it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        Intent[] forwarded = TabTestHost.heard("BROADCAST_NOTIFICATION_OPENED");
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        shadowOf(Looper.getMainLooper()).idle();
        // In the background case no forward is expected, and callers ignore this value.
        return forwarded[0];
    }

    @Test
    public void tappedNotificationForwardsItsUrlInForegroundAndOtherwiseStartsTheApp() {
        Intent forwarded = tap("{\"url\":\"http://127.0.0.1/app/news?id=3\"}", true);
        assertEquals("BROADCAST_NOTIFICATION_OPENED", forwarded.getAction());
        // In the foreground the "url" field of the extra JSON is forwarded as the appurl extra.
        assertEquals("http://127.0.0.1/app/news?id=3", forwarded.getStringExtra("appurl"));

        tap("{\"url\":\"http://127.0.0.1/app/live\"}", false);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // In the background SplashActivity is launched with FLAG_ACTIVITY_NEW_TASK, which starting
        // an activity from a receiver's context requires, and the URL travels in a Bundle under
        // appurl.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Bundle bundle = launch.getBundleExtra("appurl");
        assertEquals("http://127.0.0.1/app/live", bundle.getString("appurl"));
    }

    @Test
    public void badJsonGivesANullUrl() {
        Intent forwarded = tap("{url", true);
        assertEquals("BROADCAST_NOTIFICATION_OPENED", forwarded.getAction());
        // Malformed JSON is still forwarded; the appurl key is present but holds null.
        assertTrue(forwarded.hasExtra("appurl"));
        assertNull(forwarded.getStringExtra("appurl"));
    }

    @Test
    public void registrationAndMessagesAreLogged() {
        // Logger must be set up before its messages reach ShadowLog.
        com.orhanobut.logger.Logger.init();
        // The registration id is also stored where the JPush library keeps it, so both logged
        // lines can show reg-7.
        app.getSharedPreferences("cn.jiguang.sdk", Context.MODE_PRIVATE).edit().putString("registration_id", "reg-7").commit();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-7"));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "开会通知"));
        shadowOf(Looper.getMainLooper()).idle();
        String logs = ShadowLog.getLogs().toString();
        assertTrue(logs.contains("registration id is reg-7"));
        assertTrue(logs.contains("接收Registration Id : reg-7"));
        assertTrue(logs.contains("自定义消息: 开会通知"));
    }
}
