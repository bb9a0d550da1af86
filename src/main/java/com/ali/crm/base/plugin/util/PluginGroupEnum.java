/*
 * Lists plugin groups; CRM_WAP_H5 is the only group defined.
 */
package com.ali.crm.base.plugin.util;

public enum PluginGroupEnum {
	CRM_WAP_H5 ;
}
