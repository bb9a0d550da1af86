package com.alibaba.intl.android.material.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog built by {@link Builder}: title, content text or a custom view, a list of items (plain,
 * single choice or multiple choice), a text input, a progress bar, and positive and negative
 * buttons. A button press goes to the onAny callback and closes the dialog.
 */
public class MaterialDialog extends Dialog {

    private static final int DEFAULT_WIDGET_COLOR = 0xff1a73e8;

    private final Builder mBuilder;
    private ListView mListView;
    private EditText mInput;
    private TextView mInputCounter;
    private ProgressBar mProgressBar;
    private TextView mProgressLabel;
    private Button mPositiveButton;
    private Button mNegativeButton;
    private int mSelectedIndex;
    private final List<Integer> mSelectedIndices = new ArrayList<Integer>();

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        mBuilder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        if (builder.cancelListener != null) {
            setOnCancelListener(builder.cancelListener);
        }
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
        mSelectedIndex = builder.selectedIndex;
        if (builder.selectedIndices != null) {
            for (Integer index : builder.selectedIndices) {
                if (index != null) {
                    mSelectedIndices.add(index);
                }
            }
        }
        setContentView(buildContent());
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(builder.theme == Theme.DARK ? 0xff303030 : 0xffffffff));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    private int textColor() {
        return mBuilder.theme == Theme.DARK ? 0xffffffff : 0xde000000;
    }

    private View buildContent() {
        final Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(24);
        root.setPadding(padding, padding, padding, dp(8));

        if (!TextUtils.isEmpty(mBuilder.title)) {
            TextView title = new TextView(context);
            title.setText(mBuilder.title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            title.setTextColor(textColor());
            title.setPadding(0, 0, 0, dp(16));
            root.addView(title);
        }

        if (!TextUtils.isEmpty(mBuilder.content)) {
            TextView content = new TextView(context);
            content.setText(mBuilder.content);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            content.setTextColor(mBuilder.contentColor != 0 ? mBuilder.contentColor : textColor());
            content.setPadding(0, 0, 0, dp(16));
            root.addView(content);
        }

        if (mBuilder.customView != null) {
            View custom = mBuilder.customView;
            if (custom.getParent() instanceof ViewGroup) {
                ((ViewGroup) custom.getParent()).removeView(custom);
            }
            if (mBuilder.wrapInScrollView) {
                ScrollView scrollView = new ScrollView(context);
                scrollView.addView(custom);
                custom = scrollView;
            }
            root.addView(custom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (mBuilder.items != null) {
            root.addView(buildList(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (mBuilder.inputCallback != null) {
            buildInput(context, root);
        }

        if (mBuilder.showProgress) {
            buildProgress(context, root);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        if (!TextUtils.isEmpty(mBuilder.negativeText)) {
            mNegativeButton = buildButton(context, mBuilder.negativeText, mBuilder.negativeColor, DialogAction.NEGATIVE);
            buttons.addView(mNegativeButton);
        }
        if (!TextUtils.isEmpty(mBuilder.positiveText)) {
            mPositiveButton = buildButton(context, mBuilder.positiveText, mBuilder.positiveColor, DialogAction.POSITIVE);
            buttons.addView(mPositiveButton);
        }
        if (buttons.getChildCount() > 0) {
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        validateInput();
        return root;
    }

    private View buildList(Context context) {
        mListView = new ListView(context);
        final int layout;
        if (mBuilder.listCallbackMultiChoice != null || mBuilder.multiItemChangeCallback != null) {
            layout = android.R.layout.simple_list_item_multiple_choice;
            mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        } else if (mBuilder.listCallbackSingleChoice != null) {
            layout = android.R.layout.simple_list_item_single_choice;
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else {
            layout = android.R.layout.simple_list_item_1;
        }
        mListView.setAdapter(new ArrayAdapter<CharSequence>(context, layout, mBuilder.items));
        if (mListView.getChoiceMode() == ListView.CHOICE_MODE_SINGLE && mSelectedIndex >= 0) {
            mListView.setItemChecked(mSelectedIndex, true);
        } else if (mListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            for (Integer index : mSelectedIndices) {
                mListView.setItemChecked(index, true);
            }
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemSelected(view, position);
            }
        });
        return mListView;
    }

    private void onItemSelected(View view, int position) {
        CharSequence text = mBuilder.items[position];
        if (mListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            boolean checked = mListView.isItemChecked(position);
            if (checked && !mSelectedIndices.contains(position)) {
                mSelectedIndices.add(position);
            } else if (!checked) {
                mSelectedIndices.remove(Integer.valueOf(position));
            }
            if (mBuilder.multiItemChangeCallback != null) {
                mBuilder.multiItemChangeCallback.onItemChange4Multi(position, checked, String.valueOf(text));
            }
        } else if (mListView.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
            mSelectedIndex = position;
            boolean accepted = mBuilder.listCallbackSingleChoice.onSelection(this, view, position, text);
            if (accepted && TextUtils.isEmpty(mBuilder.positiveText)) {
                dismiss();
            }
        } else {
            if (mBuilder.listCallback != null) {
                mBuilder.listCallback.onSelection(this, view, position, text);
            }
            dismiss();
        }
    }

    private void buildInput(Context context, LinearLayout root) {
        mInput = new EditText(context);
        mInput.setHint(mBuilder.inputHint);
        if (mBuilder.inputPrefill != null) {
            mInput.setText(mBuilder.inputPrefill);
            mInput.setSelection(mInput.getText().length());
        }
        mInput.setInputType(mBuilder.inputType != -1 ? mBuilder.inputType : InputType.TYPE_CLASS_TEXT);
        if (mBuilder.editContentColor != 0) {
            mInput.setTextColor(mBuilder.editContentColor);
        }
        root.addView(mInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (mBuilder.inputMaxLength > 0) {
            mInputCounter = new TextView(context);
            mInputCounter.setGravity(Gravity.END);
            root.addView(mInputCounter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateInput();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Enables the positive button only for an input of allowed length (and not empty unless empty
     * input is allowed); the counter turns to the error colour when the length is outside the range.
     */
    private void validateInput() {
        if (mInput == null) {
            return;
        }
        int length = mInput.getText().length();
        boolean valid = mBuilder.inputAllowEmpty || length > 0;
        boolean inRange = length >= mBuilder.inputMinLength
                && (mBuilder.inputMaxLength <= 0 || length <= mBuilder.inputMaxLength);
        if (mInputCounter != null) {
            mInputCounter.setText(length + "/" + mBuilder.inputMaxLength);
            mInputCounter.setTextColor(inRange ? textColor() : mBuilder.inputRangeErrorColor);
        }
        if (mPositiveButton != null) {
            mPositiveButton.setEnabled(valid && inRange);
        }
    }

    private void buildProgress(Context context, LinearLayout root) {
        if (mBuilder.indeterminateProgress) {
            mProgressBar = new ProgressBar(context);
            mProgressBar.setIndeterminate(true);
        } else {
            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setIndeterminate(false);
            mProgressBar.setMax(mBuilder.progressMax);
        }
        root.addView(mProgressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (!mBuilder.indeterminateProgress && mBuilder.showMinMax) {
            mProgressLabel = new TextView(context);
            mProgressLabel.setGravity(Gravity.END);
            mProgressLabel.setTextColor(textColor());
            root.addView(mProgressLabel);
            updateProgressLabel();
        }
    }

    private void updateProgressLabel() {
        if (mProgressLabel != null && mProgressBar != null) {
            mProgressLabel.setText(mProgressBar.getProgress() + "/" + mProgressBar.getMax());
        }
    }

    private Button buildButton(Context context, CharSequence text, int color, final DialogAction action) {
        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setTextColor(color != 0 ? color : mBuilder.widgetColor);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick(action);
            }
        });
        return button;
    }

    private void onActionClick(DialogAction action) {
        if (action == DialogAction.POSITIVE) {
            if (mBuilder.inputCallback != null && mInput != null) {
                mBuilder.inputCallback.onInput(this, mInput.getText());
            }
            if (mBuilder.listCallbackMultiChoice != null) {
                Integer[] which = mSelectedIndices.toArray(new Integer[mSelectedIndices.size()]);
                java.util.Arrays.sort(which);
                CharSequence[] texts = new CharSequence[which.length];
                for (int i = 0; i < which.length; i++) {
                    texts[i] = mBuilder.items[which[i]];
                }
                mBuilder.listCallbackMultiChoice.onSelection(this, which, texts);
            }
        }
        if (mBuilder.onAnyCallback != null) {
            mBuilder.onAnyCallback.onClick(this, action);
        }
        dismiss();
    }

    public ListView getListView() {
        return mListView;
    }

    public void setProgress(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
            updateProgressLabel();
        }
    }

    public void setMaxProgress(int max) {
        if (mProgressBar != null) {
            mProgressBar.setMax(max);
            updateProgressLabel();
        }
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    public interface ListCallbackSingleChoice {
        /**
         * @return true to accept the selection
         */
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface ListCallbackMultiChoice {
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    public interface ListMultiItemChangeCallback {
        void onItemChange4Multi(int which, boolean isChecked, String text);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    public static class Builder {

        protected final Context context;
        protected Theme theme = Theme.LIGHT;
        protected CharSequence title;
        protected CharSequence content;
        protected int contentColor;
        protected View customView;
        protected boolean wrapInScrollView;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected int positiveColor;
        protected int negativeColor;
        protected int widgetColor = DEFAULT_WIDGET_COLOR;
        protected SingleButtonCallback onAnyCallback;
        protected CharSequence[] items;
        protected ListCallback listCallback;
        protected ListCallbackSingleChoice listCallbackSingleChoice;
        protected int selectedIndex = -1;
        protected ListCallbackMultiChoice listCallbackMultiChoice;
        protected Integer[] selectedIndices;
        protected ListMultiItemChangeCallback multiItemChangeCallback;
        protected CharSequence inputHint;
        protected CharSequence inputPrefill;
        protected boolean inputAllowEmpty = true;
        protected InputCallback inputCallback;
        protected int inputType = -1;
        protected int inputMinLength;
        protected int inputMaxLength = -1;
        protected int inputRangeErrorColor = 0xffd50000;
        protected int editContentColor;
        protected boolean showProgress;
        protected boolean indeterminateProgress;
        protected int progressMax;
        protected boolean showMinMax;
        protected boolean cancelable = true;
        protected DialogInterface.OnDismissListener dismissListener;
        protected DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        private int color(int colorRes) {
            return ContextCompat.getColor(context, colorRes);
        }

        private CharSequence text(int stringRes) {
            return stringRes == 0 ? null : context.getText(stringRes);
        }

        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(text(titleRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(text(contentRes));
        }

        public Builder contentColorRes(int colorRes) {
            this.contentColor = color(colorRes);
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(text(textRes));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(text(textRes));
        }

        public Builder positiveColorRes(int colorRes) {
            this.positiveColor = color(colorRes);
            return this;
        }

        public Builder negativeColorRes(int colorRes) {
            this.negativeColor = color(colorRes);
            return this;
        }

        /**
         * The colour of the buttons that have no colour of their own.
         */
        public Builder widgetColorRes(int colorRes) {
            this.widgetColor = color(colorRes);
            return this;
        }

        public Builder onAny(SingleButtonCallback callback) {
            this.onAnyCallback = callback;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.listCallbackSingleChoice = callback;
            return this;
        }

        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            this.selectedIndices = selectedIndices;
            this.listCallbackMultiChoice = callback;
            return this;
        }

        public Builder mutliChangeCheckCallback(ListMultiItemChangeCallback callback) {
            this.multiItemChangeCallback = callback;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmptyInput, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputAllowEmpty = allowEmptyInput;
            this.inputCallback = callback;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            return input(hint, prefill, true, callback);
        }

        public Builder input(int hint, int prefill, boolean allowEmptyInput, InputCallback callback) {
            return input(text(hint), text(prefill), allowEmptyInput, callback);
        }

        public Builder input(int hint, int prefill, InputCallback callback) {
            return input(hint, prefill, true, callback);
        }

        public Builder inputType(int type) {
            this.inputType = type;
            return this;
        }

        public Builder inputRange(int minLength, int maxLength) {
            return inputRange(minLength, maxLength, 0xffd50000);
        }

        public Builder inputRange(int minLength, int maxLength, int errorColor) {
            if (minLength < 0) {
                throw new IllegalArgumentException("Min length for input dialogs cannot be less than 0.");
            }
            this.inputMinLength = minLength;
            this.inputMaxLength = maxLength;
            this.inputRangeErrorColor = errorColor;
            if (minLength > 0) {
                this.inputAllowEmpty = false;
            }
            return this;
        }

        public Builder inputRangeRes(int minLength, int maxLength, int errorColorRes) {
            return inputRange(minLength, maxLength, color(errorColorRes));
        }

        public Builder editContentColorRes(int colorRes) {
            this.editContentColor = color(colorRes);
            return this;
        }

        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            this.showProgress = true;
            this.indeterminateProgress = indeterminate;
            this.progressMax = max;
            this.showMinMax = showMinMax;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
