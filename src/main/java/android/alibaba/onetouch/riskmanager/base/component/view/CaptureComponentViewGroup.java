/*
 * Shows a horizontal list of photo and video capture slots for a task-monitoring page. Tapping a
 * slot opens a preview-before-capture screen or plays a video that was already recorded. The
 * capture result comes back through onActivityResult, which validates it, copies it onto the model
 * with the same item id, rebinds the visible item and raises the shared changed flag.
 * bindData(ArrayList) must run before the list-based methods because it sizes the per-slot notice
 * flags, and setTaskMonitorContext must run before any tap or result because those paths call the
 * context without a null check.
 */
package android.alibaba.onetouch.riskmanager.base.component.view;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.utils.ComponentUtils;
import android.alibaba.onetouch.riskmanager.base.utils.CaptureUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ImagePreviewBeforeCaptureActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.result.OutMediaResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodStatusChangePasser;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

/**
 * The slot list only arrives through the typed bindData(ArrayList) overload; the interface
 * overload bindData(ComponentModel) leaves all state untouched and returns this, and getData
 * returns null.
 */
public class CaptureComponentViewGroup extends LinearLayout implements ComponentView {

    private RecyclerViewExtended mRecyclerViewExtended;
    private AdapterCaptureComponent mAdapterCaptureComponent;
    private TaskMonitorContext mTaskMonitorContext;
    /**
     * Created once with the field, so lock() reaches the same listener instance the adapter was
     * given in init().
     */
    private InnerItemClickListener mOnItemClickListener = new InnerItemClickListener();
    /**
     * One flag per model, indexed like the adapter list; true makes that slot show its notice.
     * isCompleted sets flags, onChangeCaptureData clears them, and each bindData call replaces the
     * array with a new all-false one.
     */
    private boolean[] mNonCompletedStatus;
    /**
     * Sticky: onChangeCaptureData only ORs new results into it and nothing in this class resets it
     * to false.
     */
    private boolean mChanged;

    public CaptureComponentViewGroup(Context context) {
        super(context);
        init();
    }

    public CaptureComponentViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this, so the recycler, adapter and listener exist before any other
     * method runs; inflate attaches the layout directly to this view.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_component_capture, this, true);
        mRecyclerViewExtended = (RecyclerViewExtended) findViewById(R.id.id_recycler_view_view_component_capture);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewExtended.setLayoutManager(linearLayoutManager);
        mAdapterCaptureComponent = new AdapterCaptureComponent(getContext());
        mRecyclerViewExtended.setAdapter(mAdapterCaptureComponent);
        mAdapterCaptureComponent.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * cms must not be null because its size is read. The lock check only applies if
     * setTaskMonitorContext was called before this, since a null context skips it.
     */
    public void bindData(ArrayList<CaptureComponentModel> cms){
        mAdapterCaptureComponent.setArrayList(cms);
        mNonCompletedStatus = new boolean[cms.size()];
        if(mTaskMonitorContext != null && mTaskMonitorContext.isComponentViewNeedLocked(this)){
            lock();
        }
    }

    /**
     * Keeps models that have either a remote media URL or a captured file with a non-empty path.
     * For example, with three slots (one URL, one local file, one empty), two models are returned
     * in adapter order. The list is new, but the models in it are the adapter's own objects.
     */
    public ArrayList<CaptureComponentModel> getCaptureData() {
        ArrayList<CaptureComponentModel> captureComponentModels = new ArrayList<>();
        for (CaptureComponentModel model : mAdapterCaptureComponent.getArrayList()) {
            if (!TextUtils.isEmpty(model.getMediaURL())) {
                captureComponentModels.add(model);
            } else if(model.getCaptureData() != null && !TextUtils.isEmpty(model.getCaptureData().getFilePath())){
                captureComponentModels.add(model);
            }
        }
        return captureComponentModels;
    }

    /**
     * The cast holds because the adapter only creates CaptureComponentView items. A null wrapper
     * or a media type other than "pic" or "video" makes the tap do nothing.
     */
    void onItemClicked(View v, int position) {
        CaptureComponentView componentView = (CaptureComponentView) v;
        CaptureComponentModel c = componentView.getData();
        MediaFileCaptureWrapper mediaFileCaptureWrapper = CaptureUtils.convert(c);
        if(mediaFileCaptureWrapper != null){
            switch (mediaFileCaptureWrapper.mediaType){
                case "pic":
                    onCapturePic(mediaFileCaptureWrapper);
                    break;
                case "video":
                    onCaptureVideo(mediaFileCaptureWrapper);
                    break;
                default:
                    break;
            }
        }
    }

    private void onCapturePic(MediaFileCaptureWrapper mediaFileCaptureWrapper) {
        onJumpPicPreviewBeforeCaptureAction(mediaFileCaptureWrapper);
    }

    /**
     * An empty file path means nothing has been recorded yet, so the capture flow starts;
     * otherwise the recorded video is played.
     */
    private void onCaptureVideo(MediaFileCaptureWrapper mediaFileCaptureWrapper) {
        if (TextUtils.isEmpty(mediaFileCaptureWrapper.filePath)) {// 拍摄
            onJumpVideoPreviewBeforeCaptureAction(mediaFileCaptureWrapper);
        } else {// 播放
            Bundle data = new Bundle();
            // onActivityResult reads the wrapper back from the result intent under this same
            // "media" key.
            data.putParcelable("media", mediaFileCaptureWrapper);

            MediaCaptureTransferActivity.startForVideoPlayFirst(mTaskMonitorContext.getPageActivity(),
                    mediaFileCaptureWrapper.filePath, mediaFileCaptureWrapper.firstFramePath,
                    MediaFileCapturedManager.getInstance(getContext().getApplicationContext()).createAttachmentPath(2, true),
                    MediaFileCapturedManager.getInstance(getContext().getApplicationContext()).createAttachmentPath(1, true),
                    30000L, 20969472L,
                    1048376L, data, getIdentity(String.valueOf(mediaFileCaptureWrapper.getId())));

            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mTaskMonitorContext.getPageInfo().getPageName(), "PlayMovie", "", 0);
        }
    }

    /**
     * Video capture goes through the same preview screen as pictures and logs the same "PlayMovie"
     * event name as playback.
     */
    private void onJumpVideoPreviewBeforeCaptureAction(MediaFileCaptureWrapper mediaFileCaptureWrapper) {
        ImagePreviewBeforeCaptureActivity.start(mTaskMonitorContext.getPageActivity(), mediaFileCaptureWrapper,
                mTaskMonitorContext.getServerTimestampLoaded(), mTaskMonitorContext.getLocalTimestampLoaded(),
                mediaFileCaptureWrapper.templateDesc, getIdentity(String.valueOf(mediaFileCaptureWrapper.getId())));

        AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                mTaskMonitorContext.getPageInfo().getPageName(), "PlayMovie", "", 0);
    }

    /**
     * Pictures always go through the preview screen, whether or not a file already exists for the
     * slot.
     */
    private void onJumpPicPreviewBeforeCaptureAction(MediaFileCaptureWrapper mediaFileCaptureWrapper) {
        ImagePreviewBeforeCaptureActivity.start(mTaskMonitorContext.getPageActivity(), mediaFileCaptureWrapper,
                mTaskMonitorContext.getServerTimestampLoaded(), mTaskMonitorContext.getLocalTimestampLoaded(),
                mediaFileCaptureWrapper.templateDesc, getIdentity(String.valueOf(mediaFileCaptureWrapper.getId())));

        AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                mTaskMonitorContext.getPageInfo().getPageName(), "ViewImage", "", 0);
    }

    /**
     * Combines the page's task identity with one item id, so each launched screen is tied to a
     * single slot. For example, a wrapper id of 42 is passed as the string "42".
     */
    private String getIdentity(String itemId){
        return MediaCaptureTransferActivity.appendWithItemId(mTaskMonitorContext.getTaskIdentity(), itemId);
    }

    @Override
    public CaptureComponentViewGroup bindData(ComponentModel componentModel) {
        return this;
    }

    @Override
    public CaptureComponentViewGroup setTaskMonitorContext(TaskMonitorContext taskMonitorContext) {
        mTaskMonitorContext = taskMonitorContext;
        return this;
    }

    /**
     * Handles a result only for the capture request code, a success code and non-null data, and
     * then branches on the "media_type" extra. A failed validation shows a toast and returns
     * without calling onTaskFailed. Every other outcome falls through to onTaskFailed at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(OutMediaResultHelper.Request._REQUEST_CODE == requestCode){
            if(OutMediaResultHelper.Result._SUCCESS_CODE == resultCode && data != null){
                String mediaType = data.getStringExtra("media_type");
                if("video".equals(mediaType)){
                    String videoFilePath = data.getStringExtra("out_put_path");
                    // Missing numeric extras default to 0, and these values are passed to
                    // validateVideo as they are.
                    long videoFileLength = data.getLongExtra("file_size", 0);
                    String firstFrameFilePath = data.getStringExtra("first_frame_path");
                    long firstFrameFileLength = data.getLongExtra("first_frame_length", 0);
                    long timeStamp = data.getLongExtra("time_stamp", 0);
                    double longitude = data.getDoubleExtra("longitude", 0D);
                    double latitude = data.getDoubleExtra("latitude", 0D);
                    String address = data.getStringExtra("address");
                    String encryptType = data.getStringExtra("encrypt_type");
                    String encryptCode = data.getStringExtra("encrypt_code");
                    String firstFrameEncryptType = data.getStringExtra("first_frame_encrypt_type");
                    String firstFrameEncryptCode = data.getStringExtra("first_frame_encrypt_code");

                    MediaFileCaptureWrapper mediaFileCaptureWrapper =
                            data.getParcelableExtra("media");
                    if(!MediaCaptureTransferActivity.validateVideo(mTaskMonitorContext.getPageActivity(),
                            videoFilePath, videoFileLength,
                            firstFrameFilePath, firstFrameFileLength,
                            timeStamp, longitude, latitude, address,
                            encryptType, encryptCode,
                            firstFrameEncryptType, firstFrameEncryptCode)){
                        Toast.makeText(getContext(), getContext().getString(R.string.opt_video_capture_module_error), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // If the returned wrapper's own type is not "video", no data is copied and
                    // control falls through to onTaskFailed.
                    if("video".equals(mediaFileCaptureWrapper.mediaType)){
                        mediaFileCaptureWrapper.filePath = videoFilePath;
                        mediaFileCaptureWrapper.firstFramePath = firstFrameFilePath;
                        mediaFileCaptureWrapper.address = address;
                        // GPS is stored as "longitude,latitude"; for example, 120.1 and 30.2
                        // become "120.1,30.2".
                        mediaFileCaptureWrapper.gps = longitude + "," + latitude;
                        mediaFileCaptureWrapper.timestamp = timeStamp;
                        mediaFileCaptureWrapper.encryptType = encryptType;
                        mediaFileCaptureWrapper.encryptCode = encryptCode;
                        mediaFileCaptureWrapper.firstFrameEncryptType = firstFrameEncryptType;
                        mediaFileCaptureWrapper.firstFrameEncryptCode = firstFrameEncryptCode;
                        onChangeCaptureData(mediaFileCaptureWrapper);
                        return;
                    }
                } else if("pic".equals(data.getStringExtra("media_type"))){
                    String picFilePath = data.getStringExtra("out_put_path");
                    long picLength = data.getLongExtra("file_size", 0);
                    double longitude = data.getDoubleExtra("longitude", 0D);
                    double latitude = data.getDoubleExtra("latitude", 0D);
                    String address = data.getStringExtra("address");
                    long timeStamp = data.getLongExtra("time_stamp", 0);
                    String encryptType = data.getStringExtra("encrypt_type");
                    String encryptCode = data.getStringExtra("encrypt_code");
                    MediaFileCaptureWrapper mediaFileCaptureWrapper =
                            data.getParcelableExtra("media");
                    if(!MediaCaptureTransferActivity.validatePic(mTaskMonitorContext.getPageActivity(),
                            picFilePath, picLength, timeStamp,
                            longitude, latitude, address,
                            encryptType, encryptCode)){
                        Toast.makeText(getContext(), getContext().getString(R.string.opt_pic_capture_module_error), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The isEmpty check is redundant with equals, but together they require the
                    // wrapper to be a picture before the fields are overwritten.
                    if (!TextUtils.isEmpty(mediaFileCaptureWrapper.mediaType) &&
                            "pic".equals(mediaFileCaptureWrapper.mediaType)){
                        mediaFileCaptureWrapper.filePath = picFilePath;
                        mediaFileCaptureWrapper.address = address;
                        mediaFileCaptureWrapper.gps = longitude + "," + latitude;
                        mediaFileCaptureWrapper.encryptType = encryptType;
                        mediaFileCaptureWrapper.encryptCode = encryptCode;
                        // Unlike the video branch, no first-frame fields are set for pictures.
                        mediaFileCaptureWrapper.timestamp = timeStamp;
                        onChangeCaptureData(mediaFileCaptureWrapper);
                        return;
                    }
                }
            }
        }
        // Reached for other request codes, non-success result codes, null data, unknown media
        // types, or a mismatch between the wrapper type and the result type.
        onTaskFailed(requestCode, resultCode, data);
    }

    /**
     * Looks up models whose item id equals the wrapper's itemId converted to a string. Every match
     * is updated, not just the first one.
     */
    public void onChangeCaptureData(MediaFileCaptureWrapper mediaFileCaptureWrapper){
        if(mediaFileCaptureWrapper == null || mAdapterCaptureComponent == null || mAdapterCaptureComponent.getArrayList().isEmpty()){
            return;
        }
        for (int size = mAdapterCaptureComponent.getArrayList().size(), i = 0; i < size; i++) {
            CaptureComponentModel captureComponentModel = mAdapterCaptureComponent.getArrayList().get(i);
            if (TextUtils.equals(captureComponentModel.getItemId(), String.valueOf(mediaFileCaptureWrapper.itemId))) {
                // convertData is evaluated before the OR, so it runs for every match even when
                // mChanged is already true.
                mChanged = CaptureUtils.convertData(mediaFileCaptureWrapper, captureComponentModel) || mChanged;
                // findViewByPosition returns null for items that are not laid out; those pick up
                // the updated model when the adapter binds them later.
                CaptureComponentView captureComponentView = (CaptureComponentView)mRecyclerViewExtended
                        .getLayoutManager().findViewByPosition(i);
                if (captureComponentView != null) {
                    captureComponentView.bindData(captureComponentModel);
                }
                // Because mChanged is sticky, this clears the notice and notifies the context even
                // when this particular conversion reported no change.
                if(mChanged){
                    mNonCompletedStatus[i] = false;
                    if (mTaskMonitorContext != null) {
                        mTaskMonitorContext.onComponentViewChanged(this);
                    }
                }

                // Runs for every matched model regardless of mChanged, and here, unlike above, the
                // context is not null-checked.
                mTaskMonitorContext.focusSaveData();
            }
        }
    }

    /**
     * Acts only when the result carries a rejected task status: it passes that status back through
     * the page activity's result and finishes the page. Any other result is ignored.
     */
    public void onTaskFailed(int requestCode, int resultCode, Intent data) {
        TaskGoodStatusChangePasser resultTask = ActivityResultHelper.getResultTask(resultCode, data);
        if(resultTask != null && resultTask.isReject()){
            ActivityResultHelper.setResultContinue(mTaskMonitorContext.getPageActivity(), new Intent(), resultTask);
            mTaskMonitorContext.getPageActivity().finish();
        }
    }

    @Override
    public ComponentModel getData() {
        return null;
    }

    /**
     * Only items that are currently laid out receive postUpdate; off-screen items show fresh data
     * when they are rebound.
     */
    @Override
    public void postUpdate() {
        int cpSize = 0;
        if(mAdapterCaptureComponent != null && mAdapterCaptureComponent.getArrayList() != null){
            cpSize = mAdapterCaptureComponent.getArrayList().size();
        }

        for(int index = 0;index < cpSize;index++){
            View view = mRecyclerViewExtended.getLayoutManager().findViewByPosition(index);
            if(view != null){
                ((CaptureComponentView)view).postUpdate();
            }
        }
    }

    /**
     * Checks only required slots. A slot is incomplete if it has neither capture data nor a URL,
     * or if it has capture data with an empty file path, even when a URL is set. Only the first
     * incomplete slot is scrolled to and shaken. For example, with slot 0 optional and slots 1 and
     * 2 required and empty, slot 1 shakes, both 1 and 2 are flagged, and the method returns false.
     * Flags of complete slots are not cleared here.
     */
    @Override
    public boolean isCompleted(boolean hasFailMsg) {
        boolean result = true;
        for(int size = mAdapterCaptureComponent.getArrayList().size(), i = 0; i < size; ++i){
            CaptureComponentModel captureComponentModel = mAdapterCaptureComponent.getArrayList().get(i);
            // 不是必须的
            if(!captureComponentModel.isNecessary()){
                continue;
            }
            if(captureComponentModel.getCaptureData() == null && TextUtils.isEmpty(captureComponentModel.getMediaURL())){
                mNonCompletedStatus[i] = true;
                if(result){
                    shakeNonCompletedView(i, hasFailMsg);
                }
                result = false;
            } else if(captureComponentModel.getCaptureData() != null && TextUtils.isEmpty(captureComponentModel.getCaptureData().getFilePath())){
                mNonCompletedStatus[i] = true;
                if(result){
                    shakeNonCompletedView(i, hasFailMsg);
                }
                result = false;
            }
        }
        // Redraws every holder so bindViewHolderAction applies the updated notice flags.
        mAdapterCaptureComponent.notifyDataSetChanged();
        return result;
    }

    @Override
    public boolean isChanged() {
        return mChanged;
    }

    /**
     * Scrolls first so the target item gets laid out. If the item still is not found, a retry is
     * posted to the recycler's queue and repeats until the view exists. Focus is requested only
     * when hasFailMsg is true.
     */
    private void shakeNonCompletedView(final int position, final boolean hasFailMsg){
        mRecyclerViewExtended.scrollToPosition(position);
        CaptureComponentView captureComponentView = (CaptureComponentView) mRecyclerViewExtended.getLayoutManager().findViewByPosition(position);
        if(captureComponentView != null){
            if(hasFailMsg){
                mTaskMonitorContext.requestFocus(captureComponentView);
            }
            ComponentUtils.shakeView(captureComponentView);
        }else{
            // The item is not laid out yet; retry after the scroll has taken effect
            mRecyclerViewExtended.post(new Runnable() {
                @Override
                public void run() {
                    shakeNonCompletedView(position, hasFailMsg);
                }
            });
        }
    }


    /**
     * Blocks taps only; results that arrive later are still applied. Nothing in this class sets
     * the lock back to false.
     */
    @Override
    public void lock() {
        mOnItemClickListener.setLocked(true);
    }


    /**
     * Sits between the adapter and onItemClicked so that lock() can disable taps without changing
     * the adapter.
     */
    class InnerItemClickListener implements OnItemClickListener {

        boolean mLocked;

        public InnerItemClickListener() {

        }

        public void setLocked(boolean locked) {
            mLocked = locked;
        }

        @Override
        public void onItemClick(View v, int position) {
            if (!mLocked) {
                onItemClicked(v, position);
            }
        }

        @Override
        public boolean onItemLongClick(View v, int position) {
            // Returns false so long presses are not consumed.
            return false;
        }
    }

    /**
     * 附件组件适配器
     */
    public class AdapterCaptureComponent extends RecyclerViewBaseAdapter<CaptureComponentModel> {

        public AdapterCaptureComponent(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Every item is a new CaptureComponentView, which is what makes the casts in the outer
            // class hold.
            CaptureComponentView captureComponentView = new CaptureComponentView(getContext());
            return new CaptureComponentHolder(captureComponentView);
        }

        /**
         * 附件组件ViewHolder
         */
        public class CaptureComponentHolder extends ViewHolder {
            private CaptureComponentView mCaptureComponentView;

            public CaptureComponentHolder(View itemView) {
                super(itemView);

            }

            @Override
            protected void createViewHolderAction(View itemView) {
                // The holder's view field is assigned in this hook, not in the constructor.
                mCaptureComponentView = (CaptureComponentView) itemView;
            }

            @Override
            public void bindViewHolderAction(int position) {
                CaptureComponentModel bean = getItem(position);
                mCaptureComponentView.bindData(bean);
                // Reads the flag at the same position as the model, so the adapter list and
                // mNonCompletedStatus must stay the same length; changing the list without calling
                // bindData(ArrayList) would break this indexing.
                mCaptureComponentView.setNoticeEnable(mNonCompletedStatus[position]);
            }
        }
    }
}
