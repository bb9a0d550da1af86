/*
 * Same structure as AddableDoubleText, but each row is a DeleteableKeyValueEditText holding one
 * string, with one key label and one value hint shared by all rows. append builds a row above the
 * add row, setData syncs the rows to a list of strings, onClick adds or deletes a row, and
 * getStrings reads the values back in order. Here setData also caps the row count at maxSize, and
 * showWarnning flags only rows that are empty.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.onetouch.riskmanager.R;
import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AddableKeyValueEditText extends LinearLayout implements View.OnClickListener {

	private LinearLayout addViewWrapper;
	private TextView mAddV;
	/**
	 * Key label and value hint, given to every row by append and again by setData.
	 */
	String defaultName;
	String defaultHint;
	boolean mInited = false;
	TextWatcher mTextWatcher;
	private int mMaxSize;

	List<DeleteableKeyValueEditText> mEditTexts = new ArrayList<DeleteableKeyValueEditText>();

	public AddableKeyValueEditText(Context context) {
		super(context);
		init();
	}

	public AddableKeyValueEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AddableKeyValueEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public AddableKeyValueEditText(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		if (!mInited) {
			mInited = true;
			this.setOrientation(LinearLayout.VERTICAL);
			addViewWrapper = new LinearLayout(getContext());
			mAddV = new TextView(getContext());
			ViewStyleHelper.StyleValueAddTextView(addViewWrapper, mAddV, R.drawable.task_factory_template_item_add);
			addViewWrapper.setOnClickListener(this);
			addViewWrapper.addView(mAddV);
			addView(addViewWrapper);
		}
	}

	public void setDefaultName(String name) {
		defaultName = name;
	}

	public void setDefaultHint(String hint) {
		defaultHint = hint;
	}

	/**
	 * The watcher is captured when the row is built, so a later setTextWatcher does not reach rows
	 * that already exist.
	 */
	public DeleteableKeyValueEditText append() {
		DeleteableKeyValueEditText keyValueEditText = new DeleteableKeyValueEditText(getContext());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		keyValueEditText.setLayoutParams(params);
		keyValueEditText.setKeyText(defaultName);
		keyValueEditText.setValueHint(defaultHint);
		keyValueEditText.registerTextChanged(mTextWatcher);
		keyValueEditText.setOnDeleteListener(this);
		mEditTexts.add(keyValueEditText);
		// Inserting at getChildCount() - 1 keeps the add row as the last child and keeps
		// mEditTexts in child order.
		addView(keyValueEditText, getChildCount() - 1);
		if (mEditTexts.size() > 1) {
			mEditTexts.get(mEditTexts.size() - 2).showPartNoWarning();
		}
		if (mEditTexts.size() > 0) {
			mEditTexts.get(mEditTexts.size() - 1).showBottomNoWarning();
		}
		return keyValueEditText;
	}

	public void setTextWatcher(TextWatcher watcher) {
		mTextWatcher = watcher;
	}

	public void setData(List<String> datas, boolean completeLatest, int maxSize) {
		int size = 0;
		if (datas != null && size <= datas.size()) {
			size = datas.size();
		}
		if (completeLatest && size == 0) {
			size = 1;
		}
		mMaxSize = maxSize;
		// The row count is capped here. Five entries with maxSize 3 build three rows and drop the
		// last two entries, and maxSize 0 builds no rows even with completeLatest.
		size = Math.min(maxSize, size);
		for (int x = 0; x < Math.max(size, mEditTexts.size()); x++) {
			if (x >= mEditTexts.size()) {
				DeleteableKeyValueEditText keyValueEditText = append();
				if (x == 0 && completeLatest) {
					keyValueEditText.hideDelete();
				} else {
					keyValueEditText.showDelete();
				}
				keyValueEditText.setValueHint(defaultHint);
				keyValueEditText.setKeyText(defaultName);
				// Rows past the end of datas, or every row when datas is null, start with an empty
				// value.
				keyValueEditText.setValueText(datas == null ? "" : x >= datas.size() ? "" : datas.get(x));
			} else if (x >= size) {
				DeleteableKeyValueEditText keyValueEditText = mEditTexts.get(x);
				removeDeleteable(keyValueEditText);
				// Removing a row shifts the next one into index x and shrinks the list, so x steps
				// back to recheck that index against the smaller bound.
				x -= 1;
			} else {
				DeleteableKeyValueEditText keyValueEditText = mEditTexts.get(x);
				keyValueEditText.setValueHint(defaultHint);
				keyValueEditText.setKeyText(defaultName);
				keyValueEditText.setValueText(datas == null ? "" : x >= datas.size() ? "" : datas.get(x));
				if (x == 0 && completeLatest) {
					keyValueEditText.hideDelete();
				} else {
					keyValueEditText.showDelete();
				}
			}
		}
		validateShowAdd();
	}

	/**
	 * After a removal, the new last row takes the bottom style and the row before it takes the
	 * part style.
	 */
	private void removeDeleteable(View view) {
		mEditTexts.remove(view);
		removeView(view);
		if (mEditTexts.size() > 1) {
			mEditTexts.get(mEditTexts.size() - 2).showPartNoWarning();
		}
		if (mEditTexts.size() > 0) {
			mEditTexts.get(mEditTexts.size() - 1).showBottomNoWarning();
		}
	}

	private void validateShowAdd() {
		// Counts rows by leaving out the add row. With maxSize 2 and two rows, 2 <= 2 hides the
		// add row, and any deletion shows it again.
		if (mMaxSize <= getChildCount() - 1) {
			if (addViewWrapper.getVisibility() != View.GONE) {
				addViewWrapper.setVisibility(View.GONE);
			}
		} else {
			if (addViewWrapper.getVisibility() != View.VISIBLE) {
				addViewWrapper.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setAddAction(String action) {
		mAddV.setText(action);
	}

	@Override
	public void onClick(View v) {
		if (v == addViewWrapper) {
			append();
			validateShowAdd();
			if (mTextWatcher != null)
				mTextWatcher.afterTextChanged(null);
		} else {
			removeDeleteable(v);
			validateShowAdd();
			if (mTextWatcher != null)
				mTextWatcher.afterTextChanged(null);
		}
	}

	public List<String> getStrings() {
		List<String> result = new ArrayList<String>();
		for (int x = 0; x < mEditTexts.size(); x++) {
			DeleteableKeyValueEditText keyValueEditText = mEditTexts.get(x);
			result.add(keyValueEditText.getValueText());
		}
		return result;
	}

	public void setEditable(boolean flag) {
		// A disabled wrapper stops firing its click listener, so no rows can be added while the
		// rows are made read-only.
		if (addViewWrapper != null) {
			addViewWrapper.setEnabled(flag);
		}
		if (mEditTexts != null) {
			for (DeleteableKeyValueEditText v : mEditTexts) {
				if (v != null) {
					v.setEditable(flag);
				}
			}
		}
	}

	public void showWarnning(boolean isWarning, String text) {
		for (int x = 0; x < mEditTexts.size(); x++) {
			View view = mEditTexts.get(x);
			if (view instanceof DeleteableKeyValueEditText) {
				DeleteableKeyValueEditText keyValueEditText = (DeleteableKeyValueEditText) view;
				// When isWarning is set, only rows with an empty value get true; every other row
				// gets false. Each row is also told whether it is the last one.
				if (isWarning && TextUtils.isEmpty(keyValueEditText.getValueText())) {
					keyValueEditText.showWarnning(true, text, x == mEditTexts.size() - 1);
				} else {
					keyValueEditText.showWarnning(false, text, x == mEditTexts.size() - 1);
				}
			}
		}
	}

}
