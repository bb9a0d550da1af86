package android.alibaba.support.hybird.util;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.sdk.HybridAuthUtil;
import android.content.Context;
import android.text.TextUtils;

/**
 * Opens http or https URLs in the hybrid web container, either plainly or after token-based
 * sign-in.
 */
public class HybridDispatcherUtil  {

	public static void jumpToUrl(String url,Context context){
		if(!TextUtils.isEmpty(url) 
				&& (url.toLowerCase().startsWith("http://") 
				|| url.toLowerCase().startsWith("https://"))){
		    // An ActivityParentBase context has its activity id cleared to an empty value before
		    // the jump.
		    if(context != null && context instanceof ActivityParentBase){
		        ((ActivityParentBase)context).saveActivityId("");
		    }
			HybridFacade.getInstance().jump2Url(context, url, "", new PageTrackInfo(url, ""), null, true, false, 0, null);
			
		}
	}
	
	
	/**
	 * Needs a non-empty access token as well. HybridAuthUtil is then built with the URL and token,
	 * and onPassAuthInfo starts the signed-in page load.
	 */
	public static void jumpToAuthUrl(String url,Context context,String accessToken){
		if(!TextUtils.isEmpty(url) 
				&& !TextUtils.isEmpty(accessToken) 
				&& (url.toLowerCase().startsWith("http://") 
				|| url.toLowerCase().startsWith("https://"))){
            if(context != null && context instanceof ActivityParentBase){
                ((ActivityParentBase)context).saveActivityId("");
            }
            HybridAuthUtil mHybridAuthUtil=new HybridAuthUtil(context, url, accessToken, "", new PageTrackInfo(url, ""));
			mHybridAuthUtil.onPassAuthInfo();
		}
	}
}
