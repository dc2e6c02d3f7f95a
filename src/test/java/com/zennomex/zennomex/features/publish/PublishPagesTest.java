/*
 * Tests the screens around a published article: PublishListActivity lists the user's publications,
 * PublishEditActivity shows one in a WebView with a menu, and PublishSettingActivity edits its
 * publish state and scope. list opens the list and waits for row 0; stored reads an ArticleBean
 * from a freshly opened list; page starts the article page with the same extras the list passes.
 * settings and done run the settings screen that the page started and hand its result back, which
 * lets a test follow the whole round trip. StubServer is reset before each test, and the token
 * decides whose publications it returns.
 */
package com.zennomex.zennomex.features.publish;

import static com.zennomex.zennomex.features.publish.PublishEditorTest.await;
import static com.zennomex.zennomex.features.publish.PublishEditorTest.idle;
import static com.zennomex.zennomex.features.publish.PublishEditorTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.zennomex.stub.StubServer;
import com.zennomex.ywx.R;
import com.zennomex.zennomex.common.bean.ArticleBean;
import com.zennomex.zennomex.common.util.AppPrefs;
import com.zennomex.zennomex.common.webview.BaseWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PublishPagesTest {

    @Before
    public void site() {
        StubServer.start();
        // reset before each test discards data that an earlier test replaced with put, so every
        // test sees the server's default publications.
        StubServer.reset();
        AppPrefs.setToken("tok-1001");
    }

    private static PublishListActivity list() throws InterruptedException {
        PublishListActivity activity = Robolectric.buildActivity(PublishListActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.cv);
        // Waits for data and for a laid-out holder at position 0, so row(activity, 0) does not
        // return null.
        await(() -> rv.getAdapter().getItemCount() > 0 && rv.findViewHolderForAdapterPosition(0) != null);
        return activity;
    }

    private static RecyclerView rows(PublishListActivity activity) {
        return activity.findViewById(R.id.cv);
    }

    private static View row(PublishListActivity activity, int position) {
        return rows(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myPublicationsListTheServersRowsAndATapOpensTheArticlePage() throws Exception {
        PublishListActivity activity = list();
        // Under token tok-1001 the server returns two publications; tapping one opens
        // PublishEditActivity with publicsettingopen 0, so the settings screen is not opened
        // automatically.
        assertEquals(2, rows(activity).getAdapter().getItemCount());
        View first = row(activity, 0);
        assertEquals("病例分享：术后护理", text(first, R.id.item_title));
        assertEquals("术后第一天", text(first, R.id.item_desc));
        ImageView thumb = first.findViewById(R.id.item_thumb);
        assertNotNull(thumb.getTag()); // the image loader asked for the thumbnail

        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublishEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(StubServer.start() + "/app/article?id=1", next.getStringExtra("appurl"));
        assertEquals(0, next.getIntExtra("publicsettingopen", -1));
        assertEquals("1", ((ArticleBean) next.getSerializableExtra("article")).getId());
    }

    @Test
    public void aNonAppArticleOpensInTheWebViewAndNoneGivesOneInertRow() throws Exception {
        // Replaces the publications with one row whose isapp is 0, which takes the list's web view
        // branch.
        StubServer.put("publications", "[{\"id\":5,\"userid\":1001,\"title\":\"外链\",\"appurl\":\"" + StubServer.start()
                + "/app/article?id=5\",\"isapp\":0}]");
        PublishListActivity activity = list();
        row(activity, 0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), next.getComponent().getClassName());
        // For that row the list appends "&webview=1" to the appurl and opens BaseWebActivity
        // instead of the article page.
        assertEquals(StubServer.start() + "/app/article?id=5&webview=1", next.getStringExtra("appurl"));

        AppPrefs.setToken("tok-1002");
        PublishListActivity none = list();
        // With no publications the adapter still shows one placeholder row, with no thumbnail and
        // no tap action.
        assertEquals(1, rows(none).getAdapter().getItemCount());
        assertEquals("您尚未发布稿件", text(row(none, 0), R.id.item_title));
        assertEquals(View.GONE, row(none, 0).findViewById(R.id.item_thumb).getVisibility());
        row(none, 0).performClick();
        assertNull(shadowOf(none).getNextStartedActivity());

        // back on the list with an article: its row shows the thumbnail again
        AppPrefs.setToken("tok-1001");
        // Calling onResume directly reloads the list under the restored token; the row that last
        // showed the placeholder with its thumb GONE must get the thumb VISIBLE again when bound.
        none.onResume();
        await(() -> rows(none).getAdapter().getItemCount() == 2);
        idle();
        assertEquals(View.VISIBLE, row(none, 0).findViewById(R.id.item_thumb).getVisibility());
    }

    /** A stored publication as the list screen reads it. */
    private static ArticleBean stored(int index) throws InterruptedException {
        // Each call opens a new list screen and waits for it to load.
        return ((PublishListAdapter) rows(list()).getAdapter()).getItem(index);
    }

    private static PublishEditActivity page(ArticleBean article, int settingOpen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishEditActivity.class)
                .putExtra("appurl", article.getAppUrl()).putExtra("title", article.getTitle())
                .putExtra("article", article).putExtra("publicsettingopen", settingOpen);
        return Robolectric.buildActivity(PublishEditActivity.class, intent).setup().get();
    }

    @Test
    public void theArticlePageShowsItAndItsMenuEditsSharesOpensSettingsAndDeletes() throws Exception {
        ArticleBean article = stored(0);
        PublishEditActivity activity = page(article, 0);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(article.getAppUrl(), shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        // With publicsettingopen 0, the page starts no settings screen on its own.
        assertNull(shadow.getNextStartedActivityForResult());

        shadow.clickMenuItem(R.id.i_pub_edit);
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("1", ((ArticleBean) editor.getSerializableExtra("article")).getId());

        shadow.clickMenuItem(R.id.i_pub_share);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadow.clickMenuItem(R.id.i_pub_setting);
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(PublishSettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        // The settings screen is started for a result with request code 43232, which the settings
        // helper checks as well.
        assertEquals(43232, settings.requestCode);

        // A published broadcast makes the page reload its WebView exactly once.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("BROADCAST_NOTIFICATION_PUBLISHED"));
        idle();
        assertEquals(1, shadowOf((WebView) activity.findViewById(R.id.webView)).getReloadInvocations());

        shadow.clickMenuItem(R.id.i_pub_delete);
        // Deleting runs a server call before the page finishes; afterwards the list shows one row
        // fewer.
        await(activity::isFinishing);
        assertEquals("1", StubServer.lastParams("mypublishdel").get("id"));
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(list()).getAdapter().getItemCount());
    }

    /** Runs the settings screen the page started and hands its result back. */
    private static PublishSettingActivity settings(PublishEditActivity page) {
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        // Checking the request code here also proves the page started settings on its own when
        // publicsettingopen is 1.
        assertEquals(43232, request.requestCode);
        return Robolectric.buildActivity(PublishSettingActivity.class, request.intent).setup().get();
    }

    private static void done(PublishSettingActivity settings, PublishEditActivity page) throws InterruptedException {
        shadowOf(settings).clickMenuItem(R.id.i_done);
        // The settings screen posts its changes before finishing, so the wait covers that call.
        await(settings::isFinishing);
        // Passing the settings screen's own starting intent as the request hands its result code
        // and data to the page's onActivityResult.
        shadowOf(page).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        idle();
    }

    @Test
    public void settingsSetPublishAndScopeAndSendThemAndTheFirstPublishFlowSharesAfter() throws Exception {
        // The second stored publication has publish 0, so the switch starts off; scope starts at
        // position 1.
        ArticleBean article = stored(1);
        assertEquals(0, article.getPublish());
        PublishEditActivity page = page(article, 1);
        PublishSettingActivity settings = settings(page);
        Switch publish = settings.findViewById(R.id.switch_tougao);
        Spinner scope = settings.findViewById(R.id.select_scope);
        assertFalse(publish.isChecked());
        assertEquals(1, scope.getSelectedItemPosition());
        publish.performClick();
        scope.setSelection(0);
        idle();
        // Changing the switch and scope shows no dialog; the dialog checked later appears only
        // after the settings result returns.
        assertNull(ShadowDialog.getLatestDialog());

        done(settings, page);
        Map<String, String> sent = StubServer.lastParams("mypublishedit");
        assertEquals("2", sent.get("id"));
        assertEquals("1", sent.get("publish"));
        assertEquals("0", sent.get("scope"));
        // The settings screen finishes with 43232 as its result code, the same number as the
        // request code.
        assertEquals(43232, shadowOf(settings).getResultCode());
        // On the first-publish flow (publicsettingopen 1) the page shows a dialog once settings
        // come back.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(page).clickMenuItem(R.id.i_pub_edit);
        ArticleBean replaced = (ArticleBean) started(page, PublishActivity.class).getSerializableExtra("article");
        assertEquals(1, replaced.getPublish());
        // The page keeps the returned publish and scope, so the editor it starts gets the updated
        // article.
        assertEquals(0, replaced.getScope());
    }

    @Test
    public void anAcceptedArticleHidesTheSwitchAndKeepsItsState() throws Exception {
        ArticleBean article = stored(0);
        // Publish state 2 is the one the settings screen treats as accepted.
        article.setPublish(2);
        PublishEditActivity page = page(article, 0);
        shadowOf(page).clickMenuItem(R.id.i_pub_setting);
        PublishSettingActivity settings = settings(page);
        assertEquals(View.GONE, settings.findViewById(R.id.switch_tougao).getVisibility());
        assertEquals("稿件已经录用", ((TextView) settings.findViewById(R.id.publish_status)).getText().toString());
        shadowOf(settings).clickMenuItem(R.id.i_done);
        await(settings::isFinishing);
        // Saving without a switch still posts publish as 2, so the accepted state is not lost.
        assertEquals("2", StubServer.lastParams("mypublishedit").get("publish"));
    }
}
