/*
 * Shows one preview image for a media item before capture, then launches photo or video capture
 * and passes a successful result back to the caller. Either start overload builds a one-item
 * CacheFile list from PojoHelper.getShowPic, adds the media file and other extras, and starts this
 * screen for result with OutMediaResultHelper's request code. initControl reads those extras to
 * set the title, the action label and its click handler by mediaType, posts the description popup,
 * and taps the action itself when "_directly" is true. takeCameraPhoto and takeVideo hand the
 * media file to MediaCaptureTransferActivity, and onActivityResult forwards a success to the
 * caller and finishes. For video items, a play icon copies a bundled mp4 to external storage and
 * opens it in a system player.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.result.OutMediaResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.toolbox.ActivityGalleryBrowserExt;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.intl.android.network.util.StringUtil;
import com.alibaba.intl.android.picture.widget.LoadableGalleryImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ImagePreviewBeforeCaptureActivity extends ActivityGalleryBrowserExt implements ActivityCompat.OnRequestPermissionsResultCallback{
    public static final String DESC = "DESC";
    public static final String MEDIA_FILE_WRAPPER = "MEDIA_FILE_WRAPPER";
    public static final String TEMPLATE_IDENTITY = "TEMPLATE_IDENTITY";
    public static void start(Activity aty,AMediaFile mediaFile,long serverTime,long deviceTime,String  desc,boolean autoCapture,String templateIdentity,String captureType){
        if(mediaFile==null){
            return;
        }
        ArrayList<CacheFile> arrayCacheFiles = new ArrayList<>();
        CacheFile cacheFile = new CacheFile();
        String url = PojoHelper.getShowPic(mediaFile);
        if(StringUtils.isNotEmpty(url)){
            if (url.startsWith("assets://")) {
                cacheFile.setAssetPath(url.replace("assets://", ""));
            } else {
                cacheFile.setLocalPath(url);
            }
        }
        arrayCacheFiles.add(cacheFile);
        Intent intent = new Intent();
        intent.setClass(aty, ImagePreviewBeforeCaptureActivity.class);
        intent.putExtra("CacheFileList", arrayCacheFiles);
        intent.putExtra(MEDIA_FILE_WRAPPER,mediaFile);
        intent.putExtra(DESC, desc);
        intent.putExtra(TEMPLATE_IDENTITY, templateIdentity);
        intent.putExtra("_server_timestamp",serverTime);
        intent.putExtra("_local_timestamp",deviceTime);
        intent.putExtra("_name_title",mediaFile.getName());
        intent.putExtra("_directly",autoCapture);
        intent.putExtra("_from_type",captureType);
        aty.startActivityForResult(intent, OutMediaResultHelper.Request._REQUEST_CODE);
    }
    /**
     * Same as the full overload but without "_directly" and "_from_type". initControl then reads
     * false and null, so nothing is captured automatically and a photo item gets the camera label.
     */
    public static void start(Activity aty,AMediaFile mediaFile,long serverTime,long deviceTime,String  desc,String templateIdentity){
        if(mediaFile==null){
            return;
        }
        ArrayList<CacheFile> arrayCacheFiles = new ArrayList<>();
        CacheFile cacheFile = new CacheFile();
        String url = PojoHelper.getShowPic(mediaFile);
        if(StringUtils.isNotEmpty(url)){
            if (url.startsWith("assets://")) {
                cacheFile.setAssetPath(url.replace("assets://", ""));
            } else {
                cacheFile.setLocalPath(url);
            }
        }
        arrayCacheFiles.add(cacheFile);
        Intent intent = new Intent();
        intent.setClass(aty, ImagePreviewBeforeCaptureActivity.class);
        intent.putExtra("CacheFileList", arrayCacheFiles);
        intent.putExtra(MEDIA_FILE_WRAPPER,mediaFile);
        intent.putExtra(TEMPLATE_IDENTITY, templateIdentity);
        intent.putExtra(DESC, desc);
        intent.putExtra("_server_timestamp",serverTime);
        intent.putExtra("_local_timestamp",deviceTime);
        intent.putExtra("_name_title",mediaFile.getName());
        aty.startActivityForResult(intent, OutMediaResultHelper.Request._REQUEST_CODE);
    }
    private PageTrackInfo mPageTrackInfo;
    private TextView mTextViewTitle;
    private TextView mTextViewCapture;
    private View mPlayIcon;
    /**
     * Set to true once the tips popup has been posted. It is written to the instance state bundle
     * under "mShowTips" and read back from it.
     */
    private boolean mShowTips=false;
    /**
     * Read from MEDIA_FILE_WRAPPER in initControl. It is put into the capture bundle under "media"
     * and is null-checked in onBackPressed and getCaptureIdentity.
     */
    private AMediaFile mediaFileCapture;
    private PopupWindow mPopupWindow;
    private ViewGroup mContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRuntimeEnv();
    }
    private void initRuntimeEnv(){
        if(getIntent()==null){
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mShowTips", mShowTips);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mShowTips =savedInstanceState.getBoolean("mShowTips");
    }
    /**
     * super runs first, then a cancel event is logged by media type. mediaType goes through
     * String.valueOf, so a null type becomes "null" and hits the default branch, which logs
     * nothing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(mediaFileCapture!=null){
            switch (String.valueOf(mediaFileCapture.mediaType)){
                case "pic":{
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "TakePhotoCancel", "", 0);
                }
                break;
                case "video": {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "RecordMovieCancel", "", 0);
                }
                break;
                default:
                break;
            }
        }
    }

    @Override
    protected void onImageClicked(LoadableGalleryImageView image, int position, String uri) {

    }

    @Override
    protected void onImageLongClicked(LoadableGalleryImageView image, int position, String uri) {

    }

    @Override
    protected int getInitLayout() {
        return R.layout.activity_image_preview_before_capture;
    }
    @Override
    protected void initControl() {
        super.initControl();
        String title = getIntent().getStringExtra("_name_title");
        mTextViewTitle = (TextView) findViewById(R.id.title);
        mPlayIcon=findViewById(R.id.id_video_play);

        if(!TextUtils.isEmpty(title)){
            // Cuts the title at its last underscore, so "Carton_3" shows "Carton". Because the
            // check is position > 0, a title whose only underscore is at index 0, such as "_x",
            // stays whole.
            int position = title.lastIndexOf("_");
            if(position>0){
                title = title.substring(0,position);
            }
        }
        mContainer = (ViewGroup) findViewById(R.id.capture_container);
        mTextViewTitle.setText(title);
        String actionTitle="";
        mTextViewCapture = (TextView) findViewById(R.id.start_camera);
        mediaFileCapture = getIntent().getParcelableExtra(MEDIA_FILE_WRAPPER);
        mPlayIcon.setVisibility(View.GONE);
        // Picks the label and click action by media type. Only "pic" and "video" start a capture;
        // any other type gets an error label and a button that closes the screen.
        switch (String.valueOf(mediaFileCapture.mediaType)){
            case "pic":{
                if (getIntent() != null) {
                    String captureType = getIntent().getStringExtra("_from_type");
                    // With no "_from_type" (the short start overload), the label defaults to
                    // taking a photo. A value other than "all", "camera" or "album" leaves the
                    // label empty. The click always calls takeCameraPhoto, whatever the type.
                    if (StringUtil.isEmptyOrNull(captureType)) {
                        captureType = "camera";
                    }

                    if (captureType.equals("all")) {
                        actionTitle = getString(R.string.otp_common_select_from_album_or_take_photo);
                    } else if (captureType.equals("camera")) {
                        actionTitle = getString(R.string.otp_common_take_photo);
                    } else if (captureType.equals("album")) {
                        actionTitle = getString(R.string.otp_common_select_from_album);
                    }
                }
                mTextViewCapture.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        takeCameraPhoto();
                    }
                });
            }
            break;
            case "video": {
                // A media file that is not a MediaFileCaptureFactory always shows the play icon. A
                // factory item shows it only when its filePath is non-empty. Clicks on the icon
                // reach this activity's onClick.
                if(!(mediaFileCapture instanceof MediaFileCaptureFactory)
                        || !TextUtils.isEmpty(mediaFileCapture.filePath)) {
                    mPlayIcon.setVisibility(View.VISIBLE);
                    mPlayIcon.setOnClickListener(this);
                }
                actionTitle =getString(R.string.action_shipment_task_capture_video_take);
                if (mTextViewCapture != null) {
                    mTextViewCapture.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            takeVideo();
                        }
                    });
                }
            }
            break;
            default:
                actionTitle = getString(R.string.action_shipment_task_capture_take_error);
                mTextViewCapture.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                       finish();
                    }
                });
        }

        mTextViewCapture.setText(actionTitle);
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //显示
        if(!mShowTips){
            // Posting waits until the button has been laid out, so showTips can read the sizes of
            // the container and the button when it places the popup.
            mShowTips =true;
            mTextViewCapture.post(new Runnable() {
                @Override
                public void run() {
                    showTips();
                }
            });
        }
        // Only the full start overload can set this. The posted performClick runs the same
        // listener as a user tap, so capture opens straight away.
        if(getIntent().getBooleanExtra("_directly",false)){
            mTextViewCapture.post(new Runnable() {
                @Override
                public void run() {
                    mTextViewCapture.performClick();
                }
            });

        }
    }
    /**
     * 写文件到sd
     */
    public void writeToSD(){
        // An existing file at that path is reused as it is, and the asset is copied only when
        // nothing is there.
        if (!isExist()){
            write();
        }
    }

    /**
     * A "demo" folder under the external storage root. write, isExist and openVideoSystemPlayer
     * all use "ot_lock.mp4" inside it.
     */
    String mp4FilePath = Environment.getExternalStorageDirectory()+ "/demo";
    private void write(){
        try {
            InputStream is = this.getApplicationContext().getResources().getAssets().open("ot_lock.mp4");
            File filedir = new File(mp4FilePath);
            if(!filedir.exists()){
                filedir.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(mp4FilePath + "/ot_lock.mp4");
            byte []buffer = new byte[512];
            int len = -1;
            // Copies the asset 512 bytes at a time until read returns 0 or -1. An IOException is
            // only printed, and openVideoSystemPlayer goes on to start the viewer anyway.
            while ((len=is.read(buffer))>0){
                fos.write(buffer,0,len);
            }
            fos.flush();
            fos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 判断文件是否存在
     */
    private boolean isExist(){
        File file = new File(mp4FilePath+"/ot_lock.mp4");
        return file.exists();
    }
    /**
     * 打开系统播放器，播放演示视频
     */
    private void openVideoSystemPlayer(){
        writeToSD();//播放前先写文件到SD卡
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW with a file Uri and the "video/mp4" type lets the system choose an installed
        // player.
        intent.setDataAndType(Uri.fromFile(new File(mp4FilePath + "/ot_lock.mp4")), "video/mp4");
        startActivity(intent);
    }
    public void showTips(){
        final String desc = getIntent().getStringExtra(DESC);
        // The popup appears only while the activity is not finishing and the DESC extra has text.
        if (!isFinishing() && StringUtils.isNotEmpty(desc)) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_shipment_capture_tips, mContainer, false);
            view.findViewById(R.id.bottom_v).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.input_tv)).setText(desc);
            // Measuring with 0,0, which is UNSPECIFIED, gives the popup's content size before it
            // is placed.
            view.measure(0, 0);
            PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setFocusable(false);
            // Outside touch and a background drawable are set together so that a touch outside the
            // non-focusable popup can dismiss it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            try {
                // Subtraction binds tighter than >>, so x is (containerWidth - popupWidth) / 2.
                // For example, 1080 and 600 give 240, which centres the popup. y is the container
                // height minus the popup and button heights, which puts the popup just above the
                // action button.
                popupWindow.showAtLocation(mContainer, Gravity.NO_GRAVITY, mContainer.getWidth() - view.getMeasuredWidth() >> 1, mContainer.getHeight() - view.getMeasuredHeight() - mTextViewCapture.getHeight());
            } catch (Exception e) {

                // A placement failure is reported and swallowed, and the popup is still stored so
                // that onDestroy can dismiss it.
                AliMonitorConfig.unexceptedAction(
                        "activity_before_capture_show_tips_location_error");

                e.printStackTrace();
            }
            mPopupWindow = popupWindow;
        }
    }

    /**
     * Combines the TEMPLATE_IDENTITY extra with the media id, or with "empty" when there is no
     * media file. Both capture calls pass the result as their identity.
     */
    private String getCaptureIdentity(){
        return MediaCaptureTransferActivity.appendWithItemId(getIntent().getStringExtra(TEMPLATE_IDENTITY),
                mediaFileCapture==null?"empty":String.valueOf(mediaFileCapture.getId()));
    }

    @Override
    protected void onDestroy() {
        // Dismissing the popup first keeps its window from outliving the destroyed activity.
        if(mPopupWindow!=null){
            mPopupWindow.dismiss();
        }
        super.onDestroy();
    }


    private void takeVideo() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("media", mediaFileCapture);
        // Gets two attachment paths from MediaFileCapturedManager (arguments 2 and 1). The numeric
        // limits are passed through unchanged. The "TakeVideo"-style event is logged after the
        // launch call.
        MediaCaptureTransferActivity.startForVideo(this,
                MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(2, true),
                MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(1, true),
                30*1000L,
                20969472L,
                1048376L,bundle,
                getCaptureIdentity());
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "RecordMovie", "", 0);
    }

    private void takeCameraPhoto() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("media", mediaFileCapture);
        // Passes one attachment path, the same "_from_type" value that chose the label, and the
        // media bundle. The event is logged after the launch.
        MediaCaptureTransferActivity.startForPic(this,
                MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(1, true),
                1048376L,
                bundle,
                getCaptureIdentity(),
                getIntent().getStringExtra("_from_type"),
                1);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "TakePhoto", "", 0);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // Only a success with non-null data on OutMediaResultHelper's request code is passed
            // upward unchanged. Other results on that code leave this screen open.
            if (OutMediaResultHelper.Request._REQUEST_CODE == requestCode && OutMediaResultHelper.Result._SUCCESS_CODE == resultCode && data != null) {
                setResult(resultCode,data);
                this.finish();
            }

            // Checked on its own: request code 0x403 is always reported as a success, with
            // whatever data came back, including null.
            if (requestCode == 0x403) {
                setResult(OutMediaResultHelper.Result._SUCCESS_CODE,data);
                this.finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }
    /**
     * Created lazily with the page name "ImageBrowser". Every analytics event on this screen uses
     * it.
     */
    public PageTrackInfo getPageInfo(){
        if(mPageTrackInfo==null){
            mPageTrackInfo= new PageTrackInfo("ImageBrowser");
        }
        return mPageTrackInfo;
    }
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // The play icon opens the demo video; every other click falls through to the gallery base
        // class.
        if(v.getId()==R.id.id_video_play){
            openVideoSystemPlayer();
        }else {
            super.onClick(v);
        }
    }
}
