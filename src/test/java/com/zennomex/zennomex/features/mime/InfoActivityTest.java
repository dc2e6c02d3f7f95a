/*
 * Tests the personal info screen: its four rows, the web pages two of them open, logout, and a
 * gallery-picked avatar. The avatar is uploaded, reported to the server and then shown in the Mine
 * tab header. Each test starts with a reset server, a saved token and a freshly built
 * InfoActivity. waitUntil here idles the looper without moving its clock and never asserts, so
 * callers check the outcome themselves.
 */
package com.zennomex.zennomex.features.mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennomex.stub.StubServer;
import com.zennomex.ywx.R;
import com.zennomex.zennomex.common.util.AppPrefs;
import com.zennomex.zennomex.common.webview.BaseWebActivity;
import com.zennomex.zennomex.features.TabTestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    /**
     * Base URL that opened pages and the reported avatar must start with.
     */
    private static final String HOST = StubServer.start();
    private InfoActivity info;

    @Before
    public void open() {
        StubServer.reset();
        // A saved token makes the screen treat the user as logged in, which both logout and the
        // upload depend on.
        AppPrefs.setToken("tok-1001");
        info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // Running queued main-looper work lays the list out before row reads its view holders.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 400 times with a 25 ms sleep, idling the looper each round. It idles once more
     * at the end so work posted by the last answer also runs. It returns quietly on timeout.
     */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * No scrolling is done, so only rows already laid out can be read; the four rows used here are
     * all read this way.
     */
    private View row(int position) {
        RecyclerView list = info.findViewById(R.id.cv);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void rowsOpenTheirPagesAndLogoutClearsTheUserAndCloses() {
        String[] titles = {"修改头像", "修改个人信息", "修改密码", "退出登录"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) row(i).findViewById(R.id.item_title)).getText().toString());
        }
        // Rows 1 and 2 open these web pages, each followed by a query string.
        String[] pages = {"myinfo", "mypassword"};
        for (int i = 0; i < pages.length; i++) {
            row(i + 1).performClick();
            Intent web = shadowOf(info).getNextStartedActivity();
            assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
            assertTrue(web.getStringExtra("appurl").startsWith(HOST + "/app/" + pages[i] + "?"));
        }
        // Opening pages leaves the screen open; only logout below closes it.
        assertFalse(info.isFinishing());

        row(3).performClick();
        assertFalse(AppPrefs.isLoggedIn());
        assertTrue(info.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedAvatarIsUploadedWithAServerTokenReportedAndShownInTheMineHeader() throws Exception {
        row(0).performClick();
        // The gallery option is found by its text within the latest dialog's window.
        ArrayList<View> gallery = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(gallery, "从相册中选取", View.FIND_VIEWS_WITH_TEXT);
        gallery.get(0).performClick();
        // The gallery tap must start an ACTION_GET_CONTENT request for a result.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // A real PNG from the test resources is copied into the cache, so the returned file URI
        // points at readable image data.
        File image = new File(info.getCacheDir(), "picked.png");
        try (InputStream in = StubServer.class.getResourceAsStream("/files/image.png")) {
            Files.copy(in, image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The screen closes itself once the upload and the avatar report succeed, so finishing
        // marks the end of that chain.
        waitUntil(info::isFinishing);

        assertTrue(info.isFinishing());
        assertEquals("上传成功!", ShadowToast.getTextOfLatestToast());
        Map<String, String> upload = StubServer.lastParams("upload");
        // The upload carries a token handed out by the server, recognised by its prefix.
        assertTrue(upload.get("token").startsWith("stub-ak:"));
        String avatar = StubServer.lastParams("uploadavatar").get("avatarself");
        // The avatar reported to the server is the host followed by the upload key; for example,
        // key abc gives HOST/abc.
        assertEquals(HOST + "/" + upload.get("key"), avatar);

        // the 我的 header then shows the uploaded picture, loaded from this machine
        RecyclerView mine = TabTestHost.host(new MineFragment(), R.id.cv);
        // The Mine header fetches the picture from the server at the key's path, and that request
        // is recorded once it arrives.
        waitUntil(() -> StubServer.lastParams(upload.get("key")) != null);
        ImageView header = mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_thumb);
        // A TransitionDrawable means the image loader faded from the placeholder to the loaded
        // picture.
        waitUntil(() -> header.getDrawable() instanceof TransitionDrawable);
        assertTrue(header.getDrawable() instanceof TransitionDrawable); // from the placeholder to the picture
    }
}
