/*
 * Picks a module's business type label: a non-blank customizeBusinessType wins, otherwise
 * businessType converted with String.valueOf, otherwise null.
 */
package com.alibaba.motu.crashreportadapter.utils;

import com.alibaba.motu.crashreportadapter.module.AdapterBaseModule;
import com.alibaba.motu.crashreporter.utils.StringUtils;

public class CommonUtils {


    public static String getBusinessType(AdapterBaseModule adapterBaseModule){
        // Stays null when the custom type is blank and businessType is null.
        String businessType = null;

        if (StringUtils.isNotBlank(adapterBaseModule.customizeBusinessType)) {
            businessType = adapterBaseModule.customizeBusinessType;

        } else if (null != adapterBaseModule.businessType) {
            businessType = String.valueOf(adapterBaseModule.businessType);
        }

        return businessType;
    }
}
