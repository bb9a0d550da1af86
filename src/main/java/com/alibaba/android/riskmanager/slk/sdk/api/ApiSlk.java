package com.alibaba.android.riskmanager.slk.sdk.api;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.PartnerInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.android.riskmanager.slk.sdk.pojo.NewAccessForward;
import com.alibaba.android.riskmanager.slk.sdk.pojo.NewAccessForwardConfirm;
import com.alibaba.android.riskmanager.slk.sdk.pojo.PartnerListModel;
import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkFailedReason;
import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkTaskDetail;
import com.alibaba.android.riskmanager.slk.sdk.pojo.SlkTaskTemplateJson;
import com.alibaba.android.riskmanager.slk.sdk.pojo.TaskGoodsListEnvelope;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

// SLK task open APIs; ApiSlk_ApiWorker implements them
public interface ApiSlk {

    // 任务列表（按行分页）
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.sherlock.slkListTask/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TaskGoodsListEnvelope> getTaskList(
            @_HTTP_PARAM("srcCode") String srcCode,
            @_HTTP_PARAM("taskType") String taskType,
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("taskStatus") String taskStatus,
            @_HTTP_PARAM("startRow") int startRow,
            @_HTTP_PARAM("pageSize") int pageSize) throws InvokeException, ServerStatusException;

    // 验货任务列表（按页分页，按子状态过滤）
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.sherlock.slkListTask/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TaskGoodsListEnvelope> getGoodCheckTaskList(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("subStatus") String taskStatus,
            @_HTTP_PARAM("srcCode") String srcCode,
            @_HTTP_PARAM("taskType") String taskType,
            @_HTTP_PARAM("page") int page,
            @_HTTP_PARAM("pageSize") int pageSize) throws InvokeException, ServerStatusException;

    // 转交任务（邮件或电话）
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/slkForwardTask/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> forwardTask(
            @_HTTP_PARAM("taskType") String taskType,
            @_HTTP_PARAM("srcCode") String srcCode,
            @_HTTP_PARAM("bucToken") String bucToken,
            @_HTTP_PARAM("loginId") String loginId,
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("taskId") String taskId,
            @_HTTP_PARAM("email") String email,
            @_HTTP_PARAM("telephone") String telephone,
            @_HTTP_PARAM("forwardId") String forwardId,
            @_HTTP_PARAM("_aop_nonce") String aopNonce,
            @_HTTP_PARAM("umidToken") String umidToken,
            @_HTTP_PARAM("uaToken") String uaToken,
            @_HTTP_PARAM("actionTimeStamp") String timestamp) throws InvokeException, ServerStatusException;

    // 任务的拒绝原因列表
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/slkGetRefuseReason/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<SlkFailedReason> getTaskFactoryRefuseReason(
            @_HTTP_PARAM("srcCode") String srcCode,
            @_HTTP_PARAM("taskType") String taskType,
            @_HTTP_PARAM("bucToken") String bucToken,
            @_HTTP_PARAM("loginId") String loginId,
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("taskId") String taskId) throws InvokeException, ServerStatusException;

    // 拒绝任务
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/slkRefuseTask/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> postTaskFactoryRefuse(
            @_HTTP_PARAM("srcCode") String srcCode,
            @_HTTP_PARAM("taskType") String taskType,
            @_HTTP_PARAM("bucToken") String bucToken,
            @_HTTP_PARAM("loginId") String loginId,
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("taskId") String taskId,
            @_HTTP_PARAM("reasonCode") String reasonCode,
            @_HTTP_PARAM("refuseReason") String refuseReason,
            @_HTTP_PARAM("remark") String remark,
            @_HTTP_PARAM("_aop_nonce") String aopNonce,
            @_HTTP_PARAM("umidToken") String umidToken,
            @_HTTP_PARAM("uaToken") String uaToken,
            @_HTTP_PARAM("actionTimeStamp") String timestamp) throws InvokeException, ServerStatusException;

    // 任务详情
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/slkGetTaskDetail/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<SlkTaskDetail> getTaskFactoryDetailSlk(
            @_HTTP_PARAM("srcCode") String srcCode,
            @_HTTP_PARAM("taskType") String taskType,
            @_HTTP_PARAM("bucToken") String bucToken,
            @_HTTP_PARAM("loginId") String loginId,
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("taskId") String taskId) throws InvokeException, ServerStatusException;

    // 任务模板
    @_HTTP_POST
    @_HTTP_URL(url = "https://gw.api.alibaba.com/openapi/param2/11/ali.intl.mobile/slkGetTemplate/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<SlkTaskTemplateJson> getTaskFactoryTemplate(
            @_HTTP_PARAM("srcCode") String srcCode,
            @_HTTP_PARAM("taskType") String taskType,
            @_HTTP_PARAM("bucToken") String bucToken,
            @_HTTP_PARAM("loginId") String loginId,
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("taskId") String taskId,
            @_HTTP_PARAM("isSelfCreate") String isSelfCreate) throws InvokeException, ServerStatusException;

    // 预约任务时间
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/slkBookingTask/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> postTaskFactoryBookTime(
            @_HTTP_PARAM("srcCode") String srcCode,
            @_HTTP_PARAM("taskType") String taskType,
            @_HTTP_PARAM("bucToken") String bucToken,
            @_HTTP_PARAM("loginId") String loginId,
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("taskId") String taskId,
            @_HTTP_PARAM("bookingTime") long bookingTime,
            @_HTTP_PARAM("_aop_nonce") String aopNonce,
            @_HTTP_PARAM("umidToken") String umidToken,
            @_HTTP_PARAM("uaToken") String uaToken,
            @_HTTP_PARAM("actionTimeStamp") String timestamp) throws InvokeException, ServerStatusException;

    // 保存子模板草稿
    @_HTTP_POST
    @_HTTP_URL(url = "https://gw.api.alibaba.com/openapi/param2/11/ali.intl.mobile/slkSaveTaskDraft/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> saveSubTemplateDraft(
            @_HTTP_PARAM("srcCode") String srcCode,
            @_HTTP_PARAM("taskType") String taskType,
            @_HTTP_PARAM("bucToken") String bucToken,
            @_HTTP_PARAM("loginId") String loginId,
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("subTaskId") String subTaskId,
            @_HTTP_PARAM("taskId") String taskId,
            @_HTTP_PARAM("templateStr") String templateStr,
            @_HTTP_PARAM("_aop_nonce") String aopNonce,
            @_HTTP_PARAM("umidToken") String umidToken,
            @_HTTP_PARAM("uaToken") String uaToken,
            @_HTTP_PARAM("actionTimeStamp") String timestamp) throws InvokeException, ServerStatusException;

    // 提交任务模板
    @_HTTP_POST
    @_HTTP_URL(url = "https://gw.api.alibaba.com/openapi/param2/11/ali.intl.mobile/slkCommitTask/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> commitTaskFactoryTemplate(
            @_HTTP_PARAM("srcCode") String srcCode,
            @_HTTP_PARAM("taskType") String taskType,
            @_HTTP_PARAM("bucToken") String bucToken,
            @_HTTP_PARAM("loginId") String loginId,
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("taskId") String taskId,
            @_HTTP_PARAM("templateStr") String templateStr,
            @_HTTP_PARAM("taskName") String taskName,
            @_HTTP_PARAM("_aop_nonce") String aopNonce,
            @_HTTP_PARAM("umidToken") String umidToken,
            @_HTTP_PARAM("uaToken") String uaToken,
            @_HTTP_PARAM("actionTimeStamp") String timestamp) throws InvokeException, ServerStatusException;

    // 按工号查询同事
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.sherlock.GetPartnerUserInfo/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<PartnerInfo> getPartnerUserInfo(
            @_HTTP_PARAM("employeeId") String employeeId,
            @_HTTP_PARAM("access_token") String access_token) throws InvokeException, ServerStatusException;

    // 同事列表
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.sherlock.ListPartnerUsers/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<PartnerListModel> getPartnerUserList(
            @_HTTP_PARAM("access_token") String access_token) throws InvokeException, ServerStatusException;

    // 验货任务转交给同事
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.sherlock.ForwardGoodsTask/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<PartnerInfo> forwardGoodsTaskByParter(
            @_HTTP_PARAM("srcCode") String srcCode,
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("bucToken") String bucToken,
            @_HTTP_PARAM("loginId") String loginId,
            @_HTTP_PARAM("taskId") String taskId,
            @_HTTP_PARAM("taskType") String taskType,
            @_HTTP_PARAM("forwardType") String forwardType,
            @_HTTP_PARAM("forwardMemo") String forwardMemo,
            @_HTTP_PARAM("forwardEmployeeId") String forwardEmployeeId) throws InvokeException, ServerStatusException;

    // 验货任务转交到地区
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.sherlock.ForwardGoodsTask/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<PartnerInfo> forwardGoodsTaskByArea(
            @_HTTP_PARAM("srcCode") String srcCode,
            @_HTTP_PARAM("access_token") String access_token,
            @_HTTP_PARAM("bucToken") String bucToken,
            @_HTTP_PARAM("loginId") String loginId,
            @_HTTP_PARAM("taskId") String taskId,
            @_HTTP_PARAM("taskType") String taskType,
            @_HTTP_PARAM("forwardType") String forwardType,
            @_HTTP_PARAM("provinceId") String provinceId,
            @_HTTP_PARAM("provinceName") String provinceName,
            @_HTTP_PARAM("cityId") String cityId,
            @_HTTP_PARAM("cityName") String cityName,
            @_HTTP_PARAM("districtId") String districtId,
            @_HTTP_PARAM("districtName") String districtName,
            @_HTTP_PARAM("forwardMemo") String forwardMemo) throws InvokeException, ServerStatusException;

    // 建联任务转交信息
    @_HTTP_POST
    @_HTTP_URL(url = "https://gw.api.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.sherlock.newAccessTaskForward/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<NewAccessForward> getNewAccessForward(
            @_HTTP_PARAM("taskId") String taskId,
            @_HTTP_PARAM("access_token") String access_token) throws InvokeException, ServerStatusException;

    // 确认建联任务转交
    @_HTTP_POST
    @_HTTP_URL(url = "https://gw.api.alibaba.com/openapi/param2/1/ali.intl.mobile/alibaba.sherlock.newAccessTaskForwardConfirm/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<NewAccessForwardConfirm> confirmNewAccessForward(
            @_HTTP_PARAM("taskId") String taskId,
            @_HTTP_PARAM("account") String account,
            @_HTTP_PARAM("name") String name,
            @_HTTP_PARAM("forwardId") String forwardId,
            @_HTTP_PARAM("access_token") String access_token) throws InvokeException, ServerStatusException;
}
