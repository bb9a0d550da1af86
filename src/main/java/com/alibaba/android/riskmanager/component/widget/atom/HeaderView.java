/*
 * Group header widget: it shows a title and, for a GroupDesc whose action type is DIALOG and that
 * carries dialog data, a tips line. Tapping the tips line opens a confirm dialog with that
 * dialog's title and content. Binding, the data-change notice and read-only handling go through a
 * DataBinderWrapper. The validation methods are fixed, so a header always passes and is never in
 * validation mode. Each constructor creates the wrapper and then inflates the layout once.
 */
package com.alibaba.android.riskmanager.component.widget.atom;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.desc.GroupDesc;
import com.alibaba.android.riskmanager.component.widget.DataBinderWrapper;
import com.alibaba.android.riskmanager.component.widget.WidgetDataBinder;

public class HeaderView extends LinearLayout implements View.OnClickListener, WidgetDataBinder{

    private TextView mNameTv, mTipsTv;
    /**
     * Guards init so the layout is inflated only once per instance.
     */
    boolean mInited = false;

    private DataBinderWrapper mDataBinderWrapper;

    private String mDialogTitle, mDialogContent;
    private DialogConfirm mDialogCustomView;

    public HeaderView(Context context) {
        super(context);
        mDataBinderWrapper = new DataBinderWrapper();
        init();
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDataBinderWrapper = new DataBinderWrapper();
        init();
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDataBinderWrapper = new DataBinderWrapper();
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mDataBinderWrapper = new DataBinderWrapper();
        init();
    }

    private void init() {
        if (mInited) {
            return;
        }
        mInited = true;
        LayoutInflater.from(getContext()).inflate(R.layout.view_component_header, this, true);

        mNameTv = (TextView) findViewById(R.id.header_text_view);
        mTipsTv = (TextView) findViewById(R.id.header_tips_text_view);
        // The header itself handles this click, and onClick filters by this id.
        mTipsTv.setOnClickListener(this);
    }

    @Override
    public void bindData(ComponentDesc data) {
        mDataBinderWrapper.bindData(data);

        // The title is set for any desc type, not only for groups.
        mNameTv.setText(data.getTitle());
        if (data instanceof GroupDesc && data != null) {
            GroupDesc groupDesc = (GroupDesc) data;
            mNameTv.setText(groupDesc.getTitle());
            // Example: actionType "DIALOG" with a dialog shows its desc as the tips text and keeps
            // its title and content for onClick. Any other actionType, or no dialog, hides the
            // tips line. A non-group desc leaves the tips line as it was.
            if (groupDesc.getActionType() != null && groupDesc.getActionType().equals("DIALOG") && groupDesc.getDialog() != null) {
                mTipsTv.setVisibility(View.VISIBLE);
                mTipsTv.setText(groupDesc.getDialog().getDesc());
                mDialogTitle = groupDesc.getDialog().getTitle();
                mDialogContent = groupDesc.getDialog().getContent();
            }else {
                mTipsTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ComponentDesc getCurrentBindData() {
        return mDataBinderWrapper.getCurrentBindData();
    }

    public boolean doVerification() {
        return true;
    }

    public void showWidgetWarningTips(boolean isShowWarningTips) {//需要展示验证的模式
    }

    public void setDataValidationMode(boolean isValidationMod) {//每个组建是否是验证模式
    }

    public boolean isDataValidationMode() {
        return false;
    }

    @Override
    public void notifyDataChange(Context context) {
        mDataBinderWrapper.notifyDataChange(context);
    }

    @Override
    public void changeReadOnlyMode(boolean readOnly) {
        mDataBinderWrapper.changeReadOnlyMode(readOnly);
        // Applies the resolved state to this header and its direct children. True disables them,
        // while false restores the desc's own read-only value.
        mDataBinderWrapper.handleReadOnlyMode(this, readOnly);
    }

    @Override
    public void onClick(View viewGroup) {
        if (viewGroup.getId() == R.id.header_tips_text_view) {
            // A new dialog is built on each tap, filled from the title and content saved by the
            // last DIALOG bind.
            mDialogCustomView = new DialogConfirm(getContext());

            View dialogCustomView = LayoutInflater.from(getContext()).inflate(R.layout.view_group_tips_dialog, null);

            TextView dialogTitle = (TextView) dialogCustomView.findViewById(R.id.tips_title_text_view);
            dialogTitle.setText(mDialogTitle);

            TextView dialogContent = (TextView) dialogCustomView.findViewById(R.id.tips_content_text_view);
            dialogContent.setText(mDialogContent);

            mDialogCustomView.setCustomContent(dialogCustomView);
            mDialogCustomView.setConfirmLabel(getContext().getString(R.string.action_ok));
            mDialogCustomView.show();
        }
    }

}
