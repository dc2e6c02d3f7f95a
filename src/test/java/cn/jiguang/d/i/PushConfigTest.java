/*
 * Runs under Robolectric to check f_2 as these assertions require. The object from its static
 * accessor must be shared and filled in asynchronously with fixed values and an empty registration
 * id. A fresh instance built by reflection must pick up values stored in SharedPreferences, for
 * both values of its boolean argument, only once JCoreInterface's executor is free. awaitFilled
 * polls until the registration id is no longer null.
 */
package cn.jiguang.d.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.service.DownloadProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class PushConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Polls at most 200 times with 25 ms sleeps, about five seconds, and returns quietly on
     * timeout so that the assertions that follow report the failure.
     */
    private static void awaitFilled(f_2 config) throws InterruptedException {
        for (int i = 0; i < 200 && config.c().registrationId == null; i++) {
            Thread.sleep(25);
        }
    }

    /**
     * commit writes synchronously, unlike apply, so the values are stored before the code under
     * test can look for them.
     */
    private void storeJCore(String registrationId, long heartbeat) {
        context.getSharedPreferences("cn.jiguang.sdk", Context.MODE_PRIVATE).edit()
                .putString("registration_id", registrationId).putLong("heartbeat_interval", heartbeat).commit();
    }

    @Test
    public void applicationStartFillsTheSharedConfigsOnceWithoutRegistrationId() throws Exception {
        f_2 shared = f_2.a();
        assertSame(shared, f_2.a());
        awaitFilled(shared);

        e_2 push = shared.b();
        assertEquals(JCoreInterface.getDaemonAction(), push.daemonAction);
        assertEquals("cn.jpush.android.service.PushService", push.serviceName);
        assertSame(DownloadProvider.class, push.providerClass);
        assertEquals(3600L, push.interval);
        assertEquals(290L, push.heartbeat);
        // The start-up fill is expected to give an empty string, not null, and that is also what
        // ends awaitFilled's loop.
        assertEquals("", push.registrationId);
        h sdk = shared.c();
        assertEquals(3600L, sdk.interval);
        assertEquals("3.1.6", sdk.sdkVersion);
        assertEquals("", sdk.registrationId);

        // A later call with a context must leave the already filled values as they were, even
        // though different ones are now stored.
        storeJCore("reg-again", 30);
        shared.a(context);
        assertEquals("", push.registrationId);
        assertEquals(290L, push.heartbeat);
    }

    @Test
    public void bothKindsOfAsyncFillRunOnJCoresExecutor() throws Exception {
        // Waits for the shared instance first, so that its own background fill is finished before
        // new values are stored.
        awaitFilled(f_2.a());
        storeJCore("reg-7", 45);
        // setAccessible lets reflection call the declared constructor whatever its visibility,
        // giving a fresh instance for each round instead of the shared one.
        Constructor<f_2> create = f_2.class.getDeclaredConstructor();
        create.setAccessible(true);
        for (boolean isSyn : new boolean[]{true, false}) {
            f_2 config = create.newInstance();
            final CountDownLatch executorBusy = new CountDownLatch(1);
            // Parks one task on the executor until the latch opens, so the id can only be filled
            // after countDown if the fill waits behind this task.
            JCoreInterface.asyncExecute(() -> {
                try {
                    executorBusy.await();
                } catch (InterruptedException ignored) {
                }
            });
            config.a(context, isSyn);
            Thread.sleep(100);
            assertNull(config.b().registrationId);

            executorBusy.countDown();
            awaitFilled(config);
            assertEquals("reg-7", config.b().registrationId);
            assertEquals("reg-7", config.c().registrationId);
            assertEquals(45L, config.b().heartbeat);
        }
    }
}
