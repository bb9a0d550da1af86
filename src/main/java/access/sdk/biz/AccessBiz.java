/*
 * Client-side facade for the access service, reached through the lazily created shared instance
 * from getInstance. Each request method reads the current account's token with getAccessToken,
 * calls the matching AccessApi method and returns the parsed body only when the response code is
 * 200; otherwise it returns null. getAccessList also turns response code 10006 into a marker
 * object. InvokeException and ServerStatusException from the API layer are not caught and reach
 * the caller. getAopNonce and getWuaToken build per-call nonce and device token values from the
 * member and runtime contexts.
 */
package access.sdk.biz;

import access.sdk.api.AccessApi;
import access.sdk.api.AccessApi_ApiWorker;
import access.sdk.pojo.AccessList;
import access.sdk.pojo.AccessNotice;
import access.sdk.pojo.CustomerBaseInfo;
import access.sdk.pojo.CustomerMemberInfo;
import access.sdk.pojo.CustomerRisk;
import access.sdk.pojo.PrepareTask;
import access.sdk.pojo.UpdateAccessType;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.RandomUtil;
import android.alibaba.support.util.WuaUtil;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public class AccessBiz {

	/**
	 * Assigned only inside getInstance, so it stays null until the first call there.
	 */
	private static AccessBiz sSingltone;

	/**
	 * Each AccessBiz instance builds its own API worker when it is constructed, and every request
	 * method sends its call through it.
	 */
	private AccessApi mAccessApi = new AccessApi_ApiWorker();

	/**
	 * The method is synchronized, so two threads calling it before the instance exists still end
	 * up sharing one object.
	 */
	public synchronized static AccessBiz getInstance() {
		if (sSingltone == null) {
			sSingltone = new AccessBiz();
		}
		return sSingltone;
	}

	/**
	 * The result is null when the response is null or its code is neither 10006 nor 200.
	 */
	public AccessList getAccessList(int pageIndex, int pageSize, String keyWord, String status) throws InvokeException,
			ServerStatusException {
		AccessList accessList = null;
		String aopNonce = getAopNonce();

		final WuaUtil.Wua wua = getWuaToken(SourcingBase.getInstance().getApplicationContext());
        String umidToken = "";
        String uaToken = "";
        String actionTime = "";
        if (wua != null) {
            umidToken = wua.getUmidToken();
            uaToken = wua.getUaToken();
            actionTime = String.valueOf(wua.getActionTime());
        }

		OceanServerResponse<AccessList> accessListResponse = mAccessApi.accessList(getAccessToken(), pageIndex, pageSize, keyWord, status);
		// Code 10006 is handled before 200 and yields a fresh AccessList whose errorCode is 10006.
		// Every other field keeps its Java default, for example resultList null and totalNumber 0,
		// so callers can check errorCode without reading list data.
		if (accessListResponse != null && accessListResponse.responseCode == 10006) {
			accessList = new AccessList();
			accessList.errorCode = 10006;
		} else if (accessListResponse != null && accessListResponse.responseCode == 200) {
			accessList = accessListResponse.getBody(AccessList.class);
		}
		return accessList;
	}

	/**
	 * Like the other request methods here, this returns null for a null response or any code other
	 * than 200, and the token comes from getAccessToken at call time.
	 */
	public AccessNotice accessNoticeInfo(String scene) throws InvokeException, ServerStatusException {
		AccessNotice accessNotice = null;
		OceanServerResponse<AccessNotice> accessNoticeResponse = mAccessApi.accessNoticeInfo(getAccessToken(), scene);

		if (accessNoticeResponse != null && accessNoticeResponse.responseCode == 200) {
			accessNotice = accessNoticeResponse.getBody(AccessNotice.class);
		}
		return accessNotice;
	}

	public CustomerBaseInfo queryCustomerBaseInfo(String aliId, String globalId) throws InvokeException,
			ServerStatusException {
		CustomerBaseInfo customerBaseInfo = null;
		OceanServerResponse<CustomerBaseInfo> customerBaseInfoResponse = mAccessApi.queryCustomerBaseInfo(
				getAccessToken(), aliId, globalId);
		if (customerBaseInfoResponse != null && customerBaseInfoResponse.responseCode == 200) {
			customerBaseInfo = customerBaseInfoResponse.getBody(CustomerBaseInfo.class);
		}
		return customerBaseInfo;

	}

	public CustomerRisk checkCustomerRisk(String globalId, String companyName, String mobilePhoneNumber, String email)
			throws InvokeException, ServerStatusException {
		CustomerRisk customerRisk = null;
		OceanServerResponse<CustomerRisk> customerRiskResponse = mAccessApi.checkCustomerRisk(getAccessToken(), globalId,
				companyName, mobilePhoneNumber, email);
		if (customerRiskResponse != null && customerRiskResponse.responseCode == 200) {
			customerRisk = customerRiskResponse.getBody(CustomerRisk.class);
		}
		return customerRisk;

	}

	public CustomerMemberInfo enableCustomerMemberInfo(String memberId, String registerEmail, String globalId)
			throws InvokeException, ServerStatusException {
		CustomerMemberInfo customerMemberInfo = null;
		OceanServerResponse<CustomerMemberInfo> customerMemberInfoResponse = mAccessApi.enableCustomerMemberInfo(
				getAccessToken(), memberId, registerEmail, globalId);
		if (customerMemberInfoResponse != null && customerMemberInfoResponse.responseCode == 200) {
			customerMemberInfo = customerMemberInfoResponse.getBody(CustomerMemberInfo.class);
		}
		return customerMemberInfo;

	}

	/**
	 * With no logged-in account this returns an empty string rather than null, so requests are
	 * still sent, carrying an empty token.
	 */
	public String getAccessToken() {
		AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
		if (accountInfo != null) {
			return accountInfo.accessToken;
		}
		return "";
	}

	public PrepareTask prepareSherlockTask(String globalId, String companyName, String custAliId, String crmOrgId,
			String memberId, boolean isEnabled, String riskLevel, String sceneCode, String sceneDesc,
			String score) throws InvokeException, ServerStatusException {
		PrepareTask prepareTask = null;
		OceanServerResponse<PrepareTask> prepareTaskResponse = mAccessApi.prepareSherlockTask(getAccessToken(),
				globalId, companyName, custAliId, crmOrgId, memberId, isEnabled, riskLevel, sceneCode, sceneDesc,
				score);
		if (prepareTaskResponse != null && prepareTaskResponse.responseCode == 200) {
			prepareTask = prepareTaskResponse.getBody(PrepareTask.class);
		}
		return prepareTask;

	}

	public UpdateAccessType updateCustomerAccessType(String submitType, String aliId, String globalId)
			throws InvokeException, ServerStatusException {
		UpdateAccessType updateAccessType = null;
		OceanServerResponse<UpdateAccessType> updateAccessTypeResponse = mAccessApi.updateCustomerAccessType(
				getAccessToken(), submitType, aliId, globalId);
		if (updateAccessTypeResponse != null && updateAccessTypeResponse.responseCode == 200) {
			updateAccessType = updateAccessTypeResponse.getBody(UpdateAccessType.class);
		}
		return updateAccessType;

	}

    /**
     * Returns an empty string when MemberInterface.getInstance() is null, when there is no current
     * account, or when the id is empty. Because the current time in milliseconds is passed in, two
     * calls at different times give different inputs to RandomUtil.
     */
    public String getAopNonce() {
        String aopNonce = "";
        if (MemberInterface.getInstance() != null) {
            // In the seller app style the nonce uses the current account's aliId. In the other
            // style it uses the decrypted aliId read through the application context.
            if (AppTypeHelper.isSellerAppStyle()) {
                final AccountInfo loginAccount = MemberInterface.getInstance().getCurrentAccountInfo();
                aopNonce = loginAccount == null ? "" : RandomUtil.getAopNonce(loginAccount.aliId, System.currentTimeMillis());
            } else {
                String aliId = MemberInterface.getInstance().getDecryptedAliId(SourcingBase.getInstance().getApplicationContext());
                aopNonce = TextUtils.isEmpty(aliId) ? "" : RandomUtil.getAopNonce(aliId, System.currentTimeMillis());
            }
        }
        return aopNonce;
    }

    /**
     * Returns null when the runtime context has no mtop app key. Otherwise it calls
     * context.getApplicationContext(), so the context passed in must not be null.
     */
    public WuaUtil.Wua getWuaToken(Context context) {
        String mtopKey = SourcingBase.getInstance().getRuntimeContext().getMtopAppkey();
        return TextUtils.isEmpty(mtopKey) ? null : WuaUtil.getWua(context.getApplicationContext(), mtopKey);
    }
}
