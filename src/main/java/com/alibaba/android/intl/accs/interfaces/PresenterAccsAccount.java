package com.alibaba.android.intl.accs.interfaces;

/**
 * The account whose user is bound to the ACCS channel.
 */
public interface PresenterAccsAccount {
    /**
     * @return the signed-in user's id, or null when nobody is signed in
     */
    String getAccountId();
}
