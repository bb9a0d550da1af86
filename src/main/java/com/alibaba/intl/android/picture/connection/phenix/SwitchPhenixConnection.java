/*
 * Routes each image load to one of three loaders. URLs with the gateway prefix go to the downgrade
 * loader. Other URLs go to the retrying SPDY loader when the current connection config reports
 * type 0, and to the retrying HTTP loader otherwise. Timeout settings are forwarded to the HTTP
 * and SPDY loaders only, and a null config selects HTTP.
 */
package com.alibaba.intl.android.picture.connection.phenix;

import android.text.TextUtils;

import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.taobao.phenix.loader.network.HttpLoader;

import java.util.Map;
import java.util.concurrent.Future;

public class SwitchPhenixConnection implements HttpLoader {
    /**
     * http 图片下载工作者
     */
    private HttpLoader mHttpLoader = new RetryPhenixConnection(new HttpPhenixHttpLoader());
    /**
     * spdy 图片下载工作者
     */
    private HttpLoader mSpdyLoader = new RetryPhenixConnection(new SpdyPhenixHttpLoader());
    /**
     * 降级协议化下载
     */
    private HttpLoader mGetWayLoader = new DowngradePhenixConnection();

    /**
     * 图片连接器
     */
    private IImageLoader.IImageConnectionConfig mIImageConnectionConfig;

    public SwitchPhenixConnection(IImageLoader.IImageConnectionConfig imageConnectionConfig) {
        this.mIImageConnectionConfig = imageConnectionConfig;
    }

    /**
     * 更新图片连接配置
     */
    public void setIImageConnectionConfig(IImageLoader.IImageConnectionConfig imageConnectionConfig) {
        this.mIImageConnectionConfig = imageConnectionConfig;
    }

    @Override
    public void connectTimeout(int i) {
        mHttpLoader.connectTimeout(i);
        mSpdyLoader.connectTimeout(i);
    }

    @Override
    public void readTimeout(int i) {
        mHttpLoader.readTimeout(i);
        mSpdyLoader.readTimeout(i);
    }

    @Override
    public Future<?> load(String path, Map<String, String> paramMap, FinishCallback finishCallback) {
        // getway图片请求代码逻辑优先级，保证getway图片请求的最高优先
        if (!TextUtils.isEmpty(path) && path.startsWith("https://gateway.example")) {
            // The gateway check runs before the config is read, so gateway URLs skip the protocol
            // choice even when the config is null.
            return mGetWayLoader.load(path, paramMap, finishCallback);
        }

        // 切换到 http 协议网络请求
        if (null == mIImageConnectionConfig) {
            return mHttpLoader.load(path, paramMap, finishCallback);
        }

        // The type is read on every load, so a config swapped in through the setter takes effect
        // on the next request.
        switch (mIImageConnectionConfig.getSupportedConnectionType()) {
            case 0:
                // 切换到 spdy 协议网络请求
                return mSpdyLoader.load(path, paramMap, finishCallback);
            default:
                // 切换到 http 协议网络请求
                return mHttpLoader.load(path, paramMap, finishCallback);
        }
    }
}
