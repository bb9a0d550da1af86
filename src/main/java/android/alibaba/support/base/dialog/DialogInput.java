package android.alibaba.support.base.dialog;

import android.alibaba.support.R;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.pnf.dex2jar2;

/**
 * Dialog with one text field and OK/Cancel buttons. The typed text goes to InputCallback. Button
 * presses use DialogConfirm's BUTTON_POSITIVE and BUTTON_NEGATIVE codes.
 */
public class DialogInput extends DialogParent<DialogInput> {
	
	/**
	 * Same listener type as DialogConfirm, so callers can share one handler for both dialogs.
	 */
	private DialogConfirm.OnDialogClickListener mListener;

	public DialogInput(Context context) {
		super(context);
		// Default labels come from resources, and no setter here changes them.
		mBuilder.positiveText(R.string.common_ok);
		mBuilder.negativeText(R.string.common_cancel);
	}
	
	public DialogInput setOnDialogClickListener(DialogConfirm.OnDialogClickListener listener) {
		mListener = listener;
		return this;
	}
	
	/**
	 * Sets the allowed length range of the input.
	 *
	 * @param minLength Needs to be at least equal to 0.
	 * @param maxLength Maximum input length.
	 */
	public DialogInput inputRange(@IntRange(from = 0, to = Integer.MAX_VALUE) int minLength,
			@IntRange(from = 1, to = Integer.MAX_VALUE) int maxLength) {
		// The range is passed to the builder unchecked. Validation of minLength and maxLength is
		// left to the builder.
		mBuilder.inputRange(minLength, maxLength);
		return this;
	}
	
	/**
	 * Sets the allowed length range of the input.
	 *
	 * @param minLength Needs to be at least equal to 0.
	 * @param maxLength Maximum input length.
	 * @param errorColor The color that the hint will changed to to indicate the input is invalid.
	 */
	public DialogInput inputRange(@IntRange(from = 0, to = Integer.MAX_VALUE) int minLength,
			@IntRange(from = 1, to = Integer.MAX_VALUE) int maxLength,
			@ColorInt int errorColor) {
		mBuilder.inputRange(minLength, maxLength, errorColor);
		return this;
	}
	
	/**
	 * Sets the allowed length range of the input.
	 *
	 * @param minLength Needs to be at least equal to 0.
	 * @param maxLength Maximum input length.
	 */
	public DialogInput inputRangeRes(@IntRange(from = 0, to = Integer.MAX_VALUE) int minLength,
			@IntRange(from = 1, to = Integer.MAX_VALUE) int maxLength,
			@ColorRes int errorColor) {
		mBuilder.inputRangeRes(minLength, maxLength, errorColor);
		return this;
	}
	
	public DialogInput content(@NonNull CharSequence content) {
		mBuilder.content(content);
		return this;
	}
	
	public DialogInput content(@StringRes int contentRes) {
		mBuilder.content(contentRes);
		return this;
	}
	
	/**
	 * Sets the color of the content text view.
	 */
	public DialogInput contentColorRes(int contentColorId) {
		mBuilder.contentColorRes(contentColorId);
		return this;
	}
	
	public DialogInput editContentColorRes(@ColorRes int editContentColorRes) {
		mBuilder.editContentColorRes(editContentColorRes);
		return this;
	}
	
	/**
	 * Adds an input field to the builder. Use the parameter to handle a result.
	 *
	 * @param hint The string to use as the input hint. Can be null.
	 * @param prefill The string to use prefilled in the input field. Can be null.
	 * @param callback A callback used to get a reference to the inputted string.
	 */
	public DialogInput input(@Nullable CharSequence hint, @Nullable CharSequence prefill,
			boolean allowEmptyInput, @NonNull InputCallback callback) {
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		// Adapts the builder callback to InputCallback and drops the dialog argument. Callback is
		// checked despite @NonNull, so passing null just discards the input.
		mBuilder.input(hint, prefill, allowEmptyInput, new MaterialDialog.InputCallback() {
			@Override
			public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
				if (callback != null) {
					callback.onInput(input);
				}
			}
		});
		return this;
	}
	
	/**
	 * Adds an input field to the builder. Use the parameter to handle a result.
	 *
	 * @param hint The string to use as the input hint. Can be null.
	 * @param prefill The string to use prefilled in the input field. Can be null.
	 * @param callback A callback used to get a reference to the inputted string.
	 */
	public DialogInput input(@Nullable CharSequence hint, @Nullable CharSequence prefill,
			InputCallback callback) {
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		// Same as the four-argument form, but allowEmptyInput is not passed, so the builder's own
		// setting applies.
		mBuilder.input(hint, prefill, new MaterialDialog.InputCallback() {
			@Override
			public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
				if (callback != null) {
					callback.onInput(input);
				}
			}
		});
		return this;
	}
	
	/**
	 * Adds an input field to the builder. Use the parameter to handle a result.
	 *
	 * @param hint The string resource to use as the input hint. Can be set to 0.
	 * @param prefill The string resource to use prefilled in the input field. Can be set to 0.
	 * @param callback A callback used to get a reference to the inputted string.
	 */
	public DialogInput input(@StringRes int hint, @StringRes int prefill,
			boolean allowEmptyInput, InputCallback callback) {
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		// The adapter here is identical to the CharSequence overloads. Only hint and prefill are
		// resolved from resource ids.
		mBuilder.input(hint, prefill, allowEmptyInput,  new MaterialDialog.InputCallback() {
			@Override
			public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
				if (callback != null) {
					callback.onInput(input);
				}
			}
		});
		return this;
	}
	
	/**
	 * Adds an input field to the builder. Use the parameter to handle a result.
	 *
	 * @param hint The string resource to use as the input hint. Can be set to 0.
	 * @param prefill The string resource to use prefilled in the input field. Can be set to 0.
	 * @param callback A callback used to get a reference to the inputted string.
	 */
	public DialogInput input(@StringRes int hint, @StringRes int prefill, InputCallback callback) {
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		mBuilder.input(hint, prefill, new MaterialDialog.InputCallback() {
			@Override
			public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
				if (callback != null) {
					callback.onInput(input);
				}
			}
		});
		return this;
	}
	
	/**
	 * The input type used by a normal input field (when no customView is set).
	 */
	public DialogInput inputType(int type) {
		mBuilder.inputType(type);
		return this;
	}
	
	@Override
	public void show() {
		dex2jar2.b(dex2jar2.a() ? 1 : 0);
		// Reports only which button was pressed, while the text arrives separately through
		// InputCallback. Any action other than POSITIVE reports BUTTON_NEGATIVE.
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
	
	public interface InputCallback {
		/**
		 * Invoked with the text the user entered.
		 *
		 * @param input The CharSequence that the user input.
		 */
		void onInput(CharSequence input);
	}

}
