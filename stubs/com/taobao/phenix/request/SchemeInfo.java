// Stand-in for the Phenix image SDK, which no registry serves: the path of an image in the app's resources.
package com.taobao.phenix.request;

public class SchemeInfo {
    public static final String RES_PREFIX = "res://";

    public static String wrapRes(int resId) {
        return RES_PREFIX + resId;
    }

    /** The resource id of a path made by wrapRes, or 0. */
    public static int unwrapRes(String path) {
        if (path != null && path.startsWith(RES_PREFIX)) {
            try {
                return Integer.parseInt(path.substring(RES_PREFIX.length()));
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }
}
