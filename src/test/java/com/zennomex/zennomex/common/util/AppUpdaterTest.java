/*
 * Exercises the app updater against a local stub server. Each test seeds or overrides the server's
 * stored versions list, starts an automatic or manual check, and then inspects the resulting
 * SweetAlert prompt, toast, permission request or install intent through Robolectric shadows. The
 * check answers off the main thread, so the helpers poll with InfoActivityTest.waitUntil and then
 * idle the main looper to run the posted UI work. Ignored versions live in AppPrefs and carry over
 * between checks within one test.
 */
package com.zennomex.zennomex.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennomex.stub.StubServer;
import com.zennomex.ywx.R;
import com.zennomex.zennomex.features.mime.InfoActivityTest;
import com.zennomex.zennomex.features.mime.UpdateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    /**
     * Started once per class; its base URL is what versions() and the tests build download links
     * from.
     */
    private static final String HOST = StubServer.start();
    /**
     * Version offered by every versions() entry; the first test shows the server's seed offers it
     * too, since ignoring that prompt stores this value.
     */
    private static final String NEW = "1.190301";
    private UpdateActivity host;

    @Before
    public void open() {
        StubServer.reset();
        host = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // The updater's static activity is pointed at this test's fresh screen before any check,
        // so its dialogs and permission requests attach to the screen the test inspects rather
        // than to one left by an earlier test.
        AppUpdater.activity = host;
    }

    /**
     * Stores a one-entry versions array, e.g. versions(2, HOST + "/files/app.apk") stores
     * [{"version":"1.190301","url":"<HOST>/files/app.apk","appintro":"新版","updatetype":2}].
     */
    private static void versions(int updatetype, String url) {
        StubServer.put("versions", "[{\"version\":\"" + NEW + "\",\"url\":\"" + url + "\",\"appintro\":\"新版\",\"updatetype\":" + updatetype + "}]");
    }

    /**
     * Waits until the latest dialog is a different object from before (null for a test's first
     * prompt), then checks by title and confirm text that it is the update prompt; passing the
     * previous prompt lets a later call tell a new one from the one still recorded.
     */
    private static SweetAlertDialog offer(Dialog before) throws InterruptedException {
        InfoActivityTest.waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("更新提示", dialog.getTitleText());
        assertEquals("马上更新", dialog.getConfirmText());
        return dialog;
    }

    /**
     * Idling after the click runs whatever the button's listener posted (dismissal, a new check, a
     * download) before the caller asserts.
     */
    private static void click(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs an automatic check against the stored versions (null: the seed's) and waits for its answer. */
    private void autoCheck(String versions) throws InterruptedException {
        // Reset clears recorded params, so the poll below sees only this check's request; a null
        // argument leaves the server's seed versions in place.
        StubServer.reset();
        if (versions != null) StubServer.put("versions", versions);
        AppUpdater.checkUpdate(host, false);
        // Only the request can be awaited, since a check that shows nothing leaves nothing else to
        // poll for; the 300 ms sleep then lets the answer arrive and the idle runs what it posted.
        InfoActivityTest.waitUntil(() -> StubServer.lastParams("appupdate") != null);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewerAppOffersUpdateOrIgnoreAndAnIgnoredVersionComesBackOnlyOnAManualCheck() throws Exception {
        // The seed versions are used as is; the request reports the installed version 1.181126,
        // and the seed's newer NEW is offered.
        AppUpdater.checkUpdate(host, false);
        SweetAlertDialog offered = offer(null);
        assertEquals("1.181126", StubServer.lastParams("appupdate").get("version"));
        assertTrue(offered.isShowCancelButton());
        assertEquals("忽略", offered.getCancelText());
        // Tapping the ignore (cancel) button records the offered version as the first ignored one.
        click(offered, R.id.cancel_button);
        assertEquals(NEW, AppPrefs.getIgnoredVersions().get(0));

        autoCheck(null);
        // The latest dialog is still the old prompt, so the automatic check showed nothing for the
        // ignored version.
        assertSame(offered, ShadowDialog.getLatestDialog());

        // The update button runs a manual check, which offers the ignored version again as a new
        // dialog.
        host.findViewById(R.id.btn_update).performClick();
        assertNotSame(offered, offer(offered));
    }

    @Test
    public void higherUpdateTypesAreOfferedEvenWhenIgnoredAndTypeThreeCannotBeIgnored() throws Exception {
        // With NEW already ignored, update types 2 and 3 are still offered on an automatic check;
        // type 2 keeps the ignore button and type 3 hides it. Each loop passes the previous prompt
        // to offer so it waits for the new one.
        AppPrefs.addIgnoredVersion(NEW);
        Dialog last = null;
        for (int type = 2; type <= 3; type++) {
            versions(type, HOST + "/files/app.apk");
            AppUpdater.checkUpdate(host, false);
            SweetAlertDialog offered = offer(last);
            assertEquals(type == 2, offered.isShowCancelButton());
            last = offered;
        }
    }

    @Test
    public void noNewerAppOrNoUsableUrlSaysSoOnAManualCheckOnly() throws Exception {
        // First list offers the version already installed; the second offers NEW but only through
        // an ftp URL. Both count as nothing to update.
        String[] stored = {"[{\"version\":\"1.181126\",\"url\":\"" + HOST + "/files/app.apk\"}]",
                "[{\"version\":\"" + NEW + "\",\"url\":\"ftp://127.0.0.1/app.apk\"}]"};
        for (int i = 0; i < stored.length; i++) {
            autoCheck(stored[i]);
            // Toasts accumulate across loops: on i = 1 the count is still 1, from loop 0's manual
            // check, so the automatic check added none and showed no dialog.
            assertEquals(i, ShadowToast.shownToastCount());
            assertNull(ShadowDialog.getLatestDialog());

            AppUpdater.checkUpdate(host, true);
            // Final copy of i + 1 for the lambda: the manual check must add exactly one toast.
            int shown = i + 1;
            InfoActivityTest.waitUntil(() -> ShadowToast.shownToastCount() == shown);
            assertEquals("当前版本已经是最新!", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void updateAsksForStorageThenDownloadsWithProgressAndInstallsThroughTheFileProvider() throws Exception {
        AppUpdater.checkUpdate(host, false);
        // Confirming asks for storage with request code 6666 and downloads nothing yet; clearing
        // started activities lets the later peek see only the install intent.
        click(offer(null), R.id.confirm_button);
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertEquals(6666, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertNull(StubServer.lastParams("files/app.apk"));
        shadowOf(host).clearNextStartedActivities();

        // A denied result shows no progress dialog.
        host.onRequestPermissionsResult(6666, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The app permission is granted as well, so the permission state matches the GRANTED
        // result passed next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.onRequestPermissionsResult(6666, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The granted result starts the download behind a ProgressDialog; the test then waits for
        // the install activity to be started.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        InfoActivityTest.waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);

        Intent install = shadowOf(host).getNextStartedActivity();
        // Install goes through a content URI from the app's file provider authority, with read
        // permission granted to the receiving app.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("com.zennomex.zennomex.provider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream served = StubServer.class.getResourceAsStream("/files/app.apk")) {
            // The saved install.apk must equal the server's file byte for byte.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(Paths.get(StoragePaths.getFilePath("install.apk"))));
        }
        // The progress dialog is dismissed once the download has finished.
        InfoActivityTest.waitUntil(() -> !progress.isShowing());
        assertFalse(progress.isShowing());
    }

    @Test
    public void aFailedDownloadSaysSoAndAGrantedPermissionIsNotAskedAgain() throws Exception {
        // Pre-granting storage means confirming asks for nothing; the URL cannot be fetched, as
        // the failure toast that follows shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        versions(1, "http://127.0.0.1:1/app.apk");
        AppUpdater.checkUpdate(host, false);
        click(offer(null), R.id.confirm_button);
        assertNull(shadowOf(host).getLastRequestedPermission());
        InfoActivityTest.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("更新下载失败!", ShadowToast.getTextOfLatestToast());
        // A failed download starts no install activity.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void theUpdateDialogOfTheWebViewAndMineAsksFirstThenChecksManually() throws Exception {
        // NEW is ignored first so the later offer proves this path runs a manual check.
        AppPrefs.addIgnoredVersion(NEW);
        AppUpdater.showUpdateDialog(host);
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前版本不支持，是否更新到最新版本", ask.getContentText());
        assertEquals("放弃", ask.getCancelText());
        click(ask, R.id.cancel_button);
        // Cancelling the question must send no appupdate request; the sleep gives a stray request
        // time to show up.
        Thread.sleep(300);
        assertNull(StubServer.lastParams("appupdate"));

        AppUpdater.showUpdateDialog(host);
        click(ShadowDialog.getLatestDialog(), R.id.confirm_button);
        // Confirming the question leads to the update prompt, and the ignored list is emptied.
        offer(ask);
        assertTrue(AppPrefs.getIgnoredVersions().isEmpty());
    }
}
