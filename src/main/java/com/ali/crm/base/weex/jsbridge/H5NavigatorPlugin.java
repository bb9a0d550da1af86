/*
 * Lets page JavaScript drive the native header of the hosting WXPluginTabFragment: title, back
 * button, a single right text button, right and left icon menus, a middle search area, hiding the
 * keyboard and closing the activity. Each setter first looks up the fragment, either from a
 * WXPluginActivity or from a MainTabActivity whose current fragment is a WXPluginTabFragment. When
 * neither case applies, the setter does nothing. Button taps go back to the page as named events
 * through WVStandardEventCenter on the web view given to setWebView. Only an unknown action ever
 * calls the callback.
 */
package com.ali.crm.base.weex.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.weex.WXPluginActivity;
import com.ali.crm.base.weex.WXPluginTabFragment;
import com.ali.crm.base.weex.apibridge.BaseBridge;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.intf.Phenix;

public class H5NavigatorPlugin extends BaseBridge implements H5PluginInterface {
    /**
     * Target of every event posted back to JS; the listeners read it when tapped, not when they
     * are created.
     */
    private IWVWebView mWebView;




    public void setWebView(IWVWebView mWebView) {
        this.mWebView = mWebView;
    }

    public H5NavigatorPlugin(Context context) {
        super(context);
    }

    @Override
    public void doAction(JSONObject optionsObj, WVCallBackContext callback) {
        String action = optionsObj.getString("action");
        if(action!=null){
            JSONObject args = optionsObj.getJSONObject("args");
            if(args==null){
                return;
            }
            if(action.equals("setRight")){
                setRight(args);
            }else if(action.equals("setTitle")){
                setTitle(args);
            }else if(action.equals("close")){
                close();
            }else if(action.equals("setMenu")){
                setRightMenu(args);
            }else if(action.equals("setLeftMenu")){
                setLeftMenu(args);
            }else if(action.equals("setBackBtnVisible")){
                setBackBtnVisible(args);
            }else if(action.equals("setMiddle")){
                setMiddle(args);
            }else if(action.equals("hideKeyboard")) {
                hideKeyboard();
            }else{
                CrmJsBridge.failCallBack("no such action!",callback);
            }
        }
    }

    private void hideKeyboard(){
        UIHelper.hideKeyboard(mContext);
    }

    /**
     * The fragment lookup shared by every setter: the MainTabActivity check runs second, so when
     * both match, its fragment wins. "show" true makes the back button VISIBLE, and false makes it
     * GONE, so it takes no layout space.
     */
    private void setBackBtnVisible(JSONObject args) {
        WXPluginTabFragment wxPluginTabFragment = null;
        if(mContext instanceof WXPluginActivity) {
            wxPluginTabFragment = (WXPluginTabFragment) ((WXPluginActivity) mContext).getFragment();
        }
        if(mContext instanceof MainTabActivity && ((MainTabActivity)mContext).getCurrentFragment() instanceof WXPluginTabFragment)
            wxPluginTabFragment = (WXPluginTabFragment)((MainTabActivity)mContext).getCurrentFragment();
        if(wxPluginTabFragment != null) {
            if (args.getBoolean("show")) {
                wxPluginTabFragment.getFragmentView().findViewById(R.id.back).setVisibility(View.VISIBLE);
            } else {
                wxPluginTabFragment.getFragmentView().findViewById(R.id.back).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Showing the single text button hides the menu container, because both sit on the right side;
     * a null text becomes an empty label. Each call replaces the click listener, which posts
     * "navRightButton" with {"btn":"navRightButton"}.
     */
    private void setRight(JSONObject args){
        WXPluginTabFragment wxPluginTabFragment = null;
        if(mContext instanceof WXPluginActivity) {
            wxPluginTabFragment = (WXPluginTabFragment) ((WXPluginActivity) mContext).getFragment();
        }
        if(mContext instanceof MainTabActivity && ((MainTabActivity)mContext).getCurrentFragment() instanceof WXPluginTabFragment)
            wxPluginTabFragment = (WXPluginTabFragment)((MainTabActivity)mContext).getCurrentFragment();
        if(wxPluginTabFragment != null){
            if(args.getBoolean("show")){
                wxPluginTabFragment.rightBtn.setVisibility(View.VISIBLE);
                wxPluginTabFragment.rightBtnContainer.setVisibility(View.GONE);
                wxPluginTabFragment.rightBtn.setText(args.getString("text")!=null?args.getString("text"):"");
                wxPluginTabFragment.rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject params = new JSONObject();
                        params.put("btn","navRightButton");
                        WVStandardEventCenter.postNotificationToJS(mWebView, "navRightButton", params.toString());
                    }
                });
            }else{
                wxPluginTabFragment.rightBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Existing menu views are always cleared first. An empty or missing "items" array therefore
     * removes every right menu button but leaves the container's visibility and the text button as
     * they were. Otherwise the text button is hidden and one header view is inflated for each
     * item.
     */
    private void setRightMenu(JSONObject args) {
        WXPluginTabFragment wxPluginTabFragment = null;
        if(mContext instanceof WXPluginActivity) {
            wxPluginTabFragment = (WXPluginTabFragment) ((WXPluginActivity) mContext).getFragment();
        }
        if(mContext instanceof MainTabActivity && ((MainTabActivity)mContext).getCurrentFragment() instanceof WXPluginTabFragment)
            wxPluginTabFragment = (WXPluginTabFragment)((MainTabActivity)mContext).getCurrentFragment();
        if(wxPluginTabFragment != null) {
            wxPluginTabFragment.rightBtnContainer.removeAllViews();
            JSONArray btnArrays = args.getJSONArray("items");
            if (btnArrays == null || btnArrays.size() == 0) {
                return;
            } else {
                wxPluginTabFragment.rightBtn.setVisibility(View.GONE);
                wxPluginTabFragment.rightBtnContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < btnArrays.size(); i++) {
                    View btnView = LayoutInflater.from(mContext).inflate(R.layout.weex_header_btn, null, false);
                    ImageView menuBtnIv = (ImageView) btnView.findViewById(R.id.menuBtnIv);
                    TextView menuBtnTv = (TextView) btnView.findViewById(R.id.menuBtnTv);
                    // An empty iconId hides the icon, "add" uses a bundled drawable, and any other
                    // value is handed to Phenix to load into the view.
                    if (TextUtils.isEmpty(btnArrays.getJSONObject(i).getString("iconId"))) {
                        menuBtnIv.setVisibility(View.GONE);
                    } else {
                        if (btnArrays.getJSONObject(i).getString("iconId").equals("add")) {
                            menuBtnIv.setImageResource(R.drawable.tianjia);
                        } else {
                            Phenix.instance().load(btnArrays.getJSONObject(i).getString("iconId")).into(menuBtnIv);
                        }
                    }
                    if (!TextUtils.isEmpty(btnArrays.getJSONObject(i).getString("text"))) {
                        menuBtnTv.setText(btnArrays.getJSONObject(i).getString("text"));
                    }
                    // An unparsable color string such as "blue-ish" makes Color.parseColor throw;
                    // the exception is printed and the default text color stays.
                    if (!TextUtils.isEmpty(btnArrays.getJSONObject(i).getString("textColor"))) {
                        try {
                            menuBtnTv.setTextColor(Color.parseColor(btnArrays.getJSONObject(i).getString("textColor")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Captured as final so each listener reports its own item's id. For items
                    // [{id:"a"},{id:"b"}], tapping the second posts "navMenu" with {"id":"b"}.
                    final String btnId = btnArrays.getJSONObject(i).getString("id");
                    btnView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONObject params = new JSONObject();
                            params.put("id", btnId);
                            WVStandardEventCenter.postNotificationToJS(mWebView, "navMenu", params.toString());
                        }
                    });
                    wxPluginTabFragment.rightBtnContainer.addView(btnView);
                }
            }
        }
    }

    /**
     * Mirrors setRightMenu with three differences: icons always go through Phenix with no "add"
     * shortcut, taps post "navLeftMenu", and there is no text button to hide. Empty or missing
     * items likewise clear the buttons without changing visibility.
     */
    private void setLeftMenu(JSONObject args) {
        WXPluginTabFragment wxPluginTabFragment = null;
        if(mContext instanceof WXPluginActivity) {
            wxPluginTabFragment = (WXPluginTabFragment) ((WXPluginActivity) mContext).getFragment();
        }
        if(mContext instanceof MainTabActivity && ((MainTabActivity)mContext).getCurrentFragment() instanceof WXPluginTabFragment)
            wxPluginTabFragment = (WXPluginTabFragment)((MainTabActivity)mContext).getCurrentFragment();
        if(wxPluginTabFragment != null) {
            wxPluginTabFragment.leftBtnContainer.removeAllViews();
            JSONArray btnArrays = args.getJSONArray("items");
            if (btnArrays == null || btnArrays.size() == 0) {
                return;
            } else {
                wxPluginTabFragment.leftBtnContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < btnArrays.size(); i++) {
                    View btnView = LayoutInflater.from(mContext).inflate(R.layout.weex_header_btn, null, false);
                    ImageView menuBtnIv = (ImageView) btnView.findViewById(R.id.menuBtnIv);
                    TextView menuBtnTv = (TextView) btnView.findViewById(R.id.menuBtnTv);
                    if (TextUtils.isEmpty(btnArrays.getJSONObject(i).getString("iconId"))) {
                        menuBtnIv.setVisibility(View.GONE);
                    } else {
                        Phenix.instance().load(btnArrays.getJSONObject(i).getString("iconId")).into(menuBtnIv);
                    }
                    if (!TextUtils.isEmpty(btnArrays.getJSONObject(i).getString("text"))) {
                        menuBtnTv.setText(btnArrays.getJSONObject(i).getString("text"));
                    }
                    if (!TextUtils.isEmpty(btnArrays.getJSONObject(i).getString("textColor"))) {
                        try {
                            menuBtnTv.setTextColor(Color.parseColor(btnArrays.getJSONObject(i).getString("textColor")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    final String btnId = btnArrays.getJSONObject(i).getString("id");
                    btnView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONObject params = new JSONObject();
                            params.put("id", btnId);
                            WVStandardEventCenter.postNotificationToJS(mWebView, "navLeftMenu", params.toString());
                        }
                    });
                    wxPluginTabFragment.leftBtnContainer.addView(btnView);
                }
            }
        }
    }

    /**
     * Has two modes. With type "btn" it shows the tappable search_input, which posts
     * "navMiddleButton" with {"type":"click","text":""} and takes an optional hint text and icon.
     * With any other or missing type it shows searchInputView and passes args to
     * setMiddleEditText. middleBtnContainer becomes visible in both modes, and setTitle hides it
     * again.
     */
    private void setMiddle(JSONObject args) {
        WXPluginTabFragment wxPluginTabFragment = null;
        if(mContext instanceof WXPluginActivity) {
            wxPluginTabFragment = (WXPluginTabFragment) ((WXPluginActivity) mContext).getFragment();
        }
        if(mContext instanceof MainTabActivity && ((MainTabActivity)mContext).getCurrentFragment() instanceof WXPluginTabFragment)
            wxPluginTabFragment = (WXPluginTabFragment)((MainTabActivity)mContext).getCurrentFragment();
        if(wxPluginTabFragment != null) {
            final WXPluginTabFragment finalWxPluginTabFragment = wxPluginTabFragment;
            wxPluginTabFragment.getFragmentView().findViewById(R.id.middleBtnContainer).setVisibility(View.VISIBLE);
            // TextUtils.isEmpty guards against a null type before equals is called; a null type
            // falls through to the edit-text mode.
            if (!TextUtils.isEmpty(args.getString("type")) && args.getString("type").equals("btn")) {
                wxPluginTabFragment.getFragmentView().findViewById(R.id.search_input).setVisibility(View.VISIBLE);
                wxPluginTabFragment.getFragmentView().findViewById(R.id.searchInputView).setVisibility(View.GONE);
                wxPluginTabFragment.getFragmentView().findViewById(R.id.middleBtnContainer).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject params = new JSONObject();
                        params.put("type", "click");
                        params.put("text","");
                        WVStandardEventCenter.postNotificationToJS(mWebView, "navMiddleButton", params.toString());
                    }
                });

                if (!TextUtils.isEmpty(args.getString("text"))) {
                    ((TextView) wxPluginTabFragment.getFragmentView().findViewById(R.id.search_hint)).setHint(args.getString("text"));
                }
                if (!TextUtils.isEmpty(args.getString("icon"))) {
                    Phenix.instance().load(args.getString("icon")).into((ImageView) wxPluginTabFragment.getFragmentView().findViewById(R.id.search_input).findViewById(R.id.search_input_icon));
                }
            } else {
                wxPluginTabFragment.getFragmentView().findViewById(R.id.searchInputView).setVisibility(View.VISIBLE);
                wxPluginTabFragment.getFragmentView().findViewById(R.id.search_input).setVisibility(View.GONE);
                finalWxPluginTabFragment.setMiddleEditText(args);
            }
        }
    }

    /**
     * Hides the middle container so the title and the middle search area never show together; a
     * null title becomes empty.
     */
    private void setTitle(JSONObject args) {
        WXPluginTabFragment wxPluginTabFragment = null;
        if(mContext instanceof WXPluginActivity) {
            wxPluginTabFragment = (WXPluginTabFragment) ((WXPluginActivity) mContext).getFragment();
        }
        if(mContext instanceof MainTabActivity && ((MainTabActivity)mContext).getCurrentFragment() instanceof WXPluginTabFragment)
            wxPluginTabFragment = (WXPluginTabFragment)((MainTabActivity)mContext).getCurrentFragment();
        if(wxPluginTabFragment != null) {
            wxPluginTabFragment.getFragmentView().findViewById(R.id.middleBtnContainer).setVisibility(View.GONE);
            wxPluginTabFragment.titleTv.setText(args.getString("title")!=null?args.getString("title"):"");
        }
    }

    /**
     * mContext must be an Activity or the cast throws ClassCastException; finishing it closes the
     * whole page.
     */
    private void close() {
        ((Activity)mContext).finish();
    }

}
