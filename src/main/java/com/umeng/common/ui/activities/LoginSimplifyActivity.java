package com.umeng.common.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.core.utils.ToastMsg;

/**
 * 简化登录页: 输入昵称, 以自有账号登录社区. 结果交给LoginSimplify设置的mLoginListener, 登录成功后关闭.
 */
public class LoginSimplifyActivity extends BaseUmengActivity {

    /** 登录结果的回调, 由LoginSimplify在打开本页前设置 */
    public static LoginListener mLoginListener;

    private EditText mNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResFinder.getLayout("umeng_comm_login_simplify"));
        mNameEdit = (EditText) findViewById(ResFinder.getId("umeng_comm_login_name"));
        findViewById(ResFinder.getId("umeng_comm_login_btn")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != ResFinder.getId("umeng_comm_login_btn")) {
            return;
        }
        String name = mNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastMsg.showShortMsgByResName("umeng_comm_user_name_tips");
            return;
        }
        CommUser user = new CommUser(name);
        user.name = name;
        user.source = Source.SELF_ACCOUNT;
        CommunityFactory.getCommSDK(this).loginToUmengServerBySelfAccount(this, user, new LoginListener() {
            @Override
            public void onStart() {
                if (mLoginListener != null) {
                    mLoginListener.onStart();
                }
            }

            @Override
            public void onComplete(int stCode, CommUser commUser) {
                LoginListener listener = mLoginListener;
                // 失败时留在本页, 可以换一个昵称再试
                if (stCode == 0) {
                    mLoginListener = null;
                    finish();
                }
                if (listener != null) {
                    listener.onComplete(stCode, commUser);
                }
            }
        });
    }
}
