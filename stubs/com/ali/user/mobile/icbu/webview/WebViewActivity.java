// Stand-in for the login SDK, which no registry serves: the web page of a login step (a check the server asks
// for, find password). The page ends the step by going to an address that carries "action": "quit"
// gives up the login (result 258 with action "quit"), "continueLogin" carries on with the login's
// token (result 259) and any other action tries the login again (result 258); the page's query
// string goes back as "aliusersdk_h5querystring". Back leaves the step (result 0).
package com.ali.user.mobile.icbu.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;

public class WebViewActivity extends Activity {

    static final String EXTRA_URL = "url";

    /**
     * The page's address carries what the step needs; the login's parameters stay with the
     * screen that waits for the result.
     */
    public static Intent getCallingIntent(Activity activity, String url, LoginParam loginParam, LoginReturnData loginReturnData) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return finishIfDone(url);
            }
        });
        setContentView(mWebView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mWebView.loadUrl(url);
    }

    /**
     * Ends the step when the address carries an action; returns whether it did.
     */
    boolean finishIfDone(String url) {
        Uri uri = Uri.parse(url);
        String action = uri.isHierarchical() ? uri.getQueryParameter("action") : null;
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        Intent data = new Intent();
        data.putExtra("action", action);
        data.putExtra("aliusersdk_h5querystring", uri.getEncodedQuery());
        setResult("continueLogin".equals(action) ? 259 : 258, data);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
