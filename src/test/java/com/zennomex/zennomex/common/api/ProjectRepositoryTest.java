/*
 * Checks ProjectRepository, taken from BaseApplication.getDiskCache(), against the local
 * StubServer under Robolectric. It covers the query parameters sent for a project list, delivery
 * on the main thread, caching of a query for fifteen minutes, and falling back to an expired entry
 * when the server fails. It also checks the type names and the saved type ids. Each test resets
 * the server, so a null lastParams shows that no request reached it, and ShadowSystemClock ages
 * cached entries.
 */
package com.zennomex.zennomex.common.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zennomex.stub.StubServer;
import com.zennomex.ywx.R;
import com.zennomex.zennomex.common.base.BaseApplication;
import com.zennomex.zennomex.common.bean.ProjectBean;

import retrofit2.HttpException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
// The cache stand-in reads System.currentTimeMillis(): instrumented, it follows the test's clock.
@Config(instrumentedPackages = "io.rx_cache2")
public class ProjectRepositoryTest {

    private ProjectRepository repository;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        StubServer.reset();
        repository = BaseApplication.getDiskCache();
    }

    /** Loads and runs the main looper until the answer (or error) arrives there. */
    private List<ProjectBean> load(int start, boolean force, String... keywords) throws Exception {
        AtomicReference<Object> box = new AtomicReference<>();
        // Asks for 20 items of types 3 and 1 with status 0; the error callback stores the
        // Throwable in the same box, so either outcome ends the wait.
        repository.loadProjects(start, 20, new int[]{3, 1}, 0, keywords, force).subscribe(list -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            box.set(list);
        }, box::set);
        // Up to 400 rounds of idling the main looper and sleeping 25 ms, about ten seconds,
        // because the answer arrives on the main looper and only runs when it is idled.
        for (int i = 0; i < 400 && box.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Wrapping the error in AssertionError lets a test catch it and read the original through
        // getCause.
        if (box.get() instanceof Throwable) throw new AssertionError(box.get());
        return (List<ProjectBean>) box.get();
    }

    private static List<String> titles(List<ProjectBean> list) {
        String[] titles = new String[list.size()];
        for (int i = 0; i < titles.length; i++) titles[i] = list.get(i).title;
        return Arrays.asList(titles);
    }

    @Test
    public void loadAsksTheListWithSortedQueryAndDeliversOnTheMainThread() throws Exception {
        List<ProjectBean> list = load(0, false, "项目", "1");

        Map<String, String> sent = StubServer.lastParams("list");
        assertEquals("0", sent.get("start"));
        assertEquals("20", sent.get("count"));
        // Type ids {3, 1} are sent sorted and comma-joined as "1,3", and the keywords likewise as
        // "1,项目".
        assertEquals("1,3", sent.get("type"));
        assertEquals("0", sent.get("status"));
        assertEquals("1,项目", sent.get("keyword"));
        // Each of the three expected titles contains both keywords.
        assertEquals(Arrays.asList("网站项目1", "网站项目12", "HTML5项目14"), titles(list));
        ProjectBean first = list.get(0);
        assertEquals("1000元", first.price);
        assertEquals(1541116800000L, first.time);
        assertEquals(2, first.people);
        assertEquals(6, first.cycle);
    }

    @Test
    public void sameQueryIsCachedForFifteenMinutesUnlessForced() throws Exception {
        List<ProjectBean> first = load(0, false, "项目");
        // Reset clears the recorded parameters, so a null lastParams after the next load means it
        // was answered without a request.
        StubServer.reset();
        assertEquals(titles(first), titles(load(0, false, "项目")));
        assertNull("answered from the cache", StubServer.lastParams("list"));

        load(0, true, "项目");
        assertNotNull("forced", StubServer.lastParams("list"));

        StubServer.reset();
        // Fourteen minutes after the forced reload the entry is still fresh; two more, sixteen in
        // all, pass the fifteen-minute limit.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(14));
        load(0, false, "项目");
        assertNull("still fresh", StubServer.lastParams("list"));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        load(0, false, "项目");
        assertNotNull("expired", StubServer.lastParams("list"));
    }

    @Test
    public void failedServerGivesTheExpiredEntryOrTheError() throws Exception {
        List<ProjectBean> cached = load(0, false, "项目");
        // Marks the list method as down on the server; such requests are expected to fail with
        // HTTP 503.
        StubServer.put("down", "[\"list\"]");
        ShadowSystemClock.advanceBy(Duration.ofMinutes(16));
        // With the entry expired and the server failing, the old entry is returned instead of the
        // error.
        assertEquals(titles(cached), titles(load(0, false, "项目")));
        try {
            // Start 1 makes a different query with nothing cached, so the server's error comes
            // through.
            load(1, false, "项目");
            throw new IllegalStateException("no error for an uncached query");
        } catch (AssertionError expected) {
            assertEquals(503, ((HttpException) expected.getCause()).code());
        }
    }

    @Test
    public void typeNamesComeFromTheStringsAndSavedIdsRoundTrip() {
        List<String> names = repository.getTypeNames();
        // Eleven names from string resources, type_other at index 0 through type_art at index 10.
        assertEquals(11, names.size());
        assertEquals(BaseApplication.getContext().getString(R.string.type_other), names.get(0));
        assertEquals(BaseApplication.getContext().getString(R.string.type_art), names.get(10));

        // No saved ids reads as null, not an empty array. Saving {3, 1} reads back sorted as {1,
        // 3}, and saving an empty set returns to null.
        assertNull(repository.getSavedTypeIds());
        repository.saveTypeIds(new HashSet<>(Arrays.asList(3, 1)));
        assertArrayEquals(new int[]{1, 3}, repository.getSavedTypeIds());
        repository.saveTypeIds(new HashSet<Integer>());
        assertNull(repository.getSavedTypeIds());
    }
}
