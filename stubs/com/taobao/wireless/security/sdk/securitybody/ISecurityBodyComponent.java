// Stand-in for the SecurityGuard SDK, which no registry serves: the device data sent with a request.
package com.taobao.wireless.security.sdk.securitybody;

public interface ISecurityBodyComponent {
    String getSecurityBodyData(String timestamp, String appKey);
}
