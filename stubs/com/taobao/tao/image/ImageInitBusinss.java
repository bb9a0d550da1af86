// Stand-in for the image URL strategy SDK, which no registry serves: keeps what the app tells it
// (WebP support, slow network), read again on notifyConfigsChange.
package com.taobao.tao.image;

import android.content.Context;

public class ImageInitBusinss {
    private static volatile ImageInitBusinss sInstance;

    private final IImageStrategySupport mSupport;
    private volatile boolean mWebP;
    private volatile boolean mNetworkSlow;

    private ImageInitBusinss(IImageStrategySupport support) {
        mSupport = support;
    }

    public static synchronized ImageInitBusinss newInstance(Context context, IImageStrategySupport support) {
        sInstance = new ImageInitBusinss(support);
        sInstance.notifyConfigsChange();
        return sInstance;
    }

    public static ImageInitBusinss getInstance() {
        return sInstance;
    }

    public void notifyConfigsChange() {
        if (mSupport != null) {
            mWebP = mSupport.isSupportWebP();
            mNetworkSlow = mSupport.isNetworkSlow();
        }
    }
}
