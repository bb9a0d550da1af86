package com.ali.crm.base.plugin.util;

import android.alibaba.onetouch.riskmanager.RiskManager;
import android.alibaba.onetouch.riskmanager.RiskManagerContext;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.plugin.h5.PluginH5Activity;
import com.ali.crm.base.plugin.h5.PluginH5Fragment;
import com.ali.crm.base.plugin.h5.PluginH5SupportHardwareAcceleratedActivity;
import com.ali.crm.base.plugin.permission.CRMPermission;
import com.ali.crm.base.util.ReflectorUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.weex.WXSDK;
import com.ali.crm.common.platform.util.StringUtil;
import com.umeng.commm.ui.activities.FeedDetailActivity;
import com.umeng.commm.ui.activities.TopicDetailActivity;
import com.umeng.common.ui.util.UmengActivityFacade;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 插件路由的基类
 * 
 *
 */
public class BaseRouter {
	/** URL采用utf-8编码 */
	public static final String PARAM_ENCODE = "UTF-8";
	public static final String PARAM_SIGN = "?";
	public static final String H5_PARAM_SIGN = "#";
	public static final String AND_PARAM_SIGN = "&";
	public static final String SEPARATOR = "/";
	public static final String PREFIX_SEPARATOR = "://";
	// 原生路由的协议头
	public static final String NATIVE_PREFIX = "native://";
	/**
	 * routeActionByUri compares the protocol text, without "://", against PREFIX_NATIVE to decide
	 * whether a route applies.
	 */
	public static final String PLUGIN_PREFIX = "plugin://";
	public static final String OUTSIDE_PREFIX = "outside://";
	public static final String WINDVANE_PREFIX = "windvane://";
	public static final String WIDGET_PREFIX = "widget://";
	public static final String PREFIX_HTTP = "http";
	public static final String PREFIX_HTTPS = "https";
	public static final String PREFIX_NATIVE = "native";
	
	public static final String PARAM_DOWNLOAD = "download";
	
	public static String buildOutSideNativePkg(String packageName ,String downloadUrl){
		StringBuilder url_postfix = new StringBuilder() ;
		
		if(StringUtil.isNotBlank(downloadUrl)){
			try {
				url_postfix.append(PARAM_SIGN).append(PARAM_DOWNLOAD).append("=").append(URLEncoder.encode(downloadUrl,PARAM_ENCODE));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
				
		return new StringBuilder(PREFIX_NATIVE).append(PREFIX_SEPARATOR).append(packageName)
					.append(url_postfix)
					.toString() ;
		
	}
	

	protected static void routeActionByUri(String pluginId, String pluginType,
			String actionUri, Bundle bundle4Native, Bundle bundle4H5, String timeParamInfos,RouteContext rc) {
		if (StringUtil.isBlank(pluginType) || StringUtil.isBlank(actionUri)) {
			return;
		}

		String action = null;
		int ind = actionUri.indexOf(PREFIX_SEPARATOR);
		if (ind < 0) {
			UIHelper.showToastAsCenter(WorkAppContext.getApplication(),
					R.string.plugin_router_action_uri_illegal);
			return;
		}
		String routeType=actionUri.substring(0, ind);
		action = actionUri.substring(routeType.length() + PREFIX_SEPARATOR.length(), actionUri.length());
		if (StringUtil.isBlank(action)) {
			UIHelper.showToastAsCenter(WorkAppContext.getApplication(),
					R.string.plugin_router_action_uri_action_blank);
			return;
		}
		String paramStr = null;
		Map<String, String[]> uriMap = null;
		int indOfParam = action.indexOf(PARAM_SIGN);
		// A "?" right after "://" means there is no target, reported with the same blank-action
		// toast.
		if (indOfParam == 0) {
			UIHelper.showToastAsCenter(WorkAppContext.getApplication(),
					R.string.plugin_router_action_uri_action_blank);
			return;
		}
		if (indOfParam > 0) {
			uriMap = new HashMap<String, String[]>();
			// paramStr keeps the raw, undecoded query so the HTML5 branch can append it to the URL
			// unchanged.
			String originParamsStr = paramStr = action.substring(indOfParam
					+ PARAM_SIGN.length(), action.length());
			action = action.substring(0, indOfParam);
			try {
				PluginUtils.parseParameters(uriMap, originParamsStr, PARAM_ENCODE);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// This runs even without a query, so bundle4Native always receives "pluginId" before any
		// branch uses it.
		mixMapToBundle(pluginId, bundle4Native, uriMap);
		// A native plugin whose protocol is anything other than "native" is ignored.
		if (PluginTypeEnum.NATIVE.toString().equals(pluginType)) {
			if (PREFIX_NATIVE.equals(routeType)) {
				doNativeRoute(action, bundle4Native, rc);
			}
		} else if (PluginTypeEnum.HTML5.toString().equals(pluginType)) {
			if(actionUri.contains("_wx_tpl")&&StringUtil.isNotBlank(timeParamInfos)&&actionUri.indexOf("?")>0&&actionUri.indexOf("?")<actionUri.length()){
				//如果是weex资源
				actionUri = actionUri.substring(0,actionUri.indexOf("?")+1)+timeParamInfos+AND_PARAM_SIGN+actionUri.substring(actionUri.indexOf("?")+1);
			}
			// For "wh_weex" URIs with a query, the time parameters are appended at the end
			// instead.
			if(actionUri.contains("wh_weex")&&StringUtil.isNotBlank(timeParamInfos)&& actionUri.indexOf("?")>0 && actionUri.indexOf("?") < actionUri.length()){
				actionUri=actionUri+AND_PARAM_SIGN+timeParamInfos;
			}
			// bundleToUrl works on the whole actionUri, protocol and query included. The time
			// parameters are then appended after its result, and the raw query follows when there
			// was one.
			String _action = PluginUtils.bundleToUrl(actionUri,bundle4H5,pluginId);
			if (StringUtil.isNotBlank(timeParamInfos))
				_action += AND_PARAM_SIGN + timeParamInfos;
			bundle4Native.putString("URL", StringUtil.isNotBlank(paramStr)?_action + AND_PARAM_SIGN + paramStr:_action);
			// The page URL travels in the "URL" key of bundle4Native, which doNativeRoute later
			// reads for weex detection and the RouteContext result.
			doHtml5Route(bundle4Native,rc);
		} else if (PluginTypeEnum.OUTSIDE.toString().equals(pluginType)){
			if (PREFIX_NATIVE.equals(routeType)) {
				// For outside routes, the action is taken as a package name and the parsed query
				// may supply a "download" URL.
				doOutSideNativeRoute(action, uriMap);
			}
		}
	}

	/**
	 * The action's rule is ${protocol}://${class_path}?${param_key}=${param_value}
	 */
	public static String getAction(String actionUri) {
		String action = null;
		int ind = actionUri.indexOf(PREFIX_SEPARATOR);
		if (ind < 0) {
			UIHelper.showToastAsCenter(WorkAppContext.getApplication(),
					R.string.plugin_router_action_uri_illegal);
			return null;
		}
		action = actionUri.substring(ind + PREFIX_SEPARATOR.length());
		if (StringUtil.isBlank(action)) {
			UIHelper.showToastAsCenter(WorkAppContext.getApplication(),
					R.string.plugin_router_action_uri_action_blank);
			return null;
		}
        // Any URI mentioning a weex marker maps to the fixed action "weexTab", whatever its
        // target. Otherwise a "?" directly after "://" returns null without a toast.
        if(actionUri.contains("_wx_tpl")||actionUri.contains("wh_weex")){
            action = "weexTab";
        } else {
            int indOfParam = action.indexOf(PARAM_SIGN);
            if (indOfParam >= 0) {
                if (indOfParam > 0) {
                    action = action.substring(0, indOfParam);
                } else {
                    return null;
                }
            }
        }
		return action;
	}

	public static Bundle getUrlParams(String actionUri) {
		// Returns a bundle holding the decoded query values plus "pluginId" set to the URI without
		// its query. A blank URI or a leading "?" gives null with a toast.
		Bundle bundle = null;
		if (StringUtil.isBlank(actionUri)) {
			UIHelper.showToastAsCenter(WorkAppContext.getApplication(),
					R.string.plugin_router_uri_blank);
			return bundle;
		}

		String uriSplit = null;
		String paramsStr = null;
		Map<String, String[]> paramsMap = null;

		if (actionUri.startsWith("https://")) {
			actionUri = actionUri.substring("https://".length());
		}
		uriSplit = actionUri;
		int indOfParam = actionUri.indexOf(PARAM_SIGN);
		if (indOfParam == 0) {
			UIHelper.showToastAsCenter(WorkAppContext.getApplication(),
					R.string.plugin_router_uri_id_blank);
			return null;
		}
		if (indOfParam > 0) {
			paramsMap = new HashMap<String, String[]>();
			paramsStr = actionUri.substring(indOfParam + PARAM_SIGN.length(),
					actionUri.length());
			uriSplit = actionUri.substring(0, indOfParam);
			try {
				PluginUtils.parseParameters(paramsMap, paramsStr, PARAM_ENCODE);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		bundle = new Bundle();
		// put the params to bundle
		mixMapToBundle(uriSplit, bundle, paramsMap);

		return bundle;
	}
	
	public static HashMap<String,String> parseUrlParamsToMap(String actionUri) {
		// Converts the query into a map holding the first value of each key. It returns null for a
		// blank URI, for a URI with no "?" after position 0, or when decoding throws; a leading
		// "?" gives null without a toast.
		HashMap<String,String> returnMap = null;
		if (StringUtil.isBlank(actionUri)) {
			UIHelper.showToastAsCenter(WorkAppContext.getApplication(),
					R.string.plugin_router_uri_blank);
			return returnMap;
		}
		String paramsStr = null;
		Map<String, String[]> paramsMap = null;

		int indOfParam = actionUri.indexOf(PARAM_SIGN);
		
		if (indOfParam > 0) {
			paramsMap = new HashMap<String, String[]>();
			paramsStr = actionUri.substring(indOfParam + PARAM_SIGN.length());
			try {
				PluginUtils.parseParameters(paramsMap, paramsStr, PARAM_ENCODE);
				if(paramsMap!=null){
					returnMap = new HashMap<String, String>();
					Set<Map.Entry<String, String[]>> entrySet = paramsMap.entrySet();
					for(Map.Entry<String, String[]> entry : entrySet){
						String key = entry.getKey();
						String value = entry.getValue()[0];
						returnMap.put(key, value);
				
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return returnMap;
	}
	
	public static String getSuffixWithoutExt(String uri) {
		String suffix = null;
		if (StringUtil.isBlank(uri)) {
			return suffix;
		}

		String action = null;
		String pluginType = null;
		int ind = uri.indexOf(PREFIX_SEPARATOR);
		if (ind < 0) {
			return suffix;
		}
		pluginType = uri.substring(0, ind);
		action = uri.substring(pluginType.length() + PREFIX_SEPARATOR.length(),
				uri.length());
		if (StringUtil.isBlank(action)) {
			return suffix;
		}
		int indOfParam = action.indexOf(H5_PARAM_SIGN);
		if (indOfParam == 0) {
			return suffix;
		}
		if (indOfParam > 0) {
			action = action.substring(0, indOfParam);
		}
		if (action.contains(SEPARATOR)) {
			// to fetch file name
			ind = action.lastIndexOf(".");
		    int pind = action.lastIndexOf(SEPARATOR);
			// A dot counts as an extension only when it follows the last slash. For "h/a.b/page"
			// the dot belongs to a directory, so the whole "page" is returned.
			if (ind > 0 && pind <=ind) {
				action = action.substring(pind+1, ind);
			} else {
				action = action.substring(pind+1, action.length());
			}
		} else {
			// Without a slash, the text before the last dot is returned, or the whole target when
			// it has no dot.
			ind = action.lastIndexOf(".");
			if (ind >= 0) {
				action = action.substring(0, ind);
			}
		}
		return action;
	}

	/**
	 * route to native ui according to the action. if the page is html5 or some
	 * web resource then it will be different with html5 plugin.
	 */
    protected static void doNativeRoute(String action, Bundle bundle, RouteContext rc){
        Class<?> clazz;
        // With a RouteContext, the URL, a success flag and the bundle are recorded before the
        // class is resolved. When isRealRoute is false the method stops there, so callers can
        // resolve a route without opening any screen.
        if (rc != null) {
            rc.setResult(bundle.getString("URL"));
            rc.setSuccess(true);
            rc.setBundle(bundle);
            if(!rc.isRealRoute())
                return;
        }
        try {
            // The action name is turned into a class through ReflectorUtils, which also receives
            // the bundle.
            clazz = ReflectorUtils.getClassByName(action,bundle);
            // Weex URLs aimed at the H5 activity are displayed through WXSDK instead of starting
            // an activity.
            if(clazz == PluginH5Activity.class&&bundle!=null&&(bundle.getString("URL").contains("_wx_tpl")||bundle.getString("URL").contains("wh_weex"))){
                WXSDK.getInstance().showWeexView(bundle.getString("URL"),WorkAppContext.getApplication());
                return;
            }
            if (clazz == null) {
                UIHelper.showToastAsCenter(WorkAppContext.getApplication() , WorkAppContext.getApplication().getString(R.string.app_cannot_find_page)+action) ;
                return ;
            }else if (clazz == PluginH5Fragment.class) {
                clazz = PluginH5Activity.class;
            }



            Intent intent = new Intent(WorkAppContext.getApplication(), clazz);
            if (null != bundle) {
                intent.putExtras(bundle);
            }
            // The risk manager page is launched from the top activity of the application's
            // activity stack. It receives the bundle's "taskId" and the current access token and
            // login id instead of the intent.
            if(clazz == RiskManager.class){
            	Activity activity=(Activity)WorkAppContext.getApplication().getActivityStack().peek();
            	RiskManager.launchFactoryTaskPage(activity, bundle.getString("taskId"),"crm","drawer_check_crm",Global.getTokenStore().getToken().getAccessToken(),Global.getCrmLoginId());
            	return;
            }else if(clazz == RiskManagerContext.class){
				String subStatus=bundle.getString("subStatus");
				boolean isReject = Boolean.parseBoolean(bundle.getString("isReject"));
				String memberId=bundle.getString("memberId");
				String webSite=bundle.getString("globalId");
				String companyName=bundle.getString("companyName");
				String aliId=bundle.getString("custAliId");
				String accessToken=Global.getTokenStore().getToken().getAccessToken();
				String loginId=Global.getCrmLoginId();
				String orgId=CRMPermission.getInstance().getCurrentPermission().orgId;
				String roleName=CRMPermission.getInstance().getCurrentPermission().roleName;
				Activity activity=(Activity)WorkAppContext.getApplication().getActivityStack().peek();

				// A missing token or login id, or a missing org or role, shows a toast ending with
				// the action and stops the launch.
				if(StringUtil.isBlank(accessToken)||StringUtil.isBlank(loginId)){
					UIHelper.showToastAsCenter(activity, activity.getString(R.string.auth_fail_login) + action);
					return;
				}
				
				if(StringUtil.isBlank(orgId)||StringUtil.isBlank(roleName)){
					UIHelper.showToastAsCenter(activity, activity.getString(R.string.app_init_uro_fail) + action);
					return;
				}
				if("todo".equals(subStatus)&&isReject==false){
					RiskManager.launchAccessStepPage(activity, webSite, companyName, aliId, accessToken, loginId, orgId, roleName);
				}else{
					RiskManager.launchTemplateHomePage(activity, webSite,companyName,aliId,memberId, accessToken, loginId, orgId, roleName);
				}
				
				return;
			}else if(clazz == TopicDetailActivity.class){
				if(bundle != null){
					// Topic and feed detail pages open through UmengActivityFacade from the first
					// activity on the stack. If the stack is empty, nothing opens.
					Iterator<Activity> items=WorkAppContext.getApplication().getActivityStack().iterator();
					if (items.hasNext()) {
						UmengActivityFacade.gotoTopicDetail(items.next(), bundle.getString(TopicDetailActivity.TOPIC_ID));
					}
				}
				return;
			}else if(clazz == FeedDetailActivity.class){
				if(bundle != null){
					Iterator<Activity> items=WorkAppContext.getApplication().getActivityStack().iterator();
					if (items.hasNext()) {
						UmengActivityFacade.gotoFeedDetailActivity(items.next(), bundle.getString(FeedDetailActivity.FEED_ID));
					}
				}
				return;
			}else if (clazz == TabHostActivity.class) {
                // TabHostActivity also receives the original action under "action4tabhost".
                intent.putExtra("action4tabhost" , action) ;
            }
            // FLAG_ACTIVITY_NEW_TASK is needed because the launch comes from the application
            // context, not from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WorkAppContext.getApplication().startActivity(intent);

        }catch (Exception e){
            // Any failure during lookup or launch is only printed, and nothing is opened.
            e.printStackTrace();
        }
        return;
    }

	protected static void mixMapToBundle(String pluginId, Bundle bundle,
			Map<String, String[]> uriMap) {
		// "pluginId" is written first, so a query key of the same name overwrites it. Only the
		// first value of each key is kept.
		bundle.putString("pluginId", pluginId);
		if (uriMap != null) {
				Set<Map.Entry<String, String[]>> entrySet = uriMap.entrySet();
				for(Map.Entry<String, String[]> entry : entrySet){
					String key = entry.getKey();
					String value = entry.getValue()[0];
					bundle.putString(key, value);
			
				}


		}
	}

	/**
	 * 调起外部本地的app
	 */
	protected static void doOutSideNativeRoute(String actionValue, Map<String, String[]> uriMap) {
		try{
			// An installed package is started through its launch intent. Otherwise a non-blank
			// "download" value is opened with ACTION_VIEW so another app can handle it, and any
			// exception is only printed.
			if (!isInstalled(actionValue)) {
				String downloadUrl = null ;
				if(uriMap != null){
					downloadUrl = uriMap.get(PARAM_DOWNLOAD)[0] ;
				}
				if (StringUtil.isBlank(downloadUrl)) {
					return;
				} else {
					Uri uri = Uri.parse(downloadUrl);
					// 创建Intent意图
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					WorkAppContext.getApplication().startActivity(it);
				}
			} else {
				Intent LaunchIntent = WorkAppContext.getApplication()
						.getPackageManager().getLaunchIntentForPackage(actionValue);
				WorkAppContext.getApplication().startActivity(LaunchIntent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * 检测手机是否安装对应包名app
	 * 
	 * @return true 已安装 ,false 未安装
	 */
	private static boolean isInstalled(String packageName) {
		// Scans every installed package for an exact name match. Flag 0 asks for no extra package
		// details.
		boolean flag = false;
		// 列出手机中所有应用程序的包名
		PackageManager pm = WorkAppContext.getApplication().getPackageManager();// 获取包管理对象
		List<PackageInfo> infolist = pm.getInstalledPackages(0);
		for (int i = 0; i < infolist.size(); i++) {
			PackageInfo info = infolist.get(i);
			if (packageName.equals(info.packageName)) {
				flag = true;
				break;
			}
		}
		return flag;
	} 

	protected static void doHtml5Route(String actionValue,
			Bundle bundle, String pluginId, String timeParamInfos,RouteContext rc) {
		try {
			// Builds the H5 URL from the action and bundle, appends the time parameters, stores
			// the result as "URL" and delegates to the bundle overload.
			actionValue = PluginUtils.bundleToUrl(actionValue, bundle,pluginId);
			if (StringUtil.isNotBlank(timeParamInfos))
				actionValue += AND_PARAM_SIGN + timeParamInfos;
			bundle.putString("URL", actionValue);
			doHtml5Route(bundle,rc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected static void doHtml5Route(Bundle bundle, RouteContext rc) {
		// Picks the H5 activity by class name. It switches to the hardware-accelerated variant
		// when the "_hardwareAccelerated" extra is the text "true", and doNativeRoute turns the
		// name back into a class.
		String action = PluginH5Activity.class.getName();
		if( bundle != null && Boolean.valueOf(bundle.getString("_hardwareAccelerated"))){
			action =  PluginH5SupportHardwareAcceleratedActivity.class.getName() ;
		}
		doNativeRoute(action, bundle,rc);
		return;
	}
}
