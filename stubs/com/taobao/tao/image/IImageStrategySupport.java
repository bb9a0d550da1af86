// Stand-in for the image URL strategy SDK, which no registry serves: what the app tells it.
package com.taobao.tao.image;

public interface IImageStrategySupport {
    String getConfigString(String group, String key, String defaultValue);

    boolean isSupportWebP();

    boolean isNetworkSlow();
}
