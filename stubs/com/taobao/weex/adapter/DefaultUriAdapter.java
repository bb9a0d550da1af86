// Stand-in for the Weex SDK, which no registry serves: resolves the URIs a page
// names (links, images, bundles); the default leaves them as they are.
package com.taobao.weex.adapter;

import android.net.Uri;

import com.taobao.weex.WXSDKInstance;

public class DefaultUriAdapter {
    public Uri rewrite(WXSDKInstance instance, String type, Uri uri) {
        return uri;
    }
}
