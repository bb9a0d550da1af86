/*
 * Hosts the registration flow in one container and swaps fragments by country: a China country
 * code gets a phone-captcha step that leads to a China form, and any other country gets a foreign
 * form. It starts from a default country, US when isMaterialDesign() is true and China otherwise,
 * replaced by the SNS account's country when one was passed in with both country fields set.
 * Country picks come back through onActivityResult and may swap the fragment, while captcha
 * success and back presses move between the two China fragments. Each fragment gets this activity
 * as its OnRegisterFormContract.
 */
package android.alibaba.member.activity;

import android.alibaba.member.R;
import android.alibaba.member.contract.OnRegisterFormContract;
import android.alibaba.member.fragment.FragmentRegisterChinaForm;
import android.alibaba.member.fragment.FragmentRegisterChinaVerify;
import android.alibaba.member.fragment.FragmentRegisterForeignForm;
import android.alibaba.member.fragment.FragmentRegisterForm;
import android.alibaba.member.sdk.pojo.RegisterCountryData;
import android.alibaba.member.sdk.pojo.RegisterCountryInfo;
import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 注册页面
 */
public class ActivityMemberRegister extends ActivityParentSecondary implements OnRegisterFormContract {
    /**
     * A fresh transaction is begun for each swap; mCurrentFragment tracks whichever fragment was
     * last added to content_frame and receives forwarded activity results.
     */
    FragmentTransaction mFragmentTransaction;
    Fragment mCurrentFragment;
    /**
     * Country chosen so far; its abbreviation picks the fragment, and it is handed to each new
     * verify or foreign-form fragment.
     */
    RegisterCountryData mCountryData;

    private final static String PARAM_SNS_SIGN_IN_ACCOUNT = "PARAM_SNS_SIGN_IN_ACCOUNT";

    private SNSSignInAccount snsSignInAccount;

    /**
     * Passes the SNS account as a serializable extra; null gives a plain registration, since
     * isRegisterWithSNS only checks that the account is non-null.
     */
    public static void startActivityForResult(Activity activity, int requestCode, SNSSignInAccount snsSignInAccount) {
        Intent intent = new Intent(activity, ActivityMemberRegister.class);
        intent.putExtra(PARAM_SNS_SIGN_IN_ACCOUNT, snsSignInAccount);
        activity.startActivityForResult(intent, requestCode);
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

        // Read before parseCountry runs below, because parseCountry's SNS check depends on this
        // field.
        snsSignInAccount = (SNSSignInAccount) getIntent().getSerializableExtra(PARAM_SNS_SIGN_IN_ACCOUNT);
        // If content_frame already holds a form or verify fragment, it gets the contract again,
        // and changeFragmentByCountry keeps it when it suits the country.
        mCurrentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (mCurrentFragment instanceof FragmentRegisterForm) {
            ((FragmentRegisterForm) mCurrentFragment).setOnRegisterFormContract(this);
        } else if (mCurrentFragment instanceof FragmentRegisterChinaVerify) {
            ((FragmentRegisterChinaVerify) mCurrentFragment).setOnRegisterFormContract(this);
        }

        if(isMaterialDesign()){
            mCountryData = new RegisterCountryData();
            mCountryData.setCountryData(parseCountry("United States","US"));
            changeFragmentByCountry();
        }else{
            mCountryData = new RegisterCountryData();
            mCountryData.setCountryData(parseCountry("China(Mainland)","CN"));
            changeFragmentByCountry();
        }
    }

    private RegisterCountryInfo parseCountry(String defaultCountryFullName, String defaultCountryAbbr){
        RegisterCountryInfo countryInfo = null;

        countryInfo = new RegisterCountryInfo();

        String countryFullName = defaultCountryFullName;
        String countryAbbr = defaultCountryAbbr;

        // The SNS country replaces the default only when both name and abbreviation are non-empty;
        // an SNS account named "Germany" with an empty abbreviation keeps the default pair.
        if (isRegisterWithSNS()) {
            if (TextUtils.isEmpty(snsSignInAccount.getCountryFullName())
                    || TextUtils.isEmpty(snsSignInAccount.getCountryAbbr())) {
                //Keep the default country.
            } else {
                countryFullName = snsSignInAccount.getCountryFullName();
                countryAbbr = snsSignInAccount.getCountryAbbr();
            }
        }

        countryInfo.setAliCountryFullName(countryFullName);
        countryInfo.setAliCountryAbbr(countryAbbr);

        return countryInfo;
    }

    /**
     * 根据选择国家来控制页面的切换
     *
     * @return true if the current fragment was replaced
     */
    private boolean changeFragmentByCountry() {
        // Returns true only when a new fragment was committed; false when mCountryData is null or
        // the current fragment already suits the country.
        boolean result = false;
        if (mCountryData != null) {
            String countryAbbr = mCountryData.getCountryAbbr();
            mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            FragmentRegisterChinaVerify mChinaVerify;
            FragmentRegisterForeignForm mForeignForm;
            // The comparison ignores case: "CN" or "cn" takes the China path, while "US", null or
            // "" take the foreign form.
            if (TextUtils.isEmpty(countryAbbr)
                    || !"cn".equals(countryAbbr.toLowerCase())) {
                if (mCurrentFragment != null
                        && mCurrentFragment instanceof FragmentRegisterForeignForm) {
                    //No need to do anything
                } else {
                    //Change fragment
                    mForeignForm = FragmentRegisterForeignForm.newInstance(mCountryData);
                    mForeignForm.setOnRegisterFormContract(this);
                    if (mCurrentFragment != null) {
                        mFragmentTransaction.remove(mCurrentFragment);
                    }
                    mFragmentTransaction.add(R.id.content_frame, mForeignForm);
                    // commitAllowingStateLoss lets the swap run even after the activity state has
                    // been saved, as can happen from onActivityResult, at the cost of the change
                    // being lost if that state is restored.
                    mFragmentTransaction.commitAllowingStateLoss();
                    mCurrentFragment = mForeignForm;
                    result = true;
                }
            } else {
                // Either China fragment counts as a match, so a user already on the China form is
                // not sent back to verification when China is picked again.
                if ((mCurrentFragment != null
                        && mCurrentFragment instanceof FragmentRegisterChinaVerify)
                        || mCurrentFragment instanceof FragmentRegisterChinaForm) {
                    //No need to do anything
                } else {
                    mChinaVerify = FragmentRegisterChinaVerify.newInstance(mCountryData);
                    mChinaVerify.setOnRegisterFormContract(this);
                    if (mCurrentFragment != null) {
                        mFragmentTransaction.remove(mCurrentFragment);
                    }
                    mFragmentTransaction.add(R.id.content_frame, mChinaVerify);
                    mFragmentTransaction.commitAllowingStateLoss();
                    mCurrentFragment = mChinaVerify;
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            //选择国家
            if (1992 == requestCode
                    && data.hasExtra("_name_register_country_data")) {
                Serializable obj = data.getSerializableExtra("_name_register_country_data");
                if (obj instanceof RegisterCountryData) {
                    mCountryData = (RegisterCountryData) obj;
                    if (!changeFragmentByCountry()) {
                        mCurrentFragment.onActivityResult(requestCode, resultCode, data);
                    }
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }
            }
        }

        // Every other result goes to the current fragment first, then to the superclass.
        mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isMarginSidesInPadLand() {
        return true;
    }

    @Override
    public void onCaptchaVerifySuccess(String phoneNumber, String captcha) {
        //验证通过
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The verified phone number and captcha go to the China form, which replaces the verify
        // fragment.
        FragmentRegisterChinaForm mChinaForm = FragmentRegisterChinaForm.newInstance(phoneNumber, captcha);
        mChinaForm.setOnRegisterFormContract(this);
        mFragmentTransaction.remove(mCurrentFragment).add(R.id.content_frame, mChinaForm);
        mFragmentTransaction.commitAllowingStateLoss();
        mCurrentFragment = mChinaForm;
    }

    @Override
    public void onCaptchaVerifyFailure(String errorMsg) {
        //验证未通过
    }

    @Override
    public void onBackPressed() {
        // Back from the China form returns to a new verify fragment for the same country instead
        // of leaving; the phone number and captcha are not carried back.
        if (mCurrentFragment instanceof FragmentRegisterChinaForm) {
            mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            FragmentRegisterChinaVerify mChinaVerify = FragmentRegisterChinaVerify.newInstance(mCountryData);
            mChinaVerify.setOnRegisterFormContract(this);
            mFragmentTransaction.remove(mCurrentFragment).add(R.id.content_frame, mChinaVerify);
            mFragmentTransaction.commitAllowingStateLoss();
            mCurrentFragment = mChinaVerify;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 是否通过SNS进行注册
     *
     * @return true为通过SNS进行注册
     */
    @Override
    public boolean isRegisterWithSNS() {
        return snsSignInAccount != null;
    }

    @Override
    public SNSSignInAccount getSNSSignInAccount() {
        return snsSignInAccount;
    }
}
