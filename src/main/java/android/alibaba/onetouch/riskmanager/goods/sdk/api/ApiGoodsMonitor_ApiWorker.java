/*
 * Implements two gateway calls for goods-check templates as Rx observables: one fetches the mixed
 * template for a task, the other submits a filled template with a remark and client tokens. Each
 * method gives ApiObservableDelegate two functions. The first turns the captured arguments into a
 * POST Request, and the second signs it, executes it through an HTTP delegate and maps the body to
 * OceanServerResponse. Parameter parsing, URL building, signing and the request and response hooks
 * come from BaseApiWorker, and default parameters are merged only after the URL is built.
 */
package android.alibaba.onetouch.riskmanager.goods.sdk.api;

import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.BoolResult;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.GoodsMixTemplate;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.http.proxy.InvokeSignature;
import com.alibaba.intl.android.network.http2.func.ALFunc1RE;
import com.alibaba.intl.android.network.http2.httpdelegate.AliHttpDelegate;
import com.alibaba.intl.android.network.http2.mechanism.Http2MechanismCenter;
import com.alibaba.intl.android.network.http2.observable.ApiObservableDelegate;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.pnf.dex2jar2;

import java.io.File;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

public class ApiGoodsMonitor_ApiWorker extends BaseApiWorker implements ApiGoodsMonitor {

	/**
	 * Sends only the token and task id; the declared result carries GoodsMixTemplate, but the body
	 * is mapped with the plain OceanServerResponse class.
	 */
	@Override
	public Observable<OceanServerResponse<GoodsMixTemplate>> getGoodsCheckMixTemplate(final String access_token, final String oneTouchTaskId){
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return new ApiObservableDelegate<OceanServerResponse<GoodsMixTemplate>>().observable(new ALFunc1RE<Subscriber, Request>() {
            @Override
            public Request call(Subscriber subscriber) throws Throwable {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                // parseParams fills these maps for each argument: the values to send, their
                // original forms, and any files; all three are attached to the Request below.
                HashMap<String, String> paramsMap = new HashMap<>();
                HashMap<String, String> paramsMapOri = new HashMap<>();
                HashMap<String, File> paramsFile = new HashMap<>();

				// Every parameter in this method is parsed with the same "none" extension.
				String paramExt = "none";
				parseParams("access_token", access_token, paramExt, paramsMap, paramsMapOri, paramsFile);
				parseParams("oneTouchTaskId", oneTouchTaskId, paramExt, paramsMap, paramsMapOri, paramsFile);
				// The URL is built from a copy taken before defaults are merged, so defaults never
				// shape the URL, and changes to the copy cannot reach paramsMap.
				String invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getGoodsCheckMixTemplate/74147", new HashMap<>(paramsMap));

                // 添加默认参数
                HashMap<String, String> nvpDefaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
                // A null result adds nothing; otherwise putAll overwrites any argument parameter
                // that has the same key as a default.
                if( nvpDefaultParams != null ) {
                    paramsMap.putAll(nvpDefaultParams);
                }
                Request request = new Request(invokeUrl);
                request.setMethod("Post");
                request.setParameters(paramsMap);
                request.setOriginalParameters(paramsMapOri);
                request.setFiles(paramsFile);
                // The build hook runs on the finished request just before it is returned to the
                // delegate.
                doOnRequestBuildSucceed(request);
                return request;
            }
        }, new ALFunc1RE<Request, OceanServerResponse<?>>() {
            @Override
            public OceanServerResponse<?> call(Request request) throws Throwable {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                InvokeSignature invokeSignature = new OceanApiSignature();
		        // Signing comes before the HTTP delegate is obtained, so the delegate is created
		        // for the signed request.
		        signature(request, invokeSignature, "");
				AliHttpDelegate httpDelegate = Http2MechanismCenter.get().obtainHttpDelegate(request);
				// Exceptions from execute or from the JSON mapping are not caught here; call
				// declares throws Throwable and passes them on.
				Response response = httpDelegate.execute();

				// The response goes through the receive hook first, and the body that hook returns
				// is what gets mapped.
				return JsonMapper.json2pojo(doOnResponseReceiveSucceed(request, response).getBody(), OceanServerResponse.class);
            }
        });
	}
     
	/**
	 * Same two-step flow as the fetch, but with eight parameters; aopNonce and timestamp are sent
	 * under the keys _aop_nonce and actionTimeStamp.
	 */
	@Override
	public Observable<OceanServerResponse<BoolResult>> submitGoodsCheckMixTemplate(final String access_token, final String oneTouchTaskId, final String template, final String remark,
				final String aopNonce, final String umidToken, final String uaToken, final String timestamp){
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return new ApiObservableDelegate<OceanServerResponse<BoolResult>>().observable(new ALFunc1RE<Subscriber, Request>() {
            @Override
            public Request call(Subscriber subscriber) throws Throwable {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                HashMap<String, String> paramsMap = new HashMap<>();
                HashMap<String, String> paramsMapOri = new HashMap<>();
                HashMap<String, File> paramsFile = new HashMap<>();

				String paramExt = "none";
				parseParams("access_token", access_token, paramExt, paramsMap, paramsMapOri, paramsFile);
				parseParams("oneTouchTaskId", oneTouchTaskId, paramExt, paramsMap, paramsMapOri, paramsFile);
				parseParams("template", template, paramExt, paramsMap, paramsMapOri, paramsFile);
				parseParams("remark", remark, paramExt, paramsMap, paramsMapOri, paramsFile);
				parseParams("_aop_nonce", aopNonce, paramExt, paramsMap, paramsMapOri, paramsFile);
				parseParams("umidToken", umidToken, paramExt, paramsMap, paramsMapOri, paramsFile);
				parseParams("uaToken", uaToken, paramExt, paramsMap, paramsMapOri, paramsFile);
				parseParams("actionTimeStamp", timestamp, paramExt, paramsMap, paramsMapOri, paramsFile);
				// As in the fetch, the URL comes from a copy of the eight parsed parameters,
				// before any default is added.
				String invokeUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/submitGoodsCheckMixTemplate/74147", new HashMap<>(paramsMap));

                // 添加默认参数
                HashMap<String, String> nvpDefaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
                // Defaults win over same-named submitted values here as well, because they are
                // merged last.
                if( nvpDefaultParams != null ) {
                    paramsMap.putAll(nvpDefaultParams);
                }
                Request request = new Request(invokeUrl);
                request.setMethod("Post");
                request.setParameters(paramsMap);
                request.setOriginalParameters(paramsMapOri);
                request.setFiles(paramsFile);
                doOnRequestBuildSucceed(request);
                return request;
            }
        }, new ALFunc1RE<Request, OceanServerResponse<?>>() {
            @Override
            public OceanServerResponse<?> call(Request request) throws Throwable {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                InvokeSignature invokeSignature = new OceanApiSignature();
		        // The signature is applied to the request before the delegate is obtained and
		        // executed.
		        signature(request, invokeSignature, "");
				AliHttpDelegate httpDelegate = Http2MechanismCenter.get().obtainHttpDelegate(request);
				Response response = httpDelegate.execute();

				return JsonMapper.json2pojo(doOnResponseReceiveSucceed(request, response).getBody(), OceanServerResponse.class);
            }
        });
	}
     


}
