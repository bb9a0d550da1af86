/*
 * Shows a free-text remark box with a live "length/limit" counter. Unlike the required input, it
 * always reports itself complete. Binding copies the remark, hint and length limit from the model
 * while the watcher is detached, then reattaches it, so only user edits update the counter and
 * notify the task monitor context. isChanged compares the text with the remark captured at bind
 * time, and getData writes the trimmed text back into the bound model.
 */
package android.alibaba.onetouch.riskmanager.base.component.view;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.model.CheckComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.utils.ComponentUtils;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MultiInputComponentView extends RelativeLayout implements ComponentView {

    /**
     * Counter format; for example, 5 characters with a limit of 100 shows "5/100".
     */
    public static final String _LIMIT_TEXt = "%d/%d";
    private TaskMonitorContext mTaskMonitorContext;

    private EditText mEditText;
    private TextView mLimitText;

    private CheckComponentModel mCheckComponentModel;

    /**
     * Baseline for isChanged. It starts empty and is replaced only when a bound model has a
     * non-empty remark.
     */
    private String mOriginData = "";

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Uses the full untrimmed length, so spaces count toward the shown total.
            mLimitText.setText(String.format(_LIMIT_TEXt,s.length(),mCheckComponentModel.getWordLimit()));
            if (mTaskMonitorContext != null)
                mTaskMonitorContext.onComponentViewChanged(MultiInputComponentView.this);
        }
    };


    public MultiInputComponentView(Context context) {
        super(context);
        init();
    }

    public MultiInputComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_component_multi_input, this, true);
        mLimitText = (TextView) findViewById(R.id.view_input_ext_limit_text);
        mEditText = (EditText) findViewById(R.id.view_input_ext_edit);
    }

    @Override
    public MultiInputComponentView setTaskMonitorContext(TaskMonitorContext taskMonitorContext) {
        mTaskMonitorContext = taskMonitorContext;
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public MultiInputComponentView bindData(ComponentModel config) {
        if (null != config) {
        	// Detached so that setText below does not refresh the counter or notify the context
        	// during binding.
        	mEditText.removeTextChangedListener(mTextWatcher);
            // The cast means only a CheckComponentModel can be bound here.
            mCheckComponentModel = (CheckComponentModel) config;

            // The counter is set to 0 here and is next refreshed by the watcher on the first edit.
            mLimitText.setText(String.format(_LIMIT_TEXt, 0,mCheckComponentModel.getWordLimit()));

            if (!TextUtils.isEmpty(mCheckComponentModel.getRemark())) {
                mEditText.setText(mCheckComponentModel.getRemark());
                mOriginData = mCheckComponentModel.getRemark();
            }
            if (!TextUtils.isEmpty(mCheckComponentModel.getPlaceHolder())) {
                mEditText.setHint(mCheckComponentModel.getPlaceHolder());
            }
            // LengthFilter caps input at the word limit, counted in characters.
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCheckComponentModel.getWordLimit())});
            mEditText.addTextChangedListener(mTextWatcher);

            // Locking runs after binding, leaving the bound remark visible but not editable.
            if(mTaskMonitorContext != null && mTaskMonitorContext.isComponentViewNeedLocked(this)){
                lock();
            }
        }
        return this;
    }

    @Override
    public CheckComponentModel getData() {
        // Stores the trimmed text into the bound model, so bindData must have run first.
        mCheckComponentModel.setRemark(mEditText.getText().toString().trim());
        return mCheckComponentModel;
    }

    @Override
    public void postUpdate() {

    }

    @Override
    public boolean isCompleted(boolean isForce) {
        // An empty remark is allowed, so this view never blocks completion.
        return true;
    }

    @Override
    public boolean isChanged() {
        // Character-by-character comparison with the bind-time remark. Text edited and then
        // restored counts as unchanged.
        return !TextUtils.equals(mOriginData, mEditText.getText());
    }

    @Override
    public void lock() {
        ComponentUtils.disableEditText(mEditText);
    }
}
