// Stand-in for the login SDK, which no registry serves: the base of the login UI's pages: it inflates the page's
// layout (getLayoutContent), calls initViews with it, and offers the host screen's dialogs, toasts
// and snack bars.
package com.ali.user.mobile.icbu.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragmentMaterial extends Fragment {

    protected IcbuBaseActivity mAttachedActivity;
    protected ActivityHelper mActivityHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IcbuBaseActivity) {
            mAttachedActivity = (IcbuBaseActivity) context;
            mActivityHelper = mAttachedActivity.getActivityHelper();
        }
        if (mActivityHelper == null && context instanceof Activity) {
            mActivityHelper = new ActivityHelper((Activity) context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutContent();
        if (layout == 0) {
            return null;
        }
        View view = inflater.inflate(layout, container, false);
        initViews(view);
        return view;
    }

    protected int getLayoutContent() {
        return 0;
    }

    protected void initViews(View view) {
    }

    protected ActionBar getSupportActionBar() {
        Activity activity = getActivity();
        return activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
    }

    protected boolean isActivityAvaiable() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing() && isAdded();
    }

    public void toast(String message, int duration) {
        if (mActivityHelper != null) {
            mActivityHelper.toast(message, duration);
        }
    }

    public void snackBar(String message, int duration) {
        if (mActivityHelper != null) {
            mActivityHelper.snackBar(getView(), message, duration);
        }
    }

    public void alert(String title, String message, String positiveText, DialogInterface.OnClickListener positiveListener,
                      String negativeText, DialogInterface.OnClickListener negativeListener) {
        if (mActivityHelper != null) {
            mActivityHelper.alert(title, message, positiveText, positiveListener, negativeText, negativeListener);
        }
    }

    public void dismissAlertDialog() {
        if (mActivityHelper != null) {
            mActivityHelper.dismissAlertDialog();
        }
    }

    public void showProgress(String message) {
        if (mActivityHelper != null) {
            mActivityHelper.showProgress(message);
        }
    }

    public void dismissProgress() {
        if (mActivityHelper != null) {
            mActivityHelper.dismissProgress();
        }
    }
}
