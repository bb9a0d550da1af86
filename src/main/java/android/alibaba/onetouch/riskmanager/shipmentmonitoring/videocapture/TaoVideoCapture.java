/*
 * Records camera video through a TaoMediaRecorder. initCamera opens the camera chosen by
 * cameraPosition, picks a preview size near 960x720 and stores it in mPreviewWidth and
 * mPreviewHeight. startPreview then attaches the surface, starts the preview and calls
 * startCollect, which builds the recorder from that stored size, so initCamera must run first.
 * start and stop drive the prepared recorder and report success or failure through the callback
 * instead of throwing.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import com.taobao.taorecorder.media.TaoMediaRecorder;
import com.taobao.taorecorder.util.CameraHelper;

import java.io.File;

/**
 * @Description:录像接口实现-桃宝
 */
public class TaoVideoCapture implements IVideoCapture {
    private TaoMediaRecorder mMediaRecorder;
    private int cameraPosition = 0;//0后置，1前置
    private int _quality=CamcorderProfile.QUALITY_HIGH;
    private int mPreviewWidth;
    private int mPreviewHeight;

    @Override
    public void start(ICallback callback) {
        // Recording begins only when a recorder exists and says it can start; otherwise the
        // callback gets false at once.
        if(mMediaRecorder != null &&  mMediaRecorder.canStartRecord()){
            try{
                mMediaRecorder.start();
                callback.onResult(true, null);
            }catch (Throwable e) {
                callback.onResult(false, null);
            }
        }else{
            callback.onResult(false, null);
        }
    }
    @Override
    public void stop(ICallback callback) {
        try {
            // A null recorder or any failure in stop ends in a false result, because Throwable is
            // caught.
            mMediaRecorder.stop();
            callback.onResult(true, null);
        }catch (Throwable e) {
            callback.onResult(false, null);
        }

    }
    @Override
    public String startPreview(Activity context,Camera camera, SurfaceHolder holder, final int duration, final long maxFileSize, String videoFile, MediaRecorder.OnInfoListener infoListener) {
        String fileName=null;
        if (camera == null)
            return fileName;
        // The result encodes three outcomes: null means no camera, an empty string means the
        // preview could not start, and anything else is what startCollect returns.
        fileName="";
        try {

            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            return fileName;
        }
        Camera.Parameters params = camera.getParameters();
        // Autofocus is triggered once, and only when the current focus mode is "auto"; other modes
        // are left alone.
        if ("auto".equals(params.getFocusMode())) {
            camera.autoFocus(null);
        }
        fileName=startCollect(context, camera,videoFile, duration, maxFileSize, infoListener);
        return fileName;
    }
    public String startCollect(Activity context,Camera camera,String videoFile,int duration,long maxFileSize,MediaRecorder.OnInfoListener infoListener) {
        // The recorder is built only on the first call, so its format, encoders, size and quality
        // stay fixed for later recordings.
        initMediaRecorder(context);
        mMediaRecorder.prepareCamera(camera);
        mMediaRecorder.setOrientationHintByCameraPostion(cameraPosition);
        // duration is in milliseconds; reaching either limit is reported to infoListener.
        mMediaRecorder.setMaxDuration(duration);
        mMediaRecorder.setMaxFileSize(maxFileSize);
        mMediaRecorder.setOnInfoListener(infoListener);
        String fileName=null;
        try {
            File videoFile1 = new File(videoFile);
            // Only the name part of videoFile is passed, so "/sdcard/a/clip.mp4" becomes
            // "clip.mp4"; the returned path comes from getOutputFile on the recorder.
            mMediaRecorder.setOutputFile(videoFile1.getName());
            fileName=mMediaRecorder.getOutputFile();
            mMediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }
    private void initMediaRecorder(Context context) {
        if (mMediaRecorder == null) {
            mMediaRecorder = new TaoMediaRecorder(context);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            //设置录啊视频的尺寸

           mMediaRecorder.setVideoSize(mPreviewWidth, mPreviewHeight);
            mMediaRecorder.setQuality(_quality);
        }
    }

    @Override
    public void releaseMediaRecord() {
    }

    @Override
    public Camera initCamera(Activity activity, Camera mCamera) throws CameraOpenException {
        try {
            // The camera passed in is replaced by the newly opened one. Any failure while opening
            // or configuring becomes CameraOpenException, while a null camera is returned as null.
            mCamera= CameraHelper.openCamera(cameraPosition);
            if (mCamera!=null) {
                Camera.Parameters parameters=mCamera.getParameters();
                //设置预览的大小

                setupPreviewSize(parameters);
                CameraHelper.setFocusArea(parameters, new Rect(-100, -100, 100, 100));
                CameraHelper.setPreviewFrameRate(parameters, 50);
                CameraHelper.setFocusMode(parameters);
                mCamera.setDisplayOrientation(90);
                mCamera.setParameters(parameters);
            }
        }catch (Exception e){
            throw new CameraOpenException();
        }
        return mCamera;
    }
    private void setupPreviewSize(Camera.Parameters params) {
        boolean result = false;
        Camera.Size optimalSize = null;

        if (!result) {
            Camera.Size[] cameraSizes= CameraHelper.choosePreviewSize(params, 960, 720);
            // The first size that choosePreviewSize offers for a 960x720 target is used; an empty
            // array falls back to the camera's current preview size.
            optimalSize=cameraSizes.length==0?params.getPreviewSize():cameraSizes[0];
        }
        // Set preview size
        this.mPreviewWidth = optimalSize.width;
        this.mPreviewHeight = optimalSize.height;
        params.setPreviewSize(optimalSize.width, optimalSize.height);
    }
}
