// Stand-in for the AliWeex SDK (the Weex container layer), which no registry serves: the container's set-up:
// the application and the adapters it was given (HTTP, images, events, sharing, user, page info,
// navigation bar, configuration) and the engine's own set-up (see AliWXSDKEngine).
package com.alibaba.aliweex;

import android.app.Application;

import com.alibaba.aliweex.adapter.IEventModuleAdapter;
import com.alibaba.aliweex.adapter.INavigationBarModuleAdapter;
import com.alibaba.aliweex.adapter.IPageInfoModuleAdapter;
import com.alibaba.aliweex.adapter.IShareModuleAdapter;
import com.alibaba.aliweex.adapter.IUserModuleAdapter;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

public class AliWeex {
    private static final AliWeex instance = new AliWeex();

    private volatile Application application;
    private volatile Config config = new Config.Builder().build();

    public static AliWeex getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void initWithConfig(Application application, Config config) {
        this.application = application;
        if (config != null) {
            this.config = config;
        }
    }

    public Application getApplication() {
        return application;
    }

    Config getConfig() {
        return config;
    }

    /** The HTTP adapter the container was given, or the engine's. */
    public IWXHttpAdapter getHttpAdapter() {
        return config.httpAdapter != null ? config.httpAdapter : WXSDKManager.getInstance().getIWXHttpAdapter();
    }

    public IConfigAdapter getConfigAdapter() {
        return config.configAdapter;
    }

    public IEventModuleAdapter getEventModuleAdapter() {
        return config.eventModuleAdapter;
    }

    public static class Config {
        IWXHttpAdapter httpAdapter;
        IWXImgLoaderAdapter imgLoaderAdapter;
        IShareModuleAdapter shareModuleAdapter;
        IUserModuleAdapter userModuleAdapter;
        IEventModuleAdapter eventModuleAdapter;
        IPageInfoModuleAdapter pageInfoModuleAdapter;
        INavigationBarModuleAdapter navigationBarModuleAdapter;
        IConfigAdapter configAdapter;
        InitConfig initConfig;

        private Config() {
        }

        public static class Builder {
            private final Config config = new Config();

            public Builder setHttpAdapter(IWXHttpAdapter adapter) {
                config.httpAdapter = adapter;
                return this;
            }

            public Builder setImgLoaderAdapter(IWXImgLoaderAdapter adapter) {
                config.imgLoaderAdapter = adapter;
                return this;
            }

            public Builder setShareModuleAdapter(IShareModuleAdapter adapter) {
                config.shareModuleAdapter = adapter;
                return this;
            }

            public Builder setUserModuleAdapter(IUserModuleAdapter adapter) {
                config.userModuleAdapter = adapter;
                return this;
            }

            public Builder setEventModuleAdapter(IEventModuleAdapter adapter) {
                config.eventModuleAdapter = adapter;
                return this;
            }

            public Builder setPageInfoModuleAdapter(IPageInfoModuleAdapter adapter) {
                config.pageInfoModuleAdapter = adapter;
                return this;
            }

            public Builder setNavigationBarModuleAdapter(INavigationBarModuleAdapter adapter) {
                config.navigationBarModuleAdapter = adapter;
                return this;
            }

            public Builder setConfigAdapter(IConfigAdapter adapter) {
                config.configAdapter = adapter;
                return this;
            }

            public Builder setInitConfig(InitConfig initConfig) {
                config.initConfig = initConfig;
                return this;
            }

            public Config build() {
                Config built = new Config();
                built.httpAdapter = config.httpAdapter;
                built.imgLoaderAdapter = config.imgLoaderAdapter;
                built.shareModuleAdapter = config.shareModuleAdapter;
                built.userModuleAdapter = config.userModuleAdapter;
                built.eventModuleAdapter = config.eventModuleAdapter;
                built.pageInfoModuleAdapter = config.pageInfoModuleAdapter;
                built.navigationBarModuleAdapter = config.navigationBarModuleAdapter;
                built.configAdapter = config.configAdapter;
                built.initConfig = config.initConfig;
                return built;
            }
        }
    }
}
