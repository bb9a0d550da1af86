/*
 * Hosts the sign-up region list in a single content frame and passes an exclude-China flag from
 * the launching intent into the list fragment. The flag goes from getCallingIntent to onCreate, is
 * stored in a field, and is copied into the fragment arguments when initViews opens the fragment.
 * onResume and onPause mark the page as Page_Reg for UT analytics, and back presses are reported
 * as a control event.
 */
package com.ali.user.mobile.icbu.register.ui.countrylist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.icbu.common.api.LoginApprearanceExtensionsForICBU;
import com.ali.user.mobile.icbu.ui.R;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.pnf.dex2jar4;
import com.ut.mini.UTAnalytics;

/**
 * 国家列表activity
 *
 */
public class AliUserRegisterCountryListActivity extends IcbuBaseActivity {

    private boolean isExcludeChina;

    /**
     * Builds the launch intent; PARAM_EXCLUDE_CHINA is the same key read in onCreate and put into
     * the fragment arguments.
     */
    public static Intent getCallingIntent(Activity context, boolean isExcludeChina) {
        Intent intent = new Intent(context, AliUserRegisterCountryListActivity.class);
        intent.putExtra("PARAM_EXCLUDE_CHINA", isExcludeChina);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        isLoginObserver = true;
        if (getIntent() != null) {
            // Read before super.onCreate runs, and false when the extra is absent.
            isExcludeChina = getIntent().getBooleanExtra("PARAM_EXCLUDE_CHINA", false);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "Page_Reg");
        super.onResume();
    }

    @Override
    protected void onPause() {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
        super.onPause();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.aliuser_activity_frame_content;
    }

    @Override
    protected void initViews() {
        super.initViews();
        getSupportActionBar().setTitle(getString(R.string.aliuser_signup_account_region));
        openFragment();
    }

    private void openFragment() {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        // A fragment already in the frame, such as one restored by the fragment manager, is kept
        // as it is, so the flag is applied only when a new fragment is created.
        RegisterCountryListFragment fragment = (RegisterCountryListFragment)
                getSupportFragmentManager().findFragmentById(R.id.aliuser_content_frame);
        try {
            if (fragment == null) {
                // When the ICBU appearance extensions supply a custom fragment class, it is
                // instantiated reflectively; that class must extend RegisterCountryListFragment or
                // the cast throws.
                if (AliUserLogin.mAppreanceExtentions != null && AliUserLogin.mAppreanceExtentions.getCustomRegisterCountryListFragment() != null) {
                    LoginApprearanceExtensionsForICBU appreanceExtentionsForICBU = (LoginApprearanceExtensionsForICBU) AliUserLogin.mAppreanceExtentions;
                    fragment = (RegisterCountryListFragment) appreanceExtentionsForICBU.getCustomRegisterCountryListFragment().newInstance();
                } else {
                    fragment = RegisterCountryListFragment.newInstance();
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("PARAM_EXCLUDE_CHINA", isExcludeChina);
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.aliuser_content_frame, fragment);
                // commitAllowingStateLoss lets the add go through even after state has been saved;
                // any exception in this block is printed and the frame is left empty.
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        UserTrackAdapter.sendControlUT("ICBU_Page_Reg_CountryList", "Btn_Back");
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
