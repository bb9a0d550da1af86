/*
 * Serializable outcome of a registration join call: a success flag, the join result, an error
 * message, captcha validate results and a validity flag, each behind a getter and setter.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class RegisterJoinResult implements Serializable {
    /**
     * These fields are package-private, so code in the same package can bypass the setters.
     */
    boolean isJoinSuccess;

    JoinResult joinResult;

    String errorMsg;

    ArrayList<RegisterCaptchaValidateResult> mValidateResult;

    boolean isValid;

    public boolean isJoinSuccess() {
        return isJoinSuccess;
    }

    public void setIsJoinSuccess(boolean joinSuccess) {
        isJoinSuccess = joinSuccess;
    }

    public JoinResult getJoinResult() {
        return joinResult;
    }

    public void setJoinResult(JoinResult result) {
        joinResult = result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String msg) {
        errorMsg = msg;
    }

    public ArrayList<RegisterCaptchaValidateResult> getValidateResult() {
        return mValidateResult;
    }

    /**
     * Keeps the given list reference rather than a copy, and null is accepted.
     */
    public void setValidateResult(ArrayList<RegisterCaptchaValidateResult> list) {
        mValidateResult = list;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setIsValid(boolean valid) {
        isValid = valid;
    }
}
