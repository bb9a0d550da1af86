/*
 * Carries one role selection as public string fields, serializable for local storage and
 * convertible to a fastjson object.
 */
package com.ali.crm.base.plugin.permission;

import com.ali.crm.common.platform.util.StringUtil;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class CRMUroObj implements Serializable {
    public String crmRoleId;
    public String orgId;
    public String crmTenantNum;
    public String crmRoleManagerPro;
    public String orgName;
    public String roStr;
    public String roleName;
    public String roleNameDisplay;
    public String bizLine;

    /**
     * A fixed id lets stored objects keep deserializing after compatible changes to the class.
     */
    private static final long serialVersionUID = 1742560576086029233L;


    @Override
    public boolean equals(Object o) {
        if (o instanceof CRMUroObj) {
            CRMUroObj uro = (CRMUroObj) o;
            // Equality needs the other object's roleName and orgId to be non-blank and to match
            // this one's; with a blank value an object is not even equal to itself.
            return !StringUtil.isBlank(uro.roleName) && !StringUtil.isBlank(uro.orgId)
                    && StringUtil.equals(uro.roleName, this.roleName)
                    && StringUtil.equals(uro.orgId, this.orgId);
        }
        return false;
    }

    public JSONObject toJson() {
        JSONObject uro = new JSONObject();
        uro.put("roleName", roleName);
        uro.put("roleNameDisplay", roleNameDisplay);
        uro.put("orgId", orgId);
        uro.put("orgName", orgName);
        uro.put("roStr", roStr);
        // Three keys differ from field names: crmRoleId becomes roleId, crmTenantNum becomes
        // tenantNum, crmRoleManagerPro becomes roleManagerPro.
        uro.put("roleId", crmRoleId);
        uro.put("tenantNum", crmTenantNum);
        uro.put("roleManagerPro", crmRoleManagerPro);
        uro.put("bizLine", bizLine);
        return uro;
    }
}
