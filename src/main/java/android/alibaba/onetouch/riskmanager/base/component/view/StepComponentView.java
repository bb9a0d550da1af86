/*
 * Shows a step header that groups other component views, which are added through addChildView into
 * its container. The header text is the model's description or, when that is empty, a localized
 * label chosen by the step name PROCESS or POST. A hint line marked with a colored asterisk
 * appears only when the step has a non-empty check list and the model does not ask to hide it. The
 * step holds no input of its own, so it is always complete and never changed.
 */
package android.alibaba.onetouch.riskmanager.base.component.view;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.StepComponentModel;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StepComponentView extends LinearLayout implements ComponentView {

    /**
     * Step names are matched exactly, case included. Any other name with an empty description
     * leaves the title text untouched.
     */
    public static final String PROCESS = "PROCESS";
    public static final String POST = "POST";

    private TextView mNameText;
    private TextView mDescText;
    private LinearLayout mStepContainer;

    private StepComponentModel mStepComponentModel;
    private TaskMonitorContext mTaskMonitorContext;

    public StepComponentView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_component_step, this, true);
        mNameText = (TextView) findViewById(R.id.component_input_name);
        mDescText = (TextView) findViewById(R.id.component_input_desc);
        mStepContainer = (LinearLayout) findViewById(R.id.component_step_container);
    }

    @Override
    public StepComponentView setTaskMonitorContext(TaskMonitorContext taskMonitorContext) {
        mTaskMonitorContext = taskMonitorContext;
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public StepComponentView bindData(ComponentModel config) {
        if (null != config) {
            // The cast means only a StepComponentModel can be bound here.
            mStepComponentModel = (StepComponentModel) config;
            //set title
            if(TextUtils.isEmpty(mStepComponentModel.getDescription())){
                if (TextUtils.equals(PROCESS, mStepComponentModel.getName())) {
                    mNameText.setText(getContext().getString(R.string.otp_packTemp_step_process));
                } else if (TextUtils.equals(POST, mStepComponentModel.getName())) {
                    mNameText.setText(getContext().getString(R.string.otp_packTemp_step_post));
                }

            } else {
                mNameText.setText(mStepComponentModel.getDescription());
            }
            // A null or empty check list hides the hint line.
            if (null == mStepComponentModel.getCheckList() || mStepComponentModel.getCheckList().isEmpty()) {
                mDescText.setVisibility(GONE);
            } else {
                mDescText.setVisibility(VISIBLE);
                SpannableStringBuilder descStrBuibler = new SpannableStringBuilder();
                // On a fresh builder this start is 0, so the span covers only the "*" at index 0
                // to 1. EXCLUSIVE_EXCLUSIVE keeps the hint text appended after it out of the
                // color.
                int startIter = descStrBuibler.length();
                descStrBuibler.append("*");
                descStrBuibler.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_standard_F2_3)), startIter, descStrBuibler.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                descStrBuibler.append(getContext().getString(R.string.otp_packTemp_checkList_hint));
                mDescText.setText(descStrBuibler);
            }
            // Checked after the check-list branch, so this flag hides the hint even when a check
            // list exists.
            if (mStepComponentModel.isNonShowDesc()) {
                mDescText.setVisibility(GONE);
            }
            // lock does nothing for this view, so this only keeps the same binding steps as the
            // other components.
            if(mTaskMonitorContext != null && mTaskMonitorContext.isComponentViewNeedLocked(this)){
                lock();
            }
        }
        return this;
    }

    /**
     * Appends a child to the step container each time it is called, with no duplicate check. It
     * does not depend on bindData.
     */
    public void addChildView(View child) {
        mStepContainer.addView(child);
    }

    /**
     * Returns the bound model as given; this view writes nothing back into it.
     */
    @Override
    public StepComponentModel getData() {
        return mStepComponentModel;
    }

    @Override
    public void postUpdate() {

    }

    @Override
    public void lock() {

    }

    @Override
    public boolean isCompleted(boolean isForce) {
        return true;
    }

    @Override
    public boolean isChanged() {
        return false;
    }
}
