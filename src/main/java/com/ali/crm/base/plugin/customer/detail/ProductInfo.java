/*
 * Describes one product tab: plugin, route, display name and permission.
 */
package com.ali.crm.base.plugin.customer.detail;

public class ProductInfo {

    public String pluginId;
    public String routeUri;
    public String name;
    public boolean hasPermission;
}
