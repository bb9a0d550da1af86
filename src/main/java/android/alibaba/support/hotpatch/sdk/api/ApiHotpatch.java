package android.alibaba.support.hotpatch.sdk.api;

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
 * 热修复补丁信息，ApiHotpatch_ApiWorker 按这里的注解手写实现，改动需同步
 */
public interface ApiHotpatch {

    /**
     * 测试补丁信息
     */
    @_HTTP_GET
    @_HTTP_URL(url = "https://mtl3.internal.example/rpc/apatch/get_data_via_id.json")
    public String getTestPatchInfo(@_HTTP_PARAM("appVersion") String appVersion,
                                   @_HTTP_PARAM("patchVersion") String patchVersion,
                                   @_HTTP_PARAM("projectId") String projectId,
                                   @_HTTP_PARAM("fileId") String fileId) throws InvokeException, ServerStatusException;

    /**
     * 线上补丁信息
     */
    @_HTTP_GET
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getAppHotPatch/YOUR_APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<String> getPatchInfo() throws InvokeException, ServerStatusException;
}
