/*
 * Shows a bottom-anchored input dialog with a title, cancel and confirm buttons, a length-limited
 * text field and a remaining-characters counter, and hands the typed text to a callback on
 * confirm. The two shorter overloads delegate to the full one, passing null for the missing
 * titles, initial content or dismiss listener. Text still in the field when the dialog closes is
 * saved in a static field. It is refilled the next time no explicit initial content is given, so
 * an unsent draft survives between openings. Confirming clears the field first, so sent text is
 * not kept.
 */
package com.ali.crmlive.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.crmlive.R;

public class InputDialogUtil {

    /**
     * Shared draft for all callers, since it is static; it is written on every dismiss and read
     * only when initContent is empty.
     */
    public static String globalInitContent;

    /**
     * Keeps the layout's default button and title texts; only the stored draft can prefill the
     * field.
     */
    public static void getKeyboardInput(Activity activity, int maxCount, OnInputOKListener onInputOKListener, DialogInterface.OnDismissListener onDismissListener) {
        getKeyboardInput(activity, null, null, null, null, maxCount, onInputOKListener, onDismissListener);
    }

    public static void getKeyboardInput(Activity activity, String cancelButtonTitle,
                                        String okButtonTitle, String inputTitle, String initContent, int maxCount, OnInputOKListener onInputOKListener) {
        getKeyboardInput(activity, cancelButtonTitle, okButtonTitle, inputTitle, initContent, maxCount, onInputOKListener, null);
    }

    public static void getKeyboardInput(final Activity activity, String cancelButtonTitle,
                                        String okButtonTitle, String inputTitle, String initContent, final int maxCount, final OnInputOKListener onInputOKListener, final DialogInterface.OnDismissListener onDismissListener) {
        View alertView = View.inflate(activity, R.layout.input_html5, null);
        // The content view spans the full display width and wraps its height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AlertDialog_custom_style).create();
        dialog.setView(new EditText(activity));
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Runs once the dialog appears and toggles the soft keyboard so it opens for
                // typing.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Replaces the dialog's content with the inflated layout after show(), so the placeholder
        // EditText set above is not what the user sees; the window is then pinned to the bottom of
        // the screen.
        dialog.getWindow().setContentView(alertView, layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        TextView input_cancel = (TextView) alertView.findViewById(R.id.input_cancel);
        if (!TextUtils.isEmpty(cancelButtonTitle)) {
            input_cancel.setText(cancelButtonTitle);
        }
        final TextView input_sure = (TextView) alertView.findViewById(R.id.input_sure);
        if (!TextUtils.isEmpty(okButtonTitle)) {
            input_sure.setText(okButtonTitle);
        }
        if (!TextUtils.isEmpty(inputTitle)) {
            TextView input_title = (TextView) alertView.findViewById(R.id.input_title);
            input_title.setText(inputTitle);
        }
        final EditText input = (EditText) alertView.findViewById(R.id.input);
        // The length filter also applies to text set through setText below, so initial content
        // longer than maxCount is cut to maxCount characters.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        final TextView input_left = (TextView) alertView.findViewById(R.id.input_left);
        // Counter starts at the full maxCount; any prefill below fires the watcher and corrects
        // it.
        input_left.setText(activity.getString(R.string.comment_left, maxCount));
        input.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Example: with maxCount 50 and 12 characters typed, the counter shows 38; confirm
                // is disabled while the field is empty, so empty text cannot be submitted.
                input_left.setText(activity.getString(R.string.comment_left, maxCount - editable.length()));
                if (editable.length() <= 0) {
                    input_sure.setEnabled(false);
                } else {
                    input_sure.setEnabled(true);
                }
            }
        });
        // Explicit initContent wins over the stored draft; the cursor is moved to the end of the
        // prefilled text.
        if (!TextUtils.isEmpty(initContent)) {
            input.setText(initContent);
            input.setSelection(input.getText().length());
        } else if (!TextUtils.isEmpty(globalInitContent)) {
            input.setText(globalInitContent);
            input.setSelection(input.getText().length());
        }
        input_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        input_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onInputOKListener != null) {
                    onInputOKListener.OnInputOK(input.getText().toString());
                }
                // Cleared before dismiss so the dismiss listener stores an empty draft instead of
                // the text just sent.
                input.getText().clear();
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs for every way of closing, including cancel, confirm and a touch outside, so
                // the draft always reflects the field's last contents.
                globalInitContent = input.getText().toString();
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialogInterface);
                }
            }
        });
    }

    public interface OnInputOKListener {
        void OnInputOK(String content);
    }

}
