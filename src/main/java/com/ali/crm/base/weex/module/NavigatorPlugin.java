/*
 * Lets Weex JS change the native header of the page that hosts it: title, single right button,
 * left and right menu buttons, back button and middle search area. It can also hide the keyboard
 * and close the screen. Each header action first finds a WXPluginTabFragment, taken from a
 * WXPluginActivity's fragment or from a MainTabActivity's current fragment, and does nothing if
 * neither applies. Taps on buttons built here go back to JS as the global events "navMenu",
 * "navLeftMenu" and "navMiddleButton" through the fragment's mWeexPageFragment. Only an unknown
 * action answers its callback, with a failure; the other actions never invoke it.
 */
package com.ali.crm.base.weex.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class NavigatorPlugin extends BaseBridge implements WxPluginInterface {

    public NavigatorPlugin(Context context) {
        super(context);
    }


    @Override
    public void doAction(JSONObject optionsObj, JSCallback callBack) {
        // A null action or null args returns without invoking callBack. Only an unrecognised
        // action reports failure.
        String action = optionsObj.getString("action");
        if (action != null) {
            JSONObject args = optionsObj.getJSONObject("args");
            if (args == null){
                // Even close and hideKeyboard, which ignore args, run only when an args object is
                // present.
                return;
            }
            if (action.equals("setRight")) {
                setRight(args);
            } else if (action.equals("setTitle")) {
                setTitle(args);
            } else if (action.equals("close")) {
                close();
            } else if (action.equals("setMenu")) {
                setRightMenu(args);
            } else if (action.equals("setLeftMenu")) {
                setLeftMenu(args);
            } else if (action.equals("setBackBtnVisible")) {
                setBackBtnVisible(args);
            } else if (action.equals("setMiddle")) {
                setMiddle(args);
            } else if (action.equals("hideKeyboard")) {
                hideKeyboard();
            } else {
                CrmWXModule.wxFailCallBack("no such action!", callBack);
            }
        }
    }

    private void hideKeyboard() {
        UIHelper.hideKeyboard(mContext);
    }

    /**
     * Shows or hides the view with id back according to the "show" boolean, on whichever fragment
     * the two context checks select.
     */
    private void setBackBtnVisible(JSONObject args) {
        WXPluginTabFragment wxPluginTabFragment = null;
        if (mContext instanceof WXPluginActivity){
            wxPluginTabFragment = (WXPluginTabFragment) ((WXPluginActivity) mContext).getFragment();
        }
        // This check runs second, so when the context is a MainTabActivity whose current fragment
        // is a WXPluginTabFragment, that fragment is used.
        if (mContext instanceof MainTabActivity && ((MainTabActivity) mContext).getCurrentFragment() instanceof WXPluginTabFragment){
            wxPluginTabFragment = (WXPluginTabFragment) ((MainTabActivity) mContext).getCurrentFragment();
        }
        if (wxPluginTabFragment != null){
            if (args.getBoolean("show")) {
                wxPluginTabFragment.getFragmentView().findViewById(R.id.back).setVisibility(View.VISIBLE);
            }else {
                wxPluginTabFragment.getFragmentView().findViewById(R.id.back).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Showing the single text button hides the right menu container, so this and setRightMenu
     * replace each other on screen. A missing "text" gives an empty label. Hiding touches only
     * rightBtn and leaves the container as it is.
     */
    private void setRight(JSONObject args) {
        WXPluginTabFragment wxPluginTabFragment = null;
        if (mContext instanceof WXPluginActivity){
            wxPluginTabFragment = (WXPluginTabFragment) ((WXPluginActivity) mContext).getFragment();
        }
        if (mContext instanceof MainTabActivity && ((MainTabActivity) mContext).getCurrentFragment() instanceof WXPluginTabFragment){
            wxPluginTabFragment = (WXPluginTabFragment) ((MainTabActivity) mContext).getCurrentFragment();
        }
        if (wxPluginTabFragment != null){
            if (args.getBoolean("show")) {
                wxPluginTabFragment.rightBtn.setVisibility(View.VISIBLE);
                wxPluginTabFragment.rightBtnContainer.setVisibility(View.GONE);
                wxPluginTabFragment.rightBtn.setText(args.getString("text") != null ? args.getString("text") : "");
            }else{
                wxPluginTabFragment.rightBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears buttons left by a previous call first, so each call replaces the whole right menu. A
     * null or empty "items" array leaves the container empty but changes the visibility of neither
     * it nor rightBtn.
     */
    private void setRightMenu(JSONObject args) {
        WXPluginTabFragment wxPluginTabFragment = null;
        if (mContext instanceof WXPluginActivity){
            wxPluginTabFragment = (WXPluginTabFragment) ((WXPluginActivity) mContext).getFragment();
        }
        if (mContext instanceof MainTabActivity && ((MainTabActivity) mContext).getCurrentFragment() instanceof WXPluginTabFragment){
            wxPluginTabFragment = (WXPluginTabFragment) ((MainTabActivity) mContext).getCurrentFragment();
        }
        if (wxPluginTabFragment != null){
            wxPluginTabFragment.rightBtnContainer.removeAllViews();
            JSONArray btnArrays = args.getJSONArray("items");
            if (btnArrays != null && btnArrays.size() != 0){
                wxPluginTabFragment.rightBtn.setVisibility(View.GONE);
                wxPluginTabFragment.rightBtnContainer.setVisibility(View.VISIBLE);
                for (int i = 0;i < btnArrays.size(); i++){
                    // Each item inflates its own weex_header_btn view. An empty iconId hides the
                    // icon, "add" uses a bundled drawable, and any other value is loaded as an
                    // image through Phenix.
                    View btnView = LayoutInflater.from(mContext).inflate(R.layout.weex_header_btn,null,false);
                    ImageView menuBtnIv = (ImageView) btnView.findViewById(R.id.menuBtnIv);
                    TextView menuBtnTv = (TextView) btnView.findViewById(R.id.menuBtnTv);
                    if (TextUtils.isEmpty(btnArrays.getJSONObject(i).getString("iconId"))){
                        menuBtnIv.setVisibility(View.GONE);
                    }else {
                        if (btnArrays.getJSONObject(i).getString("iconId").equals("add")){
                            menuBtnIv.setImageResource(R.drawable.tianjia);
                        }else {
                            Phenix.instance().load(btnArrays.getJSONObject(i).getString("iconId"))
                                    .into(menuBtnIv);
                        }
                    }
                    if (!TextUtils.isEmpty(btnArrays.getJSONObject(i).getString("text"))) {
                        menuBtnTv.setText(btnArrays.getJSONObject(i).getString("text"));
                    }
                    // Color.parseColor rejects strings it cannot read. The exception is caught and
                    // printed, so the label keeps the color from the layout.
                    if (!TextUtils.isEmpty(btnArrays.getJSONObject(i).getString("textColor"))){
                        try {
                            menuBtnTv.setTextColor(Color.parseColor(btnArrays.getJSONObject(i).getString("textColor")));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // wxPluginTabFragment is assigned more than once, so the anonymous listener
                    // needs this single-assignment copy to capture.
                    WXPluginTabFragment finalWxPluginTabFragment = wxPluginTabFragment;
                    // The item's "id" is read now and sent back as the event's "id" on each tap; a
                    // missing id sends null.
                    final String btnId = btnArrays.getJSONObject(i).getString("id");
                    btnView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String,Object> params = new HashMap<>();
                            params.put("id",btnId);
                            finalWxPluginTabFragment.mWeexPageFragment.fireGlobalEventCallback("navMenu",params);
                        }
                    });
                    wxPluginTabFragment.rightBtnContainer.addView(btnView);
                }
            }
        }
    }

    /**
     * Builds the left container the same way setRightMenu builds the right one, with three
     * differences. There is no "add" shortcut for icons, no single button to hide, and taps fire
     * "navLeftMenu". The same empty-items rule applies: the container is cleared and its
     * visibility left unchanged.
     */
    private void setLeftMenu(JSONObject args) {
        WXPluginTabFragment wxPluginTabFragment = null;
        if (mContext instanceof WXPluginActivity){
            wxPluginTabFragment = (WXPluginTabFragment) ((WXPluginActivity) mContext).getFragment();
        }
        if (mContext instanceof MainTabActivity && ((MainTabActivity) mContext).getCurrentFragment() instanceof WXPluginTabFragment){
            wxPluginTabFragment = (WXPluginTabFragment) ((MainTabActivity) mContext).getCurrentFragment();
        }
        if (wxPluginTabFragment != null){
            wxPluginTabFragment.leftBtnContainer.removeAllViews();
            JSONArray btnArrays = args.getJSONArray("items");
            if (btnArrays != null && btnArrays.size() != 0){
                wxPluginTabFragment.leftBtnContainer.setVisibility(View.VISIBLE);
                for (int i = 0;i < btnArrays.size(); i++){
                    View btnView = LayoutInflater.from(mContext).inflate(R.layout.weex_header_btn,null,false);
                    ImageView menuBtnIv = (ImageView) btnView.findViewById(R.id.menuBtnIv);
                    TextView menuBtnTv = (TextView) btnView.findViewById(R.id.menuBtnTv);
                    if (TextUtils.isEmpty(btnArrays.getJSONObject(i).getString("iconId"))){
                        menuBtnIv.setVisibility(View.GONE);
                    }else {
                        Phenix.instance().load(btnArrays.getJSONObject(i).getString("iconId"))
                                .into(menuBtnIv);
                    }
                    if (!TextUtils.isEmpty(btnArrays.getJSONObject(i).getString("text"))) {
                        menuBtnTv.setText(btnArrays.getJSONObject(i).getString("text"));
                    }
                    if (!TextUtils.isEmpty(btnArrays.getJSONObject(i).getString("textColor"))){
                        try {
                            menuBtnTv.setTextColor(Color.parseColor(btnArrays.getJSONObject(i).getString("textColor")));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    WXPluginTabFragment finalWxPluginTabFragment = wxPluginTabFragment;
                    final String btnId = btnArrays.getJSONObject(i).getString("id");
                    btnView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String,Object> params = new HashMap<>();
                            params.put("id",btnId);
                            finalWxPluginTabFragment.mWeexPageFragment.fireGlobalEventCallback("navLeftMenu",params);
                        }
                    });
                    wxPluginTabFragment.leftBtnContainer.addView(btnView);
                }
            }
        }
    }

    /**
     * Makes the middle container visible, then picks one of two modes by "type". "btn" shows a
     * tappable search bar. Any other value, or none, shows the editable search view and hands args
     * to setMiddleEditText.
     */
    private void setMiddle(JSONObject args) {
        WXPluginTabFragment wxPluginTabFragment = null;
        if (mContext instanceof WXPluginActivity){
            wxPluginTabFragment = (WXPluginTabFragment) ((WXPluginActivity) mContext).getFragment();
        }
        if (mContext instanceof MainTabActivity && ((MainTabActivity) mContext).getCurrentFragment() instanceof WXPluginTabFragment){
            wxPluginTabFragment = (WXPluginTabFragment) ((MainTabActivity) mContext).getCurrentFragment();
        }
        if (wxPluginTabFragment != null){
            WXPluginTabFragment finalWxPluginTabFragment = wxPluginTabFragment;
            wxPluginTabFragment.getFragmentView().findViewById(R.id.middleBtnContainer).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(args.getString("type")) && args.getString("type").equals("btn")){
                wxPluginTabFragment.getFragmentView().findViewById(R.id.search_input).setVisibility(View.VISIBLE);
                wxPluginTabFragment.getFragmentView().findViewById(R.id.searchInputView).setVisibility(View.GONE);
                // The listener is set on the whole middle container. A tap fires "navMiddleButton"
                // with type "click" and empty text.
                wxPluginTabFragment.getFragmentView().findViewById(R.id.middleBtnContainer)
                        .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String,Object> params = new HashMap<>();
                        params.put("type","click");
                        params.put("text","");
                        finalWxPluginTabFragment.mWeexPageFragment.fireGlobalEventCallback("navMiddleButton",params);
                    }
                });
                // The "text" and "icon" values are optional: without them, the hint and icon from
                // the layout stay as they are.
                if (!TextUtils.isEmpty(args.getString("text"))) {
                    ((TextView)wxPluginTabFragment.getFragmentView().findViewById(R.id.search_hint)).setHint(args.getString("text"));
                }
                if (!TextUtils.isEmpty(args.getString("icon"))) {
                    Phenix.instance().load(args.getString("icon"))
                            .into(((ImageView)wxPluginTabFragment.getFragmentView().findViewById(R.id.search_input)
                                    .findViewById(R.id.search_input_icon)));
                }
            }else {
                wxPluginTabFragment.getFragmentView().findViewById(R.id.searchInputView).setVisibility(View.VISIBLE);
                wxPluginTabFragment.getFragmentView().findViewById(R.id.search_input).setVisibility(View.GONE);
                finalWxPluginTabFragment.setMiddleEditText(args);
            }

        }
    }

    /**
     * Hides the middle container, so a plain title replaces any search area set by setMiddle. A
     * missing title shows an empty string.
     */
    private void setTitle(JSONObject args) {
        WXPluginTabFragment wxPluginTabFragment = null;
        if (mContext instanceof WXPluginActivity){
            wxPluginTabFragment = (WXPluginTabFragment) ((WXPluginActivity) mContext).getFragment();
        }
        if (mContext instanceof MainTabActivity && ((MainTabActivity) mContext).getCurrentFragment() instanceof WXPluginTabFragment){
            wxPluginTabFragment = (WXPluginTabFragment) ((MainTabActivity) mContext).getCurrentFragment();
        }
        if (wxPluginTabFragment != null){
            wxPluginTabFragment.getFragmentView().findViewById(R.id.middleBtnContainer).setVisibility(View.GONE);
            wxPluginTabFragment.titleTv.setText(args.getString("title") != null ? args.getString("title") : "");
        }
    }

    /**
     * Finishes the Activity that mContext refers to, closing the hosting screen.
     */
    private void close() {
        ((Activity) mContext).finish();
    }
}
