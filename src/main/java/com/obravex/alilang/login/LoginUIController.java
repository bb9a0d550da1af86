package com.obravex.alilang.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Abstract only so that it must be subclassed; every hook is a no-op. Override just the hooks you
 * need: each receives views from the login page, and any hook left alone keeps the default look.
 * The password checkbox switches between plain and masked text.
 */
public abstract class LoginUIController {
    /**
     * 加载Logo相关view,默认不做处理
     * @param iv_logo logo的ImageView
     */
    public void loadLogoView(ImageView iv_logo){
    }
    /**
     * 加载登录输入区域,默认不做处理
     * @param ll_loginArea 登录输入区域容器
     * @param et_username 用户名输入框
     * @param et_password 密码输入框
     * @param iv_checkbox 密码框密码是否明文展示的开关
     */
    public void loadLoginInputArea(View ll_loginArea,EditText et_username,EditText et_password,CheckBox iv_checkbox){

    }

    /**
     * @param btn_login 登录按钮
     */
    public void loadLoginButton(Button btn_login){
    }

    /**
     * @param et_verificationCode 验证码输入框
     * @param btn_sms_code 获取验证码的button
     */
    public void loadVerificationCodeArea(EditText et_verificationCode, Button btn_sms_code){

    }

    /**
     * @param et_identify 身份验证的输入框
     */
    public void loadIdentifyInput(EditText et_identify){

    }

    /**
     * @param btn_next 二步验证时的下一步按钮
     */
    public void loadSecondAuthButton(Button btn_next){
    }

    /**
     * @param btn_forget 忘记密码入口
     */
    public void loadForgotPasswordText(TextView btn_forget){
    }

    /**
     * @param fl_footer 登录页底部容器
     */
    public void loadFooterView(FrameLayout fl_footer){
    }

    /**
     * @param ll_oneStepLoginView 一键登录的容器
     */
    public void loadOneStepLoginView(ViewGroup ll_oneStepLoginView){
    }
}
