// Stand-in for the WindVane hybrid container SDK, which no registry serves: looks up the local
// copy of a URL in the installed package apps.
package android.taobao.windvane.packageapp.zipapp.utils;

public class ZipAppUtils {
    /**
     * The local copy of url, or null when no installed package app holds it. No package app is
     * installed in this stand-in, so the answer is always null and the caller loads the URL.
     */
    public static String getLocPathByUrl(String url) {
        return null;
    }
}
