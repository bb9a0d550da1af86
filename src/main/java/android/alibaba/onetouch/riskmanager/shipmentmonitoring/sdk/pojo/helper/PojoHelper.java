/*
 * Static helpers for shipment-monitoring task data. They test task sub-states for pending upload,
 * compare strings and lists with null handling, and merge a local factory template with a remote
 * one by separate info and media version numbers, creating missing sub-beans on the fly. The rest
 * scan media capture templates and media-info beans. Each file is classed by whether it has a
 * local filePath (captured) and a mediaURL (uploaded), which gives counts, upload queues and a
 * task status code. getStatus builds on isSetpListEmpty and the input-only checks, and the
 * MediaInfoBean methods all flatten through getAllMedias.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper;

import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationResult;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.EquipmentInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.FactoryBaseInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.FinanceSituationInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.LogisticSituationBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureGroup;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ProductionOperationInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ShipmentMonitoringFactoryTaskInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.text.TextUtils;

import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkTaskDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class PojoHelper {
    /**
     * True only when the sub-state code is one of the two waiting codes and submitCount is
     * positive, so a waiting task that was never submitted is not pending upload. The literal is
     * the receiver of equals, so a null state code gives false rather than throwing.
     */
    public static boolean isWaitUpload(ShipmentMonitoringFactoryTaskInfo detail) {
        return ("WAIT_FOR_SERVE".equals(detail.getMobileSubStateCode()) ||
                "WAIT_FOR_COMPLEMENT".equals(detail.getMobileSubStateCode()))
                && detail.getSubmitCount() > 0;
    }

    /**
     * Same rule for TaskFactoryDetail. setWaitUpload below satisfies the count half of it by
     * setting submitCount to 1.
     */
    public static boolean isWaitUpload(TaskFactoryDetail detail) {
        return ("WAIT_FOR_SERVE".equals(detail.getMobileSubStateCode()) ||
                "WAIT_FOR_COMPLEMENT".equals(detail.getMobileSubStateCode()))
                && detail.getSubmitCount() > 0;
    }

    /**
     * SLK task details carry no submit count, so subStatus alone decides here.
     */
    public static boolean isWaitUpload(SlkTaskDetail detail) {
        return ("WAIT_FOR_SERVE".equals(detail.subStatus) || ("WAIT_FOR_COMPLEMENT".equals(detail.subStatus)));
    }

    /**
     * After this call, isWaitUpload(TaskFactoryDetail) returns true whenever the state code is one
     * of the two waiting codes.
     */
    public static void setWaitUpload(TaskFactoryDetail detail) {
        detail.setSubmitCount(1);
    }

    /**
     * Two nulls are equal, one null against a value is unequal, and otherwise String.equals
     * decides. An empty string and null therefore compare unequal.
     */
    public static boolean equalsEmptyNull(String first, String second) {
        boolean result = false;

        if (first == null && second == null) {
            result = true;
        } else if (first == null || second == null) {
            result = false;
        } else {
            result = (first.equals(second));
        }
        return result;
    }

    /**
     * Outer lists must have the same size, and then each pair of inner lists is compared in order
     * with equalsEmptyNullList. For example [["a"], null] and [["a"], null] are equal because the
     * inner nulls match, while [["a"]] and [["a"], []] fail on size before any element is checked.
     */
    public static boolean equalsEmptyNullListList(List<List<String>> first,
            List<List<String>> second) {
        boolean result = false;

        if (first == null && second == null) {
            result = true;
        } else if (first == null || second == null) {
            result = false;
        } else if (first.size() != second.size()) {
            result = false;
        } else if (first.size() == 0) {
            // Two empty outer lists count as equal without entering the loop.
            result = true;
        } else {
            for (int i = 0; i < first.size(); i++) {
                boolean one = equalsEmptyNullList(first.get(i), second.get(i));
                if (!one) {
                    return false;
                }
            }
            return true;
        }
        return result;
    }

    /**
     * Same null rule as equalsEmptyNull. Otherwise List.equals compares the elements pairwise in
     * order, so ["a","b"] and ["b","a"] are unequal.
     */
    public static boolean equalsEmptyNullList(List first, List second) {
        boolean result = false;

        if (first == null && second == null) {
            result = true;
        } else if (first == null || second == null) {
            result = false;
        } else {
            result = (first.equals(second));
        }
        return result;
    }

    /**
     * Returns null for a null list or for an index at or past the size, instead of throwing. A
     * negative index is passed straight to list.get.
     */
    private static <T> T getItemAt(List<T> list, int index) {
        T result = null;
        if (list == null) {
            result = null;
        } else if (index < list.size()) {
            result = list.get(index);
        }
        return result;
    }

    /**
     * Attaches an empty FactoryBaseInfoBean when none is present, so merge can read and write
     * fields without null checks. This mutates the template it is given, so calling it on the
     * remote side also fills in remote's missing bean.
     */
    protected static FactoryBaseInfoBean getOrBuildDetailFactory(TaskFactoryTemplate detail) {
        if (detail.getFactoryBaseInfo() == null) {
            detail.setFactoryBaseInfo(new FactoryBaseInfoBean());
        }
        return detail.getFactoryBaseInfo();
    }

    /**
     * Same lazy create-and-attach pattern as getOrBuildDetailFactory, here for the production
     * operation bean. The following getters repeat it for finance, logistics and media info.
     */
    protected static ProductionOperationInfoBean getProductionOperationInfoBean(
            TaskFactoryTemplate detail) {
        if (detail.getProductionOperationInfo() == null) {
            detail.setProductionOperationInfo(new ProductionOperationInfoBean());
        }
        return detail.getProductionOperationInfo();
    }

    protected static FinanceSituationInfoBean getFinanceSituationInfoBean(
            TaskFactoryTemplate detail) {
        if (detail.getFinanceSituationInfo() == null) {
            detail.setFinanceSituationInfo(new FinanceSituationInfoBean());
        }
        return detail.getFinanceSituationInfo();
    }

    protected static LogisticSituationBean getLogisticSituationBean(TaskFactoryTemplate detail) {
        if (detail.getLogisticSituation() == null) {
            detail.setLogisticSituation(new LogisticSituationBean());
        }
        return detail.getLogisticSituation();
    }

    protected static MediaInfoBean getMediaInfoBean(TaskFactoryTemplate detail) {
        if (detail.getMediaInfo() == null) {
            detail.setMediaInfo(new MediaInfoBean());
        }
        return detail.getMediaInfo();
    }


    /**
     * Creates and attaches an empty equipment list when the template has none, so the caller
     * always receives a non-null list that belongs to the template.
     */
    protected static List<EquipmentInfoBean> getEquipmentInfoBean(TaskFactoryTemplate detail) {
        if (detail.getEquipmentInfo() == null) {
            detail.setEquipmentInfo(new ArrayList<EquipmentInfoBean>());
        }
        return detail.getEquipmentInfo();
    }

    /**
     * True when B's info version is strictly lower than A's. For example A=3 and B=2 gives true,
     * while equal versions give false.
     */
    public static boolean infoMerged(TaskFactoryTemplate A, TaskFactoryTemplate B) {
        return B.getInfosVersion() < A.getInfosVersion();
    }

    /**
     * The same strict comparison, applied to the media version numbers.
     */
    public static boolean mediaMerged(TaskFactoryTemplate A, TaskFactoryTemplate B) {
        return B.getMediasVersion() < A.getMediasVersion();
    }

    /**
     * Templates in different sub-states are not merged: remote is returned whole, and
     * TextUtils.equals treats two null codes as the same state. Otherwise local is updated in
     * place and returned. The info fields are copied only if remote's infosVersion is newer, the
     * media fields only if its mediasVersion is newer, and the status and supporter fields are
     * always copied.
     */
    public static TaskFactoryTemplate merge(TaskFactoryTemplate local,
                                            TaskFactoryTemplate remote) {
        if (!TextUtils.equals(local.getMobileSubStateCode(), remote.getMobileSubStateCode())) {
            return remote;
        }

        // The comparison is strict, so equal versions keep the local edits. For example, local 2
        // and remote 3 copies the remote info and raises local to 3, while local 3 and remote 3
        // copies nothing.
        if (local.getInfosVersion() < remote.getInfosVersion()) {
            local.setInfosVersion(remote.getInfosVersion());
            local.setInfosFinished(remote.isInfosFinished());
            /**
             * field: actualAddress ；
             field title: 详细地址；
             field comment: 详细地址工厂实际信息；
             */
            local.setActualAddress(remote.getActualAddress());
            local.setDrawerContactsPosition(remote.getDrawerContactsPosition());
            local.setDrawerContactsPhone(remote.getDrawerContactsPhone());
            local.setDrawerContacts(remote.getDrawerContacts());

            // Every getter call here creates an empty bean on either side if one is missing. When
            // remote has no base-info bean, local's fields are overwritten with the defaults of a
            // fresh bean rather than being left alone.
            getOrBuildDetailFactory(local).setRentType(
                    getOrBuildDetailFactory(remote).getRentType());
            getOrBuildDetailFactory(local).setRentInvoice(
                    getOrBuildDetailFactory(remote).isRentInvoice());
            getOrBuildDetailFactory(local).setRentCharge(
                    getOrBuildDetailFactory(remote).getRentCharge());
            getOrBuildDetailFactory(local).setArea(
                    getOrBuildDetailFactory(remote).getArea());
            getOrBuildDetailFactory(local).setEmployeeNum(
                    getOrBuildDetailFactory(remote).getEmployeeNum());
            getOrBuildDetailFactory(local).setTotalPay(
                    getOrBuildDetailFactory(remote).getTotalPay());

            getProductionOperationInfoBean(local).setProductType(
                    getProductionOperationInfoBean(remote).getProductType());
            getProductionOperationInfoBean(local).setProductionProcess(
                    getProductionOperationInfoBean(remote).getProductionProcess());
            getProductionOperationInfoBean(local).setProductionCount(
                    getProductionOperationInfoBean(remote).getProductionCount());
            getProductionOperationInfoBean(local).setOutwardProcessingInfo(
                    getProductionOperationInfoBean(remote).getOutwardProcessingInfo());
            getProductionOperationInfoBean(local).setOutwardProcessingCharge(
                    getProductionOperationInfoBean(remote).getOutwardProcessingCharge());

            getFinanceSituationInfoBean(local).setTaxOffice(
                    getFinanceSituationInfoBean(remote).getTaxOffice());
            getFinanceSituationInfoBean(local).setTaxAudit(
                    getFinanceSituationInfoBean(remote).isTaxAudit());
            getFinanceSituationInfoBean(local).setLastTaxAuditTime(
                    getFinanceSituationInfoBean(remote).getLastTaxAuditTime());
            getFinanceSituationInfoBean(local).setLastTaxAuditResult(
                    getFinanceSituationInfoBean(remote).getLastTaxAuditResult());
            getFinanceSituationInfoBean(local).setFinanceStaffChange(
                    getFinanceSituationInfoBean(remote).isFinanceStaffChange());

            local.setComment(remote.getComment());
        }
        // Checked independently of the info group, so a remote with newer media but older info
        // contributes only the fields below. This group also includes some base-info, production
        // and logistics fields, not only the MediaInfoBean lists.
        if (local.getMediasVersion() < remote.getMediasVersion()) {
            local.setMediasVersion(remote.getMediasVersion());
            local.setMediasFinished(remote.isMediasFinished());

            getMediaInfoBean(local).setFactory(getMediaInfoBean(remote).getFactory());
            getProductionOperationInfoBean(local).setProduction(
                    getProductionOperationInfoBean(remote).getProduction());
            getProductionOperationInfoBean(local).setProductionSpec(
                    getProductionOperationInfoBean(remote).getProductionSpec());
            getProductionOperationInfoBean(local).setOtherProduction(
                    getProductionOperationInfoBean(remote).getOtherProduction());
            getMediaInfoBean(local).setEquipment(getMediaInfoBean(remote).getEquipment());
            // Local is handed the list returned for remote, which getEquipmentInfoBean first
            // creates on remote if it was null, so local never ends up with a null equipment list
            // here.
            local.setEquipmentInfo(getEquipmentInfoBean(remote));

            getOrBuildDetailFactory(local).setFixedAssets(
                    getOrBuildDetailFactory(remote).getFixedAssets());
            getMediaInfoBean(local).setMaterialInvoice(
                    getMediaInfoBean(remote).getMaterialInvoice());
            getLogisticSituationBean(local).setLogisticsPerson(
                    getLogisticSituationBean(remote).getLogisticsPerson());
            getLogisticSituationBean(local).setLogisticsPersonAddInfo(
                    getLogisticSituationBean(remote).getLogisticsPersonAddInfo());
            getLogisticSituationBean(local).setLogisticsType(
                    getLogisticSituationBean(remote).getLogisticsType());
            getLogisticSituationBean(local).setLogisticsTypeAddInfo(
                    getLogisticSituationBean(remote).getLogisticsTypeAddInfo());
            getLogisticSituationBean(local).setLogisticsInvoice(
                    getLogisticSituationBean(remote).isLogisticsInvoice());

            getProductionOperationInfoBean(local).setMaterialSupport(
                    getProductionOperationInfoBean(remote).getMaterialSupport());
            getMediaInfoBean(local).setElectricInvoice(
                    getMediaInfoBean(remote).getElectricInvoice());
            getOrBuildDetailFactory(local).setElectricCharge(
                    getOrBuildDetailFactory(remote).getElectricCharge());

            getMediaInfoBean(local).setTaxDeclaration(
                    getMediaInfoBean(remote).getTaxDeclaration());
            getMediaInfoBean(local).setProductionMaterial(
                    getMediaInfoBean(remote).getProductionMaterial());

        }

        // These are copied whatever the versions, so after a same-state merge local's submitCount,
        // and therefore isWaitUpload, follows the remote.
        local.setReasonsOfChecking(remote.getReasonsOfChecking());
        local.setSupportorLoginId(remote.getSupportorLoginId());
        local.setSupportorName(remote.getSupportorName());
        local.setMobileSubStateCode(remote.getMobileSubStateCode());
        local.setMobileSubStateName(remote.getMobileSubStateName());
        local.setSubmitCount(remote.getSubmitCount());

        return local;
    }

    /**
     * A group with a null element list, isMedia false and order -1 represents a text-input step.
     * isOnlyInputTemplate recognises a template whose only step is such a group.
     */
    public static MediaFileCaptureGroup buildInputMediaGroup(String stepName) {
        MediaFileCaptureGroup mediaFileCaptureGroup = new MediaFileCaptureGroup();
        mediaFileCaptureGroup.elementList = null;
        mediaFileCaptureGroup.isMedia = false;
        mediaFileCaptureGroup.name = stepName;
        mediaFileCaptureGroup.order = -1;
        return mediaFileCaptureGroup;
    }

    /**
     * Builds a template with exactly one input step, for which isOnlyInputTemplate returns true
     * and getStatus depends only on localInput.
     */
    public static MediaFileCaptureTemplate buildTemplateOnlyInput(String modelName,String stepName) {
        MediaFileCaptureTemplate result = new MediaFileCaptureTemplate();
        result.templateName = modelName;
        result.stepList = new ArrayList<>();
        result.stepList.add(buildInputMediaGroup(stepName));
        return result;
    }

    /**
     * Finds the first element whose itemId matches the given file. If the file paths differ, it
     * clears the file's upload state and swaps it in at the same index. It returns the replaced
     * element's filePath and firstFramePath so the caller can act on the old files. Both entries
     * stay null on null input, when nothing matches, or when the paths are equal.
     */
    public static String[] replace(MediaFileCaptureTemplate factoryTaskInfoMine,
            MediaFileCaptureWrapper file) {
        String[] result = new String[2];
        if (file == null || factoryTaskInfoMine == null
                || factoryTaskInfoMine.stepList == null) {
            return result;
        }
        for (MediaFileCaptureGroup step : factoryTaskInfoMine.stepList) {
            if (step == null || step.elementList == null) {
                continue;
            }
            for (int j = 0; j < step.elementList.size(); j++) {
                MediaFileCaptureWrapper temp = step.elementList.get(j);
                if (temp.itemId == file.itemId) {

                    boolean isSamePath = TextUtils.equals(temp.filePath, file.filePath);

                    // With an equal path nothing is replaced, but the method still returns at
                    // once, so later steps are never searched for another element with the same
                    // itemId.
                    if (!isSamePath) {
                        // Clearing mediaURL makes the new file count as not uploaded, so
                        // getMediasCanUpload picks it up again.
                        file.firstFrame = "";  //上传对象替换之前先删除旧的 firstFrame 和 mediaURL
                        file.mediaURL = "";
                        file.isCompressed = false;

                        result[0] = temp.filePath;
                        result[1] = temp.firstFramePath;
                        // Removing and re-adding at j keeps the element's position, and the
                        // immediate return means the modified list is not iterated any further.
                        step.elementList.remove(j);
                        step.elementList.add(j, file);
                    }
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Returns {uploaded, total}. An element with a mediaURL counts in both entries even when its
     * filePath is empty, one with only a filePath counts only in total, and one with neither is
     * ignored. For example, elements (url), (path only) and (nothing) give {1, 2}.
     */
    public static int[] getUploadAndTotalCount(MediaFileCaptureTemplate factoryTaskInfoMine) {
        int[] result = new int[2];

        if (factoryTaskInfoMine == null || factoryTaskInfoMine.stepList == null) {
            return result;
        }
        for (MediaFileCaptureGroup step : factoryTaskInfoMine.stepList) {
            if (step == null || step.elementList == null) {
                continue;
            }

            for (MediaFileCaptureWrapper aStep : step.elementList) {
                if (!StringUtils.isEmpty(aStep.mediaURL)) {
                    result[0]++;
                    result[1]++;
                } else if (!StringUtils.isEmpty(aStep.filePath)) {
                    result[1]++;
                }
            }
        }

        return result;
    }

    /**
     * True for a null template or a null or empty step list. A list that holds only null steps
     * counts as non-empty.
     */
    public static boolean isSetpListEmpty(MediaFileCaptureTemplate factoryTaskInfoMine) {
        if (factoryTaskInfoMine == null || factoryTaskInfoMine.stepList == null
                || factoryTaskInfoMine.stepList.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * True when the template has exactly one step and that step is not a media group, which is the
     * shape built by buildTemplateOnlyInput.
     */
    public static boolean isOnlyInputTemplate(MediaFileCaptureTemplate factoryTaskInfoMine) {
        return factoryTaskInfoMine != null && factoryTaskInfoMine.stepList != null &&
               factoryTaskInfoMine.stepList.size() == 1&& !factoryTaskInfoMine.stepList.get(0).isMedia;
    }
    /**
     * Adds to isOnlyInputTemplate the requirement that the single step's localInput is non-empty.
     * getStatus uses this to choose between OK and UNDO.
     */
    public static boolean isOnlyInputTemplateInputFiled(MediaFileCaptureTemplate factoryTaskInfoMine) {
        return factoryTaskInfoMine != null && factoryTaskInfoMine.stepList != null &&
               factoryTaskInfoMine.stepList.size() == 1&& !factoryTaskInfoMine.stepList.get(0).isMedia
               && StringUtils.isNotEmpty(factoryTaskInfoMine.stepList.get(0).localInput);
    }

    /**
     * Queues, in step and element order, every wrapper that has a local path but no mediaURL,
     * which are the ones still needing upload. A new LinkedList is returned each time, so the
     * caller can poll it freely.
     */
    public static Queue<AMediaFile> getMediasCanUpload(MediaFileCaptureTemplate factoryTaskInfoMine) {
        Queue<AMediaFile> result = new LinkedList<>();
        if (isSetpListEmpty(factoryTaskInfoMine)) {
            return result;
        }
        for (MediaFileCaptureGroup share : factoryTaskInfoMine.stepList) {
            if (share.elementList != null && share.elementList.size() > 0) {
                for (int i = 0, len = share.elementList.size(); i < len; i++) {
                    MediaFileCaptureWrapper file = share.elementList.get(i);
                    if (!TextUtils.isEmpty(file.filePath) && TextUtils.isEmpty(file.mediaURL)) {
                        result.add(file);
                    }
                }
            }
        }
        return result;
    }
    /**
     * Null steps and media steps are skipped, and the first input step found returns false. An
     * empty template, or one made only of media steps, gives true.
     */
    public static boolean doNotContainInput(MediaFileCaptureTemplate factoryTaskInfoMine) {
        if(isSetpListEmpty(factoryTaskInfoMine)){
            return true;
        }
        for (MediaFileCaptureGroup step : factoryTaskInfoMine.stepList) {
            if (step == null||step.isMedia) {
                continue;
            }
            return false;
        }
        return true;
    }
    /**
     * Looks only at non-media steps and returns true at the first one with non-empty localInput. A
     * null or empty template gives false.
     */
    public static boolean hasInputed(MediaFileCaptureTemplate factoryTaskInfoMine) {
        if(isSetpListEmpty(factoryTaskInfoMine)){
            return false;
        }
        for (MediaFileCaptureGroup step : factoryTaskInfoMine.stepList) {
            if (step == null||step.isMedia) {
                continue;
            }
            if(StringUtils.isNotEmpty(step.localInput)){
                return true;
            }
        }
        return false;
    }
    /**
     * True at the first element with a non-empty filePath, whether or not it has been uploaded.
     */
    public static boolean hasFileStored(MediaFileCaptureTemplate factoryTaskInfoMine) {
        if(isSetpListEmpty(factoryTaskInfoMine)){
            return false;
        }

        for (MediaFileCaptureGroup step : factoryTaskInfoMine.stepList) {
            if (step == null||step.elementList ==null) {
                continue;
            }
            for(MediaFileCaptureWrapper wrapper:step.elementList){
                if(StringUtils.isNotEmpty(wrapper.filePath)){
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Unlike the template overload, this returns null rather than an empty queue for null media
     * info. Items are queued when they have a local path but no mediaURL, in the category order of
     * getAllMedias.
     */
    public static Queue<AMediaFile> getMediasCanUpload(MediaInfoBean mediaInfo){
        if(mediaInfo == null){
            return null;
        }

        Queue<AMediaFile> result = new LinkedList<>();

        List<MediaFileCaptureFactory> list = getAllMedias(mediaInfo);
        for(MediaFileCaptureFactory tmp:list){
            if(tmp == null){
                continue;
            }
            if (!TextUtils.isEmpty(tmp.filePath) && TextUtils.isEmpty(tmp.mediaURL)) {
                result.add(tmp);
            }
        }

        return result;
    }
    /**
     * Returns {uploaded, all}, counting only items that have a filePath. Unlike
     * getUploadAndTotalCount, an item with a mediaURL but no path is not counted. For example
     * (path, url), (path) and (url only) give {1, 2}.
     */
    public static int[] getUploadedAndAll(MediaInfoBean mediaInfo){
        int[] result = {0,0};
        if(mediaInfo == null){
            return result;
        }

        List<MediaFileCaptureFactory> list = getAllMedias(mediaInfo);
        for(MediaFileCaptureFactory tmp:list){
            if(tmp == null){
                continue;
            }
            if(StringUtils.isNotEmpty(tmp.filePath)){
                result[1]++;
                if(isUploadedPicComplete(tmp)){
                    result[0]++;
                }
            }
        }

        return result;
    }
    /**
     * Concatenates the six media categories in a fixed order and skips null categories through
     * addAll. mediaInfo must not be null, because its getters are called directly.
     */
    public static List<MediaFileCaptureFactory> getAllMedias(MediaInfoBean mediaInfo) {
        List<MediaFileCaptureFactory> result = new ArrayList<>();
        addAll(result,mediaInfo.getFactory());
        addAll(result,mediaInfo.getEquipment());
        addAll(result,mediaInfo.getMaterialInvoice());
        addAll(result,mediaInfo.getElectricInvoice());
        addAll(result,mediaInfo.getTaxDeclaration());
        addAll(result,mediaInfo.getProductionMaterial());
        return result;
    }
    /**
     * Null media info counts as fully uploaded. The first item with a path but no mediaURL returns
     * false, while items without a path never block the result.
     */
    public static boolean isAllUpload(MediaInfoBean mediaInfo) {
        boolean result = true;
        if(mediaInfo == null){
            return result;
        }

        List<MediaFileCaptureFactory> list = getAllMedias(mediaInfo);
        for(MediaFileCaptureFactory tmp:list){
            if(tmp == null){
                continue;
            }
            if(StringUtils.isNotEmpty(tmp.filePath)&& !isUploadedPicComplete(tmp)){
                return false;
            }
        }

        return result;
    }

    /**
     * A null source list is ignored, so callers need not check each category.
     */
    public static void addAll(List<MediaFileCaptureFactory> dest,List<MediaFileCaptureFactory> src){
        if(src !=null){
            dest.addAll(src);
        }
    }
    /**
     * Each status is a single distinct bit, so the values can be compared directly or combined as
     * flags.
     */
    static final int TASK_STATUS_UNDO = 0x0001;  //0001   没有任何文件，或必填文件未拍摄
    static final int TASK_STATUS_UNDONE = 0x0008;  //1000   已有文件，但还没有全部拍摄
    static final int TASK_STATUS_OK = 0x0010;//10000   已经全部拍摄
    static final int TASK_STATUS_SUBMITTING = 0x0020;  //100000  正在提交到服务器
    static final int TASK_STATUS_SUBMITTED = 0x0040;//1000000  已经提交到服务器

    /**
     * With hasBeenUploaded set, the task is SUBMITTED only when every element that has a filePath
     * also has a mediaURL. Otherwise the status comes from capture progress: UNDO, UNDONE or OK.
     * An uploaded template with no steps reports SUBMITTING.
     */
    public static int getStatus(MediaFileCaptureTemplate stepMerge) {
        if (stepMerge.hasBeenUploaded) {
            if (isSetpListEmpty(stepMerge)) {
                return TASK_STATUS_SUBMITTING;
            }
            // If no element has a path, both counts stay 0 and 0 >= 0 reports SUBMITTED.
            int wholeFiledCount = 0;
            int uploadDoneCount = 0;
            for (MediaFileCaptureGroup step : stepMerge.stepList) {
                if (step.elementList == null || step.elementList.size() <= 0) {
                    continue;
                }
                for (MediaFileCaptureWrapper aStep : step.elementList) {
                    if (StringUtils.isNotEmpty(aStep.filePath)) {
                        wholeFiledCount++;
                        if (StringUtils.isNotEmpty(aStep.mediaURL)) {
                            uploadDoneCount++;
                        }
                    }
                }
            }
            //所有文件都已上传完成才算已经提交到服务器
            return uploadDoneCount >= wholeFiledCount ? TASK_STATUS_SUBMITTED : TASK_STATUS_SUBMITTING;
        } else {
            int necessaryCount = 0;
            int necessaryFilledCount = 0;
            int wholeCount = 0;
            int wholeFiledCount = 0;
            if(isSetpListEmpty(stepMerge)){
                return TASK_STATUS_UNDO;
            }
            // An input-only template has no elements, so the counting below would find 0 == 0 and
            // report OK. Checking here makes an empty input report UNDO instead.
            if(isOnlyInputTemplate(stepMerge)){
                return isOnlyInputTemplateInputFiled(stepMerge)?TASK_STATUS_OK:TASK_STATUS_UNDO;
            }
            for (MediaFileCaptureGroup step : stepMerge.stepList) {
                if (step.elementList == null || step.elementList.size() <= 0) {
                    continue;
                }
                for (MediaFileCaptureWrapper aStep : step.elementList) {
                    wholeCount++;
                    if (aStep.isNecessary) {
                        necessaryCount++;
                    }

                    if (StringUtils.isNotEmpty(aStep.filePath)) {
                        wholeFiledCount++;
                        if (aStep.isNecessary) {
                            necessaryFilledCount++;
                        }
                    }
                }
            }
            if (necessaryFilledCount < necessaryCount) {
                //必填文件还没有全部拍摄
                return TASK_STATUS_UNDO;
            } else if(wholeFiledCount == 0 && wholeCount != 0){
                // Having nothing captured while elements exist is UNDO even when no element is
                // necessary. With three optional elements, none filled gives UNDO, one gives
                // UNDONE and three give OK. A template whose groups all lack elements falls
                // through to 0 == 0 and reports OK.
                return TASK_STATUS_UNDO;
            } else if (wholeFiledCount == wholeCount) {
                //已经全部拍摄 10000
                return TASK_STATUS_OK;
            } else {
                //  1000
                return TASK_STATUS_UNDONE;
            }
        }
    }

    /**
     * mediaType is lower-cased before matching. A picture prefers an existing local file, then
     * value, then demoURL, then mediaURL. A video prefers an existing local first-frame file, then
     * firstFrame, then demoURL. The final video return hands back firstFrame, which by that point
     * is null or empty.
     */
    public static String getShowPic(AMediaFile robMediaTask) {
        if (robMediaTask == null || !StringUtils.isNotEmpty(robMediaTask.mediaType)) {
            return "";
        }
        switch (robMediaTask.mediaType.toLowerCase()) {
            case "pic":
                File file = null;
                if (!TextUtils.isEmpty(robMediaTask.filePath)) {
                    file = new File(robMediaTask.filePath);
                }
                // The existence check means a path to a deleted file falls through to the remote
                // or demo sources instead of being shown.
                if (StringUtils.isNotEmpty(robMediaTask.filePath) && file != null && file.exists()) {
                    return robMediaTask.filePath;
                } else if (StringUtils.isNotEmpty(robMediaTask.value)) {
                    return robMediaTask.value;
                } else if(StringUtils.isNotEmpty(robMediaTask.demoURL)){
                    return robMediaTask.demoURL;
                }
                return robMediaTask.mediaURL;

            case "video":
                File fileFrame = null;
                if (!TextUtils.isEmpty(robMediaTask.firstFramePath)) {
                    fileFrame = new File(robMediaTask.firstFramePath);
                }
                if (StringUtils.isNotEmpty(robMediaTask.firstFramePath) && fileFrame != null && fileFrame.exists()) {
                    return robMediaTask.firstFramePath;
                } else if (StringUtils.isNotEmpty(robMediaTask.firstFrame)) {
                    return robMediaTask.firstFrame;
                }else if(StringUtils.isNotEmpty(robMediaTask.demoURL)){
                    return robMediaTask.demoURL;
                }
                return robMediaTask.firstFrame;
            default:
                return "";
        }
    }

    /**
     * Unlike the AMediaFile overload, mediaType is matched case-sensitively, so "PIC" yields "".
     * Local paths are also returned without checking that the file exists. The order is the
     * captured path, then demoURL, then mediaURL or firstFrame.
     */
    public static String getShowPic(
            CaptureComponentModel captureComponentModel) {
        if (captureComponentModel == null || TextUtils.isEmpty(captureComponentModel.getMediaType())) {
            return "";
        }
        switch (captureComponentModel.getMediaType()) {
            case "pic":
                if (captureComponentModel.getCaptureData() != null
                        && StringUtils.isNotEmpty(captureComponentModel.getCaptureData().getFilePath())) {
                    return captureComponentModel.getCaptureData().getFilePath();
                }  else if(StringUtils.isNotEmpty(captureComponentModel.getDemoURL())){
                    return captureComponentModel.getDemoURL();
                }
                return captureComponentModel.getMediaURL();
            case "video":
                if (captureComponentModel.getCaptureData()!= null
                        && StringUtils.isNotEmpty(captureComponentModel.getCaptureData().getFirstFramePath())) {
                    return captureComponentModel.getCaptureData().getFirstFramePath();
                } else if(StringUtils.isNotEmpty(captureComponentModel.getDemoURL())){
                    return captureComponentModel.getDemoURL();
                }
                return captureComponentModel.getFirstFrame();
            default:
                return "";
        }
    }

    /**
     * True when the image getShowPic would display is the demo image, meaning no real capture or
     * remote media was chosen. A null choice also counts as demo-only, for example a picture with
     * every source empty and a null mediaURL.
     */
    public static boolean isOnlyDemoPicValidate(AMediaFile robMediaTask) {
        if (robMediaTask == null) return false;
        String name = getShowPic(robMediaTask);
        if (name == null) {
            return true;
        }
        return name.equals(robMediaTask.demoURL);
    }

    /**
     * Complete here means only that a non-empty mediaURL is present. The local file is not
     * consulted.
     */
    public static boolean isUploadedPicComplete(CaptureComponentModel captureComponentModel) {
        if (captureComponentModel == null) return false;
        return StringUtils.isNotEmpty(captureComponentModel.getMediaURL());
    }
    /**
     * Same demo-only test as the AMediaFile overload, using the model's own getShowPic ordering.
     */
    public static boolean isOnlyDemoPicValidate(CaptureComponentModel captureComponentModel) {
        if (captureComponentModel == null) return false;
        String name = getShowPic(captureComponentModel);
        if (name == null) {
            return true;
        }
        return name.equals(captureComponentModel.getDemoURL());
    }

    /**
     * Used by getUploadedAndAll and isAllUpload, so a non-empty mediaURL alone marks a file as
     * uploaded.
     */
    public static boolean isUploadedPicComplete(AMediaFile robMediaTask) {
        if (robMediaTask == null) return false;
        return StringUtils.isNotEmpty(robMediaTask.mediaURL);
    }

    /**
     * Writes gps as longitude first, then latitude, joined by a comma, for example "120.1,30.2",
     * and copies the address. A null file is left untouched.
     */
    public static void injectGPS(MediaFileCaptureWrapper file,LocationResult fireStoreGpsPosition){
        if (file == null) {
            return;
        }
        file.gps = fireStoreGpsPosition.getLongitude() + "," + fireStoreGpsPosition.getLatitude();
        file.address = fireStoreGpsPosition.getAddress();
    }

    /**
     * A file counts as uploading while progress is positive and no mediaURL has been set. Once
     * mediaURL is filled it counts as uploaded, whatever progress still holds.
     */
    public static boolean isUploading(AMediaFile demoPic){

        return demoPic != null && demoPic.progress > 0 && StringUtils.isEmpty(demoPic.mediaURL);
    }
}
