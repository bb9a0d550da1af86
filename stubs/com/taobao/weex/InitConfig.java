// Stand-in for the Weex SDK, which no registry serves: the adapters that the
// engine is set up with.
package com.taobao.weex;

import com.taobao.weex.adapter.DefaultUriAdapter;
import com.taobao.weex.adapter.IWXDebugAdapter;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXUserTrackAdapter;

public class InitConfig {
    IWXHttpAdapter httpAdapter;
    IWXImgLoaderAdapter imgAdapter;
    IWXUserTrackAdapter utAdapter;
    DefaultUriAdapter uriAdapter;
    IWXDebugAdapter debugAdapter;

    private InitConfig() {
    }

    IWXHttpAdapter getHttpAdapter() {
        return httpAdapter;
    }

    IWXImgLoaderAdapter getImgAdapter() {
        return imgAdapter;
    }

    IWXUserTrackAdapter getUtAdapter() {
        return utAdapter;
    }

    DefaultUriAdapter getURIAdapter() {
        return uriAdapter;
    }

    public static class Builder {
        private final InitConfig config = new InitConfig();

        public Builder setHttpAdapter(IWXHttpAdapter adapter) {
            config.httpAdapter = adapter;
            return this;
        }

        public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
            config.imgAdapter = adapter;
            return this;
        }

        public Builder setUtAdapter(IWXUserTrackAdapter adapter) {
            config.utAdapter = adapter;
            return this;
        }

        public Builder setURIAdapter(DefaultUriAdapter adapter) {
            config.uriAdapter = adapter;
            return this;
        }

        public Builder setDebugAdapter(IWXDebugAdapter adapter) {
            config.debugAdapter = adapter;
            return this;
        }

        public InitConfig build() {
            InitConfig built = new InitConfig();
            built.httpAdapter = config.httpAdapter;
            built.imgAdapter = config.imgAdapter;
            built.utAdapter = config.utAdapter;
            built.uriAdapter = config.uriAdapter;
            built.debugAdapter = config.debugAdapter;
            return built;
        }
    }
}
