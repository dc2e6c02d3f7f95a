/*
 * Tests the launch screen against the stub server's launch info, seeded before each test with an
 * image and a link. The screen requests appinfo with launch=1, shows the image with a skip button
 * counting down from 3 s, then opens MainActivity; skipping opens it at once, tapping the image
 * opens it with the link as appurl, and missing info or a failed request opens it with no wait. An
 * appurl bundle in the starting intent skips the request and opens MainActivity with that URL
 * after at least a second.
 */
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
import com.zennomex.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static final String MAIN = "com.zennomex.zennomex.features.MainActivity";
    private static final String LINK = StubServer.start() + "/app/specials?id=2";

    @Before
    public void site() {
        StubServer.reset();
        // Each test starts with launch info naming the sample image and LINK; tests override it
        // with put.
        StubServer.put("launch", "{\"imageurl\":\"" + StubServer.start() + "/files/image.png\",\"linkurl\":\"" + LINK + "\"}");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Holds the latest splash's controller so a test can destroy that screen; each showSplash call
     * replaces it.
     */
    private static ActivityController<SplashActivity> controller;

    /** The splash once it showed its skip button, or once it left. */
    private static SplashActivity showSplash() throws InterruptedException {
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        View skip = splash.findViewById(R.id.sp_jump_btn);
        for (int i = 0; i < 400 && skip.getVisibility() != View.VISIBLE && !splash.isFinishing(); i++) {
            idle();
            Thread.sleep(25);
        }
        idle();
        return splash;
    }

    /**
     * Asserts the next start is MainActivity and that the splash is finishing.
     */
    private static Intent started(SplashActivity splash) {
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MAIN, intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return intent;
    }

    @Test
    public void launchInfoShowsTheImageWithACountdownAndTheTimerOpensMain() throws Exception {
        SplashActivity splash = showSplash();
        assertEquals("1", StubServer.lastParams("appinfo").get("launch"));
        Button skip = splash.findViewById(R.id.sp_jump_btn);
        assertEquals("跳过(3s)", skip.getText().toString());
        // One simulated second moves the count from 3 to 2 without opening anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("跳过(2s)", skip.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Another 2.4 s, 3.4 s in all, reaches 0 and opens MainActivity with no appurl.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertEquals("跳过(0s)", skip.getText().toString());
        assertFalse(started(splash).hasExtra("appurl"));

        // back during the countdown: the timer opens nothing later
        SplashActivity left = showSplash();
        // Back and destroy during the countdown: four more seconds pass and the timer starts
        // nothing.
        left.onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    @Test
    public void skipOpensMainAndATapOnTheImageOpensItWithTheLink() throws Exception {
        SplashActivity skipped = showSplash();
        skipped.findViewById(R.id.sp_jump_btn).performClick();
        assertFalse(started(skipped).hasExtra("appurl"));

        SplashActivity tapped = showSplash();
        tapped.findViewById(R.id.launchbg).performClick();
        // The tap passes the launch link as appurl; the idle after it shows the timer opens no
        // second MainActivity.
        assertEquals(LINK, started(tapped).getStringExtra("appurl"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(tapped).getNextStartedActivity());
    }

    @Test
    public void noLaunchInfoOrAFailedRequestOpensMainAtOnce() throws Exception {
        // Cases: launch info null, an empty image url, and a "down" entry naming appinfo, the
        // failed-request case; each opens MainActivity without appurl.
        String[][] stored = {{"launch", "null"}, {"launch", "{\"imageurl\":\"\",\"linkurl\":\"" + LINK + "\"}"},
                {"down", "[\"appinfo\"]"}};
        for (String[] entry : stored) {
            StubServer.put(entry[0], entry[1]);
            SplashActivity splash = showSplash();
            assertFalse(started(splash).hasExtra("appurl"));
        }
    }

    @Test
    public void anAppurlBundleOpensMainAfterOneSecondWithThatUrl() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("appurl", LINK);
        // appurl is a Bundle holding the URL, not a string extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("appurl", bundle);
        long start = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Intent next = null;
        // Polls in real time, up to 200 × 20 ms, then checks at least 1000 ms of wall time passed
        // before MainActivity started.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(20);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertEquals(MAIN, next.getComponent().getClassName());
        assertEquals(LINK, next.getStringExtra("appurl"));
        // This path sends no appinfo request.
        assertNull(StubServer.lastParams("appinfo"));
    }
}
