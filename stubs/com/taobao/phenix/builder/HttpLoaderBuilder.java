// Stand-in for the Phenix image SDK, which no registry serves: sets the loader that fetches http(s) images.
package com.taobao.phenix.builder;

import com.taobao.phenix.loader.network.HttpLoader;

public class HttpLoaderBuilder {
    private volatile HttpLoader mLoader;

    public HttpLoaderBuilder with(HttpLoader loader) {
        mLoader = loader;
        return this;
    }

    /** The loader that the app set, or null. */
    public HttpLoader build() {
        return mLoader;
    }
}
