/*
 * Drives MainActivity against the stub server, started once per class and reset before each test.
 * Tests cover the four-page pager and bottom bar following each other and setting the title, the
 * search menu choosing its page by the current tab, the plus button asking a logged-out user to
 * log in or opening the Album picker for a logged-in one, a denied storage result, and the
 * double-back exit. started() reads intents the screen launched, idling first so posted launches
 * are recorded.
 */
package com.zennomex.zennomex.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.ui.AlbumActivity;
import com.zennomex.stub.StubServer;
import com.zennomex.ywx.R;
import com.zennomex.zennomex.common.util.AppPrefs;
import com.zennomex.zennomex.common.webview.BaseWebActivity;
import com.zennomex.zennomex.features.publish.PublishActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void open() {
        StubServer.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Drains started intents until one names type, returning null if none does; skipped intents
     * are consumed, so e.g. after the login page is found, started(AlbumActivity.class) returns
     * null only if no picker was started.
     */
    private Intent started(Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void pagerAndBottomBarFollowEachOtherAndSetTheTitle() {
        ViewPager pager = main.findViewById(R.id.vp);
        BottomNavigationViewEx bar = main.findViewById(R.id.bnve);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("首页", title());

        // Selecting the class item moves the pager to page 2; setting the pager moves the bar back
        // the other way, and each change sets the title.
        bar.setSelectedItemId(R.id.menu_class);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("课程", title());

        pager.setCurrentItem(1);
        assertEquals(1, bar.getCurrentItem());
        assertEquals("直播", title());
        pager.setCurrentItem(3);
        assertEquals(3, bar.getCurrentItem());
        assertEquals("我的", title());
    }

    @Test
    public void searchOpensTheSearchPageOrTheClassesPageOnPageTwo() {
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertTrue(started(BaseWebActivity.class).getStringExtra("appurl").contains("/app/search?"));

        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(2);
        // On page 2 search opens the classes page instead of the search page.
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertTrue(started(BaseWebActivity.class).getStringExtra("appurl").contains("/app/classes?"));
    }

    @Test
    public void plusAsksALoggedOutUserToLogInAndContinueOpensTheLoginPage() {
        // With the user cleared, the plus button shows a SweetAlert asking to log in; confirming
        // opens the login page and no picker.
        AppPrefs.clearUser();
        main.findViewById(R.id.fab).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm_button).performClick();
        assertTrue(started(BaseWebActivity.class).getStringExtra("appurl").contains("/app/login?"));
        assertEquals(null, started(AlbumActivity.class));
    }

    @Test
    public void plusOpensThePickerWhoseTwoCheckedImagesStartPublishingAndBackStartsNothing() throws Exception {
        AlbumPicker.media("a.png", "b.png", "c.png");
        // Setting a token counts as logged in, so the plus button opens the picker.
        AppPrefs.setToken("tok-1001");
        main.findViewById(R.id.fab).performClick();
        AlbumActivity album = AlbumPicker.open(main);
        assertEquals("请选择照片", album.getSupportActionBar().getTitle());
        // Row 0 is the camera button; rows 1 and 3 turn out to be a.png and c.png, sent in that
        // order in the album extra.
        AlbumPicker.pick(album, 1, 3);
        ArrayList<AlbumFile> sent = started(PublishActivity.class).getParcelableArrayListExtra("album");
        assertEquals("a.png c.png", new File(sent.get(0).getPath()).getName() + " " + new File(sent.get(1).getPath()).getName());

        main.findViewById(R.id.fab).performClick();
        album = AlbumPicker.open(main);
        // Backing out of a second picker finishes it and starts no publishing.
        album.onBackPressed();
        assertTrue(album.isFinishing());
        assertEquals(null, started(PublishActivity.class));
    }

    @Test
    public void aDeniedStoragePermissionStartsNoDownload() {
        // The result is passed straight in with code 6666 and denied, and no progress dialog
        // appears.
        main.onRequestPermissionsResult(6666, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void backOnceShowsTheToastTwiceWithinTwoSecondsFinishes() {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second back right after the first finishes the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
