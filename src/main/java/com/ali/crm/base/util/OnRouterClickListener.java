package com.ali.crm.base.util;

import android.view.View;
import android.widget.AdapterView;

import com.ali.crm.base.plugin.util.PluginModel;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.common.platform.util.StringUtil;

import java.util.List;

public class OnRouterClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {

	private String uri;
	private List<PluginModel> plugins;
	
	public OnRouterClickListener(String uri) {
		this.uri = uri;
	}
	
	
	public OnRouterClickListener(List<PluginModel> plugins) {
		this.plugins = plugins;
	}


	@Override
	public void onClick(View v) {
		Router.route(uri);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the list passed at construction, so it must match the adapter's order
		// and size.
		if (plugins != null && plugins.get(position) != null) {
			commitEventByPluginId(plugins.get(position).getId());
			Router.route("plugin://" + plugins.get(position).getId());
		}
		
	}
	
	/**
	 * Commits the plugin id itself when it is not blank, plus an extra event name for two
	 * particular ids.
	 */
	private void commitEventByPluginId(String pluginId) {
	    if (!StringUtil.isBlank(pluginId)) {
	        UTUtil.commit(pluginId);
	    }
	    if ("crmEcologyMap".equals(pluginId)) {
            UTUtil.commit("ecologicalmap");
        }
		if ("radioStation".equals(pluginId)) {
		    UTUtil.commit("Radiostation");
		}
	}
}
