package com.ali.crm.base.weex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ali.crm.base.BaseSwipeBackFragmentActivity;
import com.ali.crm.base.R;

/**
 * Shows a Weex page on its own screen: a WXPluginTabFragment made from the intent's extras
 * (weexUrl, istab=false), as WXSDK.showWeexView starts it.
 */
public class WXPluginActivity extends BaseSwipeBackFragmentActivity {

    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_host);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        fragment = Fragment.instantiate(this, WXPluginTabFragment.class.getName(), bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.tab_host, fragment);
        ft.commit();
    }

    /**
     * The page's fragment, whose header the navigator plugins drive.
     */
    public Fragment getFragment() {
        return fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pages start pickers and the scanner from this activity; their results go on to the page.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
