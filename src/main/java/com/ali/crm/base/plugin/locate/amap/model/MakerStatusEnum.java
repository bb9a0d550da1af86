package com.ali.crm.base.plugin.locate.amap.model;

/**
 * 地图mark未点击、未选中、已选中
 */
public enum MakerStatusEnum {

	/**
	 * getResource draws this state like NORMAL.
	 */
	UNMOUNTED, //未挂载，未点击前的状态
	NORMAL, //图标常规状态
	SELECTED, //图标选中状态（还有其他图标）
	SELECTED_BOLD// 图标选中状态(唯一选中图标)
}
