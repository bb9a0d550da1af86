/*
 * Shows a titled, required text field whose content is stored as the model's remark. bindData
 * fills the field from the model while the watcher is detached, then reattaches it. Later edits
 * hide the error and notify the task monitor context. isCompleted fails while the field is empty,
 * isChanged compares the text with the remark captured at bind time, and getData writes the
 * trimmed text back into the bound model.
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

public class InputComponentView extends RelativeLayout implements ComponentView {

    private TaskMonitorContext mTaskMonitorContext;
    private TextView mNameText;
    private EditText mEditText;
    private TextView mErrorView;
    private CheckComponentModel mCheckComponentModel;

    /**
     * Baseline for isChanged. It starts empty and is replaced only when a bound model has a
     * non-empty remark, so otherwise it keeps its earlier value.
     */
    private String mOriginData = "";

    /**
     * Runs only for edits made after bindData. It clears a shown error and reports the change when
     * a context is set.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mErrorView.getVisibility() == VISIBLE) {
                mErrorView.setVisibility(GONE);
            }
            if (mTaskMonitorContext != null)
                mTaskMonitorContext.onComponentViewChanged(InputComponentView.this);
        }
    };

    public InputComponentView(Context context) {
        super(context);
        init();
    }

    public InputComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_component_input, this, true);
        mNameText = (TextView) findViewById(R.id.component_input_name);
        mEditText = (EditText) findViewById(R.id.component_input_edit_text);
        mErrorView = (TextView) findViewById(R.id.view_input_ext_error_text);
    }

    @Override
    public InputComponentView setTaskMonitorContext(TaskMonitorContext taskMonitorContext) {
        mTaskMonitorContext = taskMonitorContext;
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public InputComponentView bindData(ComponentModel config) {
        if (null != config) {
            // Detached so that setText below does not report a change or hide anything during
            // binding.
            mEditText.removeTextChangedListener(mTextWatcher);
            // The cast means only a CheckComponentModel can be bound here.
            mCheckComponentModel = (CheckComponentModel) config;
            mNameText.setText(mCheckComponentModel.getTitle());

            if (!TextUtils.isEmpty(mCheckComponentModel.getTitle())) {
                // The warning comes from a string resource with "{item_title}" replaced by the
                // title. Without a title, the error view keeps its current text.
                mErrorView.setText(getContext().getString(R.string.otp_packTemp_input_warning).replace("{item_title}", mCheckComponentModel.getTitle()));
            }
            if (!TextUtils.isEmpty(mCheckComponentModel.getRemark())) {
                // The baseline is set to the same remark, so a freshly bound field reports
                // unchanged.
                mEditText.setText(mCheckComponentModel.getRemark());
                mOriginData = mCheckComponentModel.getRemark();
            }
            if (!TextUtils.isEmpty(mCheckComponentModel.getPlaceHolder())) {
                mEditText.setHint(mCheckComponentModel.getPlaceHolder());
            }
            // LengthFilter caps input at the word limit, counted in characters.
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCheckComponentModel.getWordLimit())});
            mEditText.addTextChangedListener(mTextWatcher);

            // Locking runs after binding, so the field shows the model's remark but cannot be
            // edited.
            if(mTaskMonitorContext != null && mTaskMonitorContext.isComponentViewNeedLocked(this)){
                lock();
            }

        }
        return this;
    }

    @Override
    public CheckComponentModel getData() {
        // Trims before storing, so " abc " is saved as "abc".
        mCheckComponentModel.setRemark(mEditText.getText().toString().trim());
        return mCheckComponentModel;
    }

    @Override
    public void postUpdate() {

    }

    @Override
    public boolean isCompleted(boolean isForce) {
        // A field holding only spaces is not empty here, so it passes this check.
        if (TextUtils.isEmpty(mEditText.getEditableText())) {
            if (isForce) {
                // When forced, focus is requested through the context without a null check, so a
                // context must be set.
                mTaskMonitorContext.requestFocus(mEditText);
            }

            ComponentUtils.shakeView(mEditText);
            mErrorView.setVisibility(VISIBLE);
            return false;
        }

        return true;
    }

    @Override
    public boolean isChanged() {
        // Compares the Editable with the baseline character by character. With baseline "abc",
        // typing "d" and then deleting it reports unchanged.
        return !TextUtils.equals(mOriginData, mEditText.getText());
    }

    @Override
    public void lock() {
        // Only the edit field is disabled; the title and error view are unaffected.
        ComponentUtils.disableEditText(mEditText);
    }
}
