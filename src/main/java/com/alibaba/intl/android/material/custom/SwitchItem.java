/*
 * Compound row view with a title, an optional subtitle and a SwitchCompat, inflated into this
 * LinearLayout. A click anywhere on the row toggles the switch. Every checked-state change,
 * whether it comes from a click, the switch itself or setChecked, is forwarded to one registered
 * OnCheckedChangeListener, with this row as the source. The attribute constructors also read the
 * title, a leading icon and the subtitle from XML, but the Context-only constructor does not. init
 * must run before any setter, because every setter uses the child views it looks up.
 */
package com.alibaba.intl.android.material.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.R;

/**
 * 外观： <br/> TextView ... SwitchCompat <br/> <br/> 事件： <br/> 该组件的点击事件，能让SwitchCompat处于"可点击"状态，并且onCheckedChangeListener会得到触发
 *
 */
public class SwitchItem extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    Context mContext;

    TextView mTextView;

    TextView mTextViewSubTitle;

    SwitchCompat mSwitchCompat;

    OnCheckedChangeListener mOnCheckedChangeListener;

    public SwitchItem(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SwitchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
        initTextBody(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SwitchItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
        initTextBody(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SwitchItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        init();
        initTextBody(attrs);
    }

    private void init() {
        // Inflates with this view as the parent, so the children attach directly to this
        // LinearLayout. The lookups below need these ids in the layout, otherwise later calls
        // throw NullPointerException.
        LayoutInflater.from(mContext).inflate(R.layout.layout_switch_item, this);
        mTextView = findViewById(R.id.switch_item_tv);
        mTextViewSubTitle = findViewById(R.id.switch_item_tv_sub_title);
        mSwitchCompat = findViewById(R.id.switch_item_switch_compat);
        // Routes the inner switch's changes through onCheckedChanged below, so the listener
        // receives this row and not the SwitchCompat.
        mSwitchCompat.setOnCheckedChangeListener(this);

        setOnClickListener(this);
    }

    private void initTextBody(AttributeSet attributeSet) {
        // Attributes that are absent leave the inflated defaults untouched.
        TypedArray typedArray = mContext.obtainStyledAttributes(attributeSet, R.styleable.SwitchItem);
        if (typedArray.hasValue(R.styleable.SwitchItem_text)) {
            mTextView.setText(typedArray.getString(R.styleable.SwitchItem_text));
        }
        if (typedArray.hasValue(R.styleable.SwitchItem_text_icon)) {
            mTextView.setCompoundDrawablesWithIntrinsicBounds(typedArray.getDrawable(R.styleable.SwitchItem_text_icon), null, null, null);
            // The gap between the icon and the title comes from the dimen_standard_s1 dimension.
            mTextView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s1));
        }
        if (typedArray.hasValue(R.styleable.SwitchItem_subText)) {
            String subText = typedArray.getString(R.styleable.SwitchItem_subText);
            // An empty subText hides the subtitle with GONE, so it takes no space in the row.
            if (TextUtils.isEmpty(subText)) {
                mTextViewSubTitle.setVisibility(GONE);
            } else {
                mTextViewSubTitle.setVisibility(VISIBLE);
            }
            mTextViewSubTitle.setText(subText);
        }
        // Returns the TypedArray to its pool, so it must not be read after this line.
        typedArray.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mTextView.setEnabled(enabled);
        mTextViewSubTitle.setEnabled(enabled);
        mSwitchCompat.setEnabled(enabled);
    }

    public void setSubTitle(String subTitle) {
        // Hides the subtitle for null or empty text and shows it otherwise.
        if (TextUtils.isEmpty(subTitle)) {
            mTextViewSubTitle.setVisibility(GONE);
        } else {
            mTextViewSubTitle.setVisibility(VISIBLE);
        }
        mTextViewSubTitle.setText(subTitle);
    }


    /**
     * Follows the same visibility rule as setSubTitle and also lets the text wrap. An empty value
     * leaves any earlier multi-line setting in place.
     */
    public void setSubTitle4MultiLines(String subTitle) {
        if (TextUtils.isEmpty(subTitle)) {
            mTextViewSubTitle.setVisibility(GONE);
        } else {
            mTextViewSubTitle.setVisibility(VISIBLE);
            mTextViewSubTitle.setSingleLine(false);
        }
        mTextViewSubTitle.setText(subTitle);
    }

    /**
     * 设置副标题的字符串的颜色
     */
    public void setSubTitleTextColor(int color) {
        mTextViewSubTitle.setTextColor(color);
    }


    @Override
    public void onClick(View v) {
        mSwitchCompat.setChecked(!mSwitchCompat.isChecked());
    }

    public void setChecked(boolean checked) {
        mSwitchCompat.setChecked(checked);
    }

    public boolean isChecked() {
        return mSwitchCompat.isChecked();
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    /**
     * Only one listener is held. A new one replaces the previous one, and null stops forwarding.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, isChecked);
        }
    }

    public interface OnCheckedChangeListener {

        void onCheckedChanged(SwitchItem switchItem, boolean isChecked);

    }
}
