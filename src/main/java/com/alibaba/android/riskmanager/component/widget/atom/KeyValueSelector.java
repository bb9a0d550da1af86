/*
 * Tappable row that shows a title, the label of the selected option and a hidden warning line, all
 * built in code. bindData turns the SelectDesc options into a KeyValue list, keeping their order.
 * It then shows the label of the option whose key equals the desc's value, or the desc's default
 * option if none matches. A tap opens a bottom menu of option labels when the row is not read-only
 * and options exist. Picking an entry uses the menu position as an index into that same list, then
 * stores the chosen key in the desc and informs an optional OnSelectListener.
 */
package com.alibaba.android.riskmanager.component.widget.atom;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.support.base.dialog.DialogBottomMenu;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.desc.SelectDesc;
import com.alibaba.android.riskmanager.component.utils.ViewStyleHelper;
import com.alibaba.android.riskmanager.component.widget.DataBinderWrapper;
import com.alibaba.android.riskmanager.component.widget.WidgetDataBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: Class for select item
 *
 * @Class: KeyValueSelector
 */
public class KeyValueSelector extends LinearLayout implements View.OnClickListener, WidgetDataBinder, BasicInput {
    private TextView mKeyTv;
    private TextView mValueTv;
    private TextView mWarningTv;
    boolean mInited = false;
    private OnSelectListener mOnSelectListener;
    /**
     * Option list in menu order; menu positions index straight into it, so it must not be changed
     * while the menu is open.
     */
    private List<KeyValue<String, String>> mSelects;
    /**
     * data field
     */
    private String mSelectKey = null;
    /**
     * Written only by handleSelected. The key and the shown label of the current choice are kept
     * side by side.
     */
    private String mSelectValue = null;

    private DataBinderWrapper mDataBinderWrapper;
    private SelectDesc mSelectDesc;

    public KeyValueSelector(Context context) {
        super(context);
        init();
    }

    public KeyValueSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyValueSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public KeyValueSelector(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The wrapper is created before the guard, so every init call replaces it; each
        // constructor makes exactly one call.
        mDataBinderWrapper = new DataBinderWrapper();

        if (mInited) {
            return;
        }
        mInited = true;

        ViewStyleHelper.StyleSelectorItemView(this);
        setGravity(Gravity.NO_GRAVITY);

        mKeyTv = new TextView(getContext());
        ViewStyleHelper.StyleSelectTextView(mKeyTv);
        this.addView(mKeyTv);

        // The inner vertical layout stacks the value above the warning line and fills the width
        // left beside the title.
        LinearLayout linearLayout = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(VERTICAL);

        mValueTv = new TextView(getContext());
        linearLayout.addView(mValueTv);
        ViewStyleHelper.StyleValueSelectorTextView(mValueTv);

        mWarningTv = new TextView(getContext());
        linearLayout.addView(mWarningTv);
        ViewStyleHelper.StyleWarnningView(mWarningTv);
        mWarningTv.setVisibility(View.GONE);

        this.addView(linearLayout);

        // The whole row is the click target, not just the value text.
        this.setOnClickListener(this);
    }

    public void setKeyText(String key) {
        mKeyTv.setText(key);
    }

    public void setValueText(String value) {
        mValueTv.setText(value);
    }

    /**
     * Only updates the local fields and the shown text; storing into the desc is left to the
     * caller.
     */
    private void handleSelected(String key, String value) {
        mSelectValue = value;
        mSelectKey = key;
        setValueText(mSelectValue);
    }

    public void setValueHint(String value) {
        mValueTv.setHint(value);
    }

    public void setSelects(List<KeyValue<String, String>> selects) {
        this.mSelects = selects;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public void showSelector() {
        // A null list opens nothing. An empty list would open an empty menu, which onClick
        // prevents.
        if (mSelects != null) {
            ArrayList<String> strings = new ArrayList<String>();
            for (int i = 0; i < mSelects.size(); i++) {
                strings.add(mSelects.get(i).getValue());
            }

            DialogBottomMenu dialogBottomMenu = new DialogBottomMenu(getContext());
            dialogBottomMenu.setItems(strings);
            dialogBottomMenu.setOnMenuSelectListener(new DialogBottomMenu.OnMenuSelectListener() {
                @Override
                public void onMenuSelected(DialogBottomMenu dialog, String text, int position) {
                    // The change is announced before the new key reaches the desc and before the
                    // listener runs.
                    notifyDataChange(getContext());

                    KeyValue keyValue = (KeyValue)mSelects.get(position);
                    // String concatenation turns a null key into the text "null" rather than a
                    // null reference.
                    String key = "" + keyValue.getKey();

                    handleSelected(key, "" + keyValue.getValue());

                    if (mSelectDesc != null) {
                        // The desc stores the option key, not the label. For an option with key
                        // "CN" and value "China", the row shows "China" and the desc value becomes
                        // "CN".
                        mSelectDesc.setValue(key);
                    }

                    if (mOnSelectListener != null) {
                        mOnSelectListener.onSelect((KeyValue)mSelects.get(position));
                    }
                }

                @Override
                public void onCancel(DialogBottomMenu dialog) {

                }
            });
            dialogBottomMenu.show();
        }
    }

    @Override
    public void onClick(View v) {
        // A read-only row, or a row without options, ignores taps.
        if (!mDataBinderWrapper.isReadOnly() && mSelects != null && !mSelects.isEmpty()) {
            showSelector();
        }
    }

    @Override
    public void showWarning(boolean isWarning, String text) {
        if (isWarning) {
            // Only the hint colour changes between two resource colours; the text argument and the
            // warning line are not used here.
            mValueTv.setHintTextColor(getResources().getColor(R.color.color_standard_F2_1));
        } else {
            mValueTv.setHintTextColor(getResources().getColor(R.color.color_standard_N2_1));
        }
    }

    @Override
    public void bindData(ComponentDesc data) {
        mDataBinderWrapper.bindData(data);

        // Every desc type first gets its raw title and value shown. For a SelectDesc, the value
        // text is replaced below only if an option is resolved.
        setKeyText(data.getTitle());
        setValueText(data.getValue());

        if (data instanceof SelectDesc) {
            mSelectDesc = (SelectDesc)data;
            setValueHint(((SelectDesc)data).getPlaceholder());

            SelectDesc selectDesc = (SelectDesc)data;
            setKeyText(selectDesc.getTitle());
            setValueHint(selectDesc.getPlaceholder());

            List<KeyValue<String, String>> selectOptions = new ArrayList<KeyValue<String, String>>();
            SelectDesc.SelectOption result = null;
            List<SelectDesc.SelectOption> options = selectDesc.getOptions();
            if (options != null) {
                for (SelectDesc.SelectOption option : options) {
                    KeyValue<String, String> keyValue = new KeyValue<String, String>(option.key, option.value);
                    selectOptions.add(keyValue);

                    // Keys are compared with the desc value; if several options share that key,
                    // the loop keeps the last one.
                    if (option.key != null && option.key.equals(data.getValue())) {
                        result = option;
                    }
                }

                // When the desc has no option list, the previous mSelects is kept.
                setSelects(selectOptions);
            }

            if (result == null) {
                // Used only when no option key matched the value, including when the value is
                // null.
                result = selectDesc.getDefaultOption();
            }

            if (result != null) {
                // If neither a match nor a default exists, the raw value shown above stays on
                // screen.
                handleSelected(result.key, result.value);
            }
        }

        doVerification();
    }

    @Override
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

    @Override
    public void notifyDataChange(Context context) {
        mDataBinderWrapper.notifyDataChange(context);
    }

    @Override
    public boolean doVerification() {
        return mDataBinderWrapper.doVerification(mSelectDesc, this);
    }

    @Override
    public void showWidgetWarningTips(boolean isShowWarningTips) {
        // The title is passed as text, but this class's showWarning ignores it.
        showWarning(isShowWarningTips, mSelectDesc == null ? null : mSelectDesc.getTitle());
    }

    @Override
    public void changeReadOnlyMode(boolean isReadOnly) {
        // Only the wrapper's flag changes; onClick reads it to block the menu, and no child view
        // is disabled.
        mDataBinderWrapper.changeReadOnlyMode(isReadOnly);
    }

    public interface OnSelectListener {
        /**
         * Called with the chosen entry after the desc has been updated.
         */
        void onSelect(KeyValue<String, String> selected);
    }
}
