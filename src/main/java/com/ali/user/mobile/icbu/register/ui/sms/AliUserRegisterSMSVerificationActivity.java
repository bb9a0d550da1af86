/*
 * Hosts the SMS-code step of phone registration. A caller builds the launch intent with
 * getCallingIntent, passing the session id, phone number, country model and sns type. initViews
 * reads these extras back and fills the content frame with a fragment chosen by country code, or
 * finishes at once if no country model arrived. The "cn" code gets the China fragment, which also
 * takes the phone number, and any other code gets the foreign one; a custom class from the
 * appearance extensions can replace either. When a request-code-1992 result brings a new country,
 * the fragment is replaced if its kind no longer fits, and only the session id is kept in saved
 * state.
 */
package com.ali.user.mobile.icbu.register.ui.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.icbu.common.api.LoginApprearanceExtensionsForICBU;
import com.ali.user.mobile.icbu.ui.R;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
import com.pnf.dex2jar4;
import com.ut.mini.UTAnalytics;

public class AliUserRegisterSMSVerificationActivity extends IcbuBaseActivity {
    private final static String TAG = "login.AliUserRegisterSMSVerificationActivity";

    public final static String PAGE_NAME = "P_reg_reg";

    /**
     * The fragment now in the content frame; changeFragmentByCountry checks its type to decide
     * whether a country change needs a new fragment.
     */
    private Fragment mCurrentFragment;
    private String mSessionId;
    private RegisterCountryModel mCountryData;
    private String mPhoneNumber;
    /**
     * Handed unchanged to whichever fragment is built; the fragment puts it into its
     * register-success broadcast.
     */
    private String snsType;

    /**
     * The extra keys written here must match the ones read in initViews, and the country model
     * must be Parcelable because it is read back with getParcelableExtra.
     */
    public static Intent getCallingIntent(Activity activity, String sessionId, String phoneNum, RegisterCountryModel countryData,String snsType) {
        Intent callingIntent = new Intent(activity, AliUserRegisterSMSVerificationActivity.class);
        callingIntent.putExtra("PARAM_SESSION_ID", sessionId);
        callingIntent.putExtra("PARAM_PHONE_NUM", phoneNum);
        callingIntent.putExtra("PARAM_COUNTRY_DATA", countryData);
        callingIntent.putExtra("PARAM_SNS_TYPE", snsType);
        return callingIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already true while the base class runs its own
        // onCreate.
        isLoginObserver = true;
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onResume() {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        // Each resume reports the page name to the analytics tracker, and onPause reports the page
        // gone, so the two calls bracket every visible period.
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
        if (getIntent() != null) {
            mSessionId = getIntent().getStringExtra("PARAM_SESSION_ID");
            mPhoneNumber = getIntent().getStringExtra("PARAM_PHONE_NUM");
            mCountryData = getIntent().getParcelableExtra("PARAM_COUNTRY_DATA");
            snsType = getIntent().getStringExtra("PARAM_SNS_TYPE");
        }

        getSupportActionBar().setTitle(R.string.aliuser_signup_page_title);
        // Without a country model no fragment kind can be chosen, so the activity closes itself.
        if (mCountryData == null) {
            finish();
        } else {
            // Picks up a fragment already in the frame, for example one the framework restored
            // after recreation, so the type check can keep it instead of adding a second one.
            mCurrentFragment = getSupportFragmentManager().findFragmentById(R.id.aliuser_content_frame);
            changeFragmentByCountry();
        }
    }

    /**
     * Change fragment if the country has been edited.
     * Returns false when there is no country or the current fragment already fits it.
     */
    private boolean changeFragmentByCountry() {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        boolean isOk = false;
        if (mCountryData != null) {
            try {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // The comparison ignores case, so "CN" and "cn" both pick the China fragment; a
                // null or empty code falls through to the foreign branch.
                if (!TextUtils.isEmpty(mCountryData.countryCode) &&
                        "cn".equals(mCountryData.countryCode.toLowerCase())) {
                    // The right kind is already showing, so nothing is swapped and false tells
                    // onActivityResult to forward the result to it.
                    if (mCurrentFragment != null && mCurrentFragment instanceof RegisterChinaSMSVerificationFragment) {
                        return isOk;
                    }
                    RegisterChinaSMSVerificationFragment fragment = null;
                    // A custom class from the appearance extensions wins; it is built through its
                    // no-arg constructor, so it gets no arguments bundle with session id, phone or
                    // country.
                    if (AliUserLogin.mAppreanceExtentions != null
                            && AliUserLogin.mAppreanceExtentions.getCustomRegisterSMSChinaFragment() != null){
                        LoginApprearanceExtensionsForICBU loginApprearanceExtensionsForICBU = (LoginApprearanceExtensionsForICBU)AliUserLogin.mAppreanceExtentions;
                        fragment = (RegisterChinaSMSVerificationFragment) loginApprearanceExtensionsForICBU.getCustomRegisterSMSChinaFragment().newInstance();
                    } else {
                        fragment = RegisterChinaSMSVerificationFragment.newInstance(mSessionId, mPhoneNumber, mCountryData, snsType);
                    }
                    // The old fragment is removed in the same transaction, so the frame holds a
                    // single fragment.
                    if (mCurrentFragment != null) {
                        ft.remove(mCurrentFragment);
                    }
                    ft.add(R.id.aliuser_content_frame, fragment);
                    // This commits even after state was saved, which can be the case during
                    // onActivityResult; the swap is then lost if the activity is later restored.
                    ft.commitAllowingStateLoss();
                    // Updated at once rather than when the commit runs, so the next type check
                    // sees the new kind.
                    mCurrentFragment = fragment;
                } else {
                    if (mCurrentFragment != null && mCurrentFragment instanceof RegisterForeignSMSVerificationFragment) {
                        return isOk;
                    }
                    RegisterForeignSMSVerificationFragment fragment = null;
                    if (AliUserLogin.mAppreanceExtentions != null
                            && AliUserLogin.mAppreanceExtentions.getCustomRegisterSMSForeignFragment() != null) {
                        LoginApprearanceExtensionsForICBU loginApprearanceExtensionsForICBU = (LoginApprearanceExtensionsForICBU)AliUserLogin.mAppreanceExtentions;
                        fragment = (RegisterForeignSMSVerificationFragment) loginApprearanceExtensionsForICBU.getCustomRegisterSMSForeignFragment().newInstance();
                    } else {
                        fragment = RegisterForeignSMSVerificationFragment.newInstance(mSessionId, mCountryData, snsType);
                    }
                    if (mCurrentFragment != null) {
                        ft.remove(mCurrentFragment);
                    }
                    ft.add(R.id.aliuser_content_frame, fragment);
                    ft.commitAllowingStateLoss();
                    mCurrentFragment = fragment;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isOk = true;
        }
        return isOk;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        // Only a RESULT_OK result with request code 1992 is read as carrying a new country model.
        if (resultCode == Activity.RESULT_OK && requestCode == 1992){
            RegisterCountryModel countryModel = data.getParcelableExtra("PARAM_COUNTRY_DATA");
            if (countryModel != null) {
                mCountryData = countryModel;
                // True means a new fragment was put in place; false means the current one was kept
                // and receives the result right here.
                boolean foo = changeFragmentByCountry();
                if (!foo) {
                    mCurrentFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        // Forwards every result to whichever fragment is current after any swap above.
        mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) { super.onNewIntent(intent); }

    /*  Save and restore the session id  */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        super.onSaveInstanceState(outState);
        // A null id is not written, so a later restore reads null for this key.
        if (mSessionId!=null) {
            outState.putString("PARAM_SESSION_ID", mSessionId);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Only the session id comes back from the bundle; the other fields are not saved in
            // it.
            mSessionId = savedInstanceState.getString("PARAM_SESSION_ID");
        }
    }

    @Override
    public void onBackPressed() {
        dex2jar4.b(dex2jar4.a() ? 1 : 0);
        // Logs the back tap as a control event before the default back handling runs.
        UserTrackAdapter.sendControlUT("ICBU_Page_Msg", "Btn_Back");
        super.onBackPressed();
    }
}
