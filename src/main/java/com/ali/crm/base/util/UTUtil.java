/*
 * Sends UT analytics hits and sets SPM page properties for the app's tracking. Custom and control
 * hits carry the CRM login id as "userId", and clicks and key-value events attach extra properties
 * before the default tracker sends them. The updateSpmUrl overloads build an "a.b.c.d" style value
 * and hand it to the next page, while updateSpmCnt tags the given page itself.
 */
package com.ali.crm.base.util;

import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.ali.crm.base.Global;
import com.ali.crm.common.platform.util.StringUtil;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * UT帮助类
 */
public class UTUtil {
	public static void commit(String info) {
	    UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder(info);
	    lHitBuilder.setProperty("userId", Global.getCrmLoginId());
	    UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
	}

	/**
	 * Adds one extra property after "userId"; commitWithGlobalId and commitWithLiveId are this
	 * call with a fixed key.
	 */
	public static void commitKeyValue(String info, String key, String value) {
	    UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder(info);
	    lHitBuilder.setProperty("userId", Global.getCrmLoginId());
	    lHitBuilder.setProperty(key, value);
	    UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
	}

	public static void commitWithGlobalId(String info, String globalId) {
		commitKeyValue(info, "memberId", globalId);
	}

	public static void commitWithLiveId(String info, String liveId) {
	    commitKeyValue(info, "liveId", liveId);
	}
    /**
     * 更新spmUrl（用于无点构造）
     * @param pageObject
     */
    public static void updateSpmUrl(Object pageObject){
    	updateSpmUrl(pageObject,null);
    }
    public static void updateSpmUrl(Object pageObject,String cd){
    	// With a blank cd the suffix is "0.0", so a page prefix "a.b" gives "a.b.0.0"; cd "x.y"
    	// gives "a.b.x.y".
    	String spmUrl = Global.getSpmCntAB(pageObject) + ".";
    	spmUrl += StringUtil.isNotBlank(cd) ? cd : "0.0";
    	updateSpmUrl(spmUrl);
    }
    public static void updateSpmUrl(String spmUrl){
	    Map<String, String> pro = new HashMap<String, String>();
	    pro.put ("spm-url",spmUrl);
	    // Applies to the page opened next, not the current one.
	    UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(pro);
    }
    public static void updateSpmCnt(Object pageObject) {
        Map<String, String> pro = new HashMap<String, String>();
        pro.put ("spm-cnt",Global.getSpmCntAB(pageObject) + ".0.0");
        // Unlike updateSpmUrl, this sets the property on the given page object itself.
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageObject, pro);
    }
    
	public static void click(String info) {
		click(info, null);
	}

	public static void click(String info, final Map<String, String> params) {
	    UTHitBuilders.UTControlHitBuilder lHitBuilder = new UTHitBuilders.UTControlHitBuilder(info);
	    lHitBuilder.setProperty("userId", Global.getCrmLoginId());
	    // A failure while copying params is caught, so the click hit is still sent with whatever
	    // properties were set.
	    try {
		    if(params != null) {
		    	Set<String> keySet = params.keySet();
		    	Iterator<String> stringIterator = keySet.iterator();
		    	while(stringIterator.hasNext()) {
		    		String key = stringIterator.next();
		    		lHitBuilder.setProperty(key, params.get(key));
		    	}
		    }
	    } catch(Exception e) {
	    	e.printStackTrace();
	    }
	    UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
	}

	public static void clickByView (String viewId, String PageName){
		// An empty name from the page/view lookup sends nothing; a found name goes out as a custom
		// hit, not a control hit.
		String eventName = Global.getEventName (PageName,viewId);
		if (!TextUtils.isEmpty (eventName)){
			try {
				commit (eventName);
			} catch (Exception e){
				e.printStackTrace ();
			}
		}
	}

    public static void icbuCommit(String eventName, TrackMap map) {
	    // A caller-supplied map is modified in place by the addMap below.
	    if( map == null ) {
		    map = new TrackMap();
	    }
	    try {
		    map.addMap( "businessName", eventName);
		    // Every such event shares the hit name and page below; the caller's event name is
		    // carried only in "businessName". Any exception is swallowed.
		    UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder( "businessCommitEvent");
		    builder.setEventPage("icbu_monitor_track");
		    builder.setProperties(map);
		    UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
	    } catch (Exception ignore) {}
    }
}
