/*
 * Holds one filter option: the id string returned as the result and the label shown in its row.
 */
package com.ali.crm.base.plugin.filter;

class FilterCommonItemModel {
	public String id;
	public String name;

	public FilterCommonItemModel(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public FilterCommonItemModel(String name) {
		this.name = name;
	}

}
