// Stand-in for the Weex SDK, which no registry serves: the codes of render errors
// after which a page may fall back to its web version.
package com.taobao.weex;

public class WXRenderErrorCode {
    public enum DegradPassivityCode {
        WX_DEGRAD_ERR,
        WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED,
        WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED,
        WX_DEGRAD_ERR_NETWORK_CHECK_CONTENT_LENGTH_FAILED,
        WX_DEGRAD_ERR_BUNDLE_CONTENTTYPE_ERROR,
        WX_DEGRAD_ERR_OTHER_CAUSE_DEGRADTOH5;

        public String getDegradErrorCode() {
            return name();
        }
    }
}
