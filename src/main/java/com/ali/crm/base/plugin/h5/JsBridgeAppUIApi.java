/*
 * Handles UI actions that H5 pages send over the JS bridge. execute matches the action name and
 * passes the raw JSON parameter string to one private handler. Handlers parse that string with
 * JSONObject or getParams, then close or step back in pages, show toasts, selection, date and
 * confirm dialogs, open a new H5 activity, report the window size, or set up the bottom-right
 * button. Replies go back through the WVCallBackContext as JSON from toResult (code 1) or
 * toResultSimpleError; the selection, date and confirm dialogs reply from their listeners only
 * once the user acts. The inherited mContext decides the behaviour: a HybridBaseActivity, a
 * MainTabActivity hosting a fragment web view, or any other Activity.
 */
package com.ali.crm.base.plugin.h5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.WVWebView;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ListView;

import com.ali.crm.base.HybridBaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.DatePickerDialogCancel;
import com.ali.crm.uikit.dialog.MultSelectDialog;
import com.ali.crm.uikit.dialog.SingleSelectDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits getParams and the result builders from JsBridgeBaseApi; mContext and mWebView are not
 * declared here and come from the plugin base, as the page host and its web view.
 */
public class JsBridgeAppUIApi extends JsBridgeBaseApi{
    /**
     * Param keys read by showToast: MESSAGE holds the text and TOAST_FOR_LONG an optional Boolean.
     */
    private static final String TOAST_FOR_LONG = "forLong";
    private static final String MESSAGE = "msg";
    private ListView multiListView;

    /**
     * Dispatches on the exact, case-sensitive action name. Every known action returns true
     * whatever its handler's outcome, because handlers report failures through context themselves;
     * false tells the bridge this plugin does not handle the action.
     */
    @Override
    public boolean execute(String action, String params, final WVCallBackContext context) {
        Logger.d("JsBridgeAppUIApi", action+"->"+params);
        if ("back".equals(action)) {
            back(context, params);
        } else if ("backHistory".equals(action)) {
            backHistory(context, params);
        } else if ("showToast".equals(action)) {
            showToast(context, params);
        } else if ("showSingleSelect".equals(action)) {
            showSingleSelect(context, params);
        } else if ("showMultiSelect".equals(action)) {
            showMultiSelect(context, params);
        } else if ("showItemsDialog".equals(action)) {
            showItemsDialog(context, params);
        } else if ("showDatePicker".equals(action)) {
            showDatePicker(context, params);
        } else if ("alert".equals(action)) {
            alert(context, params);
        } else if ("confirm".equals(action)) {
            confirm(context, params);
        } else if ("startPluginH5".equals(action)) {
            startPluginH5(context, params);
        } else if ("getWindowInfo".equals(action)) {
            getWindowInfo(context, params);
        } else if ("showBottomRightMenu".equals(action)) {
            showBottomRightMenu(context, params);
        } else if ("autoRotate".equals(action)) {
            autoRotate(context, params);
        } else {
            return false;
        }

        return true;
    }

    /**
     * 关闭当前页面
     *
     * @param context
     * @param param
     */
    private void back(WVCallBackContext context, String param) {
        // Finishes the host Activity unless it is MainTabActivity, so the main tab screen is never
        // closed from a page; a non-Activity context does nothing, and no reply is sent on any
        // path.
        if (mContext instanceof Activity && !(mContext instanceof MainTabActivity)) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * 当前页面后退
     *
     * @param context
     * @param param
     */
    private void backHistory(WVCallBackContext context, String param) {
        // A HybridBaseActivity steps back in its plugin web view history and finishes itself once
        // there is no history left.
        if (mContext instanceof HybridBaseActivity) {
            HybridBaseActivity mActivity = (HybridBaseActivity) mContext;
            PluginH5WebViewController webViewCtrl = mActivity.getPluginH5WebViewController();
            WVWebView webView = webViewCtrl.getWebview();
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                mActivity.finish();
            }
        } else if (mContext instanceof MainTabActivity) {
            // Under MainTabActivity the page lives in a fragment, so the bridge's own web view is
            // cast to WVWebView4Fragment; with no history left nothing happens and the tab host
            // stays open.
            WVWebView4Fragment wvWebView4Fragment = (WVWebView4Fragment) mWebView;
            if (wvWebView4Fragment.canGoBack()) {
                wvWebView4Fragment.goBack();
            }
        }
    }

    /**
     * 显示Toast
     *
     * @param context
     * @param param
     */
    private void showToast(WVCallBackContext context, String param) {
        // getParams returns an empty map for blank or unparseable input, so a missing msg ends at
        // the blank check below.
        HashMap<String, Object> params = getParams(param);

        String msg = "";
        // Only a String msg is used; a number or any other JSON type leaves msg empty and no toast
        // is shown.
        if (params.get(MESSAGE) instanceof String) {
            msg = (String) params.get(MESSAGE);
        }
        if (StringUtil.isBlank(msg)) {
            return;
        }
        Boolean forLong = (Boolean) params.get(TOAST_FOR_LONG);
        if (forLong != null && forLong) {
            UIHelper.showToastAsCenter(mContext, msg);
        } else {
            UIHelper.showToastAsCenter(mContext, msg);
        }
    }

    /**
     * 单项选择
     *
     * @param context
     * @param param
     */
    private void showSingleSelect(final WVCallBackContext context, String param) {
        try {
            // Expected param: title, items as an array of objects with name and code, and a
            // preselection given either as the index selected or as selectedValue matching an
            // item's code.
            JSONObject datas = new JSONObject(param);
            String title = datas.optString("title");

            final JSONArray items = datas.optJSONArray("items");
            // The default -1 means no preselection unless selectedValue matches a code below.
            int selected = datas.optInt("selected", -1);
            String selectedValue = datas.optString("selectedValue");

            List<String> itemNames = new ArrayList<String>();
            if (items != null) {
                for (int i = 0, len = items.length(); i < len; i++) {
                    itemNames.add(items.getJSONObject(i).optString("name"));
                    // The code lookup runs only while selected is still negative, so an explicit
                    // index wins and the first matching code is kept. Example: codes x and y with
                    // selectedValue y give selected = 1.
                    if (selected < 0 && StringUtil.isNotBlank(selectedValue)) {
                        if (StringUtil.equals(selectedValue, items.getJSONObject(i).optString("code"))) {
                            selected = i;
                        }
                    }
                }
            }

            // 单选框
            FragmentTransaction mFragTransaction = ((Activity)mContext).getFragmentManager().beginTransaction();

            // The listener replies with the whole item object at the tapped index, inside the
            // result field. mContext must be an Activity; otherwise the cast just above throws and
            // the outer catch sends an error reply.
            SingleSelectDialog.build(itemNames.toArray(new String[0]), selected, StringUtil.isNotBlank(title) ? title : "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        JSONObject item = items.getJSONObject(which);
                        context.success(toResult(1, "", item));
                        dialog.dismiss();
                    } catch (Exception e) {
                        // 错误捕获返回
                        context.error(toResultSimpleError());
                    }
                }
            }).show(mFragTransaction, "singleSelectDialog");
        } catch (Exception e) {
            // 错误捕获返回
            context.error(toResultSimpleError());
        }
    }

    /**
     * 多项选择
     *
     * @param context
     * @param param
     */
    private void showMultiSelect(final WVCallBackContext context, String param) {
        // An index array selected takes precedence over selectedValue, a comma-separated list of
        // codes; both set only the initial check marks.
        try {
            JSONObject datas = new JSONObject(param);
            String title = datas.optString("title");

            final JSONArray items = datas.optJSONArray("items");
            // Without items there is nothing to list, so the call ends with an error reply.
            if (items == null) {
                // 错误捕获返回
                context.error(toResultSimpleError());
            } else {
                JSONArray selected = datas.optJSONArray("selected");
                String selectedValue = datas.optString("selectedValue");
                Set<String> selectedValueSet = null;

                List<Integer> selectedIndexList = new ArrayList<Integer>();
                // Example: selectedValue "a,c" becomes the set {a, c}; with item codes a, b, c the
                // loop below collects indexes 0 and 2.
                if (StringUtil.isNotBlank(selectedValue)) {
                    String[] selectedValueArray = selectedValue.split(",");
                    if (selectedValueArray != null) {
                        selectedValueSet = new HashSet<String>(Arrays.asList(selectedValueArray));
                    }
                }

                List<String> itemNames = new ArrayList<String>();
                for (int i = 0, count = items.length(); i < count; i++) {
                    itemNames.add(items.getJSONObject(i).optString("name"));

                    // Codes are matched only when no index array was given.
                    if (selected == null && selectedValueSet != null && !selectedValueSet.isEmpty()) {
                        if (selectedValueSet.contains(items.getJSONObject(i).optString("code"))) {
                            selectedIndexList.add(i);
                        }
                    }
                }

                // checkedItems holds one flag per item; an index in selected outside 0 to length-1
                // throws, and the outer catch answers with an error.
                boolean[] checkedItems = new boolean[items.length()];
                if (selected != null) {
                    for (int i = 0, count = selected.length(); i < count; i++) {
                        int sel = selected.getInt(i);
                        checkedItems[sel] = true;
                    }
                } else {
                    for (int i = 0, count = selectedIndexList.size(); i < count; i++) {
                        int sel = selectedIndexList.get(i);
                        checkedItems[sel] = true;
                    }
                }

                // When mContext is not an Activity, no dialog is shown and no reply is sent.
                if(mContext instanceof Activity) {

                    FragmentTransaction mFragTransaction = ((Activity) mContext).getFragmentManager().beginTransaction();
                    final List<String> finalItemNames = itemNames;
                    MultSelectDialog multSelectDialog = MultSelectDialog.build(finalItemNames.toArray(new String[0]),
                            checkedItems,
                            StringUtil.isNotBlank(title) ? title : "",
                            new MultSelectDialog.OnSelectListener() {
                                @Override
                                public void onSelect(SparseBooleanArray selectArray) {
                                    // Every key in selectArray is taken as chosen and read in the
                                    // array's ascending key order. Example: keys 0 and 2 over
                                    // names A, B, C give selectedNames "A,C"; the last name gets
                                    // no trailing comma.
                                    if (selectArray != null) {
                                        String s = "";
                                        for (int i = 0; i < selectArray.size(); i++) {
                                            if (i == selectArray.size() - 1) {
                                                s += finalItemNames.get(selectArray.keyAt(i));
                                            } else {
                                                s += finalItemNames.get(selectArray.keyAt(i)) + ",";
                                            }
                                        }
                                        try {
                                            JSONObject mItems = new JSONObject();
                                            JSONArray mArray = new JSONArray();
                                            mItems.put("data", mArray);
                                            mItems.put("selectedNames", s);

                                            for (int i = 0; i < selectArray.size(); i++) {
                                                // optJSONObject skips indexes that hold no object,
                                                // so data lists the chosen item objects in the same
                                                // order as the names.
                                                JSONObject item = items.optJSONObject(selectArray.keyAt(i));
                                                if (item != null) {
                                                    mArray.put(item);
                                                }
                                            }
                                            // Reply shape: result holds data, the item array, and
                                            // selectedNames, the joined string.
                                            context.success(toResult(1, "", mItems));
                                        } catch (Exception e) {
                                            // 错误捕获返回
                                            context.error(toResultSimpleError());
                                        }
                                    } else {
                                        // 错误捕获返回
                                        context.error(toResultSimpleError());
                                    }
                                }
                            });
                    multSelectDialog.show(mFragTransaction, "multSelectDialog");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 错误捕获返回
            context.error(toResultSimpleError());
        }
    }

    /**
     * 列表选择
     *
     * @param context
     * @param param
     */
    private void showItemsDialog(final WVCallBackContext context, String param) {
        // Unlike the select dialogs, this is a plain AlertDialog list with no preselection, and a
        // tap replies at once.
        try {
            JSONObject datas = new JSONObject(param);
            String title = datas.optString("title");

            final JSONArray items = datas.optJSONArray("items");

            List<String> itemNames = new ArrayList<String>();
            // Missing items give an empty list; the dialog still opens with only its title.
            if (items != null) {
                for (int i = 0, len = items.length(); i < len; i++) {
                    itemNames.add(items.getJSONObject(i).optString("name"));
                }
            }

            AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
            if (StringUtil.isNotBlank(title)) {
                ad.setTitle(title);
            }
            ad.setItems(itemNames.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The reply carries both the tapped item object and its index; a tap on
                        // the second row gives selectedIndex 1.
                        JSONObject ret = new JSONObject();
                        JSONObject item = items.getJSONObject(which);
                        ret.put("selectedItem", item);
                        ret.put("selectedIndex", which);
                        context.success(toResult(1, "", ret));
                        dialog.dismiss();
                    } catch (Exception e) {
                        // 错误捕获返回
                        context.error(toResultSimpleError());
                    }
                }
            });
            AlertDialog adDialog = ad.create();
            adDialog.show();
        } catch (Exception e) {
            // 错误捕获返回
            context.error(toResultSimpleError());
        }
    }

    /**
     * 选择日期
     *
     * @param context
     * @param param
     */
    private void showDatePicker(final WVCallBackContext context, String param) {
        try {
            JSONObject datas = new JSONObject(param);
            // optInt returns 0 for absent keys, so a missing year or dayOfMonth falls back to
            // today below, while a missing monthOfYear stays 0. The fallback uses Calendar.MONTH,
            // which is zero-based, so months are zero-based here.
            int year = datas.optInt("year");
            int monthOfYear = datas.optInt("monthOfYear");
            int dayOfMonth = datas.optInt("dayOfMonth");
            // detailDate "month" selects a year-and-month picker whose reply leaves out
            // dayOfMonth; any other value picks a full date.
            final String detailDate = datas.optString("detailDate");

            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

                // The listener's parameters shadow the outer locals, so the reply holds the date
                // the user picked, with the month as the picker reports it.
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    JSONObject retObj = new JSONObject();
                    try {
                        retObj.put("year", year);
                        retObj.put("monthOfYear", monthOfYear);
                        if (detailDate != null && "month".equals(detailDate)) {
                        } else {
                            retObj.put("dayOfMonth", dayOfMonth);
                        }

                        context.success(toResult(1, "", retObj));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // 错误捕获返回
                        context.error(toResultSimpleError());
                    }
                }

            };

            DatePickerDialogCancel datePicker;
            if (detailDate != null && "month".equals(detailDate)) {
                // Any invalid part resets both year and month to the current ones, not only the
                // bad part.
                if (year <= 0 || monthOfYear < 0) {
                    Calendar cal = Calendar.getInstance();
                    year = cal.get(Calendar.YEAR);
                    monthOfYear = cal.get(Calendar.MONTH);
                }
                datePicker = new DatePickerDialogCancel(mContext, listener, year, monthOfYear);
            } else {
                // Example: year 0 or dayOfMonth 0 replaces all three fields with today's date.
                if (year <= 0 || monthOfYear < 0 || dayOfMonth <= 0) {
                    Calendar cal = Calendar.getInstance();
                    year = cal.get(Calendar.YEAR);
                    monthOfYear = cal.get(Calendar.MONTH);
                    dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
                }
                datePicker = new DatePickerDialogCancel(mContext, listener, year, monthOfYear, dayOfMonth);
            }

            datePicker.show();

        } catch (Exception e) {
            e.printStackTrace();
            // 错误捕获返回
            context.error(toResultSimpleError());
        }
    }

    /**
     * Alert
     *
     * @param context
     * @param param
     */
    private void alert(final WVCallBackContext context, String param) {

        // Success is sent right after the dialog is requested, not when the user closes it; only
        // msg is read, and the dialog title is always empty.
        try {
            JSONObject datas = new JSONObject(param);
            String msg = datas.optString("msg");
            UIHelper.showDialog(mContext, "", msg, 0);
            context.success(toResultSimpleSuccess());
        } catch (Exception e) {
            e.printStackTrace();
            // 错误捕获返回
            context.error(toResultSimpleError());
        }
    }

    /**
     * 确认提示框
     *
     * @param context
     * @param param
     */
    private void confirm(final WVCallBackContext context, String param) {

        try {
            JSONObject data = new JSONObject(param);
            String title = data.optString("title");
            String msg = data.optString("msg");

            // The page gets ok true from the positive button, and ok false from the negative
            // button or from cancelling with the back key or an outside touch; all three are
            // success replies with code 1, and an error reply comes only from a JSON failure.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            if (StringUtil.isNotBlank(title)) {
                builder.setTitle(title);
            }
            builder.setMessage(msg);

            builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        JSONObject retObj = new JSONObject();
                        retObj.put("ok", true);
                        context.success(toResult(1, "", retObj));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // 错误捕获返回
                        context.error(toResultSimpleError());
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        JSONObject retObj = new JSONObject();
                        retObj.put("ok", false);
                        context.success(toResult(1, "", retObj));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // 错误捕获返回
                        context.error(toResultSimpleError());
                    }
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        JSONObject retObj = new JSONObject();
                        retObj.put("ok", false);
                        context.success(toResult(1, "", retObj));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // 错误捕获返回
                        context.error(toResultSimpleError());
                    }
                }
            });

            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            // 错误捕获返回
            context.error(toResultSimpleError());
        }
    }

    /**
     * 打开h5，支持titleBar
     */
    private void startPluginH5(final WVCallBackContext context, String param) {
        // No reply goes back to the page on any path, and failures are only printed. The opened
        // page receives the URL, the title-bar flag and a pluginId.
        try {
            JSONObject data = new JSONObject(param);
            String uri = data.optString("uri");
            // destroySelf defaults to false, and titleBar below defaults to true.
            boolean destroySelf = data.optBoolean("destroySelf");
            //title默认显示
            boolean titleBar = data.optBoolean("titleBar",true);
            Intent intent;
            // A hardware-accelerated host opens pages in the same activity class, so acceleration
            // carries over to the pages it opens.
            if (mContext instanceof PluginH5SupportHardwareAcceleratedActivity) {
                //当前为硬件加速的H5时打开硬件加速的H5
                intent = new Intent(WorkAppContext.getApplication(), PluginH5SupportHardwareAcceleratedActivity.class);
            } else {
                //否则打开普通的H5
                intent = new Intent(WorkAppContext.getApplication(), PluginH5Activity.class);
            }
            // The flag travels as the string "true" or "false", not as a boolean extra.
            intent.putExtra("_titleBar", titleBar ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
            // NEW_TASK is required because the activity is started from the application context,
            // not from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("URL", uri);

            // A spm query value in the target URI, as in ?spm=x, is passed to UTUtil.updateSpmUrl
            // before the page opens.
            String spmUrl = Uri.parse(uri).getQueryParameter("spm");
            if(StringUtil.isNotEmpty(spmUrl)) {
                UTUtil.updateSpmUrl(spmUrl);
            }

            // pluginId comes from a host that exposes a non-blank one, otherwise from the tab
            // fragment under MainTabActivity; with neither, the method logs and returns without
            // opening anything.
            if (mContext instanceof CRMBridgePermissionChecker.IPluginGetter && StringUtil.isNotBlank(((CRMBridgePermissionChecker.IPluginGetter)mContext).getPluginId())) {
                intent.putExtra("pluginId", ((CRMBridgePermissionChecker.IPluginGetter)mContext).getPluginId());
            }else if(mContext instanceof MainTabActivity){
                WVWebView4Fragment wvWebView4Fragment = (WVWebView4Fragment) mWebView;
                PluginH5Fragment pluginH5Fragment = wvWebView4Fragment.getPluginH5Fragment();
                if(StringUtil.isNotBlank(pluginH5Fragment.getPluginId())) {
                    intent.putExtra("pluginId", pluginH5Fragment.getPluginId());
                }else{
                    Logger.e("JsBridgeAppUIApi","mContext is not correct");
                    return ;
                }
            }else{
                Logger.e("JsBridgeAppUIApi","mContext is not correct");
                return ;
            }

            WorkAppContext.getApplication().startActivity(intent);

            // The current Activity finishes only after the new one has been started, and only when
            // destroySelf is true.
            if (destroySelf && mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取window上的一些信息
     */
    private void getWindowInfo(final WVCallBackContext context, String param) {
        try {
            if (mContext instanceof Activity) {
                WindowManager manage = ((Activity) mContext).getWindowManager();
                Display display = manage.getDefaultDisplay();
                int screenHeight = display.getHeight();
                int screenWidth = display.getWidth();
                // Pixel sizes are divided by density to give density-independent units. Example:
                // 1080 x 1920 px at density 3.0 gives screenWidth 360.0 and screenHeight 640.0.
                float density = ((Activity) mContext).getResources().getDisplayMetrics().density;
                JSONObject resultJson = new JSONObject();
                resultJson.put("screenHeight", (screenHeight / density));
                resultJson.put("screenWidth", (screenWidth / density));
                context.success(toResult(1,"",resultJson));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when mContext is not an Activity or a step threw; the success path returns
        // earlier.
        context.error(toResultSimpleError());
    }

    /**
     * Shows the host's bottom bar and wires its right button to open a menu built from titles.
     * Only a HybridBaseActivity host is changed, no success reply is sent, and only errors are
     * reported.
     */
    private void showBottomRightMenu(final WVCallBackContext context, String param) {
        try {
            JSONObject data = new JSONObject(param);
            String btnName = data.optString("btnName");// 显示在上面的按钮名称
            final String[] titles;// 点击btn以后弹出的菜单项
            JSONArray titlesArray = data.optJSONArray("titles");
            // An absent titles array makes length() throw, which ends in an error reply; an empty
            // array passes null titles to the menu.
            int len = titlesArray.length();
            if (len > 0) {
                titles = new String[len];
                for (int i = 0; i < len; i++) {
                    titles[i] = titlesArray.getString(i);
                }
            } else {
                titles = null;
            }

            if (mContext instanceof HybridBaseActivity) {
                final HybridBaseActivity mActivity = (HybridBaseActivity) mContext;

                mActivity.mBaseActivityHelper.setBottomViewVisible(true);

                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu uses the titles captured here each time the button is tapped.
                        mActivity.showBottomRightMenu(titles);
                    }
                };
                // A non-blank btnName labels the button with text; otherwise the helper's icon is
                // shown.
                if (StringUtil.isNotBlank(btnName)) {
                    mActivity.mBaseActivityHelper.getBottomRightButton().setText(btnName);
                } else {
                    mActivity.mBaseActivityHelper.setBottomRightIcon();
                }
                mActivity.mBaseActivityHelper.setBottomRightOnClickListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            context.error(toResultSimpleError());
        }
    }

    /**
     * Does nothing except report success with an empty result object; param is ignored.
     */
    private void autoRotate(final WVCallBackContext context, String param) {
        try {
            context.success(toResult(1,"",new JSONObject()));
        } catch (Exception e) {
            e.printStackTrace();
            context.error(toResultSimpleError());
        }
    }
}
