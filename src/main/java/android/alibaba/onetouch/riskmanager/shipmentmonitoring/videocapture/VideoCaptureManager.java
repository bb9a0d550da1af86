/*
 * Picks and launches one of three video recorders (the system camera app, or one of two recorders
 * started through VideoCaptureActivity), and keeps the chosen type plus per-recorder error and
 * suggestion flags in the app cache preferences. requestForVideo uses the stored type (VIDEO when
 * none is stored), except on models matched by checkHWDevice, which go straight to the TAO
 * recorder. The caller keeps the path that requestForVideo returns and passes it to
 * onActivityResult, which checks the file and fills in location and duration, or rotates to the
 * next recorder when no file was written. getSupportVideoCapturot and selectArrayIndex feed a
 * picker whose choice is written back through switchType. The remaining helpers read the duration,
 * or save and compress the frame at one second as a JPEG.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationResult;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.VideoCaptureActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.pojo.VideoCaptureConfig;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValueDesc;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.intl.android.network.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class VideoCaptureManager {

    /**
     * Type codes, stored under _VIDEO_CAPTURE_TYPE and carried as the desc value of each picker
     * option; putType and switchType accept only these three.
     */
    public static final int NATIVE = 0;
    public static final int VIDEO = 1;
    public static final int TAO_RECORD = 2;

    /**
     * Preference keys: one for the chosen type, and one error flag and one suggestion flag for
     * each recorder.
     */
    public static final String _VIDEO_CAPTURE_TYPE = "_VIDEO_CAPTURE_TYPE";
    public static final String _VIDEO_CAPTURE_TAO_ERROR = "_VIDEO_CAPTURE_TAO_ERROR";
    public static final String _VIDEO_CAPTURE_TAO_SUGGESTION = "_VIDEO_CAPTURE_TAO_SUGGESTION";
    public static final String _VIDEO_CAPTURE_VIDEO_ERROR = "_VIDEO_CAPTURE_VIDEO_ERROR";
    public static final String _VIDEO_CAPTURE_VIDEO_SUGGESTION = "_VIDEO_CAPTURE_VIDEO_SUGGESTION";
    public static final String _VIDEO_CAPTURE_NATIVE_ERROR = "_VIDEO_CAPTURE_NATIVE_ERROR";
    public static final String _VIDEO_CAPTURE_NATIVE_SUGGESTION = "_VIDEO_CAPTURE_NATIVE_SUGGESTION";



    /**
     * Sets the sticky error flag for the given recorder; nothing in this class clears it. The
     * monitor report is wrapped so that a reporting failure never stops the flag from being
     * stored, and an unknown type is only reported, never stored.
     */
    public static void markError(Context mContext,int type){

        try {
            AliMonitorConfig.oneTouchVideoCapture( String.valueOf(type),"error");
        }catch (Exception e){
            //do nothing
        }

        switch (type){
            case NATIVE:
                AppCacheSharedPreferences.putCacheBoolean(mContext,_VIDEO_CAPTURE_NATIVE_ERROR,true);
                break;
            case TAO_RECORD:
                AppCacheSharedPreferences.putCacheBoolean(mContext,_VIDEO_CAPTURE_TAO_ERROR,true);
                break;
            case VIDEO:
                AppCacheSharedPreferences.putCacheBoolean(mContext,_VIDEO_CAPTURE_VIDEO_ERROR,true);
                break;
        }

    }

    /**
     * Returns false for an unknown type or for a recorder whose error was never marked, because
     * the lookup defaults to false.
     */
    public static boolean getError(Context mContext,int type){
        boolean has = false;
        switch (type){
            case NATIVE:
                has = AppCacheSharedPreferences.getCacheBoolean(mContext,_VIDEO_CAPTURE_NATIVE_ERROR,false);
                break;
            case TAO_RECORD:
                has = AppCacheSharedPreferences.getCacheBoolean(mContext,_VIDEO_CAPTURE_TAO_ERROR,false);
                break;
            case VIDEO:
                has = AppCacheSharedPreferences.getCacheBoolean(mContext,_VIDEO_CAPTURE_VIDEO_ERROR,false);
                break;
        }
        return has;
    }

    /**
     * Stores false under the recorder's suggestion key; since getSuggestion defaults to true, a
     * recorder counts as suggested until this is called for it.
     */
    public static void markNotSuggested(Context mContext,int type){
        try {
            AliMonitorConfig.oneTouchVideoCapture(String.valueOf(type),"notSuggestion");
        }catch (Exception e){}
        switch (type){
            case NATIVE:
                AppCacheSharedPreferences.putCacheBoolean(mContext,_VIDEO_CAPTURE_NATIVE_SUGGESTION,false);
                break;
            case TAO_RECORD:
                AppCacheSharedPreferences.putCacheBoolean(mContext,_VIDEO_CAPTURE_TAO_SUGGESTION,false);
                break;
            case VIDEO:
                AppCacheSharedPreferences.putCacheBoolean(mContext,_VIDEO_CAPTURE_VIDEO_SUGGESTION,false);
                break;
        }
    }

    /**
     * An unknown type returns false, while a known type with nothing stored returns true.
     */
    public static boolean getSuggestion(Context mContext,int type){
        boolean isSuggest = false;
        switch (type){
            case NATIVE:
                isSuggest = AppCacheSharedPreferences.getCacheBoolean(mContext,_VIDEO_CAPTURE_NATIVE_SUGGESTION,true);
                break;
            case TAO_RECORD:
                isSuggest = AppCacheSharedPreferences.getCacheBoolean(mContext,_VIDEO_CAPTURE_TAO_SUGGESTION,true);
                break;
            case VIDEO:
                isSuggest = AppCacheSharedPreferences.getCacheBoolean(mContext,_VIDEO_CAPTURE_VIDEO_SUGGESTION,true);
                break;
        }
        return isSuggest;
    }

    /**
     *
     * @param type NATIVE or VIDEO or TAO_RECORD
     */
    public static void putType(Context mContext,int type){
        // Only the three known codes are reported and stored; any other value is ignored and the
        // previously stored type stays. A failed report is printed, but the type is still stored.
        switch (type){
            case NATIVE:
            case VIDEO:
            case TAO_RECORD:
                try {
                    AliMonitorConfig.oneTouchVideoCapture(String.valueOf(type));
                }catch (Exception e){
                    e.printStackTrace();
                }
                AppCacheSharedPreferences.putCacheInteger(mContext,_VIDEO_CAPTURE_TYPE,type);
               break;
        }

    }

    /**
     * VIDEO is the default when no type has been stored yet.
     */
    public static int getVideoType(Context mContext){
        return AppCacheSharedPreferences.getCacheInteger(mContext,_VIDEO_CAPTURE_TYPE,VIDEO);
    }

    /**
     *  switch next videoCapture
     */
    public static void loopToNextVideoCapture(Context mContext){
        // Moves the stored type one step round NATIVE, VIDEO, TAO_RECORD, NATIVE, skipping
        // TAO_RECORD once its error flag is set; for example, a stored VIDEO with the TAO error
        // marked becomes NATIVE, and an unknown stored value also becomes NATIVE.
        int type = getVideoType(mContext);
        switch (type){
            case NATIVE:
                type = VIDEO;
                break;
            case VIDEO:
                type = getError(mContext,TAO_RECORD) ?  NATIVE : TAO_RECORD;
                break;
            case TAO_RECORD:
                type = NATIVE;
                break;
            default:
                type = NATIVE;
                break;
        }
        Log.e("wait_delete","loop Type " + type);
        putType(mContext,type);
    }

    /**
     *  check current VideoCaptureType has been selected
     * @return current VideoCaptureType postion
     */
    public static int selectArrayIndex(Context mContext,ArrayList<KeyValueDesc<String,String,Integer>> options){

        // Returns the index of the first option whose desc equals the stored type, and 0 when the
        // list is null or nothing matches. For example, with the TAO error marked the options are
        // NATIVE and VIDEO, so a stored TAO_RECORD selects index 0.
        if(options != null){
            int type = getVideoType(mContext);
            for(int i = 0; i < options.size() ; i ++){
                KeyValueDesc<String,String,Integer> kv = options.get(i);
                if (type == kv.getDesc()){
                    return i;
                }
            }

            return 0;

        }else{
            return 0;
        }

    }

    public static void switchType(Context mContext,KeyValueDesc<String,String,Integer> keyValueDesc){
        // Null input is ignored silently, and so is a desc outside the three known codes, leaving
        // the stored type unchanged.
        if(keyValueDesc == null || mContext == null || keyValueDesc.getDesc() == null){
            return;
        }

        switch (keyValueDesc.getDesc()){
            case NATIVE:
            case VIDEO:
            case TAO_RECORD:
                putType(mContext,keyValueDesc.getDesc());
                break;
        }

    }

    /**
     * Rows are added in the order NATIVE, VIDEO, TAO_RECORD, with an empty description while a
     * recorder is suggested and the unsupported text once it has been marked not suggested. The
     * TAO row is left out after a TAO error, so index 2 exists only while that flag is unset.
     */
    public static ArrayList<KeyValueDesc<String,String,Integer>> getSupportVideoCapturot(Context mContext){
        ArrayList<KeyValueDesc<String,String,Integer>> ar = new ArrayList<>();
        ar.add(new KeyValueDesc<String, String,Integer>(mContext.getResources().getString(R.string.video_capture_native),(getSuggestion(mContext,NATIVE) ? "" : mContext.getResources().getString(R.string.video_capture_unsupport)), NATIVE));
        ar.add(new KeyValueDesc<String, String,Integer>(mContext.getResources().getString(R.string.video_capture_origin),(getSuggestion(mContext,VIDEO) ? "" : mContext.getResources().getString(R.string.video_capture_unsupport)), VIDEO));

        if (!getError(mContext,TAO_RECORD)){
            ar.add(new KeyValueDesc<String, String,Integer>(mContext.getResources().getString(R.string.video_capture_tao),(getSuggestion(mContext,TAO_RECORD) ? "" : mContext.getResources().getString(R.string.video_capture_unsupport)), TAO_RECORD));
        }

        return ar;
    }

    /**
     * Only the native branch returns a path, the output file chosen for the camera app; the other
     * two branches return null because VideoCaptureActivity receives the config and picks its own
     * output. Any stored type other than NATIVE or VIDEO falls through to the TAO recorder.
     */
    public static String requestForVideo(Activity activity, VideoCaptureConfig aMediaFile,LocationResult locationResult,int requestCode,String progressLogo){
        String type = null;
        // listed devices always record with the TAO recorder
        if(checkHWDevice(Build.MODEL)){
            type = startWithTAO(activity,aMediaFile,locationResult,requestCode,progressLogo);
        }else{
            int videoCaptureType = getVideoType(activity);
            if(videoCaptureType == NATIVE){
                Log.e("wait_delete","request by native");
                type = startWithNative(activity,requestCode);
            }else if(videoCaptureType == VIDEO){
                Log.e("wait_delete","request by video");
                type = startWithVideoCapture(activity,aMediaFile,locationResult,requestCode,progressLogo);
            }else{
                Log.e("wait_delete","request by tao");
                type = startWithTAO(activity,aMediaFile,locationResult,requestCode,progressLogo);
            }

        }
        return type;
    }

    /**
     * Acts only on RESULT_OK and returns true only when the file exists and is below the size
     * limit. filePath is set before the checks, so an oversized file still leaves its path on
     * aMediaFile while a toast reports the limit.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data,Activity activity,AMediaFile aMediaFile,LocationResult locationResult,String videoPath){

        boolean b = false;
        if(resultCode == Activity.RESULT_OK) {
            aMediaFile.filePath = videoPath;
            File file = new File(videoPath);
            if(file.exists()){
                // The same byte limit is passed as EXTRA_SIZE_LIMIT in startWithNative, so a file
                // at or above it is rejected here.
                if(file.length() >= 20969472L){
                    Toast.makeText(activity,R.string.video_capture_limited_error,Toast.LENGTH_SHORT).show();
                }else {

                    VideoCaptureManager.setAddress(aMediaFile,locationResult);
                    // The default of 30 seconds matches the EXTRA_DURATION_LIMIT set in
                    // startWithNative.
                    VideoCaptureManager.getVideoDuration(videoPath, aMediaFile, 30);
                    b = true;
                }

            }else{
                // A missing output file marks NATIVE as not suggested, whichever recorder was
                // used, and moves the stored type to the next recorder for the next request.
                markNotSuggested(activity,NATIVE);
                loopToNextVideoCapture(activity);
            }

        }
        return b;
    }

    /**
     * Returns null; the started activity gets the config, location, request code and progress
     * logo, and the result comes back through the caller's activity result.
     */
    public static String startWithVideoCapture(Activity activity, VideoCaptureConfig aMediaFile,LocationResult locationResult,int requestCode,String procgressLogo){
        VideoCaptureActivity.startOrigin(activity,aMediaFile,locationResult,requestCode,procgressLogo);

        return null;
    }

    /**
     * Like startWithVideoCapture, but launches the TAO recorder and likewise returns no path.
     */
    public static String startWithTAO(Activity activity, VideoCaptureConfig aMediaFile,LocationResult locationResult,int requestCode,String procgressLogo){
        VideoCaptureActivity.startTao(activity,aMediaFile,locationResult,requestCode,procgressLogo);

        return null;
    }

    /**
     * Asks the system camera app for a video limited to 30 seconds and the same byte limit as
     * onActivityResult, written to a new attachment path. The path is returned even when no app
     * can handle the intent and only a toast is shown, so the return value does not tell the
     * caller whether recording started.
     */
    public static String startWithNative(Activity activity, int requestCode){

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 20969472L);
        String tmpPhotoFile = MediaFileCapturedManager.getInstance(activity).createAttachmentPath(2, false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tmpPhotoFile)));
        try {
            activity.startActivityForResult(intent, requestCode);
        }catch (ActivityNotFoundException e){
            Toast.makeText(activity, R.string.activity_not_found_take_video, Toast.LENGTH_SHORT).show();
        }

        return tmpPhotoFile;
    }

    @SuppressLint("InlinedApi")
    public static void getVideoDuration(String videoPath, AMediaFile mVideoAttachFile, int defaultLength){
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (!StringUtil.isEmptyOrNull(videoPath)){
                retriever.setDataSource(videoPath);
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1){
                    String strAudioDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (!StringUtil.isEmptyOrNull(strAudioDuration)){
                        // The int to long to int steps keep the value unchanged; only the later
                        // division by 1000 alters it.
                        int duration = Integer.parseInt(strAudioDuration);
                        long timeinmillisec = duration;
                        int mmss = (int) timeinmillisec;
                        mVideoAttachFile.length = mmss / 1000;
                    }

                }else{
                    mVideoAttachFile.length = defaultLength;

                }
            }

        } catch (IllegalArgumentException e){
            e.printStackTrace();
        } catch (RuntimeException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        } finally{
            // release runs even when reading fails, and its own failure is only logged.
            try {
                // release runs even when reading fails, and its own failure is only
                // logged.
                retriever.release();
            } catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Takes the sync frame nearest 1,000,000 microseconds (one second) on API 10 and later, saves
     * it as a JPEG at quality 80, records it as the first-frame path, then hands the config to
     * compressImage. A null frame makes compress throw, and that is caught by the silent
     * RuntimeException branch, so the config is left without a frame path and the caller is not
     * told.
     */
    @TargetApi(10)
    public static void getBitmapsFromVideo(Context mContext, String videoPath, VideoCaptureConfig mVideoAttachFile) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (!StringUtil.isEmptyOrNull(videoPath)) {
                retriever.setDataSource(videoPath);
                Bitmap bitmap = null;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                    bitmap = retriever.getFrameAtTime(
                            1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } else {
                    bitmap = retriever.getFrameAtTime();
                }
                // The frame goes to a new attachment path of kind 1, while startWithNative uses
                // kind 2 for the video.
                String orignalPath = MediaFileCapturedManager.getInstance(mContext).createAttachmentPath(1,true);
                FileOutputStream os = new FileOutputStream(orignalPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG,80,os);
                os.close();

                mVideoAttachFile.setFirstFramePath(orignalPath);

                MediaFileCapturedManager.getInstance(mContext).compressImage(mVideoAttachFile);

            }
        } catch (IllegalArgumentException e) {
           //do nothing
        } catch (RuntimeException e) {
           //do nothing
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same frame extraction as the overload above, but returns the path produced by compressImage
     * instead of updating a config. The result is null when the path is empty or any step fails,
     * because the listed exceptions are caught here.
     */
    @TargetApi(10)
    public static String getBitmapsFromVideo(Context mContext, String videoPath) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String mImagePath = null;
        try {
            if (!StringUtil.isEmptyOrNull(videoPath)) {
                retriever.setDataSource(videoPath);
                Bitmap bitmap = null;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                    bitmap = retriever.getFrameAtTime(
                            1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } else {
                    bitmap = retriever.getFrameAtTime();
                }
                String orignalPath = MediaFileCapturedManager.getInstance(mContext).createAttachmentPath(1,true);
                FileOutputStream os = new FileOutputStream(orignalPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG,80,os);
                os.close();
                mImagePath = MediaFileCapturedManager.getInstance(mContext).compressImage(orignalPath, true);

            }
        } catch (IllegalArgumentException e) {
            //do nothing
        } catch (RuntimeException e) {
            //do nothing
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        return mImagePath;
    }

    /**
     * Does nothing unless both arguments are present, and stores gps with longitude first, so
     * longitude 120.1 and latitude 30.2 give "120.1,30.2".
     */
    public static void setAddress(AMediaFile aMediaFile, LocationResult locationResult){

        if(aMediaFile != null && locationResult != null){
            aMediaFile.gps = locationResult.getLongitude() + "," + locationResult.getLatitude();
            aMediaFile.address = locationResult.getAddress();
        }

    }

    /**
     * @return true if the lower-cased model contains one of the listed model codes
     */
    public static boolean checkHWDevice(String model){
        // Lower-cases the model and checks whether it contains any listed code as a substring, so
        // "EVA-AL10" matches "eva-al10" and any model containing "c199" matches too. An entry must
        // appear whole, so "BLN-AL10" does not match "bln-al100". An empty or null model returns
        // false.
        boolean b = false;
        if(!StringUtil.isEmptyOrNull(model)){
            ArrayList<String> model_clone = new ArrayList<>(Arrays.asList(
                    "vky-al00", "mla-al10", "bln-al100", "rio-al00", "plk-al10",
                    "frd-al10", "lon-al00", "kiw-al10", "gra-tl00", "mt7-cl00", "eva-tl00",
                    "frd-al00", "knt-al20", "chm-cl00", "trt-al00a", "cun-al00", "ath-al00",
                    "bln-al20", "mt7-tl10", "cam-al00", "ale-cl00", "nem-al10", "bac-al00",
                    "c199", "edi-al10", "bnd-al10", "duk-tl30", "tit-tl00", "vtr-tl00",
                    "tag-tl00", "tag-al00", "crr-ul00", "tit-al00", "scl-tl00h", "bnd-al10",
                    "duk-tl30", "tit-tl00", "nem-tl00", "tag-tl00", "vns-al00"));

            //hw
            model_clone.addAll(new ArrayList<String>(
                    Arrays.asList("stf-al00", "mha-al00", "nxt-al10",
                            "stf-al10", "eva-al10",
                            "vie-al10", "caz-al10",
                            "vtr-al00",
                            "duk-al20",
                            "eva-al00",
                            "scl-tl00h")));

            //huawei
            model_clone.addAll(new ArrayList<String>(
                    Arrays.asList("scl-tl00h", "bnd-al10",
                            "duk-tl30",
                            "tit-tl00")));

            // Each addAll appends to the same list, and codes repeated across groups only lengthen
            // the scan without changing the result.
            model_clone.addAll(new ArrayList<String>(
                    Arrays.asList("vtr-tl00", "tag-tl00",
                            "tag-al00")));

            //huawei3
            model_clone.addAll(new ArrayList<String>(
                    Arrays.asList("crr-ul00")));

            //huawei2
            model_clone.addAll(new ArrayList<String>(
                    Arrays.asList("tit-al00", "scl-tl00h", "bnd-al10",
                            "duk-tl30", "tit-tl00",
                            "nem-tl00",
                            "tag-tl00", "vns-al00")));


            String tmp = model.toLowerCase();
            // The scan stops at the first contained code, so the order of entries does not affect
            // the result.
            for(String item: model_clone){
                if(tmp.contains(item)){
                    b = true;
                    break;
                }
            }
        }
        return b;
    }
}
