/*
 * Holds one search tab's name, type and parameters, which default to empty strings.
 */
package com.ali.crm.base.plugin.search;

public class SearchTabModel
{
	public String tabName;
	public String searchType;
	public String searchParams;

	public SearchTabModel()
	{
		tabName = "";
		searchType = "";
		searchParams = "";
	}
}
