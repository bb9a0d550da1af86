/*
 * Builds a horizontal quantity stepper: a decrease button, a numeric EditText and an increase
 * button, limited by a minimum, a maximum and a step. Every path that changes the value goes
 * through onSizeChanged. Those paths are button clicks, the keyboard Done action, the field losing
 * focus, and the bound setters. onSizeChanged parses the text, snaps it onto the step grid
 * anchored at the minimum, clamps it into range, enables or disables the two buttons and reports
 * the result to the quantity listener. mLastSize carries the last normalized value between calls
 * so that listeners receive a from/to pair. init must build the child views before any setter or
 * setEnabled runs, because they all touch them.
 */
package com.alibaba.intl.android.graphics.increament;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.R;
import com.alibaba.intl.android.graphics.util.InputMethodUtil;

/**
 * Registers itself as the click, focus and editor-action listener of its own children, so the
 * handlers below tell the two buttons apart by reference.
 */
public class IncrementNumView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {
    /**
     * Rounding direction used when setEnabled(true) renormalizes: true snaps an off-step value up
     * to the next step.
     */
    private static final boolean sDefaultIncreseNumber = true;
    public static final int _BODY1 = com.alibaba.intl.android.graphics.R.dimen.font_size_standard_body1;
    /**
     * Guards init so the child views are built only once, even if a subclass calls init again.
     */
    protected boolean mInited = false;
    private EditText mNumView;
    /**
     * Range and step: the accepted values are min, min+per, min+2*per and so on up to max. The
     * defaults accept any non-negative number.
     */
    private int mMinSize = 0;
    private int mPerSize = 1;
    private int mMaxSize = Integer.MAX_VALUE;
    private ImageView mLeftView;
    private ImageView mRightView;
    /**
     * Last value seen by onSizeChanged. It is the from side of a notification when no explicit
     * change was recorded, and stays -1 until the first normalization.
     */
    private int mLastSize = -1;
    private OnQuantityChangeListener mOnQuantityChangeListener;
    private OnQuantityChangeListener mOnSizeValidatedListener;
    private View.OnFocusChangeListener mOnFocusChangeListener;
    private View.OnClickListener mOnAddClickListener;
    private View.OnClickListener mOnDescClickListener;

    public IncrementNumView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public IncrementNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public IncrementNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IncrementNumView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnQuantityChangeListener(OnQuantityChangeListener onQuantityChangeListener) {
        mOnQuantityChangeListener = onQuantityChangeListener;
    }

    public void setOnSizeValidatedListener(OnQuantityChangeListener onQuantityChangeListener) {
        mOnSizeValidatedListener = onQuantityChangeListener;
    }

    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (!mInited) {
            mInited = true;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            setFocusable(true);
            setFocusableInTouchMode(true);
            // Keeps the container itself focusable, after its children, so it can take the focus
            // requested by unFocusIfFocused.
            setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
            buildAndAddView();
            // In the layout preview this shows sample bounds. The 0 set first is below the minimum
            // of 3, so it gets clamped to 3.
            if (isInEditMode()) {
                setNumber(0);
                setMinMaxPerSize(3, 10, 1, false);
            }
        }
    }

    private void buildAndAddView() {
        mLeftView = new ImageView(getContext());
        mLeftView.setId(com.alibaba.intl.android.graphics.R.id.increment_desc_id);
        mLeftView.setImageResource(com.alibaba.intl.android.graphics.R.drawable.select_left_desc);
        mLeftView.setOnClickListener(this);
        LayoutParams leftViewParams = new LayoutParams(getResources().getDimensionPixelSize(com.alibaba.intl.android.graphics.R.dimen.dimen_standard_s7),
                getResources().getDimensionPixelSize(com.alibaba.intl.android.graphics.R.dimen.dimen_standard_s7));
        addView(mLeftView, leftViewParams);

        mNumView = new EditText(getContext());
        mNumView.setId(com.alibaba.intl.android.graphics.R.id.increment_num_id);
        // The number input type limits the soft keyboard to digits, but overlong text can still
        // fail to parse. onSizeChanged handles that case.
        mNumView.setInputType(InputType.TYPE_CLASS_NUMBER);
        mNumView.setMaxWidth(getResources().getDimensionPixelSize(com.alibaba.intl.android.graphics.R.dimen.dimen_standard_s20));
        mNumView.setLines(1);
        mNumView.setSingleLine(true);
        mNumView.setMinWidth(getResources().getDimensionPixelSize(com.alibaba.intl.android.graphics.R.dimen.dimen_standard_s14));
        mNumView.setPadding(getResources().getDimensionPixelSize(com.alibaba.intl.android.graphics.R.dimen.dimen_standard_s1), 0, getResources().getDimensionPixelSize(com.alibaba.intl.android.graphics.R.dimen.dimen_standard_s1), 0);
        mNumView.setGravity(Gravity.CENTER);
        mNumView.setOnFocusChangeListener(this);
        mNumView.setTextColor(getContext().getResources().getColorStateList(com.alibaba.intl.android.graphics.R.color.color_disable_n2_2_enable_n2_4));
        mNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(_BODY1));
        mNumView.setBackgroundResource(com.alibaba.intl.android.graphics.R.drawable.select_n1_2_n1_1half);

        // The Done action is routed to onEditorAction, which commits and normalizes the typed
        // value.
        mNumView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mNumView.setOnEditorActionListener(this);
        LayoutParams numViewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(com.alibaba.intl.android.graphics.R.dimen.dimen_standard_s7));

        addView(mNumView, numViewParams);


        mRightView = new ImageView(getContext());
        mRightView.setId(com.alibaba.intl.android.graphics.R.id.increment_add_id);
        mRightView.setOnClickListener(this);
        mRightView.setImageResource(com.alibaba.intl.android.graphics.R.drawable.select_right_add);
        LayoutParams rightViewParams = new LayoutParams(getResources().getDimensionPixelSize(com.alibaba.intl.android.graphics.R.dimen.dimen_standard_s7),
                getResources().getDimensionPixelSize(com.alibaba.intl.android.graphics.R.dimen.dimen_standard_s7));

        addView(mRightView, rightViewParams);
    }

    /**
     * Writing the text also fires any TextWatcher added through addTextWatcher and drops focus
     * from the field. If the field was focused, that focus loss re-enters onSizeChanged through
     * onFocusChange.
     */
    public void setNumber(int num) {
        mNumView.setText(String.valueOf(num));
        unFocusIfFocused();
    }

    /**
     * Returns the parsed text without range or step checks. Empty or unparsable text yields the
     * minimum instead.
     */
    public int getNumber() {
        String numStr = mNumView.getText().toString();
        if (!TextUtils.isEmpty(numStr)) {
            try {
                return Integer.valueOf(numStr);
            } catch (Exception e) {
                return mMinSize;
            }
        }
        return mMinSize;
    }

    public EditText getNumView() {
        return mNumView;
    }

    /**
     * Invalid bounds only disable the view and leave the stored bounds untouched. Invalid means a
     * non-positive step, negative values, max below min, or both min and max equal to zero.
     */
    public void setMinMaxPerSize(int minSize, int maxSize, int perSize, boolean notifyChanged) {
        if (perSize <= 0) {
            setEnabled(false);
        } else if (maxSize < 0) {
            setEnabled(false);
        } else if (minSize < 0) {
            setEnabled(false);
        } else if (maxSize < minSize) {
            setEnabled(false);
        } else if (maxSize == minSize && minSize == 0) {
            setEnabled(false);
        } else {
            // Enabling runs onSizeChanged against the old bounds first; the call below repeats it
            // with the new ones.
            setEnabled(true);
            mMaxSize = maxSize;
            mMinSize = minSize;
            mPerSize = perSize;
            if (mMaxSize >= mMinSize) {
                if (mMaxSize <= mMaxSize) {
                    // Pulls max down onto the step grid anchored at min. For example, with min 3,
                    // max 10 and per 2, 10%2=0 differs from 3%2=1, so max becomes ((10-3)/2)*2+3 =
                    // 9.
                    if (mMaxSize % mPerSize != mMinSize % mPerSize) {
                        mMaxSize = (0 + ((mMaxSize - mMinSize) / mPerSize)) * mPerSize + mMinSize;
                    }
                }
            }
            onSizeChanged(true, notifyChanged);
            // With a single allowed value the field stops taking focus, so it can only show that
            // value.
            if (mMaxSize == mMinSize) {
                mNumView.setFocusable(false);
                mNumView.setFocusableInTouchMode(false);
            } else {
                mNumView.setFocusable(true);
                mNumView.setFocusableInTouchMode(true);
            }
        }
    }

    /**
     * Takes the same bounds as setMinMaxPerSize but throws on invalid input instead of disabling
     * the view. It does not align max to the step or call setEnabled. It toggles the field's
     * enabled state instead of its focusability, and it accepts min == max == 0.
     */
    public void setMinMaxPerSizeValidateNumbers(int minSize, int maxSize, int perSize, boolean notifyChanged) {
        if (perSize <= 0) {
            throw new RuntimeException(" per size must bigger than 0");
        } else if (maxSize < 0) {
            throw new RuntimeException(" maxSize must bigger or equals 0");
        } else if (minSize < 0) {
            throw new RuntimeException(" size must bigger or equals 0");
        } else if (maxSize < minSize) {
            throw new RuntimeException(" maxSize must bigger or equals minSize");
        } else {
            mMaxSize = maxSize;
            mMinSize = minSize;
            mPerSize = perSize;
            onSizeChanged(true, notifyChanged);
            if (mMaxSize == mMinSize) {
                mNumView.setEnabled(false);
            } else {
                mNumView.setEnabled(true);
            }
        }
    }

    /**
     * Changes only the maximum and keeps min and step. Invalid values disable the whole view.
     */
    public void setMaxSize(int maxSize, boolean notifyChanged) {
        if (maxSize < 0) {
            setEnabled(false);
        } else if (maxSize < mMinSize) {
            setEnabled(false);
        } else {
            setEnabled(true);
            mMaxSize = maxSize;
            if (mMaxSize >= mMinSize) {
                if (mMaxSize <= mMaxSize) {
                    // Alignment is skipped when max is smaller than the step, so per 3 with max 2
                    // keeps 2. Otherwise min 1, per 3 and max 8 gives ((8-1)/3)*3+1 = 7.
                    if (mMaxSize / mPerSize != 0) {
                        if (mMaxSize % mPerSize != mMinSize % mPerSize) {
                            mMaxSize = (0 + ((mMaxSize - mMinSize) / mPerSize)) * mPerSize + mMinSize;
                        }
                    }
                }
            }
            onSizeChanged(true, notifyChanged);
            if (mMaxSize == mMinSize) {
                mNumView.setEnabled(false);
            } else {
                mNumView.setEnabled(true);
            }
        }
    }

    /**
     * Throws only for a negative max. A max below the minimum disables the view without storing
     * it. A valid max is stored unaligned and does not re-enable a disabled view.
     */
    public void setMaxSizeThrowException(int maxSize, boolean notifyChanged) {
        if (maxSize < 0) {
            throw new RuntimeException(" maxSize must bigger or equals minSize");
        } else if (maxSize < mMinSize) {
            setEnabled(false);
        } else {
            mMaxSize = maxSize;
            onSizeChanged(true, notifyChanged);
            if (mMaxSize == mMinSize) {
                mNumView.setEnabled(false);
            } else {
                mNumView.setEnabled(true);
            }
        }
    }

    public void addTextWatcher(TextWatcher watcher) {
        if (mNumView != null) {
            mNumView.addTextChangedListener(watcher);
        }
    }

    /**
     * Sets a new maximum, raised to the minimum if lower, without step alignment. It leaves a
     * parsable number as it is, even one above the new maximum, and only refreshes the two
     * buttons.
     */
    public void hardChangeMax(int newMax) {
        try {
            mMinSize = mMinSize < 0 ? 0 : mMinSize;
            mMaxSize = newMax <= mMinSize ? mMinSize : newMax;
            String num = mNumView.getText().toString();

            // Empty or non-numeric text throws here and is replaced by the new maximum.
            int parseInt = Integer.valueOf(num);
            if (parseInt <= mMinSize) {
                disableDesc();
            } else if (parseInt > mMinSize) {
                enableDesc();
            }
            if (parseInt >= mMaxSize) {
                disableAdd();
            } else {
                enableAdd();
            }

        } catch (NumberFormatException e) {
            setNumber(mMaxSize);
        }
    }

    /**
     * Central normalization. It returns the recorded change when the text had to be rewritten, or
     * null when the text was already valid. The listener is notified only when notifyChange is
     * true.
     */
    @Nullable
    public QuantityChange onSizeChanged(boolean isUp, boolean notifyChange) {
        QuantityChange change = null;
        String num = mNumView.getText().toString();
        // Empty text becomes -1, so it falls below any non-negative minimum and is reset to it.
        if (TextUtils.isEmpty(num)) {
            num = String.valueOf(-1);
        }
        int parseInt;
        try {
            parseInt = Integer.valueOf(num);
        } catch (NumberFormatException numberE) {
            setNumber(mMaxSize);
            parseInt = mMaxSize;
            change = new QuantityChange(-1, parseInt);
        }
        int tryNumber = parseInt;
        if (parseInt >= mMinSize) {
            if (parseInt <= mMaxSize) {
                // Snaps an in-range, off-grid value: isUp picks the next step, otherwise the
                // previous one. With min 3, per 2 and value 6, rounding up gives (1+1)*2+3 = 7 and
                // rounding down gives (0+1)*2+3 = 5. If rounding up goes past an unaligned max,
                // the clamp below catches it.
                if (parseInt % mPerSize != mMinSize % mPerSize) {
                    int per = isUp ? 1 : 0;
                    parseInt = (per + ((parseInt - mMinSize) / mPerSize)) * mPerSize + mMinSize;
                    setNumber(parseInt);
                    change = new QuantityChange(tryNumber, parseInt);
                }
            }
        }
        // Clamping to the bounds also sets the button states: at exactly min or max, the matching
        // button is disabled.
        if (parseInt < mMinSize) {
            setNumber(mMinSize);
            parseInt = mMinSize;
            disableDesc();
            change = new QuantityChange(tryNumber, parseInt);
        } else if (parseInt > mMinSize) {
            enableDesc();
        } else {
            disableDesc();
        }
        if (parseInt > mMaxSize) {
            setNumber(mMaxSize);
            parseInt = mMaxSize;
            disableAdd();
            change = new QuantityChange(tryNumber, parseInt);
        } else if (parseInt == mMaxSize) {
            disableAdd();
        } else {
            enableAdd();
        }
        // An explicit change is reported as it is. Otherwise a notification fires only if the
        // value differs from the last one seen, so repeated calls on the same value stay silent.
        if (notifyChange && mOnQuantityChangeListener != null) {
            if (change != null) {
                mOnQuantityChangeListener.onQuantityChanged(change);
            } else if (parseInt != mLastSize) {
                mOnQuantityChangeListener.onQuantityChanged(new QuantityChange(mLastSize, parseInt));
            }
        }
        // Recorded even when notifications are off, so a later notifying call compares against
        // this value.
        mLastSize = parseInt;
        return change;
    }

    /**
     * Enables or disables the container and all three children. Enabling also renormalizes without
     * notifying. mNumView and both buttons must already exist.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mNumView.setEnabled(enabled);
        mLeftView.setEnabled(enabled);
        mRightView.setEnabled(enabled);
        if (enabled) {
            onSizeChanged(sDefaultIncreseNumber, false);
        }
    }

    /**
     * Normalizes rounding down first. If that rewrote the text, the rewrite counts as the step and
     * nothing more is subtracted. Otherwise it subtracts one step if the result stays at or above
     * the minimum. onClick does not use the returned flag.
     */
    private boolean descNum() {
        boolean enable = false;
        QuantityChange change = onSizeChanged(false, true);
        if (change == null) {
            String num = mNumView.getText().toString();
            if (!TextUtils.isEmpty(num)) {
                try {
                    int parseInt = Integer.valueOf(num);
                    int number = parseInt - mPerSize;
                    if (number >= mMinSize) {
                        setNumber(number);
                        enable = true;
                    }
                } catch (Exception e) {
                    setNumber(mMinSize);
                    disableDesc();
                }
            }
        }
        return enable;
    }

    /**
     * Mirrors descNum: normalizes rounding up, then adds one step only if the result does not
     * exceed the maximum. It returns false when the step would exceed the maximum.
     */
    private boolean addNum() {
        boolean success = true;
        QuantityChange change = onSizeChanged(true, true);
        if (change == null) {
            String num = mNumView.getText().toString();
            if (!TextUtils.isEmpty(num)) {
                try {
                    int parseInt = Integer.valueOf(num);
                    int number = parseInt;
                    number = parseInt + mPerSize;
                    if (number > mMaxSize) {
                        success = false;
                    } else {
                        setNumber(number);
                    }
                } catch (Exception e) {
                    setNumber(mMaxSize);
                    disableDesc();
                }
            }
        }
        return success;
    }

    private void disableDesc() {
        mLeftView.setEnabled(false);
    }

    private void enableDesc() {
        mLeftView.setEnabled(true);

    }

    private void disableAdd() {
        mRightView.setEnabled(false);
    }

    private void enableAdd() {
        mRightView.setEnabled(true);

    }

    /**
     * Commits the typed value, rounding up and notifying the listener.
     */
    @Nullable
    public QuantityChange validateCurrentFocus() {
        return validateCurrentFocus(true);
    }

    /**
     * A disabled view yields the fixed pair -2/-1 instead of normalizing. Otherwise it returns
     * onSizeChanged's change, or null if the value was already valid.
     */
    @Nullable
    public QuantityChange validateCurrentFocus(boolean notify) {
        QuantityChange change;
        if (isEnabled()) {
            change = onSizeChanged(true, notify);
            unFocusIfFocused();
        } else {
            change = new QuantityChange(-2, -1);
        }
        return change;
    }

    /**
     * Checks only the range, so an off-step value still counts as available. Empty or unparsable
     * text does not.
     */
    public boolean isNumberAvailable() {
        boolean resultValue = false;
        String num = mNumView.getText().toString();
        if (!TextUtils.isEmpty(num)) {
            try {
                int parseInt = Integer.valueOf(num);
                int number = parseInt;
                resultValue = parseInt >= mMinSize && number <= mMaxSize;
            } catch (Exception e) {
                resultValue = false;
            }
        }
        return resultValue;
    }

    /**
     * Each button click steps the value, then runs onSizeChanged again. That refreshes the buttons
     * and gives the listener a from/to pair against mLastSize, for example 10 to 5 when stepping
     * down by 5. The external click listener runs last.
     */
    @Override
    public void onClick(View v) {
        if (v == mLeftView) {
            descNum();
            unFocusIfFocused();
            onSizeChanged(false, true);
            if (mOnDescClickListener != null) {
                mOnDescClickListener.onClick(v);
            }
        } else if (v == mRightView) {
            addNum();
            unFocusIfFocused();
            onSizeChanged(true, true);
            if (mOnAddClickListener != null) {
                mOnAddClickListener.onClick(v);
            }
        }
    }

    private void unFocusIfFocused() {
        if (mNumView.isFocused()) {
            mNumView.clearFocus();
            // hand focus back to the container
            requestFocus();
        }
    }

    /**
     * While the user types, both buttons are enabled whatever the value. Leaving the field commits
     * the value, rounding up, and notifies the listener.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            onSizeChanged(true, true);
        } else {
            enableDesc();
            enableAdd();
        }
        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * On Done, if the field was focused, clearing focus already runs the rounding-up normalization
     * through onFocusChange. The rounding-down call after it matters mainly when the field was not
     * focused. Returning true consumes the action.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            unFocusIfFocused();
            onSizeChanged(false, true);
            InputMethodUtil.hideInputMethod(getContext());
            return true;
        }
        return false;
    }

    public ImageView getDescView() {
        return mLeftView;
    }

    public ImageView getAddView() {
        return mRightView;
    }

    public void setOnAddClickListener(View.OnClickListener onAddClickListener) {
        mOnAddClickListener = onAddClickListener;
    }

    public void setOnDescClickListener(View.OnClickListener onDescClickListener) {
        mOnDescClickListener = onDescClickListener;
    }

    public void setNumberFocusListener(OnFocusChangeListener onFocusChangeListener) {
        mOnFocusChangeListener = onFocusChangeListener;
    }

    /**
     * Value pair passed to listeners. from is the value before normalization or the last reported
     * value; it is -1 for empty or unparsable text or before any report. to is the value now
     * shown.
     */
    public static class QuantityChange {
        private int mFrom;
        private int mTo;

        public QuantityChange(int from, int to) {
            mFrom = from;
            mTo = to;
        }

        public int getFrom() {
            return mFrom;
        }

        public int getTo() {
            return mTo;
        }
    }

    /**
     * Receives changes from onSizeChanged whenever it is called with notifyChange set.
     */
    public interface OnQuantityChangeListener {
        void onQuantityChanged(QuantityChange change);
    }

}
