// Stand-in for the SecurityGuard SDK, which no registry serves: request signing.
package com.taobao.wireless.security.sdk.securesignature;

import com.taobao.wireless.security.sdk.SecurityGuardParamContext;

public interface ISecureSignatureComponent {
    /** Returns the signature of paramMap's "INPUT", or null when the app key has no secret. */
    String signRequest(SecurityGuardParamContext context);
}
