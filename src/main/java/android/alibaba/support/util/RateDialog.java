/*
 * Shows a rating prompt dialog with close, "do not ask", rate-now and feedback actions. onCreate
 * marks the prompt as shown for the current app version through RateHelper and reads its settings
 * from the fragment arguments. onCreateView wires all four views to onClick, which routes by view
 * id. Each path closes the dialog and, when page tracking info was supplied, sends one
 * "asc_app_rating_guide_android" event whose action tells what the user did.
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
import android.widget.TextView;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;

public class RateDialog extends DialogFragment implements
        android.view.View.OnClickListener {


    /**
     * Argument key for a boolean: when true the "do not ask" text is shown, otherwise it is
     * hidden.
     */
    public static final String IS_SHOW_ASK = "isShowAsk";
    /**
     * Argument key for the PageTrackInfo that is used in tracking events and copied into the
     * feedback page request.
     */
    public static final String PAGEINFO = "pageInfo";
    private ImageView mClose;
    private TextView mCancel;
    private Button mRateNow;

    private Button mFeedback;

    private boolean mIsShowAsk;

    private PageTrackInfo mPageTrackInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_Dialog);
        RateHelper.saveHaveDisplayed(getActivity(), true);

        // getArguments() must be non-null here, so the dialog has to be created with an arguments
        // bundle. A missing IS_SHOW_ASK reads as false, and a missing PAGEINFO reads as null,
        // which turns all tracking off.
        mIsShowAsk = getArguments().getBoolean(IS_SHOW_ASK);
        mPageTrackInfo = (PageTrackInfo) getArguments().get(PAGEINFO);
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
        View view = inflater.inflate(R.layout.layout_dialog_rate, container);

        mClose = (ImageView) view.findViewById(R.id.iv_close);
        mCancel = (TextView) view.findViewById(R.id.tv_rate_do_not_ask);
        // Relies on onCreate having already read mIsShowAsk.
        if (mIsShowAsk)  mCancel.setVisibility(View.VISIBLE);
        else mCancel.setVisibility(View.GONE);
        mFeedback = (Button) view.findViewById(R.id.btn_feedback);
        mRateNow = (Button) view.findViewById(R.id.btn_rate_now);
        
        mClose.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mRateNow.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close icon and "do not ask" share one path: they only dismiss and record the close.
        // onCreate already stored the shown flag, so saveHaveDisplayed writes nothing here unless
        // that flag is still false.
        if (id == R.id.tv_rate_do_not_ask || id == R.id.iv_close) {
            this.dismiss();
            RateHelper.saveHaveDisplayed(getActivity(), true);
            if (mPageTrackInfo != null) {
                BusinessTrackInterface.getInstance().onCustomEvent(
                        "asc_app_rating_guide_android",
                        new TrackMap("type", "normalGuide")
                                .addMap("action", "close")
                                .addMap("from", mPageTrackInfo.getPageName()));
            }
        } else if (id == R.id.btn_rate_now) {
            // Opens the store listing, or shows a toast when no store app can handle it, and then
            // closes the dialog.
            RateHelper.rateApp(getActivity());
            this.dismiss();
            RateHelper.saveHaveDisplayed(getActivity(), true);
            if (mPageTrackInfo != null) {
                BusinessTrackInterface.getInstance().onCustomEvent(
                        "asc_app_rating_guide_android",
                        new TrackMap("type", "normalGuide")
                                .addMap("action", "rate")
                                .addMap("from", mPageTrackInfo.getPageName()));
            }
        } else if (id == R.id.btn_feedback) {
            String url = "https://feedback.example/portal.htm?pageId=221361&_param_digest_=33f9584353049a1c10e1e00b47d41983";
            // The feedback page opens in the app's web view. Page name, track id and SPM values
            // are copied into the request only when tracking info exists.
            HybridRequest hybridRequest = new HybridRequest(url, "");
            if(mPageTrackInfo != null){
                hybridRequest.mPageTrackName = mPageTrackInfo.getPageName();
                hybridRequest.mPageTrackId = mPageTrackInfo.getPageTrackId();
                hybridRequest.mSpmId = mPageTrackInfo.getSpmId();
                hybridRequest.mSpmRes = mPageTrackInfo.getSpmRes();
            }
            HybridInterface.getInstance().navToCommonWebView(getContext(),hybridRequest);
            // dismissAllowingStateLoss lets the dialog close even if the Activity state was
            // already saved once navigation started. This branch does not touch the shown flag,
            // which onCreate set.
            this.dismissAllowingStateLoss();
            if (mPageTrackInfo != null) {
                BusinessTrackInterface.getInstance().onCustomEvent(
                        "asc_app_rating_guide_android",
                        new TrackMap("type", "normalGuide")
                                .addMap("action", "report")
                                .addMap("from", mPageTrackInfo.getPageName()));
            }
        }

    }

}
