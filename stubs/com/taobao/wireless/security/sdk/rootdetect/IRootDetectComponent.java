// Stand-in for the SecurityGuard SDK, which no registry serves: tells whether the device is rooted.
package com.taobao.wireless.security.sdk.rootdetect;

public interface IRootDetectComponent {
    boolean isRoot();
}
