/*
 * Records a video clip with a camera preview on a SurfaceView and returns it, tagged with
 * duration, thumbnails and location, to the activity that started it. A caller launches it through
 * startOrigin or startTao; onCreate picks the matching IVideoCapture, onResume opens the camera,
 * and surfaceCreated starts a preview that writes to a fresh attachment path. The record button
 * calls startRecord, after which a one-second clock Runnable and a 300 ms progress loop run on the
 * shared handler. The stop button, the 30-second mark or the recorder's size limit call
 * stopRecord, which checks the file, fills the VideoCaptureConfig and finishes with result code
 * 204. onDestroy deletes the file unless a result was delivered, and releases the recorder before
 * the camera.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.Manifest;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.location.LocationHelper;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationError;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationResult;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.pojo.VideoCaptureConfig;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture.IVideoCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture.OriginVideoCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture.TaoVideoCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture.VideoCaptureManager;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.util.StringUtil;
import com.alibaba.intl.android.picture.utils.LogUtil;

import java.io.File;
import java.util.List;

public class VideoCaptureActivity extends ActivityParentBase implements LocationHelper.OnLocationListener,
    android.media.MediaRecorder.OnInfoListener, SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Intent extra key for the Parcelable VideoCaptureConfig that this screen fills in and hands
     * back as "video_result".
     */
    public static final String MEDIAFILE = "MEDIAFILE";
    /**
     * Intent extra key whose value picks the capture implementation in onCreate.
     */
    public static final String TYPE = "TYPE";

    public static final String TYPE_ORIGIN = "TYPE_ORIGIN";
    public static final String TYPE_TAO = "TYPE_TAO";

    private static final String TAG = VideoCaptureActivity.class.getSimpleName();

    /**
     * Message codes for the shared handler: progress step, forced stop, countdown popup, too-short
     * warning and stop-icon swap.
     */
    private static final int PROGRESSBAR_STATE = 1;
    private static final int CLOSE_TIME_STATE = 2;
    private static final int TIP_TIME_STATE = 3;
    private static final int SHORT_TIME_STATE = 4;
    private static final int STOP_TIP_TIME_STATE = 5;

    private TextView mCancel;
    private SurfaceView mPreview;
    private SurfaceHolder mSurfaceHolder;
    private ImageView mRecord;
    private ImageView mStop;

    private View mCameraTitle;
    private LinearLayout mTimeTip;
    private TextView mHour;
    private TextView mMinute;
    private TextView mSecond;
    private ImageView mDotTip;
    private TextView mLight;
    private boolean isRecording;

    private boolean mIsMediaSuccess = false;

    private PageTrackInfo mPageTrackInfo;

    private Camera mCamera;

    private ProgressBar mProgressBar;

    /** 相机的录像片段真实长度 */
    public static final int duration = 1000 * 30;
    /**
     * Byte limit passed to the capture implementation and compared against file.length() after
     * stopping; a file at or above it is refused.
     */
    public static final long mMaxFileSize = 20969472L;
    public static final int mVideoFrame =1000 * 1000;

    /**
     * Torch state toggled by the light button; true after turnLightOn was last requested.
     */
    private boolean mFlag = false;

    static {

        // Loads the native library at class load; if that throws, the error is recorded through
        // VideoCaptureManager with code 2 and the manager moves to its next capture option, while
        // the class itself still loads.
        try {
            System.loadLibrary("MediaEncode");
        } catch (Throwable e) {
            Application application = SourcingBase.getInstance().getApplicationContext();
            VideoCaptureManager.markError(application, 2);
            VideoCaptureManager.loopToNextVideoCapture(application);
        }
    }

    /** origin录像 */
    public static void startOrigin(Activity activity, VideoCaptureConfig wrapper, LocationResult locationResult,
                                   int requestCode, String pageName) {
        // Builds the launch intent: config, TYPE_ORIGIN, the tracking page name later read by
        // LocationHelper, and a last known location used if no fresh fix arrives.
        Intent intent = new Intent(activity, VideoCaptureActivity.class);
        intent.putExtra(VideoCaptureActivity.MEDIAFILE, wrapper);
        intent.putExtra(VideoCaptureActivity.TYPE, TYPE_ORIGIN);
        intent.putExtra("track_identity", pageName);
        intent.putExtra(LOCATION_RESULT, locationResult);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startOrigin but with TYPE_TAO, so onCreate creates a TaoVideoCapture.
     */
    public static void startTao(Activity activity, VideoCaptureConfig wrapper, LocationResult locationResult, int requestCode,
                                String pageName) {
        Intent intent = new Intent(activity, VideoCaptureActivity.class);
        intent.putExtra(VideoCaptureActivity.MEDIAFILE, wrapper);
        intent.putExtra(VideoCaptureActivity.TYPE, TYPE_TAO);
        intent.putExtra("track_identity", pageName);
        intent.putExtra(LOCATION_RESULT, locationResult);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Switches the camera flash to torch mode; it returns quietly on a null camera, when
     * getParameters throws or returns null, or when the device reports no flash modes.
     */
    public static void turnLightOn(Camera mCamera) {

        if(mCamera == null){
            return;
        }
        Camera.Parameters parameters;
        try{
            parameters = mCamera.getParameters();
            if(parameters == null){
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
            return;
        }

        List<String> flashModes = parameters.getSupportedFlashModes();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }
        String flashMode = parameters.getFlashMode();
        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
            // Turn on the flash
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                // On these device models the torch mode is set on the local Parameters object only
                // and never applied to the camera.
                if(Build.MODEL.equals("LT25c") || Build.MODEL.equals("C6602") || Build.MODEL.equals("GT-I9500")

                        || Build.MODEL.equals("C6502")){

                    return;

                }

                try{

                    mCamera.setParameters(parameters);

                }catch (Exception e){

                    e.printStackTrace();

                }

            } else {

                LogUtil.e(TAG, "FLASH_MODE_ON not supported");

            }
        }
    }

    /**
     * Turns the torch off with the same guards as turnLightOn; only the LT25c model skips applying
     * the parameters, and here setParameters is not wrapped in a try.
     */
    public static void turnLightOff(Camera mCamera) {
        if (mCamera != null) {
            Camera.Parameters parameters ;
            try{
                parameters= mCamera.getParameters();
                if(parameters == null){
                    return;
                }
            }catch (Exception e){
                return;
            }
            List<String> flashModes = parameters.getSupportedFlashModes();
            // Check if camera flash exists
            String flashMode = parameters.getFlashMode();
            if (flashModes == null) {
                return;
            }
            if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                // Turn off the flash
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {//判断是否有这个属性
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    if (!Build.MODEL.equals("LT25c")) {
                        mCamera.setParameters(parameters);
                    }
                } else {
                    LogUtil.e(TAG, "FLASH_MODE_OFF not supported");
                }
            }
        }
    }

    public static final String LOCATION_RESULT = "LOCATION_RESULT";
    /**
     * Config received through MEDIAFILE; stopRecord writes path, duration, thumbnails and
     * coordinates into it before returning it.
     */
    private VideoCaptureConfig mVideoAttachFile;
    /**
     * Path of the video being written; set by startPreview, saved across recreation, and deleted
     * in onDestroy unless mIsMediaSuccess.
     */
    private String mVideoFile;
    /**
     * Latest fix from LocationHelper; preferred over the intent's LOCATION_RESULT when stopRecord
     * tags the video.
     */
    private LocationResult mLocationGpsPosition;

    IVideoCapture mVideoCapture;

    /**
     * Elapsed-time counters advanced by task; with the 30-second stop, second alone holds the
     * running total in practice.
     */
    private int hour = 0;
    private int minute = 0;
    private int second = 0;
    /**
     * Initial progress value shown by initView.
     */
    private int progress = 0;
    private TextView mTipIime;
    private PopupWindow mPopupWindow;
    /**
     * Stores each successful fix; failures are ignored so the intent's location remains the
     * fallback.
     */
    @Override public void onLocationSuccess(@NonNull LocationResult locationResult) {
        mLocationGpsPosition = locationResult;
    }

    @Override public void onLocationFailed(@Nullable LocationError error) {
        // ignore.
    }

    private LocationHelper mLocationHelper;

    /**
     * Creates the helper once and starts it only after fine and coarse location permissions are
     * granted; denial leaves location unset. Called again when recording starts.
     */
    private void onCheckLocationStatus() {
        if (mLocationHelper == null) {
            mLocationHelper = new LocationHelper(this, getIntent().getStringExtra("track_identity"));
            mLocationHelper.setOnLocationListener(this);
        }
        checkPermission(new OnPermissionResultListener() {
                            @Override
                            public void onSucceed(String[] permission) {
                                mLocationHelper.start();
                            }

                            @Override
                            public void onFailed(String[] permission) {
                            }

                            @Override
                            public void onNotAskAgain(String[] permission) {
                            }
                        }, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * initBodyControl registers the surface callback before mVideoCapture is set, which works
     * because surfaceCreated is delivered after onCreate returns. Any TYPE other than TYPE_ORIGIN,
     * including a missing one, selects TaoVideoCapture.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_capture);
        initBodyControl();
        String type = getIntent().getStringExtra(TYPE);
        if (TYPE_ORIGIN.equals(type)) {
            mVideoCapture = new OriginVideoCapture();
        } else {
            mVideoCapture = new TaoVideoCapture();
        }

        View view = getLayoutInflater().inflate(R.layout.view_video_capture_tip, null);

        mTipIime = (TextView) view.findViewById(R.id.tv_record_video_tip);

        // Countdown popup shown from the 25-second mark; its text view is refreshed by task.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

        mVideoAttachFile = getIntent().getParcelableExtra(MEDIAFILE);
        onCheckLocationStatus();
    }

    /**
     * Binds header and body views, wires clicks to onClick, and registers this activity for
     * surface lifecycle callbacks before resetting the controls.
     */
    protected void initBodyControl() {

        mCameraTitle = findViewById(R.id.camera_title);

        mLight = (TextView)mCameraTitle.findViewById(R.id.id_light_ctrl_header_action_bar);
        mLight.setOnClickListener(this);

        mTimeTip = (LinearLayout)mCameraTitle.findViewById(R.id.id_layout_time_tip);
        mDotTip = (ImageView)mCameraTitle.findViewById(R.id.id_record_video_dot_tip);                 //小红点
        mHour = (TextView)mCameraTitle.findViewById(R.id.id_record_video_hour);
        mMinute = (TextView)mCameraTitle.findViewById(R.id.id_record_video_minute);
        mSecond = (TextView)mCameraTitle.findViewById(R.id.id_record_video_second);
        mProgressBar = (ProgressBar)findViewById(R.id.id_progressbar_time);              //时间进度圆圈
        mCancel = (TextView)findViewById(R.id.id_cancel);
        mCancel.setOnClickListener(this);

        mRecord = (ImageView)findViewById(R.id.id_record);         //录制按钮
        mRecord.setOnClickListener(this);

        mStop = (ImageView)findViewById(R.id.id_stop);              //结束录制按钮
        mStop.setOnClickListener(this);

        mPreview = (SurfaceView)findViewById(R.id.id_preview);
        mSurfaceHolder = mPreview.getHolder();  //获取holder
        mSurfaceHolder.addCallback(this);    //回调函数
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        initView();
    }

    /**
     * Idle state: record and cancel visible, stop hidden but enabled, elapsed-time header
     * invisible.
     */
    private void initView(){

        mCancel.setVisibility(View.VISIBLE);
        mRecord.setVisibility(View.VISIBLE);
        mStop.setVisibility(View.GONE);
        mStop.setEnabled(true);

        mTimeTip.setVisibility(View.INVISIBLE);
        mProgressBar.setProgress(progress);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Leaving the foreground ends the screen, so a recording is never resumed after onStop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

        // A file that was never returned to the caller is deleted, so aborted captures leave
        // nothing behind.
        if (!mIsMediaSuccess && StringUtils.isNotEmpty(mVideoFile)) {
            PlatformSupport.getBiz().deleteFileAsync(mVideoFile);
        }
        // Timer callbacks are removed before releasing hardware so they cannot touch the recorder
        // or views afterwards; the recorder is released before the camera it uses.
        handler.removeCallbacks(task);
        handler.removeCallbacks(updateThread);
        handler.removeMessages(PROGRESSBAR_STATE);
        releaseMediaRecorder();       // if you are using MediaRecorder, release it first
        releaseCamera();              // release the camera

        if (mLocationHelper != null) {
            mLocationHelper.onDestroy();
        }
    }

    private void removeAttachment() {
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily and reused for every tracking event on this page.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Video");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Cancel finishes without a result, so onDestroy deletes the partial file.
        if (viewId == R.id.id_cancel) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Cancel", "", 0);
            removeAttachment();
            finish();
        } else if (viewId == R.id.id_record) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Start", "", 0);
            startRecord();

            mRecord.setVisibility(View.GONE);
            mStop.setVisibility(View.VISIBLE);
            mLight.setVisibility(View.INVISIBLE);
            mTimeTip.setVisibility(View.VISIBLE);
            // Location is requested again at record time so a fix is more likely by the time
            // stopRecord runs.
            onCheckLocationStatus();
        } else if (viewId == R.id.id_stop) {
            // A stop at two seconds or less only shows the too-short toast; for example a tap
            // after the second tick leaves recording running.
            if(second <= 2){
                Message message = handler.obtainMessage();
                message.what = SHORT_TIME_STATE;
                handler.sendMessage(message);
            }else{

                // Stop is disabled until the stop callback re-enables it, preventing a second
                // stopRecord while one is pending.
                stopRecord();
                // stop recording and release camera
                mStop.setEnabled(false);

            }

        } else if (viewId == R.id.id_light_ctrl_header_action_bar){
            // mFlag alternates the torch on each tap, starting from off.
            if(!mFlag){
                turnLightOn(mCamera);
                mFlag = true;
            }else{
                turnLightOff(mCamera);
                mFlag = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * Delegates to the capture implementation, which owns the MediaRecorder.
     */
    private void releaseMediaRecorder(){
        mVideoCapture.releaseMediaRecord();
    }

    /**
     * Clears the preview callback before release and nulls the field, so repeated calls are no-ops
     * and initCamera opens a new camera; exceptions are only logged.
     */
    private void releaseCamera(){
        try {
            if(mCamera != null){
                mCamera.setPreviewCallback(null);
                mCamera.release();        // release the camera for other applications
                mCamera = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable dialog whose only button finishes the activity.
     */
    private void showCameraNotServiceDialog() {
        DialogConfirm dialog = new DialogConfirm(this);
        dialog.setCustomTitle(getString(R.string.str_rfq_post_video_record_failed_title));
        dialog.setTextContent(getString(R.string.str_rfq_post_video_connect_failed_notice));
        dialog.setCancelLabel(null);
        dialog.setCancelable(false);
        dialog.setConfirmLabel(getString(R.string.common_ok));

        dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int button) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceHolder = holder;
    }

    /**
     * A ready surface is what starts the preview, so preview follows both onResume and surface
     * creation.
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {

        mSurfaceHolder = holder;
        startPreview();
        isView = true;

    }

    /**
     * Keeps the temp path across recreation so onDestroy can still delete an unreturned file.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("_temp_file", mVideoFile);
    }

    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mVideoFile = savedInstanceState.getString("_temp_file");
    }

    /**
     * Reserves a new attachment path, opens the camera if needed, then lets the implementation
     * start preview with the 30000 ms limit, the byte limit and this activity as info listener;
     * the returned path replaces the reserved one. Failures are only logged.
     */
    private void startPreview() {
        mVideoFile = MediaFileCapturedManager.getInstance(VideoCaptureActivity.this)
                                             .createAttachmentPath(2,
                                                              true);
        try {
            if (mCamera == null) {
                initCamera();
            }
            mVideoFile = mVideoCapture.startPreview(this, mCamera, mSurfaceHolder,duration, mMaxFileSize, mVideoFile, this);
        } catch (IVideoCapture.CameraOpenException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        initCamera();
    }

    /**
     * Opens the camera only when none is held; an open failure shows a toast and closes the
     * screen.
     */
    public void initCamera() {
        try {
            if (mCamera == null) {
                mCamera = mVideoCapture.initCamera(this, mCamera);
            }
        } catch (IVideoCapture.CameraOpenException e) {
            e.printStackTrace();
            Toast.makeText(VideoCaptureActivity.this, R.string.open_camera_failed_toast,Toast.LENGTH_SHORT).show();
            finishActivity();
        }
    }

    /**
     * Losing the surface stops timers and releases recorder and camera; a new surface reopens them
     * via startPreview.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mPreview = null;
        mSurfaceHolder = null;
        mPopupWindow.dismiss();
        handler.removeCallbacks(task);
        handler.removeCallbacks(updateThread);
        releaseMediaRecorder();
        releaseCamera();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESSBAR_STATE:
                    // Maps the step count to percent: arg1 times 300 ms over 30000 ms, so step 50
                    // gives 50; the loop continues until step 100, i.e. 100 steps of 300 ms
                    // covering the 30 seconds.
                    mProgressBar.setProgress((msg.arg1 * 300 * 100) / 30000);
                    if (msg.arg1 < 100) {
                        handler.post(updateThread);
                    }
                    break;
                case CLOSE_TIME_STATE:
                    stopRecord();
                    break;
                case TIP_TIME_STATE:
                    // Shows the countdown popup above the bottom edge, offset by a dimension
                    // resource.
                    if(mPopupWindow != null){

                        int offset = (int)getResources().getDimension(R.dimen.dimen_time_tip);
                        mPopupWindow.showAtLocation(mProgressBar, Gravity.BOTTOM, 0 , offset);

                    }

                    break;
                case SHORT_TIME_STATE:
                    // IsShow limits the too-short toast to once per screen.
                    if(!IsShow){
                        Toast.makeText(getApplicationContext(), R.string.str_rfq_post_video_record_time_short_notice, Toast.LENGTH_LONG).show();
                        IsShow = true;
                    }

                    break;
                case STOP_TIP_TIME_STATE:
                    mStop.setImageResource(R.drawable.ic_stop);
                    break;
            }
        }

    };

    private boolean isView = false;
    private boolean IsShow = false;

    /**
     * Each run sends the next progress message 300 ms later; the handler re-posts this Runnable
     * until count reaches 100. count belongs to this single instance and is not reset between
     * runs.
     */
    Runnable updateThread = new Runnable() {
        int count = 0;

        @Override
        public void run() {
            count++;
            Message message = handler.obtainMessage();
            message.what = PROGRESSBAR_STATE;
            message.arg1 = count;
            handler.sendMessageDelayed(message, 300);
            if (count >= 100) {
                handler.removeCallbacks(updateThread);

            }

        }
    };

    /**
     * Runs once per second while isRecording: blinks the red dot, advances the counters and fires
     * the 2, 25 and 30 second events from their total.
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
            if(isRecording){
                // Rescheduling first keeps the one-second cadence even if the later steps take
                // time.
                handler.postDelayed(this, 1000l);

                if(mDotTip.isShown()){
                    mDotTip.setVisibility(View.INVISIBLE);
                }else{
                    mDotTip.setVisibility(View.VISIBLE);
                }

                second = second + 1;
                if (second  < 60) {

                    mSecond.setText(format(second));

                } else if (second < 3600){

                    minute = second / 60;
                    second = second % 60;
                    mMinute.setText(format(minute));
                    mSecond.setText(format(second));

                } else {

                    hour = second / 3600;
                    minute = (second % 3600) / 60;
                    second = (second % 3600) % 60;
                    mHour.setText(format(hour));
                    mMinute.setText(format(minute));
                    mSecond.setText(format(second));
                }
            }

            // At 30 seconds the recording is stopped through the handler.
            if(hour * 60 * 60 + minute * 60 + second == 30){

                Message message = handler.obtainMessage();
                message.what = CLOSE_TIME_STATE;
                handler.sendMessage(message);
            }

            if(hour * 60 * 60 + minute * 60 + second == 25){

                Message message = handler.obtainMessage();
                message.what = TIP_TIME_STATE;
                handler.sendMessage(message);

            }

            if(hour * 60 * 60 + minute * 60 + second == 2){

                Message message = handler.obtainMessage();
                message.what = STOP_TIP_TIME_STATE;
                handler.sendMessage(message);

            }

            // Remaining seconds shown in the popup: 30 minus elapsed, so at 26 it shows 4.
            if(mPopupWindow.isShowing()){
                mTipIime.setText((duration / 1000 - second )+ "");
                mTipIime.invalidate();

            }
        }

    };

    /**
     * Pads to two digits: 5 becomes "05", 12 stays "12".
     */
    public String format(int i) {
        String s = i + "";
        if (s.length() == 1) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * Reads the duration in milliseconds from the recorded file into the config; on SDK versions
     * below 10 it uses the timer counters times 1000 instead. Errors are logged and the retriever
     * is always released.
     */
    @SuppressLint("InlinedApi") public void getVideoDuration(String filePath) {
        // 创建一个视频文件的媒体数据恢复对象
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (StringUtil.isEmptyOrNull(filePath)) {
                return;
            }
            // 设置多媒体数据来源
            retriever.setDataSource(filePath);
            // 获取多媒体视频的持续时间
            if (Build.VERSION.SDK_INT >= 10) {
                String strDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (!StringUtil.isEmptyOrNull(strDuration)) {
                    int usedTime = Integer.parseInt(strDuration);
                    mVideoAttachFile.setDuration(usedTime);
                }
            } else {
                mVideoAttachFile.setDuration((hour * 60 * 60 + minute * 60 + second) * 1000);
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // 释放资源
                retriever.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Ensures the size-limit toast and stop happen once even if the recorder reports the event
     * again.
     */
    boolean isOverLimited = false;

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (!isOverLimited && what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            isOverLimited = true;
            Toast.makeText(getApplicationContext(), R.string.video_size_over_limited, Toast.LENGTH_LONG).show();
            stopRecord();
        }
    }



    /**
     * Stops the progress loop and popup, then asks the implementation to stop; the outcome is
     * decided in its callback.
     */
    private void stopRecord(){

        // stop recording and release camera
        handler.removeCallbacks(updateThread);
        handler.removeMessages(PROGRESSBAR_STATE);
        if(mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }

        mVideoCapture.stop(new IVideoCapture.ICallback() {
            @Override
            public void onResult(boolean success, IVideoCapture.UnSupportorException exception) {
                // Nothing is returned if the screen is already closing or no config was passed in.
                if (isFinishing() || mVideoAttachFile == null) {
                    return ;
                }
                if (success && mVideoAttachFile != null && StringUtils.isNotEmpty(mVideoFile)) {
                    //返回本地路径,判断文件是否存在,长度是否合理,
                    File file = new File(mVideoFile);
                    // A stop reported as successful still fails unless the file exists, is
                    // non-empty, readable and not a directory.
                    success = file.exists() && file.length() > 0 && !file.isDirectory() && file.canRead();

                    // A file at or above the byte limit is refused with a toast and the screen
                    // closes without a result.
                    if(file.length() >= mMaxFileSize){
                        Toast.makeText(getApplicationContext(), R.string.video_capture_limited_error, Toast.LENGTH_LONG).show();
                        releaseCamera();
                        finish();
                        return;
                    }
                }

                if (!success) {
                    // Failure marks this implementation as not suggested (1 for origin, 2
                    // otherwise) and advances the manager to its next option before closing.
                    VideoCaptureManager.markNotSuggested(VideoCaptureActivity.this, mVideoCapture instanceof OriginVideoCapture ? 1 : 2);
                    VideoCaptureManager.loopToNextVideoCapture(VideoCaptureActivity.this);
                    Toast.makeText(getApplicationContext(), R.string.system_abnormalities_please_try_again, Toast.LENGTH_LONG).show();
                    finish();
                    releaseCamera();
                } else {
                    mStop.setEnabled(true);

                    handler.removeCallbacks(task);
                    // On this model recorder and camera are released before the file is read back.
                    if(android.os.Build.MODEL.equals("GT-S5690")){
                        // if you are using MediaRecorder, release it first
                        releaseMediaRecorder();
                        // release the camera
                        releaseCamera();
                    }

                    getVideoDuration(mVideoFile);
                    LocationResult lastResult = getIntent().getParcelableExtra(LOCATION_RESULT);
                    LocationResult result = null;
                    // Location priority: fresh fix, then the one passed by the caller, else none
                    // and coordinates stay unset.
                    if (mLocationGpsPosition != null) {
                        result = mLocationGpsPosition;
                    } else if (lastResult != null){
                        result = lastResult;
                    }
                    mVideoAttachFile.setOutPutPath(mVideoFile);

                    VideoCaptureManager.getBitmapsFromVideo(VideoCaptureActivity.this, mVideoAttachFile.getOutPutPath(),mVideoAttachFile);

                    if(result != null) {

                        mVideoAttachFile.setLongitude(result.getLongitude());
                        mVideoAttachFile.setLatitude(result.getLatitude());
                        mVideoAttachFile.setAddress(result.getAddress());

                    }

                    // Marking success stops onDestroy from deleting the file handed back as
                    // "video_result" with result code 204.
                    mIsMediaSuccess = true;
                    releaseCamera();
                    Intent intent = new Intent();
                    intent.putExtra("video_result",mVideoAttachFile);
                    setResult(204, intent);
                    finishActivity();
                }
            }
        });
    }

    /**
     * Sets isRecording before starting so task keeps ticking once posted; the clock starts 1500 ms
     * after the start callback while the progress loop starts at once.
     */
    public void startRecord() {


        isRecording = true;
        mVideoCapture.start(new IVideoCapture.ICallback() {
            @Override
            public void onResult(boolean success, IVideoCapture.UnSupportorException e) {
                if (isFinishing()) {
                    return ;
                }

                // Failure marks this implementation as not suggested (1 for origin, 2 otherwise),
                // advances the manager to its next option and closes the screen.
                if (!success) {
                    VideoCaptureManager.markNotSuggested(VideoCaptureActivity.this, mVideoCapture instanceof OriginVideoCapture ? 1 : 2);
                    VideoCaptureManager.loopToNextVideoCapture(VideoCaptureActivity.this);
                    Toast.makeText(getApplicationContext(), R.string.system_abnormalities_please_try_again, Toast.LENGTH_LONG).show();
                    finish();
                }

                handler.postDelayed(task, 1500l);
                handler.post(updateThread);
            }
        });
    }

}
