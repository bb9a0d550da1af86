/*
 * Implements the ApiTasks calls as one-shot POST requests to a remote gateway, with one endpoint
 * path per method, and returns each reply wrapped in OceanServerResponse. Every method runs the
 * same pipeline. The caller's arguments go one by one to parseParams along with a string map, an
 * original-value map and a file map. A copy of the string map builds the URL, default parameters
 * are then merged into the string map, and a Request is assembled from the three maps. After the
 * doOnRequestBuildSucceed hook runs, executeRequest sends the request with a fresh
 * OceanApiSignature. There are no fields, so calls share no state; failures while building the URL
 * or in the hook are printed and swallowed, while InvokeException and ServerStatusException from
 * executeRequest reach the caller.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.api;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.CreateNewTaskAuth;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.PartnerInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ShipmentFailedReason;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryListEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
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
 * parseParams, parseUrlByParams, doOnRequestBuildSucceed and executeRequest are not declared here,
 * so they come from BaseApiWorker or its supertypes. The class declares no fields, so nothing
 * carries over from one call to the next, and every method creates its own maps, Request and
 * signature object.
 */
public class ApiTasks_ApiWorker extends BaseApiWorker implements ApiTasks{
	
	/**
	 * Sends only the token, under the key access_token. realType names just the raw
	 * OceanServerResponse class, and generic type arguments are erased at run time. So the cast on
	 * the returned value checks only the raw class, and the CreateNewTaskAuth element type is
	 * never handed to executeRequest by this method.
	 */
	@Deprecated
	@Override
	public OceanServerResponse<CreateNewTaskAuth> hasNewTaskAuth(String accessToken) throws InvokeException,
			ServerStatusException {
		
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// 1.该接口返回类型
		Class<?>  realType = OceanServerResponse.class;
		// 2.参数解析
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// Each parseParams call receives all three maps. The first later becomes the request
		// parameters, the second goes to setOriginalParameters and the third to setFiles. All
		// three start empty on every call.
		HashMap<String, String> paramsMapOri = new HashMap<String, String>();
		HashMap<String, File> paramsFile = new HashMap<String, File>();
		// The wire key is a fixed literal, independent of the Java parameter name. Renaming a Java
		// parameter therefore changes nothing on the wire, while editing the literal changes what
		// the server receives. The third argument is the same "none" in every parseParams call in
		// this class.
		parseParams("access_token", accessToken, "none", paramsMap, paramsMapOri, paramsFile);
		// 3.构建接口完整的请求url
		String strRequestUrl = null;
		try{
			// A new HashMap copy is passed, so whatever parseUrlByParams does to its map cannot
			// alter paramsMap. If it throws, the stack trace is printed, strRequestUrl keeps its
			// null, and the Request below is constructed from that null.
			strRequestUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkOneTouchNewTaskAuth/YOUR_APP_KEY", new HashMap<String, String>(paramsMap));
		}catch(Exception e){
			e.printStackTrace();
		}
		// 4.构建接口的默认参数
		HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
		// Defaults are merged only after the URL has been built, so they never take part in
		// building the URL. putAll overwrites entries with equal keys: a default under
		// access_token would replace the caller's token in the parameters. A null result skips the
		// merge, leaving only the parsed arguments.
		if (defaultParams != null) {
			paramsMap.putAll(defaultParams);
		}
		// 5 构建Reuqest对象
		Request request = new Request(strRequestUrl);
		request.setMethod("Post");
		// paramsMap is attached after the merge, so the request parameters hold both the parsed
		// arguments and the defaults. The original-value map was never given the defaults, so the
		// two maps can differ by the merged entries.
		request.setParameters(paramsMap);
		request.setOriginalParameters(paramsMapOri);
		request.setFiles(paramsFile);
		// 6 添加控制参数
		try{
			// The hook runs only after URL, method, parameters and files are all set, so it sees
			// the finished request. An exception from it is printed, and the request is still
			// signed and sent.
			doOnRequestBuildSucceed(request);
		}catch(Exception e){
			e.printStackTrace();
		}
		// 7 获取签名用的封装的InvokeSignature对象
		InvokeSignature signature = new OceanApiSignature();
		// 8 执行请求操作
		return (OceanServerResponse<CreateNewTaskAuth>) executeRequest(realType, signature, "", request);
	}
	
	
	/**
	 * Sends three strings and expects a MediaFileCaptureTemplate payload. This method checks none
	 * of them for null or emptiness before handing them to parseParams.
	 */
	@Deprecated
	@Override
	public OceanServerResponse<MediaFileCaptureTemplate> getTaskTemplate(String access_token, String oneTouchTaskId, String defaultTemplate)
					throws InvokeException, ServerStatusException {
				
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// 1.该接口返回类型
		Class<?>  realType = OceanServerResponse.class;
		// 2.参数解析
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		HashMap<String, String> paramsMapOri = new HashMap<String, String>();
		HashMap<String, File> paramsFile = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("oneTouchTaskId", oneTouchTaskId, "none", paramsMap, paramsMapOri, paramsFile);
		// The wire key differs from the Java name: the argument defaultTemplate goes out under
		// templateType.
		parseParams("templateType", defaultTemplate, "none", paramsMap, paramsMapOri, paramsFile);
		// 3.构建接口完整的请求url
		String strRequestUrl = null;
		try{
			// The URL-building step is identical across methods; only the endpoint path inside the
			// literal differs.
			strRequestUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getFeedbackTemplate/YOUR_APP_KEY", new HashMap<String, String>(paramsMap));
		}catch(Exception e){
			e.printStackTrace();
		}
		// 4.构建接口的默认参数
		HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (defaultParams != null) {
			paramsMap.putAll(defaultParams);
		}
		// 5 构建Reuqest对象
		Request request = new Request(strRequestUrl);
		request.setMethod("Post");
		request.setParameters(paramsMap);
		request.setOriginalParameters(paramsMapOri);
		request.setFiles(paramsFile);
		// 6 添加控制参数
		try{
			doOnRequestBuildSucceed(request);
		}catch(Exception e){
			e.printStackTrace();
		}
		// 7 获取签名用的封装的InvokeSignature对象
		InvokeSignature signature = new OceanApiSignature();
		// 8 执行请求操作
		return (OceanServerResponse<MediaFileCaptureTemplate>) executeRequest(realType, signature, "", request);
	}
	
	
	/**
	 * Takes only the token and expects a ShipmentFailedReason payload. getTaskFactoryFaildReason
	 * has the same parameter list and return type but a different endpoint path, so swapping one
	 * call for the other changes which server operation runs.
	 */
	@Deprecated
	@Override
	public OceanServerResponse<ShipmentFailedReason> getTaskFaildReason(String access_token) throws InvokeException,
			ServerStatusException {
		
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// 1.该接口返回类型
		Class<?>  realType = OceanServerResponse.class;
		// 2.参数解析
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		HashMap<String, String> paramsMapOri = new HashMap<String, String>();
		HashMap<String, File> paramsFile = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
		// 3.构建接口完整的请求url
		String strRequestUrl = null;
		try{
			strRequestUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listMobileOneTouchUndoReason/YOUR_APP_KEY", new HashMap<String, String>(paramsMap));
		}catch(Exception e){
			e.printStackTrace();
		}
		// 4.构建接口的默认参数
		HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (defaultParams != null) {
			paramsMap.putAll(defaultParams);
		}
		// 5 构建Reuqest对象
		Request request = new Request(strRequestUrl);
		request.setMethod("Post");
		request.setParameters(paramsMap);
		request.setOriginalParameters(paramsMapOri);
		request.setFiles(paramsFile);
		// 6 添加控制参数
		try{
			doOnRequestBuildSucceed(request);
		}catch(Exception e){
			e.printStackTrace();
		}
		// 7 获取签名用的封装的InvokeSignature对象
		InvokeSignature signature = new OceanApiSignature();
		// 8 执行请求操作
		return (OceanServerResponse<ShipmentFailedReason>) executeRequest(realType, signature, "", request);
	}

	/**
	 * Sends eight strings. After the token come oneTouchTemplate, oneTouchTaskName and remark,
	 * then the trailing group _aop_nonce, umidToken, uaToken and actionTimeStamp, which several
	 * other write methods here also append. The expected payload type is String.
	 */
	@Deprecated
	@Override
	public OceanServerResponse<String> postNoOrderOrderTemplate(String access_token, String oneTouchTemplate, String oneTouchTaskName, String remark,
			String _aop_nonce, String umidToken, String uaToken, String actionTimeStamp) throws InvokeException, ServerStatusException {
		
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// 1.该接口返回类型
		Class<?>  realType = OceanServerResponse.class;
		// 2.参数解析
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		HashMap<String, String> paramsMapOri = new HashMap<String, String>();
		HashMap<String, File> paramsFile = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("oneTouchTemplate", oneTouchTemplate, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("oneTouchTaskName", oneTouchTaskName, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("remark", remark, "none", paramsMap, paramsMapOri, paramsFile);
		// This class neither creates nor checks the _aop_nonce, umidToken, uaToken or
		// actionTimeStamp values. The caller must supply all four on every call, and they are
		// handed to parseParams exactly as received.
		parseParams("_aop_nonce", _aop_nonce, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("umidToken", umidToken, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("uaToken", uaToken, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("actionTimeStamp", actionTimeStamp, "none", paramsMap, paramsMapOri, paramsFile);
		// 3.构建接口完整的请求url
		String strRequestUrl = null;
		try{
			strRequestUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/createOneTouchNewTask/YOUR_APP_KEY", new HashMap<String, String>(paramsMap));
		}catch(Exception e){
			e.printStackTrace();
		}
		// 4.构建接口的默认参数
		HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (defaultParams != null) {
			paramsMap.putAll(defaultParams);
		}
		// 5 构建Reuqest对象
		Request request = new Request(strRequestUrl);
		request.setMethod("Post");
		request.setParameters(paramsMap);
		request.setOriginalParameters(paramsMapOri);
		request.setFiles(paramsFile);
		// 6 添加控制参数
		try{
			doOnRequestBuildSucceed(request);
		}catch(Exception e){
			e.printStackTrace();
		}
		// 7 获取签名用的封装的InvokeSignature对象
		InvokeSignature signature = new OceanApiSignature();
		// 8 执行请求操作
		return (OceanServerResponse<String>) executeRequest(realType, signature, "", request);
	}

	/**
	 * Reads a single task: the request parameters hold access_token and oneTouchTaskId plus
	 * whatever defaults were merged, and a TaskDetail payload is expected.
	 */
	@Deprecated
	@Override
	public OceanServerResponse<TaskDetail> getTaskDetail(String access_token, String oneTouchTaskId) throws InvokeException, ServerStatusException {
		
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// 1.该接口返回类型
		Class<?>  realType = OceanServerResponse.class;
		// 2.参数解析
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		HashMap<String, String> paramsMapOri = new HashMap<String, String>();
		HashMap<String, File> paramsFile = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("oneTouchTaskId", oneTouchTaskId, "none", paramsMap, paramsMapOri, paramsFile);
		// 3.构建接口完整的请求url
		String strRequestUrl = null;
		try{
			strRequestUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getOneTouchTaskDetailNew/YOUR_APP_KEY", new HashMap<String, String>(paramsMap));
		}catch(Exception e){
			e.printStackTrace();
		}
		// 4.构建接口的默认参数
		HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (defaultParams != null) {
			paramsMap.putAll(defaultParams);
		}
		// 5 构建Reuqest对象
		Request request = new Request(strRequestUrl);
		request.setMethod("Post");
		request.setParameters(paramsMap);
		request.setOriginalParameters(paramsMapOri);
		request.setFiles(paramsFile);
		// 6 添加控制参数
		try{
			doOnRequestBuildSucceed(request);
		}catch(Exception e){
			e.printStackTrace();
		}
		// 7 获取签名用的封装的InvokeSignature对象
		InvokeSignature signature = new OceanApiSignature();
		// 8 执行请求操作
		return (OceanServerResponse<TaskDetail>) executeRequest(realType, signature, "", request);
	}
	
	/**
	 * Sends the token, task id and address plus the four trailing keys, seven keys in all before
	 * defaults. The key eMail keeps its capital M as written, and HashMap keys are case-sensitive,
	 * so "email" would be a different entry.
	 */
	@Deprecated
	@Override
	public OceanServerResponse<String> postForwardTaskFeedback(String access_token, String oneTouchTaskId, String eMail, String _aop_nonce,
			String umidToken, String uaToken, String actionTimeStamp) throws InvokeException, ServerStatusException {
		
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// 1.该接口返回类型
		Class<?>  realType = OceanServerResponse.class;
		// 2.参数解析
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		HashMap<String, String> paramsMapOri = new HashMap<String, String>();
		HashMap<String, File> paramsFile = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("oneTouchTaskId", oneTouchTaskId, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("eMail", eMail, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("_aop_nonce", _aop_nonce, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("umidToken", umidToken, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("uaToken", uaToken, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("actionTimeStamp", actionTimeStamp, "none", paramsMap, paramsMapOri, paramsFile);
		// 3.构建接口完整的请求url
		String strRequestUrl = null;
		try{
			strRequestUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/forwardTaskNew/YOUR_APP_KEY", new HashMap<String, String>(paramsMap));
		}catch(Exception e){
			e.printStackTrace();
		}
		// 4.构建接口的默认参数
		HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (defaultParams != null) {
			paramsMap.putAll(defaultParams);
		}
		// 5 构建Reuqest对象
		Request request = new Request(strRequestUrl);
		request.setMethod("Post");
		request.setParameters(paramsMap);
		request.setOriginalParameters(paramsMapOri);
		request.setFiles(paramsFile);
		// 6 添加控制参数
		try{
			doOnRequestBuildSucceed(request);
		}catch(Exception e){
			e.printStackTrace();
		}
		// 7 获取签名用的封装的InvokeSignature对象
		InvokeSignature signature = new OceanApiSignature();
		// 8 执行请求操作
		return (OceanServerResponse<String>) executeRequest(realType, signature, "", request);
	}
	
	/**
	 * Nine strings become nine keys. isOldData, feedbackTemplate and remark sit between the task
	 * id and the trailing group.
	 */
	@Deprecated
	@Override
	public OceanServerResponse<String> postSubmitUploadFileInfo(String access_token, String oneTouchTaskId, String isOldData, String feedbackTemplate, String remark,
			String _aop_nonce, String umidToken, String uaToken, String actionTimeStamp) throws InvokeException, ServerStatusException {
		
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// 1.该接口返回类型
		Class<?>  realType = OceanServerResponse.class;
		// 2.参数解析
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		HashMap<String, String> paramsMapOri = new HashMap<String, String>();
		HashMap<String, File> paramsFile = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("oneTouchTaskId", oneTouchTaskId, "none", paramsMap, paramsMapOri, paramsFile);
		// Sent as isOldAppData, not isOldData. The value is a String, so the caller chooses its
		// exact text, and this method passes it on as received.
		parseParams("isOldAppData", isOldData, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("feedbackTemplate", feedbackTemplate, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("remark", remark, "none", paramsMap, paramsMapOri, paramsFile);
		
		parseParams("_aop_nonce", _aop_nonce, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("umidToken", umidToken, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("uaToken", uaToken, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("actionTimeStamp", actionTimeStamp, "none", paramsMap, paramsMapOri, paramsFile);
		// 3.构建接口完整的请求url
		String strRequestUrl = null;
		try{
			strRequestUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/feedbackOneTouchSuccessTaskNew/YOUR_APP_KEY", new HashMap<String, String>(paramsMap));
		}catch(Exception e){
			e.printStackTrace();
		}
		// 4.构建接口的默认参数
		HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (defaultParams != null) {
			paramsMap.putAll(defaultParams);
		}
		// 5 构建Reuqest对象
		Request request = new Request(strRequestUrl);
		request.setMethod("Post");
		request.setParameters(paramsMap);
		request.setOriginalParameters(paramsMapOri);
		request.setFiles(paramsFile);
		// 6 添加控制参数
		try{
			doOnRequestBuildSucceed(request);
		}catch(Exception e){
			e.printStackTrace();
		}
		// 7 获取签名用的封装的InvokeSignature对象
		InvokeSignature signature = new OceanApiSignature();
		// 8 执行请求操作
		return (OceanServerResponse<String>) executeRequest(realType, signature, "", request);
	}

	/**
	 * Follows the shape of postSubmitUploadFileInfo but drops isOldData, adds undoReason and uses
	 * a different endpoint path. feedbackTemplate and remark use the same keys in both methods.
	 */
	@Deprecated
	@Override
	public OceanServerResponse<String> postSubmitTaskFailedInfo(String access_token, String oneTouchTaskId, String feedbackTemplate, String undoReason,
			String remark, String _aop_nonce, String umidToken, String uaToken, String actionTimeStamp) throws InvokeException, ServerStatusException {
		
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// 1.该接口返回类型
		Class<?>  realType = OceanServerResponse.class;
		// 2.参数解析
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		HashMap<String, String> paramsMapOri = new HashMap<String, String>();
		HashMap<String, File> paramsFile = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("oneTouchTaskId", oneTouchTaskId, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("feedbackTemplate", feedbackTemplate, "none", paramsMap, paramsMapOri, paramsFile);
		// undoReason is a free String here. postTaskFactoryFailed sends a value under the same key
		// to a different endpoint.
		parseParams("undoReason", undoReason, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("remark", remark, "none", paramsMap, paramsMapOri, paramsFile);
		
		parseParams("_aop_nonce", _aop_nonce, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("umidToken", umidToken, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("uaToken", uaToken, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("actionTimeStamp", actionTimeStamp, "none", paramsMap, paramsMapOri, paramsFile);
		// 3.构建接口完整的请求url
		String strRequestUrl = null;
		try{
			strRequestUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/feedbackOneTouchFailTaskNew/YOUR_APP_KEY", new HashMap<String, String>(paramsMap));
		}catch(Exception e){
			e.printStackTrace();
		}
		// 4.构建接口的默认参数
		HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (defaultParams != null) {
			paramsMap.putAll(defaultParams);
		}
		// 5 构建Reuqest对象
		Request request = new Request(strRequestUrl);
		request.setMethod("Post");
		request.setParameters(paramsMap);
		request.setOriginalParameters(paramsMapOri);
		request.setFiles(paramsFile);
		// 6 添加控制参数
		try{
			doOnRequestBuildSucceed(request);
		}catch(Exception e){
			e.printStackTrace();
		}
		// 7 获取签名用的封装的InvokeSignature对象
		InvokeSignature signature = new OceanApiSignature();
		// 8 执行请求操作
		return (OceanServerResponse<String>) executeRequest(realType, signature, "", request);
	}
	
	/**
	 * Takes only the token and expects a String payload. Nothing in this class feeds the returned
	 * value into the actionTimeStamp strings that other methods send; any such pairing is left to
	 * callers.
	 */
	@Deprecated
	@Override
	public OceanServerResponse<String> getServerTimeStamp(String access_token) throws InvokeException, ServerStatusException {
		
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// 1.该接口返回类型
		Class<?>  realType = OceanServerResponse.class;
		// 2.参数解析
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		HashMap<String, String> paramsMapOri = new HashMap<String, String>();
		HashMap<String, File> paramsFile = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
		// 3.构建接口完整的请求url
		String strRequestUrl = null;
		try{
			strRequestUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getServerTimeStamp/YOUR_APP_KEY", new HashMap<String, String>(paramsMap));
		}catch(Exception e){
			e.printStackTrace();
		}
		// 4.构建接口的默认参数
		HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (defaultParams != null) {
			paramsMap.putAll(defaultParams);
		}
		// 5 构建Reuqest对象
		Request request = new Request(strRequestUrl);
		request.setMethod("Post");
		request.setParameters(paramsMap);
		request.setOriginalParameters(paramsMapOri);
		request.setFiles(paramsFile);
		// 6 添加控制参数
		try{
			doOnRequestBuildSucceed(request);
		}catch(Exception e){
			e.printStackTrace();
		}
		// 7 获取签名用的封装的InvokeSignature对象
		InvokeSignature signature = new OceanApiSignature();
		// 8 执行请求操作
		return (OceanServerResponse<String>) executeRequest(realType, signature, "", request);
	}
	
    /**
     * Apart from the endpoint path, the request is the same as in getTaskFaildReason: one
     * access_token key, the merged defaults, and the same URL, hook and signing steps.
     */
    @Deprecated
    @Override
    public OceanServerResponse<ShipmentFailedReason> getTaskFactoryFaildReason(String access_token) throws InvokeException, ServerStatusException {

        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // 1.该接口返回类型
        Class<?> realType = OceanServerResponse.class;
        // 2.参数解析
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
        // 3.构建接口完整的请求url
        String strRequestUrl = null;
        try {
            // As elsewhere, a failure here is only printed, and the method goes on to build and
            // send the request.
            strRequestUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listDrawerCheckUndoReason/YOUR_APP_KEY", new HashMap<String, String>(paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 4.构建接口的默认参数
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            paramsMap.putAll(defaultParams);
        }
        // 5 构建Reuqest对象
        Request request = new Request(strRequestUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);
        // 6 添加控制参数
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 7 获取签名用的封装的InvokeSignature对象
        InvokeSignature signature = new OceanApiSignature();
        // 8 执行请求操作
        return (OceanServerResponse<ShipmentFailedReason>) executeRequest(realType, signature, "", request);
    }

    /**
     * Requests one page of a task list. No bounds are checked on pageIndex or pageSize, so zero or
     * negative values reach parseParams unchanged. For example, pageIndex 2 and pageSize 20 are
     * passed under the keys page and pageSize.
     */
    @Deprecated
    @Override
    public OceanServerResponse<TaskFactoryListEnvelope> getTaskFactoryList(String access_token, String listTaskStatus, int pageIndex, int pageSize)
                    throws InvokeException, ServerStatusException {

        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // 1.该接口返回类型
        Class<?> realType = OceanServerResponse.class;
        // 2.参数解析
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
        // listTaskStatus goes out under the key taskStatus.
        parseParams("taskStatus", listTaskStatus, "none", paramsMap, paramsMapOri, paramsFile);
        // Because an int is passed, the compiler picks a parseParams overload accepting that type.
        // The key is page, not pageIndex.
        parseParams("page", pageIndex, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("pageSize", pageSize, "none", paramsMap, paramsMapOri, paramsFile);
        // 3.构建接口完整的请求url
        String strRequestUrl = null;
        try {
            strRequestUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listDrawerCheckTask/YOUR_APP_KEY", new HashMap<String, String>(paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 4.构建接口的默认参数
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            paramsMap.putAll(defaultParams);
        }
        // 5 构建Reuqest对象
        Request request = new Request(strRequestUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);
        // 6 添加控制参数
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 7 获取签名用的封装的InvokeSignature对象
        InvokeSignature signature = new OceanApiSignature();
        // 8 执行请求操作
        return (OceanServerResponse<TaskFactoryListEnvelope>) executeRequest(realType, signature, "", request);
    }

    /**
     * Expects a TaskFactoryTemplate payload for the given task id. Besides the token and the id, a
     * single boolean is sent.
     */
    @Deprecated
    @Override
    public OceanServerResponse<TaskFactoryTemplate> getTaskFactoryDetail(String access_token, String oneTouchTaskId, boolean isMobileCreateNew)
                    throws InvokeException, ServerStatusException {

        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // 1.该接口返回类型
        Class<?> realType = OceanServerResponse.class;
        // 2.参数解析
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("oneTouchTaskId", oneTouchTaskId, "none", paramsMap, paramsMapOri, paramsFile);
        // The boolean isMobileCreateNew travels under the key onlyBaseInfo. The server sees only
        // the key, so the Java name says nothing about how the value is read on the other side.
        parseParams("onlyBaseInfo", isMobileCreateNew, "none", paramsMap, paramsMapOri, paramsFile);
        // 3.构建接口完整的请求url
        String strRequestUrl = null;
        try {
            strRequestUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getDrawerCheckDetail/YOUR_APP_KEY", new HashMap<String, String>(paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 4.构建接口的默认参数
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            paramsMap.putAll(defaultParams);
        }
        // 5 构建Reuqest对象
        Request request = new Request(strRequestUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);
        // 6 添加控制参数
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 7 获取签名用的封装的InvokeSignature对象
        InvokeSignature signature = new OceanApiSignature();
        // 8 执行请求操作
        return (OceanServerResponse<TaskFactoryTemplate>) executeRequest(realType, signature, "", request);
    }
	
    /**
     * Sends reserveTime under appointmentTime and the long oneTouchStateBeginDate under
     * stateBeginDate, followed by the four trailing keys, eight keys in all before defaults.
     */
    @Deprecated
	@Override
	public OceanServerResponse<String> postTaskFactoryOrderTime(String access_token, String oneTouchTaskId, String reserveTime, long oneTouchStateBeginDate, String _aop_nonce, String umidToken,
					String uaToken, String actionTimeStamp) throws InvokeException, ServerStatusException {
		
		// 1.该接口返回类型
		Class<?> realType = OceanServerResponse.class;
		// 2.参数解析
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		HashMap<String, String> paramsMapOri = new HashMap<String, String>();
		HashMap<String, File> paramsFile = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("oneTouchTaskId", oneTouchTaskId, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("appointmentTime", reserveTime, "none", paramsMap, paramsMapOri, paramsFile);
		// A long reaches parseParams here, so an overload taking that type is chosen at compile
		// time. This method applies no conversion, so for example 0 is passed as 0.
		parseParams("stateBeginDate", oneTouchStateBeginDate, "none", paramsMap, paramsMapOri, paramsFile);
		
		parseParams("_aop_nonce", _aop_nonce, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("umidToken", umidToken, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("uaToken", uaToken, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("actionTimeStamp", actionTimeStamp, "none", paramsMap, paramsMapOri, paramsFile);
		// 3.构建接口完整的请求url
		String strRequestUrl = null;
		try {
			strRequestUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/submitDrawerCheckAppointment/YOUR_APP_KEY", new HashMap<String, String>(paramsMap));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 4.构建接口的默认参数
		HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
		// A new OceanApiDefaultParams is created on every call, so nothing in this class caches
		// default values between requests.
		if (defaultParams != null) {
			paramsMap.putAll(defaultParams);
		}
		// 5 构建Reuqest对象
		Request request = new Request(strRequestUrl);
		request.setMethod("Post");
		request.setParameters(paramsMap);
		request.setOriginalParameters(paramsMapOri);
		request.setFiles(paramsFile);
		// 6 添加控制参数
		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 7 获取签名用的封装的InvokeSignature对象
		InvokeSignature signature = new OceanApiSignature();
		// 8 执行请求操作
		return (OceanServerResponse<String>) executeRequest(realType, signature, "", request);
	}

    /**
     * Sends undoReason, mobileStateCode, mobileSubStateCode and the long stateBeginDate, then the
     * four trailing keys, ten keys in all before defaults.
     */
    @Deprecated
	@Override
	public OceanServerResponse<String> postTaskFactoryFailed(String access_token, String oneTouchTaskId, String undoReason, String mobileStateCode,
					String mobileSubStateCode, long stateBeginDate, String _aop_nonce, String umidToken, String uaToken, String actionTimeStamp) throws InvokeException, ServerStatusException {
		
		// 1.该接口返回类型
		Class<?> realType = OceanServerResponse.class;
		// 2.参数解析
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		HashMap<String, String> paramsMapOri = new HashMap<String, String>();
		HashMap<String, File> paramsFile = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("oneTouchTaskId", oneTouchTaskId, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("undoReason", undoReason, "none", paramsMap, paramsMapOri, paramsFile);
		// The keys mobileStateCode and mobileSubStateCode are also used by postTaskFactoryForward
		// and submitTaskFactoryTemplate, so a change to either key must be made in all three
		// methods to keep them aligned.
		parseParams("mobileStateCode", mobileStateCode, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("mobileSubStateCode", mobileSubStateCode, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("stateBeginDate", stateBeginDate, "none", paramsMap, paramsMapOri, paramsFile);
		
		parseParams("_aop_nonce", _aop_nonce, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("umidToken", umidToken, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("uaToken", uaToken, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("actionTimeStamp", actionTimeStamp, "none", paramsMap, paramsMapOri, paramsFile);
		// 3.构建接口完整的请求url
		String strRequestUrl = null;
		try {
			strRequestUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/unableHandleDrawerCheck/YOUR_APP_KEY", new HashMap<String, String>(paramsMap));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 4.构建接口的默认参数
		HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (defaultParams != null) {
			paramsMap.putAll(defaultParams);
		}
		// 5 构建Reuqest对象
		Request request = new Request(strRequestUrl);
		request.setMethod("Post");
		request.setParameters(paramsMap);
		request.setOriginalParameters(paramsMapOri);
		request.setFiles(paramsFile);
		// 6 添加控制参数
		try {
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 7 获取签名用的封装的InvokeSignature对象
		InvokeSignature signature = new OceanApiSignature();
		// 8 执行请求操作
		return (OceanServerResponse<String>) executeRequest(realType, signature, "", request);
	}

    /**
     * Sends the phone string as received under the key phone, together with the token. This method
     * neither formats nor checks the number, and a PartnerInfo payload is expected.
     */
    @Deprecated
    @Override
    public OceanServerResponse<PartnerInfo> getPhonePartnerInfo(String access_token, String phone) throws InvokeException, ServerStatusException {

        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // 1.该接口返回类型
        Class<?> realType = OceanServerResponse.class;
        // 2.参数解析
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("phone", phone, "none", paramsMap, paramsMapOri, paramsFile);
        // 3.构建接口完整的请求url
        String strRequestUrl = null;
        try {
            // Only the endpoint path differs from the other read methods; the copied map again
            // keeps paramsMap out of reach of parseUrlByParams.
            strRequestUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/forwardedPhoneCheck/YOUR_APP_KEY", new HashMap<String, String>(paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 4.构建接口的默认参数
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            paramsMap.putAll(defaultParams);
        }
        // 5 构建Reuqest对象
        Request request = new Request(strRequestUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);
        // 6 添加控制参数
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 7 获取签名用的封装的InvokeSignature对象
        InvokeSignature signature = new OceanApiSignature();
        // 8 执行请求操作
        return (OceanServerResponse<PartnerInfo>) executeRequest(realType, signature, "", request);
    }

    /**
     * Sends the target user id and name, the target partner id and name, two state codes and a
     * long begin date. Unlike most write methods here, it adds none of the _aop_nonce, umidToken,
     * uaToken or actionTimeStamp keys, so nine caller keys plus defaults go out.
     */
    @Deprecated
	@Override
	public OceanServerResponse<String> postTaskFactoryForward(String access_token, String taskId, String mobileStateCode, String mobileSubStateCode,
					String targetUserId, String targetUserName, String targetPartnerId, String targetPartnerName, long oneTouchStateBeginDate) throws InvokeException, ServerStatusException {
		
		// 1.该接口返回类型
		Class<?> realType = OceanServerResponse.class;
		// 2.参数解析
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		HashMap<String, String> paramsMapOri = new HashMap<String, String>();
		HashMap<String, File> paramsFile = new HashMap<String, File>();
		parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
		// The Java name is taskId, but the key is oneTouchTaskId, the same key the other task
		// methods use.
		parseParams("oneTouchTaskId", taskId, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("mobileStateCode", mobileStateCode, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("mobileSubStateCode", mobileSubStateCode, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("targetUserId", targetUserId, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("targetUserName", targetUserName, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("targetPartnerId", targetPartnerId, "none", paramsMap, paramsMapOri, paramsFile);
		parseParams("targetPartnerName", targetPartnerName, "none", paramsMap, paramsMapOri, paramsFile);
		// oneTouchStateBeginDate is a long and goes out as stateBeginDate, the key also used by
		// postTaskFactoryOrderTime and postTaskFactoryFailed.
		parseParams("stateBeginDate", oneTouchStateBeginDate, "none", paramsMap, paramsMapOri, paramsFile);
		// 3.构建接口完整的请求url
		String strRequestUrl = null;
		try {
			strRequestUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/forwardedDrawerCheckTask/YOUR_APP_KEY", new HashMap<String, String>(paramsMap));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 4.构建接口的默认参数
		HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
		if (defaultParams != null) {
			paramsMap.putAll(defaultParams);
		}
		// 5 构建Reuqest对象
		Request request = new Request(strRequestUrl);
		request.setMethod("Post");
		request.setParameters(paramsMap);
		request.setOriginalParameters(paramsMapOri);
		request.setFiles(paramsFile);
		// 6 添加控制参数
		try {
			// The hook runs after setFiles, so anything it adds sits on top of the full parameter
			// set; a failure is printed and the send still happens.
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 7 获取签名用的封装的InvokeSignature对象
		InvokeSignature signature = new OceanApiSignature();
		// 8 执行请求操作
		return (OceanServerResponse<String>) executeRequest(realType, signature, "", request);
	}

    /**
     * Sends feedbackTemplateStr under taskInfo with the token, the task id and the four trailing
     * keys.
     */
    @Deprecated
    @Override
    public OceanServerResponse<String> saveTaskFactoryTemplate(String access_token, String oneTouchTaskId, String feedbackTemplateStr, String _aop_nonce,
                    String umidToken, String uaToken, String actionTimeStamp) throws InvokeException, ServerStatusException {

        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // 1.该接口返回类型
        Class<?> realType = OceanServerResponse.class;
        // 2.参数解析
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("oneTouchTaskId", oneTouchTaskId, "none", paramsMap, paramsMapOri, paramsFile);
        // The key is taskInfo, not feedbackTemplate, unlike the template arguments of
        // postSubmitUploadFileInfo and postSubmitTaskFailedInfo.
        parseParams("taskInfo", feedbackTemplateStr, "none", paramsMap, paramsMapOri, paramsFile);
        
        parseParams("_aop_nonce", _aop_nonce, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("umidToken", umidToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("uaToken", uaToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("actionTimeStamp", actionTimeStamp, "none", paramsMap, paramsMapOri, paramsFile);
        // 3.构建接口完整的请求url
        String strRequestUrl = null;
        try {
            strRequestUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/updateDrawerCheckInfo/YOUR_APP_KEY", new HashMap<String, String>(paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 4.构建接口的默认参数
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            paramsMap.putAll(defaultParams);
        }
        // 5 构建Reuqest对象
        Request request = new Request(strRequestUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);
        // 6 添加控制参数
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 7 获取签名用的封装的InvokeSignature对象
        InvokeSignature signature = new OceanApiSignature();
        // 8 执行请求操作
        return (OceanServerResponse<String>) executeRequest(realType, signature, "", request);
    }

    /**
     * Sends the same taskInfo key as saveTaskFactoryTemplate and adds mobileStateCode and
     * mobileSubStateCode, with a different endpoint path. The same template string can go to
     * either method, and only the path and the two state codes tell the requests apart.
     */
    @Deprecated
    @Override
    public OceanServerResponse<String> submitTaskFactoryTemplate(String access_token, String oneTouchTaskId, String feedbackTemplateStr, String mobileStateCode,
                    String mobileSubStateCode, String _aop_nonce, String umidToken, String uaToken, String actionTimeStamp) throws InvokeException, ServerStatusException {

        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // 1.该接口返回类型
        Class<?> realType = OceanServerResponse.class;
        // 2.参数解析
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        HashMap<String, String> paramsMapOri = new HashMap<String, String>();
        HashMap<String, File> paramsFile = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("oneTouchTaskId", oneTouchTaskId, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("taskInfo", feedbackTemplateStr, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("mobileStateCode", mobileStateCode, "none", paramsMap, paramsMapOri, paramsFile);
        // The two state codes come after taskInfo and before the trailing group. The order of
        // parseParams calls only fixes the order in which the maps are filled, since a HashMap
        // keeps no insertion order.
        parseParams("mobileSubStateCode", mobileSubStateCode, "none", paramsMap, paramsMapOri, paramsFile);
        
        parseParams("_aop_nonce", _aop_nonce, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("umidToken", umidToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("uaToken", uaToken, "none", paramsMap, paramsMapOri, paramsFile);
        parseParams("actionTimeStamp", actionTimeStamp, "none", paramsMap, paramsMapOri, paramsFile);
        // 3.构建接口完整的请求url
        String strRequestUrl = null;
        try {
            strRequestUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/submitDrawerCheckInfo/YOUR_APP_KEY", new HashMap<String, String>(paramsMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 4.构建接口的默认参数
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            // As in every method, a default sharing a key with one of the nine caller keys above
            // would replace the caller's value in the request parameters.
            paramsMap.putAll(defaultParams);
        }
        // 5 构建Reuqest对象
        Request request = new Request(strRequestUrl);
        request.setMethod("Post");
        request.setParameters(paramsMap);
        request.setOriginalParameters(paramsMapOri);
        request.setFiles(paramsFile);
        // 6 添加控制参数
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 7 获取签名用的封装的InvokeSignature对象
        InvokeSignature signature = new OceanApiSignature();
        // 8 执行请求操作
        return (OceanServerResponse<String>) executeRequest(realType, signature, "", request);
    }
}
