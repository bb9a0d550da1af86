/*
 * Starts and completes one-step login. startOneStepLogin asks the server for a one-step session,
 * rejects it when the event or session id is missing, keeps it in the OneStepSessionManager
 * singleton and calls OneStepUtils.launchAlilang. verifyOneStepLogin later reads the stored ids
 * back and hands them to LoginUseCase, whose success path clears the manager, so a verify call
 * depends on an earlier start having stored a session.
 */
package com.obravex.alilang.login.login;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obravex.alilang.login.OneStepLoginCallBack;
import com.obravex.alilang.login.R;
import com.obravex.alilang.login.login.onestep.OneStepSessionData;
import com.obravex.alilang.login.login.onestep.OneStepSessionManager;
import com.obravex.alilang.login.login.onestep.OneStepUtils;
import com.obravex.alilang.login.mvp.interactor.UseCase;

public class OneStepInteractor {

    public void startOneStepLogin(@Nullable LoginUseCase loginUseCase,
                                  final Context context, final OneStepLoginCallBack callBack) {

        // A null loginUseCase is replaced by a new LoginUseCase, which reads its dependencies from
        // LoginContext.
        if (loginUseCase == null) {
            loginUseCase = new LoginUseCase();
        }

        loginUseCase.quireOneStepLoginSession(new UseCase.Callback<OneStepSessionData, Void>() {
            @Override
            public void onFinished(OneStepSessionData sessionData) {
                // Null data or an empty eventId or sessionId fails with
                // ERROR_ONE_STEP_SESSION_EMPTY, and nothing is stored. callBack is optional, so
                // every report is null-checked.
                if (sessionData == null || TextUtils.isEmpty(sessionData.eventId)
                        || TextUtils.isEmpty(sessionData.sessionId)) {
                    if (callBack != null) {
                        callBack.onFailed(LoginUseCase.ERROR_ONE_STEP_SESSION_EMPTY,
                                context.getString(R.string.alilang_login_onestep_session_empty));
                    }
                    return;
                }

                // The session is stored before the launch, so it stays in the manager even when
                // launching fails.
                OneStepSessionManager.getInstance().setSession(sessionData);
                boolean launchSuccess = OneStepUtils.launchAlilang(context, sessionData);
                if (!launchSuccess) {
                    if (callBack != null) {
                        callBack.onFailed(LoginUseCase.ERROR_LAUNCH_ALILANG_FAILED,
                                context.getString(R.string.alilang_login_launch_alilang_failed));
                    }
                } else {
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                }
            }

            @Override
            public void onNext(Void aVoid) {
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callBack != null) {
                    callBack.onFailed(errCode, errMsg);
                }
            }

        });
    }

    void verifyOneStepLogin(LoginUseCase loginUseCase, UseCase.Callback<Boolean, Void> callback) {
        OneStepSessionManager manager = OneStepSessionManager.getInstance();
        loginUseCase.verifyOneStepLogin(manager.getSessionId(), manager.getEventId(), callback);
    }
}
