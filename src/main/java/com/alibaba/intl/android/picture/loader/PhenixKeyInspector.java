/*
 * Builds Phenix cache keys from the request URL with its size part removed, so one image fetched
 * at different CDN sizes shares a single disk entry but gets separate memory entries.
 */
package com.alibaba.intl.android.picture.loader;

import com.alibaba.intl.android.picture.cdn.ImageCdnHelper;
import com.alibaba.intl.android.picture.cdn.ImageResizeEnum;
import com.taobao.phenix.cache.CacheKeyInspector;
import com.taobao.phenix.common.SizeUtil;

public class PhenixKeyInspector extends CacheKeyInspector {
    @Override
    public String inspectMemoryCacheKey(String requestPath, String originKey) {
        // This is the fallback key kept when any throwable is raised while building the new key.
        String key = originKey;
        try {
            StringBuilder keyBuilder = new StringBuilder();
            String fpath = ImageCdnHelper.getNoSizeUrl(requestPath);
            ImageResizeEnum size = ImageCdnHelper.getResized(requestPath);
            keyBuilder.append(fpath);
            // With a parsed resize the key ends in SizeUtil.mergeWH of its width and height,
            // otherwise in 0.
            if (size != null) {
                keyBuilder.append(SizeUtil.mergeWH(size.getWidth(), size.getHeight()));
            } else {
                keyBuilder.append(0);
            }
            key = keyBuilder.toString();
        } catch (Throwable e) {
        }

        return key;
    }

    @Override
    public String inspectDiskCacheKey(String requestPath, String originKey) {
        String key = originKey;
        try {
            String fpath = ImageCdnHelper.getNoSizeUrl(requestPath);
            key = "" + fpath;
        } catch (Throwable e) {
        }

        return key;
    }
}
