/*
 * Carries out the three ApiSourcingBaseService calls, each as a GET built in the same order.
 * Arguments go into fresh maps via parseParams, and the URL is resolved from a copy of them.
 * Default parameters from OceanApiDefaultParams are merged in afterwards. The Request is then
 * assembled, passed to doOnRequestBuildSucceed and sent by executeRequest with an
 * OceanApiSignature. The class declares no fields, so calls share no state.
 */
package android.alibaba.support.base.service.api;

import android.alibaba.support.base.service.pojo.DnsLookup;
import android.alibaba.support.base.service.pojo.LBSCountryInfo;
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
 * The keys passed to parseParams match the _HTTP_PARAM names on the interface: latitude, longitude
 * and host.
 */
public class ApiSourcingBaseService_ApiWorker extends BaseApiWorker implements ApiSourcingBaseService {
    public ApiSourcingBaseService_ApiWorker() {
    }

    /**
     * LBS通过经纬度转换国家
     */
    @Override
    @Deprecated
    public OceanServerResponse<LBSCountryInfo> getLcatedCountry(double latitude, double longitude) throws InvokeException, ServerStatusException {
        // Sends both coordinates as doubles to getFullCountryNameByLongitudeAndLatitude. The
        // response becomes OceanServerResponse<LBSCountryInfo> only by cast, since executeRequest
        // receives the raw class.
        Class<?> realType = OceanServerResponse.class;
        HashMap<String, String> paramsMap = new HashMap();
        HashMap<String, String> paramsMapOri = new HashMap();
        HashMap<String, File> paramsFile = new HashMap();
        this.parseParams("latitude", latitude, "none", paramsMap, paramsMapOri, paramsFile);
        this.parseParams("longitude", longitude, "none", paramsMap, paramsMapOri, paramsFile);
        String newUrl = null;

        try {
            // A copy is handed to parseUrlByParams, so paramsMap, which is sent as the request
            // parameters, is not changed by URL resolution.
            HashMap<String, String> newParams = new HashMap(paramsMap);
            newUrl = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getFullCountryNameByLongitudeAndLatitude/YOUR_APP_KEY", newParams);
        } catch (Exception ex) {
            // On failure, newUrl stays null and the request is still built with it.
            ex.printStackTrace();
        }

        OceanApiDefaultParams oceanParams = new OceanApiDefaultParams();
        // false goes with GET, as in the other two methods. Defaults are merged after URL
        // resolution, and putAll lets a default with the same key replace latitude or longitude.
        HashMap<String, String> dpv = oceanParams.getDefaultParamsValue(false);
        if(dpv != null) {
            paramsMap.putAll(dpv);
        }

        Request request = new Request(newUrl);
        request.setMethod("Get");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try {
            // Called only after method, parameters and files are set; an exception from it is
            // printed and the request is sent anyway.
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InvokeSignature signature = new OceanApiSignature();
        return (OceanServerResponse)this.executeRequest(realType, signature, "", request);
    }

    /**
     * LBS获取默认的国家
     */
    @Override
    @Deprecated
    public OceanServerResponse<LBSCountryInfo> getDefaultCountry() throws InvokeException, ServerStatusException {
        // Sends no call arguments, so the three maps start empty and the GET carries only the
        // default parameters.
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        HashMap<String, String> paramsMap = new HashMap();
        HashMap<String, String> paramsMapOri = new HashMap();
        HashMap<String, File> paramsFile = new HashMap();

        String newUrl = null;

        try {
            HashMap<String, String> newParams = new HashMap(paramsMap);
            newUrl = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getFullCountryNameByInputCountryName/YOUR_APP_KEY", newParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        OceanApiDefaultParams oceanParams = new OceanApiDefaultParams();
        HashMap<String, String> dpv = oceanParams.getDefaultParamsValue(false);
        if(dpv != null) {
            paramsMap.putAll(dpv);
        }

        Request request = new Request(newUrl);
        request.setMethod("Get");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InvokeSignature signature = new OceanApiSignature();
        return (OceanServerResponse)this.executeRequest(realType, signature, "", request);
    }

    /**
     * 通过host查询ip地址
     */
    @Override
    @Deprecated
    public OceanServerResponse<DnsLookup> lookUpHost(String host) throws InvokeException, ServerStatusException {
        // Sends the host name under the key host to lookUpHost and returns the DnsLookup result,
        // typed by the cast; a null host is passed to parseParams as is.
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Class<?> realType = OceanServerResponse.class;
        HashMap<String, String> paramsMap = new HashMap();
        HashMap<String, String> paramsMapOri = new HashMap();
        HashMap<String, File> paramsFile = new HashMap();
        this.parseParams("host", host, "none", paramsMap, paramsMapOri, paramsFile);
        String newUrl = null;

        try {
            HashMap<String, String> newParams = new HashMap(paramsMap);
            newUrl = this.parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/lookUpHost/YOUR_APP_KEY", newParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        OceanApiDefaultParams oceanParams = new OceanApiDefaultParams();
        // As in the other GET methods, defaults go in after the URL is resolved, so they take no
        // part in it.
        HashMap<String, String> dpv = oceanParams.getDefaultParamsValue(false);
        if(dpv != null) {
            paramsMap.putAll(dpv);
        }

        Request request = new Request(newUrl);
        request.setMethod("Get");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);

        try {
            this.doOnRequestBuildSucceed(request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        InvokeSignature signature = new OceanApiSignature();
        return (OceanServerResponse)this.executeRequest(realType, signature, "", request);
    }

}
