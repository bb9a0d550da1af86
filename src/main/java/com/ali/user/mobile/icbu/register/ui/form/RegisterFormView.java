package com.ali.user.mobile.icbu.register.ui.form;

import com.ali.user.mobile.register.model.OceanRegisterParam;
import com.ali.user.mobile.rpc.register.model.OceanRegisterResult;

/**
 * The register form as RegisterFormPresenter reports to it.
 */
public interface RegisterFormView {

    boolean isActive();

    /**
     * Shows the slide check again.
     */
    void initVerify();

    void onRegisterSuccess(String continueLoginToken);

    void onRegisterCNSMS(OceanRegisterResult oceanRegisterResult);

    void onRegisterForeignSMS(OceanRegisterParam registerParam, OceanRegisterResult oceanRegisterResult);

    void onRegisterFail(int errorCode, String msg);
}
