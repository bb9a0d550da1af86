/*
 * Renders a labelled single-line text input that edits the value of a bound InputDesc. The row
 * holds a key label and a column with a UnitEditText above a warning line that starts hidden.
 * bindData copies the title, hint, unit, input type and length limit from the descriptor. After
 * that, each text change writes the field back into the descriptor, re-runs verification and
 * notifies the DataBinderWrapper. Characters outside the allowed ranges are stripped as they are
 * typed, with a toast, and required fields are also checked when they lose focus.
 */
package com.alibaba.android.riskmanager.component.widget.atom;

import android.alibaba.onetouch.riskmanager.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.desc.InputDesc;
import com.alibaba.android.riskmanager.component.utils.ViewStyleHelper;
import com.alibaba.android.riskmanager.component.widget.DataBinderWrapper;
import com.alibaba.android.riskmanager.component.widget.WidgetDataBinder;

import java.util.HashMap;

/**
 * 2项文本
 */
public class KeyValueInput extends LinearLayout implements TextWatcher, WidgetDataBinder, BasicInput {
    /**
     * Lookup from a trimmed, lower-cased subtype string to an InputType value, shared by every
     * instance and filled once by the static block below.
     */
    public static HashMap<String, Integer> mSoftwareKeyborad = new HashMap<String, Integer>();
    /**
     * Maximum text length used until setLimitSize receives a positive value.
     */
    public static final int _DEFAULT_LIMIT = 200;

    static {
        mSoftwareKeyborad.put("input", InputType.TYPE_CLASS_TEXT);
        mSoftwareKeyborad.put("text", InputType.TYPE_CLASS_TEXT);
        mSoftwareKeyborad.put("time", InputType.TYPE_DATETIME_VARIATION_TIME);
        mSoftwareKeyborad.put("date", InputType.TYPE_DATETIME_VARIATION_DATE);
        mSoftwareKeyborad.put("int", InputType.TYPE_CLASS_NUMBER);
        mSoftwareKeyborad.put("decimal", InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mSoftwareKeyborad.put("phone", InputType.TYPE_CLASS_PHONE);
    }

    /**
     * Guards init so the child views are created only once per instance.
     */
    boolean mInited = false;
    private TextView mKeyTv;
    private UnitEditText mValueTv;
    private TextView mWarningTv;
    /**
     * Descriptor that edits are written into; while it is null, the value-writing watcher does
     * nothing.
     */
    private InputDesc mCurrentInputDesc;
    private boolean isRequired = false;
    /**
     * Current length limit; it is kept across bindData calls, so a later non-positive max size
     * leaves the last applied limit in place.
     */
    private int limitSize = _DEFAULT_LIMIT;
    private DataBinderWrapper mDataBinderWrapper = new DataBinderWrapper();

    public KeyValueInput(Context context) {
        super(context);
        init();
    }

    public KeyValueInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyValueInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public KeyValueInput(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Builds the view tree: the key label on the left, then a vertical column holding the edit
     * field and the warning text.
     */
    private void init() {
        if (!mInited) {
            mInited = true;
            ViewStyleHelper.StyleItemView(this);
            this.setOrientation(HORIZONTAL);

            mKeyTv = new TextView(getContext());
            ViewStyleHelper.StyleKeyTextView(mKeyTv);
            this.addView(mKeyTv);

            LinearLayout vll = new LinearLayout(getContext());
            LayoutParams vllp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            vll.setLayoutParams(vllp);
            vll.setOrientation(VERTICAL);

            mValueTv = new UnitEditText(getContext());
            // This widget's own onTextChanged strips characters outside the allowed ranges; the
            // watcher added below writes the resulting text back into the descriptor.
            mValueTv.addTextChangedListener(this);
            vll.addView(mValueTv);
            ViewStyleHelper.StyleValueEditText(mValueTv);

            mWarningTv = new TextView(getContext());
            ViewStyleHelper.StyleWarnningView(mWarningTv);
            vll.addView(mWarningTv);

            this.addView(vll);
            mWarningTv.setVisibility(GONE);

            // Applies the default 200-character limit before any descriptor is bound.
            InputFilter[] filters = {new InputFilter.LengthFilter(limitSize)};
            mValueTv.setFilters(filters);
            mValueTv.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Skipped while bindData fills the field, because bindData clears
                    // mCurrentInputDesc until the new value has been set.
                    if (mCurrentInputDesc != null) {
                        mCurrentInputDesc.setValue(mValueTv.getText().toString());
                        doVerification();
                        notifyDataChange(getContext());

                    }
                }
            });

            mValueTv.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Optional fields are checked only on text changes; required ones are also
                    // re-checked when the user leaves the field.
                    if (isRequired && !hasFocus) {
                        //失去焦点
                        doVerification();
                    }
                }
            });

        }
    }

    public void setInputType(int type) {
        mValueTv.setInputType(type);
    }

    @Override
    public void setKeyText(String key) {
        mKeyTv.setText(key);
    }

    @Override
    public void setValueText(String value) {
        mValueTv.setText(value);
    }

    @Override
    public void setValueHint(String hitnt) {
        mValueTv.setHint(hitnt);
    }

    /**
     * Extra watchers are added alongside the internal ones, not in place of them.
     */
    public void registerTextChanged(TextWatcher textWatcher) {
        mValueTv.addTextChangedListener(textWatcher);
    }

    public String getValueText() {
        return mValueTv.getText().toString();
    }

    public void setUnit(String unit) {
        mValueTv.setUnit(unit);
    }

    public void setEditable(boolean editable) {
        mValueTv.setEnabled(editable);
    }

    /**
     * Hiding keeps the last message text; only visibility changes.
     */
    public void showWarning(boolean isShow, String warningMsg) {
        if (isShow) {
            mWarningTv.setText(warningMsg);
            mWarningTv.setVisibility(VISIBLE);
        } else {
            mWarningTv.setVisibility(GONE);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void bindData(ComponentDesc binderData) {
        mDataBinderWrapper.bindData(binderData);
        // Cleared first so that setValueText below does not trigger the write-back watcher, which
        // would overwrite the descriptor and send a change notification during binding.
        mCurrentInputDesc = null;

        setKeyText(binderData.getTitle());
        isRequired = binderData.getRequired();
        if (binderData instanceof InputDesc) {
            final InputDesc inputDataDesc = (InputDesc) binderData;
            setValueHint(inputDataDesc.getPlaceholder());
            setUnit(inputDataDesc.getSuffix());
            // Initial type from the lookup table; the switch below then sets the final input type
            // for every InputDesc, e.g. subtype "decimal" ends as the number class with the
            // decimal flag.
            mValueTv.setInputType(getInputTypeBySubType(binderData.getSubType()));
            // The limit is applied before the text so the bound value passes through the new
            // LengthFilter; a max size of 0 or less keeps the current limit.
            setLimitSize(inputDataDesc.getMaxSize());
            setValueText(binderData.getValue());
            mCurrentInputDesc = inputDataDesc;
            // String.valueOf turns a null subtype into "null", which falls to the text default;
            // unlike the table lookup, the value is not trimmed, so " int " also gets plain text.
            switch (String.valueOf(binderData.getSubType()).toLowerCase()) {
                case "int":
                    setInputType(InputType.TYPE_CLASS_NUMBER);
                    setLimitSize(inputDataDesc.getMaxSize());
                    break;
                case "decimal":
                    setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    setLimitSize(inputDataDesc.getMaxSize());
                    break;
                case "phone":
                    setInputType(InputType.TYPE_CLASS_PHONE);
                    setLimitSize(inputDataDesc.getMaxSize());
                    break;
                default:
                    setInputType(InputType.TYPE_CLASS_TEXT);
                    setLimitSize(inputDataDesc.getMaxSize());
                    break;
            }
        }
        // Runs for any descriptor type; when the binding is not an InputDesc, the wrapper receives
        // a null descriptor.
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
        // Delegates to the shared wrapper, passing the bound descriptor (possibly null) and this
        // widget.
        return mDataBinderWrapper.doVerification(mCurrentInputDesc, this);
    }

    @Override
    public void showWidgetWarningTips(boolean isShowWarningTips) {
        // Nothing is shown or hidden when no InputDesc is bound.
        if (mCurrentInputDesc != null) {
            String warning = mCurrentInputDesc.getWarning();
            showWarning(isShowWarningTips, warning);
        }
    }

    /**
     * Example: " Phone " is trimmed and lower-cased to "phone" and yields TYPE_CLASS_PHONE; null
     * or an unknown key such as "email" yields TYPE_CLASS_TEXT.
     */
    private static final int getInputTypeBySubType(String subType) {
        if (subType != null) {
            subType = subType.trim().toLowerCase();
            Integer value = mSoftwareKeyborad.get(subType);
            if (value != null) {
                return value.intValue();
            }
        }
        return InputType.TYPE_CLASS_TEXT;
    }

    /**
     * Example: with limit 200, setLimitSize(50) installs a 50-character filter, while
     * setLimitSize(0) reinstalls the 200 filter. The new array replaces any filters set earlier on
     * the field.
     */
    public void setLimitSize(int limitSize) {
        if (limitSize > 0) {
            this.limitSize = limitSize;

        }

        InputFilter[] filters = {new InputFilter.LengthFilter(this.limitSize)};
        mValueTv.setFilters(filters);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Replacing the text re-enters the watchers; on that second pass no flagged character
        // remains, so the replacement happens only once.
        if (containsEmoji(s.toString())) {
            Toast.makeText(getContext(), R.string.otp_emoji_not_support, Toast.LENGTH_SHORT).show();
            mValueTv.setText(removeEmoji(s.toString()));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Checks UTF-16 units one at a time, so a character outside the Basic Multilingual Plane is
     * reported through its surrogate halves, which fall outside every allowed range below.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isNotEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * Allowed units are NUL, tab, line feed, carriage return, 0x20–0xD7FF and 0xE000–0xFFFD;
     * anything else, including surrogates 0xD800–0xDFFF and other control characters, counts as
     * emoji.
     */
    private static boolean isNotEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    public static String removeEmoji(String source) {
        StringBuilder emojiStr = new StringBuilder(source);
        int len = source.length();
        // Walks backwards so each deleteCharAt shifts only characters already checked, keeping
        // index i valid in the builder. Example: "a", a surrogate pair, then "b" (length 4)
        // deletes index 2, then index 1, and returns "ab".
        for (int i = len - 1; i >= 0; i--) {
            char codePoint = source.charAt(i);
            if (!isNotEmojiCharacter(codePoint)) {
                emojiStr.deleteCharAt(i);
            }
        }
        return emojiStr.toString();
    }

    @Override
    public void changeReadOnlyMode(boolean isReadonly) {
        // Read-only state goes to the wrapper and is then applied to the edit field only; the key
        // label is left as is.
        mDataBinderWrapper.changeReadOnlyMode(isReadonly);
        mDataBinderWrapper.handleReadOnlyMode(mValueTv, isReadonly);
    }
}
