/*
 * Hosts the sign-up screen and shows one form fragment in the content frame, the China form when
 * the selected country code is "cn" (in any case) and the foreign form otherwise. The country
 * starts as a copy of the data provider's default, is overridden by a saved one on recreation, and
 * is replaced by a result with request code 1992; each change goes through
 * changeFragmentByCountry, which carries the typed form over to the new fragment. An optional SNS
 * account arrives in the launching intent, survives recreation, and reaches the fragments through
 * the OnRegisterFormSNS callbacks set on them. Page appearance and disappearance are reported to
 * UT analytics on resume and pause.
 */
package com.ali.user.mobile.icbu.register.ui.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.ali.user.mobile.app.dataprovider.DataProvider;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.icbu.base.ui.IcbuBaseActivity;
import com.ali.user.mobile.icbu.common.api.LoginApprearanceExtensionsForICBU;
import com.ali.user.mobile.icbu.register.OnRegisterFormSNS;
import com.ali.user.mobile.icbu.ui.R;
import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.model.SNSSignInAccount;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;
import com.ut.mini.UTAnalytics;

public class AliUserRegisterActivity extends IcbuBaseActivity implements OnRegisterFormSNS{
	private static final String TAG = "login.AliUserRegisterActivity";
    private RegisterCountryModel mCountryData;
    private Fragment mCurrentFragment;
	
	public static final String PAGE_NAME = "P_reg_reg";
	
	private SNSSignInAccount snsSignInAccount;
	
	/**
	 * A null account is allowed, and isRegisterWithSNS then reports false.
	 */
	public static Intent getCallingIntent(final Context context,SNSSignInAccount snsSignInAccount) {
        Intent callingIntent = new Intent(context, AliUserRegisterActivity.class);
        callingIntent.putExtra("PARAM_SNS_SIGN_IN_ACCOUNT", snsSignInAccount);
        return callingIntent;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isLoginObserver = true;
		initParam(getIntent());
		// Read before super.onCreate so that a country saved before recreation replaces the
		// provider default that initParam has just set.
		if(savedInstanceState != null && savedInstanceState.getParcelable("PARAM_COUNTRY_DATA") != null){
			mCountryData = savedInstanceState.getParcelable("PARAM_COUNTRY_DATA");
		}
		super.onCreate(savedInstanceState);
	}
	
    private void initParam(Intent intent){
    	if(intent != null){
    		// Stays null when the extra is absent, which marks a plain (non-SNS) registration.
    		snsSignInAccount = getIntent().getParcelableExtra("PARAM_SNS_SIGN_IN_ACCOUNT");
    	}
        // The three fields are copied into a new model. With no default country, mCountryData
        // stays null and changeFragmentByCountry does nothing until a country result arrives.
        DataProvider dataProvider = (DataProvider) DataProviderFactory.getDataProvider();
        if(dataProvider.getDefaultCountry() != null){
        	mCountryData = new RegisterCountryModel();
        	mCountryData.countryName = dataProvider.getDefaultCountry().countryName;
        	mCountryData.countryCode = dataProvider.getDefaultCountry().countryCode;
        	mCountryData.areaCode = dataProvider.getDefaultCountry().areaCode;
        }
    }
    
    @Override
    protected void onResume() {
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
        // getSupportActionBar can return null, and the resulting exception is caught so the rest
        // of the setup still runs.
        try {
          getSupportActionBar().setTitle(R.string.aliuser_signup_page_title);
        }catch (Exception e){
          e.printStackTrace();
        }
        
        // After recreation the fragment manager may already hold a form. It is re-wired to this
        // callback and kept as current, so changeFragmentByCountry skips adding a second fragment
        // of the same type.
        mCurrentFragment = getSupportFragmentManager().findFragmentById(R.id.aliuser_content_frame);
        if(mCurrentFragment instanceof RegisterChinaFormFragment){
        	((RegisterChinaFormFragment)mCurrentFragment).setOnRegisterFormSNS(this);
        }else if(mCurrentFragment instanceof RegisterForeignFormFragment){
        	((RegisterForeignFormFragment)mCurrentFragment).setOnRegisterFormSNS(this);
        }
        changeFragmentByCountry();

	}
	
	/**
	 * Returns false when there is no country or the matching form type is already shown, and true
	 * otherwise, even if the swap threw (the exception is only printed). For example, "CN"
	 * lowercases to "cn" and selects the China form, while "us" or an empty code selects the
	 * foreign form.
	 */
	private boolean changeFragmentByCountry(){
		if(mCountryData == null){
			return false;
		}
		boolean result = false;
		try{
		FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
		if(!TextUtils.isEmpty(mCountryData.countryCode) && "cn".equals(mCountryData.countryCode.toLowerCase())){
			if(mCurrentFragment != null && mCurrentFragment instanceof RegisterChinaFormFragment){
				return result;
			}
			RegisterChinaFormFragment cfragment;
		    // A custom fragment class from the appearance extensions is built with its no-arg
		    // newInstance, so unlike the default factory it gets no country arguments.
		    if(AliUserLogin.mAppreanceExtentions != null && AliUserLogin.mAppreanceExtentions.getCustomRegisterChinaFragment() != null) {
		    	LoginApprearanceExtensionsForICBU custom = (LoginApprearanceExtensionsForICBU)AliUserLogin.mAppreanceExtentions;
		    	cfragment = (RegisterChinaFormFragment)custom.getCustomRegisterChinaFragment().newInstance();
		    }else{	    	
		    	cfragment = RegisterChinaFormFragment.newInstance(mCountryData);
		    }
		    cfragment.setOnRegisterFormSNS(this);
			// The form typed so far is handed to the new fragment before the old one is removed,
			// so switching country keeps the user's input.
			if(mCurrentFragment instanceof RegisterForeignFormFragment  ) {
				cfragment.setRegisterForm(((RegisterForeignFormFragment)mCurrentFragment).getRegisterForm());
			}
			if(mCurrentFragment != null){
				mFragmentTransaction.remove(mCurrentFragment);
			}
			mFragmentTransaction.add(R.id.aliuser_content_frame,cfragment);
			// commitAllowingStateLoss lets the swap run from onActivityResult even after state has
			// been saved, at the cost that the change may not be restored on recreation.
			mFragmentTransaction.commitAllowingStateLoss();
			mCurrentFragment = cfragment;
		}else{
			if(mCurrentFragment != null && mCurrentFragment instanceof RegisterForeignFormFragment){
				return result;
			}
			RegisterForeignFormFragment frfragment;
		    if(AliUserLogin.mAppreanceExtentions != null && AliUserLogin.mAppreanceExtentions.getCustomRegisterForeignFragment() != null) {
		    	LoginApprearanceExtensionsForICBU custom = (LoginApprearanceExtensionsForICBU)AliUserLogin.mAppreanceExtentions;
		    	frfragment = (RegisterForeignFormFragment)custom.getCustomRegisterForeignFragment().newInstance();
		    }else{
		    	frfragment = RegisterForeignFormFragment.newInstance(mCountryData);
		    }
			frfragment.setOnRegisterFormSNS(this);
			if(mCurrentFragment instanceof RegisterChinaFormFragment ) {
				frfragment.setRegisterForm(((RegisterChinaFormFragment)mCurrentFragment).getRegisterForm());
			}
			if(mCurrentFragment != null){
				mFragmentTransaction.remove(mCurrentFragment);
			}
			mFragmentTransaction.add(R.id.aliuser_content_frame,frfragment);
			mFragmentTransaction.commitAllowingStateLoss();
			mCurrentFragment = frfragment;
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		result = true;
		return result;		
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result counts as a country change only when it succeeds with request code 1992 and
        // carries PARAM_COUNTRY_DATA.
        if (resultCode == Activity.RESULT_OK && 1992 == requestCode) {
        	RegisterCountryModel countryData = (RegisterCountryModel) data.getParcelableExtra("PARAM_COUNTRY_DATA");
            if (countryData != null) {
                mCountryData = countryData;
                boolean result = changeFragmentByCountry();
                // False here means the current form already matches the new country, so that
                // fragment is told about the result directly.
                if(!result){
                	mCurrentFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        // Every result reaches the current fragment; after a swap that is the newly added one.
        if(mCurrentFragment != null){
        	mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved. The country is read back in onCreate and the account in
        // onRestoreInstanceState.
        if(snsSignInAccount != null){
        	outState.putParcelable("PARAM_SNS_SIGN_IN_ACCOUNT", snsSignInAccount);
        }
        if(mCountryData != null){
        	outState.putParcelable("PARAM_COUNTRY_DATA", mCountryData);
        }
        
    }

    /**
     * Restores the SNS account from the saved bundle.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null){
        	snsSignInAccount = savedInstanceState.getParcelable("PARAM_SNS_SIGN_IN_ACCOUNT");
        }
        
    }
    
	@Override
	public boolean isRegisterWithSNS() {
		if(snsSignInAccount != null){
			return true;
		}
		return false;
	}

	@Override
	public SNSSignInAccount getSNSSignInAccount() {
		return snsSignInAccount;
	}
	
	@Override
	public void onBackPressed() {
	    // Calls finish directly instead of super, so back always closes the screen after the click
	    // is logged.
	    UserTrackAdapter.sendControlUT("ICBU_Page_Reg", "Btn_Back");
	    finish();
	}

}
