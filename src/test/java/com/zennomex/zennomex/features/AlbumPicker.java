/*
 * Test helper that gives the Album library's picker a device to read from. media() registers
 * MediaStoreProvider under the "media" authority, grants storage read and write, and fills the
 * static FILES list that every provider query reads, so it must run before a picker loads. open()
 * runs the AlbumActivity that the caller started and waits until its list holds media; pick()
 * checks rows by tapping their check views and finishes the picker through its toolbar menu.
 */
package com.zennomex.zennomex.features;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.yanzhenjie.album.ui.AlbumActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's part of the photo picker: a media store (a provider under MediaStore's authority)
 * listing files made here, the storage permission granted, and the real Album picker screen that
 * an activity started, used as a user would.
 */
public final class AlbumPicker {

    /**
     * Shared by media(), which fills it, and every provider query, which reads it; order of
     * entries is the listing order.
     */
    private static final List<File> FILES = new ArrayList<>();

    /** Lists the files for the media store's image and video queries. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Builds one row per file of the queried kind: .mp4 names appear only for URIs whose
            // path contains "video", all others only for the rest. The projection must be
            // non-null, as columns and row size come from it; e.g. projection [_data, mime_type,
            // any other column] gives a.png the row [its path, "image/png", lastModified() /
            // 1000].
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File f : FILES) {
                boolean video = f.getName().endsWith(".mp4");
                if (video != uri.getPath().contains("video")) continue;
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    switch (projection[i]) {
                        case "_data": row[i] = f.getPath(); break;
                        case "_display_name": case "title": row[i] = f.getName(); break;
                        // Every file sits in one bucket with id 1, so the picker shows a single
                        // folder.
                        case "bucket_id": row[i] = 1; break;
                        case "bucket_display_name": row[i] = "Camera"; break;
                        case "mime_type": row[i] = video ? "video/mp4" : "image/png"; break;
                        case "_size": row[i] = f.length(); break;
                        case "duration": row[i] = 1000; break;
                        case "resolution": row[i] = "1x1"; break;
                        default: row[i] = f.lastModified() / 1000;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Makes the files (copies of the server stand-in's sample png) and lists them, newest last. */
    public static void media(String... names) throws Exception {
        // Clearing first keeps files from an earlier call out of the listing.
        FILES.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String name : names) {
            // Every name, even an .mp4 one, gets a copy of the sample png in the app's files dir;
            // REPLACE_EXISTING lets a repeated name overwrite.
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            Files.copy(AlbumPicker.class.getResourceAsStream("/files/image.png"), file.toPath(), REPLACE_EXISTING);
            FILES.add(file);
        }
    }

    /** Opens the picker screen the caller started; returns it once it lists the media. */
    public static AlbumActivity open(Activity caller) throws Exception {
        // Idling first lets the caller's click handler start the picker. The loop then skips other
        // started intents, so the caller must have started AlbumActivity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        do {
            intent = shadowOf(caller).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(AlbumActivity.class.getName()));
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        RecyclerView list = album.findViewById(com.yanzhenjie.album.R.id.rv_content_list);
        // Item 0 is the camera button, so more than one item means at least one media row has
        // loaded.
        TabTestHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        return album;
    }

    /** Checks the rows (0 is the camera button) and taps the picker's done item; waits until it closes. */
    public static void pick(AlbumActivity album, int... rows) throws Exception {
        RecyclerView list = album.findViewById(com.yanzhenjie.album.R.id.rv_content_list);
        for (int row : rows) {
            // Scrolling and idling binds the row's view holder, which
            // findViewHolderForAdapterPosition needs to return it.
            list.scrollToPosition(row);
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewHolderForAdapterPosition(row).itemView.findViewById(com.yanzhenjie.album.R.id.layout_album_check).performClick();
        }
        Toolbar toolbar = album.findViewById(com.yanzhenjie.album.R.id.toolbar);
        // The finish menu item hands the checked files back; waiting for isFinishing makes sure
        // the result was delivered.
        toolbar.getMenu().performIdentifierAction(com.yanzhenjie.album.R.id.album_menu_finish, 0);
        TabTestHost.await(album::isFinishing);
    }
}
