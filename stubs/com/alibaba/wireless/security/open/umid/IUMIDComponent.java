// Stand-in for the SecurityGuard SDK (open API), which no registry serves: the device token.
package com.alibaba.wireless.security.open.umid;

import com.alibaba.wireless.security.open.SecException;

public interface IUMIDComponent {
    /** 200 once the token is there. */
    int initUMIDSync(int env) throws SecException;

    String getSecurityToken() throws SecException;
}
