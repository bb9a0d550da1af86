package com.ali.crm.base.model;

import java.io.Serializable;

/**
 * 公共区域
 */
public class CommonAreaItemModel implements Serializable {
	/**
	 * 0国家 RPF_COUNTRY country
	 * 1省 RPF_PROVINCE	province
	 * 2市 RPF_CITY city
	 * 3区 RPF_DISTRICT district
	 */
	public static final String RPF_COUNTRY = "country";
	public static final String RPF_PROVINCE = "province";
	public static final String RPF_CITY = "city";
	/**
	 * These match the AreaItemModel strings value for value.
	 */
	public static final String RPF_DISTRICT = "district";
	/** 序列化id **/
	private static final long serialVersionUID = -5021985539777750967L;

	/** 编码 **/
	public String code;
	/** 省份等 **/
	public String desc;
	/** 当前区域的父级编码 **/
	public String parentId;
	/** 获取该区域类型 典型省市区 **/
	public String type;

	/**
	 * The arguments are stored as given, with no null or format check.
	 */
	public CommonAreaItemModel(String code, String desc, String parentId,
			String type) {
		this.code = code;
		this.desc = desc;
		this.parentId = parentId;
		this.type = type;
	}

}
