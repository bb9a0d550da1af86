/*
 * Builds and sends three account sign-in calls that link or log in through a social-network
 * account, each as a POST to its own fixed gateway endpoint. Every method follows the same fixed
 * order: collect the arguments into parameter maps, resolve the request URL from a copy of those
 * parameters, merge in the default parameters, build the Request, run the inherited build hook,
 * then execute it with an OceanApiSignature. Nothing is shared between calls: each call makes
 * fresh maps, a fresh Request and a fresh signature. The three methods differ only in endpoint,
 * argument list and declared entity type.
 */
package android.alibaba.member.sdk.api;

import android.alibaba.member.sdk.pojo.SnsBindLoginEntity;
import android.alibaba.member.sdk.pojo.SnsLoginAfterAddInfoEntity;
import android.alibaba.member.sdk.pojo.SnsLoginWithConflictEntity;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.http.proxy.InvokeSignature;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;
import com.pnf.dex2jar0;

import java.io.File;
import java.util.HashMap;

/**
 * Each method here fills a BaseApiWorker request pipeline and returns whatever executeRequest
 * produces, cast to OceanServerResponse.
 */
public class ApiSNSSignIn_ApiWorker extends BaseApiWorker implements ApiSNSSignIn {

    /**
     * Sends the nine arguments to the snsBindLogin endpoint and returns the server response typed
     * as carrying a SnsBindLoginEntity.
     */
    @Override
    @Deprecated
    public OceanServerResponse<SnsBindLoginEntity> snsBindLogin(String snsType, String snsToken, String userId, String email, String umidToken, String uaToken, String actionTimeStamp, String firstName, String lastName) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Only the raw class goes to executeRequest. The SnsBindLoginEntity type in the return
        // signature is not part of what it receives.
        Class<?> realType = OceanServerResponse.class;
        InvokeSignature invokeSignature = null;
        String cannonical = "";
        String url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/snsBindLogin/74147";

        // p collects the values used for the URL and the request body, and pOrg keeps the original
        // values. pFiles stays available for uploads, though none of these arguments is a File.
        HashMap<String, String> p = new HashMap<>();
        HashMap<String, String> pOrg = new HashMap<>();
        HashMap<String, File> pFiles = new HashMap<>();


        // Each argument goes in under its wire key with the same "none" third argument, so
        // renaming a key here changes what the server receives.
        parseParams("snsType", snsType, "none", p, pOrg, pFiles);
        parseParams("snsToken", snsToken, "none", p, pOrg, pFiles);
        parseParams("userId", userId, "none", p, pOrg, pFiles);
        parseParams("email", email, "none", p, pOrg, pFiles);
        parseParams("umidToken", umidToken, "none", p, pOrg, pFiles);
        parseParams("uaToken", uaToken, "none", p, pOrg, pFiles);
        parseParams("actionTimeStamp", actionTimeStamp, "none", p, pOrg, pFiles);
        parseParams("firstName", firstName, "none", p, pOrg, pFiles);
        parseParams("lastName", lastName, "none", p, pOrg, pFiles);
        String requestUrl = null;
        try {
            // A copy of p is passed, so nothing done to the map while resolving the URL reaches
            // the body parameters. Defaults are not merged yet, so they play no part in the URL.
            requestUrl = parseUrlByParams(url, new HashMap<>(p));
        } catch (Exception e) {
            // On failure requestUrl stays null and the method still goes on to build and send the
            // request.
            e.printStackTrace();
        }
        HashMap<String, String> defaultParamValue = new OceanApiDefaultParams().getDefaultParamsValue( true);

        if (defaultParamValue != null) {
            // putAll overwrites on key clashes, so a default parameter with the same key as an
            // argument replaces the caller's value in the body.
            p.putAll(defaultParamValue);
        }

        // Built with the URL from above, which may be null if URL resolution threw.
        Request request = new Request(requestUrl);
        request.setMethod("Post");
        request.setParameters(p);
        request.setOriginalParameters(pOrg);
        request.setFiles(pFiles);

        try {
            // Exceptions from the build hook are only printed, so a failing hook never stops the
            // request from being sent.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        invokeSignature = new OceanApiSignature();
        // The empty canonical string and the new OceanApiSignature are handed to executeRequest
        // together with the request.
        return (OceanServerResponse) executeRequest(realType, invokeSignature, cannonical, request);
    }

    /**
     * Sends the seventeen profile, SNS, device-token, verification and SMS-code arguments to the
     * snsLoginAfterAddInfo endpoint, using the same build-then-execute order as snsBindLogin.
     */
    @Override
    @Deprecated
    public OceanServerResponse<SnsLoginAfterAddInfoEntity> snsLoginAfterAddInfo(String firstName, String lastName, String companyName, String countryAbbr, String email, String password, String snsToken, String snsType, String mobileNo, String userId, String umidToken, String uaToken, String actionTimeStamp, String ncToken, String ncSignature, String ncSessionId, String smsValidationCode) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        InvokeSignature invokeSignature = null;
        String cannonical = "";
        String url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/snsLoginAfterAddInfo/74147";

        HashMap<String, String> p = new HashMap<>();
        HashMap<String, String> pOrg = new HashMap<>();
        HashMap<String, File> pFiles = new HashMap<>();


        // Insertion order does not matter because p is a HashMap; only the key strings matter.
        parseParams("firstName", firstName, "none", p, pOrg, pFiles);
        parseParams("lastName", lastName, "none", p, pOrg, pFiles);
        parseParams("companyName", companyName, "none", p, pOrg, pFiles);
        parseParams("countryAbbr", countryAbbr, "none", p, pOrg, pFiles);
        parseParams("email", email, "none", p, pOrg, pFiles);
        parseParams("password", password, "none", p, pOrg, pFiles);
        parseParams("snsToken", snsToken, "none", p, pOrg, pFiles);
        parseParams("snsType", snsType, "none", p, pOrg, pFiles);
        parseParams("mobileNo", mobileNo, "none", p, pOrg, pFiles);
        parseParams("userId", userId, "none", p, pOrg, pFiles);
        parseParams("umidToken", umidToken, "none", p, pOrg, pFiles);
        parseParams("uaToken", uaToken, "none", p, pOrg, pFiles);
        parseParams("actionTimeStamp", actionTimeStamp, "none", p, pOrg, pFiles);
        parseParams("ncToken", ncToken, "none", p, pOrg, pFiles);
        parseParams("ncSignature", ncSignature, "none", p, pOrg, pFiles);
        parseParams("ncSessionId", ncSessionId, "none", p, pOrg, pFiles);
        parseParams("smsValidationCode", smsValidationCode, "none", p, pOrg, pFiles);
        String requestUrl = null;
        try {
            requestUrl = parseUrlByParams(url, new HashMap<>(p));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passing true here matches the other POST calls, while the GET call in the sourcing
        // worker passes false.
        HashMap<String, String> defaultParamValue = new OceanApiDefaultParams().getDefaultParamsValue( true);

        if (defaultParamValue != null) {
            p.putAll(defaultParamValue);
        }

        Request request = new Request(requestUrl);
        request.setMethod("Post");
        request.setParameters(p);
        request.setOriginalParameters(pOrg);
        request.setFiles(pFiles);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        invokeSignature = new OceanApiSignature();
        return (OceanServerResponse) executeRequest(realType, invokeSignature, cannonical, request);
    }

    /**
     * Sends the ten arguments, including the outcome of a prior login attempt, to the
     * snsLoginWhenConflict endpoint.
     */
    @Override
    @Deprecated
    public OceanServerResponse<SnsLoginWithConflictEntity> snsLoginWhenConflict(String snsToken, String userId, String email, String snsType, String sessionId, boolean loginResult, String failReason, String umidToken, String uaToken, String actionTimeStamp) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        InvokeSignature invokeSignature = null;
        String cannonical = "";
        String url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/snsLoginWhenConflict/74147";

        HashMap<String, String> p = new HashMap<>();
        HashMap<String, String> pOrg = new HashMap<>();
        HashMap<String, File> pFiles = new HashMap<>();


        parseParams("snsToken", snsToken, "none", p, pOrg, pFiles);
        parseParams("userId", userId, "none", p, pOrg, pFiles);
        parseParams("email", email, "none", p, pOrg, pFiles);
        parseParams("snsType", snsType, "none", p, pOrg, pFiles);
        parseParams("sessionId", sessionId, "none", p, pOrg, pFiles);
        // loginResult is the only non-String argument in this file and is handed to parseParams as
        // a boolean with no conversion here.
        parseParams("loginResult", loginResult, "none", p, pOrg, pFiles);
        parseParams("failReason", failReason, "none", p, pOrg, pFiles);
        parseParams("umidToken", umidToken, "none", p, pOrg, pFiles);
        parseParams("uaToken", uaToken, "none", p, pOrg, pFiles);
        parseParams("actionTimeStamp", actionTimeStamp, "none", p, pOrg, pFiles);
        String requestUrl = null;
        try {
            requestUrl = parseUrlByParams(url, new HashMap<>(p));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParamValue = new OceanApiDefaultParams().getDefaultParamsValue( true);

        if (defaultParamValue != null) {
            p.putAll(defaultParamValue);
        }

        Request request = new Request(requestUrl);
        request.setMethod("Post");
        request.setParameters(p);
        request.setOriginalParameters(pOrg);
        request.setFiles(pFiles);

        try {
            // As in the other methods, a hook failure is swallowed and execution continues.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        invokeSignature = new OceanApiSignature();
        // The unchecked cast yields OceanServerResponse<SnsLoginWithConflictEntity> without
        // checking the payload type at this point.
        return (OceanServerResponse) executeRequest(realType, invokeSignature, cannonical, request);
    }

}
