/*
 * Starts the Weex runtime and opens Weex pages. A single shared instance, obtained from
 * getInstance, keeps the config passed to init. init takes the Application and sets up, in order,
 * the Phenix image loader, the AliWeex layer and the crmapp module, then WXSDKEngine itself.
 * showWeexView opens WXPluginActivity when the URL's host is one of the app's own page hosts, and
 * hands any other URL to a QAP URI processor. showWeexViewForResult always opens WXPluginActivity
 * and reports back through a request code.
 */
package com.ali.crm.base.weex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ali.crm.base.Global;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.weex.module.CrmWXModule;
import com.alibaba.aliweex.AliWXSDKEngine;
import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.adapter.adapter.WXImgLoaderAdapter;
import com.alibaba.aliweex.adapter.adapter.WXUserTrackAdapter;
import com.alibaba.icbu.iwb.extension.debug.QAPURIProcessor;
import com.alibaba.icbu.iwb.extension.debug.QAPURIProcessorFactory;
import com.taobao.login4android.Login;
import com.taobao.phenix.intf.Phenix;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.adapter.DefaultWXHttpAdapter;
import com.taobao.weex.common.WXException;

import java.util.Locale;

public class WXSDK {

    public static WXSDK wxsdk;
    private WXSDKConfig wxsdkConfig;

    /**
     * Creates the instance lazily. The second null check inside the class lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static WXSDK getInstance() {
        if (wxsdk == null) {
            synchronized (WXSDK.class) {
                if (wxsdk == null) {
                    wxsdk = new WXSDK();
                }
            }
        }
        return wxsdk;
    }

    public void init(Application application, WXSDKConfig wxsdkConfig) {
        this.wxsdkConfig = wxsdkConfig;
        Phenix.instance().with(application);
        Phenix.instance().build();
        // Any Throwable from the AliWeex setup or from module registration is only printed, so
        // WXSDKEngine.initialize below still runs when this block fails.
        try {
            AliWeex.getInstance().initWithConfig(application, new AliWeex.Config.Builder().setHttpAdapter
                    (new DefaultWXHttpAdapter()).build());
            AliWXSDKEngine.initSDKEngine();
            registerModulesAndComponents();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        InitConfig config = new InitConfig.Builder().setImgAdapter(new WXImgLoaderAdapter()).setUtAdapter(new WXUserTrackAdapter()).build();
        WXSDKEngine.initialize(application, config);
    }

    private static void registerModulesAndComponents() {
        try {
            // Weex scripts reach CrmWXModule under the name crmapp. A registration failure is
            // logged and not rethrown.
            WXSDKEngine.registerModule("crmapp", CrmWXModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    public WXSDKConfig getWxsdkConfig() {
        return wxsdkConfig;
    }

    public void showWeexView(String weexUrl, Context activity) {
        if (weexUrl == null || weexUrl.length() == 0) {
            return;
        }
        Uri uri = Uri.parse(weexUrl);
        // The host is lower-cased with a fixed locale so matching ignores case. A URL with no host
        // gives an empty string, which matches no host and falls to the processor branch.
        String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.US);
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (matchesHost(host, "m.crm.alibaba.com") || (matchesHost(host, "air.alibaba.com") && path.contains("/crm-weex-just/")) || matchesHost(host, "air.1688.com")) {
            Intent intent = new Intent(activity, WXPluginActivity.class);
            intent.putExtra("weexUrl", weexUrl);
            intent.putExtra("istab", false);
            // NEW_TASK is needed because the context passed in may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            // The processor gets the login nick, or the CRM login id when there is no nick, plus
            // the currently tracked activity. A null processor means the URL is ignored.
            QAPURIProcessor pro = new QAPURIProcessorFactory().create(Login.getNick() != null ? Login.getNick() : Global.getCrmLoginId(), WorkAppContext.getApplication().mCurrentActivity, weexUrl);
            if (pro != null) {
                try {
                    pro.process();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean matchesHost(String host, String domain) {
        // For a domain d, both d itself and any host ending in "." plus d match. A host such as
        // "xd" does not match, because the dot is required.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * There is no host check and no new-task flag, so the result comes back to the caller's
     * onActivityResult with requestCode.
     */
    public void showWeexViewForResult(String weexUrl, Activity activity, int requestCode) {
        Intent intent = new Intent(activity, WXPluginActivity.class);
        intent.putExtra("weexUrl", weexUrl);
        intent.putExtra("istab", false);
        activity.startActivityForResult(intent, requestCode);
    }
}
