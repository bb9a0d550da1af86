/*
 * Builds a new DefaultRationaleView on each call, filling its title and both button labels from
 * the given context's string resources; the caller supplies the body message and listeners.
 */
package com.obravex.permission.rationale;

import android.content.Context;

import com.obravex.permission.R;

/**
 * 默认的权限解释弹窗工厂
 */
public class DefaultRationaleViewFactory implements RationaleViewFactory {
    @Override
    public RationaleView newRationView(Context context) {
        DefaultRationaleView rationaleView = new DefaultRationaleView();
        rationaleView.setTitle(context.getString(R.string.permission_title));
        rationaleView.setConfirmText(context.getString(R.string.permission_confirm));
        rationaleView.setCancelText(context.getString(R.string.permission_cancel));
        return rationaleView;
    }
}
