package android.nirvana.core.cache;

import android.nirvana.core.cache.api.ISize;
import android.nirvana.core.cache.core.impl.FIFOLimitedCache;
import android.nirvana.core.cache.core.impl.LimitedCache;
import android.nirvana.core.cache.core.impl.LruLimitedCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MemoryCacheTest {

    static class Sized implements ISize {
        final int mSize;

        Sized(int size) {
            mSize = size;
        }

        @Override
        public int getSize() {
            return mSize;
        }
    }

    @Test
    public void storesReadsAndRemovesValuesByKey() {
        MemoryCache cache = MemoryCache.getInstance();
        cache.init();
        Sized avatar = new Sized(1024);

        assertTrue(cache.put("avatar", avatar));
        assertSame(avatar, cache.get("avatar"));
        assertTrue(cache.contains("avatar"));

        cache.remove("avatar");
        assertNull(cache.get("avatar"));
        assertFalse(cache.contains("avatar"));
    }

    @Test
    public void lruEvictsTheLeastRecentlyReadEntry() {
        LimitedCache<String> cache = new LruLimitedCache<>(100);
        cache.put("a", new Sized(40));
        cache.put("b", new Sized(40));
        cache.get("a");

        cache.put("c", new Sized(40));

        assertEquals(new HashSet<>(Arrays.asList("a", "c")), new HashSet<>(cache.keys()));
        assertEquals(80, cache.getCurrentSize());
    }

    @Test
    public void fifoEvictsTheOldestEntryEvenWhenItWasRead() {
        LimitedCache<String> cache = new FIFOLimitedCache<>(100);
        cache.put("a", new Sized(40));
        cache.put("b", new Sized(40));
        cache.get("a");

        cache.put("c", new Sized(30));
        assertEquals(new HashSet<>(Arrays.asList("b", "c")), new HashSet<>(cache.keys()));

        // putting a key again moves it to the back of the line, behind c
        cache.put("b", new Sized(10));
        cache.put("d", new Sized(65));
        assertEquals(new HashSet<>(Arrays.asList("b", "d")), new HashSet<>(cache.keys()));
    }

    @Test
    public void aValueLargerThanTheWholeLimitIsRefusedAndEvictsNothing() {
        LimitedCache<String> cache = new LruLimitedCache<>(100);
        cache.put("a", new Sized(60));

        assertFalse(cache.put("big", new Sized(101)));
        assertEquals(Arrays.asList("a"), new java.util.ArrayList<>(cache.keys()));
        assertTrue(cache.put("exact", new Sized(100)));
        assertEquals(Arrays.asList("exact"), new java.util.ArrayList<>(cache.keys()));
    }
}
