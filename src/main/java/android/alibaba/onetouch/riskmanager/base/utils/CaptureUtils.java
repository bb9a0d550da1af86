/*
 * Copies capture data between CaptureComponentModel and MediaFileCaptureWrapper in both directions
 * and offers list helpers over capture models. The model-to-wrapper copy fills in defaults for
 * missing media type and demo URL. The wrapper-to-model copy treats a changed file path as a
 * retake: it clears the uploaded URL and first frame, deletes the old local files, and resets
 * upload progress before storing the new paths. The list helpers sort models into pending and
 * uploaded by checking the media URL and the local file path.
 */
package android.alibaba.onetouch.riskmanager.base.utils;

import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureData;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureUploadState;
import android.alibaba.onetouch.riskmanager.base.component.model.SimpleCaptureData;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.alibaba.support.util.FileUtil;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CaptureUtils {


    /**
     * 将ComponentModel 转化成 MediaFileCaptureWrapper
     */
    public static MediaFileCaptureWrapper convert(CaptureComponentModel model) {
        MediaFileCaptureWrapper wrapper = new MediaFileCaptureWrapper();
        convertData(model, wrapper);
        return wrapper;
    }


    /**
     * Overwrites the wrapper's fields from the model. If the model has no capture data or upload
     * state, the matching wrapper fields keep their previous values.
     */
    public static void convertData(CaptureComponentModel model, MediaFileCaptureWrapper wrapper) {
        wrapper.isNecessary = model.isNecessary();
        // A null or non-numeric item id makes parseLong throw NumberFormatException; the exception
        // is only printed, and itemId keeps its previous value.
        try {
            wrapper.itemId = Long.parseLong(model.getItemId());
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        wrapper.itemName = model.getItemName();
        wrapper.mediaType = StringUtils.isEmpty(model.getMediaType()) ? "pic" : model.getMediaType();
        wrapper.address = model.getAddress();

        if (!TextUtils.isEmpty(model.getDemoURL())) {
            wrapper.demoURL = model.getDemoURL();
        } else {
            wrapper.demoURL = BizShipmentMonitoring.buildAssetURL("_over_packaging.jpg");
        }

        wrapper.firstFrame = model.getFirstFrame();
        wrapper.templateDesc = model.getTemplateDesc();
        wrapper.mediaURL = model.getMediaURL();
        wrapper.gps = model.getGps();
        // Uses the setter rather than the field, so when the wrapper is a
        // MediaFileCaptureWrapperProxy the value is also written back to its model.
        wrapper.setIsForge(model.isForge());

        if (model.getCaptureData() != null) {
            wrapper.filePath = model.getCaptureData().getFilePath();
            wrapper.firstFramePath = model.getCaptureData().getFirstFramePath();
            wrapper.timestamp = model.getCaptureData().getCaptureTimestamp();
            wrapper.encryptCode = model.getCaptureData().getEncryptCode();
            wrapper.encryptType = model.getCaptureData().getEncryptType();
            wrapper.firstFrameEncryptCode = model.getCaptureData().getFirstFrameEncryptCode();
            wrapper.firstFrameEncryptType = model.getCaptureData().getFirstFrameEncryptType();
            wrapper.length = model.getCaptureData().getLength();
        }

        if (model.getCaptureUploadState() != null) {
            wrapper.progress = model.getCaptureUploadState().getProgress();
            wrapper.isCompressed = model.getCaptureUploadState().isCompressed();
        }
    }


    /**
     * 将数据从MediaFileCaptureWrapperProxy拷贝到CaptureComponentModel
     *
     * @return  重新拍摄返回  true
     */
    public static boolean convertData(MediaFileCaptureWrapper wrapper, CaptureComponentModel model) {
        // Returns false and changes nothing when either argument is null. The choice between
        // retake and update is traced in the comments below.
        boolean isRetake = false;
        if (wrapper != null && model != null) {

            //wrapper中的filePath不相同，我们就认为这是一张新的图片
            SimpleCaptureData captureData = model.getCaptureData();
            // Retake example: stored path "/a.jpg" and wrapper path "/b.jpg" give true, and so
            // does a model with no capture data. Equal paths, including both null, give false.
            isRetake = captureData == null || !TextUtils.equals(wrapper.getFilePath(), captureData.getFilePath());

            //如果是重新拍摄，那么mediaURL应该置为空
            if (isRetake) {
                model.setMediaURL(null);
                model.setFirstFrame(null);
            } else {
                model.setMediaURL(wrapper.mediaURL);
                model.setFirstFrame(wrapper.firstFrame);
            }

            model.setForge(wrapper.isForge);
            model.setGps(wrapper.gps);
            model.setAddress(wrapper.address);
            model.setTimeStamp(wrapper.timestamp);

            // Deletion must come before the path overwrite below, because deleteCaptureFiles reads
            // the paths from the model's current capture data; done afterwards, it would delete
            // the new capture instead of the old one.
            if (isRetake) {
                deleteCaptureFiles(Collections.singletonList(model));
            }
            // Created only after deletion, since a model with no capture data has no old files to
            // delete.
            if (captureData == null) {
                captureData = new SimpleCaptureData();
                model.setCaptureData(captureData);
            }
            captureData.setFilePath(wrapper.filePath);
            captureData.setFirstFramePath(wrapper.firstFramePath);
            captureData.setCaptureTimestamp(wrapper.timestamp);
            captureData.setEncryptCode(wrapper.encryptCode);
            captureData.setEncryptType(wrapper.encryptType);
            captureData.setFirstFrameEncryptCode(wrapper.firstFrameEncryptCode);
            captureData.setFirstFrameEncryptType(wrapper.firstFrameEncryptType);
            captureData.setLength(wrapper.length);
            CaptureUploadState uploadState = model.getCaptureUploadState();
            if (uploadState == null) {
                uploadState = new CaptureUploadState();
                model.setCaptureUploadState(uploadState);
            }
            // A retake starts upload from scratch with progress 0 and compressed false; otherwise
            // the wrapper's upload state is copied.
            if (isRetake) {
                uploadState.setProgress(0);
                uploadState.setCompressed(false);
            } else {
                uploadState.setCompressed(wrapper.isCompressed);
                uploadState.setProgress(wrapper.progress);
            }
        }
        return isRetake;
    }


    /**
     * 获取尚未上传的资源对象
     */
    public static List<CaptureComponentModel> getNonUploadCaptureModels(List<CaptureComponentModel> allCaptureComponentModels) {
        // Picks models that have a local file path but an empty media URL. For null or empty input
        // it returns an immutable empty list; otherwise it returns a new mutable list, which may
        // still be empty.
        if (allCaptureComponentModels != null && !allCaptureComponentModels.isEmpty()) {
            List<CaptureComponentModel> nonUploadModels = new ArrayList<>();
            for (CaptureComponentModel model : allCaptureComponentModels) {
                if (TextUtils.isEmpty(model.getMediaURL()) && model.getCaptureData() != null && !TextUtils.isEmpty(model.getCaptureData().getFilePath())) {
                    nonUploadModels.add(model);
                }
            }
            return nonUploadModels;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * 统计已上传的资源对象数量
     */
    public static int getUploadCaptureModels(List<CaptureComponentModel> allCaptureComponentModels) {
        // Counts models whose media URL is non-empty. A model with neither a URL nor a file path
        // is counted neither here nor by getNonUploadCaptureModels.
        if (allCaptureComponentModels != null && !allCaptureComponentModels.isEmpty()) {
            int result = 0;
            for (CaptureComponentModel model : allCaptureComponentModels) {
                if (!TextUtils.isEmpty(model.getMediaURL())) {
                    result += 1;
                }
            }
            return result;
        } else {
            return 0;
        }
    }

    /**
     * 清理缓存数据和文件
     */
    public static void deleteCaptureFiles(List<CaptureComponentModel> captureModels) {
        // Deletes each model's capture file and first frame file but leaves the path values in the
        // capture data unchanged. Models without capture data are skipped.
        if (captureModels != null && !captureModels.isEmpty()) {

            for (CaptureComponentModel model : captureModels) {
                CaptureData info = model.getCaptureData();
                if (null != info) {
                    FileUtil.deleteFile(info.getFilePath());
                    FileUtil.deleteFile(info.getFirstFramePath());
                }
            }
        }

    }
}
