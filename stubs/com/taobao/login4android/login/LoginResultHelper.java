// Stand-in for the login SDK, which no registry serves: keeps what a successful login answered: the session the
// server opened and the account in the login history.
package com.taobao.login4android.login;

import android.text.TextUtils;

import com.ali.user.mobile.base.helper.LoginDataHelper;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.login.model.AliUserResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.alibaba.fastjson.JSON;
import com.taobao.login4android.session.SessionManager;

public class LoginResultHelper {

    /**
     * Returns the session data that was saved, or null when the answer carried none.
     */
    public static AliUserResponseData saveLoginData(LoginReturnData loginReturnData, SessionManager sessionManager) {
        if (loginReturnData == null || TextUtils.isEmpty(loginReturnData.data) || sessionManager == null) {
            return null;
        }
        AliUserResponseData data = JSON.parseObject(loginReturnData.data, AliUserResponseData.class);
        if (data == null) {
            return null;
        }
        sessionManager.setSessionInfo(data.sid, data.userId, data.nick, data.email, data.headPicLink,
                data.autoLoginToken, data.ssoToken, data.havanaSsoToken,
                LoginDataHelper.adjustSessionExpireTime(data.expires, data.loginTime));

        if (!TextUtils.isEmpty(data.email)) {
            HistoryAccount historyAccount = new HistoryAccount();
            historyAccount.userInputName = data.email;
            historyAccount.email = data.email;
            historyAccount.userId = data.userId;
            historyAccount.tokenKey = data.autoLoginToken;
            SecurityGuardManagerWraper.saveHistoryAccount(historyAccount);
        }
        return data;
    }
}
