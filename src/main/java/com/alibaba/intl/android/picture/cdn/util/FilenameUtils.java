package com.alibaba.intl.android.picture.cdn.util;

public class FilenameUtils {

    /**
     * The text after the last dot of the last path segment, "" when it has none; null for null.
     * {@code "a/b.c.jpg"} gives {@code "jpg"}.
     */
    public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        }
        String name = getName(filename);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The last path segment without its extension; null for null. {@code "a/b.c.jpg"} gives {@code "b.c"}.
     */
    public static String getBaseName(String filename) {
        if (filename == null) {
            return null;
        }
        String name = getName(filename);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    private static String getName(String filename) {
        int slash = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
        return filename.substring(slash + 1);
    }
}
