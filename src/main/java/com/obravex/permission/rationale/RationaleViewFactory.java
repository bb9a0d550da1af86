package com.obravex.permission.rationale;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 权限解释弹窗工厂
 */
public interface RationaleViewFactory {

    RationaleView newRationView(Context context);

    /**
     * 权限解释弹窗
     */
    interface RationaleView {
        RationaleView setBodyMessage(String message);

        RationaleView setListener(View.OnClickListener confirmListener, View.OnClickListener cancelListener);

        void showView(FragmentActivity activity);
    }
}
