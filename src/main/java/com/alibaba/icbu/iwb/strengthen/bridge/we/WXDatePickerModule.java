/*
 * Provides a JS-callable date and time picker. show checks that the host context is an Activity,
 * URL-decodes the JSON options and, for the four accepted types, passes them to
 * showBottomSheetDialog. That method parses the default value and the optional range with a
 * SimpleDateFormat from getSimpleDateFormatFromType. The pattern depends on the type and on the
 * seconds flag that getNewSecond derives. It then seeds a ChangeBirthDialog with the parsed values
 * and shows it. Picks and cancels come back through onInfo and onShown fires once the dialog is
 * up; failures in show go to onFailed, while those inside showBottomSheetDialog are only logged.
 */
package com.alibaba.icbu.iwb.strengthen.bridge.we;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.strengthen.bridge.we.component.ChangeBirthDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WXDatePickerModule extends WXModule {

    private String TAG = "LazadaDatePickerModule";

    /**
     * An empty param returns without calling any callback. The type test ignores case, and
     * showBottomSheetDialog lowercases the type, so "dateTime" reaches the formatter as
     * "datetime".
     */
    @JSMethod
    public void show(String param, final JSCallback onShown, final JSCallback onFailed, final JSCallback onInfo) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            if (!TextUtils.isEmpty(param)) {
                try {
                    // The options arrive URL-encoded; decoding or JSON errors fall to the catch
                    // below and are reported as "failed".
                    param = URLDecoder.decode(param, "utf-8");
                    final JSONObject builder = new JSONObject(param);
                    String type = builder.optString("type");
                    if (!TextUtils.isEmpty(type)
                        && ("date".equalsIgnoreCase(type)
                        || "time".equalsIgnoreCase(type)
                        || "dateTime".equalsIgnoreCase(type)
                        || "month".equalsIgnoreCase(type))) {
                        showBottomSheetDialog(builder, onShown, onFailed, onInfo);
                    } else {
                        HashMap<String, String> result = new HashMap<String, String>(1);
                        result.put("result", "Unsupported picker type: " + type);
                        onFailed.invoke(result);
                    }
                } catch (Exception e) {
                    IWBLogUtils.e(TAG, "show picker failed! param :" + param, e);
                    if (onFailed != null) {
                        HashMap<String, String> result = new HashMap<String, String>(1);
                        result.put("result", "failed");
                        onFailed.invoke(result);
                    }
                }
            }
        } else {
            IWBLogUtils.e(TAG, "When call alert mWXSDKInstance.getContext() must instanceof Activity");
            HashMap<String, String> result = new HashMap<String, String>(1);
            result.put("result", "failed : Activity may be finished! ");
            onFailed.invoke(result);
        }
    }

    /**
     * Catches everything itself: any exception is only logged, so onShown is skipped and onFailed
     * is never called from this method.
     */
    protected void showBottomSheetDialog(JSONObject params, final JSCallback onShown, JSCallback onFailed,
                                      final JSCallback onInfo) {
        try {
            // With org.json, getJSONArray throws when "range" is missing or is not an array, so
            // that case ends in the outer catch.
            JSONArray yearRange = params.getJSONArray("range");
            String defualtValue = params.optString("default");
            final String type = params.optString("type").toLowerCase();
            String title = params.optString("title");
            boolean maskClosable = params.optBoolean("maskClosable", true);
            //是否显示秒 0不显示 1显示@"HH:mm:ss
            String showSecond = params.optString("show_second", "0");

            // The pattern follows the shape of the default value: with show_second "0", a time
            // default "12:30:45" has three colon parts, so getNewSecond returns "1" and the
            // pattern is HH:mm:ss, while "12:30" keeps HH:mm.
            SimpleDateFormat defaultFormatter = getSimpleDateFormatFromType(type, getNewSecond(showSecond, type, defualtValue));
            // Starts at the current moment, so an empty default, or one containing "NaN", leaves
            // the picker on now.
            Calendar cal = Calendar.getInstance();

            if (!TextUtils.isEmpty(defualtValue) && !defualtValue.contains("NaN")) {
                try {
                    if ("time".equals(type)) {
                        if (defualtValue.length() >= 8) {
                            // Keeps only the last eight characters, so a time default with a date
                            // prefix reduces to its tail, e.g. "... 12:30:45" becomes "12:30:45".
                            defualtValue = defualtValue.substring(defualtValue.length() - 8);
                        }
                    }
                    cal.setTime(defaultFormatter.parse(defualtValue));
                } catch (ParseException e) {
                    // Retries with the seconds form of the pattern; for date and month that is the
                    // same pattern, and a second ParseException propagates to the outer catch.
                    SimpleDateFormat tmpFormatter = getSimpleDateFormatFromType(type,"1");
                    cal.setTime(tmpFormatter.parse(defualtValue));
                }
            }
            final ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(mWXSDKInstance.getContext());
            // Calendar months are zero-based, so one is added before handing the month to the
            // dialog.
            mChangeBirthDialog.setDate( cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,  cal.get(Calendar.DAY_OF_MONTH));
            mChangeBirthDialog.setTime( cal.get(Calendar.HOUR_OF_DAY),  cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
            if (yearRange != null) {
                // optString returns an empty string for a missing index, so a range with fewer
                // than two entries is skipped.
                String startRange = yearRange.optString(0);
                String endRange = yearRange.optString(1);
                if (!TextUtils.isEmpty(startRange) && !TextUtils.isEmpty(endRange) && !startRange.contains("NaN") && !endRange.contains("NaN")) {
                    Calendar startCal = Calendar.getInstance();
                    Calendar endCal = Calendar.getInstance();


                    SimpleDateFormat f1 = getSimpleDateFormatFromType(type,getNewSecond(showSecond, type, startRange));
                    // Set when either end fails both patterns; setRange is then not called at all.
                    boolean hasError = false;
                    try {
                        startCal.setTime(f1.parse(startRange));
                    } catch (ParseException exception) {
                        try {
                            SimpleDateFormat tmpFormatter = getSimpleDateFormatFromType(type,"1");
                            startCal.setTime(tmpFormatter.parse(startRange));
                        } catch (Exception e) {
                            hasError = true;
                            IWBLogUtils.e(TAG, "showBottomSheetDialog: ", exception);
                        }
                    }

                    SimpleDateFormat f2 = getSimpleDateFormatFromType(type,getNewSecond(showSecond, type, endRange));
                    try {
                        endCal.setTime(f2.parse(endRange));
                    } catch (ParseException exception) {
                        try {
                            SimpleDateFormat tmpFormatter = getSimpleDateFormatFromType(type,"1");
                            endCal.setTime(tmpFormatter.parse(endRange));
                        } catch (Exception e) {
                            hasError = true;
                            IWBLogUtils.e(TAG, "showBottomSheetDialog: ", exception);
                        }
                    }
                    if (!hasError) {
                        // The earlier instant always goes first, so a reversed range still works;
                        // equal ends take the else branch with the same instant on both sides.
                        if (startCal.getTimeInMillis() < endCal.getTimeInMillis()) {
                            mChangeBirthDialog.setRange(startCal, endCal);
                        } else {
                            mChangeBirthDialog.setRange(endCal, startCal);
                        }
                    }
                }
            }
            mChangeBirthDialog.setType(type);
            mChangeBirthDialog.setTitle(title);
            mChangeBirthDialog.show();
            // Applied after show(); maskClosable defaults to true when absent.
            if (maskClosable) {
                mChangeBirthDialog.setCanceledOnTouchOutside(true);
            } else {
                mChangeBirthDialog.setCanceledOnTouchOutside(false);
            }

            mChangeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
                @Override
                public void onSelected( Calendar cal) {
                    // Every type except time is sent as yyyy-MM-dd HH:mm:ss, so date and month
                    // picks still carry a time part; time sends only HH:mm:ss.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    if("time".equals(type)){
                        dateFormat  = new SimpleDateFormat("HH:mm:ss");
                    }
                    onInfo.invoke(dateFormat.format(cal.getTime()));
                }

                @Override
                public void onCancel() {
                    // A cancel goes through onInfo, not onFailed, as a map with result "cancel"
                    // and cancel "true"; the back-key handler below sends the same map.
                    HashMap<String, String> result = new HashMap<String, String>(1);
                    result.put("result", "cancel");
                    result.put("cancel", "true");
                    onInfo.invoke(result);
                }
            });
            mChangeBirthDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Every key event is consumed. Only a released back key dismisses the dialog
                    // and is reported as a cancel.
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        mChangeBirthDialog.dismiss();
                        HashMap<String, String> result = new HashMap<String, String>(1);
                        result.put("result", "cancel");
                        result.put("cancel", "true");
                        onInfo.invoke(result);
                    }
                    return true;
                }
            });
            // Reached only after the dialog is showing and both listeners are attached.
            onShown.invoke(null);
        } catch (Exception e) {
            IWBLogUtils.e(TAG, "showBottomSheetDialog: ", e);
        }
    }

    /**
     * Upgrades "0" to "1" only for time and datetime values with exactly three colon-separated
     * parts. Any other flag, and date or month values, come back unchanged; unknown types are also
     * logged.
     */
    private String getNewSecond(String showSecond, String type, @NonNull String value) {
        if (TextUtils.equals(showSecond, "0") && !type.equals("date")) {
            if (type.equals("time")) {
                String[] arrays = value.split(":");
                if (arrays.length == 3) {
                    showSecond = "1";
                }
            } else if (type.equals("datetime")) {
                String[] arrays = value.split(":");
                if (arrays.length == 3) {
                    showSecond = "1";
                }
            } else if (!type.equals("month")) {
                IWBLogUtils.e(TAG, "getSimpleDateFormatFromType: not support type");
            }
        }
        return showSecond;
    }

    /**
     * An unknown type is logged and gets yyyy-MM-dd HH:mm:ss. A flag of exactly "0" drops seconds,
     * and any other value keeps them.
     */
    private SimpleDateFormat getSimpleDateFormatFromType(String type, String showSecond) {
        SimpleDateFormat formatter  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (type.equals("date")) {
            formatter = new SimpleDateFormat("yyyy-MM-dd");
        } else if(type.equals("time")){
            if (TextUtils.equals("0", showSecond)) {
                formatter = new SimpleDateFormat("HH:mm");
            } else {
                formatter = new SimpleDateFormat("HH:mm:ss");
            }
        } else if (type.equals("datetime")) {
            if (TextUtils.equals("0", showSecond)) {
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            } else {
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
        } else if (type.equals("month")) {
            formatter = new SimpleDateFormat("yyyy-MM");
        } else {
            IWBLogUtils.e(TAG, "getSimpleDateFormatFromType: not support type");
        }
        return formatter;
    }

    /**
     * Sends the exception message to onFailed, prefixed with "String array expected,".
     */
    protected void catchException(Exception ex, JSCallback onFailed) {
        HashMap<String, String> result = new HashMap<String, String>(1);
        result.put("result", "String array expected," + ex.getMessage());
        onFailed.invoke(result);
    }
}
