/*
 * Sends each customer access request by hand, one method per AccessApi endpoint, using the same
 * URL constant, POST method, OceanApiDefaultParams and OceanApiSignature that the interface's
 * annotations name. Every method follows one sequence: pick the endpoint from
 * CustomerAccessApiConfig, pass each argument through parseParams into fresh local maps, resolve
 * the URL from a copy of those parameters, merge the default parameters, wrap it all in a Request,
 * hand it to doOnRequestBuildSucceed, then run it through executeRequest. The class has no fields,
 * so calls share no state here and can be made in any order.
 */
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

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.proxy.InvokeSignature;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;
import com.pnf.dex2jar0;

import java.io.File;
import java.util.HashMap;

/**
 * BaseApiWorker supplies parseParams, parseUrlByParams, doOnRequestBuildSucceed and
 * executeRequest; this class decides only the endpoint and the parameter names and values for each
 * call.
 */
public class AccessApi_ApiWorker extends BaseApiWorker implements AccessApi {
    /**
     * Posts the five list-query arguments; page and pageSize arrive as ints, yet _params maps
     * strings to strings, so parseParams must turn them into text.
     */
    @Override
    @Deprecated
    public OceanServerResponse<AccessList> accessList(
            String access_token,
            int page,
            int pageSize,
            String searchKeyword,
            String enableStatus) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // executeRequest receives only the raw OceanServerResponse class, because the AccessList
        // type argument is erased; the cast at the return is therefore unchecked and the payload
        // type is not verified here.
        Class<?> realType = OceanServerResponse.class;
        // A new signature object is made on every call and is given to executeRequest rather than
        // applied while the request is built.
        InvokeSignature invokeSignature = new OceanApiSignature();
        String fullURL = CustomerAccessApiConfig._ACCESS_LIST;
        // executeFlag and expiredTime hold the same fixed values in every method of this class,
        // and expiredTime is passed along with each parameter.
        String executeFlag = "";
                                String expiredTime = "none";
        // Three fresh maps per call: string parameters, the source values set later as the
        // request's original parameters, and files; parseParams receives all three for each
        // argument.
        HashMap<String, String> _params = new HashMap<String, String>();
        HashMap<String, String> _transSource = new HashMap<String, String>();
        HashMap<String, File> _files = new HashMap<String, File>();
        this.parseParams("access_token", access_token, expiredTime, _params, _transSource, _files);
        this.parseParams("page", page, expiredTime, _params, _transSource, _files);
        this.parseParams("pageSize", pageSize, expiredTime, _params, _transSource, _files);
        this.parseParams("searchKeyword", searchKeyword, expiredTime, _params, _transSource, _files);
        this.parseParams("enableStatus", enableStatus, expiredTime, _params, _transSource, _files);
        String executeUrl = null;
        try {
            // The URL is resolved from a copy of _params taken before the defaults are merged, so
            // only the caller's arguments can shape it and parseUrlByParams cannot change the map
            // that is sent later. If it throws, the trace is printed and executeUrl stays null.
            executeUrl = parseUrlByParams(fullURL, new HashMap<String, String>(_params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Defaults are fetched with true and merged after URL resolution; putAll replaces any
        // caller parameter that has the same key. A null result only skips the merge.
        HashMap<String, String> httpDefaultparam = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (httpDefaultparam != null) {
            _params.putAll(httpDefaultparam);
        }
        Request request = new Request(executeUrl);
        // The method is given as the string "Post", matching @_HTTP_POST on the interface.
        request.setMethod("Post");
        request.setParameters(_params);
        request.setOriginalParameters(_transSource);
        request.setFiles(_files);
        try {
              // An exception from this hook is printed and swallowed, so the request is still
              // executed.
              doOnRequestBuildSucceed(request);
          } catch (Exception e) {
              e.printStackTrace();
          }
        // The response is returned as executeRequest gives it; no null or status check happens in
        // this class.
        OceanServerResponse<AccessList> result = (OceanServerResponse<AccessList>) this.executeRequest(realType, invokeSignature, executeFlag, request);
        return result;
    }

    /**
     * Follows the accessList sequence with two string arguments, access_token and scene, posted to
     * the notice endpoint.
     */
    @Override
    @Deprecated
    public OceanServerResponse<AccessNotice> accessNoticeInfo(
            String access_token,
            String scene) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        InvokeSignature invokeSignature = new OceanApiSignature();
        String fullURL = CustomerAccessApiConfig._NOTICE_MESSAGE;
        String executeFlag = "";
                                String expiredTime = "none";
        HashMap<String, String> _params = new HashMap<String, String>();
        HashMap<String, String> _transSource = new HashMap<String, String>();
        HashMap<String, File> _files = new HashMap<String, File>();
        // Both arguments reach parseParams unchanged; nothing here checks whether either is null
        // or empty.
        this.parseParams("access_token", access_token, expiredTime, _params, _transSource, _files);
        this.parseParams("scene", scene, expiredTime, _params, _transSource, _files);
        String executeUrl = null;
        try {
            // As in accessList, the URL comes from a copy of the parameters taken before the
            // defaults join them.
            executeUrl = parseUrlByParams(fullURL, new HashMap<String, String>(_params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> httpDefaultparam = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (httpDefaultparam != null) {
            _params.putAll(httpDefaultparam);
        }
        Request request = new Request(executeUrl);
        request.setMethod("Post");
        request.setParameters(_params);
        request.setOriginalParameters(_transSource);
        request.setFiles(_files);
        try {
              doOnRequestBuildSucceed(request);
          } catch (Exception e) {
              e.printStackTrace();
          }
        // The cast to the AccessNotice response is unchecked for the same reason as in accessList.
        OceanServerResponse<AccessNotice> result = (OceanServerResponse<AccessNotice>) this.executeRequest(realType, invokeSignature, executeFlag, request);
        return result;
    }

    /**
     * Queries base info with aliId and globalId; both are always passed on, and this method does
     * not require either to be present.
     */
    @Override
    @Deprecated
    public OceanServerResponse<CustomerBaseInfo> queryCustomerBaseInfo(
            String access_token,
            String aliId,
            String globalId) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        InvokeSignature invokeSignature = new OceanApiSignature();
        String fullURL = CustomerAccessApiConfig._QUERY_CUSTOMER_BASE_INFO;
        String executeFlag = "";
                                String expiredTime = "none";
        HashMap<String, String> _params = new HashMap<String, String>();
        HashMap<String, String> _transSource = new HashMap<String, String>();
        HashMap<String, File> _files = new HashMap<String, File>();
        this.parseParams("access_token", access_token, expiredTime, _params, _transSource, _files);
        this.parseParams("aliId", aliId, expiredTime, _params, _transSource, _files);
        this.parseParams("globalId", globalId, expiredTime, _params, _transSource, _files);
        String executeUrl = null;
        try {
            executeUrl = parseUrlByParams(fullURL, new HashMap<String, String>(_params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The merge happens after URL resolution, so a default with the key aliId or globalId
        // would replace the caller's value in the posted parameters but not in the resolved URL.
        HashMap<String, String> httpDefaultparam = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (httpDefaultparam != null) {
            _params.putAll(httpDefaultparam);
        }
        Request request = new Request(executeUrl);
        request.setMethod("Post");
        request.setParameters(_params);
        request.setOriginalParameters(_transSource);
        request.setFiles(_files);
        try {
              doOnRequestBuildSucceed(request);
          } catch (Exception e) {
              e.printStackTrace();
          }
        // The CustomerBaseInfo payload type is asserted by an unchecked cast, not checked at run
        // time.
        OceanServerResponse<CustomerBaseInfo> result = (OceanServerResponse<CustomerBaseInfo>) this.executeRequest(realType, invokeSignature, executeFlag, request);
        return result;
    }

    /**
     * Posts the risk-check fields: globalId, companyName, mobilePhoneNumber and email, all as
     * strings, after access_token.
     */
    @Override
    @Deprecated
    public OceanServerResponse<CustomerRisk> checkCustomerRisk(
            String access_token,
            String globalId,
            String companyName,
            String mobilePhoneNumber,
            String email) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        InvokeSignature invokeSignature = new OceanApiSignature();
        String fullURL = CustomerAccessApiConfig._CHECK_CUSTOMER_RISK;
        String executeFlag = "";
                                String expiredTime = "none";
        HashMap<String, String> _params = new HashMap<String, String>();
        HashMap<String, String> _transSource = new HashMap<String, String>();
        HashMap<String, File> _files = new HashMap<String, File>();
        // Parameter keys are written out by hand and must match the @_HTTP_PARAM names on the
        // interface, since the server sees these strings and not the Java argument names.
        this.parseParams("access_token", access_token, expiredTime, _params, _transSource, _files);
        this.parseParams("globalId", globalId, expiredTime, _params, _transSource, _files);
        this.parseParams("companyName", companyName, expiredTime, _params, _transSource, _files);
        this.parseParams("mobilePhoneNumber", mobilePhoneNumber, expiredTime, _params, _transSource, _files);
        this.parseParams("email", email, expiredTime, _params, _transSource, _files);
        String executeUrl = null;
        try {
            executeUrl = parseUrlByParams(fullURL, new HashMap<String, String>(_params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> httpDefaultparam = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (httpDefaultparam != null) {
            _params.putAll(httpDefaultparam);
        }
        // The Request takes the resolved URL, which may be null if resolution failed above.
        Request request = new Request(executeUrl);
        request.setMethod("Post");
        request.setParameters(_params);
        request.setOriginalParameters(_transSource);
        request.setFiles(_files);
        try {
              doOnRequestBuildSucceed(request);
          } catch (Exception e) {
              e.printStackTrace();
          }
        // The CustomerRisk payload type relies on the unchecked cast.
        OceanServerResponse<CustomerRisk> result = (OceanServerResponse<CustomerRisk>) this.executeRequest(realType, invokeSignature, executeFlag, request);
        return result;
    }

    /**
     * Posts memberId, registerEmail and globalId to the member-info enable endpoint, using the
     * same build steps as the other methods.
     */
    @Override
    @Deprecated
    public OceanServerResponse<CustomerMemberInfo> enableCustomerMemberInfo(
            String access_token,
            String memberId,
            String registerEmail,
            String globalId) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        InvokeSignature invokeSignature = new OceanApiSignature();
        String fullURL = CustomerAccessApiConfig._ENABLE_CUSTOMER_MEMBER_INFO;
        String executeFlag = "";
                                String expiredTime = "none";
        HashMap<String, String> _params = new HashMap<String, String>();
        HashMap<String, String> _transSource = new HashMap<String, String>();
        HashMap<String, File> _files = new HashMap<String, File>();
        this.parseParams("access_token", access_token, expiredTime, _params, _transSource, _files);
        this.parseParams("memberId", memberId, expiredTime, _params, _transSource, _files);
        this.parseParams("registerEmail", registerEmail, expiredTime, _params, _transSource, _files);
        // globalId comes last here but first after the token in checkCustomerRisk; _params is a
        // HashMap, so the order of these calls does not fix any order of the parameters.
        this.parseParams("globalId", globalId, expiredTime, _params, _transSource, _files);
        String executeUrl = null;
        try {
            executeUrl = parseUrlByParams(fullURL, new HashMap<String, String>(_params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> httpDefaultparam = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (httpDefaultparam != null) {
            _params.putAll(httpDefaultparam);
        }
        Request request = new Request(executeUrl);
        request.setMethod("Post");
        // The same _params map, now including the defaults, is handed to the request; it is the
        // map built in this call, never a shared one.
        request.setParameters(_params);
        request.setOriginalParameters(_transSource);
        request.setFiles(_files);
        try {
              doOnRequestBuildSucceed(request);
          } catch (Exception e) {
              e.printStackTrace();
          }
        // The CustomerMemberInfo payload type relies on the unchecked cast.
        OceanServerResponse<CustomerMemberInfo> result = (OceanServerResponse<CustomerMemberInfo>) this.executeRequest(realType, invokeSignature, executeFlag, request);
        return result;
    }

    /**
     * Takes the most arguments in this class, eleven in all, and posts them in one request; score
     * and riskLevel are passed as strings, not numbers.
     */
    @Override
    @Deprecated
    public OceanServerResponse<PrepareTask> prepareSherlockTask(
            String access_token,
            String globalId,
            String companyName,
            String custAliId,
            String crmOrgId,
            String memberId,
            boolean isEnabled,
            String riskLevel,
            String sceneCode,
            String sceneDesc,
            String score) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        InvokeSignature invokeSignature = new OceanApiSignature();
        String fullURL = CustomerAccessApiConfig._PREPARE_SHERLOCK_TASK;
        String executeFlag = "";
                                String expiredTime = "none";
        HashMap<String, String> _params = new HashMap<String, String>();
        HashMap<String, String> _transSource = new HashMap<String, String>();
        HashMap<String, File> _files = new HashMap<String, File>();
        this.parseParams("access_token", access_token, expiredTime, _params, _transSource, _files);
        this.parseParams("globalId", globalId, expiredTime, _params, _transSource, _files);
        this.parseParams("companyName", companyName, expiredTime, _params, _transSource, _files);
        this.parseParams("custAliId", custAliId, expiredTime, _params, _transSource, _files);
        this.parseParams("crmOrgId", crmOrgId, expiredTime, _params, _transSource, _files);
        this.parseParams("memberId", memberId, expiredTime, _params, _transSource, _files);
        // isEnabled is the only boolean parameter in this class; like page and pageSize in
        // accessList, it must end up as text in the string map.
        this.parseParams("isEnabled", isEnabled, expiredTime, _params, _transSource, _files);
        this.parseParams("riskLevel", riskLevel, expiredTime, _params, _transSource, _files);
        this.parseParams("sceneCode", sceneCode, expiredTime, _params, _transSource, _files);
        this.parseParams("sceneDesc", sceneDesc, expiredTime, _params, _transSource, _files);
        this.parseParams("score", score, expiredTime, _params, _transSource, _files);
        String executeUrl = null;
        try {
            // With eleven caller parameters, the copy passed here holds all of them but none of
            // the defaults.
            executeUrl = parseUrlByParams(fullURL, new HashMap<String, String>(_params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> httpDefaultparam = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (httpDefaultparam != null) {
            _params.putAll(httpDefaultparam);
        }
        Request request = new Request(executeUrl);
        request.setMethod("Post");
        request.setParameters(_params);
        request.setOriginalParameters(_transSource);
        // The files map goes to the request whether or not parseParams put anything in it.
        request.setFiles(_files);
        try {
              doOnRequestBuildSucceed(request);
          } catch (Exception e) {
              e.printStackTrace();
          }
        // The PrepareTask payload type relies on the unchecked cast.
        OceanServerResponse<PrepareTask> result = (OceanServerResponse<PrepareTask>) this.executeRequest(realType, invokeSignature, executeFlag, request);
        return result;
    }

    /**
     * Posts submitType with aliId and globalId to change a customer's access state, following the
     * same sequence as every other method here.
     */
    @Override
    @Deprecated
    public OceanServerResponse<UpdateAccessType> updateCustomerAccessType(
            String access_token,
            String submitType,
            String aliId,
            String globalId) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        InvokeSignature invokeSignature = new OceanApiSignature();
        String fullURL = CustomerAccessApiConfig._UPDATE_CUSTOMER_ACCESS_TYPE;
        String executeFlag = "";
                                String expiredTime = "none";
        HashMap<String, String> _params = new HashMap<String, String>();
        HashMap<String, String> _transSource = new HashMap<String, String>();
        HashMap<String, File> _files = new HashMap<String, File>();
        this.parseParams("access_token", access_token, expiredTime, _params, _transSource, _files);
        // submitType is passed as free text; this method does not restrict it to any set of
        // values.
        this.parseParams("submitType", submitType, expiredTime, _params, _transSource, _files);
        this.parseParams("aliId", aliId, expiredTime, _params, _transSource, _files);
        this.parseParams("globalId", globalId, expiredTime, _params, _transSource, _files);
        String executeUrl = null;
        try {
            executeUrl = parseUrlByParams(fullURL, new HashMap<String, String>(_params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh OceanApiDefaultParams object is made on each call, so defaults are read again
        // for every request.
        HashMap<String, String> httpDefaultparam = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (httpDefaultparam != null) {
            _params.putAll(httpDefaultparam);
        }
        Request request = new Request(executeUrl);
        request.setMethod("Post");
        request.setParameters(_params);
        request.setOriginalParameters(_transSource);
        request.setFiles(_files);
        try {
              // Any exception from the hook is printed and the call goes on, the same as in every
              // other method.
              doOnRequestBuildSucceed(request);
          } catch (Exception e) {
              e.printStackTrace();
          }
        // The UpdateAccessType payload type relies on the unchecked cast, and the result is
        // returned without being checked.
        OceanServerResponse<UpdateAccessType> result = (OceanServerResponse<UpdateAccessType>) this.executeRequest(realType, invokeSignature, executeFlag, request);
        return result;
    }

}
