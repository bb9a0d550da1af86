package com.ali.crm.uikit.expandtabview;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Drop-down window of ExpandTabView. From Android 7.0 on a drop-down whose height reaches the
 * screen bottom is laid over its anchor, so the height is cut to the room below the anchor.
 */
public class CrmPopupWindow extends PopupWindow {

    public CrmPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            if (height > 0) {
                setHeight(height);
            }
        }
        super.showAsDropDown(anchor);
    }
}
