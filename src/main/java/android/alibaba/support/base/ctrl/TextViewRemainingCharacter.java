/*
 * Shows how many characters remain for an attached EditText: the count, then a message, combined
 * through mFormat. setEditText registers a TextWatcher. After every edit it subtracts the text
 * length from mMaxLength and rewrites this view, with the count in red when negative and gray
 * otherwise. setMaxLength and setEditText both show the full maximum, not what is left after text
 * already in the field.
 */
package android.alibaba.support.base.ctrl;

import android.alibaba.support.R;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

public class TextViewRemainingCharacter extends TextView{

    private String mString;
    private String mFormat = "%s %s";
    private EditText mEditText;
    private Context mContext;
    /**
     * Zero until setMaxLength is called, so any typed text shows a negative count in red.
     */
    private int mMaxLength = 0;

    public TextViewRemainingCharacter(Context context) {
        super(context);
        init(context);
    }

    public TextViewRemainingCharacter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextViewRemainingCharacter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    private void init(Context context){
        mContext = context;
        mString = mContext.getString(R.string.common_how_many_characters_remaining);

    }
    
    /**
     * Returns the same watcher that setEditText registers, so a caller can attach it to an input
     * itself.
     */
    public TextWatcher getTextWatcher(){
        return mTextWatcher;
    }
    
    

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextViewRemainingCharacter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            final int length = s.length();
            // Example: a maximum of 10 with 12 characters typed gives -2, shown as "-2" in red
            // followed by the message in gray.
            int surplus = mMaxLength - length;
            if (length > mMaxLength) {
                SpannableStringBuilder sp = new SpannableStringBuilder();
                String surplusStr = String.valueOf(surplus);
                if (surplusStr.length() > 0) {
                    sp.append(getDisplayText(surplusStr));
                    sp.setSpan(new ForegroundColorSpan(Color.RED), 0, surplusStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                // The gray part starts one character past the number, skipping the separator.
                // These offsets assume the text begins with the number and one separator, as the
                // default format produces.
                if (surplusStr.length() + 1 < sp.length()) {
                    sp.setSpan(new ForegroundColorSpan(Color.GRAY), surplusStr.length() + 1, sp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                setText(sp);
            } else {
                // At or under the limit both parts are gray, so the only difference from the
                // branch above is the number's color.
                SpannableStringBuilder sp = new SpannableStringBuilder();
                String surplusStr = String.valueOf(surplus);
                sp.append(getDisplayText(surplusStr));
                if (surplusStr.length() > 0) {
                    sp.setSpan(new ForegroundColorSpan(Color.GRAY), 0, surplusStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                if (surplusStr.length() + 1 < sp.length()) {
                    sp.setSpan(new ForegroundColorSpan(Color.GRAY), surplusStr.length() + 1, sp.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                setText(sp);
            }
        }
    };

    public void setMaxLength(int maxLength){
        mMaxLength = maxLength;
        setText(getDisplayText(String.valueOf(mMaxLength)));

    }

    /**
     * setString and setFormat do not refresh the view; the change appears at the next edit,
     * setMaxLength or setEditText call.
     */
    public void setString(String string){
        mString = string;
    }
    
    public void setFormat(String format){
        mFormat = format;
    }

    /**
     * Removing the watcher before adding it keeps repeated calls with the same EditText from
     * registering it twice.
     */
    public void setEditText(EditText editText){

        mEditText = editText;
        mEditText.removeTextChangedListener(mTextWatcher);
        mEditText.addTextChangedListener(mTextWatcher);

        setText(getDisplayText(String.valueOf(mMaxLength)));

    }

    /**
     * mFormat receives the count as its first argument and the message as its second.
     */
    private String getDisplayText(String number) {
        return String.format(mFormat, new Object[]{number, mString});
    }


}
