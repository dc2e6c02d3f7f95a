package com.zennomex.zennomex.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.zennomex.ywx.R;
import com.zennomex.zennomex.TinySite;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final String MAIN = "com.zennomex.zennomex.features.MainActivity";
    private static final String LINK = System.getProperty("site.host") + "/app/specials?id=2";
    private static final String LAUNCH = "{\"code\":0,\"data\":{\"launch\":{\"imageurl\":\""
            + System.getProperty("site.host") + "/files/image.png\",\"linkurl\":\"" + LINK + "\"}}}";

    @BeforeClass
    public static void site() throws Exception {
        TinySite.start();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The splash once it showed its skip button, or once it left. */
    private static SplashActivity showSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View skip = splash.findViewById(R.id.sp_jump_btn);
        for (int i = 0; i < 400 && skip.getVisibility() != View.VISIBLE && !splash.isFinishing(); i++) {
            idle();
            Thread.sleep(25);
        }
        idle();
        return splash;
    }

    private static Intent started(SplashActivity splash) {
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MAIN, intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return intent;
    }

    @Test
    public void launchInfoShowsTheImageWithACountdownAndTheTimerOpensMain() throws Exception {
        TinySite.answer(200, LAUNCH);
        SplashActivity splash = showSplash();
        assertEquals("1", TinySite.params.get("/app/appinfo").get("launch"));
        Button skip = splash.findViewById(R.id.sp_jump_btn);
        assertEquals("跳过(3s)", skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("跳过(2s)", skip.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertEquals("跳过(0s)", skip.getText().toString());
        assertFalse(started(splash).hasExtra("appurl"));
    }

    @Test
    public void skipOpensMainAndATapOnTheImageOpensItWithTheLink() throws Exception {
        TinySite.answer(200, LAUNCH);
        SplashActivity skipped = showSplash();
        skipped.findViewById(R.id.sp_jump_btn).performClick();
        assertFalse(started(skipped).hasExtra("appurl"));

        SplashActivity tapped = showSplash();
        tapped.findViewById(R.id.launchbg).performClick();
        assertEquals(LINK, started(tapped).getStringExtra("appurl"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(tapped).getNextStartedActivity());
    }

    @Test
    public void noLaunchInfoOrAFailedRequestOpensMainAtOnce() throws Exception {
        String[][] answers = {{"200", "{\"code\":0,\"data\":{}}"},
                {"200", "{\"code\":0,\"data\":{\"launch\":{\"imageurl\":\"\",\"linkurl\":\"" + LINK + "\"}}}"},
                {"500", LAUNCH}};
        for (String[] answer : answers) {
            TinySite.answer(Integer.parseInt(answer[0]), answer[1]);
            SplashActivity splash = showSplash();
            assertFalse(started(splash).hasExtra("appurl"));
        }
    }

    @Test
    public void anAppurlBundleOpensMainAfterOneSecondWithThatUrl() throws Exception {
        TinySite.answer(200, LAUNCH);
        Bundle bundle = new Bundle();
        bundle.putString("appurl", LINK);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("appurl", bundle);
        long start = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(20);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertEquals(MAIN, next.getComponent().getClassName());
        assertEquals(LINK, next.getStringExtra("appurl"));
        assertFalse(TinySite.lines.containsKey("/app/appinfo"));
    }
}
