/*
 * Base PermissionListener that subclasses extend with onPermissionChecked and, optionally,
 * getRationaleMessage. When the check reports permissions that need a rationale, it shows a dialog
 * built by the factory registered in CheckControl on the current parent view's activity. The check
 * then resumes or stops through the RationaleCallBack. Custom dialog fragments are shown on that
 * same activity.
 */
package com.obravex.permission.listener;

import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;

import com.obravex.permission.PermissonResult;
import com.obravex.permission.RationaleCallBack;
import com.obravex.permission.util.CheckControl;
import com.obravex.permission.util.CheckParentView;
import com.obravex.permission.util.PermissionDialogHelper;

import java.util.List;

/**
 * 默认的监听器,处理自定义对话框的显示和权限解释弹窗
 */
public abstract class DefaultListener implements PermissionListener {
    /**
     * Returns false when there is no current parent view; otherwise returns what
     * PermissionDialogHelper.safeShowFragment reports for showing the fragment on that activity.
     */
    public boolean showCustomDialog(DialogFragment customDialog, String tag) {
        CheckParentView curParentView = CheckControl.get().getCurParentView();
        return curParentView != null && PermissionDialogHelper.safeShowFragment(curParentView.getActivityContext(), customDialog, tag);
    }

    /**
     * @return rationale message; when empty no rationale is shown and the check continues.
     */
    public String getRationaleMessage() {
        return null;
    }

    @Override
    public abstract void onPermissionChecked(List<PermissonResult> grantedPermissions, List<PermissonResult>
            rejectedPermissions);


    @Override
    public void onShouldShowRationale(String[] rationaleShownPermissions, final RationaleCallBack callBack) {
        String message = getRationaleMessage();
        // A null or empty message (the default) skips the rationale, and so does a missing or
        // finishing parent view below; in both cases the check continues as if confirmed.
        if (TextUtils.isEmpty(message)) {
            callBack.continueCheck();
            return;
        }

        CheckParentView curParentView = CheckControl.get().getCurParentView();

        if (curParentView == null || curParentView.isFinishing()) {
            callBack.continueCheck();
            return;
        }


        CheckControl.get().getRationaleViewFactory().newRationView(curParentView.getActivityContext())
                .setBodyMessage(message)
                .setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.continueCheck();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBack.interruptCheck();
                    }
                })
                .showView(curParentView.getActivityContext());

    }
}
