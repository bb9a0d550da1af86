/*
 * Shows a simple three-choice rating dialog: rate, feedback and cancel. Creating it marks the
 * prompt as displayed for the current app version. Rate opens the store through RateHelper and
 * dismisses, cancel only dismisses, and feedback goes to a listener the caller supplies.
 */
package android.alibaba.support.util;

import android.alibaba.support.R;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class RateDialogFragment extends DialogFragment implements View.OnClickListener {

    TextView mYes;
    TextView mFeedback;
    TextView mCancel;
    /**
     * Must be set before onCreateView runs, because it is read only there, when the feedback
     * view's listener is attached.
     */
    View.OnClickListener mFeedbackListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_Dialog);
        RateHelper.saveHaveDisplayed(getActivity(), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        View view = inflater.inflate(R.layout.layout_dialog_fragment_rate, container);

        mYes = (TextView) view.findViewById(R.id.id_dialog_fragment_text_1);
        mFeedback = (TextView) view.findViewById(R.id.id_dialog_fragment_text_2);
        mCancel = (TextView) view.findViewById(R.id.id_dialog_fragment_text_3);

        mYes.setOnClickListener(this);
        // Without a caller listener the view gets this fragment. Its onClick has no branch for the
        // feedback id, so the tap does nothing.
        if (mFeedbackListener == null) mFeedback.setOnClickListener(this);
        else mFeedback.setOnClickListener(mFeedbackListener);
        mCancel.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.id_dialog_fragment_text_1) {
            RateHelper.rateApp(getActivity());
            this.dismiss();
        } else if (v.getId() == R.id.id_dialog_fragment_text_3) {
            this.dismiss();
        }

    }

    public void setFeedbackOnClickListener(View.OnClickListener feedbackListener) {
        mFeedbackListener = feedbackListener;
    }
}
