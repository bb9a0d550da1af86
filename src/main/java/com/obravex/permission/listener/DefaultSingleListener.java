/*
 * Narrows the two result lists to one PermissonResult for listeners that ask about a single
 * permission. Subclasses implement the one-argument onPermissionChecked, and dialog and rationale
 * handling match DefaultListener.
 */
package com.obravex.permission.listener;

import android.support.v4.app.DialogFragment;

import com.obravex.permission.PermissonResult;
import com.obravex.permission.util.CheckControl;
import com.obravex.permission.util.CheckParentView;
import com.obravex.permission.util.PermissionDialogHelper;

import java.util.List;

/**
 * 单个权限的默认监听器,只回调第一个检查结果
 */
public abstract class DefaultSingleListener extends DefaultListener {
    @Override
    public final void onPermissionChecked(List<PermissonResult> grantedPermissions, List<PermissonResult> rejectedPermissions) {
        // A granted result wins over a rejected one: granted [] with rejected [A, B] delivers A,
        // granted [C] delivers C, and two empty lists deliver nothing.
        if (!grantedPermissions.isEmpty() || !rejectedPermissions.isEmpty()) {
            if (grantedPermissions.isEmpty()) {
                onPermissionChecked(rejectedPermissions.get(0));
            } else {
                onPermissionChecked(grantedPermissions.get(0));
            }
        }
    }

    @Override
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

    public abstract void onPermissionChecked(PermissonResult result);

}
