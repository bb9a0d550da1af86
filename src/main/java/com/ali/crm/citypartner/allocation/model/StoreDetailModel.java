package com.ali.crm.citypartner.allocation.model;

/**
 * 网点详情的一行：标题、取值的字段名和值
 */
public class StoreDetailModel {

	private String titleName;// 标题
	private String valueKey;// 字段名
	private String titleValue;// 值

	public StoreDetailModel() {
		this.titleName = "";
		this.valueKey = "";
		this.titleValue = "";
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getValueKey() {
		return valueKey;
	}

	public void setValueKey(String valueKey) {
		this.valueKey = valueKey;
	}

	public String getTitleValue() {
		return titleValue;
	}

	public void setTitleValue(String titleValue) {
		this.titleValue = titleValue;
	}
}
