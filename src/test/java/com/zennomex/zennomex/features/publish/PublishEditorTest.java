/*
 * Exercises PublishActivity, the article editor, by building it from an intent that carries an
 * optional ArticleBean and a list of picked AlbumFiles, then driving its RecyclerView rows by
 * clicking row views and feeding back results from TextActivity and the album picker. shape
 * reduces the adapter's rows to a short string, so one assertEquals checks the order, kind and
 * caption of every section at once. Each test starts from a reset StubServer with a token set, and
 * asserts on StubServer.lastParams to see what the editor posted. Background work such as image
 * loading, compression and uploads posts back to the main looper, which only runs when idle or
 * await drains it.
 */
package com.zennomex.zennomex.features.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.yanzhenjie.album.AlbumFile;
import com.zennomex.stub.StubServer;
import com.zennomex.ywx.R;
import com.zennomex.zennomex.common.bean.ArticleBean;
import com.zennomex.zennomex.common.bean.MediaBean;
import com.zennomex.zennomex.common.util.AppPrefs;
import com.zennomex.zennomex.features.AlbumPicker;
import com.zennomex.zennomex.features.TabTestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.function.BooleanSupplier;
import java.util.stream.IntStream;

/**
 * The tall qualifier lets the RecyclerView lay out many rows at once, so
 * findViewHolderForAdapterPosition can return a holder for rows as far down as position 12 without
 * scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PublishEditorTest {

    @Before
    public void site() {
        // start is also called later to get the base URL, so calling it again here must be
        // harmless; reset then clears what earlier tests left behind.
        StubServer.start();
        StubServer.reset();
        AppPrefs.setToken("tok-1001");
    }

    static void idle() {
        // Runs every task queued on the main looper, such as adapter updates, click handlers and
        // results that background threads posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls at most 400 times with a 25 ms sleep, about 10 seconds, idling the looper each time so
     * posted results get delivered.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        // A final idle runs whatever the last poll let in; await never fails on timeout itself, so
        // callers assert the condition afterwards.
        idle();
    }

    /** A picked image (a copy of the server's sample png). */
    private static AlbumFile picked(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // REPLACE_EXISTING lets the same name be reused across calls and tests without a
        // FileAlreadyExistsException.
        Files.copy(PublishEditorTest.class.getResourceAsStream("/files/image.png"), file.toPath(), REPLACE_EXISTING);
        AlbumFile a = new AlbumFile();
        a.setPath(file.getPath());
        a.setThumbPath(file.getPath());
        // Both paths point at the same copy, so the editor's thumbnail and the file it uploads are
        // one file.
        a.setMediaType(1);
        return a;
    }

    /** A picked picture of random pixels saved as PNG, so that a compressed copy is smaller. */
    private static AlbumFile picture(String name) throws Exception {
        AlbumFile a = picked(name);
        // The fixed seed gives the same noise bytes on every run; each int is a full ARGB colour,
        // random alpha included.
        Bitmap bitmap = Bitmap.createBitmap(new Random(1).ints(600 * 600).toArray(), 600, 600, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(a.getPath())) {
            // PNG is lossless and ignores the quality argument, so noise gives a large file that
            // the editor's compressed copy can beat.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return a;
    }

    private static PublishActivity open(ArticleBean article, AlbumFile... files) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putExtra("article", article).putParcelableArrayListExtra("album", new ArrayList<>(Arrays.asList(files)));
        // setup runs create, start, resume and visible, so rows are laid out and clickable once
        // this returns.
        return Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
    }

    private static List<MediaBean> rows(PublishActivity editor) {
        return ((PublishItemAdapter) ((RecyclerView) editor.findViewById(R.id.cv)).getAdapter()).getData();
    }

    private static String shape(PublishActivity editor) {
        StringBuilder s = new StringBuilder();
        for (MediaBean m : rows(editor)) {
            // Kind 0 prints "T:" and the title, kind 1 prints "+", and any other kind prints the
            // file name, or the thumb URL when there is no album file, followed by the caption;
            // two picked files give "T:null + [a.png null] + [b.png null] +", so media sit at 2
            // and 4, with insertion rows between them.
            s.append(m.getContentType() == 0 ? "T:" + m.getTitle() : m.getContentType() == 1 ? "+"
                    : "[" + (m.getAlbumFile() != null ? new File(m.getAlbumFile().getPath()).getName() : m.getThumbUrl()) + " " + m.getTitle() + "]");
            s.append(' ');
        }
        // trim drops the separator appended after the last row.
        return s.toString().trim();
    }

    private static ImageView thumb(PublishActivity editor, int row) {
        RecyclerView rv = editor.findViewById(R.id.cv);
        // Throws a NullPointerException when the row has no laid-out holder, which the tall screen
        // qualifier prevents.
        return rv.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_thumb);
    }

    private static void click(PublishActivity editor, int row, int id) {
        // Idling first applies pending adapter changes, so the holder found here matches the
        // current data rather than the layout from before the last edit.
        idle();
        RecyclerView rv = editor.findViewById(R.id.cv);
        rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
        idle();
    }

    /** Runs the TextActivity the editor started, types text, taps done and hands the result back. */
    private static void typeText(PublishActivity editor, String text) {
        ShadowActivity shadow = shadowOf(editor);
        // getNextStartedActivityForResult removes the request from the queue, so each call to
        // typeText answers one click.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        TextActivity textActivity = Robolectric.buildActivity(TextActivity.class, request).setup().get();
        ((EditText) textActivity.findViewById(R.id.text)).setText(text);
        shadowOf(textActivity).clickMenuItem(R.id.i_done);
        // receiveResult delivers TextActivity's code and data into the editor's onActivityResult,
        // just as returning from the real screen would.
        shadow.receiveResult(request, shadowOf(textActivity).getResultCode(), shadowOf(textActivity).getResultIntent());
        idle();
    }

    /** The next started activity of that class (activities started for a result are listed too). */
    static Intent started(Activity activity, Class<?> type) {
        Intent next;
        do {
            // Every intent that does not match is taken off the queue and dropped; null comes back
            // once the queue runs out.
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && !next.getComponent().getClassName().equals(type.getName()));
        return next;
    }

    /** Lists the files in the media store and checks them all in the picker screen that the editor opened. */
    private static void pick(PublishActivity editor, String... names) throws Exception {
        AlbumPicker.media(names);
        // rangeClosed(1, n) gives the positions 1 through n, for example [1, 2] for two names, so
        // every listed file is checked.
        AlbumPicker.pick(AlbumPicker.open(editor), IntStream.rangeClosed(1, names.length).toArray());
        idle();
    }

    @Test
    public void pickedFilesBecomeSectionsThatMoveDropGetTextAndInsertAndReplaceMedia() throws Exception {
        PublishActivity editor = open(null, picked("a.png"), picked("b.png"));
        // Row layout: 0 is the title, odd rows are insertion points, and the even rows from 2 on
        // are media sections.
        assertEquals("T:null + [a.png null] + [b.png null] +", shape(editor));

        // Moving row 2 down swaps a.png and b.png, so a.png ends up at row 4; the next click moves
        // it back up.
        click(editor, 2, R.id.item_down);
        assertEquals("T:null + [b.png null] + [a.png null] +", shape(editor));
        click(editor, 4, R.id.item_up);
        assertEquals("T:null + [a.png null] + [b.png null] +", shape(editor));

        click(editor, 0, R.id.item_title);
        // A cancelled TextActivity must leave the title unchanged, so the title is still null
        // before the next click opens the screen again.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null); // back
        click(editor, 0, R.id.item_title);
        typeText(editor, "标题");
        click(editor, 4, R.id.item_title);
        typeText(editor, "第二段");
        assertEquals("T:标题 + [a.png null] + [b.png 第二段] +", shape(editor));

        // Row 3 is the insertion point between a.png and b.png; item_text adds a text-only section
        // there, which shape prints as "[null 插入]".
        click(editor, 3, R.id.item_text);
        typeText(editor, "插入");
        assertEquals("T:标题 + [a.png null] + [null 插入] + [b.png 第二段] +", shape(editor));
        // After the insert the rows are T,+,a,+,text,+,b,+; picking c and d at row 1 puts them
        // first, so the last insertion row becomes 11 and e.mp4 lands at row 12.
        click(editor, 1, R.id.item_images);
        pick(editor, "c.png", "d.png");
        click(editor, 11, R.id.item_video);
        pick(editor, "e.mp4");
        assertEquals("T:标题 + [c.png null] + [d.png null] + [a.png null] + [null 插入] + [b.png 第二段] + [e.mp4 null] +", shape(editor));
        RecyclerView rv = editor.findViewById(R.id.cv);
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.item_videoplayer).getVisibility());

        // With c, d, a, text, b and e in place, row 2 is c.png and its thumb swaps it for f.png;
        // row 8 is the text section, which item_close removes together with its insertion row.
        click(editor, 2, R.id.item_thumb);
        pick(editor, "f.png");
        click(editor, 8, R.id.item_close);
        assertEquals("T:标题 + [f.png null] + [d.png null] + [a.png null] + [b.png 第二段] + [e.mp4 null] +", shape(editor));
    }

    private static ArticleBean article(String id, String title, String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("title", title);
        map.put("content", content);
        // converter(1) turns the map into a bean the same way the app's network layer does, so the
        // editor gets an ArticleBean shaped like a real one.
        return ArticleBean.converter(1).convert(map);
    }

    @Test
    public void anArticlesContentComesBackAsTextImageAndVideoSections() throws Exception {
        String img = StubServer.start() + "/files/image.png", video = StubServer.start() + "/files/v.mp4";
        // The escaped &lt;b&gt; must come back as literal "<b>", the centred paragraph after the
        // img becomes that image's caption, and the video becomes a section whose thumb URL is the
        // video URL with "?vframe/jpg/offset/0" added.
        PublishActivity editor = open(article("1", "旧标题", "<div class='apptext'><p>开头 &lt;b&gt;</p>\n<p><img src='" + img
                + "' /></p><p style='text-align:center;'>图注</p><p><video src='" + video + "' class='video-js'/></p></div>"));
        assertEquals("T:旧标题 + [null 开头 <b>] + [" + img + " 图注] + [" + video + "?vframe/jpg/offset/0 null] +", shape(editor));
        List<MediaBean> rows = rows(editor);
        // Text, image and video sections carry media types 0, 1 and 2.
        assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(rows.get(2).getMediaType(), rows.get(4).getMediaType(), rows.get(6).getMediaType()));
        assertEquals(video, rows.get(6).getVideoUrl());
        RecyclerView rv = editor.findViewById(R.id.cv);
        ImageView text = rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_thumb);
        // A text section has no picture, so its thumb shows the R.drawable.image resource instead.
        assertEquals(R.drawable.image, shadowOf(text.getDrawable()).getCreatedFromResId());
        ImageView thumb = rv.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.item_thumb);
        assertNotNull(thumb.getTag()); // the image loader asked for the thumbnail

        // content it cannot read whole is not edited
        assertTrue(open(article("2", "坏", "<div class='apptext'><p>开头</div>")).isFinishing());
    }

    private static void done(PublishActivity editor) {
        shadowOf(editor).clickMenuItem(R.id.i_done);
        idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void publishingCompressesAndUploadsThenAddsTheArticleAndOpensItsSettings() throws Exception {
        PublishActivity empty = open(null);
        // With no title, done stops at the empty-title toast; once a title is set, the next done
        // stops at the empty-content toast, so titles are checked first.
        done(empty);
        assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());
        click(empty, 0, R.id.item_title);
        typeText(empty, "标题");
        done(empty);
        assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());

        // under native graphics: pictures are decoded, drawn and compressed for real
        PublishActivity editor = open(null, picture("p1.png"), picture("p2.png"));
        // Thumbnails are decoded off the main thread, so the test waits until both rows show a
        // drawable.
        await(() -> thumb(editor, 2).getDrawable() != null && thumb(editor, 4).getDrawable() != null);
        assertNotNull(thumb(editor, 2).getDrawable());
        click(editor, 0, R.id.item_title);
        typeText(editor, "新稿");
        click(editor, 4, R.id.item_title);
        typeText(editor, "a<b>&'c");
        // heard starts listening before publishing; its array is filled when the broadcast arrives
        // and read only at the end of the test.
        Intent[] published = TabTestHost.heard("BROADCAST_NOTIFICATION_PUBLISHED");
        done(editor);
        await(editor::isFinishing);

        Map<String, String> sent = StubServer.lastParams("mypublishadd");
        // One Matcher walks the posted content, so successive find calls return the image sources
        // in upload order, p1 first.
        Matcher img = Pattern.compile("<img src='([^']*)'").matcher(sent.get("content"));
        List<String> covers = new ArrayList<>();
        for (String name : new String[]{"p1.png", "p2.png"}) {
            assertTrue(img.find());
            covers.add(img.group(1));
            byte[] copy = Files.readAllBytes(new File(editor.getCacheDir(), "images/" + name).toPath());
            // The editor's compressed copy under cache/images must be non-empty and smaller than
            // the picked file, and the bytes the URL serves must equal that copy, which shows the
            // compressed copy is what was uploaded.
            assertTrue(copy.length > 0 && copy.length < new File(editor.getFilesDir(), name).length());
            assertArrayEquals(copy, new URL(img.group(1)).openStream().readAllBytes());
        }
        assertEquals("新稿", sent.get("title"));
        // The caption is HTML-escaped into a centred paragraph after its image, so a<b>&'c becomes
        // a&lt;b&gt;&amp;&#39;c.
        assertEquals("<div class='apptext'><p><img src='" + covers.get(0) + "' /></p><p><img src='" + covers.get(1)
                + "' /></p><p style='text-align:center;'>a&lt;b&gt;&amp;&#39;c</p></div>", sent.get("content"));
        // The first image is sent as the cover, and the raw, unescaped caption is sent as the
        // description.
        assertEquals(covers.get(0), sent.get("thumb"));
        assertEquals("a<b>&'c", sent.get("description"));

        // 我的稿件 loads the new article's cover from the file host on this machine
        RecyclerView mine = Robolectric.buildActivity(PublishListActivity.class).setup().get().findViewById(R.id.cv);
        await(() -> mine.getAdapter().getItemCount() == 3 && mine.findViewHolderForAdapterPosition(2) != null
                && ((ImageView) mine.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_thumb)).getDrawable() != null);
        // Dropping the base URL and the slash after it leaves the cover's path, which is the key
        // lastParams uses to show that the list requested that file.
        assertNotNull(StubServer.lastParams(covers.get(0).substring(StubServer.start().length() + 1)));

        ArticleBean article = (ArticleBean) published[0].getSerializableExtra("article");
        Intent next = started(editor, PublishEditActivity.class);
        // After a new article is added, the page opens with publicsettingopen set to 1 and the
        // article's appurl.
        assertEquals(1, next.getIntExtra("publicsettingopen", 0));
        assertEquals(article.getAppUrl(), next.getStringExtra("appurl"));

        PublishActivity again = open(article);
        // Reopening the stored article rebuilds the same sections from the posted HTML, with
        // captions unescaped again.
        assertEquals("T:新稿 + [" + covers.get(0) + " null] + [" + covers.get(1) + " a<b>&'c] +", shape(again));
        done(again);
        await(again::isFinishing);
        assertEquals(article.getId(), StubServer.lastParams("mypublishedit").get("id"));
        // An unchanged article posts to mypublishedit with its id and exactly the content it was
        // added with.
        assertEquals(sent.get("content"), StubServer.lastParams("mypublishedit").get("content"));
    }

    private static void back(PublishActivity editor) {
        Toolbar toolbar = editor.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Clicks every ImageButton child of the toolbar, which includes the navigation (up)
            // button that triggers the editor's back handling.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        idle();
    }

    @Test
    public void leavingWithUnsavedChangesAsksFirst() throws Exception {
        PublishActivity clean = open(article("1", "旧标题", "<div class='apptext'><p>开头</p></div>"));
        // An article opened and left untouched finishes at once, with no dialog.
        back(clean);
        assertTrue(clean.isFinishing());

        PublishActivity changed = open(null, picked("a.png"));
        back(changed);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && !changed.isFinishing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(!dialog.isShowing() && !changed.isFinishing());
        back(changed);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(changed.isFinishing());
    }
}
