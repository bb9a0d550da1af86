// Stand-in for the image URL strategy SDK, which no registry serves: the image qualities it knows.
package com.taobao.tao.util;

public class TaobaoImageUrlStrategy {
    public enum ImageQuality {
        q50, q75, q90, non
    }
}
