/*
 * Connects the shipment-monitoring screens to a remote task API, through the generated ApiTasks
 * worker, and to two SQLite tables: _factory_task_uploading_status for factory tasks and
 * _task_uploading_status for goods tasks. Most remote methods follow one pattern. They read the
 * current account's access token, often add a nonce and device-token fields, call mApiTasks, and
 * then map responseCode 200 to success and other codes (1403, 1404, 1405, and in some calls 250,
 * 1406, 1413, 1414) to typed exceptions. Local methods store templates as JSON in the
 * _template_with_data column next to counters, and the validate methods read a row back, drop
 * references to media files missing from disk, and re-save. The legacy upgrade builds three-group
 * templates stored under a task-number flag, which a later lookup re-keys to the real task id.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.riskmanager.RiskManagerDatabaseConstants;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsMonitor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.NetworkException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNonAuthException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryTemplateWaitUploadException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodFinishedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodStrongRelationException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IBizApi;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.api.ApiTasks;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.api.ApiTasks_ApiWorker;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.CreateNewTaskAuth;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureGroup;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.PartnerInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ShipmentFailedReason;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryListEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskOptLocalSessionInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TemplateFactoryUploadingSession;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.onetouch.riskmanager.util.RiskManagerMonitorUtil;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.FileUtil;
import android.alibaba.support.util.RandomUtil;
import android.alibaba.support.util.WuaUtil;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import com.alibaba.android.riskmanager.component.desc.TemplateDesc;
import com.alibaba.android.riskmanager.component.parser.ComponentParser;
import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkTaskTemplateJson;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.executor.AsyncThreadExecutor;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.UUID;

/**
 * Implements IBizApi, the interface AsyncDeleteTask reaches through PlatformSupport.getBiz, and
 * ApiTableClazzDeclare, through which DatabaseCache learns the table column classes in
 * getTableClazzDeclare.
 */
public class BizShipmentMonitoring implements IBizApi, ApiTableClazzDeclare {


    /**
     * Item names of the six fixed legacy capture items. getTemplate puts the first three as
     * placeholders in group index 1 and the last three in group index 2. UpgradeOldDataToTemplate
     * routes converted captures by these same values, and buildDemoURL maps each one to a demo
     * image file name. Changing a value here changes all three places together.
     */
    public static final String sTextOverallView = "货物全景";
    public static final String sTextStartPackage = "开始装货";
    public static final String sTextOverPackage = "满货封柜视频";
    public static final String sTextContainerNumber = "柜号";
    public static final String sTextLockNumber = "锁号";
    public static final String sTextPlatNumber = "服务留影";

    public static final String ASSET = "asset://";
    public static final String ASSETS = "assets://";

    public static final String REQUEST_FOR_TASK_LIST_TODO = "todo";
    public static final String REQUEST_FOR_TASK_LIST_DONE = "done";

    /**
     * Created lazily by getInstance. The constructor is also public, so callers can build extra
     * instances, and each one registers the column classes with DatabaseCache again.
     */
    private static BizShipmentMonitoring sSingltone;
    /**
     * Every remote call in this class goes through this worker. Each call returns an
     * OceanServerResponse whose responseCode the calling method inspects.
     */
    private ApiTasks mApiTasks = new ApiTasks_ApiWorker();

    /**
     * synchronized, so two threads calling this at the same time still create a single shared
     * instance.
     */
    public static synchronized BizShipmentMonitoring getInstance() {
        if (null == sSingltone) {
            sSingltone = new BizShipmentMonitoring();
        }
        return sSingltone;
    }

    /**
     * Registers this object as the ApiTableClazzDeclare, so DatabaseCache is given the column
     * classes listed by getTableClazzDeclare for the tables read and written below.
     */
    public BizShipmentMonitoring() {
        DatabaseCache.getInstance().declareColumnsClass(this);
    }

    /**
     * Fetches the failure reasons offered for factory tasks. Every exception is caught and
     * printed, so callers get null for a network failure, a null response, a non-200 code or a
     * body that cannot be parsed, and never a thrown error.
     */
    public ArrayList<ShipmentFailedReason> getTaskFactoryFailedReason() throws Exception {
        ArrayList<ShipmentFailedReason> items = null;
        String accessToken = getAccessToken();
        OceanServerResponse<ShipmentFailedReason> serverResponse;
        try {
            serverResponse = mApiTasks.getTaskFactoryFaildReason(accessToken);
            if (serverResponse != null && serverResponse.responseCode == 200) {
                items = serverResponse.getListBody(ShipmentFailedReason.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Reports a factory task as failed, sending the reason, code, sub-code and state start time. A
     * 200 response returns true, 1403 throws expired, 1404 throws status changed and 1405 throws
     * not found. A null response or any other code returns false. InvokeException and
     * ServerStatusException from the call are both rethrown as NetworkException.
     */
    @Override
    public boolean postTaskFactoryFailed(String taskId, String undoReaseon, String code, String subCode, long stateBeginDate) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
        String accessToken = getAccessToken();
        OceanServerResponse<String> serverResponse = null;
        try {
            String nonce = getAopNonce();
            String wua = "";
            String ua = "";
            String time = "";
            // When getWuaToken returns null because no mtop app key is configured, wua, ua and
            // time stay empty strings and are still sent with the request.
            WuaUtil.Wua backWua = getWuaToken(SourcingBase.getInstance().getApplicationContext());
            if (backWua != null) {
                wua = backWua.getUmidToken();
                ua = backWua.getUaToken();
                time = String.valueOf(backWua.getActionTime());
            }

            serverResponse = mApiTasks.postTaskFactoryFailed(accessToken, taskId, undoReaseon, code, subCode, stateBeginDate, nonce, wua, ua, time);
        } catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        } catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        if (null != serverResponse && serverResponse.responseCode == 200) {
            return true;
        } else if (null != serverResponse && serverResponse.responseCode == 1403) {
            throw new TaskFactoryExpiredException();
        } else if (null != serverResponse && serverResponse.responseCode == 1404) {
            throw new TaskFactoryStatusChangedException();
        } else if (null != serverResponse && serverResponse.responseCode == 1405) {
            throw new TaskFactoryNotFoundException();
        }
        return false;
    }

    @Override
    public PartnerInfo getForwardName(String phoneNo) throws Exception {
        String accessToken = getAccessToken();
        PartnerInfo backInfo = null;
        try {
            OceanServerResponse<PartnerInfo> responseInfo = mApiTasks.getPhonePartnerInfo(accessToken, phoneNo);
            if (null != responseInfo && responseInfo.responseCode == 200) {
                backInfo = responseInfo.getBody(PartnerInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backInfo;
    }


    @Override
    public boolean forwardGoodTask(String taskId, String phone) throws Exception {
        Thread.sleep(2000);
        return true;
    }


    /**
     * Forwards a factory task to another user and partner, using the same response mapping as
     * postTaskFactoryFailed. Unlike the submit and save calls, this request carries no nonce or
     * device-token fields.
     */
    @Override
    public boolean forwardFactoryTask(String taskId, String phone, String code, String subCode, String targetUserId, String targetUserName, String targetPartnerId, String targetPartnerName, long stateBeginDate) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
        String accessToken = getAccessToken();
        OceanServerResponse<String> serverResponse;
        try {
            serverResponse = mApiTasks.postTaskFactoryForward(accessToken, taskId, code, subCode, targetUserId, targetUserName, targetPartnerId, targetPartnerName, stateBeginDate);
        } catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        } catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        if (null != serverResponse && serverResponse.responseCode == 200) {
            return true;
        } else if (null != serverResponse && serverResponse.responseCode == 1403) {
            throw new TaskFactoryExpiredException();
        } else if (null != serverResponse && serverResponse.responseCode == 1404) {
            throw new TaskFactoryStatusChangedException();
        } else if (null != serverResponse && serverResponse.responseCode == 1405) {
            throw new TaskFactoryNotFoundException();
        }
        return false;
    }

    /**
     * Sends the same postTaskFactoryForward request as forwardFactoryTask and applies the same
     * mapping from response codes to results and exceptions.
     */
    public boolean forwardTask(String taskId, String phone, String code, String subCode, String targetUserId, String targetUserName, String targetPartnerId, String targetPartnerName, long stateBeginDate) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
        String accessToken = getAccessToken();
        OceanServerResponse<String> serverResponse;
        try {
            serverResponse = mApiTasks.postTaskFactoryForward(accessToken, taskId, code, subCode, targetUserId, targetUserName, targetPartnerId, targetPartnerName, stateBeginDate);
        } catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        } catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        if (null != serverResponse && serverResponse.responseCode == 200) {
            return true;
        } else if (null != serverResponse && serverResponse.responseCode == 1403) {
            throw new TaskFactoryExpiredException();
        } else if (null != serverResponse && serverResponse.responseCode == 1404) {
            throw new TaskFactoryStatusChangedException();
        } else if (null != serverResponse && serverResponse.responseCode == 1405) {
            throw new TaskFactoryNotFoundException();
        }
        return false;
    }

    /**
     * Saves a factory template on the server without submitting it. The template is serialized to
     * JSON before any request is made. A serialization exception or empty JSON returns false, so
     * nothing is sent. The response mapping is the same as in postTaskFactoryFailed.
     */
    @Override
    public boolean templySaveTaskFactory(TaskFactoryTemplate taskFactoryTemplate) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
        String accessToken = getAccessToken();

        String nonce = getAopNonce();
        String wua = "";
        String ua = "";
        String time = "";
        WuaUtil.Wua backWua = getWuaToken(SourcingBase.getInstance().getApplicationContext());
        if (backWua != null) {
            wua = backWua.getUmidToken();
            ua = backWua.getUaToken();
            time = String.valueOf(backWua.getActionTime());
        }

        // If the JSON mapping throws, the exception is dropped without printing, which separates a
        // local serialization problem (false) from a transport failure (NetworkException).
        String json;
        try {
            json = JsonMapper.getJsonString(taskFactoryTemplate);
        } catch (Exception e) {
            return false;
        }
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        OceanServerResponse<String> serverResponse;
        try {
            serverResponse = mApiTasks.saveTaskFactoryTemplate(accessToken, taskFactoryTemplate.getTaskId(), json, nonce, wua, ua, time);
        } catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        } catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        if (null != serverResponse && serverResponse.responseCode == 200) {
            return true;
        } else if (null != serverResponse && serverResponse.responseCode == 1403) {
            throw new TaskFactoryExpiredException();
        } else if (null != serverResponse && serverResponse.responseCode == 1404) {
            throw new TaskFactoryStatusChangedException();
        } else if (null != serverResponse && serverResponse.responseCode == 1405) {
            throw new TaskFactoryNotFoundException();
        }
        return false;
    }

    /**
     * Removes a factory task's local data. It reads the stored template, deletes every media file
     * and video first-frame file the template references, and then deletes the task's row. An
     * empty taskId, or a task with no stored row, returns true with nothing done. If mediaInfo is
     * null the files are skipped but the row is still deleted. Exceptions are printed, not thrown.
     */
    @Override
    public boolean deleteTaskFactory(String taskId) throws Exception {
        //erase all files and info
        if (!StringUtils.isEmpty(taskId)) {
            try {
                TaskFactoryTemplate dbModel = getLocalTaskFactoryTemplate(taskId);
                if (dbModel == null) return true;
                //erase record
                if (dbModel.getMediaInfo() != null) {
                    for (MediaFileCaptureFactory object : PojoHelper.getAllMedias(dbModel.getMediaInfo())) {
                        if (object != null) {
                            if (StringUtils.isNotEmpty(object.filePath)) {
                                FileUtil.deleteFile(object.filePath);
                            }
                            if (StringUtils.isNotEmpty(object.firstFramePath)) {
                                FileUtil.deleteFile(object.firstFramePath);
                            }
                        }
                    }
                }
                String selection = "_task_id=?";
                String[] selectionArgs = new String[]{taskId};
                SQLiteOpenManager.getInstance().doDeleteDataAction("_factory_task_uploading_status", selection, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    /**
     * Hands AsyncDeleteTaskGoods, which calls deleteStatusFromDb, to PlatformSupport's async work
     * runner. It returns true at once without waiting for the deletion, and also returns true when
     * taskId is empty, in which case nothing is queued.
     */
    public boolean asyncDeleteTaskGood(String taskId) {
        if (!TextUtils.isEmpty(taskId)) {
            PlatformSupport.getAsyncWork().startNetwork(new AsyncDeleteTaskGoods(taskId));
        }
        return true;
    }

    /**
     * Queues AsyncDeleteTask, which calls deleteTaskFactory through PlatformSupport.getBiz. The
     * return value is true whether or not anything was queued.
     */
    @Override
    public boolean asyncDeleteTaskFactory(String taskId) {
        if (!TextUtils.isEmpty(taskId)) {
            PlatformSupport.getAsyncWork().startNetwork(new AsyncDeleteTask(taskId));
        }
        return true;
    }

    /**
     * Deletes each non-empty path on AsyncThreadExecutor and returns true without waiting. A null
     * varargs array queues nothing. One try surrounds the whole loop, so if a deletion throws, the
     * remaining paths in that call are left on disk.
     */
    @Override
    public boolean deleteFileAsync(final String... paths) {
        if (null != paths) {
            AsyncThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (String path : paths) {
                            if (!TextUtils.isEmpty(path)) {
                                FileUtil.deleteFile(path);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
        return true;
    }

    /**
     * Submits a factory template together with its mobile state code and sub-state code. In
     * addition to the shared mapping, responseCode 250 throws
     * TaskFactoryTemplateWaitUploadException, which lets callers tell a "media still uploading"
     * answer apart from a plain failure. A serialization failure or empty JSON returns false
     * without sending a request.
     */
    @Override
    public boolean submitTaskFactory(TaskFactoryTemplate taskFactoryTemplate) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException, TaskFactoryTemplateWaitUploadException {
        String accessToken = getAccessToken();

        String nonce = getAopNonce();
        String wua = "";
        String ua = "";
        String time = "";
        WuaUtil.Wua backWua = getWuaToken(SourcingBase.getInstance().getApplicationContext());
        if (backWua != null) {
            wua = backWua.getUmidToken();
            ua = backWua.getUaToken();
            time = String.valueOf(backWua.getActionTime());
        }

        String json;
        try {
            json = JsonMapper.getJsonString(taskFactoryTemplate);
        } catch (Exception e) {
            return false;
        }
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        OceanServerResponse<String> serverResponse;
        try {
            serverResponse = mApiTasks.submitTaskFactoryTemplate(accessToken, taskFactoryTemplate.getTaskId(), json, taskFactoryTemplate.getMobileStateCode(), taskFactoryTemplate.getMobileSubStateCode(), nonce, wua, ua, time);
        } catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        } catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        if (null != serverResponse && serverResponse.responseCode == 200) {
            return true;
        } else if (null != serverResponse && serverResponse.responseCode == 250) {
            throw new TaskFactoryTemplateWaitUploadException();
        } else if (null != serverResponse && serverResponse.responseCode == 1403) {
            throw new TaskFactoryExpiredException();
        } else if (null != serverResponse && serverResponse.responseCode == 1404) {
            throw new TaskFactoryStatusChangedException();
        } else if (null != serverResponse && serverResponse.responseCode == 1405) {
            throw new TaskFactoryNotFoundException();
        }
        return false;
    }

    /**
     * Sends the chosen time for a factory task along with the state start time. The device-token
     * action time goes into a separate variable named timestamp because the parameter name time is
     * already taken. The response mapping is the same as in postTaskFactoryFailed.
     */
    @Override
    public boolean orderTaskFactoryTime(String taskId, String time, long stateStartTime) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
        String accessToken = getAccessToken();
        OceanServerResponse<String> serverResponse = null;
        try {

            String nonce = getAopNonce();
            String wua = "";
            String ua = "";
            String timestamp = "";
            WuaUtil.Wua backWua = getWuaToken(SourcingBase.getInstance().getApplicationContext());
            if (backWua != null) {
                wua = backWua.getUmidToken();
                ua = backWua.getUaToken();
                timestamp = String.valueOf(backWua.getActionTime());
            }

            serverResponse = mApiTasks.postTaskFactoryOrderTime(accessToken, taskId, time, stateStartTime, nonce, wua, ua, timestamp);
        } catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        } catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        if (null != serverResponse && serverResponse.responseCode == 200) {
            return true;
        } else if (null != serverResponse && serverResponse.responseCode == 1403) {
            throw new TaskFactoryExpiredException();
        } else if (null != serverResponse && serverResponse.responseCode == 1404) {
            throw new TaskFactoryStatusChangedException();
        } else if (null != serverResponse && serverResponse.responseCode == 1405) {
            throw new TaskFactoryNotFoundException();
        }
        return false;
    }

    /**
     * Turns offset into a 1-based page number: offset 40 with limit 20 gives page 3, and offset 45
     * also gives page 3 because integer division rounds down. A limit of 0 throws
     * ArithmeticException. Code 1406 throws TaskFactoryNonAuthException. Any other non-200 code, a
     * null response or a body that fails to parse throws NetworkException.
     */
    @Override
    public TaskFactoryListEnvelope getShipmentMonitoringTaskFactoryListTodo(int offset, int limit) throws NetworkException, TaskFactoryNonAuthException {
        String accessToken = getAccessToken();
        int page = (offset / limit) + 1;
        OceanServerResponse<TaskFactoryListEnvelope> serverResponse = null;
        try {
            serverResponse = mApiTasks.getTaskFactoryList(accessToken, REQUEST_FOR_TASK_LIST_TODO, page, limit);
        } catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        } catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        if (serverResponse != null && serverResponse.responseCode == 1406) {
            throw new TaskFactoryNonAuthException();
        } else if (serverResponse == null || serverResponse.responseCode != 200) {
            throw new NetworkException();
        }
        try {
            return serverResponse.getBody(TaskFactoryListEnvelope.class);
        } catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
    }

    @Override
    public TaskFactoryListEnvelope getShipmentMonitoringTaskFactoryListDone(int offset, int limit) throws NetworkException, TaskFactoryNonAuthException {
        String accessToken = getAccessToken();
        int page = (offset / limit) + 1;
        OceanServerResponse<TaskFactoryListEnvelope> serverResponse = null;
        try {
            serverResponse = mApiTasks.getTaskFactoryList(accessToken, REQUEST_FOR_TASK_LIST_DONE, page, limit);
        } catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        } catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        if (serverResponse != null && serverResponse.responseCode == 1406) {
            throw new TaskFactoryNonAuthException();
        } else if (serverResponse == null || serverResponse.responseCode != 200) {
            throw new NetworkException();
        }
        try {
            return serverResponse.getBody(TaskFactoryListEnvelope.class);
        } catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
    }

    /**
     * Fetches a factory task with the detail flag true; the template variant below passes false.
     * The parsed TaskFactoryTemplate is returned as a TaskFactoryDetail. A 200 body whose mobile
     * sub-state code is EXPIRED throws TaskFactoryExpiredException, just as code 1403 does. If the
     * 200 body cannot be parsed, the InvokeException is printed and control falls through to the
     * code checks, which end in NetworkException.
     */
    @Override
    public TaskFactoryDetail getShipmentMonitoringTaskFactyDetail(String taskId) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
        String accessToken = getAccessToken();
        OceanServerResponse<TaskFactoryTemplate> serverResponse = null;
        try {
            serverResponse = mApiTasks.getTaskFactoryDetail(accessToken, taskId,true);
        } catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        } catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }


        if (serverResponse != null && serverResponse.responseCode == 200) {
            try {
                TaskFactoryTemplate templates = serverResponse.getBody(TaskFactoryTemplate.class);
                if (templates != null && "EXPIRED".equals(templates.getMobileSubStateCode())) {
                    throw new TaskFactoryExpiredException();
                }
                return templates;
            } catch (TaskFactoryExpiredException ex) {
                throw ex;
            } catch (InvokeException e) {
                e.printStackTrace();
            }
        }

        if (null != serverResponse && serverResponse.responseCode == 1403) {
            throw new TaskFactoryExpiredException();
        } else if (null != serverResponse && serverResponse.responseCode == 1404) {
            throw new TaskFactoryStatusChangedException();
        } else if (null != serverResponse && serverResponse.responseCode == 1405) {
            throw new TaskFactoryNotFoundException();
        }
        // other Net Exception
        throw new NetworkException();
    }

    /**
     * Same request as the detail call but with the flag false, and with no EXPIRED check on the
     * body. If a 200 body cannot be parsed, control falls through past the 1403–1405 checks and
     * ends in NetworkException, so this method never returns silently.
     */
    @Override
    public TaskFactoryTemplate getShipmentMonitoringTaskFactoryTemplate(String taskId) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
        String accessToken = getAccessToken();
        OceanServerResponse<TaskFactoryTemplate> serverResponse = null;
        try {
            serverResponse = mApiTasks.getTaskFactoryDetail(accessToken, taskId,false);
        } catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        } catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        if (null != serverResponse && serverResponse.responseCode == 200) {
            try {
                return serverResponse.getBody(TaskFactoryTemplate.class);
            } catch (InvokeException e) {
                e.printStackTrace();
            }
        }
        if (null != serverResponse && serverResponse.responseCode == 1403) {
            throw new TaskFactoryExpiredException();
        } else if (null != serverResponse && serverResponse.responseCode == 1404) {
            throw new TaskFactoryStatusChangedException();
        } else if (null != serverResponse && serverResponse.responseCode == 1405) {
            throw new TaskFactoryNotFoundException();
        }
        // other Net Exception
        throw new NetworkException();
    }

    /**
     * Loads every row of the factory table into a map keyed by task id. The integer columns become
     * the mediaUploaded and infoUploaded booleans, where any non-zero value reads as true. Null is
     * returned only when the query cursor is null. An exception while reading keeps the rows read
     * so far, so the map can be partial. The cursor is closed in finally.
     */
    @Override
    public HashMap<String, TemplateFactoryUploadingSession> getTaskFactoryUploadingSessions() throws Exception {
        StringBuilder buff = new StringBuilder(1024);
        buff.append("SELECT * FROM ");
        buff.append("_factory_task_uploading_status");
        Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(buff.toString());
        HashMap<String, TemplateFactoryUploadingSession> hashMap = null;
        if (null == cursor) {
            return null;
        } else {
            hashMap = new HashMap<String, TemplateFactoryUploadingSession>(cursor.getCount());
            try {
                // On an empty table, isAfterLast is true straight after this call, so the loop
                // body never runs and an empty map is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    TemplateFactoryUploadingSession statusInfo = new TemplateFactoryUploadingSession();
                    statusInfo.taskId = cursor.getString(cursor.getColumnIndex("_task_id"));
                    statusInfo.fileTotalCount = cursor.getInt(cursor.getColumnIndex("_file_total_count"));
                    statusInfo.fileUploadedCount = cursor.getInt(cursor.getColumnIndex("_file_uploaded_count"));
                    int temp = cursor.getInt(cursor.getColumnIndex("_medias_is_finished"));
                    statusInfo.mediaUploaded = temp == 0 ? false : true;
                    statusInfo.infoUploaded = cursor.getInt(cursor.getColumnIndex("_info_is_finished")) == 0 ? false : true;
                    // If two rows share a task id, the later row overwrites the earlier one in the
                    // map.
                    hashMap.put(statusInfo.taskId, statusInfo);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return hashMap;
    }


    /**
     * Public entry to the private reader. It returns the row as SlkTaskTemplateJson, which matches
     * what the SlkTaskTemplateJson overload of locallySaveTaskFactory writes.
     */
    public SlkTaskTemplateJson getTaskFactoryTemplateFromLocal(String taskId) throws Exception {
        return getLocalTaskFactoryTemplateJson(taskId);
    }


    /**
     * Reads the _template_with_data JSON of the first row that matches taskId and parses it as
     * SlkTaskTemplateJson. An empty taskId, a null cursor or no matching row returns null. A parse
     * failure is printed and also returns null. The outer catch only rethrows, so query exceptions
     * reach the caller.
     */
    private SlkTaskTemplateJson getLocalTaskFactoryTemplateJson(final String taskId) throws Exception {
        if (TextUtils.isEmpty(taskId)) return null;
        try {
            StringBuilder buff = new StringBuilder(1024);
            buff.append("SELECT * FROM ");
            buff.append("_factory_task_uploading_status");
            buff.append(" WHERE ");
            buff.append("_task_id");
            buff.append(" = ?");
            String[] selectionArgs = new String[]{taskId};
            Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(buff.toString(), selectionArgs);
            if (null == cursor) {
                return null;
            }
            try {
                if (cursor.moveToFirst()) {
                    String json = cursor.getString(cursor.getColumnIndex("_template_with_data"));
                    SlkTaskTemplateJson item = JsonMapper.json2pojo(json, SlkTaskTemplateJson.class);
                    return item;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
        } catch (Exception e) {
            throw e;
        }
        return null;
    }

    /**
     * Reads the local template and passes it through validateTemplate. That step can delete media
     * files and rewrite the row before the template is returned, so this read has side effects.
     */
    @Override
    public TaskFactoryTemplate getTaskFactoryDetailFromLocal(String taskId) throws Exception {
        //read local
        TaskFactoryTemplate templateDetail = getLocalTaskFactoryTemplate(taskId);
        return validateTemplate(templateDetail);
    }

    /**
     * Reads the same column as the Slk and TemplateDesc readers, but parses it as
     * TaskFactoryTemplate. Three different savers write JSON into this one column, so whether the
     * parse succeeds depends on which saver last wrote the row. A parse failure is printed and
     * gives null.
     */
    private TaskFactoryTemplate getLocalTaskFactoryTemplate(final String taskId) throws Exception {
        if (TextUtils.isEmpty(taskId)) return null;
        try {
            StringBuilder buff = new StringBuilder(1024);
            buff.append("SELECT * FROM ");
            buff.append("_factory_task_uploading_status");
            buff.append(" WHERE ");
            buff.append("_task_id");
            buff.append(" = ?");
            String[] selectionArgs = new String[]{taskId};
            Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(buff.toString(), selectionArgs);
            if (null == cursor) {
                return null;
            }
            try {
                if (cursor.moveToFirst()) {
                    String json = cursor.getString(cursor.getColumnIndex("_template_with_data"));
                    TaskFactoryTemplate item = JsonMapper.json2pojo(json, TaskFactoryTemplate.class);
                    return item;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
        } catch (Exception e) {
            throw e;
        }
        return null;
    }


    /**
     * Writes a factory template row keyed by task id through doSaveDataAction with the _task_id
     * selection. PojoHelper.getUploadedAndAll supplies the counters: index 0 is stored as the
     * uploaded count and index 1 as the total. The two finished flags are stored as 1 or 0. If the
     * JSON is empty, the write is skipped silently.
     */
    @Override
    public void locallySaveTaskFactory(TaskFactoryTemplate taskFactoryTemplate) throws Exception {
        String data = JsonMapper.getJsonString(taskFactoryTemplate);
        if (!TextUtils.isEmpty(data)) {
            ContentValues values = new ContentValues();
            int[] ret = PojoHelper.getUploadedAndAll(taskFactoryTemplate.getMediaInfo());
            values.put("_task_id", taskFactoryTemplate.getTaskId());
            values.put("_template_with_data", data);
            values.put("_file_total_count", ret[1]);
            values.put("_file_uploaded_count", ret[0]);
            values.put("_medias_is_finished", taskFactoryTemplate.isMediasFinished() ? 1 : 0);
            values.put("_info_is_finished", taskFactoryTemplate.isInfosFinished() ? 1 : 0);
            String selection = "_task_id=?";
            String[] selectionArgs = new String[]{taskFactoryTemplate.getTaskId()};
            SQLiteOpenManager.getInstance().doSaveDataAction("_factory_task_uploading_status", values, selection, selectionArgs);
        }
    }

    /**
     * Writes only the task id and the JSON. The counters and finished flags in the row are not set
     * by this write.
     */
    public void locallySaveTaskFactory(SlkTaskTemplateJson taskFactoryTemplate,String taskId) throws Exception {
        String data = JsonMapper.getJsonString(taskFactoryTemplate);
        if (!TextUtils.isEmpty(data)) {
            ContentValues values = new ContentValues();
            values.put("_task_id", taskId);
            values.put("_template_with_data", data);
            String selection = "_task_id=?";
            String[] selectionArgs = new String[]{taskId};
            SQLiteOpenManager.getInstance().doSaveDataAction("_factory_task_uploading_status", values, selection, selectionArgs);
        }
    }

    /**
     * Stores a TemplateDesc's own JSON under the task id. getTaskFactoryTemplateFormLocal reads it
     * back through ComponentParser. A null component throws NullPointerException to the caller.
     */
    public void saveTaskFactoryTemplateToLocal(TemplateDesc component, String taskId) throws Exception {
        String data = component.toJsonString();
        if (!TextUtils.isEmpty(data)) {
            ContentValues values = new ContentValues();
            values.put("_task_id", taskId);
            values.put("_template_with_data", data);
            String selection = "_task_id=?";
            String[] selectionArgs = new String[]{taskId};
            SQLiteOpenManager.getInstance().doSaveDataAction("_factory_task_uploading_status", values, selection, selectionArgs);
        }
    }

    /**
     * Reads the first matching row's JSON and rebuilds a TemplateDesc with ComponentParser. A
     * parse failure is printed and returns null, while query failures are rethrown.
     */
    public TemplateDesc getTaskFactoryTemplateFormLocal(final String taskId) throws Exception {
        if (TextUtils.isEmpty(taskId)) return null;
        try {
            StringBuilder buff = new StringBuilder(1024);
            buff.append("SELECT * FROM ");
            buff.append("_factory_task_uploading_status");
            buff.append(" WHERE ");
            buff.append("_task_id");
            buff.append(" = ?");
            String[] selectionArgs = new String[]{taskId};
            Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(buff.toString(), selectionArgs);
            if (null == cursor) {
                return null;
            }
            try {
                if (cursor.moveToFirst()) {
                    String json = cursor.getString(cursor.getColumnIndex("_template_with_data"));
                    return ComponentParser.getInstance().execute(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
        } catch (Exception e) {
            throw e;
        }
        return null;
    }


    /**
     * Checks every media item from PojoHelper.getAllMedias against the disk. A pic whose path is
     * set but whose file is missing has that path cleared. A video whose file is missing has both
     * its video file and first-frame file deleted and both paths cleared. The template is saved
     * again only if something changed, and the save recomputes the counters. Exceptions are
     * printed, and the template is returned even if it was only partly cleared.
     */
    private TaskFactoryTemplate validateTemplate(TaskFactoryTemplate detail) {
        if (detail != null) {
            try {
                boolean isDataChanged = false;
                if (detail.getMediaInfo() != null) {
                    for (AMediaFile object : PojoHelper.getAllMedias(detail.getMediaInfo())) {
                        // String.valueOf turns a null mediaType into "null", which matches no
                        // case, whereas a switch on a null String would throw
                        // NullPointerException. Types other than pic and video are left untouched.
                        switch (String.valueOf(object.mediaType)) {
                            case "pic":
                                if (!emptyOrFileExist(object.filePath)) {
                                    deleteFile(object.filePath);
                                    object.filePath = null;
                                    isDataChanged = true;
                                }
                                break;
                            case "video":
                                // Only the video file itself is checked. A missing first frame on
                                // its own does not trigger clearing.
                                if (!emptyOrFileExist(object.filePath)) {
                                    deleteFile(object.firstFramePath);
                                    deleteFile(object.filePath);
                                    object.firstFramePath = null;
                                    object.filePath = null;
                                    isDataChanged = true;
                                }
                                break;
                        }
                    }
                    if (isDataChanged) {
                        locallySaveTaskFactory(detail);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return detail;
    }


    /**
     * Returns true or false as the server reports for permission to create a task. A null response
     * or non-200 code gives false. Any exception, including a null parsed body, leaves the result
     * null, so callers must handle three states.
     */
    @Override
    public Boolean validateAblityCreateTask() {
        Boolean backAuth = null;
        String accessToken = getAccessToken();
        try {
            OceanServerResponse<CreateNewTaskAuth> authOceanResponse = mApiTasks.hasNewTaskAuth(accessToken);
            if (authOceanResponse != null && authOceanResponse.responseCode == 200) {
                CreateNewTaskAuth authInfo = authOceanResponse.getBody(CreateNewTaskAuth.class);
                backAuth = authInfo.hasAuth;
            } else {
                backAuth = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backAuth;
    }

    /**
     * Goods-task counterpart of getTaskFactoryFailedReason, calling getTaskFaildReason. It returns
     * null on any failure.
     */
    public ArrayList<ShipmentFailedReason> getFailedReason() {
        ArrayList<ShipmentFailedReason> items = null;
        String accessToken = getAccessToken();
        OceanServerResponse<ShipmentFailedReason> serverResponse;
        try {
            serverResponse = mApiTasks.getTaskFaildReason(accessToken);
            if (serverResponse != null && serverResponse.responseCode == 200) {
                items = serverResponse.getListBody(ShipmentFailedReason.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }


    /**
     * Fetches a capture template for a task and type. Failures are swallowed and give null.
     */
    public MediaFileCaptureTemplate getRemoteTaskTemplatedData(String taskId, String type) {
        MediaFileCaptureTemplate backTemplate = null;
        String accessToken = getAccessToken();
        OceanServerResponse<MediaFileCaptureTemplate> templateOceanResponse;
        try {
            templateOceanResponse = mApiTasks.getTaskTemplate(accessToken, taskId, type);
            if (templateOceanResponse != null && templateOceanResponse.responseCode == 200) {
                backTemplate = templateOceanResponse.getBody(MediaFileCaptureTemplate.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backTemplate;
    }

    /**
     * Fetches goods task detail. A non-200 code, a null response or an exception all give null.
     */
    @Override
    public TaskDetail getShipmentMonitoringTaskDetail(String taskId) {
        TaskDetail backTaskDetail = null;
        String accessToken = getAccessToken();
        OceanServerResponse<TaskDetail> templateOceanResponse;
        try {
            templateOceanResponse = mApiTasks.getTaskDetail(accessToken, taskId);
            if (templateOceanResponse != null && templateOceanResponse.responseCode == 200) {
                backTaskDetail = templateOceanResponse.getBody(TaskDetail.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backTaskDetail;
    }

    /**
     * Posts feedback for a forwarded task. The code checks run before the 200 case: 1403, 1404,
     * 1413 and 1414 throw the four goods-task exceptions. A null response or any other non-200
     * code returns false. On 200, true is returned only when the entity text, upper-cased,
     * contains TRUE, as it does for true or for {"success":true}. This is the only submit here
     * that builds device tokens from the passed context.
     */
    public boolean postForwardTaskFeedback(Context context, String taskId, String feedBackInfo) throws TaskGoodExpiredException, TaskGoodStatusChangedException, TaskGoodFinishedException, TaskGoodStrongRelationException {
        String accessToken = getAccessToken();
        OceanServerResponse<String> serverResponse = null;
        try {
            String nonce = getAopNonce();
            String wua = "";
            String ua = "";
            String time = "";
            WuaUtil.Wua backWua = getWuaToken(context);
            if (backWua != null) {
                wua = backWua.getUmidToken();
                ua = backWua.getUaToken();
                time = String.valueOf(backWua.getActionTime());
            }
            serverResponse = mApiTasks.postForwardTaskFeedback(accessToken, taskId, feedBackInfo, nonce, wua, ua, time);
            if (null != serverResponse && serverResponse.responseCode == 1403) {
                throw new TaskGoodExpiredException();
            } else if (null != serverResponse && serverResponse.responseCode == 1404) {
                throw new TaskGoodStatusChangedException();
            } else if (null != serverResponse && serverResponse.responseCode == 1413) {
                throw new TaskGoodFinishedException();
            } else if (null != serverResponse && serverResponse.responseCode == 1414) {
                throw new TaskGoodStrongRelationException();
            } else if (serverResponse == null || serverResponse.responseCode != 200) {
                return false;
            } else {
                String backText = serverResponse.entity.toString();
                if (!TextUtils.isEmpty(backText) && backText.toUpperCase().contains("TRUE")) {
                    return true;
                } else {
                    return false;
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
            return false;
        }
    }

    /**
     * Submits captures for a task that has no order. On 200 it reads the success field from the
     * response JSON and, only when that is true, the oneTouchTaskId field as the new task id. It
     * returns null when the call fails, when success is missing or false, or when anything throws.
     */
    public Integer postSubmitForNoOrderTask(Context context, String pdName, MediaFileCaptureTemplate backMediaFileCaptureTemplate, String remark) {
        String accessToken = getAccessToken();
        Integer orderId = null;
        try {
            String nonce = getAopNonce();
            String wua = "";
            String ua = "";
            String time = "";
            WuaUtil.Wua backWua = getWuaToken(SourcingBase.getInstance().getApplicationContext());
            if (backWua != null) {
                wua = backWua.getUmidToken();
                ua = backWua.getUaToken();
                time = String.valueOf(backWua.getActionTime());
            }
            String mediaFileInfoJson = JsonMapper.getJsonString(backMediaFileCaptureTemplate);
            OceanServerResponse<String> responseInfo = mApiTasks.postNoOrderOrderTemplate(accessToken, mediaFileInfoJson, pdName, remark, nonce, wua, ua, time);
            if (null != responseInfo && responseInfo.responseCode == 200) {
                Boolean hasSubmited = JsonMapper.json2pojo(responseInfo.entity, Boolean.class, "success");
                if (hasSubmited != null && hasSubmited) {
                    orderId = JsonMapper.json2pojo(responseInfo.entity, Integer.class, "oneTouchTaskId");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderId;
    }


    /**
     * Submits a goods task's capture data, with isOldData sent as the string true or false. Any
     * non-null, non-200 response is first reported to AliMonitorConfig with the task id, code and
     * error message. After that, 1403 and 1404 throw the typed exceptions. Every other failure
     * ends in false.
     */
    public boolean postSubmitNormalTask(Context context, String taskId, MediaFileCaptureTemplate backMediaFileCaptureTemplate, boolean isOldData, String remark) throws TaskGoodExpiredException, TaskGoodStatusChangedException {
        String accessToken = getAccessToken();
        OceanServerResponse<String> serverResponse = null;
        try {

            String nonce = getAopNonce();
            String wua = "";
            String ua = "";
            String time = "";
            WuaUtil.Wua backWua = getWuaToken(SourcingBase.getInstance().getApplicationContext());
            if (backWua != null) {
                wua = backWua.getUmidToken();
                ua = backWua.getUaToken();
                time = String.valueOf(backWua.getActionTime());
            }
            String mediaFileInfoJson = JsonMapper.getJsonString(backMediaFileCaptureTemplate);

            serverResponse = mApiTasks.postSubmitUploadFileInfo(accessToken, taskId, String.valueOf(isOldData), mediaFileInfoJson, remark, nonce, wua, ua, time);
            if (null != serverResponse && serverResponse.responseCode == 200) {
                return true;
            } else {
                if (null != serverResponse) {
                    try {
                        String msg = "submit_task_goods_error:id" + taskId + ";code:" + serverResponse.responseCode + ";error:" + serverResponse.errorMsg;
                        AliMonitorConfig.unexceptedAction(msg);
                    } catch (Exception e) {
                        AliMonitorConfig.unexceptedAction("submit_task_goods_error_monitor" + e.getMessage());
                    }
                }
                if (null != serverResponse && serverResponse.responseCode == 1403) {
                    throw new TaskGoodExpiredException();
                } else if (null != serverResponse && serverResponse.responseCode == 1404) {
                    throw new TaskGoodStatusChangedException();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof TaskGoodExpiredException) {
                throw (TaskGoodExpiredException) e;
            } else if (e instanceof TaskGoodStatusChangedException) {
                throw (TaskGoodStatusChangedException) e;
            }
        }
        return false;
    }


    /**
     * Reports a goods task as failed. A null template is sent as an empty JSON string, so a
     * failure can be reported with no captures. The code mapping is the same as in
     * postSubmitNormalTask, but without monitor reporting.
     */
    public boolean postSubmitTemplateFailed(Context context, String taskId, MediaFileCaptureTemplate backMediaFileCaptureTemplate, String failedReason, String remark) throws TaskGoodExpiredException, TaskGoodStatusChangedException {
        String accessToken = getAccessToken();
        OceanServerResponse<String> serverResponse = null;
        try {
            String nonce = getAopNonce();
            String wua = "";
            String ua = "";
            String time = "";
            WuaUtil.Wua backWua = getWuaToken(SourcingBase.getInstance().getApplicationContext());
            if (backWua != null) {
                wua = backWua.getUmidToken();
                ua = backWua.getUaToken();
                time = String.valueOf(backWua.getActionTime());
            }
            String mediaFileInfoJson = "";
            if (backMediaFileCaptureTemplate != null) {
                mediaFileInfoJson = JsonMapper.getJsonString(backMediaFileCaptureTemplate);
            }
            serverResponse = mApiTasks.postSubmitTaskFailedInfo(accessToken, taskId, mediaFileInfoJson, failedReason, remark, nonce, wua, ua, time);
            if (null != serverResponse && serverResponse.responseCode == 200) {
                return true;
            } else {
                if (null != serverResponse && serverResponse.responseCode == 1403) {
                    throw new TaskGoodExpiredException();
                } else if (null != serverResponse && serverResponse.responseCode == 1404) {
                    throw new TaskGoodStatusChangedException();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof TaskGoodExpiredException) {
                throw (TaskGoodExpiredException) e;
            } else if (e instanceof TaskGoodStatusChangedException) {
                throw (TaskGoodStatusChangedException) e;
            }
        }
        return false;
    }

    /**
     * Returns the server time parsed from the response entity as a long, or 0 when the entity text
     * is empty. A non-numeric entity throws NumberFormatException to the caller. A non-200
     * response is reported through RiskManagerMonitorUtil with its code, and 0 is returned.
     */
    @Override
    public long getServerTimeStamp() throws Exception {
        long backTime = 0;
        String accessToken = getAccessToken();
        OceanServerResponse<String> serverResponse;
        serverResponse = mApiTasks.getServerTimeStamp(accessToken);
        if (null != serverResponse && serverResponse.responseCode == 200) {
            String backText = serverResponse.entity.toString();
            if (!TextUtils.isEmpty(backText)) {
                backTime = Long.parseLong(backText);
            }
        } else {
            RiskManagerMonitorUtil.getServerTimeError("responseCode:" + serverResponse.responseCode);
        }
        return backTime;
    }


    /**
     * Returns an empty string when no account is signed in. Callers still send requests with that
     * empty token and rely on the server's response code.
     */
    public String getAccessToken() {
        String accessToken = "";
        AccountInfo info = MemberInterface.getInstance().getCurrentAccountInfo();
        if (null != info) {
            accessToken = info.accessToken;
        }
        return accessToken;
    }

    /**
     * Builds the nonce with RandomUtil from the decrypted account id and the current time in
     * milliseconds, so each call gives a time-dependent value. If the id is empty, the nonce is an
     * empty string.
     */
    public String getAopNonce() {
        String backText = "";
        if (null != MemberInterface.getInstance()) {
            Context context = SourcingBase.getInstance().getApplicationContext();
            backText = MemberInterface.getInstance().getDecryptedAliId(context);
            backText = TextUtils.isEmpty(backText) ? "" : RandomUtil.getAopNonce(backText, System.currentTimeMillis());
        }
        return backText;
    }

    /**
     * Returns null when the runtime context has no mtop app key. The callers treat null as "send
     * empty device-token fields". The context must not be null because getApplicationContext is
     * called on it.
     */
    public WuaUtil.Wua getWuaToken(Context context) {
        String mtopKey = SourcingBase.getInstance().getRuntimeContext().getMtopAppkey();
        boolean mtopAvalible = !TextUtils.isEmpty(mtopKey);
        WuaUtil.Wua backWua = mtopAvalible ? WuaUtil.getWua(context.getApplicationContext(), mtopKey) : null;
        return backWua;
    }

    /**
     * Plain save that leaves the task-number flag column untouched.
     */
    public void saveTaskTemplatedData(String taskId, MediaFileCaptureTemplate template) {
        saveTaskTemplatedDataForUpgrade(taskId, template, null);
    }

    /**
     * Computes counters with PojoHelper.getUploadAndTotalCount, storing index 0 as the uploaded
     * count and index 1 as the total. A null needSaveAsTaskNum leaves _is_task_id_task_num unset
     * in this write. The upgrade passes true so that the key is treated as a task number. Failures
     * are printed and not thrown.
     */
    public void saveTaskTemplatedDataForUpgrade(String taskId, MediaFileCaptureTemplate template, Boolean needSaveAsTaskNum) {
        if (template != null) {
            try {
                int[] ret = PojoHelper.getUploadAndTotalCount(template);
                saveTaskTemplatedData(taskId, template, ret[0], ret[1], needSaveAsTaskNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the row to _task_uploading_status. hasBeenUploaded and the task-number flag are
     * stored as the strings true or false, which is why the readers compare them with
     * Boolean.valueOf and with the literal "true".
     */
    private void saveTaskTemplatedData(String taskId, MediaFileCaptureTemplate template, int fileUploadedCount, int fileTotalCount, Boolean taskNumNeedSaveAsTaskId) {
        try {
            String data = JsonMapper.getJsonString(template);
            if (!TextUtils.isEmpty(data)) {
                ContentValues values = new ContentValues();
                values.put("_task_id", taskId);
                values.put("_template_with_data", data);
                values.put("_file_total_count", fileTotalCount);
                values.put("_file_uploaded_count", fileUploadedCount);
                values.put("_has_been_uploaded", String.valueOf(template.hasBeenUploaded));
                if (taskNumNeedSaveAsTaskId != null) {
                    values.put("_is_task_id_task_num", String.valueOf(taskNumNeedSaveAsTaskId));
                }
                String selection = "_task_id=?";
                String[] selectionArgs = new String[]{taskId};
                SQLiteOpenManager.getInstance().doSaveDataAction("_task_uploading_status", values, selection, selectionArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the row by taskId first. If none is found, it falls back to the legacy row stored
     * under taskNumber with the task-number flag, deletes that legacy row, and marks the data as
     * changed. validateTemplate then saves the template under taskId with the flag set to false.
     * For example, a row keyed by number N with flag true becomes a row keyed by taskId with flag
     * false. If no legacy row exists, the template stays null and nothing is saved.
     */
    public MediaFileCaptureTemplate getLocalTaskTemplatedOldAndNewDataValidate(String taskId, String taskNumber) {
        if (StringUtils.isEmpty(taskId)) return null;
        MediaFileCaptureTemplate template = null;
        try {
            template = getLocalTaskByTaskId(taskId);
            boolean isDataChanged = false;
            if (template == null) {
                template = getOldDataByTaskNum(taskNumber);
                //check old key exist
                if (template != null) {
                    deleteOldStatusFromDb(taskNumber);
                }
                isDataChanged = true;
            }
            if (template != null) {
                template = validateTemplate(taskId, template, isDataChanged);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return template;
    }

    /**
     * Deletes only rows whose flag is the string "true", so a normal row whose id happens to equal
     * the task number is kept.
     */
    private void deleteOldStatusFromDb(String taskNumber) {
        if (!StringUtils.isEmpty(taskNumber)) {
            try {
                String selection = "_task_id=?  and _is_task_id_task_num =? ";
                String[] selectionArgs = new String[]{taskNumber, "true"};
                SQLiteOpenManager.getInstance().doDeleteDataAction("_task_uploading_status", selection, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads a legacy row whose key is a task number. The flag is matched as the string "true"
     * because it was stored with String.valueOf. A missing _has_been_uploaded value reads as
     * false. If the JSON parses to null, the field assignment throws, the exception is caught and
     * printed, and null is returned. The cursor is closed in finally.
     */
    private MediaFileCaptureTemplate getOldDataByTaskNum(String taskNum) {
        if (StringUtils.isEmpty(taskNum)) return null;
        MediaFileCaptureTemplate backTemplate = null;
        Cursor cursor = null;
        try {
            StringBuilder sbSql = new StringBuilder(1024);
            sbSql.append("SELECT * FROM ");
            sbSql.append("_task_uploading_status");
            sbSql.append(" WHERE ");
            sbSql.append("_task_id");
            sbSql.append(" =?  and ");
            sbSql.append("_is_task_id_task_num");
            sbSql.append(" =? ");
            String[] selectionArgs = new String[]{taskNum, "true"};
            cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sbSql.toString(), selectionArgs);
            if (null == cursor) {
                return null;
            }
            if (cursor.moveToFirst()) {
                String backJson = cursor.getString(cursor.getColumnIndex("_template_with_data"));
                backTemplate = JsonMapper.json2pojo(backJson, MediaFileCaptureTemplate.class);
                String hasBeenUploaded = cursor.getString(cursor.getColumnIndex("_has_been_uploaded"));
                if (!StringUtils.isEmpty(hasBeenUploaded)) {
                    backTemplate.hasBeenUploaded = Boolean.valueOf(hasBeenUploaded);
                } else {
                    backTemplate.hasBeenUploaded = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }
        return backTemplate;
    }

    /**
     * Same read as getOldDataByTaskNum but with no flag condition, so it returns the first row for
     * that id whatever its flag. Errors are printed and give null.
     */
    private MediaFileCaptureTemplate getLocalTaskByTaskId(final String taskId) {
        if (StringUtils.isEmpty(taskId)) return null;
        MediaFileCaptureTemplate backTemplate = null;
        Cursor cursor = null;
        try {
            StringBuilder sbSql = new StringBuilder(1024);
            sbSql.append("SELECT * FROM ");
            sbSql.append("_task_uploading_status");
            sbSql.append(" WHERE ");
            sbSql.append("_task_id");
            sbSql.append(" = ?");
            String[] selectionArgs = new String[]{taskId};
            cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sbSql.toString(), selectionArgs);
            if (null == cursor) {
                return null;
            }
            if (cursor.moveToFirst()) {
                String backJson = cursor.getString(cursor.getColumnIndex("_template_with_data"));
                backTemplate = JsonMapper.json2pojo(backJson, MediaFileCaptureTemplate.class);
                String hasBeenUploaded = cursor.getString(cursor.getColumnIndex("_has_been_uploaded"));
                if (!StringUtils.isEmpty(hasBeenUploaded)) {
                    backTemplate.hasBeenUploaded = Boolean.valueOf(hasBeenUploaded);
                } else {
                    backTemplate.hasBeenUploaded = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }
        return backTemplate;
    }

    /**
     * Reads by task id and validates without forcing a save. The row is rewritten only if a
     * referenced file turns out to be missing.
     */
    public MediaFileCaptureTemplate getLocalTaskTemplatedDataAndValidate(String taskId) {
        MediaFileCaptureTemplate backTemplate = getLocalTaskByTaskId(taskId);
        return validateTemplate(taskId, backTemplate, false);
    }


    /**
     * Clears references to missing files in the same way as the factory validator, and counts
     * elements as it goes. An element with a mediaURL counts as both uploaded and part of the
     * total. An element with only a local file counts only toward the total. For example, three
     * elements (one with a URL, one with only a file, one with neither) give uploaded 1 and total
     * 2. The counts are written only when data changed, and the save sets the task-number flag to
     * false.
     */
    private MediaFileCaptureTemplate validateTemplate(String taskId, MediaFileCaptureTemplate backTemplate, boolean isDataChanged) {
        int totalUploadCountTemp = 0, fileUploadedCountTemp = 0;
        if (backTemplate != null) {
            try {
                if (backTemplate.stepList != null) {
                    for (MediaFileCaptureGroup group : backTemplate.stepList) {
                        if (group != null) {
                            if (group.elementList != null) {
                                for (MediaFileCaptureWrapper wrapper : group.elementList) {
                                    switch (String.valueOf(wrapper.mediaType)) {
                                        case "pic":
                                            if (!emptyOrFileExist(wrapper.filePath)) {
                                                deleteFile(wrapper.filePath);
                                                wrapper.filePath = null;
                                                isDataChanged = true;
                                            }
                                            break;
                                        case "video":
                                            if (!emptyOrFileExist(wrapper.filePath)) {
                                                deleteFile(wrapper.firstFramePath);
                                                deleteFile(wrapper.filePath);
                                                wrapper.firstFramePath = null;
                                                wrapper.filePath = null;
                                                isDataChanged = true;
                                            }
                                            break;
                                    }
                                    // Counting happens after clearing, so a path cleared just
                                    // above no longer counts toward the total.
                                    if (!StringUtils.isEmpty(wrapper.mediaURL)) {
                                        fileUploadedCountTemp++;
                                        totalUploadCountTemp++;
                                    } else {
                                        if (!StringUtils.isEmpty(wrapper.filePath)) {
                                            totalUploadCountTemp++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (isDataChanged) {
                    saveTaskTemplatedData(taskId, backTemplate, fileUploadedCountTemp, totalUploadCountTemp, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return backTemplate;
    }

    /**
     * Skips empty paths so that callers can pass fields that were never set.
     */
    public void deleteFile(String filePath) {
        if (!StringUtils.isEmpty(filePath)) {
            FileUtil.deleteFile(filePath);
        }
    }

    /**
     * Returns true for an empty path or an existing file. It returns false only for a set path
     * whose file is missing, which is exactly the case the validators clear.
     */
    public boolean emptyOrFileExist(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return true;
        } else {
            File file = new File(filePath);
            return file.exists();
        }
    }

    /**
     * Returns true when both paths are empty, or when both are set and both files exist. A video
     * path with no frame path, a frame path with no video path, or any missing file gives false.
     */
    public boolean bothEmptyOrBothFileExist(String vedioPath, String firstFrame) {
        if (StringUtils.isEmpty(vedioPath)) {
            if (StringUtils.isEmpty(firstFrame)) {
                return true;
            }
        } else {
            if (StringUtils.isEmpty(firstFrame)) {
                return false;
            } else {
                File vedioPathExistFile = new File(vedioPath);
                File firstFrameExistFile = new File(firstFrame);
                if (vedioPathExistFile.exists() && firstFrameExistFile.exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs three steps in separate try blocks so that a failure in one does not stop the next: the
     * mixed goods-check template is removed through BizGoodsMonitor, the referenced media files
     * are deleted, and then every row with this id is deleted whatever its flag. The failure of
     * the first step is dropped without printing.
     */
    public void deleteStatusFromDb(String taskId) {
        if (!StringUtils.isEmpty(taskId)) {
            try {
                BizGoodsMonitor.getInstance().deleteGoodsCheckMixTemplate(taskId);
            } catch (Exception e) {
            }
            try {
                //erase all files and info
                MediaFileCaptureTemplate template = getLocalTaskByTaskId(taskId);
                if (template != null && !PojoHelper.isSetpListEmpty(template)) {
                    for (MediaFileCaptureGroup group : template.stepList) {
                        if (group.elementList != null && group.elementList.size() > 0) {
                            int len = group.elementList.size();
                            for (int i = 0; i < len; i++) {
                                MediaFileCaptureWrapper object = group.elementList.get(i);
                                if (object != null) {
                                    if (StringUtils.isNotEmpty(object.filePath)) {
                                        FileUtil.deleteFile(object.filePath);
                                    }
                                    if (StringUtils.isNotEmpty(object.firstFramePath)) {
                                        FileUtil.deleteFile(object.firstFramePath);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                //delete all info from DB
                String selection = "_task_id=?";
                String[] selectionArgs = new String[]{taskId};
                SQLiteOpenManager.getInstance().doDeleteDataAction("_task_uploading_status", selection, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads every goods row into a map keyed by task id, with isVmTemplated always false. A
     * missing hasBeenUploaded or task-number flag reads as false. A null cursor gives null, a read
     * error leaves a partial map, and a later row with the same id overwrites an earlier one.
     */
    @Override
    public HashMap<String, TaskOptLocalSessionInfo> getTaskUploadingStatusInfoHashMap() {
        StringBuilder buff = new StringBuilder(1024);
        buff.append("SELECT * FROM ");
        buff.append("_task_uploading_status");
        Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(buff.toString());
        HashMap<String, TaskOptLocalSessionInfo> hashMap = null;
        if (null == cursor) {
            return null;
        } else {
            hashMap = new HashMap<String, TaskOptLocalSessionInfo>(cursor.getCount());
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    TaskOptLocalSessionInfo statusInfo = new TaskOptLocalSessionInfo();
                    statusInfo.isVmTemplated = false;
                    statusInfo.taskId = cursor.getString(cursor.getColumnIndex("_task_id"));
                    statusInfo.fileTotalCount = cursor.getInt(cursor.getColumnIndex("_file_total_count"));
                    statusInfo.fileUploadedCount = cursor.getInt(cursor.getColumnIndex("_file_uploaded_count"));
                    String hasBeenUploaded = cursor.getString(cursor.getColumnIndex("_has_been_uploaded"));
                    if (!StringUtils.isEmpty(hasBeenUploaded)) {
                        statusInfo.hasBeenUploaded = Boolean.valueOf(hasBeenUploaded);
                    } else {
                        statusInfo.hasBeenUploaded = false;
                    }
                    String taskIdIsTaskNumber = cursor.getString(cursor.getColumnIndex("_is_task_id_task_num"));
                    if (!StringUtils.isEmpty(taskIdIsTaskNumber)) {
                        statusInfo.isTaskIdTaskNum = Boolean.valueOf(taskIdIsTaskNumber);
                    } else {
                        statusInfo.isTaskIdTaskNum = false;
                    }
                    hashMap.put(statusInfo.taskId, statusInfo);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                } catch (Exception e) {
                }
            }
        }
        return hashMap;
    }

    /**
     * Reads a single goods row. A null _has_been_uploaded column gives false, because
     * Boolean.valueOf returns false for null. The task-number flag is not read here. Exceptions
     * are dropped silently and give null, the same as a missing row.
     */
    @Override
    public TaskOptLocalSessionInfo getTaskUploadingStatus(String taskId) {
        StringBuilder buff = new StringBuilder(1024);
        buff.append("SELECT * FROM ");
        buff.append("_task_uploading_status");
        buff.append(" WHERE ");
        buff.append("_task_id");
        buff.append(" = ?");
        String[] selectionArgs = new String[]{taskId};

        Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(buff.toString(), selectionArgs);
        TaskOptLocalSessionInfo result = null;
        if (null == cursor) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                TaskOptLocalSessionInfo statusInfo = new TaskOptLocalSessionInfo();
                statusInfo.isVmTemplated = false;
                statusInfo.taskId = cursor.getString(cursor.getColumnIndex("_task_id"));
                statusInfo.fileTotalCount = cursor.getInt(cursor.getColumnIndex("_file_total_count"));
                statusInfo.fileUploadedCount = cursor.getInt(cursor.getColumnIndex("_file_uploaded_count"));
                statusInfo.hasBeenUploaded = Boolean.valueOf(cursor.getString(cursor.getColumnIndex("_has_been_uploaded")));
                result = statusInfo;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }


    /**
     * Migrates captures from the legacy media store into per-task templates. Captures are grouped
     * by taskId through getTemplate, so each task gets one template with three fixed groups. Only
     * templates holding at least one stored file are saved. They are saved with the task-number
     * flag set to true, which is the form getLocalTaskTemplatedOldAndNewDataValidate later looks
     * up and re-keys. The legacy store is cleared only after every save has been read back; if a
     * save fails or anything throws before that, the legacy data stays in place for a later run.
     */
    public void UpgradeOldDataToTemplate(Context context) {
        try {
            ArrayList<MediaFileCapture> backList = MediaFileCapturedManager.getInstance(context).onLoadLocalCachedMediaFileCaptureAction();
            if (backList != null && !backList.isEmpty()) {
                HashMap<String, MediaFileCaptureTemplate> map = new HashMap<>();
                //create template
                for (MediaFileCapture captured : backList) {
                    // Creates the task's three-group template on the first capture for that task,
                    // then returns the same instance for every later capture with the same taskId.
                    MediaFileCaptureTemplate template = getTemplate(map, captured.taskId);
                    //convert
                    MediaFileCaptureWrapper targeWrapper = convert(template, captured);
                    //remove duplicate
                    if (targeWrapper != null) {
                        // The six fixed names replace their placeholder in group 1 or group 2
                        // through mergeInGroup. If no placeholder with that name is found, the
                        // capture is not added. Every other name is appended to group 0.
                        switch (String.valueOf(targeWrapper.itemName)) {
                            case BizShipmentMonitoring.sTextOverallView:
                            case BizShipmentMonitoring.sTextStartPackage:
                            case BizShipmentMonitoring.sTextOverPackage:
                                MediaFileCaptureGroup group = template.stepList.get(1);
                                mergeInGroup(group, targeWrapper);
                                break;
                            case BizShipmentMonitoring.sTextContainerNumber:
                            case BizShipmentMonitoring.sTextLockNumber:
                            case BizShipmentMonitoring.sTextPlatNumber:
                                MediaFileCaptureGroup afterGroup = template.stepList.get(2);
                                mergeInGroup(afterGroup, targeWrapper);
                                break;
                            default:
                                template.stepList.get(0).elementList.add(targeWrapper);
                                break;
                        }
                    }
                    //sort list
                    Collections.sort(template.stepList.get(0).elementList, new Comparator<MediaFileCaptureWrapper>() {
                        @Override
                        public int compare(MediaFileCaptureWrapper lhs, MediaFileCaptureWrapper rhs) {
                            if (lhs.itemName == null || rhs.itemName == null) {
                                return -1;
                            }
                            int lh = getNameInt(lhs);
                            int rh = getNameInt(rhs);
                            return lh - rh;
                        }
                    });
                }

                //save the upgraded templates
                boolean allSaved = true;
                for (String key : map.keySet()) {
                    MediaFileCaptureTemplate template = map.get(key);
                    // Templates with no stored file are never saved. hasBeenUploaded is set from
                    // oldDataIsUploaded before the save so the row records it.
                    if (template != null && PojoHelper.hasFileStored(template)) {
                        template.hasBeenUploaded = oldDataIsUploaded(template);
                        saveTaskTemplatedDataForUpgrade(key, template,true);
                        // Reads the row back under the task-number flag to confirm the save. An
                        // empty key is not checked, because getOldDataByTaskNum returns null for
                        // an empty key.
                        if (!StringUtils.isEmpty(key) && getOldDataByTaskNum(key) == null) {
                            allSaved = false;
                        }
                    }
                }

                //delete all old cached data
                if (allSaved) {
                    MediaFileCapturedManager.getInstance(context).deleteAll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the sort key for group 0. Each recognised prefix is stripped, brand-prefixed names
     * get 1 added, and the hash of the remaining text is multiplied by 10. For a remainder with
     * hash h, a product-prefixed name gets 10h and a brand-prefixed name gets 10h+1, so items
     * sharing a remainder sort with the product before the brand. Names with neither prefix use
     * the hash of the whole name.
     */
    public int getNameInt(MediaFileCaptureWrapper lh) {
        int num = 0;
        if (StringUtils.isEmpty(lh.itemName)) {
            num = 0;
        } else {
            String name = lh.itemName;
            if (name.startsWith(MediaFileCapture._PRE_PRODUCT_BRAND)) {
                name = name.substring(MediaFileCapture._PRE_PRODUCT_BRAND.length());
                num += 1;
            } else if (name.startsWith(MediaFileCapture._PRE_PRODUCT_NAME)) {
                name = name.substring(MediaFileCapture._PRE_PRODUCT_NAME.length());
                num += 0;
            }
            num += name.hashCode() * 10;
        }
        return num;
    }

    /**
     * Replaces, at the same index, the first element whose non-empty itemName equals the new
     * item's name, so the placeholder's position in the group is kept. If there is no match, or
     * elementList is null, the group is left unchanged.
     */
    public void mergeInGroup(MediaFileCaptureGroup mediaFileCaptureGroup, MediaFileCaptureWrapper targeWrapper) {
        int findedIndex = -1;
        if (mediaFileCaptureGroup.elementList != null) {
            for (int x = 0; x < mediaFileCaptureGroup.elementList.size(); x++) {
                MediaFileCaptureWrapper target = mediaFileCaptureGroup.elementList.get(x);
                if (StringUtils.isNotEmpty(target.itemName) && target.itemName.equals(targeWrapper.itemName)) {
                    findedIndex = x;
                    break;
                }
            }
            if (findedIndex != -1) {
                mediaFileCaptureGroup.elementList.remove(findedIndex);
                mediaFileCaptureGroup.elementList.add(findedIndex, targeWrapper);
            }
        }
    }

    /**
     * Returns true as soon as any video has both a mediaURL and a first-frame value, or any pic
     * has a mediaURL. Otherwise it returns false. Elements of other types are ignored.
     */
    public boolean oldDataIsUploaded(MediaFileCaptureTemplate oldTemplate) {
        for (MediaFileCaptureGroup group : oldTemplate.stepList) {
            for (MediaFileCaptureWrapper wrapper : group.elementList) {
                switch (String.valueOf(wrapper.mediaType)) {
                    case "video":
                        if (StringUtils.isNotEmpty(wrapper.mediaURL) && StringUtils.isNotEmpty(wrapper.firstFrame)) {
                            return true;
                        }
                        break;
                    case "pic":
                        if (StringUtils.isNotEmpty(wrapper.mediaURL)) {
                            return true;
                        }
                        break;
                }
            }
        }
        return false;
    }

    /**
     * Builds a wrapper from a legacy capture. A name starting with the brand or product prefix and
     * containing an underscore is cut at the first underscore with the prefix kept; for a prefix
     * without underscores, Pabc_12 becomes Pabc. Only names that were cut are marked necessary. An
     * empty type defaults to pic, and the capture's fileName becomes mediaURL.
     */
    public MediaFileCaptureWrapper convert(MediaFileCaptureTemplate template, MediaFileCapture captured) {
        MediaFileCaptureWrapper item = new MediaFileCaptureWrapper();
        String productName = captured.productName;
        item.isNecessary = false;
        int firstAt;
        if (productName.startsWith(MediaFileCapture._PRE_PRODUCT_BRAND) && (firstAt = productName.indexOf('_')) >= 0) {
            productName = MediaFileCapture._PRE_PRODUCT_BRAND + productName.substring(MediaFileCapture._PRE_PRODUCT_BRAND.length(), firstAt);
            item.isNecessary = true;
        } else if ((productName.startsWith(MediaFileCapture._PRE_PRODUCT_NAME))) {
            firstAt = productName.indexOf('_');
            if (firstAt >= 0) {
                productName = MediaFileCapture._PRE_PRODUCT_NAME + productName.substring(MediaFileCapture._PRE_PRODUCT_NAME.length(), firstAt);
                item.isNecessary = true;
            }
        }
        item.itemName = productName;
        item.mediaType = StringUtils.isEmpty(captured.type) ? "pic" : captured.type;
        item.firstFrame = captured.firstFrame;
        item.address = captured.address;
        // 生成id
        item.itemId = buildUniqueKey(template);
        // 示例图地址 demoURL
        item.demoURL = buildAssetURL(buildDemoURL(captured));
        item.templateDesc = "";
        // 本地地址
        item.filePath = captured.filePath;
        // 视频第一帧
        item.firstFramePath = captured.firstFramePath;
        // 网络地址
        item.mediaURL = captured.fileName;
        // gps
        item.gps = captured.GPS;
        // 时间
        item.timestamp = captured.timestamp;
        return item;
    }

    /**
     * Switches on the raw product name before it is cut, so the prefix test still works. The six
     * fixed names map to their own images. Any other name gets _product.jpg when it starts with
     * the product prefix, and _brand.jpg otherwise. A null name becomes "null" in the switch and
     * then throws at startsWith.
     */
    public final static String buildDemoURL(MediaFileCapture item) {
        String name = "";
        switch (String.valueOf(item.productName)) {
            case sTextStartPackage:
                name = "_start_packaging.jpg";
                break;
            case sTextOverallView:
                name = "_overall_view.jpg";
                break;
            case sTextOverPackage:
                name = "_over_packaging.jpg";
                break;
            case sTextContainerNumber:
                name = "_cont_number.jpg";
                break;
            case sTextLockNumber:
                name = "_lock_number.jpg";
                break;
            case sTextPlatNumber:
                name = "_plat_number.jpg";
                break;
            default:
                name = item.productName.startsWith(MediaFileCapture._PRE_PRODUCT_NAME) ? "_product.jpg" : "_brand.jpg";
                break;
        }
        return name;
    }

    public final static String buildAssetURL(String url) {
        return BizShipmentMonitoring.ASSETS + url;
    }

    /**
     * Draws three random longs from UUID low bits and removes any already used as an itemId in the
     * template. It retries only if all three were taken, then returns the first one left.
     * Long.valueOf is needed so that remove(Object) is called; a bare long would select remove(int
     * index). Every group must have a non-null elementList.
     */
    public long buildUniqueKey(MediaFileCaptureTemplate template) {
        LinkedList<Long> list = new LinkedList<>();
        while (list.isEmpty()) {
            // add 3 ids
            list.add(UUID.randomUUID().getLeastSignificantBits());
            list.add(UUID.randomUUID().getLeastSignificantBits());
            list.add(UUID.randomUUID().getLeastSignificantBits());

            // drop ids already in use
            for (MediaFileCaptureGroup group : template.stepList) {
                for (MediaFileCaptureWrapper wrapper : group.elementList) {
                    list.remove(Long.valueOf(wrapper.itemId));
                }
            }
        }
        return list.get(0);
    }

    /**
     * On first use for a taskId, builds three groups with orders 1, 2 and 3. Group 1 starts empty;
     * group 2 holds two pic placeholders and one video placeholder; group 3 holds three pic
     * placeholders. Each placeholder gets a demo image and an id from buildUniqueKey, which checks
     * the ids added so far. The template is flagged isOldData and stored in the map.
     */
    public MediaFileCaptureTemplate getTemplate(HashMap<String, MediaFileCaptureTemplate> map, String taskId) {
        MediaFileCaptureTemplate template;
        if (map.containsKey(taskId)) {
            template = map.get(taskId);
        } else {
            // create a new
            template = new MediaFileCaptureTemplate();
            {
                template.stepList = new ArrayList<MediaFileCaptureGroup>();
                MediaFileCaptureGroup group = new MediaFileCaptureGroup();
                group.name = "装箱前拍摄";
                group.order = 1;
                group.elementList = new ArrayList<MediaFileCaptureWrapper>();
                template.stepList.add(group);

                MediaFileCaptureGroup secondGroup = new MediaFileCaptureGroup();
                secondGroup.name = "装箱过程中拍摄 (3)";
                secondGroup.order = 2;
                secondGroup.elementList = new ArrayList<MediaFileCaptureWrapper>();
                template.stepList.add(secondGroup);
                {
                    MediaFileCaptureWrapper wrapper = new MediaFileCaptureWrapper();
                    wrapper.itemName = sTextOverallView;
                    wrapper.mediaType = "pic";
                    wrapper.isNecessary = false;
                    wrapper.itemId = buildUniqueKey(template);
                    wrapper.demoURL = buildAssetURL("_overall_view.jpg");
                    wrapper.templateDesc = "";

                    secondGroup.elementList.add(wrapper);

                    wrapper = new MediaFileCaptureWrapper();
                    wrapper.itemName = sTextStartPackage;
                    wrapper.mediaType = "pic";
                    wrapper.isNecessary = false;
                    wrapper.itemId = buildUniqueKey(template);
                    wrapper.demoURL = buildAssetURL("_start_packaging.jpg");
                    wrapper.templateDesc = "";

                    secondGroup.elementList.add(wrapper);

                    wrapper = new MediaFileCaptureWrapper();
                    wrapper.itemName = sTextOverPackage;
                    wrapper.mediaType = "video";
                    wrapper.isNecessary = false;
                    wrapper.itemId = buildUniqueKey(template);
                    wrapper.demoURL = buildAssetURL("_over_packaging.jpg");
                    wrapper.templateDesc = "";

                    secondGroup.elementList.add(wrapper);
                }
                MediaFileCaptureGroup group_3 = new MediaFileCaptureGroup();
                group_3.name = "装箱后拍摄 (3)";
                group_3.order = 3;
                group_3.elementList = new ArrayList<MediaFileCaptureWrapper>();
                template.stepList.add(group_3);

                {
                    MediaFileCaptureWrapper wrapper = new MediaFileCaptureWrapper();
                    wrapper.itemName = sTextContainerNumber;
                    wrapper.mediaType = "pic";
                    wrapper.isNecessary = false;
                    wrapper.itemId = buildUniqueKey(template);
                    wrapper.demoURL = buildAssetURL("_cont_number.jpg");
                    wrapper.templateDesc = "";

                    group_3.elementList.add(wrapper);

                    wrapper = new MediaFileCaptureWrapper();
                    wrapper.itemName = sTextLockNumber;
                    wrapper.mediaType = "pic";
                    wrapper.isNecessary = false;
                    wrapper.itemId = buildUniqueKey(template);
                    wrapper.demoURL = buildAssetURL("_lock_number.jpg");
                    wrapper.templateDesc = "";

                    group_3.elementList.add(wrapper);

                    wrapper = new MediaFileCaptureWrapper();
                    wrapper.itemName = sTextPlatNumber;
                    wrapper.mediaType = "pic";
                    wrapper.isNecessary = false;
                    wrapper.itemId = buildUniqueKey(template);
                    wrapper.demoURL = buildAssetURL("_plat_number.jpg");
                    wrapper.templateDesc = "";

                    group_3.elementList.add(wrapper);
                }
            }
            template.isOldData = true;
            map.put(taskId, template);
        }
        return template;
    }

    /**
     * Lists five column classes, covering the two tables used in this class and the goods and
     * no-order task tables, so DatabaseCache registers them when this object is constructed.
     */
    @Override
    public ArrayList<Class<?>> getTableClazzDeclare() {
        ArrayList<Class<?>> arrayClazz = new ArrayList<Class<?>>();
        arrayClazz.add(RiskManagerDatabaseConstants.TaskUploadingStatusColumns.class);
        arrayClazz.add(RiskManagerDatabaseConstants.TaskFactoryUploadingStatusColumns.class);
        arrayClazz.add(RiskManagerDatabaseConstants.GoodsTaskColumns.class);
        arrayClazz.add(RiskManagerDatabaseConstants.GoodsNoOrderTaskColumns.class);
        arrayClazz.add(RiskManagerDatabaseConstants.SLKNoOrderTaskColumns.class);
        return arrayClazz;
    }

    /**
     * Async task that calls deleteTaskFactory through PlatformSupport.getBiz. It skips an empty
     * id, returns null, has no-op callbacks and is never cancelled.
     */
    public static class AsyncDeleteTask implements IAsyncWork.Task {
        public final String mTaskId;

        public AsyncDeleteTask(String taskId) {
            this.mTaskId = taskId;
        }

        @Override
        public Object onDo() throws Exception {
            if (StringUtils.isNotEmpty(mTaskId)) {
                PlatformSupport.getBiz().deleteTaskFactory(mTaskId);
            }
            return null;
        }

        @Override
        public void onThen(Object object) {
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onFinal() {
        }

        @Override
        public boolean isCallbackCanceled() {
            return false;
        }

    }

    /**
     * Async task that calls deleteStatusFromDb on the shared instance. It skips an empty id, has
     * no-op callbacks and is never cancelled.
     */
    public static class AsyncDeleteTaskGoods implements IAsyncWork.Task {
        public final String mTaskId;

        public AsyncDeleteTaskGoods(String taskId) {
            this.mTaskId = taskId;
        }

        @Override
        public Object onDo() throws Exception {
            if (StringUtils.isNotEmpty(mTaskId)) {
                BizShipmentMonitoring.getInstance().deleteStatusFromDb(mTaskId);
            }
            return null;
        }

        @Override
        public void onThen(Object object) {
        }

        @Override
        public void onError(Exception e) {
        }

        @Override
        public void onFinal() {
        }

        @Override
        public boolean isCallbackCanceled() {
            return false;
        }
    }

    /**
     * Reads templateMock.txt from the app assets and joins its lines with no separators between
     * them, so the result is one string without line breaks. If the asset is missing or reading
     * fails, the error is printed and whatever was read so far is returned, which may be an empty
     * string.
     */
    public String readAssetsResources() {
        Context context = SourcingBase.getInstance().getApplicationContext();
        String resourcesName = "templateMock.txt";
        if (resourcesName == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        InputStream ins = null;
        BufferedReader br = null;
        try {
            ins = context.getAssets().open(resourcesName);
            br = new BufferedReader(new InputStreamReader(ins));
            String line = br.readLine();
            while (line != null) {
                sb.append(line);
                line = br.readLine();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != br) {
                try {
                    br.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (null != br) {
                try {
                    ins.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

}
