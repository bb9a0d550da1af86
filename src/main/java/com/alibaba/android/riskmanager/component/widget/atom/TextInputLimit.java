/*
 * Text area with a maximum length, a live "length/limit" counter, a warning line, and removal of
 * emoji as they are typed. Two watchers run on the EditText: the view itself removes emoji in
 * onTextChanged, and mTextWatcher refreshes the counter, writes the text into the bound
 * TextAreaDesc and notifies the DataBinderWrapper. bindData detaches mTextWatcher while loading
 * the bound value, and setText attaches it again afterward. Validation, warning display and
 * read-only mode go through the wrapper.
 */
package com.alibaba.android.riskmanager.component.widget.atom;

import android.alibaba.onetouch.riskmanager.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.desc.TextAreaDesc;
import com.alibaba.android.riskmanager.component.widget.DataBinderWrapper;
import com.alibaba.android.riskmanager.component.widget.WidgetDataBinder;

public class TextInputLimit extends LinearLayout implements TextWatcher, WidgetDataBinder {

    public static final String TAG = "TextInputLimit";
    /**
     * Limit used until a descriptor or setLimitSize supplies another.
     */
    public static final int _DEFAULT_LIMIT = 200;
    public boolean inited = false;
    public EditText mEditText;
    public TextView mWarningText;
    public TextView mNoticeText;
    private TextAreaDesc mTextAreaDesc;
    private int limitSize = _DEFAULT_LIMIT;// 默认200
    private DataBinderWrapper mDataBinderWrapper;
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Runs after every user edit. It reads the whole text (12 characters with a limit of 200
        // shows "12/200"), stores it as the descriptor's value when one is bound, and reports the
        // change.
        @Override
        public void afterTextChanged(Editable s) {
            String text = mEditText.getText().toString();
            mNoticeText.setText(text.length() + "/" + limitSize);
            if (mTextAreaDesc != null) {
                mTextAreaDesc.setValue(text);
            }
            notifyDataChange(getContext());

        }
    };

    public TextInputLimit(Context context) {
        super(context);
        // The wrapper must exist before init, because listeners added there can call into it.
        mDataBinderWrapper = new DataBinderWrapper();
        init();
    }

    public TextInputLimit(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDataBinderWrapper = new DataBinderWrapper();
        init();
    }

    public TextInputLimit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDataBinderWrapper = new DataBinderWrapper();
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextInputLimit(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mDataBinderWrapper = new DataBinderWrapper();
        init();
    }

    public void setEditable(boolean able) {
        mEditText.setEnabled(able);

    }

    /**
     * Set the limit size
     *
     * @param limit
     */
    public void setLimitSize(int limit) {
        // Replaces every existing input filter with one LengthFilter, so input past the limit is
        // cut off. The counter is refreshed at once for the text already present.
        limitSize = limit;
        InputFilter[] fs = new InputFilter[1];
        fs[0] = new InputFilter.LengthFilter(limitSize);
        mEditText.setFilters(fs);// 根据需求设置
        mNoticeText.setText(mEditText.getText().toString().length() + "/" + limitSize);
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        mEditText.addTextChangedListener(textWatcher);
    }

    /**
     * 设置EditText的点击监听和焦点变化监听
     *
     * @param mOnClickListener View.OnClickListener
     * @param OnFocusChangeListener OnFocusChangeListener
     */
    public void setTextFocus(View.OnClickListener mOnClickListener,
                             View.OnFocusChangeListener OnFocusChangeListener) {
        mEditText.setOnClickListener(mOnClickListener);
        mEditText.setOnFocusChangeListener(OnFocusChangeListener);
    }

    public void setMinLine(int min) {
        mEditText.setMinLines(min);
    }

    /**
     * Show or hide the warning tips
     *
     * @param show
     */
    public void showWarning(boolean show, String warningTips) {
        // Hiding uses INVISIBLE, which keeps the warning line's space in the layout.
        if (show) {
            mWarningText.setVisibility(VISIBLE);
            mWarningText.setText(warningTips);
        } else {
            mWarningText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * View初始化，布局赋值，变量值初始设定
     */
    protected void init() {
        // Inflation and listener setup run once. The view is forced to vertical layout, full
        // parent width and content height.
        if (!inited) {
            this.setOrientation(VERTICAL);
            inited = !inited;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setLayoutParams(layoutParams);
            LayoutInflater.from(getContext()).inflate(R.layout.view_shipment_capture_input, this, true);
            mEditText = (EditText) findViewById(R.id.input_et);
            mWarningText = (TextView) findViewById(R.id.warning_tv);
            InputFilter[] fs = new InputFilter[1];
            fs[0] = new InputFilter.LengthFilter(limitSize);
            // This view's own watcher is added first, so emoji removal runs before mTextWatcher.
            mEditText.addTextChangedListener(this);
            mEditText.setFilters(fs);// 根据需求设置
            mNoticeText = (TextView) findViewById(R.id.input_tv);
            mEditText.addTextChangedListener(mTextWatcher);
        }
    }

    public void setHint(String tips) {
        mEditText.setHint(tips);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    /**
     * Sets the text before attaching mTextWatcher, so a value set here is not written back or
     * reported as a change.
     */
    public void setText(String str) {
        mEditText.setText(str);
        mEditText.addTextChangedListener(mTextWatcher);
    }

    /**
     * The limit is applied before setText, so the length filter also cuts the loaded value; with a
     * max size of 5, "abcdefg" shows as "abcde". The limit is applied again after setText so the
     * counter matches the text shown. The placeholder is used only when the bound value is empty.
     */
    @Override
    public void bindData(ComponentDesc data) {
        mDataBinderWrapper.bindData(data);
        mEditText.removeTextChangedListener(mTextWatcher);
        if (data instanceof TextAreaDesc) {
            setLimitSize(((TextAreaDesc) data).getMaxSize());
        }
        setText(data.getValue());
        if (data instanceof TextAreaDesc) {
            TextAreaDesc textAreaDesc = (TextAreaDesc) data;
            mTextAreaDesc = textAreaDesc;
            if (TextUtils.isEmpty(data.getValue())) {
                setHint(textAreaDesc.getPlaceholder());
            }
            setLimitSize(textAreaDesc.getMaxSize());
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
        return mDataBinderWrapper.doVerification(mTextAreaDesc, this);
    }

    /**
     * The warning text comes from the bound descriptor, or null when none is bound.
     */
    @Override
    public void showWidgetWarningTips(boolean isShowWarningTips) {
        showWarning(isShowWarningTips, mTextAreaDesc == null ? null : mTextAreaDesc.getWarning());
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * When emoji are found, a toast is shown and the text is replaced with the stripped version.
     * That setText triggers this method again, but the new text has no emoji, so it stops there.
     * mTextWatcher then stores the cleaned text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (containsEmoji(s.toString())) {
            Toast.makeText(getContext(), R.string.otp_emoji_not_support, Toast.LENGTH_SHORT).show();
            this.mEditText.setText(removeEmoji(s.toString()));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 检测是否有emoji表情
     *
     * @param source
     * @return
     */
    public static boolean containsEmoji(String source) {
        // Checks one UTF-16 char at a time and stops at the first char outside the accepted
        // ranges.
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
     * A char holds only one UTF-16 unit. Characters beyond the Basic Multilingual Plane arrive as
     * surrogate units in 0xD800–0xDFFF, which no range accepts, so they count as emoji here. So do
     * control characters other than tab, LF and CR, and 0xFFFE and 0xFFFF.
     */
    private static boolean isNotEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }

    /**
     * 移除emoji
     *
     * @param source
     * @return
     */
    public static String removeEmoji(String source) {
        StringBuilder buf = new StringBuilder(source);
        int len = source.length();
        // Walks from the end so deleting at index i does not move the chars still to be checked.
        // For "a😀b", the two surrogate units at indexes 2 and 1 are removed, leaving "ab".
        for (int i = len - 1; i >= 0; i--) {
            char codePoint = source.charAt(i);
            if (!isNotEmojiCharacter(codePoint)) {
                buf.deleteCharAt(i);//如果字符是表情，则移除
            }
        }
        return buf.toString();
    }

    @Override
    public void changeReadOnlyMode(boolean readOnlyMode) {
        mDataBinderWrapper.changeReadOnlyMode(readOnlyMode);
        // Besides the mode change, the wrapper gets the EditText itself so it can apply read-only
        // mode to the input.
        mDataBinderWrapper.handleReadOnlyMode(mEditText, readOnlyMode);
    }
}
