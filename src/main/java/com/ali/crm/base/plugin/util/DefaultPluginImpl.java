/*
 * Holds the plugin id read from an activity's "pluginId" intent extra and always reports version
 * code "0". getPluginId stays null until init runs, and also when the activity or its extras are
 * null.
 */
package com.ali.crm.base.plugin.util;

import android.app.Activity;
import android.os.Bundle;

public class DefaultPluginImpl implements Plugin {
    private static final String DEFAULT_PLUGIN_CODE = "0" ;
    private String pluginId = null ;

    public void init(Activity activity){
        if(activity != null){
            Bundle activityBundle = activity.getIntent().getExtras() ;
            if(activityBundle != null ){
                pluginId = activityBundle.getString("pluginId") ;
            }
        }
    }

    @Override
    public String getPluginId() {
        return pluginId;
    }

    @Override
    public String getVersionCode(){
        return DEFAULT_PLUGIN_CODE ;
    }
}
