/*
 * Start-up module that registers an image network track listener, and itself as the image
 * connection config, with ScrawlerManager.
 */
package android.alibaba.support.startup.impl;

import android.alibaba.support.startup.AbstractStartUpModule;
import android.content.Context;

import com.alibaba.intl.android.network.util.NetHttpsConfigUtil;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;

public class AppNetworkModule extends AbstractStartUpModule implements IImageLoader.IImageConnectionConfig {
    private DefaultImageNetworkTrackListener mDefaultImageNetworkTrackListener = new DefaultImageNetworkTrackListener();

    public AppNetworkModule(Context context,boolean isHookHttpsEnable) {
        super(context,"AppNetworkModule");
    }

    @Override
    protected void doInit() {
        ScrawlerManager.setNetworkTrackListener(mDefaultImageNetworkTrackListener);
        ScrawlerManager.setImageConnectionConfig(this);
    }

    /**
     * Returns 0 when NetHttpsConfigUtil.isEnablePictureSpdy is true and 1 otherwise; the setting
     * is read on every call rather than cached here.
     */
    @Override
    public int getSupportedConnectionType() {
        if (NetHttpsConfigUtil.isEnablePictureSpdy()) {
            return 0;
        } else {
            return 1;
        }
    }
}
