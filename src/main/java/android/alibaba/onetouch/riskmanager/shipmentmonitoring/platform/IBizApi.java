/*
 * Declares the business operations behind shipment monitoring: server time, paged to-do and done
 * task-factory lists, reading, submitting, saving, forwarding and failing a task factory, local
 * storage of templates and uploading status, and default-task queries. Remote task-factory calls
 * report distinct outcomes through specific exception types. The local and default-task calls
 * declare only a general Exception.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.NetworkException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNonAuthException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryTemplateWaitUploadException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.PartnerInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryListEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskOptLocalSessionInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TemplateFactoryUploadingSession;

import java.util.HashMap;

public interface IBizApi {

    public long getServerTimeStamp() throws Exception;

    /**
     * Takes any number of paths, including none, and declares no checked exception, unlike
     * deleteTaskFactory, so callers read the outcome from the boolean result.
     */
    public boolean deleteFileAsync(String... path) ;

    public boolean deleteTaskFactory(String taskFactoryId) throws Exception;

    /**
     * Takes the same input as deleteTaskFactory but declares no checked exception, so callers need
     * no try block.
     */
    public boolean asyncDeleteTaskFactory(String taskFactoryId);

    /**
     * Both list queries take page and pageSize and can fail with TaskFactoryNonAuthException,
     * which the detail-style calls below do not declare.
     */
    public TaskFactoryListEnvelope getShipmentMonitoringTaskFactoryListTodo(int page, int pageSize) throws NetworkException, TaskFactoryNonAuthException;

    public TaskFactoryListEnvelope getShipmentMonitoringTaskFactoryListDone(int page, int pageSize) throws NetworkException, TaskFactoryNonAuthException;

    /**
     * Expired, status-changed and not-found are declared separately from NetworkException, so
     * callers can react to each task-factory state differently from a connection failure.
     */
    public TaskFactoryDetail getShipmentMonitoringTaskFactyDetail(String taskFactoryId) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException;

    public TaskFactoryTemplate getShipmentMonitoringTaskFactoryTemplate(String taskFactoryId) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException;

    /**
     * Only submit also declares TaskFactoryTemplateWaitUploadException; templySaveTaskFactory
     * below takes the same template without it.
     */
    public boolean submitTaskFactory(TaskFactoryTemplate taskFactoryTemplate)
            throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException, TaskFactoryTemplateWaitUploadException;

    public boolean templySaveTaskFactory(TaskFactoryTemplate taskFactoryTemplate)
            throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException;

    public PartnerInfo getForwardName(String partnerId) throws Exception;

    public boolean forwardFactoryTask(String taskFactoryId,
                                      String phoneNumber, String orderId,
                                      String nickName, String address,
                                      String factoryName,
                                      String email, String remark, long recordId) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException;

    public boolean postTaskFactoryFailed(String taskFactoryId, String reasonId, String reasonTitle, String reasonText, long recordId) throws NetworkException,
            TaskFactoryExpiredException,
            TaskFactoryStatusChangedException,
            TaskFactoryNotFoundException;

    public boolean orderTaskFactoryTime(String taskFactoryId, String orderId, long userTime) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException;

    //===== local factory==========
    public void locallySaveTaskFactory(TaskFactoryTemplate taskFactoryTemplate) throws Exception;

    /**
     * Both lookups return maps keyed by String, while getTaskUploadingStatus below reads a single
     * TaskOptLocalSessionInfo by task id.
     */
    public HashMap<String, TaskOptLocalSessionInfo> getTaskUploadingStatusInfoHashMap() throws Exception;

    /**
     * Returns a boxed Boolean, so an implementation may return null as well as true or false.
     */
    public Boolean validateAblityCreateTask() throws Exception;

    public TaskFactoryTemplate getTaskFactoryDetailFromLocal(String taskFactoryId) throws Exception;

    public HashMap<String, TemplateFactoryUploadingSession> getTaskFactoryUploadingSessions() throws Exception;


    //======== default task===========

    public boolean forwardGoodTask(String taskId, String partnerId) throws Exception;

    public TaskOptLocalSessionInfo getTaskUploadingStatus(String taskId) throws Exception;

    public TaskDetail getShipmentMonitoringTaskDetail(String taskId) throws Exception;
}
