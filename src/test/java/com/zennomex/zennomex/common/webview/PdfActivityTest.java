/*
 * A web screen given a pdf URL finishes during creation and starts PdfActivity instead; running
 * that intent downloads the file from the stub server, saves it as zennomex/zennomex.pdf in
 * external storage and shows "page / pages" in pdfView. Both polls wait up to 400 × 25 ms, idling
 * the main looper each time so the download's posted UI work runs. A missing file instead ends in
 * the failure toast.
 */
package com.zennomex.zennomex.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.zennomex.stub.StubServer;
import com.zennomex.ywx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {

    static final String HOST = StubServer.start();

    @Test
    public void aPdfLinkOpensThisScreenWhichDownloadsTheFileAndShowsItsPageCount() throws Exception {
        // create() is enough, as the redirect to PdfActivity happens during creation.
        BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class,
                new Intent().putExtra("appurl", HOST + "/files/guide.pdf")).create().get();
        assertTrue(web.isFinishing());
        Intent intent = shadowOf(web).getNextStartedActivity();
        assertEquals(PdfActivity.class.getName(), intent.getComponent().getClassName());
        PdfActivity activity = Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
        TextView pdf = activity.findViewById(R.id.pdfView);
        for (int i = 0; i < 400 && pdf.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The sample guide.pdf has one page, so the view reads "1 / 1".
        assertEquals("1 / 1", pdf.getText().toString());
        File saved = new File(Environment.getExternalStorageDirectory() + "/zennomex", "zennomex.pdf");
        assertArrayEquals(getClass().getResourceAsStream("/files/guide.pdf").readAllBytes(), Files.readAllBytes(saved.toPath()));
        assertEquals("文章详情", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // No such file is served, so this screen's download fails and shows the failure toast.
        Robolectric.buildActivity(PdfActivity.class, new Intent().putExtra("appurl", HOST + "/files/none.pdf")).setup();
        for (int i = 0; i < 400 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("文件下载失败!", ShadowToast.getTextOfLatestToast());
    }
}
