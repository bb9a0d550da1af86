/*
 * Serializable area entry that pairs a key and a display value with a parent id and a type string,
 * so entries can be chained from country down to district through parentId.
 */
package com.ali.crm.base.model;

import java.io.Serializable;

public class AreaItemModel implements Serializable {
	
	/**
	 * 0国家 	RPF_COUNTRY	country
	 * 1省	 	RPF_PROVINCE	province
	 * 2市		RPF_CITY		city
	 * 3区		RPF_AREA		district
	 */
	public static final String RPF_COUNTRY = "country";
	public static final String RPF_PROVINCE = "province";
	public static final String RPF_CITY = "city";
	public static final String RPF_AREA = "district";
	
	/**
	 * These int level codes are deprecated in favour of the string constants above; the type field
	 * holds a string, not one of these ints.
	 */
	@Deprecated
	public static final int CODE_COUNTRY = 0;
	@Deprecated
	public static final int CODE_PROVINCE = 1;
	@Deprecated
	public static final int CODE_CITY = 2;
	@Deprecated
	public static final int CODE_AREA = 3;
	
	public String key;
	public String value;
	public String parentId;
	public String type;
	
	/**
	 * A fixed serialVersionUID keeps serialized entries readable after compatible edits to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	
	public AreaItemModel(String key, String value, String parentId, String type){
		this.key = key;
		this.value = value;
		this.parentId = parentId;
		this.type = type;
	}

}
