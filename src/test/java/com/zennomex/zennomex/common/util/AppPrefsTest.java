/*
 * Checks AppPrefs under Robolectric in one pass. After a token is set and a user stored,
 * isLoggedIn is true and getUserId gives the user's link. clearUser drops both but keeps other
 * stored lists. The start counter begins at -1 and counts up by one. clearCache empties the cache
 * directory, subdirectories included.
 */
package com.zennomex.zennomex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.zennomex.zennomex.common.base.BaseApplication;
import com.zennomex.zennomex.common.bean.ShareBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    @Test
    public void loginUserAndCachedValuesFollowTheirRules() throws Exception {
        assertFalse(AppPrefs.isLoggedIn());
        AppPrefs.setToken("tok-1001");
        ShareBean user = new ShareBean();
        // getUserId is expected to return this link value, "1001".
        user.setLink("1001");
        AppPrefs.putObject("userinfo", user);
        AppPrefs.putList("menulist", Arrays.asList("a", "b"));
        assertTrue(AppPrefs.isLoggedIn());
        assertEquals("1001", AppPrefs.getUserId());

        AppPrefs.clearUser();
        assertFalse(AppPrefs.isLoggedIn());
        assertNull(AppPrefs.getUserId());
        assertEquals(Arrays.asList("a", "b"), AppPrefs.getList("menulist", new TypeToken<List<String>>() {
        }.getType()));

        // Reads -1 before any start; two increments give 1, so each call adds one.
        assertEquals(-1, AppPrefs.getStartTimes());
        AppPrefs.incrementStartTimes();
        AppPrefs.incrementStartTimes();
        assertEquals(1, AppPrefs.getStartTimes());

        File cached = new File(new File(BaseApplication.getContext().getCacheDir(), "web"), "page.html");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        AppPrefs.clearCache();
        // Both the file and its web directory must go, since the cache directory ends up with no
        // entries at all.
        assertEquals(0, BaseApplication.getContext().getCacheDir().listFiles().length);
    }
}
