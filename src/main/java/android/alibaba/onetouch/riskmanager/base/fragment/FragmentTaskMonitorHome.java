/*
 * Base screen for a task-monitor home page: a list of sections in a RecyclerView, optional tips
 * and remark texts, and a submit button whose action depends on the upload state in mUploadSate.
 * onCreate builds the adapter and the task context before onCreateView inflates the layout and
 * attaches them. A submit tap first saves data. In the idle state it then leads the user through
 * an optional non-Wi-Fi warning and a confirm dialog before doSubmitForm; when uploading it
 * pauses, when paused it resumes, and when completed it submits. Subclasses fill in the empty
 * hooks and supply tracking, and each user choice is logged as an analytics event.
 */
package android.alibaba.onetouch.riskmanager.base.fragment;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.adapter.TaskMonitorHomeAdapter;
import android.alibaba.onetouch.riskmanager.base.component.view.ComponentView;
import android.alibaba.onetouch.riskmanager.base.model.TaskMonitorSection;
import android.alibaba.onetouch.riskmanager.goods.track.ITrackGoodsTaskMonitorHome;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.util.NetworkUtil;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

public abstract class FragmentTaskMonitorHome extends FragmentParentBase implements View.OnClickListener, OnItemClickListener {
    /**
     * These are the upload states the submit button switches on. They start at _STATE_NONE and
     * change only through setUploadSate.
     */
    public static final int _STATE_NONE = 0;
    public static final int _STATE_UPLOADING = 1;
    public static final int _STATE_PAUSED = 2;
    public static final int _STATE_UPLOAD_COMPLETED = 3;
    protected TaskMonitorHomeAdapter mTaskMonitorHomeAdapter;
    /**
     * Created only through getTrack.
     */
    private ITrackGoodsTaskMonitorHome mITrackGoodsTaskMonitorHome;
    private RecyclerViewExtended mRecyclerViewExtended;
    private TextView mSubmitButton;
    private SimpleTaskMonitorContext mTaskMonitorContext;
    private TextView mTipsText;
    private TextView mRemarkText;
    private int mUploadSate = _STATE_NONE;
    private DialogConfirm mDialogConfirmUploadNotice;
    private DialogConfirm mDialogConfirmSubmitNotice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRuntimeEnv();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutContent(), container, false);
        initBodyControl(view);
        return view;
    }

    public void setUploadSate(int uploadSate) {
        mUploadSate = uploadSate;
    }

    public int getUploadSate() {
        return mUploadSate;
    }

    public SimpleTaskMonitorContext getTaskMonitorContext() {
        return mTaskMonitorContext;
    }

    /**
     * Runs from onCreate before any view exists, so getTaskMonitorSection and
     * buildTaskMonitorContext are called before the layout is inflated. The section list is
     * fetched once here, and postUpdate only redraws it.
     */
    protected void initRuntimeEnv() {
        mTaskMonitorHomeAdapter = new TaskMonitorHomeAdapter(getActivity());
        mTaskMonitorHomeAdapter.setArrayList(getTaskMonitorSection());
        mTaskMonitorHomeAdapter.setOnItemClickListener(this);
        mTaskMonitorContext = buildTaskMonitorContext();
    }

    protected String getOneTouchTaskId() {
        return null;
    }

    /**
     * Called once from initRuntimeEnv. Override it to supply a context with an identity or loaded
     * timestamps.
     */
    protected SimpleTaskMonitorContext buildTaskMonitorContext() {
        return new SimpleTaskMonitorContext();
    }

    public abstract ITrackGoodsTaskMonitorHome buildTrackGoodsTaskMonitorHome();

    public TextView getSubmitButton() {
        return mSubmitButton;
    }

    /**
     * The layout from getLayoutContent must contain the recycler, submit, tips and remark view ids
     * found here, or the casts and listener calls fail.
     */
    protected void initBodyControl(View view) {
        mRecyclerViewExtended = (RecyclerViewExtended) view.findViewById(R.id.id_frag_recycler_view_task_monitor_home);
        mRecyclerViewExtended.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewExtended.setAdapter(mTaskMonitorHomeAdapter);

        mSubmitButton = (TextView) view.findViewById(R.id.id_frag_submit_task_monitor_home);
        mSubmitButton.setOnClickListener(this);

        mTipsText = (TextView) view.findViewById(R.id.id_frag_tips_text_task_monitor_home);
        mRemarkText = (TextView) view.findViewById(R.id.id_frag_remark_text_task_monitor_home);
        mRemarkText.setOnClickListener(this);

        setUpTips(getTipsText());

        setUpRemark(getRemarkText());
    }

    /**
     * Null or empty content hides the tips view. The text is set either way.
     */
    protected void setUpTips(String content) {
        if (TextUtils.isEmpty(content)) {
            mTipsText.setVisibility(View.GONE);
        } else {
            mTipsText.setVisibility(View.VISIBLE);
        }

        mTipsText.setText(content);
    }

    protected void setUpRemark(String content) {
        if (TextUtils.isEmpty(content)) {
            mRemarkText.setVisibility(View.GONE);
        } else {
            mRemarkText.setVisibility(View.VISIBLE);
        }

        mRemarkText.setText(content);
    }

    protected TextView getRemarkTextView() {
        return mRemarkText;
    }

    protected String getRemarkText() {
        return null;
    }

    protected int getLayoutContent() {
        return R.layout.fragment_task_monitor_home;
    }

    protected String getTipsText() {
        return null;
    }

    /**
     * Only tells the adapter its data changed; getTaskMonitorSection is not called again.
     */
    protected void postUpdate() {
        mTaskMonitorHomeAdapter.notifyDataSetChanged();
    }

    protected ArrayList<TaskMonitorSection> getTaskMonitorSection() {
        return new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_frag_submit_task_monitor_home) {
            onClickSubmitButton();
        } else if (view.getId() == R.id.id_frag_remark_text_task_monitor_home) {
            onRemarkTextClicked();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    protected void onSaveData() {

    }

    /**
     * Saves before finishing the activity and returns true.
     */
    @Override
    public boolean onBackPressed() {
        onSaveData();
        finishActivity();

        return true;
    }

    public abstract int getIntegerOneTouchTaskId();

    /**
     * Built lazily on first use and then reused. Every analytics call and getPageInfo go through
     * here, so buildTrackGoodsTaskMonitorHome must not return null.
     */
    public ITrackGoodsTaskMonitorHome getTrack() {
        if (mITrackGoodsTaskMonitorHome == null) {
            mITrackGoodsTaskMonitorHome = buildTrackGoodsTaskMonitorHome();
        }
        return mITrackGoodsTaskMonitorHome;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        return getTrack().getPageTrackInfo();
    }

    /**
     * Only logs an analytics event; subclasses add any further behaviour.
     */
    protected void onRemarkTextClicked() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getTrack().getItemAlreadyGone(), getTrack().getItemTaskId(),
                getIntegerOneTouchTaskId());
    }

    /**
     * Data is saved before the state is looked at, so pausing or resuming an upload also saves
     * first.
     */
    protected void onClickSubmitButton() {
        onSaveData();

        doSubmitButtonAction();
    }

    private void doSubmitButtonAction() {
        // Example: when idle and off Wi-Fi, the upload warning opens with skipSubmitNotice false.
        // Its confirm opens the submit dialog, whose confirm calls doSubmitForm. On Wi-Fi the
        // warning is skipped.
        switch (mUploadSate) {
            case _STATE_NONE:
                if (isNeedShowNetworkUploadNotice()) {
                    showUploadNotice(false);
                } else {
                    showSubmitNotice();
                }
                break;
            case _STATE_UPLOADING:
                // 暂停上传
                onPauseUploadFormCaptureItems();

                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getTrack().getItemPauseUpload(), getTrack().getItemTaskId(),
                        getIntegerOneTouchTaskId());
                break;
            case _STATE_PAUSED:
                // 恢复上传
                beforeResumeUploadFormCaptureItems();

                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getTrack().getItemResumeUpload(), getTrack().getItemTaskId(),
                        getIntegerOneTouchTaskId());
                break;
            case _STATE_UPLOAD_COMPLETED:
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getTrack().getItemSubmit(), getTrack().getItemTaskId(),
                        getIntegerOneTouchTaskId());
                onSubmitTemplate();
                break;
            default:
                break;
        }
    }

    /**
     * On Wi-Fi the upload resumes at once. Otherwise the warning is shown with skipSubmitNotice
     * true, and confirming it calls doSubmitForm directly instead of showing the submit dialog.
     */
    private void beforeResumeUploadFormCaptureItems() {
        if (isNeedShowNetworkUploadNotice()) {
            showUploadNotice(true);
        } else {
            onResumeUploadFormCaptureItems();
        }
    }

    protected void onSubmitTemplate() {

    }

    protected void onPauseUploadFormCaptureItems() {

    }

    protected void onResumeUploadFormCaptureItems() {

    }

    protected void doSubmitForm() {

    }

    /**
     * True whenever the device is not on Wi-Fi, which decides whether the upload warning is shown.
     */
    protected boolean isNeedShowNetworkUploadNotice() {
        return !NetworkUtil.isWifiConnected();
    }

    private void showUploadNotice(final boolean skipSubmitNotice) {
        // When isActivityAvaiable is false nothing is shown, so the tap has no visible effect.
        if (!isActivityAvaiable()) {
            return;
        }

        // The dialog is built once and reused.
        if (mDialogConfirmUploadNotice == null) {
            DialogConfirm dialog = new DialogConfirm(getActivity());
            dialog.setCustomTitle(getString(R.string.warning_important));
            dialog.setTextContent(getString(R.string.otp_packTemp_wifi_upload_alert));
            dialog.setConfirmLabel(getString(R.string.action_upload_now));
            dialog.setCancelLabel(getString(R.string.action_shipment_capture_uploading_later));

            mDialogConfirmUploadNotice = dialog;
        }

        // The listener is replaced on every call, unlike in showSubmitNotice, because the closure
        // captures skipSubmitNotice, which differs between the idle and resume paths.
        mDialogConfirmUploadNotice.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getTrack().getItemNetworkCancel(),
                                getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        if (skipSubmitNotice) {
                            doSubmitForm();
                        } else {
                            showSubmitNotice();
                        }

                        // This event is sent after doSubmitForm or showSubmitNotice has returned.
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getTrack().getItemNetworkConfirm(),
                                getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                        break;
                    default:
                        break;
                }
            }
        });
        mDialogConfirmUploadNotice.show();
    }

    private void showSubmitNotice() {
        if (!isActivityAvaiable()) {
            return;
        }

        // The dialog is built once with its listener attached, since its confirm action never
        // varies.
        if (mDialogConfirmSubmitNotice == null) {
            DialogConfirm dialog = new DialogConfirm(getActivity());
            dialog.setCustomTitle(getString(R.string.warning_important));
            dialog.setTextContent(getString(R.string.otp_packTemp_commit_alert));

            dialog.setConfirmLabel(getString(R.string.common_ok));
            dialog.setCancelLabel(getString(R.string.common_cancel));

            dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getTrack().getItemSubmitCancel(),
                                    getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            doSubmitForm();

                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), getTrack().getItemSubmitConfirm(),
                                    getTrack().getItemTaskId(), getIntegerOneTouchTaskId());
                            break;
                        default:
                            break;
                    }
                }
            });

            mDialogConfirmSubmitNotice = dialog;
        }

        mDialogConfirmSubmitNotice.show();
    }

    /**
     * Default TaskMonitorContext tied to this fragment: activity and page info come from the
     * fragment, and focusSaveData runs its onSaveData. Timestamps stay 0 and identity stays null
     * until set. It never asks a component to lock and ignores focus and change notices.
     */
    public class SimpleTaskMonitorContext implements TaskMonitorContext {
        private long mServerTimestampLoaded;
        private long mLocalTimestampLoaded;
        private String mIdenitiy;

        public SimpleTaskMonitorContext(String identity) {
            mIdenitiy = identity;
        }

        public SimpleTaskMonitorContext() {

        }

        @Override
        public String getTaskIdentity() {
            return mIdenitiy;
        }

        @Override
        public Activity getPageActivity() {
            return getActivity();
        }

        @Override
        public PageTrackInfo getPageInfo() {
            return FragmentTaskMonitorHome.this.getPageInfo();
        }

        @Override
        public long getServerTimestampLoaded() {
            return mServerTimestampLoaded;
        }

        @Override
        public long getLocalTimestampLoaded() {
            return mLocalTimestampLoaded;
        }

        @Override
        public boolean isComponentViewNeedLocked(ComponentView componentView) {
            return false;
        }

        @Override
        public void focusSaveData() {
            onSaveData();
        }

        @Override
        public void requestFocus(View view) {
        }

        @Override
        public void onComponentViewChanged(ComponentView componentView) {
        }

        public void setServerTimestampLoaded(long serverTimestampLoaded) {
            this.mServerTimestampLoaded = serverTimestampLoaded;
        }

        public void setLocalTimestampLoaded(long localTimestampLoaded) {
            this.mLocalTimestampLoaded = localTimestampLoaded;
        }
    }
}
