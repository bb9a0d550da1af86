/*
 * Builds two message-read calls, one sent as GET and one as POST, each to a fixed gateway
 * endpoint. Both follow the same order: collect the arguments into parameter maps, resolve the URL
 * from a copy of them, merge in the defaults, build the Request, run the build hook, then execute
 * it with an OceanApiSignature. Each call uses fresh objects, so no state is shared between them.
 */
package android.alibaba.member.sdk.api;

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

public class ApiSourcingSupport_ApiWorker extends BaseApiWorker implements ApiSourcingSupport {

    /**
     * Reports a pushed message as traced, sending the access token, message identity and app key,
     * and returns the raw response.
     */
    @Override
    @Deprecated
    public OceanServerResponse readPushedMessageTrace(String accessToken, String messageId, String messageGroup, String messageType, int appkey) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        InvokeSignature invokeSignature = null;
        String cannonical = "";
        String url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/readPushedMessageTrace/74147";

        HashMap<String, String> p = new HashMap<>();
        HashMap<String, String> pOrg = new HashMap<>();
        HashMap<String, File> pFiles = new HashMap<>();


        // The wire key is access_token, with an underscore, not the camel-case parameter name.
        parseParams("access_token", accessToken, "none", p, pOrg, pFiles);
        parseParams("messageId", messageId, "none", p, pOrg, pFiles);
        parseParams("messageGroup", messageGroup, "none", p, pOrg, pFiles);
        parseParams("messageType", messageType, "none", p, pOrg, pFiles);
        // appkey is an int and is passed to parseParams with no conversion here.
        parseParams("appkey", appkey, "none", p, pOrg, pFiles);
        String requestUrl = null;
        try {
            requestUrl = parseUrlByParams(url, new HashMap<>(p));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // false is passed here, the only call in these files that does so, and it pairs with the
        // GET method set below.
        HashMap<String, String> defaultParamValue = new OceanApiDefaultParams().getDefaultParamsValue( false);

        if (defaultParamValue != null) {
            p.putAll(defaultParamValue);
        }

        Request request = new Request(requestUrl);
        // This is the only GET among the shown calls. The merged defaults still go in through
        // setParameters like every other parameter.
        request.setMethod("Get");
        request.setParameters(p);
        request.setOriginalParameters(pOrg);
        request.setFiles(pFiles);

        try {
            // A failure in the build hook is only printed, and the request is still executed.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        invokeSignature = new OceanApiSignature();
        return (OceanServerResponse) executeRequest(realType, invokeSignature, cannonical, request);
    }

    /**
     * Marks a one-touch message as read and returns the response typed as carrying a Boolean.
     */
    @Override
    @Deprecated
    public OceanServerResponse<Boolean> readOneTouchMessage(String access_token, String messageId, String messageType, String messageGroup) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        InvokeSignature invokeSignature = null;
        String cannonical = "";
        String url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/readOneTouchMessage/74147";

        HashMap<String, String> p = new HashMap<>();
        HashMap<String, String> pOrg = new HashMap<>();
        HashMap<String, File> pFiles = new HashMap<>();


        // These keys match readPushedMessageTrace, except that no appkey is sent.
        parseParams("access_token", access_token, "none", p, pOrg, pFiles);
        parseParams("messageId", messageId, "none", p, pOrg, pFiles);
        parseParams("messageType", messageType, "none", p, pOrg, pFiles);
        parseParams("messageGroup", messageGroup, "none", p, pOrg, pFiles);
        String requestUrl = null;
        try {
            requestUrl = parseUrlByParams(url, new HashMap<>(p));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // true pairs with the POST method below, as in the other POST calls.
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
        // The raw OceanServerResponse class is what executeRequest receives, so the Boolean type
        // comes only from this cast.
        return (OceanServerResponse) executeRequest(realType, invokeSignature, cannonical, request);
    }

}
