/*
 * Runs one MTOP call per Param on the calling thread and classifies the outcome as a ResponseType.
 * It then delivers the server JSON either to a Handler (execute) or as a returned string
 * (MtopConnect). The app config stage chooses the timeouts, HTTPS and a dev-only tracing header.
 * When the server's result status is 100101, the Param joins a shared static queue and a re-login
 * check runs under that queue's lock. If the check passes, every queued Param is executed again;
 * if it fails, the Param is removed and its handler is told. A forced-logout Param skips the
 * network and reports status 100101 itself.
 */
package com.ali.crm.common.platform.api;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

import com.ali.crm.common.platform.PlatformConfiguration;
import com.ali.crm.common.platform.config.AppConfigFactory;
import com.ali.crm.common.platform.constants.PlatformConstants;
import com.ali.crm.common.platform.login.LoginSDKManager;
import com.ali.crm.common.platform.oauth.OAuthToken;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;

import org.json.JSONException;
import org.json.JSONObject;

public class MtopApiClientBaseProxy {
	private static String TAG = MtopApiClientBaseProxy.class.getSimpleName();
	/**
	 * Shared by all Params, this holds requests waiting for a token refresh. CopyOnWriteArrayList
	 * lets the replay loop remove entries while iterating over a snapshot.
	 */
	private static CopyOnWriteArrayList<Param> waitRequest = new CopyOnWriteArrayList<Param>();
	protected static boolean isNeedRefreshToken = true;

	public static class Param<Response extends BaseOutDo> {
		private IMTOPDataObject					request;
		private OAuthToken								token;
		private Handler									handler;
		private Message									msg;
		/**
		 * Stays FAILED until sendResponse sets it, and MtopConnect reads it right after the call.
		 */
		private ResponseType							type			= ResponseType.FAILED;
		private String									retCode;
		private Response								response;
		private Class<Response>							clazz;
		private boolean									force_logout;
		private boolean									isAborted		= false;

		/**
		 * 
		 * @param request
		 * @param handler
		 * @param token
		 * @param force_logout
		 *            强制注销
		 */
		public void setRequest(IMTOPDataObject request, Handler handler,
				OAuthToken token, boolean force_logout) {
			this.request = request;
			this.handler = handler;
			this.token = token;
			this.force_logout = force_logout;
		}

		public void setResponse(Response response, String retCode,
				ResponseType type) {
			this.response = response;
			this.retCode = retCode;
			this.type = type;
		}

		/**
		 * Unlike the three-argument form, this leaves the current type unchanged.
		 */
		public void setResponse(Response response, String retCode) {
			this.response = response;
			this.retCode = retCode;
		}

		@SuppressWarnings("unchecked")
		public Class<Response> getResponseClass() {
			// Reads the type argument from the subclass's generic superclass and caches it. For
			// MtopConnection it yields MtopMobileserverApiWorkDoResponse. On a plain Param the
			// superclass is not parameterised, so the cast throws.
			if (clazz == null) {
				ParameterizedType clazz1 = (ParameterizedType) getClass()
						.getGenericSuperclass();
				clazz = (Class<Response>) clazz1.getActualTypeArguments()[0];
			}
			return clazz;
		}

		public Response getResponse() {
			return response;
		}

		public ResponseType getType() {
			return type;
		}

		/**
		 * Blocks until MTOP replies, then stores the decoded body, retCode and type on this Param.
		 */
		private MtopResponse sendResponse() {
            Application app = PlatformConfiguration.getApplication();
			final String ttid = TelephoneInfoHelper.getTelephoneHelper().getTTID();
			int connectTimeOut, socketTimeOut;
			// Timeout values are in milliseconds, and dev mode takes separate dev timeouts.
			if (AppConfigFactory.getAppConfig().isDev()) {
				connectTimeOut = AppConfigFactory.getAppConfig().getConnectionTimeoutDev();
			} else {
				connectTimeOut = AppConfigFactory.getAppConfig().getConnectionTimeout();
			}
			if (AppConfigFactory.getAppConfig().isDev()) {
				socketTimeOut = AppConfigFactory.getAppConfig().getSocketTimeoutDev();
			} else {
				socketTimeOut = AppConfigFactory.getAppConfig().getSocketTimeout();
			}
			MtopBuilder builder = Mtop.instance(app).build(request, ttid).setConnectionTimeoutMilliSecond(connectTimeOut).setSocketTimeoutMilliSecond(socketTimeOut)
					.reqMethod(MethodEnum.POST);
			// Only PRODUCTION forces the secure protocol; other stages keep the builder's default.
			if (PlatformConstants.Stage.PRODUCTION.equals(AppConfigFactory.getAppConfig().getStage())) {
				builder.protocol(ProtocolEnum.HTTPSECURE);
			}

			if (AppConfigFactory.getAppConfig().isDev()) {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("EagleEye-UserData", "scm_project=" + DevUrlReplacer.DEV_CRM_PROJECT_IDENTIFICATION);
				builder.headers(headers);
			}
			MtopResponse resp = builder.syncRequest();
			Response response = null;
			ResponseType type;
			// Checks run in order: success, session invalid, transport or system errors (FAILED),
			// and anything else (BIZ_ERROR). The body is decoded only on success with non-empty
			// data, so response stays null otherwise.
			if (resp.isApiSuccess()) {
				type = ResponseType.SUCCESS;
				byte[] data = resp.getBytedata();
				if (data != null && data.length > 0) {
					response = (Response) MtopConvert.jsonToOutputDO(
							data, getResponseClass());
				}
			} else if (resp.isSessionInvalid()) {
				type = ResponseType.SESSION_INVALID;
			} else if (resp.isSystemError() || resp.isNetworkError()
					|| resp.isExpiredRequest() || resp.is41XResult()
					|| resp.isApiLockedResult() || resp.isMtopSdkError()) {
				type = ResponseType.FAILED;
			} else {
				type = ResponseType.BIZ_ERROR;
			}
			setResponse(response, resp.getRetCode(), type);

			return resp;
		}

		/**
		 * The caller passes this same Param, which serves as the queue entry and is re-executed on
		 * replay.
		 */
		public void execute(Param param) {
			if (force_logout) {
				if (handler != null) {
					msg = handler.obtainMessage();
					JSONObject result = new JSONObject();
					try {
						JSONObject status = new JSONObject();
						// Builds {"result":{"status":100101}}, the same status the server uses for
						// an expired token, so the handler treats both alike.
						status.put("status", 100101);
						result.put("result", status);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					msg.obj = result;
					handler.sendMessage(msg);
				}
			} else {
				MtopResponse mResponse = sendResponse();
				// 封装数据返回结果给老应用
				JSONObject jsonObject = mResponse.getDataJsonObject();

				if (jsonObject != null) {
					// A missing result field yields "", which fails to parse and gives status
					// 49999, so that reply is posted directly and not queued.
					RemoteApiResponse remoteApiResponse = prePareJsonData(jsonObject
							.optString("result"));
					if (100101 == remoteApiResponse.status) {
						// Token失效
						if (waitRequest.indexOf(param) <= 0) {
							waitRequest.add(param);
						}
						// The lock serialises re-login among concurrent callers. Re-entry from
						// replayed requests on the same thread is allowed because Java monitors
						// are reentrant.
						synchronized (waitRequest) {
							// 重新登陆
							boolean checkResponStatusIsValid = LoginSDKManager
									.getInstence().checkResponStatusIsValid(
											token);
							if (checkResponStatusIsValid) {
								// 重新执行等待中的请求
								for (Param p : waitRequest) {
									if (waitRequest.size() > 0) {
										Param mP = p;
										waitRequest.remove(p);
										mP.execute(p);
									}
								}
							} else {
								// After a failed re-login the request leaves the queue and its
								// handler is told, unless a replay already took it.
								if (waitRequest.remove(param) && handler != null) {
									msg = handler.obtainMessage();
									msg.obj = mResponse.getDataJsonObject();
									handler.sendMessage(msg);
								}
							}
						}
					} else {
						if (handler != null) {
							msg = handler.obtainMessage();
							msg.obj = mResponse.getDataJsonObject();
							handler.sendMessage(msg);
						}
					}
				} else {
					if (handler != null) {
						msg = new Message();
						msg.obj = mResponse.getDataJsonObject();
						handler.sendMessage(msg);
					}
				}
			}
		}

		/**
		 * Parses the server's result string into type, status, obj and memo. An absent status
		 * becomes 0, an absent memo becomes null, and unparsable text becomes status 49999.
		 */
		private RemoteApiResponse prePareJsonData(String body) {
			String type = null;
			int status = 0;
			JSONObject obj = null;
			String memo = null;
			RemoteApiResponse 	lRemoteApighResponseResponse = null;

			try {
				JSONObject responseJSON = new JSONObject(body);
				type = responseJSON.optString("type");
				status = responseJSON.optInt("status", 0);
				obj = responseJSON.optJSONObject("obj");
				memo = responseJSON.optString("memo", null);
				lRemoteApighResponseResponse = new RemoteApiResponse(type, obj, status,
						memo);
			} catch (JSONException e) {
				e.printStackTrace();
				lRemoteApighResponseResponse = new RemoteApiResponse(null, null, 49999, null);
			}
			return lRemoteApighResponseResponse;
		}
		/**
		 * 通过MTOP来连接mobileserver的接口
		 */
		public String MtopConnect() {
			String result = null;
			if (force_logout) {
				JSONObject status = new JSONObject();
				try {
					status.put("status", 100101);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				result = status.toString();
			} else {
				MtopResponse mResponse = sendResponse();
				if (type == ResponseType.SUCCESS && mResponse.getDataJsonObject() != null) {
					result = mResponse.getDataJsonObject().optString("result");
				}
			}
			return result;
		}

		public void cancelRequest() {
			isAborted = true;
		}
	}

	public static enum ResponseType {
		SUCCESS, FAILED, SESSION_INVALID, BIZ_ERROR, CANCEL;
		public static boolean isSuccessed(ResponseType type) {
			return SUCCESS.equals(type);
		}
	}
}
