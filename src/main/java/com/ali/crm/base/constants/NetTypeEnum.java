package com.ali.crm.base.constants;

/**
 * 网络类型
 *
 */
public enum NetTypeEnum {
	/**
	 * wifi网络
	 */
	NETTYPE_WIFI,
	/**
	 * 3G网络
	 */
	NETTYPE_3G,
	/**
	 * 2G网络
	 */
	NETTYPE_2G,
	/**
	 * 无网络
	 */
	NETTYPE_NONETWORK
}
