/*
 * Shows a feedback-only variant of the rating dialog, with a close icon and a feedback button.
 * Showing it marks the rating prompt as displayed for the current app version. Close and feedback
 * clicks each send a tracking event when PageTrackInfo was given. What feedback actually does is
 * up to the listener set through setOnFeedbackClickListener.
 */
package android.alibaba.support.util;

import android.alibaba.support.R;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

public class RateDialogFeedbackOnly extends DialogFragment implements View.OnClickListener {

    private ImageView mCloseIv;
    private Button mFeedbackBtn;

    private PageTrackInfo mPageTrackInfo;

    /**
     * Used when the framework recreates the fragment. mPageTrackInfo then stays null, so no
     * tracking events are sent.
     */
    public RateDialogFeedbackOnly() {
        // empty
    }

    /**
     * The info is held only in a field, not in the arguments bundle, so it is lost if the fragment
     * is recreated.
     */
    public RateDialogFeedbackOnly(PageTrackInfo info) {
        mPageTrackInfo = info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_Dialog);
        // Recorded on creation, so merely showing this dialog counts as displayed even if the user
        // just closes it.
        RateHelper.saveHaveDisplayed(getActivity(), true);
        if (mPageTrackInfo != null) {
            BusinessTrackInterface.getInstance().onCustomEvent(
                    "asc_app_rating_guide_android",
                    new TrackMap("type", "normalGuide")
                            .addMap("action", "show")
                            .addMap("from", mPageTrackInfo.getPageName()));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_rate_dialog_feedback_only, container);

        mCloseIv = (ImageView) view.findViewById(R.id.iv_close);
        mFeedbackBtn = (Button) view.findViewById(R.id.btn_feedback);
        mCloseIv.setOnClickListener(this);
        mFeedbackBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            this.dismiss();
            if (mPageTrackInfo != null) {
                BusinessTrackInterface.getInstance().onCustomEvent(
                        "asc_app_rating_guide_android",
                        new TrackMap("type", "normalGuide")
                                .addMap("action", "close")
                                .addMap("from", mPageTrackInfo.getPageName()));
            }
        } else if (id == R.id.btn_feedback) {
            // The dialog is not dismissed on this path; closing it is left to the listener. With
            // no listener set, the tap only sends the tracking event.
            if (mOnFeedbackOnClickListener != null) {
                mOnFeedbackOnClickListener.OnClickFeedback();
            }
            if (mPageTrackInfo != null) {
                BusinessTrackInterface.getInstance().onCustomEvent(
                        "asc_app_rating_guide_android",
                        new TrackMap("type", "normalGuide")
                                .addMap("action", "report")
                                .addMap("from", mPageTrackInfo.getPageName()));
            }
        }
    }

    /**
     * Set through setOnFeedbackClickListener and may be null, which onClick checks before calling
     * it.
     */
    private onFeedbackOnClickListener mOnFeedbackOnClickListener;

    public void setOnFeedbackClickListener(onFeedbackOnClickListener listener) {
        mOnFeedbackOnClickListener = listener;
    }

    /**
     * Callback for feedback taps. It runs before the "report" tracking event is sent.
     */
    public interface onFeedbackOnClickListener{
        void OnClickFeedback();
    }

}
