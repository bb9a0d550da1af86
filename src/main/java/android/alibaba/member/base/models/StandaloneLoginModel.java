package android.alibaba.member.base.models;

import android.content.Context;

import java.io.Serializable;

/**
 * Model used by standalone login
 *
 */

public class StandaloneLoginModel implements Serializable {

    /**
     * Fixed so serialized instances stay readable across builds; changing it breaks reading
     * previously stored models.
     */
    private static final long serialVersionUID = -6646689817004047824L;

    // if the button is shown
    public boolean isShowForgotPasswordEntry = true;
    /**
     * Every entry flag defaults to true, so an unmodified model shows all entries.
     */
    public boolean isShowRegisterEntry = true;
    public boolean isSupportSnsLogin = true;


    /**
     * All text fields default to null.
     */
    public String loginPageTitle = null; // if custom
    public String loginAccountInputHint = null; // hint of the input which is used to input email/id or mobile account
    public String loginPasswordInputHint = null; // hint of the input which is used to input password
    public String loginButtonText = null; // text for the login button


    /**
     *  define what the app need to forward to.
     *  Will be called in the implicit task, some activities in this task flow needs to be removed to show another one
     *  @return true means forward is performed, no need to perform default action
     *  	default is false (perform default action)
     */
    public boolean forwardAfterLoginSuccess(Context context) {
        // do nothing
        return false;
    }

}
