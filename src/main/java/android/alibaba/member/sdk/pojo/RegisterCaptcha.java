/*
 * Serializable result of a registration captcha check: a validity flag and a list of per-item
 * validate results, read and written through getters and setters.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class RegisterCaptcha implements Serializable {

    boolean isValid;

    ArrayList<RegisterCaptchaValidateResult> mValidateResult;

    public boolean isValid() {
        return isValid;
    }

    public void setIsValid(boolean valid) {
        isValid = valid;
    }

    public ArrayList<RegisterCaptchaValidateResult> getValidateResult() {
        return mValidateResult;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setValidateResult(ArrayList<RegisterCaptchaValidateResult> list) {
        mValidateResult = list;
    }
}
