package android.alibaba.support;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppCacheSharedPreferencesTest {

    @Test
    public void valuesListsAndMapsAreKeptInTheAppsFileOrInANamedOne() {
        Application app = RuntimeEnvironment.getApplication();
        AppCacheSharedPreferences.putCacheString(app, "lastAccount", "zhangsan");
        AppCacheSharedPreferences.putCacheInteger(app, "visits", 3);
        AppCacheSharedPreferences.putCacheLong(app, "seen", 1700000000000L);
        AppCacheSharedPreferences.putCacheBoolean(app, "guided", true);
        assertEquals("zhangsan", app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE)
                .getString("lastAccount", null));
        assertEquals(3, AppCacheSharedPreferences.getCacheInteger(app, "visits"));
        assertEquals(1700000000000L, AppCacheSharedPreferences.getCacheLong(app, "seen"));
        assertTrue(AppCacheSharedPreferences.getCacheBoolean(app, "guided", false));
        // what was never put: the defaults
        assertEquals("", AppCacheSharedPreferences.getCacheString(app, "none"));
        assertEquals(AppCacheSharedPreferences.VALUE_INT_DEFAULT, AppCacheSharedPreferences.getCacheInteger(app, "none"));
        assertEquals(AppCacheSharedPreferences.VALUE_LONG_DEFAULT, AppCacheSharedPreferences.getCacheLong(app, "none"));

        AppCacheSharedPreferences.putCacheArrayList(app, "history", new ArrayList<>(Arrays.asList("gloves", "masks")));
        assertEquals(Arrays.asList("gloves", "masks"), AppCacheSharedPreferences.getCacheArrayList(app, "history"));
        assertTrue(AppCacheSharedPreferences.getCacheArrayList(app, "none").isEmpty());
        AppCacheSharedPreferences.putCacheLinkedList(app, "recent", new LinkedList<>(Arrays.asList("a", "b")));
        assertEquals(Arrays.asList("a", "b"), AppCacheSharedPreferences.getCacheLinkedList(app, "recent"));
        HashMap<String, String> map = new HashMap<>();
        map.put("CN", "China");
        map.put("US", "United States");
        AppCacheSharedPreferences.putCacheHashMap(app, "countries", map);
        assertEquals(map, AppCacheSharedPreferences.getCacheHashMap(app, "countries"));

        // a named file keeps its own values, and is cleared on its own
        AppCacheSharedPreferences.putCacheString(app, "abtest", "bucket", "B");
        AppCacheSharedPreferences.putCacheBoolean(app, "abtest", "final", true);
        assertEquals("", AppCacheSharedPreferences.getCacheString(app, "bucket"));
        AppCacheSharedPreferences.clearCacheByName(app, "abtest");
        assertEquals("", AppCacheSharedPreferences.getCacheString(app, "abtest", "bucket"));
        assertFalse(AppCacheSharedPreferences.getCacheBoolean(app, "abtest", "final", false));
        assertEquals("zhangsan", AppCacheSharedPreferences.getCacheString(app, "lastAccount"));

        AppCacheSharedPreferences.removeByKey(app, "lastAccount");
        assertEquals("", AppCacheSharedPreferences.getCacheString(app, "lastAccount"));
    }
}
