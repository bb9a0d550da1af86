/*
 * A progress dialog built on the shared builder. The constructor picks indeterminate or
 * determinate mode with a default maximum of 150. setMax and setProgress behave differently before
 * and after show, because before show there is no dialog to update. Button presses are reported as
 * DialogConfirm button codes, with positive set apart from everything else.
 */
package android.alibaba.support.base.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.pnf.dex2jar2;

public class DialogProgress extends DialogParent<DialogProgress> {
	
	DialogConfirm.OnDialogClickListener mListener;

	public DialogProgress(Context context, boolean indeterminate) {
		super(context);
        // 150 becomes the maximum when indeterminate is false and setMax is never called.
        mBuilder.progress(indeterminate, 150, true);
    }

	/**
	 * set the max progress; before the dialog is shown this switches it to a determinate progress dialog
	 */
	public DialogProgress setMax(int max) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // After show, mDialog exists and only its maximum is updated; the builder is left alone.
        if (mDialog==null){
            mBuilder.progress(false, max, true);
        }else {
            mDialog.setMaxProgress(max);
        }
        return this;
	}

    public DialogProgress content(@NonNull CharSequence content){
        mBuilder.content(content);
        return this;
    }

    public DialogProgress setProgress(int val){
        // Calls made before show are dropped rather than stored, so the first progress value must
        // be sent after show.
        if (mDialog!=null){
            mDialog.setProgress(val);
        }
        return this;
    }

    public DialogProgress setConfirmLabel(String label) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Null or empty labels become an empty string, so the builder never receives null here.
        if (TextUtils.isEmpty(label)){
            mBuilder.positiveText("");
        }else {
            mBuilder.positiveText(label);
        }
        return this;
    }
    
    public DialogProgress setCancelLabel(String label){
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (TextUtils.isEmpty(label)){
            mBuilder.negativeText("");
        }else {
            mBuilder.negativeText(label);
        }
        return this;
    }
    
    public DialogProgress setOnDialogClickListener(DialogConfirm.OnDialogClickListener listener) {
    	mListener = listener;
    	return this;
    }

    @Override
    public void show() {
    	dex2jar2.b(dex2jar2.a() ? 1 : 0);
    	// The listener field is read at press time, so it can be set or replaced after show.
    	mBuilder.onAny(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
				dex2jar2.b(dex2jar2.a() ? 1 : 0);
				switch (which) {
				case POSITIVE:
					if (mListener != null) {
						mListener.onDialogClick(DialogConfirm.BUTTON_POSITIVE);
					}
					break;
				default:
					if (mListener != null) {
						mListener.onDialogClick(DialogConfirm.BUTTON_NEGATIVE);
					}
					break;
				}

			}
		});
		super.show();
    }
}
