package com.zennomex.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start runner: with the server stand-in and Robolectric as the host, launches the app from its
 * launcher activity, follows the splash to the main screen, shows each of the four tabs, saves a PNG
 * of each screen under target/screens/ and prints what each shows. Run it with
 * {@code mvn -B test -Dtest=AppTour -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppTour {

    @Test
    public void tour() throws Exception {
        System.out.println("server stand-in at " + StubServer.start());
        StubServer.reset();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            idle(100);
            if (i == 10) {
                show(splash, "0-splash", texts(splash.getWindow().getDecorView()));
            }
            next = shadowOf(splash).getNextStartedActivity();
        }
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ViewPager pager = main.findViewById(com.zennomex.ywx.R.id.vp);
        BottomNavigationViewEx bar = main.findViewById(com.zennomex.ywx.R.id.bnve);
        for (int page = 0; page < 4; page++) {
            bar.setCurrentItem(page);
            View tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
            RecyclerView list = find(tab, RecyclerView.class);
            for (int i = 0; i < 100 && (list.getAdapter() == null || list.getChildCount() < 2); i++) {
                idle(100);
            }
            idle(1500);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < list.getChildCount() && rows.size() < 4; i++) {
                String text = texts(list.getChildAt(i));
                if (!text.isEmpty()) {
                    rows.add(text);
                }
            }
            TextView title = main.findViewById(com.zennomex.ywx.R.id.tv_title);
            show(main, (page + 1) + "-" + title.getText(), String.join("\n    ", rows));
        }
    }

    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void show(Activity activity, String name, String shows) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + file + ")\n    " + shows);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown texts of a row, joined with " | ". */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().trim();
        }
        List<String> parts = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                if (!text.isEmpty()) {
                    parts.add(text);
                }
            }
        }
        return String.join(" | ", parts);
    }
}
