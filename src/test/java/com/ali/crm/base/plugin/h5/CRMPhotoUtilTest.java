package com.ali.crm.base.plugin.h5;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CRMPhotoUtilTest {

    @Test
    public void theAppsCrFilesAreCopiedWithinItsOwnStorageOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] kept = "kept by the app".getBytes();
        Files.write(new File(app.getFilesDir(), "trace.cr").toPath(), kept);
        File copy = new File(new File(app.getCacheDir(), app.getPackageName()), "trace.cr");

        CRMPhotoUtil.getContextFile(app);
        for (int i = 0; i < 100 && copy.length() < kept.length; i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(kept, Files.readAllBytes(copy.toPath()));
        assertFalse(new File(new File(Environment.getExternalStorageDirectory(), app.getPackageName()), "trace.cr").exists());
    }
}
