/*
 * Lists the two plugin site values, CRM and OUTSIDE.
 */
package com.ali.crm.base.plugin.util;

public enum PluginSiteEnum {
    CRM,
    OUTSIDE,
}
