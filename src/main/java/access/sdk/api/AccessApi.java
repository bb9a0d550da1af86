package access.sdk.api;

import access.sdk.CustomerAccessApiConfig;
import access.sdk.pojo.AccessList;
import access.sdk.pojo.AccessNotice;
import access.sdk.pojo.CustomerBaseInfo;
import access.sdk.pojo.CustomerMemberInfo;
import access.sdk.pojo.CustomerRisk;
import access.sdk.pojo.PrepareTask;
import access.sdk.pojo.UpdateAccessType;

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

// Customer access open APIs
public interface AccessApi {

    // 查询建联列表信息
    @_HTTP_POST
    @_HTTP_URL(url = CustomerAccessApiConfig._ACCESS_LIST)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<AccessList> accessList(
            // 当前登陆用户access_token
            @_HTTP_PARAM("access_token") String access_token,
            // 页码
            @_HTTP_PARAM("page") int page,
            // 每页最大记录数
            @_HTTP_PARAM("pageSize") int pageSize,
            // 搜索关键字
            @_HTTP_PARAM("searchKeyword") String searchKeyword,
            // 接触状态
            @_HTTP_PARAM("enableStatus") String enableStatus) throws InvokeException, ServerStatusException;

    // 查询公告接口
    @_HTTP_POST
    @_HTTP_URL(url = CustomerAccessApiConfig._NOTICE_MESSAGE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<AccessNotice> accessNoticeInfo(
            // 当前登陆用户access_token
            @_HTTP_PARAM("access_token") String access_token,
            // 场景
            @_HTTP_PARAM("scene") String scene) throws InvokeException, ServerStatusException;

    // 检测用户风险接口
    @_HTTP_POST
    @_HTTP_URL(url = CustomerAccessApiConfig._CHECK_CUSTOMER_RISK)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<CustomerRisk> checkCustomerRisk(
            // 当前登陆用户access_token
            @_HTTP_PARAM("access_token") String access_token,
            // 客户globalId
            @_HTTP_PARAM("globalId") String globalId,
            // 公司名称
            @_HTTP_PARAM("companyName") String companyName,
            // 手机号
            @_HTTP_PARAM("mobilePhoneNumber") String mobilePhoneNumber,
            // 邮箱
            @_HTTP_PARAM("email") String email
    ) throws InvokeException, ServerStatusException;

    // 开启用户会员信息接口
    @_HTTP_POST
    @_HTTP_URL(url = CustomerAccessApiConfig._ENABLE_CUSTOMER_MEMBER_INFO)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<CustomerMemberInfo> enableCustomerMemberInfo(
            // 当前登陆用户access_token
            @_HTTP_PARAM("access_token") String access_token,
            // 会员ID
            @_HTTP_PARAM("memberId") String memberId,
            // 注册邮箱
            @_HTTP_PARAM("registerEmail") String registerEmail,
            // 客户globalId
            @_HTTP_PARAM("globalId") String globalId) throws InvokeException, ServerStatusException;

    // 准备 Sherlock 任务接口
    @_HTTP_POST
    @_HTTP_URL(url = CustomerAccessApiConfig._PREPARE_SHERLOCK_TASK)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<PrepareTask> prepareSherlockTask(
            // 当前登陆用户access_token
            @_HTTP_PARAM("access_token") String access_token,
            // 客户globalId
            @_HTTP_PARAM("globalId") String globalId,
            // 公司名称
            @_HTTP_PARAM("companyName") String companyName,
            // 客户aliId
            @_HTTP_PARAM("custAliId") String custAliId,
            // crm组织id
            @_HTTP_PARAM("crmOrgId") String crmOrgId,
            // 会员ID
            @_HTTP_PARAM("memberId") String memberId,
            // 是否开通
            @_HTTP_PARAM("isEnabled") boolean isEnabled,
            // 风险等级
            @_HTTP_PARAM("riskLevel") String riskLevel,
            // 场景code
            @_HTTP_PARAM("sceneCode") String sceneCode,
            // 场景描述
            @_HTTP_PARAM("sceneDesc") String sceneDesc,
            // 得分
            @_HTTP_PARAM("score") String score) throws InvokeException, ServerStatusException;

    // 查询用户基本信息接口
    @_HTTP_POST
    @_HTTP_URL(url = CustomerAccessApiConfig._QUERY_CUSTOMER_BASE_INFO)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<CustomerBaseInfo> queryCustomerBaseInfo(
            // 当前登陆用户access_token
            @_HTTP_PARAM("access_token") String access_token,
            // 客户aliId
            @_HTTP_PARAM("aliId") String aliId,
            // 客户globalId
            @_HTTP_PARAM("globalId") String globalId) throws InvokeException, ServerStatusException;

    // 更新用户建联状态接口
    @_HTTP_POST
    @_HTTP_URL(url = CustomerAccessApiConfig._UPDATE_CUSTOMER_ACCESS_TYPE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<UpdateAccessType> updateCustomerAccessType(
            // 当前登陆用户access_token
            @_HTTP_PARAM("access_token") String access_token,
            // 提交类型
            @_HTTP_PARAM("submitType") String submitType,
            // 客户aliId
            @_HTTP_PARAM("aliId") String aliId,
            // 客户globalId
            @_HTTP_PARAM("globalId") String globalId) throws InvokeException, ServerStatusException;
}
