/*
 * Shows the step before a photo or video capture. The launching intent supplies the capture type,
 * title, demo image URL and tips. The screen shows the demo image, pops the tips up once, and
 * wires the capture button to start MediaCaptureTransferActivity for a picture or a video.
 * initRuntimeEnv must set mType before initBodyControl and onBackPressed switch on it. A
 * successful capture result is handed back to this screen's caller and the screen finishes. When
 * onClick receives the play view, a bundled MP4 is copied to external storage if absent and opened
 * in an external player.
 */
package android.alibaba.onetouch.riskmanager.base.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.result.OutMediaResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.intl.android.picture.widget.LoadableGalleryImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TaskMonitorBeforeCaptureActivity extends ActivityParentSecondary implements View.OnClickListener {

    private PageTrackInfo mPageTrackInfo;

    private TextView mTextViewCapture;
    private ViewGroup mContainer;
    /**
     * Records whether the tips popup has been scheduled; it is saved in the instance state so a
     * recreated screen can keep that state.
     */
    private boolean mShowTips = false;
    /**
     * Capture type from the intent; "pic" and "video" select a capture flow, and any other value
     * makes the button just finish the screen.
     */
    private String mType;
    private View mPlayIcon;
    /**
     * Folder under the external storage root that receives the copy of the bundled demo video.
     */
    String mp4FilePath = Environment.getExternalStorageDirectory()+"/demo";



    @Override
    public void initRuntimeEnv() {
        if (getIntent() != null) {
            mType = getIntent().getStringExtra("_name_capture_type");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the tips flag is saved; every other field is rebuilt from the intent.
        outState.putBoolean("mShowTips", mShowTips);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mShowTips = savedInstanceState.getBoolean("mShowTips");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Each branch logs a cancel event for its capture type; other types log nothing.
        switch (mType) {
            case "pic":
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "TakePhotoCancel", "", 0);
                break;
            case "video":
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "RecordMovieCancel", "", 0);
                break;

        }
    }

    @Override
    public String getActivityNavTitle() {
        String title = getIntent().getStringExtra("_name_title");
        if (!TextUtils.isEmpty(title)) {
            // Drops everything from the last underscore on, so "Carton_2" becomes "Carton". A
            // title whose only underscore is at index 0, like "_x", is kept whole, and a null or
            // empty title is returned as is.
            int index = title.lastIndexOf("_");
            if (index > 0) {
                title = title.substring(0, index);
            }
        }
        return title;
    }

    @Override
    public void initBodyControl() {
        super.initBodyControl();
        mPlayIcon =  findViewById(R.id.id_video_play);
        // The play view starts hidden; nothing in this class makes it visible again.
        mPlayIcon.setVisibility(View.GONE);

        LoadableGalleryImageView imageView = (LoadableGalleryImageView) findViewById(R.id.id_image);
        String path = getIntent().getStringExtra("_name_capture_demo_url");
        imageView.load(path);
        mContainer = (ViewGroup) findViewById(R.id.capture_container);
        mTextViewCapture = (TextView) findViewById(R.id.start_camera);

        String actionText;
        switch (mType) {
            case "pic": {
                actionText = getString(R.string.action_shipment_task_capture_pic_take);
                mTextViewCapture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takeCameraPhoto();
                    }
                });
            }
            break;
            case "video": {
                actionText = getString(R.string.action_shipment_task_capture_video_take);
                if (mTextViewCapture != null) {
                    mTextViewCapture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            takeVideo();
                        }
                    });
                }
            }
            break;

            default: {
                actionText = getString(R.string.action_shipment_task_capture_take_error);
                mTextViewCapture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivity();
                    }
                });
            }
        }
        mTextViewCapture.setText(actionText);
        // The flag is set before the popup appears, so a later run of this method with the flag
        // still true skips it.
        if (!mShowTips) {
            mShowTips = true;
            // Posting to the button's queue defers showTips until after layout, so the sizes it
            // reads come from laid-out views.
            mTextViewCapture.post(new Runnable() {
                @Override
                public void run() {
                    showTips();
                }
            });
        }
        // 直接触发拍摄按钮
        if(getIntent().getBooleanExtra("_directly",false)){
            // With the "_directly" extra, the button is clicked as soon as its queue runs. The
            // capture flow chosen above then starts without user input.
            mTextViewCapture.post(new Runnable() {
                @Override
                public void run() {
                    mTextViewCapture.performClick();
                }
            });

        }
    }

    //从assets目录中复制demo视频到存储路径
    public void writeToSD() {
        // The copy happens only once; an existing file is reused as is.
        boolean isExist = isExist();
        if (isExist)
            return;
        else
            write();

    }

    //将数据写入
    private void write() {
        try {
            InputStream input = getApplicationContext().getResources().getAssets().open("ot_lock.mp4");

            File file = new File(mp4FilePath);
            if (!file.exists()) {
                // Creates the demo folder and any missing parents before the output stream is
                // opened in it.
                file.mkdirs();//如果不存在此文件夹，就新建此文件夹
            }


            FileOutputStream fos = new FileOutputStream(mp4FilePath + "/"
                    + "ot_lock.mp4");//内部文件位置和名称

            //不断读取数据，读到后立即写入
            byte[] buff = new byte[512];
            int len = 0;
            // Copies in 512-byte chunks; read returns -1 at the end of the asset, which ends the
            // loop.
            while ((len = input.read(buff)) > 0) {
                fos.write(buff, 0, len);

            }
            fos.flush();
            fos.close();
            input.close();
        } catch (IOException e) {
            // A failed copy is only printed, and the caller still goes on to open the player.
            e.printStackTrace();
        }

    }

    private boolean isExist() {
        File file = new File(mp4FilePath + "/" + "ot_lock.mp4");
        boolean exists = file.exists();
        return exists;
    }

    /**
     * The copy runs first so the file URI below names an existing file, then a view intent typed
     * video/mp4 hands it to whatever player handles that type.
     */
    private void openVideoSystemPlayer(){
        writeToSD();//复制资源
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(mp4FilePath + "/" + "ot_lock.mp4");
        intent.setDataAndType(Uri.fromFile(file), "video/mp4");
        startActivity(intent);

    }

    public void showTips() {
        String tipsText = getIntent().getStringExtra("_name_capture_tips");
        // No popup appears if the screen is finishing or the intent has no tips text.
        if (!isFinishing() && StringUtils.isNotEmpty(tipsText)) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.view_shipment_capture_tips, mContainer, false);
            contentView.findViewById(R.id.bottom_v).setVisibility(View.GONE);
            ((TextView) contentView.findViewById(R.id.input_tv)).setText(tipsText);
            // Measuring with zero specs, which are UNSPECIFIED, gives the content's natural size,
            // used below for placement.
            contentView.measure(0, 0);
            PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
            // A background drawable is set so that outside touches can dismiss the popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            try {
                // The x offset centres the popup: a 1080-wide container and a 600-wide popup give
                // (1080-600)>>1 = 240. The y offset puts its bottom edge one button-height above
                // the container's bottom.
                popupWindow.showAtLocation(mContainer, Gravity.NO_GRAVITY, (mContainer.getWidth() - contentView
                        .getMeasuredWidth()) >> 1, mContainer.getHeight() - contentView.getMeasuredHeight()
                        - mTextViewCapture.getHeight());
            } catch (Exception e) {
                // A placement failure is reported to the monitor instead of crashing the screen.
                AliMonitorConfig.unexceptedAction("activity_before_capture_show_tips_location_error");
                e.printStackTrace();
            }
        }
    }


    private void takeVideo() {
        Bundle extras = new Bundle();
        // Gets two attachment paths from the shared capture manager and starts video capture with
        // fixed limits and an empty extras bundle. The outcome returns through onActivityResult.
        MediaCaptureTransferActivity.startForVideo(this, MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(
                2, true), MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(
                1, true), 30000L, 20969472L, 1048376L, extras, "test");
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "RecordMovie", "", 0);
    }

    private void takeCameraPhoto() {
        Bundle extras = new Bundle();
        // Starts photo capture with one attachment path from the same manager; as with video, the
        // result returns through onActivityResult.
        MediaCaptureTransferActivity.startForPic(this, MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(
                1, true), 1048376L, extras, "test", null, 1);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "TakePhoto", "", 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a matching request code, a success result and non-null data forward the result and
        // close the screen. Anything else keeps this screen open so the user can try again.
        if (OutMediaResultHelper.Request._REQUEST_CODE == requestCode && OutMediaResultHelper.Result._SUCCESS_CODE == resultCode
                && data != null) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily and then reused, so every analytics event from this screen uses the same
        // page name.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("ImageBrowser");

        }
        return mPageTrackInfo;
    }


    @Override
    protected int getLayoutContent() {
        return R.layout.activity_task_monitor_before_capture;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.id_video_play){
            openVideoSystemPlayer();
        }
    }
}
