package android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture;

import android.Manifest;
import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.location.LocationHelper;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationError;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationResult;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.VideoPlayerActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.FileEncryptor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.pojo.VideoCaptureConfig;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.result.OutMediaResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture.VideoCaptureManager;
import android.alibaba.onetouch.riskmanager.util.RiskManagerMonitorUtil;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogBottomMenu;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.FileUtil;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.android.riskmanager.slk.activity.IntentDataStatic;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

public class MediaCaptureTransferActivity extends ActivityParentSecondary implements LocationHelper
        .OnLocationListener {
    public final static String TAG = "MediaCaptureTrans";
    /**
     * Pending callback for the location-and-time check now in progress; onCheckLocationAndTime
     * sets it, and trySuccess clears it right after onSuccess so a later fix can't start the
     * capture twice, while markFailed leaves it set.
     */
    ILocationTimeCallback mLocationTimeCallback;
    /**
     * Latest GPS fix for the current check; onCheckLocationAndTime resets it to null, so null
     * means no fix has arrived yet. It is saved and restored across recreation because the result
     * methods and PicDonTask read it after the camera or player returns.
     */
    private LocationResult mLocationGpsPosition;
    /**
     * Server timestamp delivered by LoadServerTimestampAsyncTask; 0 means not loaded yet, which
     * trySuccess treats as still missing.
     */
    private long mServiceTime;
    /**
     * Device clock reading taken when mServiceTime arrived; getCurrentTimestamp adds the local
     * time elapsed since this moment to the server time.
     */
    private long mLocalTimestampLoaded;

    //请求是否已处理
    private boolean mRequestProcessed = false;
    /**
     * Created on the first check and reused afterwards; a reused helper is stopped before it is
     * restarted, and onDestroy releases it.
     */
    private LocationHelper mLocationHelper;
    /**
     * Holds the most recent finish dialog; each onDisplayFinishDialog call replaces it with a new
     * instance, and onDestroy dismisses only that one.
     */
    private DialogConfirm mDialogConfirm;

    /**
     * Loading dialog shown while location and server time are fetched; built once by showLoading
     * and reused by later checks.
     */
    private Dialog mDialog;
    /**
     * Source file for the step in flight: the camera output for a photo, the path returned by
     * VideoCaptureManager.requestForVideo for a recording, or each picked album image in turn. It
     * is saved with the instance state so onActivityResult can still find it after recreation.
     */
    private String mTempPath = null;
    /**
     * Becomes true once the current check has ended, by success or failure; the loading dialog's
     * dismiss listener finishes the activity only while it is false, so dismissing the dialog
     * before the check ends abandons the request.
     */
    boolean mFetchLocationTimeData = false;
    /**
     * Set to "album" when images come from the album picker and passed to PicDonTask so the user's
     * originals are not deleted; it stays null on the camera path.
     */
    private String mFrom;
    /**
     * Number of compressed pictures resultAndFinishForPic waits for before returning; the camera
     * path forces it to 1 and the album result resets it to the number actually picked.
     */
    private int mSelectCount;
    /**
     * Collects compressed picture paths across PicDonTask completions; handed to
     * IntentDataStatic.mImageList once the count reaches mSelectCount.
     */
    private ArrayList<String> mIntentImagePathArrayList;

    /**
     * Formats a tracking task as "phase:subPhase;", for example ("load","photo") gives
     * "load:photo;", ready for appendWithItemId.
     */
    public static String buildTrackTask(String phase, String subPhase) {
        return phase + ":" + subPhase + ";";
    }

    /**
     * Appends "itemId:" and the id with no separator added, so appendWithItemId(buildTrackTask(p,
     * s), id) gives the same string as buildTrackIdentity(p, s, id).
     */
    public static String appendWithItemId(String trackTask, String itemId) {
        return trackTask + "itemId:" + itemId;
    }

    /**
     * Builds the whole identity at once, for example ("load","photo","7") gives
     * "load:photo;itemId:7"; this string travels as track_identity to location, compression and
     * capture tracking.
     */
    public static String buildTrackIdentity(String phase, String subPhase, String itemId) {
        return phase + ":" + subPhase + ";itemId:" + itemId;
    }

    /**
     * Starts a photo request for a result with OutMediaResultHelper.Request._REQUEST_CODE.
     * fromType "all" shows a source menu, "album" opens the picker, and anything else, null
     * included, uses the camera; selectCount is how many album images to gather. The caller's
     * bundle is merged last, so any of its keys that clash replace the values set above.
     */
    public static void startForPic(Activity activity, String outPutPath, long maxLength,
                                   Bundle bundle, String trackIdentity, String fromType,
                                   int selectCount) {
        Intent intent = new Intent(activity, MediaCaptureTransferActivity.class);
        intent.putExtra("media_type", "pic");
        intent.putExtra("out_put_path", outPutPath);
        intent.putExtra("max_length", maxLength);
        intent.putExtra("track_identity", trackIdentity);
        intent.putExtra("_from_type", fromType);
        intent.putExtra("_select_count", selectCount);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, OutMediaResultHelper.Request._REQUEST_CODE);
    }

    /**
     * Starts a new video recording. Here the bundle is merged first, so the named extras set after
     * it win over any clash; zero or negative limits are replaced by defaults in
     * validateVideoCaptureParams.
     */
    public static void startForVideo(Activity activity, String outPutPath, String outPutFirstFramePath,
                                     long maxDuration,
                                     long maxLength, long maxFirstFrameLength, Bundle bundle,
                                     String trackIdentity) {
        Intent intent = new Intent(activity, MediaCaptureTransferActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("media_type", "video");
        intent.putExtra("out_put_path", outPutPath);
        intent.putExtra("max_length", maxLength);
        intent.putExtra("first_frame_path", outPutFirstFramePath);
        intent.putExtra("max_duration", maxDuration);
        intent.putExtra("max_first_frame_length", maxFirstFrameLength);
        intent.putExtra("track_identity", trackIdentity);
        activity.startActivityForResult(intent, OutMediaResultHelper.Request._REQUEST_CODE);
    }

    /**
     * Passes an existing local video and its first frame; since both paths are non-empty,
     * validateVideoCaptureParams opens the player on them directly instead of running a location
     * check and recording.
     */
    public static void startForVideoPlayFirst(Activity activity, String currentVideoPath,
                                              String currentFirstFramePath,
                                              String outPutPath, String outPutFirstFramePath,
                                              long maxDuration,
                                              long maxLength, long maxFirstFrameLength, Bundle bundle,
                                              String trackIdentity) {
        Intent intent = new Intent(activity, MediaCaptureTransferActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("media_type", "video");
        intent.putExtra("current_file", currentVideoPath);
        intent.putExtra("current_first_frame_file", currentFirstFramePath);
        intent.putExtra("out_put_path", outPutPath);
        intent.putExtra("max_length", maxLength);
        intent.putExtra("first_frame_path", outPutFirstFramePath);
        intent.putExtra("max_duration", maxDuration);
        intent.putExtra("max_first_frame_length", maxFirstFrameLength);
        intent.putExtra("track_identity", trackIdentity);
        activity.startActivityForResult(intent, OutMediaResultHelper.Request._REQUEST_CODE);
    }

    /**
     * Also passes remote media and first-frame URLs. The player opens the local pair when both
     * local paths are non-empty, otherwise the remote pair when both URLs are non-empty, otherwise
     * a new recording starts.
     */
    public static void startForVideoPlay(Activity activity, String mediaUrl, String firstFrameUrl,
                                         String currentVideoPath, String currentFirstFramePath,
                                         String outPutPath,
                                         String outPutFirstFramePath, long maxDuration, long
                                                 maxLength, long maxFirstFrameLength, Bundle
                                                 bundle, String trackIdentity) {
        Intent intent = new Intent(activity, MediaCaptureTransferActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("media_type", "video");
        intent.putExtra("first_frame", firstFrameUrl);
        intent.putExtra("media_url", mediaUrl);
        intent.putExtra("current_file", currentVideoPath);
        intent.putExtra("current_first_frame_file", currentFirstFramePath);
        intent.putExtra("out_put_path", outPutPath);
        intent.putExtra("max_length", maxLength);
        intent.putExtra("first_frame_path", outPutFirstFramePath);
        intent.putExtra("max_duration", maxDuration);
        intent.putExtra("max_first_frame_length", maxFirstFrameLength);
        intent.putExtra("track_identity", trackIdentity);
        activity.startActivityForResult(intent, OutMediaResultHelper.Request._REQUEST_CODE);
    }

    /**
     * The toolbar title and custom view are turned off and onCreate hides the toolbar, so over the
     * transparent window only dialogs and the screens this activity launches are seen.
     */
    @Override
    public boolean isNeedActivityToolbarTitle() {
        return false;
    }

    @Override
    public boolean isNeedToolbarCustomView() {
        return false;
    }

    @Override
    public boolean isMaterialDesign() {
        return true;
    }

    @Override
    public int getActivityCurrentTheme() {
        return R.style.CustomNoTitle;
    }

    /**
     * Only sets up the window and the select count; the request itself is started from onResume so
     * it is guarded by mRequestProcessed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (null == getIntent() && !getIntent().hasExtra("_select_count")) {
            mSelectCount = 1;
        } else {
            // A missing _select_count extra reads as 1.
            mSelectCount = getIntent().getIntExtra("_select_count", 1);
        }
    }

    /**
     * mRequestProcessed lets processRequest run once per request; because the flag is saved and
     * restored, an activity recreated while waiting for a camera or player result does not start a
     * second request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!mRequestProcessed) {
            mRequestProcessed = true;
            // onResume runs on the UI thread, where runOnUiThread executes the Runnable at once
            // rather than queueing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processRequest();
                }
            });
        }
    }

    /**
     * Dispatches on media_type; any other value, or none, starts nothing.
     */
    private void processRequest() {
        if ("video".equals(getIntent().getStringExtra("media_type"))) {
            validateVideoCaptureParams();
        } else if ("pic".equals(getIntent().getStringExtra("media_type"))) {
            validatePicCaptureParams();
        }
    }

    /**
     * Saves the fix, the server time, its local load time, the processed flag and the temp path,
     * which onActivityResult, the tasks and getCurrentTimestamp read after the activity is
     * recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("position", mLocationGpsPosition);
        outState.putLong("server_time", mServiceTime);
        outState.putLong("local_time", mLocalTimestampLoaded);
        outState.putBoolean("request_processed", mRequestProcessed);
        outState.putString("temp_path", mTempPath);
    }

    /**
     * Restores the five values saved in onSaveInstanceState; the fix comes back null if none was
     * held when saving.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mLocationGpsPosition = savedInstanceState.getParcelable("position");
        mServiceTime = savedInstanceState.getLong("server_time");
        mLocalTimestampLoaded = savedInstanceState.getLong("local_time");
        mRequestProcessed = savedInstanceState.getBoolean("request_processed");
        mTempPath = savedInstanceState.getString("temp_path");
    }

    /**
     * A photo always needs a fresh fix and server time first; PicLocationTimeCallback then asks
     * for camera and storage permissions and calls requestForPic.
     */
    public void validatePicCaptureParams() {
        onCheckLocationAndTime(new PicLocationTimeCallback());
    }

    /**
     * Chooses the photo source from _from_type, treating null or empty as "camera"; with no intent
     * nothing is started.
     */
    public void requestForPic() {
        if (null != getIntent()) {
            String from = getIntent().getStringExtra("_from_type");
            if (StringUtil.isEmptyOrNull(from)) {
                from = "camera";
            }
            // "all" shows a two-item bottom menu: position 0 opens the album and position 1 the
            // camera, and cancelling the menu finishes without setting a result.
            if (from.equals("all")) {
                ArrayList<String> items = new ArrayList<String>();
                items.add(getString(R.string.otp_common_select_from_album));
                items.add(getString(R.string.otp_common_take_photo));
                DialogBottomMenu dialogBottomMenu = new DialogBottomMenu(this);
                dialogBottomMenu.setItems(items);
                dialogBottomMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            mFrom = "album";
                            requestPicFromAlbum();
                        } else if (position == 1) {
                            // The camera delivers a single photo, so the count is forced to 1; a
                            // larger count left over from the intent would keep
                            // resultAndFinishForPic from returning.
                            mSelectCount = 1;
                            requestPicFromCamera();
                        }
                    }
                });
                dialogBottomMenu.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        //用户取消转发
                        finishActivity();
                    }
                });
                dialogBottomMenu.show();
            } else if (from.equals("album")) {
                // Marking the source as album keeps PicDonTask from deleting the chosen originals.
                mFrom = "album";
                requestPicFromAlbum();
            } else {
                // Any other value, such as "camera", takes a single photo.
                mSelectCount = 1;
                requestPicFromCamera();
            }
        }
    }

    /**
     * Reads the limit from _select_count directly, defaulting to 1, and launches the picker with
     * request code 1027; if no picker intent is built, nothing is launched and the activity stays
     * open.
     */
    public void requestPicFromAlbum() {
        int selectCount = 1;
        if (null != getIntent() && getIntent().hasExtra("_select_count")) {
            selectCount = getIntent().getIntExtra("_select_count", 1);
        }
        Intent intent = ImageRouteInterface.getInstance().buildMultiImagePicker(getApplicationContext(), null, selectCount);
        if (null != intent) {
            startActivityForResult(intent, 1027);
        }
    }

    /**
     * Opens the system camera with request code 403, writing to a new attachment path kept in
     * mTempPath so the RESULT_OK branch of onActivityResult can compress that file.
     */
    public void requestPicFromCamera() {
        // A missing or non-positive max_length falls back to 1 MiB (1048576 bytes).
        long picMaxSize = getIntent().getLongExtra("max_length", 1024 * 1024);
        if (picMaxSize <= 0) {
            picMaxSize = 1024 * 1024;
        }

        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // The size limit passed to the camera is 10 bytes under the maximum, for example 1048576
        // becomes 1048566.
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, picMaxSize - 10);
        mTempPath = MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(1, false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPath)));
        // With no app able to handle the capture intent, a toast is shown and the activity stays
        // open without a result.
        try {
            startActivityForResult(intent, 403);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, R.string.activity_not_found_take_pic, Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Reads the video request and fills defaults for non-positive limits: 30 for duration, 20 MiB
     * (20971520 bytes) for the video and 1 MiB (1048576 bytes) for the first frame. It then either
     * plays an existing video or starts a new recording.
     */
    public void validateVideoCaptureParams() {
        String currentVideoPath = getIntent().getStringExtra("current_file");
        String currentFrameFrisPath = getIntent().getStringExtra("current_first_frame_file");
        String videoPath = getIntent().getStringExtra("out_put_path");
        String firstFramePath = getIntent().getStringExtra("first_frame_path");
        String mediaUrl = getIntent().getStringExtra("media_url");
        String firstFrameUrl = getIntent().getStringExtra("first_frame");
        long videoMaxDuration = getIntent().getLongExtra("max_duration", 30);
        if (videoMaxDuration <= 0) {
            videoMaxDuration = 30;
        }
        long videoMaxSize = getIntent().getLongExtra("max_length", 20 * 1024 * 1024);
        if (videoMaxSize <= 0) {
            videoMaxSize = 20 * 1024 * 1024;
        }
        long videoFirstFrameMaxSize = getIntent().getLongExtra("max_first_frame_length", 1 *
                1024 * 1024);
        if (videoFirstFrameMaxSize <= 0) {
            videoFirstFrameMaxSize = 1 * 1024 * 1024;
        }
        // Playback wins over recording: when the local pair or the remote URL pair is complete,
        // the player opens with request code 102 and no location check runs, and the local pair is
        // preferred when both are complete.
        if (validate(currentVideoPath, currentFrameFrisPath) || validate(mediaUrl, firstFrameUrl)) {
            VideoCaptureConfig config = new VideoCaptureConfig(videoMaxDuration, videoMaxSize, videoFirstFrameMaxSize, videoPath, firstFramePath);
            config.setExtras(getIntent().getExtras());
            if (validate(currentVideoPath, currentFrameFrisPath)) {
                VideoPlayerActivity.start(MediaCaptureTransferActivity.this, config, mediaUrl,
                        firstFrameUrl, currentVideoPath, currentFrameFrisPath, 102);
            } else {
                VideoPlayerActivity.start(MediaCaptureTransferActivity.this, config, mediaUrl,
                        firstFrameUrl, mediaUrl, firstFrameUrl, 102);
            }
        } else {
            // With nothing to play, a new recording is prepared: the location and time check runs
            // first, and VideoLocationTimeCallback requests camera, audio and storage permissions
            // before requestForVideo.
            VideoCaptureConfig config = new VideoCaptureConfig(videoMaxDuration, videoMaxSize, videoFirstFrameMaxSize, videoPath, firstFramePath);
            config.setExtras(getIntent().getExtras());
            onCheckLocationAndTime(new VideoLocationTimeCallback(config));
        }
    }

    /**
     * True only when both strings are non-empty, for example ("a.mp4", "") gives false.
     */
    public boolean validate(String videoPath, String frameFrisPath) {
        return StringUtils.isNotEmpty(videoPath) && StringUtils.isNotEmpty(frameFrisPath);
    }

    /**
     * Copies the current fix into the config and launches the recorder with request code 102; its
     * only caller here is VideoLocationTimeCallback after trySuccess has seen a non-null fix. The
     * returned path is kept in mTempPath for the RESULT_OK branch.
     */
    public void requestForVideo(VideoCaptureConfig config) {
        config.setLongitude(mLocationGpsPosition.getLongitude());
        config.setLatitude(mLocationGpsPosition.getLatitude());
        config.setAddress(mLocationGpsPosition.getAddress());
        mTempPath = VideoCaptureManager.requestForVideo(MediaCaptureTransferActivity.this,
                config, mLocationGpsPosition, 102, getIntent().getStringExtra("track_identity"));
    }

    /**
     * Publishes a finished video in two places, the IntentDataStatic singleton and the result
     * extras, then sets _SUCCESS_CODE and finishes.
     */
    public void resultAndFinishForVideo(String videoPath, long videoSize, String firstFramePath,
                                        long firstFrameSize,
                                        double captureLongitude, double captureLatitude, String
                                                captureAddress, long captureTimeStamp, String
                                                encryptType, String encryptCode, String
                                                firstFrameEncryptType, String
                                                firstFrameEncryptCode, Bundle bundle) {
        Intent intent = new Intent();
        // The caller's bundle goes in first, so the named extras put afterwards replace any
        // clashing keys in it.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("media_type", "video");

        // The media results are handed back as result extras and through the IntentDataStatic
        // singleton; the caller's bundle (with its "media" item) comes back too.
        IntentDataStatic.getInstance().mOutPath = videoPath;
        IntentDataStatic.getInstance().mEncryptType = encryptType;
        IntentDataStatic.getInstance().mEncryptCode = encryptCode;
        IntentDataStatic.getInstance().mFileSize = videoSize;

        IntentDataStatic.getInstance().mFirstFramePath = firstFramePath;
        IntentDataStatic.getInstance().mFirstFrameSize = firstFrameSize;
        IntentDataStatic.getInstance().mFirstFrameEncryptType = firstFrameEncryptType;
        IntentDataStatic.getInstance().mFirstFrameEncryptCode = firstFrameEncryptCode;

        // Falls back to the activity's fix when the given longitude or latitude is zero or
        // negative; for example (0, 31.2) with a fix held takes all three values, address
        // included, from the fix. With no fix held, the given values are kept even if they are
        // zero.
        if (null != mLocationGpsPosition && (captureLongitude <= 0 || captureLatitude <= 0)) {
            IntentDataStatic.getInstance().mLongitude = mLocationGpsPosition.getLongitude();
            IntentDataStatic.getInstance().mLatitude = mLocationGpsPosition.getLatitude();
            IntentDataStatic.getInstance().mAddress = mLocationGpsPosition.getAddress();
        } else {
            IntentDataStatic.getInstance().mLongitude = captureLongitude;
            IntentDataStatic.getInstance().mLatitude = captureLatitude;
            IntentDataStatic.getInstance().mAddress = captureAddress;
        }

        // A non-positive capture time is replaced by getCurrentTimestamp, the server time advanced
        // by local elapsed time.
        if (captureTimeStamp <= 0) {
            IntentDataStatic.getInstance().mTimeStamp = getCurrentTimestamp();
        } else {
            IntentDataStatic.getInstance().mTimeStamp = captureTimeStamp;
        }
        // The location and time extras are read back from the singleton, so the extras match what
        // was stored there after the fallbacks above.
        IntentDataStatic data = IntentDataStatic.getInstance();
        intent.putExtra("out_put_path", videoPath);
        intent.putExtra("file_size", videoSize);
        intent.putExtra("first_frame_path", firstFramePath);
        intent.putExtra("first_frame_length", firstFrameSize);
        intent.putExtra("first_frame_encrypt_type", firstFrameEncryptType);
        intent.putExtra("first_frame_encrypt_code", firstFrameEncryptCode);
        intent.putExtra("encrypt_type", encryptType);
        intent.putExtra("encrypt_code", encryptCode);
        intent.putExtra("longitude", data.mLongitude);
        intent.putExtra("latitude", data.mLatitude);
        intent.putExtra("address", data.mAddress);
        intent.putExtra("time_stamp", data.mTimeStamp);
        setResult(OutMediaResultHelper.Result._SUCCESS_CODE, intent);
        finishActivity();
    }

    /**
     * Called once per compressed picture; it stores each path and returns only when the collected
     * count equals mSelectCount. Each call overwrites the singleton's size, encryption, location
     * and time, so those and the single-file extras describe the picture whose call completed the
     * set, while mImageList carries every path.
     */
    public void resultAndFinishForPic(String compressedPath, long compressedSize,
                                      double captureLongitude, double captureLatitude, String
                                              captureAddress, long captureTimeStamp, String
                                              encryptType, String encryCode, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra("media_type", "pic");
        IntentDataStatic.getInstance().mEncryptType = encryptType;
        IntentDataStatic.getInstance().mEncryptCode = encryCode;
        IntentDataStatic.getInstance().mFileSize = compressedSize;

        // Same fallback as for video: a zero or negative coordinate is replaced by the activity's
        // fix, when one is held.
        if (null != mLocationGpsPosition && (captureLongitude <= 0 || captureLatitude <= 0)) {
            IntentDataStatic.getInstance().mLongitude = mLocationGpsPosition.getLongitude();
            IntentDataStatic.getInstance().mLatitude = mLocationGpsPosition.getLatitude();
            IntentDataStatic.getInstance().mAddress = mLocationGpsPosition.getAddress();
        } else {
            IntentDataStatic.getInstance().mLongitude = captureLongitude;
            IntentDataStatic.getInstance().mLatitude = captureLatitude;
            IntentDataStatic.getInstance().mAddress = captureAddress;
        }

        if (captureTimeStamp <= 0) {
            IntentDataStatic.getInstance().mTimeStamp = getCurrentTimestamp();
        } else {
            IntentDataStatic.getInstance().mTimeStamp = captureTimeStamp;
        }
        // Created on the first picture and kept for the rest of the set.
        if (mIntentImagePathArrayList == null) {
            mIntentImagePathArrayList = new ArrayList<>();
        }
        mIntentImagePathArrayList.add(compressedPath);
        // For example with mSelectCount 3, the first two calls only add paths and the third sets
        // the result and finishes.
        if (mIntentImagePathArrayList.size() == mSelectCount) {
            IntentDataStatic.getInstance().mImageList = mIntentImagePathArrayList;
            intent.putExtra("media_type", "pic");
            IntentDataStatic data = IntentDataStatic.getInstance();
            intent.putExtra("out_put_path", compressedPath);
            intent.putExtra("file_size", compressedSize);
            intent.putExtra("encrypt_type", encryptType);
            intent.putExtra("encrypt_code", encryCode);
            intent.putExtra("longitude", data.mLongitude);
            intent.putExtra("latitude", data.mLatitude);
            intent.putExtra("address", data.mAddress);
            intent.putExtra("time_stamp", data.mTimeStamp);
            setResult(OutMediaResultHelper.Result._SUCCESS_CODE, intent);
            finishActivity();
        }
    }

    /**
     * Wraps the copied and encrypted recording, its first frame and their encryption results into
     * a config that carries the request extras, and sends it to the player for review.
     */
    public void videoCaptureCaptureConfirm(String path, String firstFramePath, long videoMaxDuration,
                                           long videoMaxSize, long videoFirstFrameMaxSize,
                                           String encryptType,
                                           String enryptCode, String firstFrameEncryptType, String
                                                   firstFrameEnryptCode) {
        VideoCaptureConfig config = new VideoCaptureConfig(videoMaxDuration, videoMaxSize, videoFirstFrameMaxSize, path, firstFramePath);
        config.setEncryptType(encryptType);
        config.setEncryptCode(enryptCode);
        config.setFirstFrameEncryptType(firstFrameEncryptType);
        config.setFirstFrameEnryptCode(firstFrameEnryptCode);
        config.setExtras(getIntent().getExtras());

        videoCaptureReplay(config);
    }

    /**
     * Opens the player with request code 102; its result codes 204, 280 and 299 are handled in
     * onActivityResult.
     */
    public void videoCaptureReplay(VideoCaptureConfig config) {
        VideoPlayerActivity.start(MediaCaptureTransferActivity.this, config, 102);
    }

    /**
     * Routes each result by request code and result code; any pair not matched below finishes the
     * activity, and an exception thrown while handling a result is only printed, leaving the
     * activity open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            Log.i("Z_MediaCapture", "MediaCaptureTransferActivity");

            if (null != data) {
                Log.i("Z_MediaCapture", data.toString());
            }

            // Result code 204 asks to replay the returned config. If both files exist with content
            // the player opens again; otherwise the current video type is marked not suggested,
            // the next capture type is selected, a toast names the missing file and the activity
            // finishes.
            if (requestCode == 102 && resultCode == 204 && data != null &&
                    data.hasExtra("video_result")) {
                VideoCaptureConfig config = data.getParcelableExtra("video_result");
                if (existFile(config.getOutPutPath()) && existFile(config.getFirstFramePath())) {
                    VideoPlayerActivity.start(MediaCaptureTransferActivity.this, config, 102);
                } else {
                    AliMonitorConfig.videoCaptureError("video file can not read " + config.getOutPutPath());
                    VideoCaptureManager.markNotSuggested(this, VideoCaptureManager.getVideoType(this));
                    VideoCaptureManager.loopToNextVideoCapture(this);
                    if (!existFile(config.getOutPutPath())) {
                        Toast.makeText(this, "视频路径错误", Toast.LENGTH_SHORT).show();
                    } else if (!existFile(config.getFirstFramePath())) {
                        Toast.makeText(this, "首屏获取失败", Toast.LENGTH_SHORT).show();
                    }
                    finishActivity();
                }
            } else if (requestCode == 102 && resultCode == 280 && data != null && data
                    .hasExtra("video_result")) {
                long videoMaxDuration = getIntent().getLongExtra("max_duration", 30);
                if (videoMaxDuration <= 0) {
                    videoMaxDuration = 30;
                }
                long videoMaxSize = getIntent().getLongExtra("max_length", 20 * 1024 * 1024);
                if (videoMaxSize <= 0) {
                    videoMaxSize = 20 * 1024 * 1024;
                }
                long videoFirstFrameMaxSize = getIntent().getLongExtra("max_first_frame_length",
                        1 * 1024 * 1024);
                if (videoFirstFrameMaxSize <= 0) {
                    videoFirstFrameMaxSize = 1 * 1024 * 1024;
                }
                VideoCaptureConfig config = data.getParcelableExtra("video_result");
                Intent intent = new Intent();
                // Setting the class loader lets the custom parcelable entries in the config's
                // extras bundle be unmarshalled when it is read later, including when VideoDone's
                // result merges it into the result intent.
                config.getExtras().setClassLoader(VideoCaptureConfig.class.getClassLoader());
                intent.putExtras(config.getExtras());
                String destVideoPath = getIntent().getStringExtra("out_put_path");
                String destFirstFramePath = getIntent().getStringExtra("first_frame_path");
                new VideoDone(destVideoPath, destFirstFramePath, config.getOutPutPath(),
                        config.getFirstFramePath(), videoMaxDuration, videoMaxSize,
                        videoFirstFrameMaxSize, config.getLongitude(), config.getLatitude(),
                        config.getAddress(), getCurrentTimestamp(), config.getExtras()).execute(1);
            } else if (requestCode == 102 && resultCode == 299 && data != null && data
                    .hasExtra("video_result")) {
                // Result code 299 asks for a retake: a fresh location and time check runs with the
                // returned config and ends in another requestForVideo.
                VideoCaptureConfig config = data.getParcelableExtra("video_result");
                onCheckLocationAndTime(new VideoLocationTimeCallback(config));
            } else if (requestCode == 102 && resultCode ==
                    Activity.RESULT_OK) {

                // The recorder returned RESULT_OK: the raw file at mTempPath is copied, checked
                // and encrypted by VideoCaptured, which then opens the player for review.
                long videoMaxDuration = getIntent().getLongExtra("max_duration", 30);
                if (videoMaxDuration <= 0) {
                    videoMaxDuration = 30;
                }
                long videoMaxSize = getIntent().getLongExtra("max_length", 20 * 1024 * 1024);
                if (videoMaxSize <= 0) {
                    videoMaxSize = 20 * 1024 * 1024;
                }
                long videoFirstFrameMaxSize = getIntent().getLongExtra("max_first_frame_length",
                        1 * 1024 * 1024);
                if (videoFirstFrameMaxSize <= 0) {
                    videoFirstFrameMaxSize = 1 * 1024 * 1024;
                }

                String destVideoPath = getIntent().getStringExtra("out_put_path");
                String destFirstFramePath = getIntent().getStringExtra("first_frame_path");

                new VideoCaptured(destVideoPath, destFirstFramePath, mTempPath, videoMaxDuration,
                        videoMaxSize, videoFirstFrameMaxSize).execute(1);

            } else if (requestCode == 403 && resultCode == Activity.RESULT_OK) {
                // Camera photo written to mTempPath is compressed into out_put_path; a missing
                // max_length means 20 MiB here, while a non-positive one means 1 MiB.
                String destPicPath = getIntent().getStringExtra("out_put_path");
                long picMaxSize = getIntent().getLongExtra("max_length", 1024 * 1024 * 20);
                if (picMaxSize <= 0) {
                    picMaxSize = 1024 * 1024;
                }
                new PicDonTask(destPicPath, mTempPath, picMaxSize, mFrom).execute(1);
            } else if (requestCode == 1027 && resultCode == Activity.RESULT_OK) {
                // Each picked image gets its own PicDonTask with a fresh destination from
                // createAttachmentPath(1, true), so out_put_path is ignored here. Each task
                // receives its source path as an argument, so reassigning mTempPath in the loop
                // does not affect earlier tasks.
                String destPicPath = getIntent().getStringExtra("out_put_path");
                long picMaxSize = getIntent().getLongExtra("max_length", 1024 * 1024 * 20);
                if (picMaxSize <= 0) {
                    picMaxSize = 1024 * 1024;
                }
                ArrayList<String> imagePicker = ImageRouteInterface.getInstance().getMultiImagePickerResult(resultCode, data);
                // The count is reset to what was actually picked so resultAndFinishForPic returns
                // after the last task; if nothing was picked, no task runs and no result is set.
                mSelectCount = imagePicker.size();
                for (int i = 0; i < imagePicker.size(); i++) {
                    mTempPath = imagePicker.get(i);
                    destPicPath = MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(1, true);
                    new PicDonTask(destPicPath, mTempPath, picMaxSize, mFrom).execute(1);
                }
            } else {
                finishActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored once the activity is finishing; otherwise the fix is stored and the check completes
     * if the server time has also arrived.
     */
    @Override
    public void onLocationSuccess(LocationResult result) {
        if (!isFinishing()) {
            mLocationGpsPosition = result;
            trySuccess();
        }
    }

    /**
     * Whichever of the two arrivals comes second fires onSuccess: a fix arriving while
     * mServiceTime is 0 does nothing, and the later server time then calls onSuccess. The flag is
     * set before the callback so dismissing the loading dialog there does not finish the activity.
     */
    private void trySuccess() {
        if (null != mLocationGpsPosition && mServiceTime > 0) {
            mFetchLocationTimeData = true;
            if (null != mLocationTimeCallback) {
                mLocationTimeCallback.onSuccess();
                mLocationTimeCallback = null;
            }
        }
    }

    /**
     * Sets the flag before reporting so the loading dialog's dismiss listener leaves finishing to
     * the failure dialog; unlike trySuccess, the callback is kept.
     */
    private void markFailed(Exception ex) {
        mFetchLocationTimeData = true;
        if (null != mLocationTimeCallback) {
            mLocationTimeCallback.onFailed(ex);
        }
    }

    /**
     * Logs a "NoGPS" tracking event and wraps the error text, or a fixed placeholder when the
     * error is null, in a LocationException so the callbacks can pick the location message.
     */
    @Override
    public void onLocationFailed(LocationError error) {
        if (!isFinishing()) {
            dismissDialogLoading();
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "NoGPS", "", 0);
            markFailed(new LocationException(null == error ? " location error null" : error
                    .toString()));
        }
    }

    /**
     * Clears the fix, the server time and the flag so a new check can't complete on values from an
     * earlier one, then shows the loading dialog without touch-outside cancel. After location
     * permission is granted both requests start; a denial shows a dialog that finishes, and the
     * never-ask-again case does nothing.
     */
    private void onCheckLocationAndTime(ILocationTimeCallback callback) {
        this.mLocationTimeCallback = callback;
        mLocationGpsPosition = null;
        mServiceTime = 0;
        mFetchLocationTimeData = false;
        showLoading(false);
        if (null == mLocationHelper) {
            mLocationHelper = new LocationHelper(MediaCaptureTransferActivity.this,
                    getIntent().getStringExtra("track_identity"));
        } else {
            // A reused helper is stopped before the listener is set again and it is restarted.
            mLocationHelper.stop();
        }
        mLocationHelper.setOnLocationListener(MediaCaptureTransferActivity.this);
        checkPermission(new OnPermissionResultListener() {
            @Override
            public void onSucceed(String[] permissions) {
                mLocationHelper.start();
                new LoadServerTimestampAsyncTask().execute(2);
            }

            @Override
            public void onFailed(String[] permissions) {
                onDisplayFinishDialog(getString(R.string.opt_open_gps_permission));
            }

            @Override
            public void onNotAskAgain(String[] permissions) {

            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * True only for a non-empty path to an existing file of at least one byte, so an empty file
     * counts as missing.
     */
    public boolean existFile(String path) {
        boolean validate = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.length() > 0) {
                validate = true;
            }
        }
        return validate;

    }

    /**
     * Checks a returned video result rule by rule and returns false on the first rule broken,
     * after reporting it through AliMonitorConfig. File problems found after the private-directory
     * check also mark the current video type not suggested and move to the next capture type,
     * while time, location and encryption problems are only reported.
     */
    public static boolean validateVideo(Context context, String path, long length, String
            firstFramePath, long firstFrameLength, long timeStamp, double longitude,
                                        double latitude, String address, String encryptType,
                                        String encryCode, String firstFrameEnryptType, String
                                                firstFrameEncryCode) {
        boolean validate = true;
        if (StringUtils.isEmpty(path)) {
            AliMonitorConfig.videoCaptureError("videoPath empty ");
            validate = false;
        } else if (!MediaFileCapturedManager.getInstance(context).isDataDir(path)) {
            AliMonitorConfig.videoCaptureError("videoPath not private " + path);
            validate = false;
        } else {
            File file = new File(path);
            if (!file.exists()) {
                AliMonitorConfig.videoCaptureError("video file not exist " + path);
                VideoCaptureManager.markNotSuggested(context, VideoCaptureManager.getVideoType
                        (context));
                VideoCaptureManager.loopToNextVideoCapture(context);
                validate = false;
            } else if (!file.canRead()) {
                AliMonitorConfig.videoCaptureError("video file can not read " + path);
                VideoCaptureManager.markNotSuggested(context, VideoCaptureManager.getVideoType
                        (context));
                VideoCaptureManager.loopToNextVideoCapture(context);
                validate = false;
            } else {
                // A length that differs from the file is reported but not fatal: the real length
                // is used for the checks that follow, so a reported 0 with a 5000-byte file still
                // passes.
                if (file.length() != length) {
                    AliMonitorConfig.videoCaptureError("video file length not equals real " +
                            file.length() + "  return " + length);
                    length = file.length();
                }
                if (length <= 0) {
                    AliMonitorConfig.videoCaptureError("video file length less than 0 " + length);
                    VideoCaptureManager.markNotSuggested(context, VideoCaptureManager.getVideoType
                            (context));
                    VideoCaptureManager.loopToNextVideoCapture(context);
                    validate = false;
                } else if (length >= 20 * 1024 * 1024) {
                    AliMonitorConfig.videoCaptureError("video file length over flow " + length);
                    VideoCaptureManager.markNotSuggested(context, VideoCaptureManager.getVideoType
                            (context));
                    VideoCaptureManager.loopToNextVideoCapture(context);
                    validate = false;
                } else if (StringUtils.isEmpty(firstFramePath)) {
                    AliMonitorConfig.videoCaptureError("video first frame Path empty ");
                    VideoCaptureManager.markNotSuggested(context, VideoCaptureManager.getVideoType
                            (context));
                    VideoCaptureManager.loopToNextVideoCapture(context);
                    validate = false;
                } else if (!MediaFileCapturedManager.getInstance(context).isDataDir(firstFramePath)) {
                    AliMonitorConfig.videoCaptureError("video first frame Path not  private  " + firstFramePath);
                    VideoCaptureManager.markNotSuggested(context, VideoCaptureManager.getVideoType
                            (context));
                    VideoCaptureManager.loopToNextVideoCapture(context);
                    validate = false;
                } else {
                    File firstFrameFile = new File(firstFramePath);
                    if (!firstFrameFile.exists()) {
                        AliMonitorConfig.videoCaptureError("video first frame file not exist  " +
                                firstFramePath);
                        VideoCaptureManager.markNotSuggested(context, VideoCaptureManager
                                .getVideoType(context));
                        VideoCaptureManager.loopToNextVideoCapture(context);
                        validate = false;
                    } else if (!firstFrameFile.canRead()) {
                        AliMonitorConfig.videoCaptureError("video first frame file can not read " +
                                " " + firstFramePath);
                        VideoCaptureManager.markNotSuggested(context, VideoCaptureManager
                                .getVideoType(context));
                        VideoCaptureManager.loopToNextVideoCapture(context);
                        validate = false;
                    } else {
                        // The first frame gets the same treatment: a mismatched length is reported
                        // and the real length is checked instead.
                        if (firstFrameFile.length() != firstFrameLength) {
                            AliMonitorConfig.videoCaptureError("video first frame length not " +
                                    "equals real " + firstFrameFile.length() + "  return " +
                                    firstFrameLength);
                            firstFrameLength = firstFrameFile.length();
                        }
                        if (firstFrameLength <= 0) {
                            AliMonitorConfig.videoCaptureError("video first frame file length " +
                                    "less than 0 " + firstFrameLength);
                            VideoCaptureManager.markNotSuggested(context, VideoCaptureManager
                                    .getVideoType(context));
                            VideoCaptureManager.loopToNextVideoCapture(context);
                            validate = false;
                        } else if (firstFrameLength >= 1 * 1024 * 1024) {
                            AliMonitorConfig.videoCaptureError("video first frame file length " +
                                    "over flow " + firstFrameLength);
                            VideoCaptureManager.markNotSuggested(context, VideoCaptureManager
                                    .getVideoType(context));
                            VideoCaptureManager.loopToNextVideoCapture(context);
                            validate = false;
                        } else if (timeStamp <= 0) {
                            AliMonitorConfig.videoCaptureError("video captured time not set " +
                                    timeStamp);
                            validate = false;
                        } else if (longitude == 0 || latitude == 0) {
                            AliMonitorConfig.videoCaptureError("video captured gps not set " +
                                    longitude + "|" + latitude + "|" + address);
                            validate = false;
                        } else {
                            // Both the video and the first frame need a non-empty encryption type
                            // and code.
                            if (StringUtils.isEmpty(encryptType) ||
                                    StringUtils.isEmpty(encryCode)) {
                                AliMonitorConfig.videoCaptureError("video captured encrypt not set " +
                                        encryptType + "|" + encryCode);
                                validate = false;
                            } else {
                                if (StringUtils.isEmpty(firstFrameEnryptType) || StringUtils
                                        .isEmpty(firstFrameEncryCode)) {
                                    AliMonitorConfig.videoCaptureError("video first frame encrypt" +
                                            " not set " + firstFrameEnryptType + "|" +
                                            firstFrameEncryCode);
                                    validate = false;
                                }
                            }
                        }
                    }
                }
            }
        }

        return validate;
    }


    /**
     * Checks a returned photo the same way as validateVideo and stops at the first rule broken,
     * but without marking any capture type.
     */
    public static boolean validatePic(Context context, String picPath, long picSize, long
            picCaptureTimeStamp, double longitude, double latitude, String address, String
                                              encryptType, String encryCode) {
        boolean validate = true;
        if (StringUtils.isEmpty(picPath)) {
            AliMonitorConfig.videoCaptureError("picPath empty ");
            validate = false;
        } else if (!MediaFileCapturedManager.getInstance(context).isDataDir(picPath)) {
            AliMonitorConfig.videoCaptureError("pic file not private " + picPath);
            validate = false;
        } else {
            File file = new File(picPath);
            if (!file.exists()) {
                AliMonitorConfig.videoCaptureError("pic file not exist " + picPath);
                validate = false;
            } else if (!file.canRead()) {
                AliMonitorConfig.videoCaptureError("pic file can not read " + picPath);
                validate = false;
            } else {
                // A mismatched size is reported, then the real file length is used for the range
                // check.
                if (file.length() != picSize) {
                    AliMonitorConfig.videoCaptureError("pic file length not equals real " +
                            file.length() + "  return " + picSize);
                    picSize = file.length();
                }

                if (picSize <= 0) {
                    AliMonitorConfig.videoCaptureError("pic file length less than 0 " + picSize);
                    validate = false;
                } else if (picSize >= 20 * 1024 * 1024) {
                    AliMonitorConfig.videoCaptureError("pic file length over flow " + picSize);
                    validate = false;
                } else if (picCaptureTimeStamp <= 0) {
                    AliMonitorConfig.videoCaptureError("pic captured time not set " +
                            picCaptureTimeStamp);
                    validate = false;
                } else if (longitude == 0 || latitude == 0) {
                    AliMonitorConfig.videoCaptureError("pic captured gps not set " + longitude + "|" + latitude + "|" + address);
                    validate = false;
                } else if (StringUtils.isEmpty(encryptType) ||
                        StringUtils.isEmpty(encryCode)) {
                    AliMonitorConfig.videoCaptureError("pic captured encrypt not set " +
                            encryptType + "|" + encryCode);
                    validate = false;
                }
            }
        }

        return validate;
    }

    /**
     * Releases the location helper and dismisses both dialogs if they exist.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mLocationHelper) {
            mLocationHelper.onDestroy();
        }

        if (null != mDialogConfirm) {
            mDialogConfirm.dismiss();
        }

        if (null != mDialog) {
            mDialog.dismiss();
        }
    }

    /**
     * Resolves the string resource and shows the same finishing dialog.
     */
    private boolean onDisplayFinishDialog(int redId) {
        return onDisplayFinishDialog(getResources().getString(redId));
    }

    /**
     * Each way out of this dialog finishes the activity, since both the click and any dismissal
     * call finishActivity; it always returns true.
     */
    private boolean onDisplayFinishDialog(String content) {
        mDialogConfirm = new DialogConfirm(this);
        mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                finishActivity();
            }
        });

        mDialogConfirm.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishActivity();
            }
        });
        mDialogConfirm.setConfirmLabel(getString(R.string.common_ok));
        mDialogConfirm.setCustomTitle(getString(R.string.warning_important));
        mDialogConfirm.setTextContent(content);
        if (!mDialogConfirm.isShowing()) {
            mDialogConfirm.show();
        }
        return true;
    }

    /**
     * Builds the dialog only on first use and shows it each time; cancelable only takes effect on
     * that first build, since later calls just show the existing dialog.
     */
    public void showLoading(boolean cancelable) {
        if (null == mDialog) {
            mDialog = new Dialog(this, R.style.LoadingCustomDialog);
            mDialog.setContentView(R.layout.layout_dialog_loading);
            ((ProgressBar) mDialog.findViewById(R.id.id_progress_dialog_loading)).getIndeterminateDrawable().setColorFilter(getThemeColor(), PorterDuff.Mode.SRC_IN);
            mDialog.setCanceledOnTouchOutside(cancelable);
            // Dismissing the dialog before the check has ended abandons the request and finishes.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!mFetchLocationTimeData) {
                        finishActivity();
                    }
                }
            });
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onDialogLoadingCancel();
                }
            });
        }
        mDialog.show();
    }

    /**
     * Both callbacks call this after mFetchLocationTimeData is already true, so the dismiss
     * listener does not finish the activity there.
     */
    public void dismissLoading() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Estimates server time from local elapsed time: server time 1,000,000 loaded at local time
     * 500,000 and a clock now at 503,000 give 1,003,000. Before the server time loads both fields
     * are 0, so this returns the raw device clock.
     */
    public long getCurrentTimestamp() {
        long duration = System.currentTimeMillis() - mLocalTimestampLoaded;
        return mServiceTime + duration;
    }

    /**
     * Marks a location failure so the callbacks choose the location-failed message.
     */
    public static class LocationException extends Exception {
        public LocationException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Marks a server-time failure so the callbacks choose the server-time message.
     */
    public static class ServerTimeException extends Exception {
        public ServerTimeException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Fetches the server timestamp off the UI thread; any exception is reported and becomes 0,
     * which onPostExecute treats as failure.
     */
    public class LoadServerTimestampAsyncTask extends AsyncTask<Void, Void, Long> {
        @Override
        protected Long doInBackground(Void... params) {
            Long result = 0L;
            try {
                result = BizShipmentMonitoring.getInstance().getServerTimeStamp();
            } catch (Exception e) {
                e.printStackTrace();
                RiskManagerMonitorUtil.getServerTimeError(e.getMessage());
            }
            return result;
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);
            // Null or 0 fails the check; any other value is paired with the local clock at
            // arrival, so getCurrentTimestamp can advance it by local elapsed time, before
            // trySuccess checks for the fix.
            if (null == aLong || aLong == 0) {
                markFailed(new ServerTimeException(" time error"));
            } else {
                mLocalTimestampLoaded = System.currentTimeMillis();
                mServiceTime = aLong;
                trySuccess();
            }
        }
    }

    /**
     * Photo path of the check: on success it asks for camera and storage permissions and then
     * requestForPic; on failure it shows a finishing dialog chosen by exception type. Both do
     * nothing once the activity is finishing.
     */
    public class PicLocationTimeCallback implements ILocationTimeCallback {
        @Override
        public void onSuccess() {
            if (!isFinishing()) {
                dismissLoading();
                checkPermission(new OnPermissionResultListener() {
                    @Override
                    public void onSucceed(String[] permissions) {
                        requestForPic();
                    }

                    @Override
                    public void onFailed(String[] permissions) {
                        onDisplayFinishDialog(getString(R.string.opt_open_pic_permission));

                    }

                    @Override
                    public void onNotAskAgain(String[] permissions) {

                    }
                }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        /**
         * LocationException and ServerTimeException get their own messages, and any other
         * exception gets the general environment message.
         */
        @Override
        public void onFailed(Exception ex) {
            if (!isFinishing()) {
                dismissLoading();
                if (ex instanceof LocationException) {
                    onDisplayFinishDialog(getString(R.string.opt_locate_failed));
                } else if (ex instanceof ServerTimeException) {
                    onDisplayFinishDialog(getString(R.string.opt_fetch_server_time_failed));
                } else {
                    onDisplayFinishDialog(getString(R.string.opt_fetch_envirment_params_failed));
                }
            }
        }
    }

    /**
     * Receives the outcome of one location-and-time check; onSuccess comes at most once per check,
     * because trySuccess clears the field after calling it.
     */
    public interface ILocationTimeCallback {
        void onSuccess();

        void onFailed(Exception exception);
    }

    /**
     * Video path of the check, carrying the config to record with; it additionally requires
     * RECORD_AUDIO before requestForVideo.
     */
    public class VideoLocationTimeCallback implements ILocationTimeCallback {
        VideoCaptureConfig mVideoCaptureConfig;

        public VideoLocationTimeCallback(VideoCaptureConfig config) {
            mVideoCaptureConfig = config;
        }

        @Override
        public void onSuccess() {
            if (!isFinishing()) {
                dismissLoading();
                checkPermission(new OnPermissionResultListener() {
                    @Override
                    public void onSucceed(String[] permissions) {
                        requestForVideo(mVideoCaptureConfig);
                    }

                    @Override
                    public void onFailed(String[] permissions) {
                        onDisplayFinishDialog(R.string.permission_video_failed);
                    }

                    @Override
                    public void onNotAskAgain(String[] permissions) {

                    }
                }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

            }
        }

        @Override
        public void onFailed(Exception ex) {
            if (!isFinishing()) {
                dismissLoading();
                if (ex instanceof LocationException) {
                    onDisplayFinishDialog(getString(R.string.opt_locate_failed));
                } else if (ex instanceof ServerTimeException) {
                    onDisplayFinishDialog(getString(R.string.opt_fetch_server_time_failed));
                } else {
                    onDisplayFinishDialog(getString(R.string.opt_fetch_envirment_params_failed));
                }
            }
        }
    }

    //视频拷贝的
    public class VideoCaptured extends AsyncTask<Object, Object, String> {

        /**
         * Caller's destination for the video; when empty, doInBackground creates an attachment
         * path with createAttachmentPath(2, true).
         */
        String destPath;
        String destFirstFramePath;
        /**
         * Raw recording from mTempPath; deleted once it has been copied to a different
         * destination.
         */
        String originPath;
        long maxDuration;
        long maxSize;
        long maxFirstFrameSize;

        /**
         * Size, encryption results and first-frame data are filled by doInBackground and read by
         * onPostExecute.
         */
        long size;
        String encryptType;
        String encryptCode;

        String firstFrameEncryptType;
        String firstFrameEncryptCode;
        long firstFrameSize;

        public VideoCaptured(String videoPath, String videoFirstFramePath, String
                originalVideoPath, long videoMaxDuration, long videoMaxSize, long
                                     videoFirstFrameMaxSize) {
            destPath = videoPath;
            destFirstFramePath = videoFirstFramePath;
            originPath = originalVideoPath;
            maxDuration = videoMaxDuration;
            maxSize = videoMaxSize;
            maxFirstFrameSize = videoFirstFrameMaxSize;
        }

        /**
         * Returns null on success or a status string naming the first failure. The steps are:
         * check the raw file, copy it to the destination and delete it, re-check, encrypt, extract
         * a first frame, copy it to its destination, compress it, check its size and encrypt it.
         */
        @Override
        protected String doInBackground(Object... params) {
            try {
                if (StringUtils.isEmpty(originPath)) {
                    return "video_empty";
                } else {
                    File video = new File(originPath);
                    if (!video.exists()) {
                        return "video_not_exist ";
                    }
                    size = video.length();
                    // The bound is exclusive, so with the 20 MiB default a file of exactly
                    // 20971520 bytes fails.
                    if (size >= maxSize) {
                        return "video_size_over_flow ";
                    } else if (size <= 0) {
                        return "video_empty";
                    } else {

                        if (StringUtil.isEmptyOrNull(destPath)) {
                            destPath = MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).createAttachmentPath(2, true);
                        }
                        // When source and destination match, the copy and the deletion are
                        // skipped; otherwise the raw file is deleted only after a successful copy.
                        if (!TextUtils.equals(originPath, destPath)) {
                            boolean copySuccess = FileUtil.copyFile(originPath, destPath);
                            if (!copySuccess) {
                                return "video_copy_failed";
                            }
                            //删除原视频
                            FileUtil.deleteFile(originPath);

                            // The copy is checked against the same bounds because the later steps
                            // read the destination file.
                            video = new File(destPath);
                            if (!video.exists()) {
                                return "video_not_exist ";
                            }
                            size = video.length();
                            if (size >= maxSize) {
                                return "video_size_over_flow ";
                            } else if (size <= 0) {
                                return "video_empty";
                            }

                        }

                        // Encryption runs on the file at its final location; the pair's key is the
                        // encryption type and its value the code.
                        KeyValue<String, String> map = new FileEncryptor()
                                .encrypt(destPath);
                        encryptType = map.getKey();
                        encryptCode = map.getValue();

                        if (StringUtils.isEmpty(destFirstFramePath)) {
                            destFirstFramePath = MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).createAttachmentPath(1, true);
                        }

                        // The frame is extracted from the destination copy, and an empty path
                        // fails before any copying.
                        String tempFirstFrame = VideoCaptureManager.getBitmapsFromVideo(MediaCaptureTransferActivity.this, destPath);
                        if (StringUtils.isEmpty(tempFirstFrame)) {
                            return "video_build_first_frame_error";
                        }

                        if (StringUtils.isEmpty(originPath)) {
                            return "video_empty";
                        } else {
                            boolean copySuccess = FileUtil.copyFile(tempFirstFrame,
                                    destFirstFramePath);
                            if (copySuccess) {
                                FileUtil.deleteFile(tempFirstFrame);
                            } else {
                                return "video_build_first_frame_error";
                            }
                        }

                        // Sizes before and after compressImage are only used for tracking; a
                        // tracking error is printed and ignored.
                        File mediaFile = new File(destFirstFramePath);
                        long originSize = mediaFile.length();
                        MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).compressImage(destFirstFramePath);
                        try {
                            long destSize = mediaFile.length();
                            RiskManagerMonitorUtil.compressMediaTrack("originSize:" + originSize + ";destSize:" + destSize, getIntent().getStringExtra("track_identity"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (TextUtils.isEmpty(destFirstFramePath)) {
                            return "video_build_first_frame_error";
                        } else {
                            File firstFrameFile = new File(destFirstFramePath);
                            if (!firstFrameFile.exists()) {
                                return "video_first_frame_empty";
                            } else {
                                // The frame must be at least one byte and below maxFirstFrameSize,
                                // so exactly 1048576 bytes fails with the default.
                                firstFrameSize = firstFrameFile.length();
                                if (firstFrameSize <= 0) {
                                    return "video_first_frame_empty";
                                } else if (firstFrameSize >= maxFirstFrameSize) {
                                    return "video_first_frame_size_over_flow ";
                                } else {
                                    KeyValue<String, String> firstFrameMap = new FileEncryptor().encrypt
                                            (destFirstFramePath);
                                    firstFrameEncryptType = firstFrameMap.getKey();
                                    firstFrameEncryptCode = firstFrameMap.getValue();
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Any exception becomes a status string that falls to the default case in
                // onPostExecute, the save-error message.
                return "move video and get bitmap failed :" + ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (null == s) {
                videoCaptureCaptureConfirm(destPath, destFirstFramePath, maxDuration, maxSize,
                        maxFirstFrameSize, encryptType, encryptCode, firstFrameEncryptType,
                        firstFrameEncryptCode);
            } else {
                try {
                    AliMonitorConfig.oneTouchVideoCapture(String.valueOf(VideoCaptureManager
                            .getVideoType(MediaCaptureTransferActivity.this)), s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Case labels must match the returned strings exactly, including the trailing
                // space in strings such as "video_not_exist ".
                switch (s) {
                    case "video_not_exist ":
                    case "video_size_over_flow ":
                    case "video_empty":
                    case "video_copy_failed":
                        onDisplayFinishDialog(getString(R.string.opt_video_error));
                        break;
                    case "video_first_frame_size_over_flow ":
                    case "video_first_frame_empty":
                    case "video_build_first_frame_error":
                        onDisplayFinishDialog(getString(R.string.opt_fetch_video_first_frame_error));
                        break;
                    default:
                        onDisplayFinishDialog(getString(R.string.opt_save_video_error));
                        break;
                }
            }
        }
    }

    /**
     * Compresses one picture into its destination, checks the result against maxSize and encrypts
     * it; on success it hands the file to resultAndFinishForPic.
     */
    public class PicDonTask extends AsyncTask<Object, Object, String> {

        String encryptType;
        String entryptCode;
        long maxSize;
        /**
         * Size of the compressed file, passed to resultAndFinishForPic; stays 0 until
         * doInBackground measures it.
         */
        long length = 0;
        String originPath;
        String destPath;
        String mFromType;

        public PicDonTask(String picPath, String sourcePath, long picMaxSize, String from) {
            destPath = picPath;
            originPath = sourcePath;
            maxSize = picMaxSize;
            mFromType = from;
        }

        /**
         * Returns null on success or a status string naming the first failure, which onPostExecute
         * maps to a message.
         */
        @Override
        protected String doInBackground(Object[] params) {
            try {
                //源文件
                File originFile = new File(originPath);
                // The size is read before the existence check and only used for tracking; for a
                // missing file the existence check returns right after.
                long originSize = originFile.length();
                if (!originFile.exists()) {
                    return "pic_captured_not_existed";
                }
                // Camera originals are deleted after compression, while album picks are kept.
                boolean deleteOrigin = true;
                if (null != mFromType && mFromType.equals("album")) {
                    //相册选的图片，不需要删除原图片
                    deleteOrigin = false;
                }

                // With a distinct destination the image is compressed there; otherwise the manager
                // chooses the output and its returned path replaces destPath.
                if (!StringUtil.isEmptyOrNull(destPath) && !TextUtils.equals(originPath, destPath)) {
                    //压缩到目标路径
                    boolean compress = MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).compressImage(originPath, destPath, deleteOrigin);
                    if (!compress) {
                        return "pic_compress_and_move_error";
                    }
                } else {
                    destPath = MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).compressImage(originPath, deleteOrigin);
                }
                //目标文件
                File compressDest = new File(destPath);
                try {
                    long destSize = compressDest.length();
                    RiskManagerMonitorUtil
                            .compressMediaTrack("originSize:" + originSize + ";destSize:" + destSize, getIntent().getStringExtra("track_identity"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The compressed file must exist, be at least one byte and stay below maxSize, for
                // example 1048576 bytes fails against the 1 MiB fallback.
                if (!compressDest.exists()) {
                    return "pic_compressed_empty";
                }
                length = compressDest.length();
                if (length <= 0) {
                    return "pic_compressed_empty";
                } else {
                    if (length >= maxSize) {
                        return "pic_compressed_over_flow";
                    } else {
                        // Encrypts the compressed file at its final path; key is the type and
                        // value the code.
                        KeyValue<String, String> encryptKeyValue = new FileEncryptor().encrypt(destPath);
                        encryptType = encryptKeyValue.getKey();
                        entryptCode = encryptKeyValue.getValue();
                    }
                }
            } catch (Exception e) {
                return "compress file exception :" + e.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Success returns the picture with the current fix and the server-adjusted time; this
            // reads mLocationGpsPosition, which the check filled before the capture was launched.
            if (null == s) {
                resultAndFinishForPic(destPath, length, mLocationGpsPosition.getLongitude(),
                        mLocationGpsPosition.getLatitude(), mLocationGpsPosition.getAddress(),
                        getCurrentTimestamp(), encryptType, entryptCode, getIntent().getExtras());
            } else {
                try {
                    // Failures are reported, then known statuses show the image-error dialog and
                    // anything else, such as an exception message, shows the compression-error
                    // dialog.
                    AliMonitorConfig.oneTouchPicCapture(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (s) {
                    case "pic_captured_not_existed":
                    case "pic_compress_and_move_error":
                    case "pic_compressed_empty":
                    case "pic_compressed_over_flow":
                        onDisplayFinishDialog(getString(R.string.opt_image_error));
                        break;
                    default:
                        onDisplayFinishDialog(getString(R.string.opt_compress_image_error));
                        break;
                }
            }
        }
    }

    /**
     * Finalizes a video accepted in the player: moves it and its first frame to the caller's
     * destinations, compresses and checks the frame, encrypts both and returns them with the
     * location, time and extras given to the constructor.
     */
    public class VideoDone extends AsyncTask<Object, Object, String> {

        long maxSize;
        long maxDuration;
        long maxFirstFrameSize;

        /**
         * Location and time come from the constructor and are passed to resultAndFinishForVideo
         * unchanged.
         */
        double longitude;
        double latitude;
        String address;
        long time;

        String originPath;
        String destPath;

        /**
         * First frame the player already has; when it is empty or its file is missing, a new frame
         * is extracted from the video.
         */
        String originFirstFramePath;
        String destFirstFramePath;

        long size;
        String encryptType;
        String encryptCode;

        String firstFrameEncryptType;
        String firstFrameEncryptCode;
        long firstFrameSize;
        Bundle extras;

        public VideoDone(String videoPath, String videoFirstFramePath, String
                originalVideoPath, String originFirstFramePath, long videoMaxDuration, long
                                 videoMaxSize, long videoFirstFrameMaxSize, double videoLongitude, double videoLatitude, String videoAddress,
                         long videoCaptureTime, Bundle extras) {

            destPath = videoPath;
            destFirstFramePath = videoFirstFramePath;
            this.originFirstFramePath = originFirstFramePath;
            originPath = originalVideoPath;
            maxDuration = videoMaxDuration;
            maxSize = videoMaxSize;
            maxFirstFrameSize = videoFirstFrameMaxSize;
            longitude = videoLongitude;
            latitude = videoLatitude;
            address = videoAddress;
            time = videoCaptureTime;
            this.extras = extras;
        }

        /**
         * Same video steps as VideoCaptured, but an existing first frame is moved instead of being
         * extracted again.
         */
        @Override
        protected String doInBackground(Object... params) {
            try {
                if (StringUtils.isEmpty(originPath)) {
                    return "video_empty";
                } else {
                    File video = new File(originPath);
                    if (!video.exists()) {
                        return "video_not_exist ";
                    }
                    size = video.length();
                    if (size >= maxSize) {
                        return "video_size_over_flow ";
                    } else if (size <= 0) {
                        return "video_empty";
                    } else {
                        // An empty destination gets a new attachment path from
                        // createAttachmentPath(2, true).
                        if (StringUtil.isEmptyOrNull(destPath)) {
                            destPath = MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).createAttachmentPath(2, true);
                        }

                        // The raw file is deleted only after a successful copy to a different
                        // path, and the copy is re-checked against the same bounds.
                        if (!TextUtils.equals(originPath, destPath)) {
                            boolean copySuccess = FileUtil.copyFile(originPath, destPath);
                            if (!copySuccess) {
                                return "video_copy_failed";
                            }
                            FileUtil.deleteFile(originPath);
                            video = new File(destPath);
                            if (!video.exists()) {
                                return "video_not_exist ";
                            }
                            size = video.length();
                            if (size >= maxSize) {
                                return "video_size_over_flow ";
                            } else if (size <= 0) {
                                return "video_empty";
                            }
                        }

                        KeyValue<String, String> map = new FileEncryptor().encrypt(destPath);
                        encryptType = map.getKey();
                        encryptCode = map.getValue();

                        if (StringUtils.isEmpty(destFirstFramePath)) {
                            destFirstFramePath = MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).createAttachmentPath(1, true);
                        }

                        // Without a usable first frame, one is extracted from the destination
                        // video and copied to the frame destination.
                        if (TextUtils.isEmpty(originFirstFramePath) || !new File
                                (originFirstFramePath).exists()) {
                            String tempFirstFrame = VideoCaptureManager.getBitmapsFromVideo
                                    (MediaCaptureTransferActivity.this, destPath);
                            boolean copySuccess = FileUtil.copyFile(tempFirstFrame,
                                    destFirstFramePath);
                            if (copySuccess) {
                                FileUtil.deleteFile(tempFirstFrame);
                            } else {
                                return "video_build_first_frame_error";
                            }
                        } else {
                            // An existing frame is moved to its destination unless it is already
                            // there, in which case it is kept as is.
                            if (!TextUtils.equals(originFirstFramePath, destFirstFramePath)) {
                                boolean copySuccess = FileUtil.copyFile(originFirstFramePath,
                                        destFirstFramePath);
                                if (copySuccess) {
                                    FileUtil.deleteFile(originFirstFramePath);
                                } else {
                                    return "video_build_first_frame_error";
                                }
                            } else {
                                destFirstFramePath = originFirstFramePath;
                            }
                        }
                        // The frame is compressed in place; sizes before and after are only used
                        // for tracking.
                        if (TextUtils.isEmpty(destFirstFramePath)) {
                            return "video_build_first_frame_error";
                        } else {
                            File firstFrameFile = new File(destFirstFramePath);
                            long originSize = firstFrameFile.length();
                            MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).compressImage(destFirstFramePath);
                            try {
                                long destSize = firstFrameFile.length();
                                RiskManagerMonitorUtil.compressMediaTrack("originSize:" + originSize + ";destSize:" + destSize, getIntent().getStringExtra("track_identity"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        //判断地址可读性
                        File firstFrameFile = new File(destFirstFramePath);
                        // The compressed frame must exist, be at least one byte and stay below
                        // maxFirstFrameSize before it is encrypted.
                        if (!firstFrameFile.exists()) {
                            return "video_first_frame_empty";
                        }
                        firstFrameSize = firstFrameFile.length();
                        if (firstFrameSize <= 0) {
                            return "video_first_frame_empty";
                        } else if (firstFrameSize >= maxFirstFrameSize) {
                            return "video_first_frame_size_over_flow ";
                        } else {
                            KeyValue<String, String> firstFrameMap = new FileEncryptor()
                                    .encrypt(destFirstFramePath);
                            firstFrameEncryptType = firstFrameMap.getKey();
                            firstFrameEncryptCode = firstFrameMap.getValue();
                        }
                    }
                }
            } catch (Exception ex) {
                return "move video and get bitmap failed :" + ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (null == s) {
                resultAndFinishForVideo(destPath, size, destFirstFramePath, firstFrameSize,
                        longitude,
                        latitude, address, time, encryptType, encryptCode, firstFrameEncryptType,
                        firstFrameEncryptCode, extras);
            } else {
                try {
                    AliMonitorConfig.oneTouchVideoCapture(String.valueOf(VideoCaptureManager
                            .getVideoType(MediaCaptureTransferActivity.this)), s);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                switch (s) {
                    case "video_not_exist ":
                        onDisplayFinishDialog("视频文件不存在");
                        break;
                    case "video_size_over_flow ":
                        onDisplayFinishDialog("视频文件过大");
                        break;
                    case "video_empty":
                        onDisplayFinishDialog("视频文件为空");
                        break;
                    case "video_copy_failed":
                        onDisplayFinishDialog("视频文件复制失败");
                        break;
                    case "video_first_frame_size_over_flow ":
                    case "video_first_frame_empty":
                    case "video_build_first_frame_error":
                        onDisplayFinishDialog(getString(R.string.opt_fetch_video_first_frame_error));
                        break;
                    default:
                        onDisplayFinishDialog(getString(R.string.opt_save_video_error));
                        break;
                }
            }
        }
    }
}
