// Stand-in for the login SDK, which no registry serves: the base of the login UI's screens: it shows the screen's
// layout (getLayoutContent) with an action bar whose left icon goes back or closes, then calls
// initViews. A screen that sets isLoginObserver closes itself once a login succeeds.
package com.ali.user.mobile.icbu.base.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public abstract class IcbuBaseActivity extends AppCompatActivity {

    /** The in-process broadcast of a successful login. */
    static final String LOGIN_SUCCESS = "com.ali.user.sdk.login.SUCCESS";

    protected boolean isLoginObserver = false;

    protected ActivityHelper mActivityHelper;

    private BroadcastReceiver mLoginReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityHelper = new ActivityHelper(this);
        int layout = getLayoutContent();
        if (layout != 0) {
            setContentView(layout);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (isNavIconLeftBack()) {
                setNavigationBackIcon();
            } else {
                setNavigationCloseIcon();
            }
        }
        if (isLoginObserver) {
            mLoginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    finish();
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(mLoginReceiver, new IntentFilter(LOGIN_SUCCESS));
        }
        initViews();
    }

    protected abstract int getLayoutContent();

    protected void initViews() {
    }

    /**
     * Whether the action bar's left icon is a back arrow (true) or a close cross (false).
     */
    public boolean isNavIconLeftBack() {
        return true;
    }

    public void setNavigationBackIcon() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(0);
        }
    }

    public void setNavigationCloseIcon() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(android.R.drawable.ic_menu_close_clear_cancel);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public ActivityHelper getActivityHelper() {
        return mActivityHelper;
    }

    public void dismissProgressDialog() {
        if (mActivityHelper != null) {
            mActivityHelper.dismissProgress();
        }
    }

    @Override
    protected void onDestroy() {
        if (mLoginReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mLoginReceiver);
            mLoginReceiver = null;
        }
        if (mActivityHelper != null) {
            mActivityHelper.dismissAll();
        }
        super.onDestroy();
    }
}
