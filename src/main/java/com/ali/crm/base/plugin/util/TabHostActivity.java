/*
 * Hosts a single fragment full-screen in the tab_host container, chosen by the "action4tabhost"
 * extra. The activity finishes immediately if extras are missing, the action is blank, or
 * ReflectorUtils resolves no class. The remaining extras become the fragment's arguments. Key
 * events go to the fragment before the activity.
 */
package com.ali.crm.base.plugin.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.ali.crm.base.BaseFragment;
import com.ali.crm.base.BaseSwipeBackFragmentActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.util.ReflectorUtils;
import com.ali.crm.common.platform.util.StringUtil;

public class TabHostActivity extends BaseSwipeBackFragmentActivity {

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

        // The name is mapped before lookup: "crmSettingsTab" and "crmCGSSettings" both resolve
        // "crmSettings", and any other action gets "Tab" appended, so "customer" looks up
        // "customerTab".
        String action = bundle.getString("action4tabhost");
        if (StringUtil.isBlank(action)) {
            finish();
            return;
        }

        // Removed so the routing key is not passed on to the fragment's arguments.
        bundle.remove("action4tabhost");

        Class<?> clazz;
        if("crmSettingsTab".equals(action)) {
            clazz = ReflectorUtils.getClassByName("crmSettings", bundle);
        }else if ("crmCGSSettings".equals(action)){
            clazz = ReflectorUtils.getClassByName("crmSettings", bundle);
        } else {
            clazz = ReflectorUtils.getClassByName(action + "Tab", bundle);
        }

        if (clazz == null) {
            finish();
            return;
        }
        // Tells the fragment it was opened through this host rather than through the main tabs.
        bundle.putBoolean("fromTabHost", true);
        fragment = Fragment.instantiate(this, clazz.getName(), bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.tab_host, fragment);

        ft.commit();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;

        // The fragment gets the first chance at the key; only when it returns false does the
        // activity's normal handling run.
        if (fragment != null && (fragment instanceof BaseFragment)) {
            result = ((BaseFragment)fragment).dispatchKeyEvent(event);
        }

        if (!result) {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }
}
