package com.ali.crm.base.plugin.locate.amap.model;

/**
 * 地图mark类型
 */
public enum MakerTypeEnum {
	/**
	 * Names are parceled and restored with valueOf; renaming breaks reading.
	 */
	SIGNED, //其他签
	UNSIGNED, //其他没签
	CUSTOMER, //客户
	ONEPARTNER //自己伙伴
}
