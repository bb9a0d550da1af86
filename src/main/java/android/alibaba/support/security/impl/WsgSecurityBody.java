/*
 * Fetches security body data for a timestamp and app key from the SecurityGuardManager's security
 * body component.
 */
package android.alibaba.support.security.impl;

import android.alibaba.support.security.ISecurityBody;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;

public class WsgSecurityBody implements ISecurityBody {
    private ISecurityBodyComponent securityBodyComponent;

    public WsgSecurityBody(SecurityGuardManager sgMgr) {
        // A null manager leaves the component null, and getSecurityBody then answers with an empty
        // string instead of throwing.
        if (sgMgr != null) {
            securityBodyComponent = sgMgr.getSecurityBodyComp();
        }
    }

    @Override
    public String getSecurityBody(long timestamp, String appkey) {
        if (securityBodyComponent == null) {
            return "";
        } else {
            // The timestamp is passed as its decimal string, e.g. 12345L becomes "12345".
            return securityBodyComponent.getSecurityBodyData(Long.toString(timestamp), appkey);
        }

    }

}
