/*
 * Checks the update screen: it shows the app version, deletes cached files on request, and asks
 * the server for an update, showing the returned description in a SweetAlertDialog. A single
 * looper idle is enough after clearing the cache, while the update answer is polled for.
 */
package com.zennomex.zennomex.features.mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennomex.stub.StubServer;
import com.zennomex.ywx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    @Test
    public void showsTheVersionClearsTheCacheAndChecksTheServer() throws Exception {
        // The server is started here only for its side effect; the host URL is not needed.
        StubServer.start();
        StubServer.reset();
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        assertEquals("当前版本 1.181126", ((TextView) update.findViewById(R.id.tv_version)).getText().toString());

        // A file in a nested folder shows that clearing removes subfolders, not only top-level
        // files.
        File cached = new File(update.getCacheDir(), "old/page.html");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        update.findViewById(R.id.btn_clearcache).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.getParentFile().exists());
        assertEquals("清理完成!", ShadowToast.getTextOfLatestToast());

        update.findViewById(R.id.btn_update).performClick();
        // waitUntil never asserts, so the assertions below are what fail if the dialog never
        // shows.
        InfoActivityTest.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("1.181126", StubServer.lastParams("appupdate").get("version"));
        assertEquals("新增课程分类，修复若干问题", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
    }
}
