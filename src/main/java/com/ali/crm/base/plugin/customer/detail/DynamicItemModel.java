/*
 * Row data for the dynamic config list: label text and optional route.
 */
package com.ali.crm.base.plugin.customer.detail;

public class DynamicItemModel {
    /**
     * 描述信息
     */
    public String desc;

    /**
     * 路由地址
     */
    public String pluginUri;
}
