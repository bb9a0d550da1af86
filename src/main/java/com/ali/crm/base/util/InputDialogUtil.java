/*
 * Shows a bottom-anchored input dialog and passes the entered text to a callback. The dialog has a
 * length-limited text field, a counter of characters left, and cancel and confirm buttons. The two
 * shorter overloads forward to the full method, passing null for the titles, content or dismiss
 * listener they leave out. Every dismiss writes the field's text to the static globalInitContent.
 * When no initContent is given, that value becomes the starting text, so a draft survives
 * cancelling and reopening. Confirming clears the field before dismissing, so the stored draft is
 * then empty.
 */
package com.ali.crm.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnShowListener;
import android.text.Editable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;

public class InputDialogUtil {
	public interface OnInputOKListener {
		public void OnInputOK(String input);
	}

	public static void getKeyboardInput(final Activity activity, int inputID,
			OnInputOKListener listener, OnDismissListener onDismissListener) {
		getKeyboardInput(activity, null, null, null, null, inputID, listener,
				onDismissListener);
	}

	public static void getKeyboardInput(final Activity activity,
			String cancelTitle, String okTitle, String titleTitle,
			String initContent, int inputID, OnInputOKListener onInputOKListener) {
		getKeyboardInput(activity, cancelTitle, okTitle, titleTitle,
				initContent, inputID, onInputOKListener, null);
	}

	/**
	 * Text left in the field when the last dialog closed; all dialogs this class shows share it.
	 */
	public static String globalInitContent;

	public static void getKeyboardInput(final Activity activity,
			String cancelTitle, String okTitle, String titleTitle,
			String initContent, final int inputID, final OnInputOKListener onInputOKListener,
			final OnDismissListener onDismissListener) {
		final View inputView = View.inflate(activity, R.layout.input_html5, null);
		LayoutParams lp = new LayoutParams(TelephoneInfoHelper.getTelephoneHelper().getScreenWidth(), LayoutParams.WRAP_CONTENT);
		final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AlertDialog_custom_style).create();
		// A placeholder EditText is set before show() so the window is built with an editable view
		// and can accept the soft keyboard; the real layout replaces it after show().
		dialog.setView(new EditText(activity));    //为了弹出键盘
		dialog.setOnShowListener(new OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			    // toggleSoftInput flips the keyboard's current state rather than forcing it open,
			    // so this relies on the keyboard being hidden when the dialog appears.
			    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// setContentView has to come after show() because the dialog window's content is created
		// during show; the layout is given the full screen width.
		dialog.getWindow().setContentView(inputView, lp);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		final TextView input_cancel = (TextView) inputView.findViewById(R.id.input_cancel);
		if (StringUtil.isNotBlank(cancelTitle)) {
			input_cancel.setText(cancelTitle);
		}
		final TextView input_sure = (TextView) inputView.findViewById(R.id.input_sure);
		if (StringUtil.isNotBlank(okTitle)) {
			input_sure.setText(okTitle);
		}
		if (StringUtil.isNotBlank(titleTitle)) {
			TextView input_title = (TextView) inputView.findViewById(R.id.input_title);
			input_title.setText(titleTitle);
		}
		final EditText input = (EditText) inputView.findViewById(R.id.input);
		// inputID is used as the maximum character count, not a view id: the filter caps input at
		// this length and the counter starts from it.
		input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputID)});
		final TextView input_left = (TextView) inputView.findViewById(R.id.input_left); 
		input_left.setText(activity.getString(R.string.comment_left, inputID));
		input.addTextChangedListener(new TextWatcherImpl() {
			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the limit minus the current length, so a limit of 140 with 25
				// characters typed shows 115; confirm is disabled whenever the field is empty.
				input_left.setText(activity.getString(R.string.comment_left, inputID - s.length()));
				if (s.length() <= 0) {
					input_sure.setEnabled(false);
				} else {
					input_sure.setEnabled(true);
				}
			}
		});
		// An explicit initContent takes precedence over the saved draft; in either case the cursor
		// is moved to the end of the text.
		if (StringUtil.isNotBlank(initContent)) {
			input.setText(initContent);
			input.setSelection(input.getText().length());
		} else {
			if (StringUtil.isNotBlank(globalInitContent)) {
				input.setText(globalInitContent);
				input.setSelection(input.getText().length());
			}
		}
		input_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		input_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onInputOKListener != null) {
					onInputOKListener.OnInputOK(input.getText().toString());
				}
				// Clearing before dismiss makes the dismiss listener store an empty draft, so a
				// confirmed entry is not offered again next time.
				input.getText().clear();
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs for cancel, confirm and outside touches alike, saving the remaining text
				// before the caller's own listener is notified.
				globalInitContent = input.getText().toString();
				if (onDismissListener != null) {
					onDismissListener.onDismiss(dialog);
				}
			}
		});
	}
}
