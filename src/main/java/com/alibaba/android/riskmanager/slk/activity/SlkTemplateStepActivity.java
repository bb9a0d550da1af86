/*
 * Runs one step of a multi-step inspection template: it shows the fields of one sub-template,
 * captures photos, videos and QR codes into them, and uploads the captured media and the
 * sub-template draft. The caller puts the whole template into the shared IntentDataStatic holder,
 * and onCreate picks the matching sub-template from it. Widget clicks remember the clicked view
 * and the media file being edited, launch a capture screen, and onActivityResult writes the
 * returned data back into that view and the template. Uploads go through MediaFileCapturedManager,
 * which reads pending files from mIMediaStatus and reports progress and results to mISubmit.
 * Results go back to the caller through the holder, which getResultDetail reads.
 */
package com.alibaba.android.riskmanager.slk.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ImagePreviewBeforeCaptureActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.ISubmit;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.UploadFileException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.IMediaStatus;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizSLKNoOrderMonitor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.riskmanager.component.desc.ComponentDesc;
import com.alibaba.android.riskmanager.component.desc.GroupDesc;
import com.alibaba.android.riskmanager.component.desc.MediaAddItemDesc;
import com.alibaba.android.riskmanager.component.desc.MediaItemDesc;
import com.alibaba.android.riskmanager.component.desc.SubTemplateDesc;
import com.alibaba.android.riskmanager.component.desc.TemplateDesc;
import com.alibaba.android.riskmanager.component.view.ScanQRCodeActivity;
import com.alibaba.android.riskmanager.component.widget.WidgetEventHandler;
import com.alibaba.android.riskmanager.component.widget.atom.KeyValueInputQRCode;
import com.alibaba.android.riskmanager.component.widget.atom.MediaAddItemView;
import com.alibaba.android.riskmanager.component.widget.atom.MediaView;
import com.alibaba.android.riskmanager.slk.contract.MediaFileCaptureFactoryProxy;
import com.alibaba.android.riskmanager.slk.contract.MediaFileDataObserver;
import com.alibaba.android.riskmanager.slk.fragment.SlkTemplateStepFragment;
import com.alibaba.android.riskmanager.slk.sdk.biz.BizSlk;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Hosts SlkTemplateStepFragment and acts as its template support, so the fragment's save buttons
 * call saveDraft, saveDraftDone and setResult here.
 */
public class SlkTemplateStepActivity extends ActivityParentSecondary implements SlkTemplateStepFragment.FragmentFactoryPartTemplateSupport{
    /**
     * Request code set by start; getResultDetail accepts a result only when both this code and
     * RESULT_CODE match.
     */
    public static final int REQUEST_CODE = 0x3;
    public static final int RESULT_CODE = 0x4;
    /**
     * Extra key under which setSubTemplateResult stores the hasUploaded flag on the result intent.
     */
    public static final String _HAS_UPLOADED = "_HAS_UPLOADED";

    /**
     * The same constant is the key for the intent extra and for every saveSubTemplate and
     * keyOfSubTemplate call, so the holder keeps sub-templates under one key whatever the sub-task
     * id is.
     */
    private static final String SUB_TASK_ID = "sub_task_id";
    private static final String _TASK_TEMPLATE = "task_template";
    private static final String _TASK_ID = "task_id";
    private static final String SELF_CREATE = "self_create";
    private static final String TASK_NAME = "taskName";
    /**
     * Set when an add-item view is clicked; when non-null, onReceiveMedia calls saveData on the
     * add-item view instead of addData.
     */
    private ComponentDesc mAddComponentDesc;
    /**
     * Hash of the sub-template when the screen opened or when the draft was last saved; a
     * different current hash means unsaved edits for onBackPressed and setSubTemplateResult.
     */
    private int mOriginHashCode;
    private String subTaskId;
    private String taskId;
    private String taskName;
    private DialogConfirm mDialog;
    private DialogConfirm mLackImageDialog;
    /**
     * Set when the required-item check fails, so the next onSubmitFailed skips its generic failure
     * dialog; that callback then clears it.
     */
    private boolean hasImageLacked;
    /**
     * uploadTotal is counted by saveDraftDone and uploaded is raised by each
     * onFileUploadSizeChanged; together they make the "(uploaded/total)" part of the save button
     * label.
     */
    private int uploadTotal;
    private int uploaded;
    /**
     * The template object goes through the IntentDataStatic holder, not the intent, and only the
     * ids and the name go in as extras; the result comes back to the caller's onActivityResult
     * with REQUEST_CODE.
     */
    public static void start(Activity activity,String subTaskId,TemplateDesc desc,String taskId,String taskName) {
        Intent intent = new Intent(activity, SlkTemplateStepActivity.class);
        intent.putExtra(SUB_TASK_ID, subTaskId);
        intent.putExtra(_TASK_ID,taskId);
        IntentDataStatic.getInstance().mActivityTemplateDesc = desc;
        intent.putExtra(TASK_NAME,taskName);

        activity.startActivityForResult(intent,REQUEST_CODE);
    }


    private SlkTemplateStepFragment mFragment;
    private View mEEmptyView;
    private SubTemplateDesc mSubTemplateDesc = null;
    private TemplateDesc mTemplate = null;

    private MediaView mCurrentMediaView = null ;
    private MediaAddItemView mCurrentMediaAddItemView = null;
    private KeyValueInputQRCode mKeyValueInputQRCode = null;

    private boolean hasUploaded = false;
    private boolean doneFlag = false;
    protected Intent mActivityResultIntent;


    /**
     * Every widget click comes here; the clicked view is kept in a field so that the result of the
     * capture or scan screen it opens can be written back to that same view in onActivityResult.
     */
    private WidgetEventHandler.EventClickListener mWidgetEventClickListener = new WidgetEventHandler.EventClickListener() {
        @Override
        public void onClick(View view, ComponentDesc componentDesc) {

            view.requestFocus();
            if (view instanceof MediaView) {
                mCurrentMediaView = (MediaView) view;
                handleMediaViewClick(mCurrentMediaView);
            }
            else if (view instanceof MediaAddItemView) {
                mCurrentMediaAddItemView = (MediaAddItemView) view;
                handleMediaAddViewClick(mCurrentMediaAddItemView,componentDesc);
            }
            else if (view instanceof KeyValueInputQRCode) {
                mKeyValueInputQRCode = (KeyValueInputQRCode) view;
                handleQRCodeClick();
            }
        }
    };

    /**
     * All fields are read before super.onCreate, so they are in place before any base-class setup
     * runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        taskId = getIntent().getStringExtra(_TASK_ID);
        mTemplate = IntentDataStatic.getInstance().mActivityTemplateDesc;

        subTaskId = getIntent().getStringExtra(SUB_TASK_ID);
        taskName = getIntent().getStringExtra(TASK_NAME);
        // The first sub-template whose sub-task id equals the intent's id is chosen; with no match
        // mSubTemplateDesc stays null.
        if (mTemplate != null) {
            List<SubTemplateDesc> subs = mTemplate.getSubTemp();
            for (SubTemplateDesc subItem : subs) {
                if (TextUtils.equals(subItem.getSubTaskId(), subTaskId)) {
                    mSubTemplateDesc = subItem;
                    break;
                }
            }
            // Baseline hash for change detection, taken before any edit.
            mOriginHashCode = mSubTemplateDesc.hashCode();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Created on first use by showDialog or showDialogAndFinished to post their two-second
     * auto-dismiss.
     */
    private Handler handler;
    @Override
    protected void onDestroy() {
        if(handler!=null) {
            handler=null;
        }
        if(mDialog!=null){
            mDialog=null;
        }
        super.onDestroy();
    }

    @Override
    protected final int getLayoutContent() {
        return R.layout.activity_factory_template_steps;
    }

    /**
     * Uses the chosen sub-template's title, falling back to the base title when no sub-template
     * was found.
     */
    @Override
    public String getActivityNavTitle() {
        if (mSubTemplateDesc != null) {
            return mSubTemplateDesc.getTitle();
        }
        return super.getActivityNavTitle();
    }

    /**
     * The fragment is configured and handed the listener and this support object before the
     * transaction is committed, then given the sub-template to render.
     */
    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        mFragment = new SlkTemplateStepFragment();
        if(mTemplate != null) {
            mFragment.setTaskState(mTemplate.getSubStatus());
            mFragment.setRemark(mTemplate.getRemark());
            mFragment.setReadOnly(mTemplate.getReadOnly());
        }
        mFragment.setWidgetEventOnClickListener(mWidgetEventClickListener);
        mFragment.setTemplateSupport(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, mFragment);
        transaction.commit();
        mEEmptyView = findViewById(R.id.empty_view);

        mFragment.renderSubTemplateDesc(mSubTemplateDesc);

    }

    /**
     * Leaving with edits (hash differs from the baseline) returns the sub-template to the caller
     * and finishes; without edits it is a plain back press with no result set.
     */
    @Override
    public void onBackPressed() {
        if(null != mSubTemplateDesc && mOriginHashCode != mSubTemplateDesc.hashCode()) {
            autoSave();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Saves nothing remotely; only sets the activity result and closes.
     */
    private void autoSave() {

        setResult();
        finishActivity();
    }
    private DialogConfirm mDialogConfirmBackNotice;
    /**
     * Exit prompt built once and reused. The positive button sets needBack and starts a draft
     * upload, so onUploadCompleted closes the screen after success; the negative button returns
     * the current sub-template without uploading.
     */
    private void showNormalNotice() {
        if (mDialogConfirmBackNotice == null) {
            DialogConfirm dialogConfirm = new DialogConfirm(this);

            dialogConfirm.setTextContent(getString(R.string.otp_factoryTemp_media_exit_alert_content));
            dialogConfirm.setConfirmLabel(getString(R.string.otp_save_draft));
            dialogConfirm.setCancelLabel(getString(R.string.otp_save_local));
            dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            needBack = true;
                            saveDraft();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            setResult();
                            finishActivity();
                            break;
                    }
                }
            });

            mDialogConfirmBackNotice = dialogConfirm;
        }

        if (!mDialogConfirmBackNotice.isShowing()) {
            mDialogConfirmBackNotice.show();
        }
    }


    /**
     * Opens the play or preview screen for the file already held by the clicked media view,
     * passing the view's from-type as the identity suffix.
     */
    private void handleMediaViewClick(final MediaView mediaView) {

        AMediaFile mediaFile = mediaView.getCurrentMediaFile();
        jumpTakeMedia(mediaFile, mediaView.getFromType());
    }

    /**
     * Launches the photo capture screen for an add-item slot. The track identity is the intent's
     * TEMPLATE_IDENTITY extra with the item id appended, or "empty" when the slot has no file yet;
     * for example a file with id 7 appends "7". The current image count is passed as the select
     * count.
     */
    private void handleMediaAddViewClick(final MediaAddItemView mediaAddItemView, ComponentDesc componentDesc) {

        AMediaFile mediaFile = mediaAddItemView.getCurrentMediaFile();
        int selectCount = mediaAddItemView.getImageCount();
        mAddComponentDesc = componentDesc;
        String identity = getIntent().getStringExtra("TEMPLATE_IDENTITY");
        identity = MediaCaptureTransferActivity.appendWithItemId(identity,
                mediaFile == null ? "empty" : String.valueOf(mediaFile.getId()));
        Bundle extra = new Bundle();
        extra.putParcelable("media", mediaFile);
        // Remembered so onActivityResult knows which file object to fill.
        mCurrentAmediaFile = mediaFile;
        MediaCaptureTransferActivity.startForPic(this, MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(1, true),
                1048376L, extra, identity, mediaAddItemView.getFromType(),selectCount);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "TakePhoto", "", 0);
    }



    /**
     * A video that already has a local path or a first frame opens the video play and recapture
     * screen; anything else, including a video with both of those empty, opens the image preview
     * before capture. Both record the file in mCurrentAmediaFile first.
     */
    public void jumpTakeMedia(AMediaFile mediaFile,String identityAppend) {
        mCurrentAmediaFile = mediaFile;
        if ("video".equalsIgnoreCase(mediaFile.mediaType) &&(!TextUtils.isEmpty(mediaFile.filePath)||!TextUtils.isEmpty(mediaFile.firstFrame))) {
            Bundle extra = new Bundle();
            extra.putParcelable("media", mediaFile);
            MediaCaptureTransferActivity.startForVideoPlay(this, mediaFile.value,mediaFile.firstFrame,mediaFile.filePath,mediaFile.firstFramePath, MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(2, true),
                    MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(1, true), 30000L, 20969472L, 1048376L, extra,MediaCaptureTransferActivity.buildTrackIdentity("factory",getIntent().getStringExtra(_TASK_ID),
                    String.valueOf(mediaFile.getId())));
        } else {
            ImagePreviewBeforeCaptureActivity.start(SlkTemplateStepActivity.this, mediaFile, 0, 0, mediaFile.getDesc(), false,MediaCaptureTransferActivity.buildTrackTask("factory",getIntent().getStringExtra(_TASK_ID)),identityAppend);
        }
    }


    /**
     * The sub-template is not put in the bundle; it is kept in the IntentDataStatic holder and
     * read back in onRestoreInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        IntentDataStatic.getInstance().saveSubTemplate(SUB_TASK_ID, mSubTemplateDesc);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mSubTemplateDesc = IntentDataStatic.getInstance().keyOfSubTemplate(SUB_TASK_ID);
    }

    /**
     * Capture screens return only a media_type string in the intent; the path, size, GPS,
     * timestamp, address and encryption data are read from the IntentDataStatic holder. Request
     * 1012 is the QR scanner started by handleQRCodeClick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only capture results with this request and result code pair and a non-null intent are
        // handled; other pairs, except 1012, are ignored.
        if (908 == requestCode && 120 == resultCode && null != data) {
            // 动态视频的返回
            if ("video".equals(data.getStringExtra("media_type"))) {
                String path = IntentDataStatic.getInstance().mOutPath;
                long fileSize = IntentDataStatic.getInstance().mFileSize;
                String firstFramePath = IntentDataStatic.getInstance().mFirstFramePath;
                long firstFrameSize = IntentDataStatic.getInstance().mFirstFrameSize;
                long timestamp = IntentDataStatic.getInstance().mTimeStamp;
                double longitude = IntentDataStatic.getInstance().mLongitude;
                double latitude = IntentDataStatic.getInstance().mLatitude;
                String address = IntentDataStatic.getInstance().mAddress;
                String encType = IntentDataStatic.getInstance().mEncryptType;
                String encData = IntentDataStatic.getInstance().mEncryptCode;
                String firstFrameEncType = IntentDataStatic.getInstance().mFirstFrameEncryptType;
                String firstFrameEncData = IntentDataStatic.getInstance().mFirstFrameEncryptCode;

                // 视频结果校验
                MediaFileCaptureFactory mde = (MediaFileCaptureFactory) mCurrentAmediaFile;

                // The video is accepted only when the holder data passes validateVideo and the
                // remembered file is itself a video. GPS is stored as "longitude,latitude", e.g.
                // 120.5 and 30.25 give "120.5,30.25".
                if (MediaCaptureTransferActivity.validateVideo(this, path, fileSize, firstFramePath, firstFrameSize, timestamp, longitude, latitude, address, encType, encData,firstFrameEncType,firstFrameEncData) && null != mde && "video".equals(mde.mediaType)) {
                    mde.filePath = path;
                    mde.firstFramePath = firstFramePath;
                    mde.address = address;
                    mde.gps = longitude + "," + latitude;
                    mde.timestamp = timestamp;
                    mde.encryptType = encType;
                    mde.encryptCode = encData;
                    mde.firstFrameEncryptType = firstFrameEncType;
                    mde.firstFrameEncryptCode = firstFrameEncData;

                    // Clearing the remote URL and value marks the new local capture as not yet
                    // uploaded, so it has a file path and no URL, which is what the upload queue
                    // looks for.
                    mde.mediaURL =null;
                    mde.value = null;

                    onVideoCaptureResultAction(mde);
                }
            }

            else if ("pic".equals(data.getStringExtra("media_type"))) {
                // Every path in the list is checked against the same single set of size, location,
                // time and encryption values from the holder, and each accepted path is written
                // into the same remembered file object before it is passed on.
                ArrayList<String> imageArrayList = IntentDataStatic.getInstance().mImageList;
                if(imageArrayList==null){
                    Log.e("StepActivity", "imageArrayList is null");
                }
                else {
                    for (int i = 0; i < imageArrayList.size(); i++) {
                        String path = imageArrayList.get(i);
                        long fileSize = IntentDataStatic.getInstance().mFileSize;
                        double longitude = IntentDataStatic.getInstance().mLongitude;
                        double latitude = IntentDataStatic.getInstance().mLatitude;
                        String address = IntentDataStatic.getInstance().mAddress;
                        long timestamp = IntentDataStatic.getInstance().mTimeStamp;
                        String encType = IntentDataStatic.getInstance().mEncryptType;
                        String encData = IntentDataStatic.getInstance().mEncryptCode;

                        // 照片的校验
                        MediaFileCaptureFactory mde = (MediaFileCaptureFactory) mCurrentAmediaFile;
                        if (MediaCaptureTransferActivity.validatePic(this, path, fileSize, timestamp, longitude, latitude, address, encType, encData) && null != mde && "pic".equals(mde.mediaType)) {
                            mde.filePath = path;
                            mde.address = address;
                            mde.gps = longitude + "," + latitude;
                            mde.encryptType = encType;
                            mde.encryptCode = encData;
                            mde.timestamp = timestamp;

                            mde.mediaURL =null;
                            mde.value = null;
                            onPhotoCaptureResultAction(mde);
                        }
                    }
                }


            }

        }
        else if (requestCode == 1012){
                if(resultCode == Activity.RESULT_OK){
                    String text = null;
                    try {
                        text = data.getStringExtra("_scan_result");
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    mKeyValueInputQRCode.setQRCodeData(text);
                }
                else{
                    showToastMessage(getResources().getString(R.string.otp_scan_qr_failed), Toast.LENGTH_LONG);
                }
        }
    }

    /**
     * A null file only logs a failed analytics event. Otherwise the local file must exist, be
     * longer than zero bytes and not be a directory before it is accepted; else a file-not-found
     * toast is shown.
     */
    public void onVideoCaptureResultAction(MediaFileCaptureFactory mfc) {

        if (null == mfc) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "video", "status=failed", 0);
        } else {
            String path = mfc.filePath;
            File f = new File(path);

            boolean flag = f.exists() && f.length() > 0 && !f.isDirectory();
            if (flag) {
                onReceiveMedia(mfc);
            } else {
                Toast.makeText(SlkTemplateStepActivity.this, R.string.file_not_exists, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onPhotoCaptureResultAction(final MediaFileCaptureFactory mfc) {
        onReceiveMedia(mfc);
    }


    /**
     * Writes the capture into the remembered view: a media view takes precedence, and an add-item
     * view replaces its data when mAddComponentDesc is set or else appends. The template's
     * sub-template list is then rebuilt with the current object in place of the entry with the
     * same id, e.g. [A, B, C] with B current becomes [A, current, C], and the whole template is
     * saved locally in the background. A null or empty list becomes an empty list.
     */
    public void onReceiveMedia(MediaFileCaptureFactory wrapper) {

        if (mCurrentMediaView != null) {
            mCurrentMediaView.saveData(wrapper);
        } else if (mCurrentMediaAddItemView != null) {
            if (mAddComponentDesc != null) {
                mCurrentMediaAddItemView.saveData(wrapper);
            } else {
                mCurrentMediaAddItemView.addData(wrapper);
            }
        }

        if (mTemplate != null) {
            List<SubTemplateDesc> subTemp = mTemplate.getSubTemp();
            List<SubTemplateDesc> subTempNew = new ArrayList<SubTemplateDesc>();
            if (subTemp != null && subTemp.size() > 0) {
                for (SubTemplateDesc subTempDesc : subTemp) {
                    if (TextUtils.equals(subTempDesc.getSubTaskId(), mSubTemplateDesc.getSubTaskId())) {
                        subTempNew.add(mSubTemplateDesc);
                    } else {
                        subTempNew.add(subTempDesc);
                    }
                }
            }

            if (mTemplate != null) {
                mTemplate.setSubTemp(subTempNew);
            }

            saveTemplateLocal();
        }

    }

    /**
     * Null means no upload task exists; every submit callback clears it, so the next startUpload
     * creates a fresh task instead of restarting.
     */
    protected MediaFileCapturedManager.UploadTask mUploadTask;
    /**
     * Supplies the upload manager with the files to send. Both emptiness and submitted state
     * always report false, and setSubmited, saveLocally and deletFromLocal do nothing.
     */
    IMediaStatus mIMediaStatus = new IMediaStatus() {
        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public boolean isSubmited() {
            return false;
        }

        @Override
        public void setSubmited() {

        }

        // Checks only plain media items, not add-item components.
        @Override
        public boolean isAlluploaded() {
            return getNonUploadCaptureModels(getAllUploadCaptureModels()).isEmpty();
        }

        // Queues every media item and then every add-item whose file path is set and whose media
        // URL is empty, each wrapped in a proxy whose observer writes upload progress and results
        // back into the description. If the sub-template is missing it is reloaded from the
        // holder; if it is still null the queue is empty.
        @Override
        public Queue<AMediaFile> getMediaFileWaitUpload() {

            Queue<AMediaFile> list = new LinkedList<>();

            List<MediaItemDesc> nonItems = new ArrayList<>();
            List<MediaAddItemDesc> mediaAddItemDescs =  new ArrayList<>();
            if(mSubTemplateDesc == null){
                mSubTemplateDesc = IntentDataStatic.getInstance().keyOfSubTemplate(SUB_TASK_ID);
            }
            if (mSubTemplateDesc != null) {
                List<GroupDesc> groupDescList = mSubTemplateDesc.getChildren();
                for (GroupDesc groupDesc : groupDescList) {
                    nonItems.addAll(groupDesc.getMediaComponents());
                    mediaAddItemDescs.addAll(groupDesc.getMediaAddComponents());
                }

                for(MediaItemDesc item :nonItems){
                    if(!TextUtils.isEmpty(item.getFilePath())&&TextUtils.isEmpty(item.getMediaUrl())){
                        AMediaFile aMediaFile = new MediaFileCaptureFactoryProxy(item, newMediaFileDataObserver(item));
                        list.add(aMediaFile);
                    }
                }
                for(MediaAddItemDesc item : mediaAddItemDescs){
                    if(!TextUtils.isEmpty(item.getFilePath())&&TextUtils.isEmpty(item.getMediaUrl())){
                        AMediaFile aMediaFile = new MediaFileCaptureFactoryProxy(item, newMediaFileDataObserver(item));
                        list.add(aMediaFile);
                    }
                }
            }
            return  list;
        }

        @Override
        public void saveLocally() throws Exception {

        }

        @Override
        public void deletFromLocal() throws Exception {
        }
    };



    /**
     * Upload manager callbacks; each final outcome (success, failure, pause) resets the save
     * button label, refreshes the list and drops the task reference.
     */
    ISubmit mISubmit = new ISubmit() {
        @Override
        public void onSubmitSuccess() {
            mFragment.getSave().setText(getString(R.string.otp_factoryTemp_commit_start));
            onUploadCompleted();
            notifyChanged();
            if (mUploadTask != null) {
                mUploadTask = null;
            }
        }

        @Override
        public void onUploadSuccess() {
        }

        // A failure caused by missing required images already showed the lack-image dialog, so the
        // generic failure dialog is skipped once and the flag is cleared.
        public void onSubmitFailed(Exception e) {
            mFragment.getSave().setText(getString(R.string.otp_factoryTemp_commit_start));
            if(!hasImageLacked) {
                onUploadFailed();
            }
            hasImageLacked = false;
            notifyChanged();
            if (e!=null) {
                e.printStackTrace();
                AliMonitorConfig.oneTouchUploadFailed(taskId,"slk","",e.getMessage());
            }

            if (mUploadTask != null) {
                mUploadTask = null;
            }

        }

        @Override
        public void onSubmitPaused() {
            mFragment.getSave().setText(getString(R.string.otp_factoryTemp_commit_resume));
            notifyChanged();
            if (mUploadTask != null) {
                mUploadTask = null;
            }
        }

        @Override
        public void onFileProgressChanged() {
            notifyChanged();
        }

        // The label shows the count before it is raised: with uploadTotal 3 the first call shows
        // "(0/3)" and the fourth "(3/3)". Once uploaded exceeds the total the label is left
        // unchanged; with no total only the pause text is shown.
        @Override
        public void onFileUploadSizeChanged() {
            if(mTemplate != null) {
                if(uploadTotal > 0) {
                    if(uploaded<=uploadTotal)
                    mFragment.getSave().setText(getString(R.string.otp_factoryTemp_commit_pause) + "(" + uploaded + "/" + uploadTotal + ")");
                }else{
                    mFragment.getSave().setText(getString(R.string.otp_factoryTemp_commit_pause));
                }
            }
            uploaded++;
        }

        @Override
        public boolean shouldSaveInDB() {
            return true;
        }

        @Override
        public boolean submitTemplate() throws Exception {
            boolean result;
            if(doneFlag&&!checkMedialFileUploadFinish()){
                result = false;
            } else {
                if(doneFlag)
                mSubTemplateDesc.setState("DONE");
                else
                    mSubTemplateDesc.setState("TODO");
                String jsonString = mSubTemplateDesc.toJsonString();
                result = BizSlk.getInstance().saveSubTemplateDraft(subTaskId, taskId, jsonString);
                if(result){
                    mOriginHashCode = mSubTemplateDesc.hashCode();
                }
            }

            return result;
        }

        // Any single file error shows the failure dialog and sets the waiting status, even if
        // other files still go on.
        @Override
        public void onOneFileError(AMediaFile aMediaFile, UploadFileException fileException) {
            onUploadFailed();
            if (fileException!=null) {
                fileException.printStackTrace();
            }
        }
    };




    /**
     * The first call creates the task with trace id "factory :" plus the task id, e.g. "factory
     * :42" for task 42; later calls restart the existing task with the same status source.
     */
    public void startUpload() {

        if (mUploadTask == null) {
            String taskTraceId = "factory :";
            taskTraceId += taskId;
            mUploadTask = MediaFileCapturedManager.getInstance(this).excuteUpload(this, taskTraceId, mIMediaStatus, mISubmit);
        } else {
            mUploadTask.restart(mIMediaStatus);
        }
    }

    /**
     * Observer for an add-item description: each update is written to the description and, when
     * one is attached, to its AMediaFile. setMediaURL also copies the URL into the file's value,
     * but writes the description's value only when the URL is non-null. First-frame fields keep
     * their value only for video files and are blanked for other types.
     */
    private MediaFileDataObserver newMediaFileDataObserver(final MediaAddItemDesc mediaItemDesc) {
        MediaFileDataObserver mMediaFileDataObserver = new MediaFileDataObserver() {

            @Override
            public void setProgress(int progress) {
                mediaItemDesc.setProgress(progress);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setProgress(progress);
                }
            }

            @Override
            public void setCompressed(boolean isCompressed) {
                mediaItemDesc.setCompressed(isCompressed);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setCompressed(isCompressed);
                }
            }

            @Override
            public void setIsForge(boolean isForge) {
                mediaItemDesc.setForge(isForge);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setIsForge(isForge);
                }
            }

            @Override
            public void setMediaURL(String mediaURL) {
                mediaItemDesc.setMediaUrl(mediaURL);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setMediaURL(mediaURL);
                    mediaItemDesc.getAMediaFile().setValue(mediaURL);

                }
                if(mediaURL!=null){

                    mediaItemDesc.setValue(mediaURL);
                }
            }

            @Override
            public void setValue(String value) {
                mediaItemDesc.setValue(value);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setValue(value);
                }
            }

            @Override
            public void setGps(String gps) {
                mediaItemDesc.setGps(gps);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setGps(gps);
                }

            }

            @Override
            public void setFilePath(String filePath) {
                mediaItemDesc.setFilePath(filePath);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setFilePath(filePath);
                }
            }

            @Override
            public void setFirstFramePath(String firstFramePath) {
                if(mediaItemDesc != null && mediaItemDesc.getAMediaFile() != null) {
                    if ("video".equalsIgnoreCase(mediaItemDesc.getAMediaFile().getMediaType())) {
                        mediaItemDesc.setFirstFramePath(firstFramePath);
                        if (mediaItemDesc.getAMediaFile() != null) {
                            mediaItemDesc.getAMediaFile().setFirstFramePath(firstFramePath);
                        }
                    }else {
                        mediaItemDesc.setFirstFramePath("");
                        mediaItemDesc.getAMediaFile().setFirstFramePath("");
                    }
                }
            }
            @Override
            public void setFirstFrame(String firstFrame) {
                if(mediaItemDesc != null && mediaItemDesc.getAMediaFile() != null) {
                    if ("video".equalsIgnoreCase(mediaItemDesc.getAMediaFile().getMediaType())) {
                        mediaItemDesc.setFirstFrame(firstFrame);
                        if (mediaItemDesc.getAMediaFile() != null) {
                            mediaItemDesc.getAMediaFile().setFirstFrame(firstFrame);
                        }
                    } else {
                        mediaItemDesc.setFirstFrame("");
                        mediaItemDesc.getAMediaFile().setFirstFrame("");
                    }
                }
            }
        };
        return mMediaFileDataObserver;
    }

    /**
     * Same write-back as the MediaAddItemDesc overload, for plain media items; the overload is
     * chosen by the static type of the item passed in getMediaFileWaitUpload.
     */
    private MediaFileDataObserver newMediaFileDataObserver(final MediaItemDesc mediaItemDesc) {
        MediaFileDataObserver mMediaFileDataObserver = new MediaFileDataObserver() {

            @Override
            public void setProgress(int progress) {
                mediaItemDesc.setProgress(progress);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setProgress(progress);
                }
            }

            @Override
            public void setCompressed(boolean isCompressed) {
                mediaItemDesc.setCompressed(isCompressed);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setCompressed(isCompressed);
                }
            }

            @Override
            public void setIsForge(boolean isForge) {
                mediaItemDesc.setForge(isForge);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setIsForge(isForge);
                }
            }

            @Override
            public void setMediaURL(String mediaURL) {
                mediaItemDesc.setMediaUrl(mediaURL);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setMediaURL(mediaURL);
                    mediaItemDesc.getAMediaFile().setValue(mediaURL);

                }
                if(mediaURL!=null){
                    mediaItemDesc.setValue(mediaURL);
                }
            }

            @Override
            public void setValue(String value) {
                mediaItemDesc.setValue(value);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setValue(value);
                }
            }

            @Override
            public void setGps(String gps) {
                mediaItemDesc.setGps(gps);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setGps(gps);
                }

            }

            @Override
            public void setFilePath(String filePath) {
                mediaItemDesc.setFilePath(filePath);
                if (mediaItemDesc.getAMediaFile() != null) {
                    mediaItemDesc.getAMediaFile().setFilePath(filePath);
                }
            }

            @Override
            public void setFirstFramePath(String firstFramePath) {
                if(mediaItemDesc != null && mediaItemDesc.getAMediaFile() != null) {
                    if ("video".equalsIgnoreCase(mediaItemDesc.getAMediaFile().getMediaType())) {
                        mediaItemDesc.setFirstFramePath(firstFramePath);
                        if (mediaItemDesc.getAMediaFile() != null) {
                            mediaItemDesc.getAMediaFile().setFirstFramePath(firstFramePath);
                        }
                    }else {
                        mediaItemDesc.setFirstFramePath("");
                        mediaItemDesc.getAMediaFile().setFirstFramePath("");
                    }
                }
            }
            @Override
            public void setFirstFrame(String firstFrame) {
                if(mediaItemDesc != null && mediaItemDesc.getAMediaFile() != null) {
                    if ("video".equalsIgnoreCase(mediaItemDesc.getAMediaFile().getMediaType())) {
                        mediaItemDesc.setFirstFrame(firstFrame);
                        if (mediaItemDesc.getAMediaFile() != null) {
                            mediaItemDesc.getAMediaFile().setFirstFrame(firstFrame);
                        }
                    } else {
                        mediaItemDesc.setFirstFrame("");
                        mediaItemDesc.getAMediaFile().setFirstFrame("");
                    }
                }
            }
        };
        return mMediaFileDataObserver;
    }

    private void onUpdateUploadStatus() {

    }

    /**
     * After a final submit, or a save started from the exit prompt, the success dialog closes the
     * screen; otherwise the dialog dismisses itself and the screen stays open. needBack is cleared
     * here so a later plain save does not close.
     */
    private void onUploadCompleted() {

        mFragment.setStatus(mFragment.STATUS_UPLOADED);
        dismissDialogLoading();
        notifyChanged();
        if(doneFlag ||needBack) {
            showDialogAndFinished("保存成功");
            needBack = false;
        }else{
            showDialog("保存成功");
        }
    }

    /**
     * Puts the fragment back to waiting status so the user can retry, and shows the failure text.
     */
    private void onUploadFailed() {

        mFragment.setStatus(mFragment.STATUS_WAIT_UPLOAD);
        dismissDialogLoading();
        showDialog("保存失败");
    }

     /**
      * Hands the whole template, not only this sub-template, to the platform async worker to write
      * locally.
      */
     private void saveTemplateLocal() {
         IAsyncWork work = PlatformSupport.getAsyncWork();
        IAsyncWork.Task task = new SaveLocalTask(mTemplate, taskId, taskName);
        work.startNetwork(task);
    }

    /**
     * Static so the task keeps only the template, id and name and holds no reference to the
     * activity. Result and error callbacks are empty.
     */
    private static class SaveLocalTask implements IAsyncWork.Task {
        TemplateDesc mTemplate;
        String mTaskId;
        String mTaskName;

        public SaveLocalTask(TemplateDesc templateDesc, String taskId, String taskName) {
            mTemplate = templateDesc;
            mTaskId = taskId;
            mTaskName = taskName;
        }

        @Override
        public Object onDo() throws Exception {
            if (mTemplate != null) {
                // A template whose sub-status is DRAFT goes to the no-order monitor store; any
                // other status goes to the factory template store.
                if(TextUtils.equals("DRAFT",mTemplate.getSubStatus())) {
                    BizSLKNoOrderMonitor.getInstance().saveNoOrderTemplateToLocal(mTaskId, mTemplate,mTaskName);
                }else {
                    BizShipmentMonitoring.getInstance().saveTaskFactoryTemplateToLocal(mTemplate, mTaskId);
                }
            }
            return null;
        }

        @Override
        public void onThen(Object result) {

        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onFinal() {
        }

        @Override
        public boolean isCallbackCanceled() {
            return false;
        }
    }



    @Override
    public void saveDraft() {
        doneFlag = false;
        showDialogLoading(true);

        startUpload();
    }

    /**
     * Acts as a toggle: while an upload task runs unpaused, it pauses it and shows the resume
     * label; otherwise it marks the submit as final and starts or restarts the upload. The upload
     * counter is reset each time from the plain media items still pending.
     */
    @Override
    public void saveDraftDone() {
        uploadTotal = getNonUploadCaptureModels(getAllUploadCaptureModels()).size();
        uploaded =0;
        if((mUploadTask != null) && (!mUploadTask .isPaused())){

            mUploadTask .setPaused();
            mFragment.getSave().setText(getString(R.string.otp_factoryTemp_commit_resume));
            mFragment.setStatus(mFragment.STATUS_PAUSE);
            notifyChanged();
        }else{
            doneFlag = true;
            startUpload();
            mFragment.setStatus(mFragment.STATUS_UPLOADING);
            notifyChanged();

        }
    }



    /**
     * Fragment hook for leaving the step; returns the sub-template result without uploading.
     */
    @Override
    public void setResult() {
        setSubTemplateResult();
    }

    /**
     * An item is pending when it has a local file path and no media URL. For example, items {path,
     * no URL}, {path, URL} and {no path, no URL} yield only the first. Null or empty input returns
     * an immutable empty list.
     */
    private List<MediaItemDesc> getNonUploadCaptureModels(List<MediaItemDesc> allCaptureModels) {

        if (allCaptureModels == null || allCaptureModels.isEmpty()) {
            return Collections.emptyList();
        }

        List<MediaItemDesc> nonUploadedModels = new ArrayList<MediaItemDesc>();

        for (MediaItemDesc model : allCaptureModels) {
            if (TextUtils.isEmpty(model.getMediaUrl()) && !TextUtils.isEmpty(model.getFilePath())) {
                nonUploadedModels.add(model);
            }
        }
        return nonUploadedModels;
    }

    /**
     * Collects only plain media components from every group; add-item components are not included,
     * so counts and isAlluploaded ignore them.
     */
    private List<MediaItemDesc> getAllUploadCaptureModels() {
        List<MediaItemDesc> mediaItemDescList = new ArrayList<MediaItemDesc>();
        if(mSubTemplateDesc == null){
            mSubTemplateDesc = IntentDataStatic.getInstance().keyOfSubTemplate(SUB_TASK_ID);
        }
        if (mSubTemplateDesc != null) {
            List<GroupDesc> groupDescList = mSubTemplateDesc.getChildren();
            for (GroupDesc groupDesc : groupDescList) {
                mediaItemDescList.addAll(groupDesc.getMediaComponents());
            }
        }
        return mediaItemDescList;
    }

    /**
     * Static, so there is one slot for the whole class; it is set before a capture screen is
     * launched and read when its result arrives.
     */
    private static AMediaFile mCurrentAmediaFile;




    /**
     * 刷新列表
     */
    public void notifyChanged() {
        if (mFragment != null) {
            mFragment.notifyChanged();
        }
    }

    /**
     * Shows a message dialog with no buttons that cannot be cancelled by the user. It dismisses
     * itself after 2000 ms unless the activity is finishing or destroyed, and both that timer and
     * the dismiss listener set the sub-template result; the screen stays open.
     */
    public final void showDialog(String text) {
        if (mDialog == null)
            mDialog = new DialogConfirm(this);
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
            }
        });
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(text);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setSubTemplateResult();
                mDialog.dismiss();
            }
        });
        if(handler == null){
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()&&!isDestroyed()) {
                    setSubTemplateResult();
                    mDialog.dismiss();
                }
            }
        }, 2000);
        if (!mDialog.isShowing()&&!isDestroyed())
            mDialog.show();
    }

    /**
     * Like showDialog, but dismissing the dialog, or the 2000 ms timer while the activity is not
     * finishing, calls exit, which sets the result and closes the screen.
     */
    public final void showDialogAndFinished(String text) {
        if (mDialog == null)
            mDialog = new DialogConfirm(this);
        mDialog.setCancelable(false);
        mDialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
            }
        });
        mDialog.setConfirmLabel("");
        mDialog.setCancelLabel("");
        mDialog.setTextContent(text);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                exit();
            }
        });
        if(handler == null){
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()) {
                    if(mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    exit();
                }
            }
        }, 2000);
        if (!mDialog.isShowing()&&!isFinishing())
            mDialog.show();
    }

    /**
     * Sets the result before finishing so the caller receives the sub-template.
     */
    public void exit() {
        setSubTemplateResult();
        finishActivity();
    }

    private void setSubTemplateResult() {
        if(mSubTemplateDesc != null && ActivityResultHelper.getResultTaskFactory(30001,getResultIntent())==null) {
            Intent intent = getResultIntent();
            IntentDataStatic.getInstance().saveSubTemplate(SUB_TASK_ID, mSubTemplateDesc);
            intent.putExtra(_HAS_UPLOADED, hasUploaded);
            if(mOriginHashCode != mSubTemplateDesc.hashCode()){
                mSubTemplateDesc.setState("TODO");
            }
            setResult(RESULT_CODE, intent);
        }
    }

    /**
     * 校验返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return 匹配时返回保存的SubTemplateDesc，否则返回null
     */
    public static SubTemplateDesc getResultDetail(int requestCode, int resultCode, Intent data) {
        // The returned object comes from the IntentDataStatic holder, not from the intent; the
        // intent only has to be non-null.
        SubTemplateDesc templateDesc = null;
        if (REQUEST_CODE == requestCode && RESULT_CODE == resultCode && data != null) {
            templateDesc = IntentDataStatic.getInstance().keyOfSubTemplate(SUB_TASK_ID);
        }
        return templateDesc;
    }


    /**
     * Set by the exit prompt's save button so that a successful upload also closes the screen.
     */
    private boolean needBack = false;

    /**
     * 同步返回的Intent
     *
     * @return return Intent and used as result
     */
    public final Intent getResultIntent() {
        if (mActivityResultIntent == null) {
            mActivityResultIntent = new Intent();
        }
        return mActivityResultIntent;
    }
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("slkTaskTemplateStep", "S04");
        }

        return mPageTrackInfo;
    }

    /**
     * Asks the empty view to take focus when the screen pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(mEEmptyView!=null)
        mEEmptyView.requestFocus();

    }
    // 模板步骤单   必拍项强制拍摄校验
    public boolean checkMedialFileUploadFinish() throws Exception {
        // Collects the titles of required media items with an empty value. For example, missing
        // "Front" and "Label" give the text "Front\nLabel\n". The dialog goes through
        // runOnUiThread so it shows on the UI thread whoever the caller is. Returns true only when
        // nothing is missing; it also returns false when no sub-template can be found.
        boolean pass = false;
        ArrayList<String> list = new ArrayList();
        List<MediaItemDesc> nonItems = new ArrayList<>();
        List<MediaAddItemDesc> mediaAddItemDescs =  new ArrayList<>();
        if(mSubTemplateDesc == null){
            mSubTemplateDesc = IntentDataStatic.getInstance().keyOfSubTemplate(SUB_TASK_ID);
        }
        if (mSubTemplateDesc != null) {
            List<GroupDesc> groupDescList = mSubTemplateDesc.getChildren();
            for (GroupDesc groupDesc : groupDescList) {
                nonItems.addAll(groupDesc.getMediaComponents());
            }

            for (MediaItemDesc mediaItem : nonItems) {
                // Only required items count, and an item counts as done by its value, not by a
                // local file path.
                if(mediaItem.getRequired())
                if(TextUtils.isEmpty(mediaItem.getValue())) {
                    list.add(mediaItem.getTitle());
                }
            }
            if( list.size() > 0){
                String lackItemTips = new String();
                for (String mediaItem:list
                     ) {
                    lackItemTips+=mediaItem+"\n";
                }
                final String finalTips =lackItemTips;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLackImageDialog(finalTips);
                    }
                });
                hasImageLacked = true;
            }else{
                pass = true;
            }
        }
        return pass;
    }

    /**
     * The dialog and its text are created on the first call only; later calls show that dialog
     * again if it is not already showing.
     */
    public void showLackImageDialog(String message) {

        if (mLackImageDialog == null) {
            DialogConfirm dialogConfirm = new DialogConfirm(this);
            dialogConfirm.setCustomTitle("必拍项缺失");
            dialogConfirm.setTextContent(message);
            dialogConfirm.setConfirmLabel(getString(R.string.action_ok));
            mLackImageDialog = dialogConfirm;
        }

        if (!mLackImageDialog.isShowing()) {
            mLackImageDialog.show();
        }
    }

    /**
     * The scanner opens only after camera permission is granted; a refusal shows a toast, and "do
     * not ask again" does nothing. The request code 1012 is handled in onActivityResult, which
     * writes the scan into mKeyValueInputQRCode.
     */
    public void handleQRCodeClick()  {
        checkPermission(new OnPermissionResultListener() {
            @Override
            public void onNotAskAgain(String[] permissions) {

            }

            @Override
            public void onSucceed(String[] permissions) {
                Intent intent = new Intent(SlkTemplateStepActivity.this, ScanQRCodeActivity.class);
                startActivityForResult(intent, 1012);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "scanBarcode", "", 0);
            }

            @Override
            public void onFailed(String[] permissions) {
                showToastMessage("授权失败", Toast.LENGTH_SHORT);
            }
        }, "android.permission.CAMERA");
    }
}
