/*
 * Callbacks the presenter uses to hand list and exchange outcomes to the screen, with one success
 * method and one error method for each request.
 */
package com.obravex.alilang.login.exchange;

import java.util.List;

interface PublicAccountView {

    void onGetAccountSuccess(List<PublicAccount> accounts);

    void onGetAccountError(int errCode, String errMsg);

    void onExchangeAccountSuccess();

    void onExChangeAccountError(int errCode, String errMsg);

}
