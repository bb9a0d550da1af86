// Stand-in for the community SDK, which no registry serves: its string checks.
package com.umeng.comm.core.constants;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.ImageItem;

public class StringUtil {

    /**
     * True when every image of the feed is already on a server (an http or https URL), so the feed
     * can be posted as it is.
     */
    public static boolean isHttpFeed(FeedItem feed) {
        if (feed == null) {
            return false;
        }
        if (feed.imageUrls == null) {
            return true;
        }
        for (ImageItem item : feed.imageUrls) {
            String url = item == null ? null : item.originImageUrl;
            if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                return false;
            }
        }
        return true;
    }
}
