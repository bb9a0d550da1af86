/*
 * Opens map screens for Weex callers. getLocation starts a location picker whose result returns to
 * the bridge's activity. showLocation shows a given point with a title.
 */
package com.ali.crm.base.weex.apibridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ali.crm.base.plugin.customer.modifyLocation.GetLocationActivity;
import com.ali.crm.base.plugin.customer.modifyLocation.ShowLocationActivity;

public class MapBridge extends BaseBridge {

    /**
     * Request code for the picker started by getLocation. The host activity's onActivityResult
     * must check it to receive the picked location.
     */
    public static final int GETLOCATE = 10000;

    public MapBridge(Context context) {
        super(context);
    }

    /**
     * mContext must be an Activity here, because it is cast in order to start the picker for a
     * result.
     */
    public void getLocation(){
        Intent intent =  new Intent(mContext, GetLocationActivity.class);
        Bundle bundle=new Bundle();
        intent.putExtras(bundle);
        ((Activity) mContext).startActivityForResult(intent,GETLOCATE);
    }

    public void showLocation(String latitude, String longtitude, String title){
        Intent  mapintent = new Intent(mContext, ShowLocationActivity.class);
        mapintent.putExtra("latitude", latitude);
        mapintent.putExtra("longitude", longtitude);
        // A null title is sent as an empty string, so the map screen always gets a value.
        mapintent.putExtra("title", null==title?"":title);
        mContext.startActivity(mapintent);
    }
}
