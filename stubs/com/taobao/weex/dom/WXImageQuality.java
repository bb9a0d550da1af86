// Stand-in for the Weex SDK, which no registry serves: the quality an image is
// asked for in.
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH, AUTO
}
