/*
 * Hosts the SNS sign-up form in one content frame. initBodyControl reads the SNSSignInAccount from
 * the launch intent, builds RegisterCountryData from the account's country, and adds an
 * SNSSignInFormFragment unless the frame already holds a fragment. A country picker result
 * arriving with request code 1992 replaces the stored country data, and then either swaps in a
 * fresh form fragment or hands the result to the current one.
 */
package android.alibaba.member.signin.sns;

import android.alibaba.member.R;
import android.alibaba.member.sdk.pojo.RegisterCountryData;
import android.alibaba.member.sdk.pojo.RegisterCountryInfo;
import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.Serializable;

@Deprecated
public class MemberSNSSignInActivity  extends ActivityParentSecondary {
    /**
     * startActivity writes under this key and initBodyControl reads under it, so the two must use
     * the same key.
     */
    private static final String PARAM_SNS_SIGN_IN_ACCOUNT = "PARAM_SNS_SIGN_IN_ACCOUNT";

    FragmentTransaction mFragmentTransaction;
    Fragment mCurrentFragment;

    RegisterCountryData mCountryData;

    private SNSSignInAccount snsSignInAccount;

    /**
     * The account passed in here is what initBodyControl reads back. A null account makes the
     * activity show a toast and finish.
     */
    public static void startActivity(Context context, SNSSignInAccount account){
        Intent intent = new Intent(context, MemberSNSSignInActivity.class);
        intent.putExtra(PARAM_SNS_SIGN_IN_ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_frame_content;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.signup_page_title);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        snsSignInAccount = (SNSSignInAccount)getIntent().getSerializableExtra(PARAM_SNS_SIGN_IN_ACCOUNT);
        // Without an account there is nothing to prefill or submit, so the activity closes before
        // any fragment is added.
        if(snsSignInAccount == null){
            showToastMessage("SNS account is null", Toast.LENGTH_SHORT);
            finishActivity();
            return;
        }

        mFragmentTransaction = getSupportFragmentManager().beginTransaction();

        RegisterCountryInfo countryInfo = new RegisterCountryInfo();
        String country = snsSignInAccount.getCountryFullName();
        String countryCode = snsSignInAccount.getCountryAbbr();
        // If either value is empty, both fall back together. For example, name "Canada" with an
        // empty abbreviation becomes United States with US, so the name and the code stay paired.
        if(TextUtils.isEmpty(country) || TextUtils.isEmpty(countryCode)){
            country = "United States";
            countryCode = "US";
        }
        countryInfo.setAliCountryFullName(country);
        countryInfo.setAliCountryAbbr(countryCode);
        mCountryData = new RegisterCountryData();
        mCountryData.setCountryData(countryInfo);

        // If the frame already holds a fragment, for example one restored after recreation, adding
        // another would stack two forms. In that case the transaction is left uncommitted.
        mCurrentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (mCurrentFragment != null) {
            return;
        }
        mCurrentFragment = SNSSignInFormFragment.newInstance(mCountryData, snsSignInAccount);

        mFragmentTransaction.add(R.id.content_frame, mCurrentFragment);

        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Returns true only when the current fragment is not a form fragment and gets replaced by a
     * new one. Otherwise it returns false, and the caller forwards the result to the existing
     * form.
     */
    private boolean changeFragmentByCountry() {

        boolean result = false;
        if (mCountryData != null) {
            if (!(mCurrentFragment instanceof SNSSignInFormFragment)) {
                Fragment fragment = SNSSignInFormFragment.newInstance(mCountryData, snsSignInAccount);
                mFragmentTransaction.remove(mCurrentFragment)
                        .add(R.id.content_frame, fragment);
                mFragmentTransaction.commitAllowingStateLoss();
                mCurrentFragment = fragment;
                result = true;
            }
        }

        return result;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            // The form fragment launches the picker on this activity with request code 1992, so
            // the picker's result arrives here first.
            if (1992 == requestCode) {
                if (data.hasExtra("_name_register_country_data")) {
                    Serializable serializable = data.getSerializableExtra("_name_register_country_data");
                    if (serializable instanceof RegisterCountryData) {
                        mCountryData = (RegisterCountryData) serializable;
                        boolean isFragmentChanged = changeFragmentByCountry();
                        if (!isFragmentChanged) {
                            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                }
            }
        }

        // 将activity的结果返回给fragment
        mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean isMarginSidesInPadLand() {
        return true;
    }
}
