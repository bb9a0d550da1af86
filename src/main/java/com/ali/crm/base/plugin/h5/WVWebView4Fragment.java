/*
 * A WindVane web view that keeps the PluginH5Fragment passed at construction, so code holding only
 * the view can get back to that fragment.
 */
package com.ali.crm.base.plugin.h5;

import android.content.Context;
import android.os.Handler;
import android.taobao.windvane.webview.WVWebView;

public class WVWebView4Fragment extends WVWebView implements Handler.Callback{
	private PluginH5Fragment pluginH5Fragment;
	public WVWebView4Fragment(Context ctx, PluginH5Fragment pluginH5Fragment) {
		super(ctx);
		this.pluginH5Fragment = pluginH5Fragment;
	}

	public PluginH5Fragment getPluginH5Fragment(){
		return pluginH5Fragment;
	}

}
