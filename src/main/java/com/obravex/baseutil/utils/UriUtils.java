/*
 * Builds content Uris for files and Uri strings that carry the app's FileProvider authority.
 * File-based overloads go through FileProvider, using the Platform context when none is given.
 * String input with the file scheme is turned into a File first; any other non-empty string keeps
 * its scheme and path and has only its authority replaced.
 */
package com.obravex.baseutil.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.obravex.baseutil.Platform;

import java.io.File;

public final class UriUtils {
    private UriUtils() {
    }

    public static Uri parseSafeUri(String uriStr) {
        if (TextUtils.isEmpty(uriStr)) {
            return null;
        }

        if (uriStr.startsWith("file://")) {
            return parseSafeUri(new File(uriStr.substring(6)));
        }

        // Scheme, path, query and fragment are kept; only the authority is swapped, so the result
        // points at the FileProvider only if the path already matches its layout.
        Uri uri = Uri.parse(uriStr);
        return uri.buildUpon()
                .authority(Platform.getFileProviderAuthority())
                .build();
    }

    public static Uri parseSafeUri(File file) {
        return parseSafeUri(null, file);
    }

    /**
     * @param ctx  might be <code>null</code>
     * @param file should not be <code>null</code>
     *             just delegates to {@linkplain FileProvider#getUriForFile(Context, String, File)}
     */
    public static Uri parseSafeUri(Context ctx, File file) {
        // FileProvider throws IllegalArgumentException when the file lies outside every root
        // configured for this authority.
        return FileProvider.getUriForFile(ctx != null ? ctx : Platform.getContext(),
                Platform.getFileProviderAuthority(), file);
    }
}
