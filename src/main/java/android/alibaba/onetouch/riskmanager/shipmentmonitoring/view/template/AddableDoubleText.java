/*
 * Manages a vertical, growable list of two-value rows (DeleteableKeyValueEditDoubleText) above a
 * tappable add row that stays the last child. Rows are made only by append, which is reached from
 * setData or from a tap on the add row. They are removed through onClick, because each row's
 * delete control is given this view as its listener. validateShowAdd hides the add row once the
 * row count reaches mMaxSize. Hints, keys and the text watcher are copied into a row only when it
 * is made, so set them before any rows exist.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template;

import android.alibaba.onetouch.riskmanager.R;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AddableDoubleText extends LinearLayout implements View.OnClickListener {

	LinearLayout addViewWrapper;
	private TextView mAddV;
	List<String> mDefaultNames;
	List<String> mDefaultHints;
	boolean mInited = false;
	TextWatcher mTextWatcher;
	private int mMaxSize;
	List<Integer> mInputTypes;
	int mSize = 0;
	/**
	 * Rows in display order; index x here is also child index x.
	 */
	List<DeleteableKeyValueEditDoubleText> mAddedText = new ArrayList<DeleteableKeyValueEditDoubleText>();

	public AddableDoubleText(Context context) {
		super(context);
		init();
	}

	public AddableDoubleText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AddableDoubleText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public AddableDoubleText(Context context, AttributeSet attrs, int defStyleAttr,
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

	public void setDefaultNames(List<String> lists) {
		mDefaultNames = lists;
	}

	/**
	 * Applies the types to the rows that already exist and stores them, so that append passes them
	 * on to later rows.
	 */
	public void setInputType(List<Integer> types) {
		mInputTypes = types;
		for(int x=0;x<mAddedText.size();x++) {
			DeleteableKeyValueEditDoubleText keyValueEditText = mAddedText.get(x);
			keyValueEditText.setInputType(types);
		}
	}

	public void setDefaultHints(List<String> hints) {
		mDefaultHints = hints;
	}

	public DeleteableKeyValueEditDoubleText append() {
		DeleteableKeyValueEditDoubleText keyValueEditText = new DeleteableKeyValueEditDoubleText(getContext());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		keyValueEditText.setLayoutParams(params);
		keyValueEditText.setHint(mDefaultHints);
		keyValueEditText.setKeys(mDefaultNames);
		keyValueEditText.registerTextWatcher(mTextWatcher);
		keyValueEditText.setDeleteOnClick(this);
		mAddedText.add(keyValueEditText);
		addView(keyValueEditText, getChildCount() - 1);
		// The previous last row switches to the part style and the new row takes the bottom style,
		// so only the final row has the bottom variant. append leaves the add row's visibility to
		// its callers.
		if(mAddedText.size()>1) {
			mAddedText.get(mAddedText.size()-2).showPartNoWarning();
		}
		if(mAddedText.size()>0) {
			mAddedText.get(mAddedText.size()-1).showBottomNoWarning();
		}
		keyValueEditText.setInputType(mInputTypes);
		return keyValueEditText;
	}

	public void setTextWatcher(TextWatcher watcher) {
		mTextWatcher = watcher;
	}

	/**
	 * Rebuilds the list to match datas and reuses existing rows. size is the entry count (zero for
	 * null), raised to one when completeLatest is set. Here maxSize limits only the add row, not
	 * the number of rows built.
	 */
	public void setData(List<List<String>> datas, boolean completeLatest, int maxSize) {
		int size = 0;
		if(datas!=null&&size<=datas.size()) {
			size = datas.size();
		} 
		if(completeLatest&&size==0) {
			size = 1;
		}
		mSize = size;
		mMaxSize = maxSize;
		for(int x=0;x<Math.max(size, mAddedText.size());x++) {
			if(x>=mAddedText.size()) {
				DeleteableKeyValueEditDoubleText keyValueEditText = append();
				// With completeLatest the first row hides its delete control, so the row forced to
				// exist can't be removed.
				if(x==0&&completeLatest) {
					keyValueEditText.hideDelete();
				} else {
					keyValueEditText.showDelete();
				}
				keyValueEditText.setHint(mDefaultHints);
				keyValueEditText.setKeys(mDefaultNames);
				// Rows past the end of datas, such as the one forced by completeLatest, get a null
				// value.
				keyValueEditText.setValue(datas==null?null:x>=datas.size()?null:datas.get(x));
			}else if(x>=size){
				DeleteableKeyValueEditDoubleText keyValueEditText = mAddedText.get(x);
				removeDeleteable(keyValueEditText);
				// Removing a row shifts the next one into index x and shrinks the list, so x steps
				// back to revisit that index. Example: with three rows and one entry, index 1 is
				// removed twice, then the bound max(1, 1) ends the loop.
				x-=1;
			}else {
				DeleteableKeyValueEditDoubleText keyValueEditText = mAddedText.get(x);
				keyValueEditText.setHint(mDefaultHints);
				keyValueEditText.setKeys(mDefaultNames);
				keyValueEditText.setValue(datas==null?null:x>=datas.size()?null:datas.get(x));
				if(x==0&&completeLatest) {
					keyValueEditText.hideDelete();
				} else {
					keyValueEditText.showDelete();
				}
			}
		}
		validateShowAdd();
	}

	/**
	 * Re-applies the part and bottom styles so that whichever row is now last gets the bottom
	 * variant.
	 */
	private void removeDeleteable(View view) {
		mAddedText.remove(view);
		removeView(view);
		if(mAddedText.size()>1) {
			mAddedText.get(mAddedText.size()-2).showPartNoWarning();
		}
		if(mAddedText.size()>0) {
			mAddedText.get(mAddedText.size()-1).showBottomNoWarning();
		}
	}

	public void setAddAction(String action) {
		mAddV.setText(action);
	}

	@Override
	public void onClick(View v) {
		if(v==addViewWrapper) {
			append();
			validateShowAdd();
			if(mTextWatcher!=null) mTextWatcher.afterTextChanged(null);
		} else {
			removeDeleteable(v);
			validateShowAdd();
			if(mTextWatcher!=null) mTextWatcher.afterTextChanged(null);
		}
	}

	private void validateShowAdd() {
		// getChildCount() - 1 counts the rows without the add row, which stays a child even when
		// gone. Example: maxSize 3 with three rows gives 3 <= 3, so the add row hides.
		if(mMaxSize<=getChildCount()-1) {
			if(addViewWrapper.getVisibility()!=View.GONE) {
				addViewWrapper.setVisibility(View.GONE);
			}
		} else {
			if(addViewWrapper.getVisibility()!=View.VISIBLE) {
				addViewWrapper.setVisibility(View.VISIBLE);
			}
		}
	}

	public List<List<String>> getStrings() {
		List<List<String>> result = new ArrayList<List<String>>();
		for(int x=0;x<mAddedText.size();x++) {
			DeleteableKeyValueEditDoubleText keyValueEditText = mAddedText.get(x);
			result.add(keyValueEditText.getValus());
		}
		return result;
	}

	public void setEditable(boolean flag) {
		// A disabled wrapper no longer fires its click listener, so no rows can be added.
		if(addViewWrapper!=null) {
			addViewWrapper.setEnabled(flag);
		}
		if(mAddedText!=null) {
			for(DeleteableKeyValueEditDoubleText v : mAddedText) {
				if(v!=null) {
					v.setEditable(flag);
				}
			}
		}
	}

	public void showWarnning(boolean bShow, List<String> string) {
		for(int x=0;x<mAddedText.size();x++) {
			DeleteableKeyValueEditDoubleText keyValueEditText = mAddedText.get(x);
			if(bShow) {
				keyValueEditText.validateWarning(true, string, x==mAddedText.size()-1);
			} else {
				keyValueEditText.validateWarning(false, string, x==mAddedText.size()-1);
			}
		}
	}

}
