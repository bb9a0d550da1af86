/*
 * Base fragment that keeps its view when the view is re-created, runs one-time setup through
 * doActivityCreated and reports page views to UTAnalytics. Plain fragments are tracked in onResume
 * and onPause. Tab fragments (isTab) are tracked only through dispatchActivityResume and
 * dispatchActivityPause, so the isTab checks route each appearance through exactly one path.
 * Tracking needs mPageName, which createPage sets from the default doActivityCreated; a subclass
 * override that skips super leaves tracking off.
 */
package com.ali.crm.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.util.StringUtil;
import com.ut.mini.UTAnalytics;

public abstract class BaseFragment extends Fragment implements View.OnClickListener{
    protected Activity activity;
    protected View     fragmentView;
    protected boolean  isTab;
    protected Context  context = WorkAppContext.getApplication();
    private   String   mPageName;
    private boolean isNeedInit = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call builds the view through doCreateView. Later calls return the cached view
        // after detaching it from its old parent, since a view that already has a parent cannot be
        // added to a new container.
        if (fragmentView == null) {
            isNeedInit = true;
            fragmentView = doCreateView(inflater, container, savedInstanceState);
        } else {
            isNeedInit = false;
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {
                parent.removeView(fragmentView);
            }
        }
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup runs only when the view was just created, so it isn't repeated when the cached
        // view is reused.
        if (isNeedInit) {
            doActivityCreated(savedInstanceState);
        }
    }

    protected void createPage() {
        mPageName = Global.getPageName(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isTab && !StringUtil.isBlank(mPageName)) {
            UTUtil.updateSpmCnt(this);
            UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, mPageName);
            UTUtil.updateSpmUrl(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isTab && !StringUtil.isBlank(mPageName)) {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
        }
    }

    protected abstract View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void doActivityCreated(Bundle savedInstanceState) {
        createPage();

    }

    /**
     * 模拟dispatchActivityResume事件，在onActivityCreate之后会有
     */
    public void dispatchActivityResume() {
        if (isTab && !StringUtil.isBlank(mPageName)) { // 重置SPM
            UTUtil.updateSpmCnt(this);
            UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, mPageName);
            UTUtil.updateSpmUrl(this);
        }
    }

    /**
     * 模拟dispatchActivityPause事件
     */
    public void dispatchActivityPause() {
        if (isTab && !StringUtil.isBlank(mPageName)) {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
        }
    }

   

    /**
     * 处理按键事件
     * 
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false means the key event is not consumed; subclasses override this to handle
        // keys.
        return false;
    }

    @Override
	public void onClick(View v) {
		// The clicked view needs a resource id, because getResourceEntryName throws
		// Resources.NotFoundException for an id it cannot resolve.
		UTUtil.clickByView(getResources().getResourceEntryName(v.getId()), getClass().getSimpleName());
	}
}
