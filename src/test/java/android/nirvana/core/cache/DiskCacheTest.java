package android.nirvana.core.cache;

import android.app.Application;
import android.nirvana.core.cache.core.impl.LruLimitedCache;
import android.nirvana.core.cache.name.MD5Generator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheTest {

    private static byte[] bytes(int size, int fill) {
        byte[] data = new byte[size];
        java.util.Arrays.fill(data, (byte) fill);
        return data;
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    @Test
    public void diskManagerWritesFilesNamedByTheMd5OfTheirKeyAndReportsProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DiskManager diskManager = DiskManager.getInstance();
        diskManager.setBaseDir(new File(app.getCacheDir(), "disk_manager").getAbsolutePath());
        diskManager.registerFileType("app_temp", 100 * 1024);
        final List<Long> progress = new ArrayList<>();
        byte[] data = bytes(20000, 7);

        File file = diskManager.createFile("app_temp", "https://img.example/qr.png", new ByteArrayInputStream(data), null,
                new DiskManager.Callback() {
                    @Override
                    public void onUpdate(DiskManager manager, String input, long outputBytesTotal) {
                        progress.add(outputBytesTotal);
                    }
                });

        String name = new MD5Generator().generate("https://img.example/qr.png");
        assertEquals(new File(new File(app.getCacheDir(), "disk_manager"), "app_temp/" + name), file);
        assertEquals(file, diskManager.getFile("app_temp", "https://img.example/qr.png"));
        assertArrayEquals(data, read(new java.io.FileInputStream(file)));
        assertEquals(Long.valueOf(20000), progress.get(progress.size() - 1));
        assertTrue(progress.size() > 1);
    }

    @Test
    public void diskManagerDeletesTheOldestFilesOfATypeOverItsLimitButKeepsTheNewOne() throws Exception {
        DiskManager diskManager = DiskManager.getInstance();
        diskManager.setBaseDir(new File(RuntimeEnvironment.getApplication().getCacheDir(), "disk_manager").getAbsolutePath());
        diskManager.registerFileType("patch_small", 1000);

        File first = diskManager.createFile("patch_small", "first", new ByteArrayInputStream(bytes(400, 1)));
        File second = diskManager.createFile("patch_small", "second", new ByteArrayInputStream(bytes(400, 2)));
        File third = diskManager.createFile("patch_small", "third", new ByteArrayInputStream(bytes(400, 3)));
        assertFalse(first.exists());
        assertTrue(second.exists());
        assertTrue(third.exists());

        File huge = diskManager.createFile("patch_small", "huge", new ByteArrayInputStream(bytes(1500, 4)));
        assertTrue(huge.exists());
        assertFalse(second.exists());
        assertFalse(third.exists());
    }

    @Test
    public void diskCacheStoresReadsAndRemovesStreams() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "disk_cache_job");
        DiskCache cache = new DiskCache.Builder().setSavePath(dir.getAbsolutePath())
                .setFileNameGenerator(new MD5Generator())
                .setCache(new LruLimitedCache<String>(10000))
                .build();

        cache.put("profile:42", new ByteArrayInputStream("{\"name\":\"Li\"}".getBytes("UTF-8")));
        assertTrue(cache.contains("profile:42"));
        assertEquals("{\"name\":\"Li\"}", new String(read(cache.get("profile:42")), "UTF-8"));

        cache.remove("profile:42");
        assertFalse(cache.contains("profile:42"));
        try {
            cache.get("profile:42");
            fail();
        } catch (FileNotFoundException expected) {
        }
        cache.close();
    }

    @Test
    public void diskCacheEvictsWhatItsLimitedCacheEvictsAndReopensWithWhatIsLeft() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "disk_cache_lru");
        DiskCache cache = new DiskCache.Builder().setSavePath(dir.getAbsolutePath())
                .setFileNameGenerator(new MD5Generator())
                .setCache(new LruLimitedCache<String>(1000))
                .build();
        cache.put("a", new ByteArrayInputStream(bytes(400, 1)));
        cache.put("b", new ByteArrayInputStream(bytes(400, 2)));
        read(cache.get("a"));

        cache.put("c", new ByteArrayInputStream(bytes(400, 3)));

        assertTrue(cache.contains("a"));
        assertFalse(cache.contains("b"));
        assertTrue(cache.contains("c"));
        assertEquals(2, dir.list().length);

        DiskCache reopened = new DiskCache.Builder().setSavePath(dir.getAbsolutePath())
                .setFileNameGenerator(new MD5Generator())
                .setCache(new LruLimitedCache<String>(1000))
                .build();
        assertArrayEquals(bytes(400, 3), read(reopened.get("c")));
        assertFalse(reopened.contains("b"));
    }
}
