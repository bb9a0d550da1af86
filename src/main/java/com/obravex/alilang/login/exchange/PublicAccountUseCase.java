/*
 * Turns network results into UseCase callbacks for listing and exchanging public accounts. Listing
 * drops entries with an empty account name. Exchanging stores the returned token pair in the
 * shared Session with setTokenInfo. Any exchange failure clears the session before the error is
 * reported.
 */
package com.obravex.alilang.login.exchange;

import android.content.Context;
import android.text.TextUtils;

import com.obravex.alilang.login.R;
import com.obravex.alilang.login.common.LoginContext;
import com.obravex.alilang.login.login.AccessTokenData;
import com.obravex.alilang.login.mvp.interactor.UseCase;
import com.obravex.alilang.login.network.NetworkClient;
import com.obravex.alilang.login.session.Session;
import com.obravex.alilang.login.session.TokenInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("Convert2Diamond")
class PublicAccountUseCase extends UseCase {

    /**
     * This code is reported when the exchange reply lacks either token.
     */
    final int ERROR_FAILED_TO_GET_ACCESS_TOKEN = -2305;

    private final PublicAccountInteracotr mInteracotr = new PublicAccountInteracotr();
    private final Session mSession = LoginContext.getInstance().getSession();
    private final Context mContext = LoginContext.getInstance().getContext();

    void getPublicAccountList(final UseCase.Callback<List<PublicAccount>, Void> callback) {
        mInteracotr.getPublicAccountList(new NetworkClient.Callback<PublicAccountData>() {
            @Override
            public void onResult(PublicAccountData result) {
                List<PublicAccount> mAccountList = new ArrayList<PublicAccount>();
                // result.userAccounts.users must not be null. Entries with empty names are
                // skipped, so three users where one has "" give a list of two.
                for(PublicAccount account : result.userAccounts.users) {
                    if (!TextUtils.isEmpty(account.account)) {
                        mAccountList.add(account);
                    }
                }
                callOnFinished(callback, mAccountList);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                callOnError(callback, errCode, errMsg);
            }
        });
    }

    void exchangePublicAccount(String publicAccount, final UseCase.Callback<Void, Void> callback) {
        mInteracotr.exchangePublicAccount(publicAccount, new NetworkClient.Callback<AccessTokenData>() {
            @Override
            public void onResult(AccessTokenData result) {
                if (TextUtils.isEmpty(result.accessToken) || TextUtils.isEmpty(result.refreshToken)) {
                    // This calls this callback's own onError, so the session is also cleared and
                    // the error goes out as -2305 with the format-error message.
                    onError(ERROR_FAILED_TO_GET_ACCESS_TOKEN,
                            mContext.getString(R.string.alilang_service_response_format_error));
                    return;
                }
                TokenInfo tokenInfo = new TokenInfo();
                tokenInfo.accessToken = result.accessToken;
                tokenInfo.refreshToken = result.refreshToken;
                // Uses setTokenInfo, whereas the token refresh uses saveTokenInfo.
                mSession.setTokenInfo(tokenInfo);
                callOnFinished(callback, null);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // exchange account failed. clear.
                mSession.clear();
                callOnError(callback, errCode, errMsg);
            }
        });
    }
}
