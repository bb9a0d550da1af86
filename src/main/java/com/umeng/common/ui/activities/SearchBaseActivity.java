/*
 * Hosts a search screen: after inflating the search layout, it asks the subclass for a feed-list
 * fragment, keeps it in mSearchFragment, and shows it in the main container.
 */
package com.umeng.common.ui.activities;

import android.os.Bundle;

import com.pnf.dex2jar6;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.common.ui.fragments.FeedListBaseFragment;

public abstract class SearchBaseActivity<T extends FeedListBaseFragment> extends
		BaseUmengFragmentActivity {

	protected T mSearchFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dex2jar6.b(dex2jar6.a() ? 1 : 0);
		super.onCreate(savedInstanceState);
		setContentView(ResFinder.getLayout("umeng_comm_search_activity"));
		mSearchFragment = createFragment();
		int containerId = ResFinder.getId("umeng_comm_main_container");
		setFragmentContainerId(containerId);
		// The layout set above must already hold this container, or the fragment has nowhere to
		// attach.
		showFragmentInContainer(containerId, mSearchFragment);
	}

	protected abstract T createFragment();

}
