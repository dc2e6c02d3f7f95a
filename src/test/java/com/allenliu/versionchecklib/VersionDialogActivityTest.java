/*
 * Drives VersionDialogActivity under Robolectric through its intent extras: a VersionInfo carrying
 * the force flag and a service class name, plus url and msg. The tests check the dialogs it shows
 * and the service it starts or stops. They cover the first prompt's confirm and cancel buttons,
 * the static downloadDialog shown after confirming, and the retry prompt that a new intent brings
 * up. Each click idles the main looper before anything is checked.
 */
package com.allenliu.versionchecklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class VersionDialogActivityTest {

    /**
     * Class name the activity is expected to put in the component of each service intent it starts
     * or stops.
     */
    private static final String SERVICE = "com.zennomex.zennomex.DownloadService";
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent intent(boolean force, String url, String msg) {
        return new Intent(app, VersionDialogActivity.class).putExtra("versionField", new VersionInfo(force, SERVICE))
                .putExtra("url", url).putExtra("msg", msg);
    }

    /**
     * Takes the most recent dialog from ShadowDialog, so it must be called right after the action
     * that should have shown it. The title is looked up by the appcompat alertTitle id because the
     * dialog is the support AlertDialog.
     */
    private static AlertDialog shown(String title, String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs any work the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmStartsTheNamedServiceWithTheUrlAndShowsDownloading() {
        Robolectric.buildActivity(VersionDialogActivity.class, intent(false, "http://127.0.0.1/app.apk", "新版本")).setup();
        AlertDialog prompt = shown("检测到新版本", "新版本");
        assertEquals("确定", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(prompt, DialogInterface.BUTTON_POSITIVE);

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SERVICE, service.getComponent().getClassName());
        assertEquals("http://127.0.0.1/app.apk", service.getStringExtra("url"));
        assertFalse(prompt.isShowing());
        // After confirming, the prompt is gone and the static downloadDialog is the newest dialog,
        // with the same title and a downloading message.
        assertSame(VersionDialogActivity.downloadDialog, shown("检测到新版本", "正在下载中…"));
    }

    @Test
    public void cancelStopsTheServiceAndClosesOrEndsTheProcessForAForcedUpdate() {
        VersionDialogActivity activity = Robolectric.buildActivity(VersionDialogActivity.class,
                intent(false, "u", "m")).setup().get();
        click(shown("检测到新版本", "m"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(SERVICE, shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // For an optional update, cancel stops the service and finishes the activity without
        // killing the process.
        assertTrue(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        VersionDialogActivity forced = Robolectric.buildActivity(VersionDialogActivity.class,
                intent(true, "u", "m")).setup().get();
        click(shown("检测到新版本", "m"), DialogInterface.BUTTON_NEGATIVE);
        // With force set, cancel kills the process instead: no stop request is recorded and the
        // activity is not finishing.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(shadowOf(app).getNextStoppedService());
        assertFalse(forced.isFinishing());
    }

    @Test
    public void aNewIntentClosesTheDialogsAndOffersARetryWithoutCancelForAForcedUpdate() {
        // Both flag values go through the same steps: confirm, then deliver a new intent with a
        // new url and message.
        for (boolean force : new boolean[]{false, true}) {
            ActivityController<VersionDialogActivity> controller = Robolectric.buildActivity(
                    VersionDialogActivity.class, intent(force, "u", "m")).setup();
            AlertDialog prompt = shown("检测到新版本", "m");
            click(prompt, DialogInterface.BUTTON_POSITIVE);
            AlertDialog downloading = VersionDialogActivity.downloadDialog;

            // newIntent goes to the same activity, which must dismiss the downloading dialog and
            // show the retry prompt with the new message.
            controller.newIntent(intent(force, "http://127.0.0.1/retry.apk", "网络错误"));
            assertFalse(downloading.isShowing());
            AlertDialog retry = shown("下载失败，是否重试？", "网络错误");
            // The negative button is visible only for an optional update, so a forced update
            // offers retry alone.
            assertEquals(!force, retry.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == android.view.View.VISIBLE);
            // Clears the service started by the first confirm, so the next started service is the
            // one from the retry.
            shadowOf(app).clearStartedServices();
            click(retry, DialogInterface.BUTTON_POSITIVE);
            assertEquals("http://127.0.0.1/retry.apk", shadowOf(app).getNextStartedService().getStringExtra("url"));
        }
    }
}
