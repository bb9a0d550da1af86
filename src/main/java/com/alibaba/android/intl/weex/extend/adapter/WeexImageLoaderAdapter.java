/*
 * Loads images for Weex image views through ScrawlerManager. Calls without a view, layout params
 * or url are dropped, and protocol-relative urls get an https scheme. A request is made only for
 * views with a positive width and height, and it is sized to the view. A url marker picks the
 * default image.
 */
package com.alibaba.android.intl.weex.extend.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.android.intl.hybrid.R;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class WeexImageLoaderAdapter implements IWXImgLoaderAdapter {
    private final String D_SPERATOR = "//";
    private static final String SHOW_PLACEHOLDER = "showPH=true";

    public WeexImageLoaderAdapter() {
    }

    @Override
    public void setImage(String url, ImageView view,
                         WXImageQuality quality, WXImageStrategy strategy) {
        // Layout params must exist because their width and height are read below.
        if (view == null || view.getLayoutParams() == null || TextUtils.isEmpty(url)) {
            return;
        }

        // protocol-relative urls are loaded over https
        String factUrl = url;
        if (url.startsWith(D_SPERATOR)) {
            factUrl = "https".concat(":").concat(url);
        }

        // MATCH_PARENT (-1), WRAP_CONTENT (-2) or zero sizes fail this check, so no image is
        // requested for them.
        if (view.getLayoutParams().width > 0 && view.getLayoutParams().height > 0) {
            ScrawlerManager.RequestBuilder ib = ScrawlerManager.requestUrl(factUrl)
                    .reziseWithView(view);

            // A url such as "a.jpg?showPH=true" gets ic_weex_no_pic as its default image;
            // otherwise -1 is passed.
            if (factUrl.contains(SHOW_PLACEHOLDER)) {
                ib.defaultImage(R.drawable.ic_weex_no_pic);
            } else {
                ib.defaultImage(-1);
            }

            ib.into(view);
        }
    }
}
