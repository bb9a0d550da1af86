/*
 * A horizontal input row that pairs an EditText with a TextView unit label on its right. The
 * EditText has layout weight 1, so it takes the row's spare width. Most setters, including the
 * overridden setGravity, setBackgroundResource and setTextColor, act on the inner EditText rather
 * than the container; setUnit and setUnitColor act on the label. Binding, validation mode, change
 * notification and read-only state go through a DataBinderWrapper. bindData stores the descriptor
 * and then runs doVerification, which here always reports valid.
 */
package com.alibaba.android.riskmanager.component.widget.atom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.widget.DataBinderWrapper;
import com.alibaba.android.riskmanager.component.widget.WidgetDataBinder;

public class UnitEditText extends LinearLayout implements WidgetDataBinder {

    /**
     * Guards init so the two children are built only once, even if init is reached more than once;
     * it starts false and init sets it true.
     */
    public boolean mInited = false;

    private EditText mEditText;
    private TextView mUnitView;

    private DataBinderWrapper mDataBinderWrapper = new DataBinderWrapper();

    public UnitEditText(Context context) {
        super(context);
        init();
    }

    public UnitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UnitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UnitEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

        if (mInited) {
            return;
        }
        // Negating the false flag sets it to true, so any later call returns at the check above.
        mInited = !mInited;

        setOrientation(HORIZONTAL);
        // The super call is needed because this class overrides setGravity to target the edit
        // field; this one centres both children vertically within the row.
        super.setGravity(Gravity.CENTER_VERTICAL);

        mEditText = new EditText(getContext());

        // WRAP_CONTENT width plus weight 1 makes the edit field absorb the leftover width, so the
        // unit label keeps its natural width at the right end.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        mEditText.setLayoutParams(lp);
        mEditText.setGravity(Gravity.CENTER_VERTICAL);
        addView(mEditText);

        mUnitView = new TextView(getContext());
        mUnitView.setGravity(Gravity.CENTER_VERTICAL);
        // Added after the edit field, so the unit label sits to its right.
        addView(mUnitView);
    }

    public int getSelectionEnd() {
        return mEditText.getSelectionEnd();
    }

    public void setTextColor(int color) {
        mEditText.setTextColor(color);
    }

    public void setUnitColor(int color) {
        mUnitView.setTextColor(color);
    }

    public void setHintTextColor(int color) {
        mEditText.setHintTextColor(color);
    }

    public void setTextSize(int unit, float size) {
        mEditText.setTextSize(unit, size);
    }

    public void setLines(int lines) {
        mEditText.setLines(lines);
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public void setHint(String text) {
        mEditText.setHint(text);
    }

    public void addTextChangedListener(TextWatcher instance) {
        mEditText.addTextChangedListener(instance);
    }

    /**
     * Returns the edit field's own content object, not a copy of the text.
     */
    final public CharSequence getText() {
        return mEditText.getText();
    }

    public void setUnit(String text) {
        mUnitView.setText(text);
    }

    public void setFilters(InputFilter[] filters) {
        mEditText.setFilters(filters);
    }

    /**
     * Overrides View.setBackgroundResource, so the container's background is never changed through
     * this method.
     */
    public void setBackgroundResource(int resid) {
        mEditText.setBackgroundResource(resid);
    }

    public void setInputType(int type) {
        mEditText.setInputType(type);
    }

    /**
     * Overrides LinearLayout.setGravity, so callers change text alignment inside the field, not
     * how the children are placed in the row.
     */
    public void setGravity(int gravity) {
        mEditText.setGravity(gravity);
    }

    @Override
    public void bindData(ComponentDesc componentDesc) {
        mDataBinderWrapper.bindData(componentDesc);
        // Verification runs after the descriptor is stored, so it sees the new data.
        doVerification();
    }

    public ComponentDesc getCurrentBindData() {
        return mDataBinderWrapper.getCurrentBindData();
    }

    @Override
    public void setDataValidationMode(boolean isValidationMod) {
        mDataBinderWrapper.setDataValidationMode(isValidationMod);
    }

    @Override
    public boolean isDataValidationMode() {
        return mDataBinderWrapper.isDataValidationMode();
    }

    public void notifyDataChange(Context context) {
        mDataBinderWrapper.notifyDataChange(context);
    }

    @Override
    public boolean doVerification() {
        // Always reports the field as valid, whatever text has been entered.
        return true;
    }

    public void showWidgetWarningTips(boolean showWarningTips) {

    }

    @Override
    public void changeReadOnlyMode(boolean isReadOnly) {
        // The wrapper's flag is updated first; the next call then applies the read-only state to
        // the edit field only, not to the unit label.
        mDataBinderWrapper.changeReadOnlyMode(isReadOnly);
        mDataBinderWrapper.handleReadOnlyMode(mEditText, isReadOnly);
    }
}
