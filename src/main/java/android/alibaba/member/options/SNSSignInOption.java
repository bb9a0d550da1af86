package android.alibaba.member.options;

/**
 * 登录页的 SNS(Google、Facebook)登录设置：是否打开，以及 Google 登录所用的服务端 client id。
 */
public class SNSSignInOption {

    private boolean mIsSNSSignInEnabled;

    private String mServerClientID;

    public SNSSignInOption(boolean isSNSSignInEnabled, String serverClientID) {
        mIsSNSSignInEnabled = isSNSSignInEnabled;
        mServerClientID = serverClientID;
    }

    public boolean ismIsSNSSignInEnabled() {
        return mIsSNSSignInEnabled;
    }

    public String getServerClientID() {
        return mServerClientID;
    }
}
