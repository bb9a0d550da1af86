/*
 * Implements the single certificate call in plain code. It resolves the getClientCredentials URL
 * with no call parameters, merges the POST default parameters and builds a POST Request. It then
 * passes the request to doOnRequestBuildSucceed and sends it through executeRequest with an
 * OceanApiSignature.
 */
package android.alibaba.support.base.service.api;

import android.alibaba.support.base.service.pojo.DynamicCertificate;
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

public class ApiNetWorkConfig_ApiWorker extends BaseApiWorker implements ApiNetWorkConfig {
    public ApiNetWorkConfig_ApiWorker() {
    }

    @Override
    @Deprecated
    public OceanServerResponse<DynamicCertificate> getAppDynamicCertificates() throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        // There are no arguments, so the only request parameters are the defaults merged below,
        // and the original-parameter and file maps stay empty.
        HashMap<String, String> paramsMap = new HashMap();
        HashMap<String, String> paramsMapOri = new HashMap();
        HashMap<String, File> paramsFile = new HashMap();

        String newUrl = null;

        try {
            HashMap<String, String> newParams = new HashMap(paramsMap);
            newUrl = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getClientCredentials/YOUR_APP_KEY", newParams);
        } catch (Exception ex) {
            // If resolving the URL throws, the error is printed and newUrl stays null, yet the
            // request is still built and sent.
            ex.printStackTrace();
        }

        OceanApiDefaultParams oceanParams = new OceanApiDefaultParams();
        // true matches the POST method set below, as in the annotated declaration.
        HashMap<String, String> dpv = oceanParams.getDefaultParamsValue(true);
        if(dpv != null) {
            paramsMap.putAll(dpv);
        }

        Request request = new Request(newUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InvokeSignature signature = new OceanApiSignature();
        // executeRequest receives only the raw OceanServerResponse class; the DynamicCertificate
        // type comes from the return type alone.
        return (OceanServerResponse)this.executeRequest(realType, signature, "", request);
    }
}
