/*
 * Answers role questions from the current CRM permission object and returns false when none is
 * loaded. isSales compares roleName, while isCitySalesOrAreaManager compares crmRoleId, so the two
 * checks read different fields.
 */
package com.ali.crm.base.util;

import com.ali.crm.base.plugin.permission.CRMPermission;
import com.ali.crm.base.plugin.permission.CRMUroObj;

public class CrmUserRoleUtils {
    public static boolean isSales() {
        CRMUroObj uro = CRMPermission.getInstance().getCurrentPermission();
        if (uro == null) {
            return false;
        }
        String role_name = uro.roleName;
        return "gs_customer_representative".equals(role_name);
    }


    /**
     * 判断角色是城市主管还是城市区域负责人
     */
    public static boolean isCitySalesOrAreaManager() {
        boolean admin = false;
        CRMUroObj uro = CRMPermission.getInstance().getCurrentPermission();
        if (uro != null) {
            String crmRoleId = uro.crmRoleId;
            if ("city_partner_sales".equals(crmRoleId) || "city_partner_area_manager".equals(crmRoleId)) {
                admin = true;
            }
        }

        return admin;
    }


}
