package android.alibaba.onetouch.riskmanager.goods.sdk.api;

import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.BoolResult;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.GoodsMixTemplate;
import android.alibaba.support.ocean.OceanServerResponse;

import rx.Observable;

/**
 * Gateway calls of the goods check; ApiGoodsMonitor_ApiWorker sends them.
 */
public interface ApiGoodsMonitor {

    Observable<OceanServerResponse<GoodsMixTemplate>> getGoodsCheckMixTemplate(String access_token, String oneTouchTaskId);

    Observable<OceanServerResponse<BoolResult>> submitGoodsCheckMixTemplate(String access_token, String oneTouchTaskId, String template,
                                                                            String remark, String aopNonce, String umidToken,
                                                                            String uaToken, String timestamp);
}
