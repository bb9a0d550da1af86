package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

/**
 * 注册时服务端的一条校验结果，msg 为展示给用户的提示。
 */
public class RegisterCaptchaValidateResult implements Serializable {

    public String msg;
}
