/*
 * Hosts one plugin page inside a tab or a standalone screen, rendering a weex bundle when the URL
 * yields one and falling back to a web view fragment when it does not or when weex rendering
 * throws. doCreateView parses the arguments, builds the toolbar and registers a local receiver.
 * isWeb then routes each later action (right button, search box, refresh, reloads, activity
 * results) to whichever content is active. A URO_CHANGED broadcast reloads the page at once on
 * standalone screens, or marks it for reload on the next resume in a tab.
 */
package com.ali.crm.base.weex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.WVWebView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.crm.base.BaseTabFragment;
import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.weex.jsbridge.CrmJsBridge;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.ClearEditText;
import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.intf.Phenix;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

public class WXPluginTabFragment extends BaseTabFragment {


    /**
     * Created in initDate only when the parsed bundle URL is non-empty; it stays null in pure web
     * mode.
     */
    public WXPluginFragment mWeexPageFragment;

    private WVWebViewFragment mWVWebViewFragment;

    public LinearLayout leftBtnContainer;
    public LinearLayout rightBtnContainer;
    public TextView titleTv;
    public Button rightBtn;

    private WeexIntentData mWeexIntentData;
    private TextWatcher mTextWatcher;
    private BroadcastReceiver receiver;
    /**
     * Set by the broadcast receiver in tab mode and consumed, then cleared, on the next
     * dispatchActivityResume.
     */
    private boolean needRefresh = false;
    /**
     * Becomes true once initWebView runs; each routing branch below uses it to choose between the
     * web view and the weex fragment.
     */
    private boolean isWeb;
    /**
     * Set only when the arguments mark the fragment as a tab, which is the default when ISTAB is
     * absent.
     */
    private boolean isTab = false;

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wxplugin, container, false);
        // fragmentView must be set before initDate, which looks up the back button in it, and
        // initDate must run before initView, which reads mWeexIntentData.
        fragmentView = view;
        initDate();
        initView();
        // Pages whose bundle URL contains "role-switch", or that have no bundle URL, get no
        // receiver and so are never reloaded by the URO_CHANGED broadcast.
        if (mWeexIntentData.getBundleUrl() != null && !mWeexIntentData.getBundleUrl().contains("role-switch")) {
            addReceiver();
        }
        return view;
    }

    @Override
    protected void doActivityCreated(Bundle savedInstanceState) {
        super.doActivityCreated(savedInstanceState);
    }


    @Override
    public void dispatchActivityResume() {
        super.dispatchActivityResume();
        // Performs the reload the receiver deferred while this tab was in the background; several
        // broadcasts before one resume collapse into a single reload.
        if (needRefresh) {
            needRefresh = false;
            if (isWeb) {
                mWVWebViewFragment.getWebView().reload();
            } else {
                mWeexPageFragment.reload();
            }
        }

    }

    private void initView() {
        leftBtnContainer = (LinearLayout) fragmentView.findViewById(R.id.leftBtnContainer);
        rightBtnContainer = (LinearLayout) fragmentView.findViewById(R.id.rightBtnContainer);
        titleTv = (TextView) fragmentView.findViewById(R.id.title);
        rightBtn = (Button) fragmentView.findViewById(R.id.rightBtn);
        if (mWeexIntentData != null) {
            // The toolbar is hidden only when showNav is non-empty and not exactly "true"; e.g.
            // "false" hides it, while an empty value or "true" shows it.
            if (!TextUtils.isEmpty(mWeexIntentData.getShowNav()) && !mWeexIntentData.getShowNav().equals("true")) {
                fragmentView.findViewById(R.id.toolbar).setVisibility(View.GONE);
            } else {
                fragmentView.findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
            }
            titleTv.setText((StringUtil.isNotBlank
                    (mWeexIntentData.titleName)) ? mWeexIntentData.titleName : "");
            // In web mode the right button does nothing; in weex mode it fires the navRightButton
            // global event with btn set to navRightButton.
            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isWeb) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("btn", "navRightButton");
                        mWeexPageFragment.fireGlobalEventCallback("navRightButton", params);
                    }
                }
            });
            RelativeLayout refreshBtn = (RelativeLayout) fragmentView.findViewById(R.id.refreshBtn);
            // The manual refresh button is shown only when the SDK config exists and reports debug
            // mode.
            if (WXSDK.getInstance().getWxsdkConfig() != null && WXSDK.getInstance().getWxsdkConfig().isDebug()) {
                refreshBtn.setVisibility(View.VISIBLE);
                refreshBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isWeb) {
                            mWVWebViewFragment.getWebView().reload();
                        } else {
                            mWeexPageFragment.reload();
                        }
                    }
                });

            } else {
                refreshBtn.setVisibility(View.GONE);
            }
        }
    }

    private void initDate() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // ISTAB defaults to true, so a missing flag is treated as a tab; only an explicit
            // false shows the back button, which finishes the host activity.
            if (!bundle.getBoolean(WXConstants.ISTAB, true)) {
                fragmentView.findViewById(R.id.back).setVisibility(View.VISIBLE);
                fragmentView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            } else {
                isTab = true;
                // Tabs receive their address under "URL", so it is copied to WEEX_URL, where the
                // shared parsing below reads it.
                bundle.putString(WXConstants.WEEX_URL, bundle.getString("URL"));
            }
            mWeexIntentData = new WeexIntentData(bundle.getString(WXConstants.WEEX_URL));
            // An empty bundle URL skips weex entirely and loads the original URL in the web view.
            if (!TextUtils.isEmpty(mWeexIntentData.getBundleUrl())) {
                HashMap<String, Object> mConfigMap = new HashMap<>();
                mConfigMap.put("originalUrl", mWeexIntentData.getOriginalUrl());
                // The bundle URL is passed twice as the page URL arguments, the original URL
                // travels in the config map, and the weex fragment is placed in wxFrameContainer.
                mWeexPageFragment = (WXPluginFragment) WXPluginFragment.newInstanceWithUrl(getActivity(), WXPluginFragment.class, mWeexIntentData.getBundleUrl(), mWeexIntentData.getBundleUrl(),
                        mConfigMap, null, R.id.wxFrameContainer);
                mWeexPageFragment.setRenderListener(new WeexPageFragment.WXRenderListenerAdapter() {
                    @Override
                    public void onViewCreated(WXSDKInstance instance, View view) {
                        super.onViewCreated(instance, view);
                    }

                    @Override
                    public void onException(WXSDKInstance instance, boolean b, String s, String s1) {
                        super.onException(instance, b, s, s1);
                        initWebView();
                    }
                });
            } else {
                initWebView();
            }

        }
    }

    private void initWebView() {
        // The JS bridge is registered under its simple class name before the page is loaded.
        WVPluginManager.registerPlugin(CrmJsBridge.class.getSimpleName(), CrmJsBridge.class);
        isWeb = true;
        fragmentView.findViewById(R.id.webViewFrameContainer).setVisibility(View.VISIBLE);
        // The web fragment is created only once, so a later fallback reuses it;
        // commitAllowingStateLoss lets the commit go ahead even after the host's state has been
        // saved.
        if (mWVWebViewFragment == null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            mWVWebViewFragment = new WVWebViewFragment(getActivity());
            fragmentTransaction.add(R.id.webViewFrameContainer, mWVWebViewFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        // The web fragment receives the host activity's intent extras as arguments, while the page
        // itself is loaded from the original URL.
        Bundle bundle = getActivity().getIntent().getExtras();
        mWVWebViewFragment.getWebView().loadUrl(mWeexIntentData.getOriginalUrl());
        mWVWebViewFragment.setArguments(bundle);
    }

    public View getFragmentView() {
        return fragmentView;
    }

    /**
     * Configures the toolbar search box from args: text becomes the hint, icon is loaded into the
     * search icon, and value pre-fills the box, each applied only when non-empty.
     */
    public void setMiddleEditText(final JSONObject args) {
        final ClearEditText mClickEditText = (ClearEditText) getFragmentView().findViewById(R.id.search_input_keyword);
        if (!TextUtils.isEmpty(args.getString("text"))) {
            mClickEditText.setHint(args.getString("text"));
        }
        if (!TextUtils.isEmpty(args.getString("icon"))) {
            Phenix.instance().load(args.getString("icon")).into((ImageView) getFragmentView().findViewById(R.id.searchInputView).findViewById(R.id.search_input_icon));
        }
        if (!TextUtils.isEmpty(args.getString("value"))) {
            mClickEditText.setText(args.getString("value"));
        }
        // This listener is replaced on every call, whereas the text watcher below is attached only
        // once.
        mClickEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search with blank input only shows a toast; otherwise doSearch with the
                // trimmed text goes to the web page as a JSON string notification or to weex as a
                // global event, both named navMiddleButton. The listener returns true for every
                // action, so it consumes them all.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String inputText = v.getText().toString().trim();
                    if (StringUtil.isBlank(inputText)) {
                        UIHelper.showToastAsCenter(getContext(), getContext().getString(R.string.search_input_cannot_none));
                    } else {
                        if (isWeb) {
                            JSONObject params = new JSONObject();
                            params.put("type", "doSearch");
                            params.put("text", inputText);
                            WVStandardEventCenter.postNotificationToJS((WVWebView) mWVWebViewFragment.getWebView(), "navMiddleButton", params.toString());
                        } else {
                            Map<String, Object> params = new HashMap<>();
                            params.put("type", "doSearch");
                            params.put("text", inputText);
                            mWeexPageFragment.fireGlobalEventCallback("navMiddleButton", params);
                        }
                    }
                }
                return true;
            }
        });

        // The watcher is added on the first call only, so repeated calls do not stack listeners;
        // because it is attached after the value is set, the first pre-fill sends no edit event,
        // while a value set by a later call does.
        if (mTextWatcher == null) {
            mTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each text change sends an edit event with the current text to the active
                    // page, over the same channel the search uses.
                    if (isWeb) {
                        JSONObject params = new JSONObject();
                        params.put("type", "edit");
                        params.put("text", mClickEditText.getText());
                        WVStandardEventCenter.postNotificationToJS((WVWebView) mWVWebViewFragment.getWebView(), "navMiddleButton", params.toString());
                    } else {
                        Map<String, Object> params = new HashMap<>();
                        params.put("type", "edit");
                        params.put("text", mClickEditText.getText());
                        mWeexPageFragment.fireGlobalEventCallback("navMiddleButton", params);
                    }
                }
            };
            mClickEditText.addTextChangedListener(mTextWatcher);
        }
    }

    private void addReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ali.crm.intent.action.ACTION_CRM_URO_CHANGED");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // In a tab the reload waits for the next resume; a standalone page reloads
                // immediately in whichever mode is active.
                if ("com.ali.crm.intent.action.ACTION_CRM_URO_CHANGED".equals(intent.getAction())) {
                    if (isTab) {
                        needRefresh = true;
                    } else {
                        if (isWeb) {
                            mWVWebViewFragment.getWebView().reload();
                        } else {
                            mWeexPageFragment.reload();
                        }
                    }
                }
            }
        };
        // Registered on the application-wide LocalBroadcastManager and removed in onDestroy, but
        // only when a receiver was created.
        LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(WorkAppContext.getApplication()).unregisterReceiver(receiver);
        }
    }

    /**
     * Results are forwarded only to the active content; the inactive one never sees them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isWeb) {
            mWVWebViewFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            mWeexPageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
