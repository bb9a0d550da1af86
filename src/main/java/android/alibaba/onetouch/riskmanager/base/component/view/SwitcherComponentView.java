/*
 * Shows a labelled switch that, when on, reveals a container of child views added through
 * addChildView, and stores the switch state in a SwitcherCheckComponentModel as "true" or "false".
 * bindData loads the state without firing the change listener and records it as the baseline that
 * isChanged compares against. getData writes the current state back into the same model.
 */
package android.alibaba.onetouch.riskmanager.base.component.view;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.SwitcherCheckComponentModel;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.intl.android.material.custom.SwitchItem;

public class SwitcherComponentView extends LinearLayout implements ComponentView {
    private String mOriginValue;
    private LinearLayout mLinearLayout;
    private SwitchItem mSwitchItem;
    private SwitcherCheckComponentModel mCheckComponentModel;
    private TaskMonitorContext mTaskMonitorContext;

    /**
     * Keeps the child container's visibility in step with the switch and tells the task context
     * about a user edit. bindData detaches it while setting state, so loading data raises no such
     * notice.
     */
    private SwitchItem.OnCheckedChangeListener mCheckedChangeListener = new SwitchItem.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(SwitchItem exchangeSwitch, boolean isChecked) {
            mLinearLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if (mTaskMonitorContext != null) {
                mTaskMonitorContext.onComponentViewChanged(SwitcherComponentView.this);
            }
        }
    };

    public SwitcherComponentView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_component_switcher, this, true);
        mSwitchItem = (SwitchItem) findViewById(R.id.id_switch_item_view_switcher);
        mLinearLayout = (LinearLayout) findViewById(R.id.id_container_item_view_switcher);
    }

    @Override
    public SwitcherComponentView setTaskMonitorContext(TaskMonitorContext taskMonitorContext) {
        mTaskMonitorContext = taskMonitorContext;
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public SwitcherComponentView bindData(ComponentModel componentData) {
        if (null == componentData) {
            return this;
        }

        // The listener is detached so the setChecked calls below do not report a change. Because
        // of that, visibility is set by hand below before the listener is reattached.
        mSwitchItem.setOnCheckedChangeListener(null);
        mCheckComponentModel = (SwitcherCheckComponentModel) componentData;

        mSwitchItem.setText(mCheckComponentModel.getTitle());

        // With no stored value the switch starts on. Otherwise Boolean.valueOf gives true only for
        // "true" in any letter case, so "yes" or "1" bind as off.
        if (TextUtils.isEmpty(mCheckComponentModel.getValue())) {
            mSwitchItem.setChecked(true);
        } else {
            mSwitchItem.setChecked(Boolean.valueOf(mCheckComponentModel.getValue()));
        }

        mLinearLayout.setVisibility(mSwitchItem.isChecked() ? View.VISIBLE : View.GONE);
        mSwitchItem.setOnCheckedChangeListener(mCheckedChangeListener);

        // The baseline is taken after binding. For example, an empty value binds as "true", so
        // isChanged stays false until the user turns the switch off.
        mOriginValue = String.valueOf(mSwitchItem.isChecked());

        if (mTaskMonitorContext != null) {
            if (mTaskMonitorContext.isComponentViewNeedLocked(this)) {
                lock();
            }
        }

        return this;
    }

    /**
     * Needs a prior bindData with a non-null model. It overwrites that bound model's value in
     * place rather than building a new one.
     */
    @Override
    public SwitcherCheckComponentModel getData() {
        mCheckComponentModel.setValue(String.valueOf(mSwitchItem.isChecked()));
        return mCheckComponentModel;
    }

    @Override
    public void postUpdate() {

    }

    public void addChildView(View view) {
        mLinearLayout.addView(view);
    }

    /**
     * Reports completed only while the switch is off. The argument is not read.
     */
    @Override
    public boolean isCompleted(boolean isNonCompleted) {
        return !mSwitchItem.isChecked();
    }

    @Override
    public boolean isChanged() {
        if (TextUtils.equals(mOriginValue, String.valueOf(mSwitchItem.isChecked()))) {
            return false;
        }
        return true;
    }

    @Override
    public void lock() {
        mSwitchItem.setEnabled(false);
    }
}
