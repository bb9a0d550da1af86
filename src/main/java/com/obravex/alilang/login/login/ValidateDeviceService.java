/*
 * Runs device validation on the IntentService worker thread, but only while the Session is valid.
 * No callback is passed, so the only visible outcome is a possible logout.
 */
package com.obravex.alilang.login.login;

import android.app.IntentService;
import android.content.Intent;

import com.obravex.alilang.login.common.LoginContext;
import com.obravex.alilang.login.session.Session;

public class ValidateDeviceService extends IntentService {

    private final ValidateDeviceUseCase mUseCase = new ValidateDeviceUseCase();

    public ValidateDeviceService() {
        super("validateDevice");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Session session = LoginContext.getInstance().getSession();
        if (session.isValid()) {
            mUseCase.validateDevice(getApplicationContext(), null);
        }
    }

}
