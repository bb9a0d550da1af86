package android.alibaba.member.signin.sns.helper;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Google、Facebook 登录助手的基类：从页面发起平台登录，结果交给设置的 SNSSignInListener。
 * 宿主须把 onActivityResult 转给助手，平台登录页的结果由此返回。
 */
public abstract class SNSSignInAbstractHelper {

    protected SNSSignInListener snsSignInListener;

    public void setSNSSignInListener(SNSSignInListener listener) {
        snsSignInListener = listener;
    }

    public abstract void signIn(AppCompatActivity appCompatActivity);

    public abstract void signOut(AppCompatActivity appCompatActivity);

    public abstract void signIn(Fragment fragment);

    public abstract void signOut(Fragment fragment);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
