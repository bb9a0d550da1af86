/*
 * Adapts ConfirmDialogFragment to the RationaleView interface. Confirm maps to the right
 * (positive) button and cancel to the left (negative) one, and each setter returns this so calls
 * chain as DefaultListener uses them.
 */
package com.obravex.permission.rationale;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 默认的权限解释弹窗
 */
public class DefaultRationaleView extends ConfirmDialogFragment implements RationaleViewFactory.RationaleView {

    public RationaleViewFactory.RationaleView setConfirmText(String text) {
        setRightBtnText(text);
        return this;
    }

    public RationaleViewFactory.RationaleView setCancelText(String text) {
        setLeftBtnText(text);
        return this;
    }

    @Override
    public RationaleViewFactory.RationaleView setBodyMessage(String message) {
        setMessage(message);
        return this;
    }

    @Override
    public RationaleViewFactory.RationaleView setListener(View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        setRightClickListener(confirmListener);
        setLeftClickListener(cancelListener);
        return this;
    }

    @Override
    public void showView(FragmentActivity activity) {
        // Nothing is shown for a null or finishing activity; otherwise the dialog is added under
        // the tag rationale_view.
        if (activity != null && !activity.isFinishing()) {
            show(activity.getSupportFragmentManager(), "rationale_view");
        }
    }
}
