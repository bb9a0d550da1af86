/*
 * Android row widget that shows a title, an editable value field, a QR image button and a hidden
 * warning line, all inflated from one layout. Calling bindData with an InputQRCodeDesc stores it
 * in mInputQRCodeDesc, and the field then shows its value, title and placeholder. After that,
 * every text change is written back into the desc, verified and reported through the
 * DataBinderWrapper. Tapping the image passes the desc to the wrapper's click handling, and
 * setQRCodeData pushes a scanned string into both the desc and the field. Before bindData, edits
 * change only the field.
 */
package com.alibaba.android.riskmanager.component.widget.atom;

import android.alibaba.onetouch.riskmanager.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.desc.InputQRCodeDesc;
import com.alibaba.android.riskmanager.component.widget.DataBinderWrapper;
import com.alibaba.android.riskmanager.component.widget.WidgetDataBinder;
import com.alibaba.android.riskmanager.component.widget.WidgetEventHandler;

/**
 * 描述: Key/value input whose value can also be filled from a QR code scan
 *
 * @Class: KeyValueInputQRCode
 */
public class KeyValueInputQRCode extends LinearLayout implements TextWatcher, View.OnClickListener, WidgetDataBinder,
    WidgetEventHandler, BasicInput {
    public static final int QR_SCAN_CODE = 1012;
    private TextView mKeyTv;
    private EditText mValueTv;
    private ImageView mImageView;
    private TextView mWarningTv;
    /**
     * Set after the first inflation so that a repeated init call keeps the existing child views
     * instead of adding a second copy of the layout.
     */
    boolean mInited = false;
    private DataBinderWrapper mDataBinderWrapper;
    /**
     * Null until bindData receives an InputQRCodeDesc. A later bind with any other desc type
     * leaves the earlier desc here.
     */
    private InputQRCodeDesc mInputQRCodeDesc;

    public KeyValueInputQRCode(Context context) {
        super(context);
        init();
    }

    public KeyValueInputQRCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyValueInputQRCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public KeyValueInputQRCode(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The wrapper is created before the guard, so it exists even when init returns early.
        if (mDataBinderWrapper == null) {
            mDataBinderWrapper = new DataBinderWrapper();
        }

        if (mInited) {
            return;
        }
        mInited = true;

        // Passing true attaches the inflated children directly to this layout, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_component_input_qr_code, this, true);

        mKeyTv = (TextView) findViewById(R.id.view_input_title);
        mValueTv = (EditText) findViewById(R.id.view_input_value);
        mImageView = (ImageView) findViewById(R.id.view_input_qr_image);
        mImageView.setOnClickListener(this);

        mWarningTv = (TextView) findViewById(R.id.text_warn);
        mWarningTv.setVisibility(View.GONE);

        // The anonymous watcher attached here does the write-back; the class's own TextWatcher
        // methods are not registered on the field.
        mValueTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The null check makes edits made before binding only change the screen; nothing
                // is stored, verified or notified.
                if (mInputQRCodeDesc != null) {
                    mInputQRCodeDesc.setValue(mValueTv.getText().toString());

                    doVerification();
                    notifyDataChange(getContext());
                }
            }
        });
    }

    public void setKeyText(String key) {
        mKeyTv.setText(key);
    }

    /**
     * When a desc is bound, setText already fires afterTextChanged, which verifies and notifies.
     * One call therefore produces two verifications and two change notifications; without a desc
     * only the explicit pair runs.
     */
    public void setValueText(String value) {
        mValueTv.setText(value);

        doVerification();
        notifyDataChange(getContext());

    }

    public String getValueText() {
        return mValueTv.getText().toString();
    }

    public void setValueHint(String value) {
        mValueTv.setHint(value);
    }

    public void showSelector() {
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        if (v instanceof ImageView) {
            // The desc passed here may be null if nothing has been bound yet.
            mDataBinderWrapper.onClick(this, mInputQRCodeDesc);
        } else {
            showSelector();
        }
    }

    @Override
    public void showWarning(boolean isWarning, String text) {
        if (isWarning) {
            mWarningTv.setText(text);
            mWarningTv.setVisibility(VISIBLE);
        } else {
            // The text is updated even when hiding, so the last text stays stored in the view
            // while it is gone.
            mWarningTv.setText(text);
            mWarningTv.setVisibility(GONE);
        }
    }

    public void setEditable(boolean editable) {
        // The container, the field and the image are toggled together; the warning line is left as
        // it is.
        this.setEnabled(editable);
        mValueTv.setEnabled(editable);
        mImageView.setEnabled(editable);

    }

    /**
     * The value is stored in the desc first, then setValueText sets the field, which triggers the
     * watcher to store the same text again. For a bound desc, one scan leads to three
     * verifications and three notifications.
     */
    public void setQRCodeData(String data) {
        if(mInputQRCodeDesc != null) {
            mInputQRCodeDesc.setValue(data);
        }
        setValueText(data);
        doVerification();
        notifyDataChange(getContext());
    }

    @Override
    public void bindData(ComponentDesc data) {
        // The wrapper records the desc before the type check, so getCurrentBindData returns it
        // even when it is not an InputQRCodeDesc.
        mDataBinderWrapper.bindData(data);

        if (data instanceof InputQRCodeDesc) {
            InputQRCodeDesc inputDesc = ((InputQRCodeDesc) data);
            // The desc must be assigned before setValueText so that the text watcher writes the
            // bound value back into this desc and not an older one.
            mInputQRCodeDesc = inputDesc;
            if (data.getValue() == null) {
                // A null value is shown as an empty field.
                setValueText("");
            } else {
                setValueText(data.getValue());
            }
            setKeyText(inputDesc.getTitle());
            setValueHint(inputDesc.getPlaceholder());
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
        return mDataBinderWrapper.doVerification(mInputQRCodeDesc, this);
    }

    @Override
    public void showWidgetWarningTips(boolean isShowWarningTips) {
        // The desc's warning text is used, or null when nothing is bound.
        showWarning(isShowWarningTips, mInputQRCodeDesc == null ? null : mInputQRCodeDesc.getWarning());
    }

    @Override
    public void changeReadOnlyMode(boolean isReadOnly) {
        // The wrapper records the mode and applies it to the field and the image only; the
        // container's enabled state is unchanged.
        mDataBinderWrapper.changeReadOnlyMode(isReadOnly);
        mDataBinderWrapper.handleReadOnlyMode(mValueTv, isReadOnly);
        mDataBinderWrapper.handleReadOnlyMode(mImageView, isReadOnly);
    }

    @Override
    public void setEventClickListener(EventClickListener eventClickListener) {
        mDataBinderWrapper.setEventClickListener(eventClickListener);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
