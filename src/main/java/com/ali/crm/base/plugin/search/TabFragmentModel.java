package com.ali.crm.base.plugin.search;

import android.support.v4.app.Fragment;

/**
 * One tab of a pager: the fragment it shows and the title on its tab.
 */
public class TabFragmentModel
{
	private Fragment fragment;
	private String title;

	public TabFragmentModel(Fragment fragment, String title)
	{
		this.fragment = fragment;
		this.title = title;
	}

	public Fragment getFragment()
	{
		return fragment;
	}

	public String getTitle()
	{
		return title;
	}
}
