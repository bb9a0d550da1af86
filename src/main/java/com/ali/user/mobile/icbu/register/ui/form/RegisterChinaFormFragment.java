/*
 * Adds a mainland phone number field to the shared registration form, with a fixed "+86" prefix
 * drawn beside the input. At submit the raw text must be exactly 11 characters, and that captured
 * value is what buildRegisterParam sends as mobileNum, so validation has to run before the
 * parameter is built. The text watcher clears the phone error once the field reaches 11 characters
 * and passes edits from other fields to the base class.
 */
package com.ali.user.mobile.icbu.register.ui.form;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ali.user.mobile.icbu.ui.R;
import com.ali.user.mobile.icbu.ui.widget.TextDrawable;
import com.ali.user.mobile.register.model.OceanRegisterParam;
import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;

public class RegisterChinaFormFragment extends BaseRegisterFormFragment implements TextWatcher,View.OnClickListener {
    protected EditText mPhoneNumberET;
    protected TextInputLayout mPhoneNumberTIL;
    protected String mPhoneNumber;
    

    /**
     * Arguments are set only for a non-null country; with null the fragment has no arguments at
     * all.
     */
    static public RegisterChinaFormFragment newInstance(RegisterCountryModel countryData) {
    	RegisterChinaFormFragment fragment = new RegisterChinaFormFragment();
        Bundle bundle = null;
        if (countryData != null) {
            bundle = new Bundle();
            bundle.putParcelable("PARAM_COUNTRY_DATA", countryData);
            fragment.setArguments(bundle);
        }
        return fragment;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected int getLayoutContent() {
        return R.layout.aliuser_fragment_register_china_form;
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
        mPhoneNumberET = (EditText) view.findViewById(R.id.aliuser_register_phone_number_et);
        mPhoneNumberET.addTextChangedListener(this);
        Paint paint_phone = mPhoneNumberET.getPaint();
        // The prefix is a left compound drawable sized to the measured width of "+86" in the
        // field's own paint. Because it is not part of the text, neither getPhoneNum nor
        // validation ever sees it.
        mPhoneNumberET.setCompoundDrawablesWithIntrinsicBounds(TextDrawable.builder().beginConfig()
        		.textColor(ContextCompat.getColor(getContext(), R.color.aliuser_color_333))
                .fontSize((int) getResources().getDimension(R.dimen.aliuser_textsize_small))
                .width((int) paint_phone.measureText("+86"))
                .height((int) getResources().getDimension(R.dimen.aliuser_textsize_small))
                .endConfig()
                .buildRect("+86", -1), null, null, null);

        mPhoneNumberTIL = (TextInputLayout) view.findViewById(R.id.aliuser_register_phone_number);
	}

    @Override
    protected String getPhoneNum() {
        // Trimmed here, while submitFormatValidation stores the untrimmed text.
        return mPhoneNumberET.getText().toString().trim();
    }

    
	@Override
	public boolean submitFormatValidation() {
        boolean isLegal = true;
        // Only emptiness and raw length are checked, so surrounding spaces count toward the 11 and
        // the content is not checked for digits.
        mPhoneNumber = mPhoneNumberET.getText().toString();
        if (TextUtils.isEmpty(mPhoneNumber)) {
        	mPhoneNumberTIL.setError(getString(R.string.aliuser_signup_error_mobile_phone_number_invalidate));
            isLegal = false;
        }else if(mPhoneNumber.length() != 11){//只能输入11位手机号码
            mPhoneNumberTIL.setError(getString(R.string.aliuser_signup_error_mobile_phone_number_invalidate));
        	isLegal = false;
        }
        
		// The base check is on the left of &&, so it always runs and shows its own errors even
		// when the phone number has failed.
		return super.submitFormatValidation() && isLegal;
	}
	
	@Override
	public OceanRegisterParam buildRegisterParam() {
		OceanRegisterParam mRegisterParam = super.buildRegisterParam();
		// Uses the value captured by the last submitFormatValidation call, which is null if
		// validation has never run.
		mRegisterParam.mobileNum = mPhoneNumber;
		
		return mRegisterParam;
	}	
	


	@Override
	public void onTextChanged(CharSequence s,int start, int before, int count) {
        // The source field is identified by comparing the hash of the phone field's current text
        // with s. A match clears an enabled error only when the length is exactly 11, so 10 or 12
        // characters keep it.
        if(mPhoneNumberET != null && mPhoneNumberET.getText().hashCode() == s.hashCode()){
        	if(mPhoneNumberTIL.isErrorEnabled() && s.length() == 11){
        		mPhoneNumberTIL.setErrorEnabled(false);
        		mPhoneNumberTIL.setError("");
        	}
        }else{
        	super.onTextChanged(s, start, before, count);
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
