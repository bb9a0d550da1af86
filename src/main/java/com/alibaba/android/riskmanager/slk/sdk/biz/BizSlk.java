/*
 * Wraps calls to a remote task service made through an ApiSlk worker, turning each
 * OceanServerResponse into a return value or a checked exception. Most methods begin with
 * getAccessToken, and many switch to CRM credentials when CrmRiskManagerContext._CRM_CHANNEL is
 * non-empty, sending the CRM token and login id and blanking the member access token. Write calls
 * also attach a nonce from getAopNonce and device tokens from getWuaToken. Code 200 means success
 * or a parsed body, several other codes map to task exceptions, and the list and lookup readers
 * print failures and return null instead of throwing.
 */
package com.alibaba.android.riskmanager.slk.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.riskmanager.CrmRiskManagerContext;
import android.alibaba.onetouch.riskmanager.RiskManagerContext;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.NetworkException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryTemplateWaitUploadException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodFinishedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodStrongRelationException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskMsgException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.PartnerInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.RandomUtil;
import android.alibaba.support.util.WuaUtil;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.riskmanager.slk.sdk.api.ApiSlk;
import com.alibaba.android.riskmanager.slk.sdk.api.ApiSlk_ApiWorker;
import com.alibaba.android.riskmanager.slk.sdk.pojo.AreaModel;
import com.alibaba.android.riskmanager.slk.sdk.pojo.NewAccessForward;
import com.alibaba.android.riskmanager.slk.sdk.pojo.NewAccessForwardConfirm;
import com.alibaba.android.riskmanager.slk.sdk.pojo.PartnerListModel;
import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkFailedReason;
import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkTaskDetail;
import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkTaskTemplateJson;
import com.alibaba.android.riskmanager.slk.sdk.pojo.TaskGoodsListEnvelope;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.StringUtil;

import java.util.ArrayList;

public class BizSlk {

    /**
     * Values sent as the list selector: getShipmentMonitoringTaskListTodo and
     * getShipmentMonitoringTaskListDone pass them to getTaskList, and getGoodCheckTaskListDone
     * passes the "done" value in the bizType position of getGoodCheckTaskList.
     */
    public static final String REQUEST_FOR_TASK_LIST_TODO = "todo";//待办
    public static final String REQUEST_FOR_TASK_LIST_DONE = "done";//已办
    public static final String DEFAULT_SRC_CODE = "boss";

    /**
     * Remote API proxy built in the constructor; every network call in this class goes through
     * this one object, so swapping it changes the transport for all methods.
     */
    private ApiSlk mApiSlk;

    /**
     * Lazily created shared instance; it is set only inside the synchronized getInstance.
     */
    private static BizSlk sInstance;

    /**
     * Synchronized so that two threads making the first call together cannot each build an
     * instance; later calls return the same object.
     */
    public synchronized static BizSlk getInstance() {
        if (sInstance == null) {
            sInstance = new BizSlk();
        }
        return sInstance;
    }

    /**
     * Public, so callers may also build their own instances, each holding its own
     * ApiSlk_ApiWorker; no other state is kept.
     */
    public BizSlk() {
        mApiSlk = new ApiSlk_ApiWorker();
    }

    /**
     * 获取任务的拒绝原因列表
     */
    public ArrayList<SlkFailedReason> getTaskFactoryRefuseReason(String taskId) throws Exception {
        // Returns null when the response is missing, its code is not 200, or the call or list
        // parsing throws, because every exception inside the try is printed and dropped.
        String accessToken = getAccessToken();
        ArrayList<SlkFailedReason> rst = null;

        String verifySrc = "";
        String crmToken = "";
        String crmLoginId = "";
        // With a CRM channel set, the request is identified by the CRM token and login id, and the
        // member access token is cleared so the server does not receive both kinds of credential.
        if (!TextUtils.isEmpty(CrmRiskManagerContext._CRM_CHANNEL)) {
            verifySrc = CrmRiskManagerContext._CRM_CHANNEL;
            crmToken = CrmRiskManagerContext._CRM_TOKEN;
            crmLoginId = CrmRiskManagerContext._CRM_LOGIN_ID;
            accessToken = "";
        }

        try {
            // Source code and task type come from the global RiskManagerContext fields, not from
            // parameters, so they must be set before this is called.
            OceanServerResponse<SlkFailedReason> oceanServerResponse = mApiSlk.getTaskFactoryRefuseReason(RiskManagerContext.SRC_CODE, RiskManagerContext.TASK_TYPE, crmToken, crmLoginId, accessToken, taskId);
            if (oceanServerResponse != null && oceanServerResponse.responseCode == 200) {
                rst = oceanServerResponse.getListBody(SlkFailedReason.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    /**
     * 拒绝任务
     */
    public boolean postTaskFactoryRefuse(String subTaskId, String refuseCode, String refuseReason, String refuseQuestion) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
        // Returns true only on code 200. Codes 1403, 1404 and 1405 raise
        // TaskFactoryExpiredException, TaskFactoryStatusChangedException and
        // TaskFactoryNotFoundException; a null response or any other code returns false.
        String accessToken = getAccessToken();

        boolean rst = false;
        String verifySrc = "";
        String crmToken = "";
        String crmLoginId = "";
        // Same credential switch as in getTaskFactoryRefuseReason: CRM token and login id replace
        // the member access token.
        if (!TextUtils.isEmpty(CrmRiskManagerContext._CRM_CHANNEL)) {
            verifySrc = CrmRiskManagerContext._CRM_CHANNEL;
            crmToken = CrmRiskManagerContext._CRM_TOKEN;
            crmLoginId = CrmRiskManagerContext._CRM_LOGIN_ID;
            accessToken = "";
        }
        try {
            OceanServerResponse<String> oceanServerResponse = null;

            // The nonce is an empty string when no decrypted ali id is available; it is still
            // sent.
            String uid = getAopNonce();
            String wuaToken = "";
            String uaToken = "";
            String timeStamp = "";
            // Device tokens stay empty strings when getWuaToken returns null, which happens when
            // no mtop app key is configured; timeStamp is the action time written as a decimal
            // string.
            WuaUtil.Wua wua = getWuaToken(SourcingBase.getInstance().getApplicationContext());
            if(wua != null){
                wuaToken = wua.getUmidToken();
                uaToken = wua.getUaToken();
                timeStamp = String.valueOf(wua.getActionTime());
            }

            // Unlike the CRM fields, the nonce and device tokens are always sent, whichever
            // credential path was taken above.
            oceanServerResponse = mApiSlk.postTaskFactoryRefuse(RiskManagerContext.SRC_CODE, RiskManagerContext.TASK_TYPE, crmToken, crmLoginId, accessToken, subTaskId, refuseCode, refuseReason, refuseQuestion,uid,wuaToken,uaToken,timeStamp);

            // The task exceptions thrown in this chain are not InvokeException or
            // ServerStatusException, so they pass through the catch clauses below unchanged to the
            // caller.
            if (oceanServerResponse != null && oceanServerResponse.responseCode == 200) {
                rst = true;
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1403) {
                throw new TaskFactoryExpiredException();
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1404) {
                throw new TaskFactoryStatusChangedException();
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1405) {
                throw new TaskFactoryNotFoundException();
            }
        } catch (InvokeException e) {
            e.printStackTrace();

            throw new NetworkException();
        } catch (ServerStatusException e) {
            e.printStackTrace();

            throw new NetworkException();
        }
        return rst;
    }


    /**
     * 保存子模板草稿到服务器
     */
    public boolean saveSubTemplateDraft(String subTaskId, String taskId, String templateStr) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
        // Saves a sub-template draft as a JSON-like string; the outcome rules match
        // postTaskFactoryRefuse: true on 200, the three task exceptions for 1403 to 1405, false
        // otherwise.
        String accessToken = getAccessToken();
        boolean rst = false;

        String verifySrc = "";
        String crmToken = "";
        String crmLoginId = "";
        if (!TextUtils.isEmpty(CrmRiskManagerContext._CRM_CHANNEL)) {
            verifySrc = CrmRiskManagerContext._CRM_CHANNEL;
            crmToken = CrmRiskManagerContext._CRM_TOKEN;
            crmLoginId = CrmRiskManagerContext._CRM_LOGIN_ID;
            accessToken = "";
        }
        // Nonce and device tokens are gathered before the try here, so only the API call and the
        // response check are covered by the NetworkException translation.
        String uid = getAopNonce();
        String wuaToken = "";
        String uaToken = "";
        String timeStamp = "";
        WuaUtil.Wua wua = getWuaToken(SourcingBase.getInstance().getApplicationContext());
        if(wua != null){
            wuaToken = wua.getUmidToken();
            uaToken = wua.getUaToken();
            timeStamp = String.valueOf(wua.getActionTime());
        }
        try {
            // templateStr is forwarded as is; it is neither parsed nor validated before sending.
            OceanServerResponse<String> oceanServerResponse = mApiSlk.saveSubTemplateDraft(RiskManagerContext.SRC_CODE, RiskManagerContext.TASK_TYPE, crmToken,crmLoginId,accessToken,subTaskId, taskId, templateStr,uid,wuaToken,uaToken,timeStamp);
            if (oceanServerResponse != null && oceanServerResponse.responseCode == 200)
            {
                rst = true;
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1403) {
                throw new TaskFactoryExpiredException();
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1404) {
                throw new TaskFactoryStatusChangedException();
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1405) {
                throw new TaskFactoryNotFoundException();
            }
        } catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        } catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        return rst;
    }


    /**
     * 提交任务工厂任务(非保存草稿操作)
     */
    public boolean commitTaskFactory(String taskId, String templateStr, String taskName) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException, TaskFactoryTemplateWaitUploadException {
        // Submits the final template, as opposed to saveSubTemplateDraft. Besides the 1403 to 1405
        // mapping, code 250 raises TaskFactoryTemplateWaitUploadException, so callers must handle
        // that separately from success.
        String accessToken = getAccessToken();
        boolean rst = false;
        String verifySrc = "";
        String crmToken = "";
        String crmLoginId = "";
        if (!TextUtils.isEmpty(CrmRiskManagerContext._CRM_CHANNEL)) {
            verifySrc = CrmRiskManagerContext._CRM_CHANNEL;
            crmToken = CrmRiskManagerContext._CRM_TOKEN;
            crmLoginId = CrmRiskManagerContext._CRM_LOGIN_ID;
            accessToken = "";
        }

        String uid = getAopNonce();
        String wuaToken = "";
        String uaToken = "";
        String timeStamp = "";
        WuaUtil.Wua wua = getWuaToken(SourcingBase.getInstance().getApplicationContext());
        if(wua != null){
            wuaToken = wua.getUmidToken();
            uaToken = wua.getUaToken();
            timeStamp = String.valueOf(wua.getActionTime());
        }
        try {
            OceanServerResponse<String> oceanServerResponse = mApiSlk.commitTaskFactoryTemplate(RiskManagerContext.SRC_CODE, RiskManagerContext.TASK_TYPE, crmToken,crmLoginId,accessToken,taskId, templateStr, taskName,uid,wuaToken,uaToken,timeStamp);
            if (oceanServerResponse != null && oceanServerResponse.responseCode == 200)
            {
                rst = true;
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 250) {

                throw new TaskFactoryTemplateWaitUploadException();
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1403) {
                throw new TaskFactoryExpiredException();
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1404) {
                throw new TaskFactoryStatusChangedException();
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1405) {
                throw new TaskFactoryNotFoundException();
            }
        } catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        } catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        return rst;
    }

    /**
     * 预约任务时间
     */
    public boolean bookTaskFactoryTime(String taskId, long stime) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
        // Books a time for the task; stime is passed to postTaskFactoryBookTime as the same long,
        // with no unit conversion here.
        String accessToken = getAccessToken();
        boolean rst = false;
        String verifySrc = "";
        String crmToken = "";
        String crmLoginId = "";
        if (!TextUtils.isEmpty(CrmRiskManagerContext._CRM_CHANNEL)) {
            verifySrc = CrmRiskManagerContext._CRM_CHANNEL;
            crmToken = CrmRiskManagerContext._CRM_TOKEN;
            crmLoginId = CrmRiskManagerContext._CRM_LOGIN_ID;
            accessToken = "";
        }

        try {
            String uid = getAopNonce();
            String wuaToken = "";
            String uaToken = "";
            String timeStamp = "";
            WuaUtil.Wua wua = getWuaToken(SourcingBase.getInstance().getApplicationContext());
            if(wua != null){
                wuaToken = wua.getUmidToken();
                uaToken = wua.getUaToken();
                timeStamp = String.valueOf(wua.getActionTime());
            }

            OceanServerResponse<String> oceanServerResponse = mApiSlk.postTaskFactoryBookTime(RiskManagerContext.SRC_CODE, RiskManagerContext.TASK_TYPE, crmToken,
                    crmLoginId,accessToken, taskId, stime,uid,wuaToken,uaToken,timeStamp);

            // A null response or an unlisted code returns false, so callers cannot tell a rejected
            // booking from a missing response by the return value alone.
            if (oceanServerResponse != null && oceanServerResponse.responseCode == 200)
            {
                rst = true;
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1403) {
                throw new TaskFactoryExpiredException();
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1404) {
                throw new TaskFactoryStatusChangedException();
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1405) {
                throw new TaskFactoryNotFoundException();
            }
        } catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        } catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        return rst;
    }

    /**
     * 任务工厂任务详情
     */
    public SlkTaskDetail getTaskFactoryDetail(String taskId, String taskType, String srcCode) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
        // Unlike most methods here, the source code and task type come from the caller rather than
        // RiskManagerContext. A null response or any code other than 200 raises NetworkException;
        // the result is whatever getBody parses on 200.
        String accessToken = getAccessToken();
        SlkTaskDetail rst = null;
        String verifySrc = "";
        String crmToken = "";
        String crmLoginId = "";
        if (!TextUtils.isEmpty(CrmRiskManagerContext._CRM_CHANNEL)) {
            verifySrc = CrmRiskManagerContext._CRM_CHANNEL;
            crmToken = CrmRiskManagerContext._CRM_TOKEN;
            crmLoginId = CrmRiskManagerContext._CRM_LOGIN_ID;
            accessToken = "";
        }
        try {
            OceanServerResponse<SlkTaskDetail> oceanServerResponse = mApiSlk.getTaskFactoryDetailSlk(srcCode, taskType, crmToken,crmLoginId,accessToken, taskId);
            if (oceanServerResponse != null && oceanServerResponse.responseCode == 200)
            {
                // Body parsing has its own try so that a parse failure is reported as
                // NetworkException too.
                try {
                    rst = oceanServerResponse.getBody(SlkTaskDetail.class);
                } catch (InvokeException e) {
                    e.printStackTrace();
                    throw new NetworkException();
                }
            } else {
                throw new NetworkException();
            }
        } catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        } catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        return rst;
    }

    public SlkTaskTemplateJson getTaskFactoryTemplate(String taskId, String isSelfCreate) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
        // Returns the template as raw text: on 200 the response entity is converted with toString
        // into subTemp, with no parsing.
        String accessToken = getAccessToken();
        SlkTaskTemplateJson rst = null;
        String verifySrc = "";
        String crmToken = "";
        String crmLoginId = "";
        if (!TextUtils.isEmpty(CrmRiskManagerContext._CRM_CHANNEL)) {
            verifySrc = CrmRiskManagerContext._CRM_CHANNEL;
            crmToken = CrmRiskManagerContext._CRM_TOKEN;
            crmLoginId = CrmRiskManagerContext._CRM_LOGIN_ID;
            accessToken = "";
        }
        try {
            OceanServerResponse<SlkTaskTemplateJson> oceanServerResponse = mApiSlk.getTaskFactoryTemplate(RiskManagerContext.SRC_CODE, RiskManagerContext.TASK_TYPE, crmToken,crmLoginId,accessToken, taskId, isSelfCreate);
            if (oceanServerResponse != null && oceanServerResponse.responseCode == 200)
            {
                try {
                    // If the entity is null, toString throws inside this try and the caller gets
                    // NetworkException instead of a null-filled object.
                    rst = new SlkTaskTemplateJson();
                    rst.subTemp = oceanServerResponse.entity.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new NetworkException();
                }
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1403) {
                throw new TaskFactoryExpiredException();
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1404) {
                throw new TaskFactoryStatusChangedException();
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1405) {
                throw new TaskFactoryNotFoundException();
            } else {
                throw new NetworkException();
            }
        } catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        } catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        return rst;
    }


    /*
    * 待办任务列表
    */
    public TaskGoodsListEnvelope getShipmentMonitoringTaskListTodo(int mStartOffset, int mMaxCount) {
        // Always sends the member access token, with no CRM switch; the offset and count are
        // forwarded unchanged, and any failure or non-200 response gives null.
        TaskGoodsListEnvelope rst = null;
        String accessToken = getAccessToken();
        try {
            OceanServerResponse<TaskGoodsListEnvelope> oceanServerResponse = mApiSlk.getTaskList(RiskManagerContext.SRC_CODE, RiskManagerContext.TASK_TYPE, accessToken, REQUEST_FOR_TASK_LIST_TODO, mStartOffset, mMaxCount);
            if (oceanServerResponse != null && oceanServerResponse.responseCode == 200)
                rst = oceanServerResponse.getBody(TaskGoodsListEnvelope.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    /**
     * 已办任务列表
     */
    public TaskGoodsListEnvelope getShipmentMonitoringTaskListDone(int mStartOffset, int mMaxCount) {
        TaskGoodsListEnvelope rst = null;
        String accessToken = getAccessToken();
        try {
            OceanServerResponse<TaskGoodsListEnvelope> oceanServerResponse = mApiSlk.getTaskList(RiskManagerContext.SRC_CODE, RiskManagerContext.TASK_TYPE, accessToken, REQUEST_FOR_TASK_LIST_DONE, mStartOffset, mMaxCount);
            if (oceanServerResponse != null && oceanServerResponse.responseCode == 200) {
                rst = oceanServerResponse.getBody(TaskGoodsListEnvelope.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    /**
     * Returns null without any request when taskType or srcCode is null or empty; bizType is
     * forwarded without a check.
     */
    public TaskGoodsListEnvelope getGoodCheckTaskListTodo(String bizType, String srcCode, String taskType, int pageIndex, int pageSize) {
        TaskGoodsListEnvelope rst = null;
        String accessToken = getAccessToken();
        try {
            if (!StringUtil.isEmptyOrNull(taskType) && !StringUtil.isEmptyOrNull(srcCode)) {
                // The server receives a page number one higher than pageIndex: a caller passing
                // pageIndex 0 requests page 1, and pageIndex 2 requests page 3.
                OceanServerResponse<TaskGoodsListEnvelope> oceanServerResponse = mApiSlk.getGoodCheckTaskList(accessToken, bizType, srcCode, taskType, pageIndex+1, pageSize);//加一
                if (oceanServerResponse != null && oceanServerResponse.responseCode == 200) {
                    rst = oceanServerResponse.getBody(TaskGoodsListEnvelope.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    public TaskGoodsListEnvelope getGoodCheckTaskListDone(String srcCode, String taskType, int pageIndex, int pageSize) {
        TaskGoodsListEnvelope rst = null;
        String accessToken = getAccessToken();
        try {
            OceanServerResponse<TaskGoodsListEnvelope> oceanServerResponse = mApiSlk.getGoodCheckTaskList(accessToken, REQUEST_FOR_TASK_LIST_DONE, srcCode, taskType, pageIndex+1, pageSize);//加一
            if (oceanServerResponse != null && oceanServerResponse.responseCode == 200) {
                rst = oceanServerResponse.getBody(TaskGoodsListEnvelope.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    /**
     * 转发任务
     *
     * @return 服务端返回 TRUE 时为 true
     * @throws TaskGoodExpiredException
     * @throws TaskGoodStatusChangedException
     * @throws TaskGoodFinishedException
     * @throws TaskGoodStrongRelationException
     */
    public boolean slkForwardTask(Context context, String taskId, String email, String forwardId, String srcCode, String taskType, String telephone) throws TaskGoodExpiredException, TaskGoodStatusChangedException, TaskGoodFinishedException, TaskGoodStrongRelationException {
        // Forwards a task by email, telephone and forward id. Codes 1403, 1404, 1413 and 1414
        // raise the four declared task exceptions; code 200 gives true only when the entity text
        // contains TRUE; every other outcome returns false.
        boolean rst = false;
        String accessToken = getAccessToken();

        String verifySrc = "";
        String crmToken = "";
        String crmLoginId = "";
        if (!TextUtils.isEmpty(CrmRiskManagerContext._CRM_CHANNEL)) {
            verifySrc = CrmRiskManagerContext._CRM_CHANNEL;
            crmToken = CrmRiskManagerContext._CRM_TOKEN;
            crmLoginId = CrmRiskManagerContext._CRM_LOGIN_ID;
            accessToken = "";
        }
        try {
            String uid = getAopNonce();
            String wuaToken = "";
            String uaToken = "";
            String timeStamp = "";
            // Uses the caller's context here, where the other write methods use the application
            // context from SourcingBase; getWuaToken converts it to its application context either
            // way.
            WuaUtil.Wua wua = getWuaToken(context);
            if(wua != null){
                wuaToken = wua.getUmidToken();
                uaToken = wua.getUaToken();
                timeStamp = String.valueOf(wua.getActionTime());
            }
            // Argument order differs from the task-factory calls: task type comes before source
            // code.
            OceanServerResponse<String> oceanServerResponse = mApiSlk.forwardTask(taskType, srcCode, crmToken,crmLoginId,accessToken, taskId, email, telephone, forwardId, uid, wuaToken, uaToken, timeStamp);

            if (oceanServerResponse != null && oceanServerResponse.responseCode == 1403) {
                throw new TaskGoodExpiredException();
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1404) {
                throw new TaskGoodStatusChangedException();
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1413) {
                throw new TaskGoodFinishedException();
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1414) {
                throw new TaskGoodStrongRelationException();
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 200) {
                // result is compared case-insensitively against "TRUE"
                String result = oceanServerResponse.entity.toString();
                // An entity of "true" upper-cases to "TRUE" and gives true; "false" or an empty
                // entity leaves rst false. A null entity throws in toString and is caught below,
                // also returning false.
                if (!TextUtils.isEmpty(result) && result.toUpperCase().contains("TRUE")) {
                    rst = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof TaskGoodExpiredException) {
                throw (TaskGoodExpiredException) e;
            } else if (e instanceof TaskGoodStatusChangedException) {
                throw (TaskGoodStatusChangedException) e;
            } else if (e instanceof TaskGoodFinishedException) {
                throw (TaskGoodFinishedException) e;
            } else if (e instanceof TaskGoodStrongRelationException) {
                throw (TaskGoodStrongRelationException) e;
            }
        }
        return rst;
    }

    /**
     * On 200 returns the parsed partner; on another code with a non-empty errorMsg throws
     * TaskMsgException carrying that server message; a null response or a non-200 code with no
     * message returns null.
     */
    public PartnerInfo getPartnerUserInfo(String employeeId) throws TaskMsgException {
        String accessToken = getAccessToken();
        PartnerInfo rst = null;
        try {
            OceanServerResponse<PartnerInfo> oceanServerResponse = mApiSlk.getPartnerUserInfo(employeeId, accessToken);
            if (oceanServerResponse != null) {
                if (oceanServerResponse.responseCode == 200) {
                    rst = oceanServerResponse.getBody(PartnerInfo.class);
                } else {
                    // The error is kept only when the server supplied text, so an empty errorMsg
                    // silently becomes a null result.
                    if (!TextUtils.isEmpty(oceanServerResponse.errorMsg)) {
                        TaskMsgException taskPartnerUserNotFoundException = new TaskMsgException();
                        taskPartnerUserNotFoundException.setErrorMsg(oceanServerResponse.errorMsg);
                        throw taskPartnerUserNotFoundException;
                    }
                }
            }
        } catch (Exception e) {
            // The catch-all would otherwise swallow the TaskMsgException thrown above, so it is
            // rethrown here; other failures leave rst null.
            e.printStackTrace();
            if (e instanceof TaskMsgException) {
                throw (TaskMsgException) e;
            }
        }
        return rst;
    }

    /**
     * Uses only the member access token; any failure or non-200 response gives null rather than an
     * empty model.
     */
    public PartnerListModel getPartnerUserList() {
        String accessToken = getAccessToken();
        PartnerListModel rst = null;
        try {
            OceanServerResponse<PartnerListModel> oceanServerResponse = mApiSlk.getPartnerUserList(accessToken);
            if (oceanServerResponse != null && oceanServerResponse.responseCode == 200) {
                rst = oceanServerResponse.getBody(PartnerListModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    /**
     * Forwards a goods task to a chosen partner, sending the fixed mode "byAliId" and the
     * partner's employee id. A null mPartnerInfo fails inside the try and is printed, so the
     * method returns null instead of throwing.
     */
    public PartnerInfo forwardGoodsTaskByParter(PartnerInfo mPartnerInfo, String taskId, String srcCode, String taskType, String forwardMemo) throws TaskGoodExpiredException, TaskGoodStatusChangedException, TaskGoodFinishedException, TaskGoodStrongRelationException, TaskMsgException {
        String accessToken = getAccessToken();
        PartnerInfo rst = null;
        String verifySrc = "";
        String crmToken = "";
        String crmLoginId = "";
        if (!TextUtils.isEmpty(CrmRiskManagerContext._CRM_CHANNEL)) {
            verifySrc = CrmRiskManagerContext._CRM_CHANNEL;
            crmToken = CrmRiskManagerContext._CRM_TOKEN;
            crmLoginId = CrmRiskManagerContext._CRM_LOGIN_ID;
            accessToken = "";
        }
        try {
            // The argument order of this API puts the access token before the CRM token and login
            // id, unlike the task-factory calls.
            OceanServerResponse<PartnerInfo> oceanServerResponse = mApiSlk.forwardGoodsTaskByParter(srcCode, accessToken, crmToken,crmLoginId, taskId, taskType, "byAliId", forwardMemo, mPartnerInfo.getEmpId());
            // Specific codes are checked before the generic non-null branch, so 1403, 1404, 1413
            // and 1414 always map to their own exceptions rather than to TaskMsgException.
            if (oceanServerResponse != null && oceanServerResponse.responseCode == 1403) {
                throw new TaskGoodExpiredException();
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1404) {
                throw new TaskGoodStatusChangedException();
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1413) {
                throw new TaskGoodFinishedException();
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1414) {
                throw new TaskGoodStrongRelationException();
            } else if (oceanServerResponse != null) {
                if (oceanServerResponse.responseCode == 200) {
                    // The entity text serves only as an emptiness check; an empty entity on code
                    // 200 leaves the result null without parsing.
                    String result = oceanServerResponse.entity.toString();
                    if (!TextUtils.isEmpty(result)) {
                        rst = oceanServerResponse.getBody(PartnerInfo.class);
                    }
                } else {
                    // Any other non-200 code with a server message becomes TaskMsgException;
                    // without a message the method returns null.
                    if (!TextUtils.isEmpty(oceanServerResponse.errorMsg)) {
                        TaskMsgException taskPartnerUserNotFoundException = new TaskMsgException();
                        taskPartnerUserNotFoundException.setErrorMsg(oceanServerResponse.errorMsg);
                        throw taskPartnerUserNotFoundException;
                    }
                }
            }
        } catch (Exception e) {
            // Rethrows the five declared exceptions thrown in the try; every other exception is
            // printed and the method returns null.
            e.printStackTrace();
            if (e instanceof TaskGoodExpiredException) {
                throw (TaskGoodExpiredException) e;
            } else if (e instanceof TaskGoodStatusChangedException) {
                throw (TaskGoodStatusChangedException) e;
            } else if (e instanceof TaskGoodFinishedException) {
                throw (TaskGoodFinishedException) e;
            } else if (e instanceof TaskGoodStrongRelationException) {
                throw (TaskGoodStrongRelationException) e;
            } else if ((e instanceof TaskMsgException)) {
                throw (TaskMsgException) e;
            }
        }
        return rst;
    }

    /**
     * Forwards a goods task to an area, sending the fixed mode "byArea" with the province, city
     * and district ids and names from mAreaModel; response handling is the same as
     * forwardGoodsTaskByParter.
     */
    public PartnerInfo forwardGoodsTaskByArea(AreaModel mAreaModel, String taskId, String srcCode, String taskType, String forwardMemo) throws TaskGoodExpiredException, TaskGoodStatusChangedException, TaskGoodFinishedException, TaskGoodStrongRelationException, TaskMsgException {
        PartnerInfo rst = null;
        String accessToken = getAccessToken();
        String verifySrc = "";
        String crmToken = "";
        String crmLoginId = "";
        if (!TextUtils.isEmpty(CrmRiskManagerContext._CRM_CHANNEL)) {
            verifySrc = CrmRiskManagerContext._CRM_CHANNEL;
            crmToken = CrmRiskManagerContext._CRM_TOKEN;
            crmLoginId = CrmRiskManagerContext._CRM_LOGIN_ID;
            accessToken = "";
        }
        try {
            // Here forwardMemo is the last argument, after the area fields, whereas the partner
            // variant passes it before the employee id.
            OceanServerResponse<PartnerInfo> oceanServerResponse = mApiSlk.forwardGoodsTaskByArea(srcCode, accessToken, crmToken,crmLoginId, taskId, taskType, "byArea", mAreaModel.getProvinceId(),mAreaModel.getProvinceName(),mAreaModel.getCityId(),mAreaModel.getCityName(),mAreaModel.getDistrictId(),mAreaModel.getDistrictName(), forwardMemo);
            if (oceanServerResponse != null && oceanServerResponse.responseCode == 1403) {
                throw new TaskGoodExpiredException();
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1404) {
                throw new TaskGoodStatusChangedException();
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1413) {
                throw new TaskGoodFinishedException();
            } else if (oceanServerResponse != null && oceanServerResponse.responseCode == 1414) {
                throw new TaskGoodStrongRelationException();
            } else if (oceanServerResponse != null) {
                if (oceanServerResponse.responseCode == 200) {
                    String result = oceanServerResponse.entity.toString();
                    if (!TextUtils.isEmpty(result)) {
                        rst = oceanServerResponse.getBody(PartnerInfo.class);
                    }
                } else {
                    if (!TextUtils.isEmpty(oceanServerResponse.errorMsg)) {
                        TaskMsgException taskPartnerUserNotFoundException = new TaskMsgException();
                        taskPartnerUserNotFoundException.setErrorMsg(oceanServerResponse.errorMsg);
                        throw taskPartnerUserNotFoundException;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof TaskGoodExpiredException) {
                throw (TaskGoodExpiredException) e;
            } else if (e instanceof TaskGoodStatusChangedException) {
                throw (TaskGoodStatusChangedException) e;
            } else if (e instanceof TaskGoodFinishedException) {
                throw (TaskGoodFinishedException) e;
            } else if (e instanceof TaskGoodStrongRelationException) {
                throw (TaskGoodStrongRelationException) e;
            } else if ((e instanceof TaskMsgException)) {
                throw (TaskMsgException) e;
            }
        }
        return rst;
    }

    /*
    * 获取当前账号的 accessToken
    */
    public String getAccessToken() {
        // Returns an empty string when no account is logged in; the account's own accessToken
        // field is returned as is, so it may be null if the account holds none.
        AccountInfo tmpAccountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        String tmpAccountToken = "";
        if (tmpAccountInfo != null) {
            tmpAccountToken = tmpAccountInfo.accessToken;
        }
        return tmpAccountToken;
    }

    /**
     * Builds the nonce from the decrypted ali id and the current time in milliseconds through
     * RandomUtil; returns an empty string when the member interface is missing or the ali id is
     * empty.
     */
    public String getAopNonce() {
        String uid = "";
        String aliId = "";
        if (MemberInterface.getInstance() != null) {
            aliId = MemberInterface.getInstance().getDecryptedAliId(SourcingBase.getInstance().getApplicationContext());
            if (!TextUtils.isEmpty(aliId)) {
                uid = RandomUtil.getAopNonce(aliId, System.currentTimeMillis());
            }
        }
        return uid;
    }

    /**
     * Returns null when the runtime context has no mtop app key, and callers then send empty
     * device tokens; otherwise the tokens are read with the application context of the given
     * context.
     */
    public WuaUtil.Wua getWuaToken(Context context) {
        WuaUtil.Wua wua = null;
        String mtopKey = SourcingBase.getInstance().getRuntimeContext().getMtopAppkey();
        if (!TextUtils.isEmpty(mtopKey)) {
            wua = WuaUtil.getWua(context.getApplicationContext(),mtopKey);
        }
        return wua;
    }

    public NewAccessForward getNewAccessForwardInfo(String taskId) throws ServerStatusException, InvokeException {
        // Returns null without a request when taskId is null or empty; failures in the call or
        // parsing are printed and also give null.
        String accessToken = getAccessToken();
        NewAccessForward newAccessForward = null;

        if (!StringUtil.isEmptyOrNull(taskId)) {
            try {
                OceanServerResponse<NewAccessForward> oceanServerResponse = mApiSlk.getNewAccessForward(taskId, accessToken);
                if (oceanServerResponse != null && oceanServerResponse.responseCode == 200) {
                    newAccessForward = oceanServerResponse.getBody(NewAccessForward.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newAccessForward;
    }

    public NewAccessForwardConfirm confirmNewAccessForward(String taskId, String account, String name, String forwardId) throws ServerStatusException, InvokeException {
        // Same guard as getNewAccessForwardInfo: an empty taskId skips the request. account, name
        // and forwardId are forwarded unchecked, and any failure or non-200 response gives null.
        String accessToken = getAccessToken();

        NewAccessForwardConfirm newAccessForwardConfirm = null;

        if (!StringUtil.isEmptyOrNull(taskId)) {
            try {
                OceanServerResponse<NewAccessForwardConfirm> oceanServerResponse = mApiSlk.confirmNewAccessForward(taskId, account, name, forwardId, accessToken);
                if (oceanServerResponse != null && oceanServerResponse.responseCode == 200) {
                    newAccessForwardConfirm = oceanServerResponse.getBody(NewAccessForwardConfirm.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newAccessForwardConfirm;
    }
}
