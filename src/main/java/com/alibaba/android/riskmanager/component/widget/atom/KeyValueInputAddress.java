/*
 * Shows a titled address value that the user picks from a DialogPickerView instead of typing it.
 * Tapping the value opens the picker. The picker's result map is serialised to JSON and stored as
 * the bound InputAddressDesc value, while only the map's "detail" entry is shown. bindData
 * reverses this by parsing the stored JSON back into a map to fill the text, and both paths end by
 * running verification through the shared DataBinderWrapper.
 */
package com.alibaba.android.riskmanager.component.widget.atom;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.ViewStyleHelper;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.desc.InputAddressDesc;
import com.alibaba.android.riskmanager.component.view.view.DialogPickerView;
import com.alibaba.android.riskmanager.component.widget.DataBinderWrapper;
import com.alibaba.android.riskmanager.component.widget.WidgetDataBinder;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.io.IOException;
import java.util.HashMap;

/**
 * 地址选择器
 */
public class KeyValueInputAddress extends LinearLayout implements View.OnClickListener,
        DialogPickerView.OnAddressSetListener, WidgetDataBinder, BasicInput {

    /**
     * Guards init so the child views are built only once per instance.
     */
    boolean mInited = false;
    private TextView mKeyTv;
    private TextView mValueTv;
    private TextView mWarningTv;
    /**
     * Descriptor that receives the JSON address; it stays null until an InputAddressDesc is bound.
     */
    private InputAddressDesc mInputAddressDesc;
    private DataBinderWrapper mDataBinderWrapper = new DataBinderWrapper();

    public KeyValueInputAddress(Context context) {
        super(context);
        init();
    }

    public KeyValueInputAddress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyValueInputAddress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeyValueInputAddress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        if (!mInited) {
            mInited = true;
            ViewStyleHelper.StyleSelectorItemView(this);
            this.setGravity(Gravity.NO_GRAVITY);

            mKeyTv = new TextView(getContext());
            ViewStyleHelper.StyleKeyTextView(mKeyTv);
            this.addView(mKeyTv);

            LinearLayout vll = new LinearLayout(getContext());
            LayoutParams vllp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            vll.setLayoutParams(vllp);
            vll.setOrientation(VERTICAL);

            mValueTv = new TextView(getContext());
            // Only the value text reacts to taps, which open the address picker.
            mValueTv.setOnClickListener(this);
            vll.addView(mValueTv);
            ViewStyleHelper.StyleValueSelectorTextView(mValueTv);

            mWarningTv = new TextView(getContext());
            vll.addView(mWarningTv);
            ViewStyleHelper.StyleWarnningView(mWarningTv);

            this.addView(vll);
        }
    }

    public void setKeyText(String key) {
        mKeyTv.setText(key);
    }

    public void setValueText(String value) {
        mValueTv.setText(value);
    }

    public String getValueText() {
        return mValueTv.getText().toString();
    }

    public void setValueHint(String hitnt) {
        mValueTv.setHint(hitnt);
    }

    DialogPickerView mAddressDialog;

    /**
     * A fresh picker is built on every call, replacing the earlier reference; with
     * setCancelable(false), a back press does not close it.
     */
    public void showSelector() {
        mAddressDialog = null;
        if (mAddressDialog == null) {
            mAddressDialog = new DialogPickerView(getContext(), this);
        }
        mAddressDialog.setCancelable(false);
        mAddressDialog.show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes a picker that is still open when the view leaves its window, so the dialog does
        // not outlive it.
        if (mAddressDialog != null) {
            mAddressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        showSelector();
    }

    /**
     * Both branches store the message, so hiding also replaces the text, with null when no
     * descriptor is bound.
     */
    public void showWarning(boolean isShow, String warningMsg) {
        if (isShow) {
            mWarningTv.setText(warningMsg);
            mWarningTv.setVisibility(VISIBLE);
        } else {
            mWarningTv.setText(warningMsg);
            mWarningTv.setVisibility(GONE);
        }
    }

    public void setEditable(boolean editable) {
        this.setEnabled(editable);
        mValueTv.setEnabled(editable);
    }

    @Override
    public void onDataSet(HashMap<String, String> valueMap) {
        if (mInputAddressDesc != null) {
            String jsonValue = null;
            // If serialisation throws, the descriptor value becomes null while the shown text is
            // still taken from the map.
            try {
                jsonValue = JsonMapper.getJsonString(valueMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mInputAddressDesc.setValue(jsonValue);
        }
        // Updated even when no descriptor is bound; a map without a "detail" key clears the text.
        setValueText(valueMap.get("detail"));
        doVerification();
        notifyDataChange(getContext());
    }

    @Override
    public void bindData(ComponentDesc binderData) {
        mDataBinderWrapper.bindData(binderData);
        if (binderData instanceof InputAddressDesc) {
            InputAddressDesc inputDataDesc = (InputAddressDesc) binderData;
            mInputAddressDesc = inputDataDesc;
            // The stored value is parsed as the JSON map written by onDataSet; a parse failure or
            // a null map leaves the previously shown text in place.
            if (binderData.getValue() != null) {
                try {
                    HashMap<String, String> hashMap = JsonMapper.json2HashMap(binderData.getValue(), String.class, String.class);
                    if (hashMap != null) {
                        setValueText(hashMap.get("detail"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // The value is null here, which clears the field.
                setValueText(binderData.getValue());
            }
            setKeyText(inputDataDesc.getTitle());
            setValueHint(inputDataDesc.getPlaceholder());
        }
        // Runs for any descriptor type and checks whatever mInputAddressDesc currently holds.
        doVerification();
    }

    @Override
    public ComponentDesc getCurrentBindData() {
        return mDataBinderWrapper.getCurrentBindData();
    }

    @Override
    public void setDataValidationMode(boolean flag) {
        mDataBinderWrapper.setDataValidationMode(flag);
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
        // Hands the address descriptor and this widget to the shared wrapper.
        return mDataBinderWrapper.doVerification(mInputAddressDesc, this);
    }

    @Override
    public void showWidgetWarningTips(boolean isShowWarningTips) {
        String warning = mInputAddressDesc == null ? null : mInputAddressDesc.getWarning();
        showWarning(isShowWarningTips, warning);
    }

    @Override
    public void changeReadOnlyMode(boolean isReadonly) {
        mDataBinderWrapper.changeReadOnlyMode(isReadonly);
        // Read-only handling is applied to the tappable value view, not to the whole row.
        mDataBinderWrapper.handleReadOnlyMode(mValueTv, isReadonly);
    }
}
