/*
 * Implements the ApiSlk interface as blocking remote calls, one method per server operation on
 * inspection tasks, partner users and task forwarding. Every method runs the same sequence. Each
 * argument is registered under a wire key through parseParams into three maps. The endpoint URL is
 * derived from a copy of the argument map, and the shared default parameters are merged in. A POST
 * Request is then assembled, passed to the doOnRequestBuildSucceed hook and sent by executeRequest
 * with an OceanApiSignature. No state is kept between calls, since every map and Request is local
 * to one invocation.
 */
package com.alibaba.android.riskmanager.slk.sdk.api;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.PartnerInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.android.riskmanager.slk.sdk.pojo.NewAccessForward;
import com.alibaba.android.riskmanager.slk.sdk.pojo.NewAccessForwardConfirm;
import com.alibaba.android.riskmanager.slk.sdk.pojo.PartnerListModel;
import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkFailedReason;
import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkTaskDetail;
import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkTaskTemplateJson;
import com.alibaba.android.riskmanager.slk.sdk.pojo.TaskGoodsListEnvelope;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.proxy.InvokeSignature;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;
import com.pnf.dex2jar0;

import java.io.File;
import java.util.HashMap;

/**
 * Extends BaseApiWorker for parseParams, parseUrlByParams, doOnRequestBuildSucceed and
 * executeRequest, and declares no fields of its own, so calls on one instance share no data
 * through this class.
 */
public class ApiSlk_ApiWorker extends BaseApiWorker implements ApiSlk {
    /**
     * Requests one page of tasks filtered by source code, task type and status. The page window is
     * a starting row plus a page size, unlike getGoodCheckTaskList, which posts to the same
     * endpoint with a page number. The declared InvokeException and ServerStatusException are not
     * caught here, so they reach the caller.
     */
    @Override
    @Deprecated
    public OceanServerResponse<TaskGoodsListEnvelope> getTaskList(String srcCode, String taskType, String accessToken, String taskStatus, int startRow, int pageSize) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Only the raw response class reaches executeRequest. The TaskGoodsListEnvelope type
        // argument of the return type exists only at compile time, so the cast at the return is
        // unchecked.
        Class<?> realType = OceanServerResponse.class;
        // Collects the request parameters: first the argument values, then the default parameters,
        // which are merged after the URL has been built.
        HashMap<String, String> paramsMap = new HashMap<>();
        // Written in this method only through parseParams, so unlike paramsMap it never receives
        // the default parameters.
        HashMap<String, String> paramsMapOri = new HashMap<>();
        // No argument of this method is a File, yet the map is still handed to every parseParams
        // call and to setFiles, because both take all three maps.
        HashMap<String, File> paramsFile = new HashMap<>();
        // Each parseParams call pairs a wire key with one argument. The third argument is the same
        // literal "none" in every call in this class.
        this.parseParams("srcCode", srcCode, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskType", taskType, "none", paramsMap, paramsMapOri, paramsFile);
        // The Java parameter accessToken is sent under the key access_token, so the Java name and
        // the wire name differ here.
        this.parseParams("access_token", accessToken, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskStatus", taskStatus, "none", paramsMap, paramsMapOri, paramsFile);
        // startRow and pageSize are ints handed to parseParams unconverted, so any conversion to
        // text happens inside parseParams.
        this.parseParams("startRow", startRow, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("pageSize", pageSize, "none", paramsMap, paramsMapOri, paramsFile);
        // Starts null and keeps that value if parseUrlByParams throws, in which case the Request
        // below is constructed with null.
        String invokeUrl = null;

        try {
            // The URL is derived from a copy of paramsMap that holds only the six call arguments.
            // The copy is taken before the defaults are merged, so the defaults play no part in
            // the URL. Because it is a copy, nothing parseUrlByParams does to its map reaches
            // paramsMap.
            invokeUrl = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.sherlock.slkListTask/74147", new HashMap<>(paramsMap));
        } catch (Exception ex) {
            // A failure here is printed and not rethrown, so the method carries on to build and
            // send the request.
            ex.printStackTrace();
        }

        // The defaults are fetched from a new OceanApiDefaultParams on every call. Nothing is
        // cached in this class, and the flag true is the same in every method.
        HashMap<String, String> nvpDefaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        // A null result is skipped, which leaves only the call arguments in paramsMap.
        if (nvpDefaultParams != null) {
            // putAll runs after the arguments are stored, so a default whose key equals an
            // argument key replaces the caller's value in paramsMap. The same key in paramsMapOri
            // is not affected.
            paramsMap.putAll(nvpDefaultParams);
        }

        // The Request carries whatever URL the step above produced. The verb and all three maps
        // are set on it before the build hook sees it.
        Request request = new Request(invokeUrl);
        // The verb is given as the mixed-case string Post, identical in every method of this
        // class.
        request.setMethod("Post");
        request.setParameters(paramsMap);
        // Both the merged parameters and the argument-only map are attached, so the Request holds
        // the caller's values with and without the defaults.
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try {
            // Inherited hook, called once the Request is fully assembled and before it is signed
            // and sent. It gets the same Request object that executeRequest receives next.
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            // Exceptions from the hook are printed and swallowed, so the request is still
            // executed.
            ex.printStackTrace();
        }

        // A new OceanApiSignature is created for each call and handed to executeRequest together
        // with the request.
        InvokeSignature invokeSignature = new OceanApiSignature();
        // The empty string is the third argument of executeRequest in every method here. The raw
        // result is cast to OceanServerResponse and returned.
        return (OceanServerResponse)this.executeRequest(realType, invokeSignature, "", request);
    }
    /**
     * Posts to the same list endpoint as getTaskList but pages by page number and sends the status
     * under another key. The argument order also differs: accessToken comes first and srcCode
     * third.
     */
    @Override
    @Deprecated
    public OceanServerResponse<TaskGoodsListEnvelope> getGoodCheckTaskList(String accessToken,String taskStatus,String srcCode,String taskType,int page,int pageSize)throws InvokeException, ServerStatusException{
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        HashMap<String, String> paramsMap = new HashMap<>();
        HashMap<String, String> paramsMapOri = new HashMap<>();
        HashMap<String, File> paramsFile = new HashMap<>();
        this.parseParams("access_token", accessToken, "none", paramsMap, paramsMapOri, paramsFile);
        // taskStatus goes out under the key subStatus, not taskStatus as in getTaskList, so the
        // same Java argument reaches the server under a different name.
        this.parseParams("subStatus", taskStatus, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("srcCode", srcCode, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskType", taskType, "none", paramsMap, paramsMapOri, paramsFile);
        // The key is page rather than startRow. For example, page 2 with pageSize 20 here and
        // startRow 20 with pageSize 20 in getTaskList are sent under different keys.
        this.parseParams("page", page, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("pageSize", pageSize, "none", paramsMap, paramsMapOri, paramsFile);
        String invokeUrl = null;

        try {
            // Same endpoint literal as getTaskList, so the two calls are told apart only by the
            // parameter keys and values they send.
            invokeUrl = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.sherlock.slkListTask/74147", new HashMap<>(paramsMap));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        HashMap<String, String> nvpDefaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (nvpDefaultParams != null) {
            paramsMap.putAll(nvpDefaultParams);
        }

        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        return (OceanServerResponse)this.executeRequest(realType, invokeSignature, "", request);
    }
    /**
     * Forwards taskId, referenced by forwardId, with a contact email and telephone number, and
     * returns a String payload. It also sends the caller-supplied nonce, umidToken, uaToken and
     * timestamp that the other write calls here carry as well.
     */
    @Override
    @Deprecated
    public OceanServerResponse<String> forwardTask(String taskType,String srcCode,String bucToken,String loginId,String access_token,String taskId,String email,String telephone,String forwardId,String aopNonce,String umidToken,String uaToken,String timestamp) throws InvokeException, ServerStatusException{
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        HashMap<String, String> paramsMap = new HashMap<>();
        HashMap<String, String> paramsMapOri = new HashMap<>();
        HashMap<String, File> paramsFile = new HashMap<>();
        this.parseParams("taskType", taskType, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("srcCode", srcCode, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("bucToken", bucToken, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("loginId", loginId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskId", taskId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("email", email, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("telephone", telephone, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("forwardId", forwardId, "none", paramsMap, paramsMapOri, paramsFile);
        // aopNonce is sent as _aop_nonce. The value comes from the caller and is not generated
        // anywhere in this class.
        this.parseParams("_aop_nonce", aopNonce, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("umidToken", umidToken, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("uaToken", uaToken, "none", paramsMap, paramsMapOri, paramsFile);
        // The timestamp argument is sent as actionTimeStamp. It is a caller-supplied String, not
        // read from the clock here.
        this.parseParams("actionTimeStamp", timestamp, "none", paramsMap, paramsMapOri, paramsFile);
        String invokeUrl = null;

        try {
            // The endpoint differs from the list calls, and every step after it matches
            // getTaskList.
            invokeUrl = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/slkForwardTask/74147", new HashMap<>(paramsMap));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        HashMap<String, String> nvpDefaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (nvpDefaultParams != null) {
            paramsMap.putAll(nvpDefaultParams);
        }

        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        return (OceanServerResponse)this.executeRequest(realType, invokeSignature, "", request);
    }
    /**
     * Sends the six identifying fields shared by the task methods that follow: srcCode, taskType,
     * bucToken, loginId, access_token and taskId. It sends no nonce, token or timestamp, and its
     * payload is typed SlkFailedReason.
     */
    @Override
    @Deprecated
    public OceanServerResponse<SlkFailedReason> getTaskFactoryRefuseReason(String srcCode,String taskType,String bucToken,String loginId,String access_token,String taskId) throws InvokeException, ServerStatusException{
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        HashMap<String, String> paramsMap = new HashMap<>();
        HashMap<String, String> paramsMapOri = new HashMap<>();
        HashMap<String, File> paramsFile = new HashMap<>();
        // Unlike the list calls, srcCode is sent together with bucToken and loginId, which every
        // task-level method from here through commitTaskFactoryTemplate adds.
        this.parseParams("srcCode", srcCode, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskType", taskType, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("bucToken", bucToken, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("loginId", loginId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskId", taskId, "none", paramsMap, paramsMapOri, paramsFile);
        String invokeUrl = null;

        try {
            // paramsMap is a HashMap, so the order of the parseParams calls above is not preserved
            // in the copy handed over here.
            invokeUrl = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/slkGetRefuseReason/74147", new HashMap<>(paramsMap));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        HashMap<String, String> nvpDefaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (nvpDefaultParams != null) {
            paramsMap.putAll(nvpDefaultParams);
        }

        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        return (OceanServerResponse)this.executeRequest(realType, invokeSignature, "", request);
    }
    /**
     * Submits a refusal for taskId with a reasonCode, a free-text refuseReason and a remark, after
     * the same six identifying fields as getTaskFactoryRefuseReason. The nonce, token and
     * timestamp fields follow them.
     */
    @Override
    @Deprecated
    public OceanServerResponse<String> postTaskFactoryRefuse(String srcCode,String taskType,String bucToken,String loginId,String access_token,String taskId,String reasonCode,String refuseReason,String remark,String aopNonce,String umidToken,String uaToken,String timestamp) throws InvokeException, ServerStatusException{
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        HashMap<String, String> paramsMap = new HashMap<>();
        HashMap<String, String> paramsMapOri = new HashMap<>();
        HashMap<String, File> paramsFile = new HashMap<>();
        this.parseParams("srcCode", srcCode, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskType", taskType, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("bucToken", bucToken, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("loginId", loginId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskId", taskId, "none", paramsMap, paramsMapOri, paramsFile);
        // reasonCode and refuseReason are separate keys. This method does not check that they
        // agree, and each is passed through as given.
        this.parseParams("reasonCode", reasonCode, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("refuseReason", refuseReason, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("remark", remark, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("_aop_nonce", aopNonce, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("umidToken", umidToken, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("uaToken", uaToken, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("actionTimeStamp", timestamp, "none", paramsMap, paramsMapOri, paramsFile);
        String invokeUrl = null;

        try {
            // Posts to its own refuse endpoint, distinct from the one getTaskFactoryRefuseReason
            // calls.
            invokeUrl = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/slkRefuseTask/74147", new HashMap<>(paramsMap));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        HashMap<String, String> nvpDefaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (nvpDefaultParams != null) {
            paramsMap.putAll(nvpDefaultParams);
        }

        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        return (OceanServerResponse)this.executeRequest(realType, invokeSignature, "", request);
    }
    /**
     * Fetches a task detail typed SlkTaskDetail using exactly the same six keys as
     * getTaskFactoryRefuseReason. The two methods differ only in endpoint and in the declared
     * payload type.
     */
    @Override
    @Deprecated
    public OceanServerResponse<SlkTaskDetail> getTaskFactoryDetailSlk(String srcCode,String taskType,String bucToken,String loginId,String access_token,String taskId) throws InvokeException, ServerStatusException{
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        HashMap<String, String> paramsMap = new HashMap<>();
        HashMap<String, String> paramsMapOri = new HashMap<>();
        HashMap<String, File> paramsFile = new HashMap<>();
        this.parseParams("srcCode", srcCode, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskType", taskType, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("bucToken", bucToken, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("loginId", loginId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskId", taskId, "none", paramsMap, paramsMapOri, paramsFile);
        String invokeUrl = null;

        try {
            // This literal is the only thing that distinguishes the request from the one
            // getTaskFactoryRefuseReason sends.
            invokeUrl = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/slkGetTaskDetail/74147", new HashMap<>(paramsMap));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        HashMap<String, String> nvpDefaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (nvpDefaultParams != null) {
            paramsMap.putAll(nvpDefaultParams);
        }

        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        return (OceanServerResponse)this.executeRequest(realType, invokeSignature, "", request);
    }
    /**
     * Fetches a template typed SlkTaskTemplateJson. Besides the six identifying fields it sends
     * isSelfCreate, a String passed through untouched, so the caller decides its exact text.
     */
    @Override
    @Deprecated
    public OceanServerResponse<SlkTaskTemplateJson> getTaskFactoryTemplate(String srcCode,String taskType,String bucToken,String loginId,String access_token,String taskId,String isSelfCreate) throws InvokeException, ServerStatusException{
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        HashMap<String, String> paramsMap = new HashMap<>();
        HashMap<String, String> paramsMapOri = new HashMap<>();
        HashMap<String, File> paramsFile = new HashMap<>();
        this.parseParams("srcCode", srcCode, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskType", taskType, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("bucToken", bucToken, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("loginId", loginId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskId", taskId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("isSelfCreate", isSelfCreate, "none", paramsMap, paramsMapOri, paramsFile);
        String invokeUrl = null;

        try {
            // This endpoint uses a different gateway host from most methods here, as do
            // saveSubTemplateDraft, commitTaskFactoryTemplate, getNewAccessForward and
            // confirmNewAccessForward. The host is part of each literal, so moving one endpoint
            // means editing that method's string.
            invokeUrl = this.parseUrlByParams("https://gw.api.alibaba.com/openapi/param2/11/ali.intl.mobile/slkGetTemplate/74147", new HashMap<>(paramsMap));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        HashMap<String, String> nvpDefaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (nvpDefaultParams != null) {
            paramsMap.putAll(nvpDefaultParams);
        }

        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        return (OceanServerResponse)this.executeRequest(realType, invokeSignature, "", request);
    }
    /**
     * Books a time for taskId. bookingTime is the only long argument in the class and is handed to
     * parseParams as is, so its unit is whatever the caller supplies and its text form is whatever
     * parseParams produces.
     */
    @Override
    @Deprecated
    public OceanServerResponse<String> postTaskFactoryBookTime(String srcCode,String taskType,String bucToken,String loginId,String access_token,String taskId,long bookingTime,String aopNonce,String umidToken,String uaToken,String timestamp) throws InvokeException, ServerStatusException{
        Class<?> realType = OceanServerResponse.class;
        HashMap<String, String> paramsMap = new HashMap<>();
        HashMap<String, String> paramsMapOri = new HashMap<>();
        HashMap<String, File> paramsFile = new HashMap<>();
        this.parseParams("srcCode", srcCode, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskType", taskType, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("bucToken", bucToken, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("loginId", loginId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskId", taskId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("bookingTime", bookingTime, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("_aop_nonce", aopNonce, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("umidToken", umidToken, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("uaToken", uaToken, "none", paramsMap, paramsMapOri, paramsFile);
        // Like the other write calls, this sends the timestamp under actionTimeStamp, separately
        // from bookingTime, so the two values are never derived from each other here.
        this.parseParams("actionTimeStamp", timestamp, "none", paramsMap, paramsMapOri, paramsFile);
        String invokeUrl = null;

        try {
            // Uses its own booking endpoint on the same host as the task detail and refuse calls.
            invokeUrl = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/slkBookingTask/74147", new HashMap<>(paramsMap));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        HashMap<String, String> nvpDefaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (nvpDefaultParams != null) {
            paramsMap.putAll(nvpDefaultParams);
        }

        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        return (OceanServerResponse)this.executeRequest(realType, invokeSignature, "", request);
    }
    /**
     * Saves a template draft for a sub-task. Both subTaskId and the parent taskId are sent, and
     * the template arrives already serialized in templateStr, with no parsing or validation of
     * that string here.
     */
    @Override
    @Deprecated
    public OceanServerResponse<String> saveSubTemplateDraft(String srcCode,String taskType,String bucToken,String loginId,String access_token,String subTaskId,String taskId,String templateStr,String aopNonce,String umidToken,String uaToken,String timestamp) throws InvokeException, ServerStatusException{
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        HashMap<String, String> paramsMap = new HashMap<>();
        HashMap<String, String> paramsMapOri = new HashMap<>();
        HashMap<String, File> paramsFile = new HashMap<>();
        this.parseParams("srcCode", srcCode, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskType", taskType, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("bucToken", bucToken, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("loginId", loginId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("subTaskId", subTaskId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskId", taskId, "none", paramsMap, paramsMapOri, paramsFile);
        // templateStr travels as an ordinary String parameter in the POST parameters and is not
        // put into paramsFile by this method.
        this.parseParams("templateStr", templateStr, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("_aop_nonce", aopNonce, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("umidToken", umidToken, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("uaToken", uaToken, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("actionTimeStamp", timestamp, "none", paramsMap, paramsMapOri, paramsFile);
        String invokeUrl = null;

        try {
            invokeUrl = this.parseUrlByParams("https://gw.api.alibaba.com/openapi/param2/11/ali.intl.mobile/slkSaveTaskDraft/74147", new HashMap<>(paramsMap));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        HashMap<String, String> nvpDefaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (nvpDefaultParams != null) {
            paramsMap.putAll(nvpDefaultParams);
        }

        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        return (OceanServerResponse)this.executeRequest(realType, invokeSignature, "", request);
    }
    /**
     * Commits a template for taskId together with a taskName. It sends no subTaskId, which sets
     * its parameter set apart from saveSubTemplateDraft's, and it adds the same nonce, token and
     * timestamp fields.
     */
    @Override
    @Deprecated
    public OceanServerResponse<String> commitTaskFactoryTemplate(String srcCode,String taskType,String bucToken,String loginId,String access_token,String taskId,String templateStr,String taskName,String aopNonce,String umidToken,String uaToken,String timestamp) throws InvokeException, ServerStatusException{
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        HashMap<String, String> paramsMap = new HashMap<>();
        HashMap<String, String> paramsMapOri = new HashMap<>();
        HashMap<String, File> paramsFile = new HashMap<>();
        this.parseParams("srcCode", srcCode, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskType", taskType, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("bucToken", bucToken, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("loginId", loginId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskId", taskId, "none", paramsMap, paramsMapOri, paramsFile);
        // Uses the same templateStr key as saveSubTemplateDraft, so both calls carry the template
        // under one name.
        this.parseParams("templateStr", templateStr, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskName", taskName, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("_aop_nonce", aopNonce, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("umidToken", umidToken, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("uaToken", uaToken, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("actionTimeStamp", timestamp, "none", paramsMap, paramsMapOri, paramsFile);
        String invokeUrl = null;

        try {
            invokeUrl = this.parseUrlByParams("https://gw.api.alibaba.com/openapi/param2/11/ali.intl.mobile/slkCommitTask/74147", new HashMap<>(paramsMap));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        HashMap<String, String> nvpDefaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (nvpDefaultParams != null) {
            paramsMap.putAll(nvpDefaultParams);
        }

        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        return (OceanServerResponse)this.executeRequest(realType, invokeSignature, "", request);
    }
    /**
     * Looks up one partner user by employeeId with only an access token, without the srcCode,
     * bucToken or loginId fields the task methods send. The payload is typed PartnerInfo.
     */
    @Override
    @Deprecated
    public OceanServerResponse<PartnerInfo> getPartnerUserInfo(String employeeId, String access_token) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        HashMap<String, String> paramsMap = new HashMap<>();
        HashMap<String, String> paramsMapOri = new HashMap<>();
        HashMap<String, File> paramsFile = new HashMap<>();
        this.parseParams("employeeId", employeeId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
        String invokeUrl = null;

        try {
            // Shares the main host with the list endpoint but names a different operation in its
            // path.
            invokeUrl = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.sherlock.GetPartnerUserInfo/74147", new HashMap<>(paramsMap));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        HashMap<String, String> nvpDefaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (nvpDefaultParams != null) {
            paramsMap.putAll(nvpDefaultParams);
        }

        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        return (OceanServerResponse)this.executeRequest(realType, invokeSignature, "", request);
    }
    /**
     * Lists partner users, and access_token is the only argument. The request parameters are
     * therefore that one key plus whatever defaults getDefaultParamsValue returns.
     */
    @Override
    @Deprecated
    public OceanServerResponse<PartnerListModel> getPartnerUserList(String access_token) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        HashMap<String, String> paramsMap = new HashMap<>();
        HashMap<String, String> paramsMapOri = new HashMap<>();
        HashMap<String, File> paramsFile = new HashMap<>();
        this.parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
        String invokeUrl = null;

        try {
            // The URL copy is built from at most the single access_token entry, since the defaults
            // are merged only afterwards.
            invokeUrl = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.sherlock.ListPartnerUsers/74147", new HashMap<>(paramsMap));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        HashMap<String, String> nvpDefaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (nvpDefaultParams != null) {
            paramsMap.putAll(nvpDefaultParams);
        }

        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        return (OceanServerResponse)this.executeRequest(realType, invokeSignature, "", request);
    }
    /**
     * Forwards a task to the person named by forwardEmployeeId, with a forwardType and a memo.
     * forwardGoodsTaskByArea posts to the same endpoint with location fields instead of the
     * employee id, so the set of keys sent is what distinguishes the two calls.
     */
    @Override
    @Deprecated
    public OceanServerResponse<PartnerInfo> forwardGoodsTaskByParter(String srcCode, String access_token, String bucToken, String loginId, String taskId, String taskType, String forwardType, String forwardMemo, String forwardEmployeeId) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        HashMap<String, String> paramsMap = new HashMap<>();
        HashMap<String, String> paramsMapOri = new HashMap<>();
        HashMap<String, File> paramsFile = new HashMap<>();
        this.parseParams("srcCode", srcCode, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("bucToken", bucToken, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("loginId", loginId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskId", taskId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskType", taskType, "none", paramsMap, paramsMapOri, paramsFile);
        // forwardType is passed through as given and nothing here sets it. Keeping it consistent
        // with the fields chosen is left to the caller.
        this.parseParams("forwardType", forwardType, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("forwardMemo", forwardMemo, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("forwardEmployeeId", forwardEmployeeId, "none", paramsMap, paramsMapOri, paramsFile);
        String invokeUrl = null;

        try {
            // Same literal as in forwardGoodsTaskByArea. The two strings are separate, so changing
            // one does not change the other.
            invokeUrl = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.sherlock.ForwardGoodsTask/74147", new HashMap<>(paramsMap));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        HashMap<String, String> nvpDefaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (nvpDefaultParams != null) {
            paramsMap.putAll(nvpDefaultParams);
        }

        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        return (OceanServerResponse)this.executeRequest(realType, invokeSignature, "", request);
    }
    /**
     * Area-based variant of forwardGoodsTaskByParter. The location goes out as three id and name
     * pairs for province, city and district, and no forwardEmployeeId key is sent at all. The
     * declared payload is PartnerInfo, the same as the by-partner variant.
     */
    @Override
    @Deprecated
    public OceanServerResponse<PartnerInfo> forwardGoodsTaskByArea(String srcCode, String access_token, String bucToken, String loginId, String taskId, String taskType, String forwardType, String provinceId, String provinceName, String cityId, String cityName, String districtId, String districtName, String forwardMemo) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        HashMap<String, String> paramsMap = new HashMap<>();
        HashMap<String, String> paramsMapOri = new HashMap<>();
        HashMap<String, File> paramsFile = new HashMap<>();
        this.parseParams("srcCode", srcCode, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("bucToken", bucToken, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("loginId", loginId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskId", taskId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("taskType", taskType, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("forwardType", forwardType, "none", paramsMap, paramsMapOri, paramsFile);
        // Each level sends both an id and a name. This method does not check that a name matches
        // its id or that city and district fall within the province.
        this.parseParams("provinceId", provinceId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("provinceName", provinceName, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("cityId", cityId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("cityName", cityName, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("districtId", districtId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("districtName", districtName, "none", paramsMap, paramsMapOri, paramsFile);
        // forwardMemo is registered last here, but paramsMap is a HashMap, so where this call sits
        // has no effect on the map.
        this.parseParams("forwardMemo", forwardMemo, "none", paramsMap, paramsMapOri, paramsFile);
        String invokeUrl = null;

        try {
            invokeUrl = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.sherlock.ForwardGoodsTask/74147", new HashMap<>(paramsMap));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        HashMap<String, String> nvpDefaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (nvpDefaultParams != null) {
            paramsMap.putAll(nvpDefaultParams);
        }

        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        return (OceanServerResponse)this.executeRequest(realType, invokeSignature, "", request);
    }
    /**
     * Fetches NewAccessForward data for one taskId. Like the partner calls it sends only the task
     * id and the access token, and it uses the alternate gateway host.
     */
    @Override
    @Deprecated
    public OceanServerResponse<NewAccessForward> getNewAccessForward(String taskId, String access_token) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        HashMap<String, String> paramsMap = new HashMap<>();
        HashMap<String, String> paramsMapOri = new HashMap<>();
        HashMap<String, File> paramsFile = new HashMap<>();
        this.parseParams("taskId", taskId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
        String invokeUrl = null;

        try {
            invokeUrl = this.parseUrlByParams("https://gw.api.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.sherlock.newAccessTaskForward/74147", new HashMap<>(paramsMap));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        HashMap<String, String> nvpDefaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (nvpDefaultParams != null) {
            paramsMap.putAll(nvpDefaultParams);
        }

        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        return (OceanServerResponse)this.executeRequest(realType, invokeSignature, "", request);
    }
    /**
     * Confirms a forward of taskId to the given account and name, referencing forwardId. Nothing
     * in this class carries a value from getNewAccessForward into this call, so the caller
     * supplies forwardId itself.
     */
    @Override
    @Deprecated
    public OceanServerResponse<NewAccessForwardConfirm> confirmNewAccessForward(String taskId, String account, String name, String forwardId, String access_token) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        HashMap<String, String> paramsMap = new HashMap<>();
        HashMap<String, String> paramsMapOri = new HashMap<>();
        HashMap<String, File> paramsFile = new HashMap<>();
        this.parseParams("taskId", taskId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("account", account, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("name", name, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("forwardId", forwardId, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
        String invokeUrl = null;

        try {
            invokeUrl = this.parseUrlByParams("https://gw.api.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.sherlock.newAccessTaskForwardConfirm/74147", new HashMap<>(paramsMap));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        HashMap<String, String> nvpDefaultParams = (new OceanApiDefaultParams()).getDefaultParamsValue(true);
        if (nvpDefaultParams != null) {
            paramsMap.putAll(nvpDefaultParams);
        }

        Request request = new Request(invokeUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InvokeSignature invokeSignature = new OceanApiSignature();
        // As in every method here, the catch blocks cover only parseUrlByParams and
        // doOnRequestBuildSucceed. Anything thrown by executeRequest, including the declared
        // exceptions, goes straight to the caller.
        return (OceanServerResponse) this.executeRequest(realType, invokeSignature, "", request);
    }
}
