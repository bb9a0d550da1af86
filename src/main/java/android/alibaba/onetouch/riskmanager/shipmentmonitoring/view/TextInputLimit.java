/*
 * An input box whose length is capped by a LengthFilter, with a counter below it in the form
 * "length/limit" and a warning line. The counter is refreshed by an internal text watcher after
 * every edit and whenever the limit changes. Callers read and write the text through getText and
 * setText, and can add more watchers and listeners to the inner EditText.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view;

import android.alibaba.onetouch.riskmanager.R;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可限制输入的编辑框
 * 
 */
public class TextInputLimit extends LinearLayout {

	public static final String TAG = "TextInputLimit";
	/**
	 * Starting cap of 140 characters, in force from init until setLimitSize is called.
	 */
	public static final int _DEFAULT_LIMIT = 140;
	public boolean inited = false;
	public EditText mEditText;
	public TextView mNoticeText;
	public TextView mWarningText;
	private int limitSize = _DEFAULT_LIMIT;

	public TextInputLimit(Context context) {
		super(context);
		init();
	}

	public TextInputLimit(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextInputLimit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public TextInputLimit(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	public void setEditable(boolean flag) {
		mEditText.setEnabled(flag);
	}

	/**
	 * Replaces every input filter on the box with a single new LengthFilter. Text already longer
	 * than the new limit is kept, so 150 characters under a limit of 100 shows "150/100".
	 */
	public void setLimitSize(int size) {
		limitSize = size;
		InputFilter[] filters = {new InputFilter.LengthFilter(limitSize)};
		mEditText.setFilters(filters);
		mNoticeText.setText(mEditText.getText().toString().length() + "/" + limitSize);
	}

	/**
	 * Adds a watcher next to the internal counter watcher, which stays in place.
	 */
	public void addTextWatcher(final TextWatcher textWatcher) {
		mEditText.addTextChangedListener(textWatcher);
	}

	public void setTextFocus(final OnClickListener focus, final OnFocusChangeListener onFocusChangeListener) {
		mEditText.setOnClickListener(focus);
		mEditText.setOnFocusChangeListener(onFocusChangeListener);
	}

	public void setMinLine(int line) {
		mEditText.setMinLines(line);
	}

	/**
	 * Hiding uses INVISIBLE, so the warning keeps its space and the layout does not shift when it
	 * toggles.
	 */
	public void showWarning(boolean flag, String warningMsg) {
		if (flag) {
			mWarningText.setVisibility(View.VISIBLE);
			mWarningText.setText(warningMsg);
		} else {
			mWarningText.setVisibility(View.INVISIBLE);
		}
	}

	protected void init() {
		if (!inited) {
			setOrientation(VERTICAL);
			inited = !inited;
			LayoutInflater.from(getContext()).inflate(R.layout.view_shipment_capture_input, this, true);
			mEditText = (EditText) findViewById(R.id.input_et);
			mWarningText = (TextView) findViewById(R.id.warning_tv);
			// limitSize is still 140 here, because the field initializer runs before the
			// constructor calls init.
			InputFilter[] filters = {new InputFilter.LengthFilter(limitSize)};
			mEditText.setFilters(filters);

			mNoticeText = (TextView) findViewById(R.id.input_tv);
			mEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				// Counts UTF-16 characters of the current text; 12 characters under the default
				// limit show "12/140". setText also triggers this update.
				@Override
				public void afterTextChanged(Editable s) {
					mNoticeText.setText(mEditText.getText().toString().length() + "/" + limitSize);
				}
			});
		}
	}

	public void setHint(String hint) {
		mEditText.setHint(hint);

	}

	public String getText() {
		return mEditText.getText().toString();
	}

	public void setText(String remark) {
		mEditText.setText(remark);
	}
}
