/*
 * Shows a message with a single button, and forwards that button's click to an optional listener.
 * build stores the message and the button label in the fragment arguments. onCreateDialog reads
 * them back into an AlertDialog. The listener is kept in a field and set separately through
 * setOnClickListener.
 */
package com.ali.crm.uikit.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class TipsDialog extends DialogFragment {

    /**
     * Argument keys shared by build and onCreateDialog; both must use the same strings.
     */
    private final static String MESSAGE_KEY = "message";
    private final static String BTN_TITLE_KEY = "btnTitle";

    /**
     * Null by default; then the button only closes the dialog.
     */
    private DialogInterface.OnClickListener onClickListener;

    public static TipsDialog build(String message, String btnTitle) {
        TipsDialog tipsDialog = new TipsDialog();
        Bundle bundle = new Bundle();
        bundle.putString(MESSAGE_KEY, message);
        bundle.putString(BTN_TITLE_KEY, btnTitle);
        tipsDialog.setArguments(bundle);
        return tipsDialog;
    }

    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments the base dialog is returned and no button is shown.
        if (null == bundle) {
            return super.onCreateDialog(savedInstanceState);
        }

        String message = bundle.getString(MESSAGE_KEY);
        String btnTitle = bundle.getString(BTN_TITLE_KEY);

        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(btnTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != onClickListener) {
                            onClickListener.onClick(dialog, which);
                        }
                    }
                })
                .create();
    }
}
