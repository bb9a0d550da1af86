/*
 * Shows a checkbox item whose title joins the model's title and name. Checking the box reveals a
 * remark box, limited to the model's word limit, with a live "typed/limit" counter. bindData
 * copies the model into the widgets while both listeners are detached, records the resulting
 * checkbox state and text as baselines, and then reattaches the listeners, so binding never
 * reports a change. After that, every toggle or edit notifies the task monitor context.
 * isCompleted rejects a checked box with an empty remark, isChanged compares against the
 * baselines, and getData writes the current state back into the bound model.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CheckComponentView extends LinearLayout implements ComponentView {

    /**
     * Counter format, filled with the current text length and the model's word limit; for example,
     * 12 characters against a limit of 200 shows "12/200".
     */
    public static final String _LIMIT_TEXt = "%d/%d";

    private TextView mTitleText;
    private TextView mStatusText;
    private CheckBox mCheckBox;
    private View mExtContainer;
    private EditText mEditText;
    private TextView mLimitText;
    private TextView mErrorView;
    private CheckComponentModel mCheckComponentModel;
    private TaskMonitorContext mTaskMonitorContext;

    private String mOriginValue;
    private String mOriginData;

    /**
     * Attached only after bindData finishes. It refreshes the counter, hides an error left from a
     * failed isCompleted, and reports the change when a context is set.
     */
    private TextWatcher mLimitWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mLimitText.setText(String.format(_LIMIT_TEXt,s.length(),mCheckComponentModel.getWordLimit()));
            if (mErrorView.getVisibility() == VISIBLE) {
                mErrorView.setVisibility(GONE);
            }
            if(mTaskMonitorContext != null) mTaskMonitorContext.onComponentViewChanged(CheckComponentView.this);
        }
    };

    /**
     * Shows and focuses the remark area when the box is checked, and hides it and drops focus when
     * unchecked. It then reports the change when a context is set.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mExtContainer.setVisibility(VISIBLE);
                mEditText.requestFocus();
            } else {
                mExtContainer.setVisibility(GONE);
                mEditText.clearFocus();
            }
            if(mTaskMonitorContext != null) mTaskMonitorContext.onComponentViewChanged(CheckComponentView.this);
        }
    };


    public CheckComponentView(Context context) {
        super(context);
        init();
    }

    /**
     * Inflates the layout into this view and caches its child widgets, which every other method
     * uses directly.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_component_check, this, true);
        mTitleText = (TextView) findViewById(R.id.view_input_title);
        mStatusText = (TextView) findViewById(R.id.view_input_status);
        mCheckBox = (CheckBox) findViewById(R.id.view_input_checkbox);
        mExtContainer = findViewById(R.id.view_input_ext_container);
        mEditText = (EditText) findViewById(R.id.view_input_ext_edit);
        mLimitText = (TextView) findViewById(R.id.view_input_ext_limit_text);
        mErrorView = (TextView) findViewById(R.id.view_input_ext_error_text);
    }

    @Override
    public CheckComponentView setTaskMonitorContext(TaskMonitorContext context) {
        mTaskMonitorContext = context;
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public CheckComponentView bindData(ComponentModel config) {
        if (config != null) {
            // Listeners are detached first so that setText and setChecked below do not fire change
            // callbacks while rebinding.
            mCheckBox.setOnCheckedChangeListener(null);
            mEditText.removeTextChangedListener(mLimitWatcher);

            // The cast means only a CheckComponentModel can be bound here; any other
            // ComponentModel type throws ClassCastException.
            mCheckComponentModel = (CheckComponentModel) config;
            // Title is title and name joined by ": " only when both are present. Title "Packing"
            // with name "Box" gives "Packing: Box"; a name alone gives just "Box".
            StringBuilder titleBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(mCheckComponentModel.getTitle())) {
                titleBuilder.append(mCheckComponentModel.getTitle());
            }
            if (!TextUtils.isEmpty(mCheckComponentModel.getName())) {
                if (titleBuilder.length() > 0) {
                    titleBuilder.append(": ");
                }
                titleBuilder.append(mCheckComponentModel.getName());
            }

            // The counter is set to 0 here, and the watcher next refreshes it on the first edit
            // after binding.
            mLimitText.setText(String.format(_LIMIT_TEXt, 0,mCheckComponentModel.getWordLimit()));
            mTitleText.setText(titleBuilder);
            if(!TextUtils.isEmpty(mCheckComponentModel.getTitle())) {
                // The warning comes from a string resource with its "{item_title}" placeholder
                // replaced by the model title. Without a title, the error view keeps its current
                // text.
                mErrorView.setText(getContext().getString(R.string.otp_packTemp_remark_warning).replace("{item_title}",mCheckComponentModel.getTitle()));
            }
            if (!TextUtils.isEmpty(mCheckComponentModel.getRemark())) {
                mEditText.setText(mCheckComponentModel.getRemark());
            }
            if (!TextUtils.isEmpty(mCheckComponentModel.getPlaceHolder())) {
                mEditText.setHint(mCheckComponentModel.getPlaceHolder());
            }
            // LengthFilter caps the remark at the word limit, counted in characters.
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCheckComponentModel.getWordLimit())});
            // parseBoolean gives true only for "true", ignoring case, so null or any other value
            // leaves the box unchecked.
            mCheckBox.setChecked(Boolean.parseBoolean(mCheckComponentModel.getValue()));
            // The checked listener is detached at this point, so the remark area's visibility has
            // to be set by hand.
            if (mCheckBox.isChecked()) {
                mExtContainer.setVisibility(VISIBLE);
            } else {
                mExtContainer.setVisibility(GONE);
            }
            // These are the baselines isChanged compares against, taken from the bound view state.
            mOriginValue = String.valueOf(mCheckBox.isChecked());
            mOriginData = mEditText.getText().toString();
            // Reattached only after the baselines are taken, so they reflect the bound state.
            mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
            mEditText.addTextChangedListener(mLimitWatcher);

            // Locking runs last, after the widgets hold the bound values.
            if(mTaskMonitorContext != null && mTaskMonitorContext.isComponentViewNeedLocked(this)){
                lock();
            }
        }
        return this;
    }

    /**
     * Writes the checked state as "true" or "false" and the trimmed remark into the same model
     * instance that bindData stored. It therefore needs bindData to have run first.
     */
    @Override
    public CheckComponentModel getData() {
        mCheckComponentModel.setValue(String.valueOf(mCheckBox.isChecked()));
        mCheckComponentModel.setRemark(mEditText.getText().toString().trim());
        return mCheckComponentModel;
    }

    @Override
    public void postUpdate() {

    }

    /**
     * Incomplete only when the box is checked and the remark is empty. In that case it shows the
     * error, shakes the edit box and, when forced, asks the context to focus it. That call uses
     * the context without a null check.
     */
    @Override
    public boolean isCompleted(boolean isForce) {
        // Emptiness is tested on the raw text, so whitespace-only input counts as filled even
        // though getData trims it.
        if (mCheckBox.isChecked() && TextUtils.isEmpty(mEditText.getText())) {
            mErrorView.setVisibility(VISIBLE);

            ComponentUtils.shakeView(mEditText);

            if (isForce) {
                mTaskMonitorContext.requestFocus(mEditText);
            }
            return false;
        }
        return true;
    }

    /**
     * TextUtils.equals compares the Editable with the String baseline character by character.
     * Retyping the original text therefore reads as unchanged.
     */
    @Override
    public boolean isChanged() {
        return !TextUtils.equals(mOriginValue, String.valueOf(mCheckBox.isChecked())) ||
            !TextUtils.equals(mOriginData, mEditText.getText());
    }

    @Override
    public void lock() {
        // Disables both widgets through ComponentUtils; nothing in this class enables them again.
        ComponentUtils.disableCheckBox(mCheckBox);
        ComponentUtils.disableEditText(mEditText);
    }
}
