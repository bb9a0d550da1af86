package com.taobao.bspatch;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BSPatchTest {

    @Test
    public void theClassLoadsWithoutItsNativeLibraryAndKeepsThePatchFolder() throws Exception {
        // no native library on this host: loading the class must not fail
        Class<?> bsPatch = loadedAnew();
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "update",
                bsPatch.getMethod("getROOT").invoke(null));
        bsPatch.getMethod("setROOT", String.class).invoke(null, "/sdcard/crm/patch");
        assertEquals("/sdcard/crm/patch", bsPatch.getMethod("getROOT").invoke(null));
    }

    /**
     * BSPatch loaded as a new process loads it: the tests share one loaded copy, whose folder was
     * set when another test loaded it or set by that test.
     */
    private static Class<?> loadedAnew() throws Exception {
        final ClassLoader tests = BSPatchTest.class.getClassLoader();
        final String name = "com.taobao.bspatch.BSPatch";
        ClassLoader anew = new ClassLoader(tests) {
            @Override
            protected synchronized Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
                if (!name.equals(className)) {
                    return super.loadClass(className, resolve);
                }
                Class<?> loaded = findLoadedClass(className);
                if (loaded != null) {
                    return loaded;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = tests.getResourceAsStream(name.replace('.', '/') + ".class")) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    throw new ClassNotFoundException(className, e);
                }
                return defineClass(className, bytes.toByteArray(), 0, bytes.size());
            }
        };
        return Class.forName(name, true, anew);
    }
}
