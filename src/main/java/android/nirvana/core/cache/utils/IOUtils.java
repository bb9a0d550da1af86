package android.nirvana.core.cache.utils;

import java.io.Closeable;

public class IOUtils {

    private IOUtils() {
    }

    /**
     * Closes each non-null stream; a failure is printed and the others are still closed.
     */
    public static void closeStream(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
