/*
 * Base for search fragments that holds the current keyword, a search-parameter string that starts
 * empty, and a hasLoad flag for subclasses; setResultIntent does nothing here and can be
 * overridden.
 */
package com.ali.crm.base.plugin.search;

import android.content.Intent;

import com.ali.crm.base.BaseFragment;

public abstract class SearchBaseFragment extends BaseFragment {
    protected boolean hasLoad = false;
    private String keywork;
    private String searchParams = "";

    public String getKeywork() {
        return keywork;
    }

    public void setKeywork(String keywork) {
        this.keywork = keywork;
    }

    public void setResultIntent(Intent intent) {

    }

    public String getSearchParams() {
        return searchParams;
    }

    public void setSearchParams(String searchParams) {
        this.searchParams = searchParams;
    }
}
