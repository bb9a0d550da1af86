/*
 * A checkbox list dialog with OK and Cancel labels preset from string resources. Callers set the
 * items, the initial selection and the listeners, and show wires them into the builder. The
 * checked indices go to OnMultiChoiceListener, each checkbox toggle goes to
 * OnMultiItemChangeListener, and any non-positive button goes to OnDialogCancelListener. The
 * initial selection is read only in show, so setSelected must be called before it.
 */
package android.alibaba.support.base.dialog;

import android.alibaba.support.R;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.pnf.dex2jar2;

/**
 * for detailed style, see {@link DialogConfirm}
 */
public class DialogMultiChoiceList extends DialogParent<DialogMultiChoiceList> {
	
	private OnMultiChoiceListener mOnMultiChoiceListener;
	private OnDialogCancelListener mOnDialogCancelListener;
	private OnMultiItemChangeListener mOnMultiItemChangeListener;
	
	/**
	 * Holds zero-based indices into the items array. For example, {0, 2} checks the first and
	 * third items when the dialog opens.
	 */
	private Integer[] mSelected;

	public DialogMultiChoiceList(Context context) {
		super(context);
		mBuilder.positiveText(R.string.common_ok);
		mBuilder.negativeText(R.string.common_cancel);
	}
	
	public DialogMultiChoiceList setOnMultiChoiceListener(OnMultiChoiceListener onMultiChoiceListener) {
		mOnMultiChoiceListener = onMultiChoiceListener;
		return this;
	}

	/**
	 * Selected position of the default check box(list), set index array for items, 
	 * start from 0. The position indicate which item will be checked.
	 * @param selected
	 */
	public DialogMultiChoiceList setSelected(Integer[] selected) {
		// The array is kept by reference, so changes made to it before show still apply.
		this.mSelected = selected;
		return this;
	}
	
	/**
	 * Set the dialog title.
	 */
	public DialogMultiChoiceList title(String title) {
		mBuilder.title(title);
		return this;
	}
	
	/**
	 * Set the dialog content list items
	 * @param items
	 */
	public DialogMultiChoiceList items(CharSequence[] items) {
		mBuilder.items(items);
		return this;
	}
	
	public DialogMultiChoiceList setTextContent(CharSequence content){
        mBuilder.content(content);
        return this;
    }

    public DialogMultiChoiceList setConfirmLabel(String label) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
    	// Null or empty labels become an empty string, so the builder never receives null here.
    	if (TextUtils.isEmpty(label)){
            mBuilder.positiveText("");
        }else {
            mBuilder.positiveText(label);
        }
        return this;
    }
    
    public DialogMultiChoiceList setCancelLabel(String label) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
    	if (TextUtils.isEmpty(label)){
            mBuilder.negativeText("");
        }else {
            mBuilder.negativeText(label);
        }
        return this;
    }
    
    public DialogMultiChoiceList setOnMultiCancel(OnDialogCancelListener listener) {
    	mOnDialogCancelListener = listener;
    	return this;
    }
    
    /**
     * set multi items change listener
     */
    public DialogMultiChoiceList setMutilItemChangeListener(OnMultiItemChangeListener listener) {
    	dex2jar2.b(dex2jar2.a() ? 1 : 0);
    	mOnMultiItemChangeListener = listener;
    	// The builder callback reads the field on each toggle, so a later call with null silences
    	// it without removing the callback.
    	mBuilder.mutliChangeCheckCallback(new MaterialDialog.ListMultiItemChangeCallback() {
			@Override
			public void onItemChange4Multi(int which, boolean isChecked, String text) {
				if (mOnMultiItemChangeListener != null) {
					mOnMultiItemChangeListener.onMultiItemChange(which, isChecked, text);
				}
			}
		});
    	return this;
    }
    
    @Override
    public void show() {
    	dex2jar2.b(dex2jar2.a() ? 1 : 0);
    	// mSelected is read here rather than when setSelected ran, so the last value set before
    	// show is the one used.
    	mBuilder.itemsCallbackMultiChoice(mSelected, new MaterialDialog.ListCallbackMultiChoice() {
			@Override
			public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
				// The listener receives the builder's dialog and parallel arrays of indices and
				// texts. The boolean goes back to the builder and is true only when a listener
				// exists.
				if (mOnMultiChoiceListener != null) {
					mOnMultiChoiceListener.onSelected(dialog, which, text);
					return true;
				}
				return false;
			}
		});
    	mBuilder.onAny(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
				dex2jar2.b(dex2jar2.a() ? 1 : 0);
				switch (which) {
				// Positive presses do nothing in this callback; the chosen items reach the caller
				// only through the multi-choice callback above.
				case POSITIVE:
					break;
				// Negative, neutral and any other non-positive action all count as a cancel.
				default:
					if (mOnDialogCancelListener != null) {
						mOnDialogCancelListener.onCancel();
					}
					break;
				}

			}
		});
    	super.show();
    }

	public interface OnMultiChoiceListener{
		void onSelected(Dialog dialog, Integer[] which, CharSequence[] text);
    }
	
	public interface OnDialogCancelListener {
		void onCancel();
	}
	
	/**
	 * OnMultiItemChangeListener is to trigger a callback
	 * when click on any check box of the list
	 */
	public interface OnMultiItemChangeListener {
		void onMultiItemChange(int index, boolean isChecked, String text);
	}

}
