/*
 * Declares three GET calls to gateway endpoints: country from latitude and longitude, a default
 * country, and a DNS lookup of a host. On each method, the annotations give the verb, the URL, the
 * default-parameter class and the signature class, and _HTTP_PARAM names the key each argument is
 * sent under. ApiSourcingBaseService_ApiWorker carries out the same calls with the same keys and
 * URLs.
 */
package android.alibaba.support.base.service.api;

import android.alibaba.support.base.service.pojo.DnsLookup;
import android.alibaba.support.base.service.pojo.LBSCountryInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_GET;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * The URLs and keys here are written out again in ApiSourcingBaseService_ApiWorker, so changing an
 * endpoint or a parameter key means editing both files. getDefaultCountry takes no argument, so
 * only default parameters reach the server.
 */
public interface ApiSourcingBaseService {

    /**
     *        通过经纬度转换国家
     *
     */
    @_HTTP_GET
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getFullCountryNameByLongitudeAndLatitude/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<LBSCountryInfo>getLcatedCountry(@_HTTP_PARAM("latitude") double latitude,
                                                               @_HTTP_PARAM("longitude") double longitude) throws InvokeException, ServerStatusException ;


    /**
     *        获取默认的国家
     *
     */

    @_HTTP_GET
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getFullCountryNameByInputCountryName/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<LBSCountryInfo>getDefaultCountry( ) throws InvokeException, ServerStatusException ;

    /**
     *        通过host查询ip地址
     *
     */
    @_HTTP_GET
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/lookUpHost/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<DnsLookup> lookUpHost(@_HTTP_PARAM("host") String host ) throws InvokeException, ServerStatusException ;


}
