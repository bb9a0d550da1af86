package com.ali.user.mobile.icbu.register.ui.form;

import android.os.Bundle;

import com.ali.user.mobile.rpc.register.model.RegisterCountryModel;

/**
 * Register form for countries other than China: the common fields only; a phone number, when the
 * server asks for one, is checked on the SMS page.
 */
public class RegisterForeignFormFragment extends BaseRegisterFormFragment {

    public static RegisterForeignFormFragment newInstance(RegisterCountryModel countryData) {
        RegisterForeignFormFragment fragment = new RegisterForeignFormFragment();
        if (countryData != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("PARAM_COUNTRY_DATA", countryData);
            fragment.setArguments(bundle);
        }
        return fragment;
    }
}
