/*
 * A two-button confirmation dialog on the shared MaterialDialog builder. Setters write the title,
 * text or custom content, and button labels into the builder. show installs one callback that
 * reports the pressed button as an int. POSITIVE maps to BUTTON_POSITIVE, and every other action,
 * negative or neutral, maps to BUTTON_NEGATIVE.
 */
package android.alibaba.support.base.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.pnf.dex2jar0;
import com.pnf.dex2jar2;

public class DialogConfirm extends DialogParent<DialogConfirm> {
    /**
     * These values match DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE in the Android API.
     */
    public static final int BUTTON_POSITIVE = -1;
    public static final int BUTTON_NEGATIVE = -2;

    public interface OnDialogClickListener{
        void onDialogClick(int which);
    }

    private OnDialogClickListener mListener;

    public DialogConfirm(Context context) {
        super(context);
    }

    public DialogConfirm setCustomTitle(String title){
        // A null or empty title is skipped, so the builder keeps any title set earlier.
        if (!TextUtils.isEmpty(title)){
            mBuilder.title(title);
        }
        return this;
    }

    public DialogConfirm setCustomContent(View customContent){
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Passing false means the custom view is not wrapped in a scroll view.
        mBuilder.customView(customContent, false);
        return this;
    }

    public DialogConfirm setTextContent(CharSequence content){
        mBuilder.content(content);
        return this;
    }

    public DialogConfirm hideTextContent() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        mBuilder.content("");
        return this;
    }

    public DialogConfirm setConfirmLabel(String label) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Null and empty labels both become an empty string, so the builder never receives null
        // here.
        if (TextUtils.isEmpty(label)) {
            mBuilder.positiveText("");
        } else {
            mBuilder.positiveText(label);
        }
        return this;
    }

    public DialogConfirm setConfirmPositiveColorRes(int colorRes){
        mBuilder.positiveColorRes(colorRes);
        return this;
    }

    public DialogConfirm setCancelLabel(String label) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (TextUtils.isEmpty(label)){
            mBuilder.negativeText("");
        }else {
            mBuilder.negativeText(label);
        }
        return this;
    }

    public DialogConfirm setOnDialogClickListener(OnDialogClickListener listener){
        mListener = listener;
        return this;
    }

    @Override
    public void show() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The callback reads mListener when a button is pressed, not when it is installed, so a
        // listener set after show still receives clicks.
        mBuilder.onAny(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
				dex2jar2.b(dex2jar2.a() ? 1 : 0);
				switch (which) {
				case POSITIVE:
					if (mListener != null) {
						mListener.onDialogClick(BUTTON_POSITIVE);
					}
					break;
				default:
					if (mListener != null) {
						mListener.onDialogClick(BUTTON_NEGATIVE);
					}
					break;
				}

			}
		});
		super.show();
    }
}
