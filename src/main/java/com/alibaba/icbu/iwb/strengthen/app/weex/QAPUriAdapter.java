/*
 * Resolves relative URIs from Weex against the instance's bundle URL and returns absolute ones
 * unchanged, with special scheme rules when the bundle URL uses qap.
 */
package com.alibaba.icbu.iwb.strengthen.app.weex;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.adapter.DefaultUriAdapter;

import java.util.List;

public class QAPUriAdapter extends DefaultUriAdapter {

    @NonNull
    @Override
    public Uri rewrite(WXSDKInstance instance, String type, Uri uri) {
        Uri bundleUrl = Uri.parse(instance.getBundleUrl());
        Uri.Builder resultBuilder = uri.buildUpon();
        // The URI's own query and fragment are kept, since the result is built from
        // uri.buildUpon().
        return uri.isRelative() ? buildRelativeURI(resultBuilder, bundleUrl, type, uri).build() : uri;
    }

    private Uri.Builder buildRelativeURI(Uri.Builder resultBuilder, Uri bundleURL, String type, Uri uri) {
        String scheme = bundleURL.getScheme();
        if (TextUtils.equals(scheme, "qap")) {
            // Relative path.
            if (TextUtils.equals(type, "image")) {
                // For images on a qap bundle, a URI with no host and no scheme is returned as is,
                // not resolved against the bundle.
                if (uri.getHost() == null && uri.getScheme() == null) {
                    return resultBuilder;
                }
            } else if (!TextUtils.equals(type, "link")
                    && !TextUtils.equals(type, "bundle")) {
                // Types other than link and bundle are switched to http; link and bundle keep the
                // qap scheme.
                scheme = "http";
            }
        }
        // A URI with an authority, such as "//host/a.png", only gets the scheme filled in.
        if (uri.getAuthority() != null) {
            resultBuilder = resultBuilder.scheme(scheme);
        } else {
            resultBuilder
                    .encodedAuthority(bundleURL.getEncodedAuthority())
                    .scheme(scheme)
                    .path(null)
            ;
            // A rooted path replaces the bundle's path and is appended without its leading slash.
            if (uri.getPath().startsWith("/")) {
                resultBuilder.appendEncodedPath(uri.getEncodedPath().substring(1));
            } else {
                List<String> segments = bundleURL.getPathSegments();
                int bound = segments.size() - (bundleURL.getPath().endsWith("/") ? 0 : 1);
                for (int i = 0; i < bound; i++) {
                    resultBuilder.appendEncodedPath(segments.get(i));
                }
                resultBuilder.appendEncodedPath(uri.getEncodedPath());
            }
        }
        return resultBuilder;
    }
}
