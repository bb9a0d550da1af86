/*
 * Exposes a plugin's id and version code as strings.
 */
package com.ali.crm.base.plugin.util;

public interface Plugin {
    String getPluginId() ;
    String getVersionCode() ;
}
