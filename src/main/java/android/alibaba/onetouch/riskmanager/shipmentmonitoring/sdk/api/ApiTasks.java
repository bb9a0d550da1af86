/*
 * Declares the HTTP endpoints used by the shipment-monitoring and factory-task screens. Each
 * method is a POST whose URL, default parameters and signature come from its annotations, and each
 * returns an OceanServerResponse wrapping the parsed payload or throws InvokeException or
 * ServerStatusException. Every call sends the access token first. Each call whose name starts with
 * post, save or submit, except postTaskFactoryForward, also ends with a nonce, two token strings
 * and an action timestamp, all passed through as given. The factory-task state calls add mobile
 * state and sub-state codes, and most of them also send stateBeginDate as a long.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.api;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.CreateNewTaskAuth;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.PartnerInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ShipmentFailedReason;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryListEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public interface ApiTasks {

    /**
     * Fetches one task's detail by its id; the payload is parsed into TaskDetail.
     */
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getOneTouchTaskDetailNew/74147")
    OceanServerResponse<TaskDetail> getTaskDetail(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("oneTouchTaskId") String oneTouchTaskId
    ) throws InvokeException, ServerStatusException;


    /**
     * Fetches the capture template for a task. templateType is a free string, so any value the
     * caller passes is sent unchanged.
     */
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getFeedbackTemplate/74147")
    OceanServerResponse<MediaFileCaptureTemplate> getTaskTemplate(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("oneTouchTaskId") String oneTouchTaskId,
            @_HTTP_PARAM("templateType") String templateType
    ) throws InvokeException, ServerStatusException;


    /**
     * Reports that a task could not be completed. The template goes as a string, so the caller
     * serializes it first, and the reason travels under undoReason together with a free-text
     * remark.
     */
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/feedbackOneTouchFailTaskNew/74147")
    OceanServerResponse<String> postSubmitTaskFailedInfo(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("oneTouchTaskId") String oneTouchTaskId,
            @_HTTP_PARAM("feedbackTemplate") String taskTemplateJson,
            @_HTTP_PARAM("undoReason") String failedType,
            @_HTTP_PARAM("remark") String remark,
            @_HTTP_PARAM("_aop_nonce") String aopNonce,
            @_HTTP_PARAM("umidToken") String umidToken,
            @_HTTP_PARAM("uaToken") String uaToken,
            @_HTTP_PARAM("actionTimeStamp") String actionTimeStamp
    ) throws InvokeException, ServerStatusException;

    /**
     * Lists the reasons a task can be declined. getTaskFactoryFaildReason returns the same
     * ShipmentFailedReason type from a separate endpoint for factory tasks.
     */
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listMobileOneTouchUndoReason/74147")
    OceanServerResponse<ShipmentFailedReason> getTaskFaildReason(
            @_HTTP_PARAM("access_token") String accessToken
    ) throws InvokeException, ServerStatusException;


    /**
     * Needs only the access token; the server time comes back as a String that callers must parse
     * themselves.
     */
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getServerTimeStamp/74147")
    OceanServerResponse<String> getServerTimeStamp(
            @_HTTP_PARAM("access_token") String accessToken
    ) throws InvokeException, ServerStatusException;

    /**
     * Looks up partner details for a phone number; the result is parsed into PartnerInfo.
     */
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/forwardedPhoneCheck/74147")
    OceanServerResponse<PartnerInfo> getPhonePartnerInfo(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("phone") String phone
    ) throws InvokeException, ServerStatusException;

    /**
     * Forwards a task to the given eMail value, which is sent unchanged; the String result is
     * returned unparsed.
     */
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/forwardTaskNew/74147")
    OceanServerResponse<String> postForwardTaskFeedback(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("oneTouchTaskId") String taskId,
            @_HTTP_PARAM("eMail") String eMail,
            @_HTTP_PARAM("_aop_nonce") String aopNonce,
            @_HTTP_PARAM("umidToken") String umidToken,
            @_HTTP_PARAM("uaToken") String uaToken,
            @_HTTP_PARAM("actionTimeStamp") String actionTimeStamp
    ) throws InvokeException, ServerStatusException;


    /**
     * Asks whether the signed-in account may create a new task; the answer is parsed into
     * CreateNewTaskAuth.
     */
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkOneTouchNewTaskAuth/74147")
    OceanServerResponse<CreateNewTaskAuth> hasNewTaskAuth(
            @_HTTP_PARAM("access_token") String accessToken
    ) throws InvokeException, ServerStatusException;

    /**
     * Sends a template string, a task name and a remark to the task-creation endpoint; the String
     * result is returned unparsed.
     */
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/createOneTouchNewTask/74147")
    OceanServerResponse<String> postNoOrderOrderTemplate(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("oneTouchTemplate") String oneTouchTemplate,
            @_HTTP_PARAM("oneTouchTaskName") String oneTouchTaskName,
            @_HTTP_PARAM("remark") String remark,
            @_HTTP_PARAM("_aop_nonce") String aopNonce,
            @_HTTP_PARAM("umidToken") String umidToken,
            @_HTTP_PARAM("uaToken") String uaToken,
            @_HTTP_PARAM("actionTimeStamp") String actionTimeStamp
    ) throws InvokeException, ServerStatusException;

    /**
     * Submits a task's captured results. isOldAppData is a String here, unlike the boolean
     * onlyBaseInfo in getTaskFactoryDetail, so the caller chooses its text form.
     */
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/feedbackOneTouchSuccessTaskNew/74147")
    OceanServerResponse<String> postSubmitUploadFileInfo(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("oneTouchTaskId") String oneTouchTaskId,
            @_HTTP_PARAM("isOldAppData") String isOldAppData,
            @_HTTP_PARAM("feedbackTemplate") String feedbackTemplate,
            @_HTTP_PARAM("remark") String remark,
            @_HTTP_PARAM("_aop_nonce") String aopNonce,
            @_HTTP_PARAM("umidToken") String umidToken,
            @_HTTP_PARAM("uaToken") String uaToken,
            @_HTTP_PARAM("actionTimeStamp") String actionTimeStamp
    ) throws InvokeException, ServerStatusException;

    // get task factory form detail
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getDrawerCheckDetail/74147")
    OceanServerResponse<TaskFactoryTemplate> getTaskFactoryDetail(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("oneTouchTaskId") String oneTouchTaskId,
            @_HTTP_PARAM("onlyBaseInfo") boolean onlyBaseInfo
    ) throws InvokeException, ServerStatusException;

    // get task factory faild reason
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listDrawerCheckUndoReason/74147")
    OceanServerResponse<ShipmentFailedReason> getTaskFactoryFaildReason(
            @_HTTP_PARAM("access_token") String accessToken
    ) throws InvokeException, ServerStatusException;

    /**
     * Books an appointment for a factory task; the time goes as a serialized string and
     * stateBeginDate as a long.
     */
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/submitDrawerCheckAppointment/74147")
    OceanServerResponse<String> postTaskFactoryOrderTime(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("oneTouchTaskId") String oneTouchTaskId,
            @_HTTP_PARAM("appointmentTime") String appointTimeJson,
            @_HTTP_PARAM("stateBeginDate") long stateBeginDate,
            @_HTTP_PARAM("_aop_nonce") String aopNonce,
            @_HTTP_PARAM("umidToken") String umidToken,
            @_HTTP_PARAM("uaToken") String uaToken,
            @_HTTP_PARAM("actionTimeStamp") String actionTimeStamp
    ) throws InvokeException, ServerStatusException;

    /**
     * Pages through factory tasks filtered by a taskStatus string, using a page number and
     * pageSize instead of an offset.
     */
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listDrawerCheckTask/74147")
    OceanServerResponse<TaskFactoryListEnvelope> getTaskFactoryList(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("taskStatus") String taskStatus,
            @_HTTP_PARAM("page") int page,
            @_HTTP_PARAM("pageSize") int pageSize
    ) throws InvokeException, ServerStatusException;

    /**
     * Hands a factory task to another user and partner, each sent as an id and a name, with the
     * state codes and stateBeginDate. It is the only state-changing call that sends no nonce,
     * tokens or action timestamp.
     */
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/forwardedDrawerCheckTask/74147")
    OceanServerResponse<String> postTaskFactoryForward(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("oneTouchTaskId") String oneTouchTaskId,
            @_HTTP_PARAM("mobileStateCode") String mobileStateCode,
            @_HTTP_PARAM("mobileSubStateCode") String mobileSubStateCode,
            @_HTTP_PARAM("targetUserId") String targetUserId,
            @_HTTP_PARAM("targetUserName") String targetUserName,
            @_HTTP_PARAM("targetPartnerId") String targetPartnerId,
            @_HTTP_PARAM("targetPartnerName") String targetPartnerName,
            @_HTTP_PARAM("stateBeginDate") long stateBeginDate
    ) throws InvokeException, ServerStatusException;

    /**
     * Marks a factory task as one that cannot be handled, sending the chosen undoReason with the
     * state codes and stateBeginDate.
     */
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/unableHandleDrawerCheck/74147")
    OceanServerResponse<String> postTaskFactoryFailed(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("oneTouchTaskId") String oneTouchTaskId,
            @_HTTP_PARAM("undoReason") String undoReason,
            @_HTTP_PARAM("mobileStateCode") String mobileStateCode,
            @_HTTP_PARAM("mobileSubStateCode") String mobileSubStateCode,
            @_HTTP_PARAM("stateBeginDate") long stateBeginDate,
            @_HTTP_PARAM("_aop_nonce") String aopNonce,
            @_HTTP_PARAM("umidToken") String umidToken,
            @_HTTP_PARAM("uaToken") String uaToken,
            @_HTTP_PARAM("actionTimeStamp") String actionTimeStamp
    ) throws InvokeException, ServerStatusException;

    /**
     * Saves the task info string without the state codes that submitTaskFactoryTemplate sends.
     */
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/updateDrawerCheckInfo/74147")
    OceanServerResponse<String> saveTaskFactoryTemplate(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("oneTouchTaskId") String taskId,
            @_HTTP_PARAM("taskInfo") String task,
            @_HTTP_PARAM("_aop_nonce") String aopNonce,
            @_HTTP_PARAM("umidToken") String umidToken,
            @_HTTP_PARAM("uaToken") String uaToken,
            @_HTTP_PARAM("actionTimeStamp") String actionTimeStamp
    ) throws InvokeException, ServerStatusException;

    /**
     * Sends the same taskInfo string as saveTaskFactoryTemplate, plus mobileStateCode and
     * mobileSubStateCode.
     */
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/submitDrawerCheckInfo/74147")
    OceanServerResponse<String> submitTaskFactoryTemplate(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("oneTouchTaskId") String taskId,
            @_HTTP_PARAM("taskInfo") String task,
            @_HTTP_PARAM("mobileStateCode") String mobileStateCode,
            @_HTTP_PARAM("mobileSubStateCode") String mobileSubStateCode,
            @_HTTP_PARAM("_aop_nonce") String aopNonce,
            @_HTTP_PARAM("umidToken") String umidToken,
            @_HTTP_PARAM("uaToken") String uaToken,
            @_HTTP_PARAM("actionTimeStamp") String actionTimeStamp
    ) throws InvokeException, ServerStatusException;
}
