package com.taobao.bspatch;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BSPatchTest {

    @Test
    public void theClassLoadsWithoutItsNativeLibraryAndKeepsThePatchFolder() {
        // no native library on this host: loading the class must not fail
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "update",
                BSPatch.getROOT());
        BSPatch.setROOT("/sdcard/crm/patch");
        assertEquals("/sdcard/crm/patch", BSPatch.getROOT());
    }
}
