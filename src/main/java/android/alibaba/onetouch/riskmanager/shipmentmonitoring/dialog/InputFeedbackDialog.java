package android.alibaba.onetouch.riskmanager.shipmentmonitoring.dialog;

import android.alibaba.onetouch.riskmanager.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 功能：填写回馈的对话框
 */
public class InputFeedbackDialog extends DialogFragment {
    public String mDialogTitle;
    private TextView mTextViewTitle;
    public OnFeedbackInputListener mOnFeedbackInputListener;
    private EditText mEditTextContent;

    /**
     * Used when the framework re-creates the dialog; onCreate then closes it.
     */
    public InputFeedbackDialog() {
    }

    /**
     * Title and listener are kept only in fields, not in fragment arguments, so a re-created
     * dialog has neither.
     */
    public InputFeedbackDialog(String title, OnFeedbackInputListener listener){
        mDialogTitle = title;
        mOnFeedbackInputListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored without its listener, the feedback typed here could go nowhere.
        if (savedInstanceState != null && mOnFeedbackInputListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The parent is null because the AlertDialog supplies its own container through setView.
        View view = inflater.inflate(R.layout.dialog_task_post_feedback,null);
        mTextViewTitle = (TextView) view.findViewById(R.id.title);
        mTextViewTitle.setText(mDialogTitle);
        mEditTextContent = (EditText) view.findViewById(R.id.feedback_edit_text);

        // Cancel has no handler, so cancelling or dismissing never calls the listener.
        builder.setView(view)
                // Add action buttons
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The text is passed on OK even when empty, giving the listener an empty
                        // string.
                        String feedbackContent = mEditTextContent.getText().toString();
                        // The listener is optional; without one, OK just closes the dialog.
                        if (mOnFeedbackInputListener != null){
                            mOnFeedbackInputListener.onFeedbackInputComplete(feedbackContent);
                        }
                    }
                })
                .setNegativeButton(R.string.action_cancel, null);

        // Create the AlertDialog object and return it
        return builder.create();
    }


    /**
     * Receives the text as typed when OK is pressed, untrimmed.
     */
    public interface OnFeedbackInputListener {
        void onFeedbackInputComplete(String feedbackContent);
    }
}
