/*
 * Base activity for the login screens. It applies the LoginManager theme and resource hook, and
 * tints the status bar from a theme attribute whenever content is set. It toggles the soft
 * keyboard for views that use it as focus listener, and shows alert and loading dialogs as
 * fragments, reusing a single loading dialog instance.
 */
package com.obravex.alilang.login.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obravex.alilang.login.LoginManager;
import com.obravex.alilang.login.R;
import com.obravex.alilang.login.ResourceHook;
import com.obravex.alilang.login.utils.LogUtils;
import com.obravex.alilang.login.utils.StatusBarUtil;
import com.obravex.alilang.login.widget.AlertDialogFragment;
import com.obravex.alilang.login.widget.LoadingDialogFragment;

public class BaseActivity extends FragmentActivity implements View.OnFocusChangeListener {
    private static final String LOG_TAG = LogUtils.makeLogTag(BaseActivity.class);

    private LoadingDialogFragment mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set after super.onCreate but before any subclass setContentView, so layouts
        // inflate with it. A value of 0 or less keeps the manifest theme.
        int loginTheme = LoginManager.getInstance().getTheme();
        if (loginTheme > 0) {
            setTheme(loginTheme);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        TypedValue blue = new TypedValue();
        // References are followed when resolving, so blue.data holds the final color value rather
        // than a reference.
        getTheme().resolveAttribute(getStatusBarColor(), blue, true);
        StatusBarUtil.setColor(this, blue.data, 0);
    }

    /**
     * Returns a theme attribute id, not a color. Subclasses override it to tint the status bar
     * from another attribute.
     */
    protected int getStatusBarColor() {
        return R.attr.al_status_bar;
    }

    @Override
    public String toString() {
        return getLocalClassName().toString();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // Runs after super.attachBaseContext, so the hook sees this activity already attached.
        // With no hook set, nothing changes.
        ResourceHook resourceHook = LoginManager.getInstance().getResourceHook();
        if (resourceHook != null) {
            resourceHook.onActivityAttachBaseContext(this, newBase);
        }
    }

    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only views that register this activity as their focus listener get this keyboard
        // behaviour.
        if (!hasFocus) {
            hideKeyboard(v);
        } else {
            showKeyboard(v);
        }
    }

    protected void showAlertDialog(String errMsg, View.OnClickListener onClickListener) {
        AlertDialogFragment alertDialog = new AlertDialogFragment();
        alertDialog.setInfo(errMsg);
        // With a listener the dialog cannot be cancelled, so it closes only through that listener.
        // Without one it keeps the fragment's default. Each call adds a new fragment.
        if (onClickListener != null) {
            alertDialog.setCancelable(false);
            alertDialog.setOnClickListener(onClickListener);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(alertDialog, "Error_Alert_Dialog");
        // Allowing state loss lets the dialog be added after the state is saved, at the cost of it
        // not being restored.
        ft.commitAllowingStateLoss();
    }

    protected void showLoadingDialog() {
        // With no tip, setInfo receives null.
        showLoadingDialog(null);
    }

    /**
     * Reuses a single LoadingDialogFragment per activity and only updates its text. The fragment
     * is added again only when it is not already added.
     */
    protected void showLoadingDialog(String tip) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialogFragment();
        }

        mLoadingDialog.setInfo(tip);

        if (!mLoadingDialog.isAdded()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(mLoadingDialog, "Error_Alert_Dialog");
            ft.commitAllowingStateLoss();
            // Runs the add at once so isAdded is true before a quick second call, which would
            // otherwise add the same fragment again.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    protected void dismissLoadingDialog() {
        // Does nothing if the dialog was never created. The instance is kept for the next
        // showLoadingDialog.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }
    }
}
