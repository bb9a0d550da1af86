/*
 * An empty placeholder page that only supplies the work_msg_empty_view layout to its base
 * controller.
 */
package com.ali.crm.base.plugin.message.viewcontroller;

import android.content.Context;

import com.ali.crm.base.R;

public class EmptyViewController extends BaseViewController {

    @Override
    public int getlayoutResID() {
        return R.layout.work_msg_empty_view;
    }

    public EmptyViewController(Context mContext) {
        super(mContext);
    }

}
