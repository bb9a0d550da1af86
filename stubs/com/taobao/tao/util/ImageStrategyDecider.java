// Stand-in for the image URL strategy SDK, which no registry serves. The real one rewrites an image
// URL to ask the image server for a copy sized and compressed for the view; the rules of that server
// are not known here, so the URL is kept as given and Phenix scales the image to the view when it
// decodes it.
package com.taobao.tao.util;

import com.taobao.tao.image.ImageStrategyConfig;

public class ImageStrategyDecider {
    public static String decideUrl(String url, int width, int height, ImageStrategyConfig config) {
        return url;
    }
}
