/*
 * Plain holder for one search row: an HTML title, an optional image URL and a router URI.
 */
package com.ali.crm.base.plugin.search;

public class SearchResultModel
{
	public String title;
	public String imgUrl;
	public String routerUri;

	public SearchResultModel(String title, String imgUrl, String routerUri)
	{
		this.title = title;
		this.imgUrl = imgUrl;
		this.routerUri = routerUri;
	}

	public SearchResultModel()
	{
		title = "";
		imgUrl = "";
		routerUri = "";
	}
}
