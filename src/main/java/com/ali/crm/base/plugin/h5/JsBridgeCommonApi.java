/*
 * Serves the native actions that web pages call through the WindVane JavaScript bridge: logging,
 * analytics, device and network info, photo caching, saving and sharing, clipboard, keyboard and
 * voice input, code scanning, printing, audio control, contacts, live streaming, PDF picking and
 * map or location pickers. execute() dispatches each action name to a private handler, and each
 * handler answers through the WVCallBackContext it was given. Handlers that need another screen
 * put the context in jsBridgeContextMap under an int key, pass that key as the "what" extra, and
 * start the screen for a request code. onActivityResult then uses the echoed key to find the
 * context and reply. The host is either a PluginH5Activity or a MainTabActivity whose web view is
 * a WVWebView4Fragment, and every launcher picks between the two.
 */
package com.ali.crm.base.plugin.h5;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.ali.crm.base.AppRuntime;
import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.constants.NetTypeEnum;
import com.ali.crm.base.model.LinkmanModel;
import com.ali.crm.base.plugin.bussinesscard.CameraMaOcrActivity;
import com.ali.crm.base.plugin.customer.modifyLocation.GetLocationActivity;
import com.ali.crmlive.AnchorActivity;
import com.ali.crm.base.plugin.live.SelectPDFActivity;
import com.ali.crm.base.plugin.locate.amap.CustomerShowMapNoActivity;
import com.ali.crm.base.plugin.locate.amap.SearchLocationActivity;
import com.ali.crm.base.plugin.locate.amap.utils.BaseMapUtils;
import com.ali.crm.base.plugin.ma.CameraMaActivity;
import com.ali.crm.base.plugin.permission.CRMPermission;
import com.ali.crm.base.plugin.print.PrintJsBridgeActivity;
import com.ali.crm.base.plugin.radio.RadioJsBridgeActivity;
import com.ali.crm.base.plugin.radio.RadioService;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.base.plugin.widget.AudioInputActivity;
import com.ali.crm.base.util.AndroidUtils;
import com.ali.crm.base.util.BannerUtils;
import com.ali.crm.base.util.ContactHelper;
import com.ali.crm.base.util.InputDialogUtil;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.config.AppConfigFactory;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;
import com.alibaba.icbu.ocr.sdk.camera.CameraActivity;
import com.alibaba.icbu.ocr.sdk.model.CardFace;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeCommonApi extends JsBridgeBaseApi {

    /**
     * Message type for a photo-cache result that built cleanly; mHandler passes the prepared JSON
     * string to the waiting callback.
     */
    private final int  GET_SERVER_PHOTO_CACHE_OK         = 300;
    /**
     * Message type for a photo-cache result whose JSON could not be built; mHandler then replies
     * with the simple error payload.
     */
    private final int GET_SERVER_PHOTO_CACHE_ERROR = 30010;

    /**
     * Bundle key under which _sendPhotoCacheResult stores the finished result string for mHandler
     * to read.
     */
    private final String RQF_RESULT_JSON =   "resultJson";
    private final String RQF_CONTENT     =   "content";

    private final String RQF_IMG_URL     =   "imgUrl";
    private final String RQF_SHOW_URI    =   "showUri";
    private final String RQF_CACHE_KEY   =   "cacheKey";
    private final String RQF_PHOTO_LIST   =   "photoList";

    private final String RQF_CANCEL_BUTTON_TITLE = "cancelButtonTitle";
    private final String RQF_OK_BUTTON_TITLE     = "okButtonTitle";
    private final String RQF_INPUT_TITLE         = "inputTitle";
    private final String RQF_INIT_CONTENT        = "initContent";
    private final String RQF_MAX_COUNT           = "maxCount";

    /**
     * Callbacks waiting for an activity result, keyed by the int sent out as the "what" extra and
     * read back from the result Intent. Most launchers use the context's hashCode as the key, so
     * putting a second context with an equal key replaces the first. getContactInfo uses a fixed
     * key instead. The map is concurrent because its entries are added and removed from different
     * callbacks.
     */
    private Map<Integer, WVCallBackContext>  jsBridgeContextMap = new ConcurrentHashMap<Integer, WVCallBackContext>();

    /**
     * Shared between savePhoto and the Handler it creates. savePhoto resets it before each save,
     * and the handler overwrites it with the cache and copy outcome before it decides how to
     * reply.
     */
    private boolean isSuccess;

    /**
     * Bound to the main looper, so the photo-cache reply runs on the main thread whichever thread
     * calls _sendPhotoCacheResult. The message's obj is always the WVCallBackContext to answer.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(),
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case GET_SERVER_PHOTO_CACHE_OK:
                        {
                            // The payload was already wrapped by toResult in
                            // _sendPhotoCacheResult, so it goes to the page unchanged.
                            String cacheString = (String)msg.getData().get(RQF_RESULT_JSON);
                            WVCallBackContext callback = (WVCallBackContext)msg.obj;
                            callback.success(cacheString);
                            break;
                        }
                        case GET_SERVER_PHOTO_CACHE_ERROR:
                        {
                            WVCallBackContext errorCb = (WVCallBackContext)msg.obj;
                            // The failure is sent through success(), carrying the simple error
                            // result, rather than through error().
                            errorCb.success(toResultSimpleError());
                            break;
                        }
                        default:
                            break;

                    }

                    return true;
                }
            });

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {

        Logger.d("JsBridgeCommonApi", action+"->"+params);
        if("printLog".equals(action)) {
            printLog(callback, params);
        } else if("pageStatistics".equals(action)) {
            pageStatistics(callback, params);
        } else if("getNetworkInfo".equals(action)) {
            getNetworkInfo(callback, params);
        } else if("networkListener".equals(action)) {
            networkListener(callback, params);
        } else if("getPhotoCache".equals(action)) {
            getPhotoCache(callback, params);
        } else if("showPhoto".equals(action)) {
            showPhoto(callback, params);
        } else if("sharePhoto".equals(action)) {
            sharePhoto(callback, params);
        } else if("sharePK".equals(action)) {
            sharePK(callback, params);
        } else if("getClientInfo".equals(action)) {
            getClientInfo(callback, params);
        } else if("feedback".equals(action)) {
            feedback(callback, params);
        } else if("showBanner".equals(action)) {
            showBanner(callback, params);
        } else if("savePhoto".equals(action)) {
            savePhoto(callback, params);
        } else if("copyToPasteboard".equals(action)) {
            copyToPasteboard(callback, params);
        } else if("audioInput".equals(action)) {
            audioInput(callback, params);
        } else if("getKeyboardInput".equals(action)) {
            getKeyboardInput(callback, params);
        } else if("crmQRCode".equals(action)) {
            crmQRCode(callback, params);
        } else if("crmPrinter".equals(action)) {
            crmPrinter(callback, params);
        } else if("audioPlayer".equals(action)) {
            audioPlayer(callback, params);
        } else if("getContactInfo".equals(action)) {
            getContactInfo(callback, params);
        } else if("startLive".equals(action)) {
            startLive(callback, params);
        } else if("selectPDF".equals(action)) {
            selectPDF(callback, params);
        } else if("showMap".equals(action)) {
            showMap(callback, params);
        } else if("getLocalAddress".equals(action)) {
            getLocalAddress(callback, params);
        } else if("locate".equals(action)) {
            getLocation(callback, params);
        } else {
            return false;
        }

        return true;
    }

    private void printLog(WVCallBackContext context, String param) {
        Logger.i("CommonApi js Log", param);
        context.success(toResultSimpleSuccess());
    }

    /**
     * Sends a custom analytics event. The JSON needs a non-blank eventId, and an optional
     * properties object is copied key by key onto the hit.
     */
    private void pageStatistics(WVCallBackContext context, String param) {
        if(StringUtil.isBlank(param)) {
            context.error(toResultSimpleError());
        } else {
            try {
                // {"eventId":"1113","properties":{"key1":"value1","key2":"value2", "key3":"value3" }}
                JSONObject paramJson = new JSONObject(param);
                String eventId = paramJson.optString("eventId");
                JSONObject json = paramJson.optJSONObject("properties");

                // A missing or empty eventId fails with code 10000 and an empty data object, and
                // no hit is built.
                if(StringUtil.isBlank(eventId)) {// eventId不能为空
                    context.error(toResult(10000, "eventId不能为空！", new JSONObject()));
                } else {
                    UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder(eventId);
                    if(json != null) {
                        Iterator<String> iterator = json.keys();
                        String key = null;
                        while (iterator.hasNext()) {
                            key = iterator.next();
                            // Each value becomes a string. For example, a number 3 becomes "3" and
                            // a nested object becomes its JSON text.
                            lHitBuilder.setProperty(key, json.opt(key).toString());
                        }
                    }
                    UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
                    context.success(toResultSimpleSuccess());
                }
            } catch (Exception e) {
                context.error(toResultSimpleError());
                e.printStackTrace();
            }
        }
    }

    private void getNetworkInfo(WVCallBackContext context, String param) {
        try {
            JSONObject retObj = new JSONObject();
            // isWifi is true only when the cached network type is exactly the Wi-Fi value; every
            // other type, including mobile data, reports false.
            if(AppRuntime.NET_TYPE == NetTypeEnum.NETTYPE_WIFI) {
                retObj.put("isWifi", true);
            } else {
                retObj.put("isWifi", false);
            }
            context.success(toResult(1, "", retObj));
        } catch (JSONException e) {
            e.printStackTrace();
            context.error(toResultSimpleError());
        }
    }

    /**
     * Registers or unregisters the page for network-change events on its host. oper must be "add"
     * or "remove"; any other value changes nothing.
     */
    private void networkListener(WVCallBackContext context, String param) {
        try{
            String oper = (String)getParams(param).get("oper");
            // In a plugin activity the activity holds the listener itself. Inside the main tab it
            // is held by the PluginH5Fragment that owns the web view, which is why mWebView is
            // cast to WVWebView4Fragment.
            if (mContext instanceof PluginH5Activity) {

                PluginH5Activity activity = (PluginH5Activity) mContext;
                if (StringUtil.equals("add", oper)) {
                    activity.addH5NetworkChangedListener();
                } else if (StringUtil.equals("remove", oper)) {
                    activity.removeH5NetworkChangedListener();
                }
                context.success(toResultSimpleSuccess());
            } else if (mContext instanceof MainTabActivity) {
                WVWebView4Fragment wvWebView4Fragment = (WVWebView4Fragment) mWebView;
                PluginH5Fragment pluginH5Fragment = wvWebView4Fragment.getPluginH5Fragment();
                if (StringUtil.equals("add", oper)) {
                    pluginH5Fragment.addH5NetworkChangedListener();
                } else if (StringUtil.equals("remove", oper)) {
                    pluginH5Fragment.removeH5NetworkChangedListener();
                }
            } else {
                context.error(toResultSimpleError());
            }
        } catch (Exception e) {
            e.printStackTrace();
            context.error(toResultSimpleError());
        }
    }


    /**
     * Gives the page a local URI for an image, downloading it into the app cache first when
     * needed. The cache file name is the caller's cacheKey, or the decimal hashCode of imgUrl when
     * none is given. The reply always goes through _sendPhotoCacheResult, so it reaches the page
     * on the main thread.
     */
    private void getPhotoCache(final WVCallBackContext context, String param) {

        if (StringUtil.isBlank(param)) {
            context.error(toResultSimpleError());
        } else {
            final HashMap<String, Object> params = getParams(param);
            String imgUrl = (String)params.get(RQF_IMG_URL);
            String cacheKey = (String) params.get(RQF_CACHE_KEY);
            if(StringUtil.isBlank(imgUrl)) {
                context.error(toResultSimpleError());
                return;
            }
            if(StringUtil.isBlank(cacheKey)) {
                // For example, if imgUrl hashes to 123456, the cache file is named "123456", which
                // is the same file the directory check below is built from.
                cacheKey = String.valueOf(imgUrl.hashCode());
            }
            final File cacheFile = StorageUtils.getAppCacheFile(mContext, cacheKey);
            // The directory that an ordinary hash-named key lands in. Keys are accepted only if
            // their file resolves inside this directory.
            File cacheDir = StorageUtils.getAppCacheFile(mContext, String.valueOf(imgUrl.hashCode()))
                    .getAbsoluteFile().getParentFile();
            // A cacheKey whose canonical path leaves the cache directory, for example through ".."
            // segments, is refused before any file is read or written.
            if(!isInsideDir(cacheFile, cacheDir)) {
                context.error(toResultSimpleError());
                return;
            }
            // An existing file is answered at once. Otherwise the image is downloaded into
            // cacheFile and the reply waits for onFinish.
            if(cacheFile.exists()) {
                String showUri = ImgLocalSrcGetter.get(cacheFile);
                _sendPhotoCacheResult(context, params, showUri);
            } else {
                H5HttpImgTask.loadImgCache(imgUrl, cacheFile, new H5HttpImgTask.ImgTaskCallback() {
                    @Override
                    public void onFinish(boolean isSuccess, String srcUrl, File file) {
                        // When the download fails, the page gets back the original remote URL as
                        // showUri, so it can still show the image from the network.
                        String showUri = srcUrl;
                        if(isSuccess) {
                            showUri = ImgLocalSrcGetter.get(cacheFile);
                        }
                        _sendPhotoCacheResult(context, params, showUri);
                    }
                });
            }
        }
    }

    /**
     * Compares canonical paths, so symbolic links and ".." are resolved before the prefix test. A
     * null dir or an IOException counts as outside.
     */
    private boolean isInsideDir(File file, File dir) {
        if (dir == null) {
            return false;
        }
        try {
            String dirPath = dir.getCanonicalPath();
            // The trailing separator stops sibling names from matching. For example, dir "/c/abc"
            // becomes "/c/abc/", so "/c/abcd/x" no longer passes while "/c/abc/x" does.
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds the page's result on the calling thread and hands it to mHandler, which answers on
     * the main thread.
     */
    private void _sendPhotoCacheResult(WVCallBackContext context, HashMap<String, Object> map, String showUri) {
        Message msg = mHandler.obtainMessage();
        String  resultStr;
        try {
            JSONObject resultJson = new JSONObject();
            // showUri is put first and then every request parameter is copied over it. A request
            // key also named showUri would therefore replace the computed value, and all other
            // inputs, such as imgUrl and cacheKey, come back to the page.
            resultJson.put(RQF_SHOW_URI, showUri);
            Set<String> keys = map.keySet();
            for(String key : keys) {
                resultJson.put(key, map.get(key));
            }
            resultStr = toResult(1, "", resultJson);
            msg.what = GET_SERVER_PHOTO_CACHE_OK;
            Bundle data = new Bundle();
            data.putString(RQF_RESULT_JSON, resultStr);
            msg.setData(data);
        } catch (Exception e) {
            // Any failure while building the JSON switches the message to the error type. The
            // callback is still attached below, so the page always gets a reply.
            msg.what = GET_SERVER_PHOTO_CACHE_ERROR;
        }
        msg.obj = context;
        mHandler.sendMessage(msg);
    }

    /**
     * Opens the photo viewer with the image, cache key, save and share flags and an optional photo
     * list, and reports success as soon as the viewer is started. Absent fields are passed as
     * empty strings because optString is used.
     */
    private void showPhoto(WVCallBackContext context, String param) {
        if(StringUtil.isBlank(param)) {
            context.error(toResultSimpleError());
        } else {
            try {
                JSONObject paramJson = new JSONObject(param);
                String imgUrl =    paramJson.optString(RQF_IMG_URL);
                String cacheKey =  paramJson.optString(RQF_CACHE_KEY);
                String savable =   paramJson.optString("savable");
                String sharable =  paramJson.optString("sharable");
                String photoList = paramJson.optString(RQF_PHOTO_LIST);

                Intent intent = new Intent(mContext, PhotoPreViewerActivity.class);
                intent.putExtra(RQF_IMG_URL, imgUrl);
                intent.putExtra(RQF_CACHE_KEY, cacheKey);
                intent.putExtra("savable",savable);
                intent.putExtra("sharable",sharable);
                // The photo list travels under "photo_list", not under the request's own key.
                intent.putExtra("photo_list", photoList);

                mContext.startActivity(intent);
                context.success(toResultSimpleSuccess());
            } catch (Exception e) {
                context.error(toResultSimpleError());
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the share screen for an image and waits for the chosen channel. The reply arrives
     * later through sharePhotoCallback via request code 3002.
     */
    private void sharePhoto(WVCallBackContext context, String param) {
        if (StringUtil.isBlank(param)) {
            context.error(toResultSimpleError());
        } else {
            try {
                JSONObject paramJson = new JSONObject(param);
                String imgUrl = paramJson.optString(RQF_IMG_URL);
                String cacheKey = paramJson.optString(RQF_CACHE_KEY);
                String title = paramJson.optString("title");
                String description = paramJson.optString("description");
                String detailUrl = paramJson.optString("detailUrl");

                // dd钉钉;wx微信;copy复制链接;qrcode扫一扫;email电子邮件;msg消息;sq社区动态。
                // dd、wx、sq、qrcode默认不分享，msg、email、copy默认分享，extShareChannels中列出的渠道开启
                String _dd = "0";
                // Each flag is the string "1" or "0" as the share screen expects, never a boolean.
                String _wx = "0";
                String _copy = "0";
                String _qrcode = "0";
                String _email = "0";
                String _msg = "0";
                String _sq = "0";

                // dd, wx, sq and qrcode are off unless their own field is exactly "1" or
                // extShareChannels contains the name. The test is a plain substring search on the
                // string form of extShareChannels.
                if (paramJson.optString("_dd").equals("1") || paramJson.optString("extShareChannels").contains("_dd")) _dd = "1";
                if (paramJson.optString("_wx").equals("1") || paramJson.optString("extShareChannels").contains("_wx")) _wx = "1";
                if (paramJson.optString("_sq").equals("1") || paramJson.optString("extShareChannels").contains("_sq")) _sq = "1";
                if (paramJson.optString("_qrcode").equals("1") || paramJson.optString("extShareChannels").contains("_qrcode")) _qrcode = "1";
                // msg, email and copy stay on unless the field is exactly "0" and the name is
                // absent from extShareChannels. A missing field reads as "" rather than "0", so it
                // leaves the channel on. For example, {"_msg":"0","extShareChannels":"_wx"} gives
                // _msg "0", _email "1", _copy "1" and _wx "1".
                if (paramJson.optString("_msg").equals("0") && !paramJson.optString("extShareChannels").contains("_msg")) _msg = "0";
                else _msg = "1";
                if (paramJson.optString("_email").equals("0") && !paramJson.optString("extShareChannels").contains("_email")) _email = "0";
                else _email = "1";
                if (paramJson.optString("_copy").equals("0") && !paramJson.optString("extShareChannels").contains("_copy")) _copy = "0";
                else _copy = "1";

                // The context is stored before the screen starts so the result can find it. If no
                // host matches below, the entry stays in the map after the error reply.
                int what = context.hashCode();
                jsBridgeContextMap.put(what, context);
                Intent intent = new Intent(mContext, ShareActivity.class);
                intent.putExtra(RQF_IMG_URL, imgUrl);
                intent.putExtra(RQF_CACHE_KEY, cacheKey);
                intent.putExtra("title",title);
                intent.putExtra("description", description);
                intent.putExtra("detailUrl", detailUrl);
                intent.putExtra("_dd", _dd);
                intent.putExtra("_wx", _wx);
                intent.putExtra("_copy", _copy);
                intent.putExtra("_qrcode", _qrcode);
                intent.putExtra("_email", _email);
                intent.putExtra("_msg", _msg);
                intent.putExtra("_sq", _sq);
                intent.putExtra("what", what);

                if (mContext instanceof PluginH5Activity) {
                    PluginH5Activity mActivity = (PluginH5Activity)mContext;
                    mActivity.startActivityForResult(intent, 3002);
                } else if (mContext instanceof MainTabActivity) {
                    PluginH5Fragment pluginH5Fragment = ((WVWebView4Fragment) mWebView).getPluginH5Fragment();
                    pluginH5Fragment.startActivityForResult(intent, 3002);
                } else {
                    context.error(toResultSimpleError());
                }
            } catch (Exception e) {
                context.error(toResultSimpleError());
                e.printStackTrace();
            }
        }
    }

    /**
     * Finishes a sharePhoto request. The entry is removed as soon as it is found, so a repeated
     * result for the same key is ignored. Success needs both RESULT_OK and a non-blank
     * shareChannel, and it returns that channel. A JSONException while building the reply falls
     * through to the error reply.
     */
    public void sharePhotoCallback(int resultCode, Intent data) {
        int what = data.getIntExtra("what", 0);
        WVCallBackContext jsCtx = jsBridgeContextMap.get(what);
        if (jsCtx != null) {
            jsBridgeContextMap.remove(what);
            if (resultCode == Activity.RESULT_OK && StringUtil.isNotBlank(data.getStringExtra("shareChannel"))) {
                try {
                    JSONObject retObj = new JSONObject();
                    retObj.put("shareChannel", data.getStringExtra("shareChannel"));
                    jsCtx.success(toResult(1, "", retObj));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            jsCtx.error(toResultSimpleError());
        }
    }

    /**
     * Same flow as sharePhoto, but with no image, no per-channel fields, and only dd, wx and sq,
     * each on only when named in extShareChannels. The pk value goes through unchanged, and the
     * reply comes back through sharePKCallback via request code 3008.
     */
    private void sharePK(WVCallBackContext context, String param) {
        if (StringUtil.isBlank(param)) {
            context.error(toResultSimpleError());
        } else {
            try {
                JSONObject paramJson = new JSONObject(param);
                String title = paramJson.optString("title");
                String description = paramJson.optString("description");
                String detailUrl = paramJson.optString("detailUrl");

                String _dd = paramJson.optString("extShareChannels").contains("_dd") ? "1" : "0";
                String _wx = paramJson.optString("extShareChannels").contains("_wx") ? "1" : "0";
                String _sq = paramJson.optString("extShareChannels").contains("_sq") ? "1" : "0";
                String _pk = paramJson.optString("pk");

                int what = context.hashCode();
                jsBridgeContextMap.put(what, context);
                Intent intent = new Intent(mContext, ShareActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("description", description);
                intent.putExtra("detailUrl", detailUrl);
                intent.putExtra("_dd", _dd);
                intent.putExtra("_wx", _wx);
                intent.putExtra("_sq", _sq);
                intent.putExtra("pk", _pk);
                intent.putExtra("what", what);

                if (mContext instanceof PluginH5Activity) {
                    PluginH5Activity mActivity = (PluginH5Activity) mContext;
                    mActivity.startActivityForResult(intent, 3008);
                } else if (mContext instanceof MainTabActivity) {
                    WVWebView4Fragment wvWebView4Fragment = (WVWebView4Fragment) mWebView;
                    PluginH5Fragment pluginH5Fragment = wvWebView4Fragment.getPluginH5Fragment();
                    pluginH5Fragment.startActivityForResult(intent, 3008);
                } else {
                    context.error(toResultSimpleError());
                }
            } catch (Exception e) {
                context.error(toResultSimpleError());
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors sharePhotoCallback for request code 3008: look up and remove the context, return
     * shareChannel on an OK result that carries one, and report an error otherwise.
     */
    public void sharePKCallback(int resultCode, Intent data) {
        int what = data.getIntExtra("what", 0);
        WVCallBackContext jsCtx = jsBridgeContextMap.get(what);
        if (jsCtx != null) {
            jsBridgeContextMap.remove(what);
            if (resultCode == Activity.RESULT_OK && StringUtil.isNotBlank(data.getStringExtra("shareChannel"))) {
                try {
                    JSONObject retObj = new JSONObject();
                    retObj.put("shareChannel", data.getStringExtra("shareChannel"));
                    jsCtx.success(toResult(1, "", retObj));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            jsCtx.error(toResultSimpleError());
        }
    }

    /**
     * Collects app and device details into one JSON reply. lang joins the default locale's
     * language and country with a hyphen, for example "en-US". netType is the decimal value of the
     * cached network type.
     */
    private void getClientInfo(WVCallBackContext context, String param) {
        try {
            JSONObject params = new JSONObject();
            params.put("appID", AppConfigFactory.getAppConfig().getAppId());// APPID
            String lang = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            params.put("lang", lang+"-"+country);

            TelephoneInfoHelper telephoneInfoHelper = TelephoneInfoHelper.getTelephoneHelper();
            // The device, platform, version and channel fields are added only inside this check.
            if(telephoneInfoHelper != null) {
                params.put("deviceId", telephoneInfoHelper.deviceId());// 设备id
                params.put("platform", telephoneInfoHelper.getProductId());// 平台id
                params.put("clientVersion", telephoneInfoHelper.getProductVersionCode());// 客户端版本号
                params.put("platformVersion", telephoneInfoHelper.getOsVersion());// 平台系统版本号
                params.put("app_channelId", AppConfigFactory.getAppConfig().getChannelId());// 渠道ID
            }

            params.put("Number", telephoneInfoHelper.getNumer());
            params.put("osVersion", "ANDROID" + telephoneInfoHelper.getOsVersion());
            params.put("resolution", telephoneInfoHelper.getResoulution());
            params.put("mobType", telephoneInfoHelper.getMtype());
            params.put("mobBrand", telephoneInfoHelper.getBrand());
            params.put("netType", String.valueOf(AppRuntime.NET_TYPE));
            params.put("appName", telephoneInfoHelper.getM_Product());
            params.put("appVersion",telephoneInfoHelper.getProductVersionCode());
            params.put("bizLine", CRMPermission.getInstance().getCurrentBizLine());
            context.success(toResult(1, "", params));

        } catch (Exception e) {
            e.printStackTrace();
            context.error(toResultSimpleError());

        }
    }


    /**
     * Sends the app to its feedback screen through the router and reports success at once, without
     * waiting for anything to happen there.
     */
    private void feedback(WVCallBackContext callback, String params) {
        Router.route("plugin://feedback");
        callback.success(toResultSimpleSuccess());
    }

    /**
     * Downloads a banner image and shows it in a dialog that routes to routerUri when used.
     * bannerId, imgUrl and routerUri are all required, and bannerId must parse as an int. The
     * cache key is always imgUrl's hashCode here.
     */
    private void showBanner(final WVCallBackContext callback, String param) {
        if(StringUtil.isBlank(param)) {
            callback.error(toResultSimpleError());
        } else {
            try {
                JSONObject paramJson = new JSONObject(param);
                final String bannerId = paramJson.optString("bannerId");
                final String imgUrl =   paramJson.optString("imgUrl");
                final String routerUri =  paramJson.optString("routerUri");
                if(StringUtil.isBlank(bannerId) || StringUtil.isBlank(imgUrl) || StringUtil.isBlank(routerUri)) {
                    callback.error(toResultSimpleError());
                } else {
                    // Cancelling the wait dialog reports an error straight away. The later
                    // download result is then ignored, because the handler acts only while the
                    // dialog is still showing.
                    final ProgressDialog progressDialog = UIHelper.showProDialog(mContext, "", mContext.getString(R.string.dlg_msg_wait), new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.error(toResultSimpleError());
                            dialog.dismiss();
                        }
                    });
                    CRMPhotoUtil.cacheShowImg(imgUrl, String.valueOf(imgUrl.hashCode()), CRMPhotoUtil.getKeys(Global.getUserIdForIdentifier())
                            , true, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        // msg.obj carries the local path of the cached image. A
                                        // path that does not decode to a bitmap is reported as an
                                        // error.
                                        Bitmap bitmap = CRMPhotoUtil.getBitmapFromLocalFile((String) msg.obj);
                                        if (bitmap != null) {
                                            BannerUtils.showNewBannerDialog(mContext, bitmap, routerUri, Integer.parseInt(bannerId));
                                            callback.success(toResultSimpleSuccess());
                                        } else {
                                            callback.error(toResultSimpleError());
                                        }
                                    }
                                }
                            });
                }

            } catch (Exception e) {
                callback.error(toResultSimpleError());
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies an image into the shared pictures area as "CRM_<millis>.JPG" and asks the media
     * scanner to index it. Before any work it needs mounted external storage and a non-blank
     * imgUrl; failing either shows a toast. The cache key follows the same default as
     * getPhotoCache.
     */
    private void savePhoto(final WVCallBackContext context, String param) {
        if(StringUtil.isBlank(param)) {
            context.error(toResultSimpleError());
        } else {
            final HashMap<String, Object> params = getParams(param);
            String imgUrl = (String)params.get(RQF_IMG_URL);

            if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                UIHelper.showToastAsCenter(mContext, R.string.sdcard_not_mount);
            } else if (StringUtil.isBlank(imgUrl)) {
                UIHelper.showToastAsCenter(mContext, mContext.getString(R.string.h5_save_fail));
            } else {

                final String cacheKey;
                if(StringUtil.isNotBlank((String)params.get(RQF_CACHE_KEY))) {
                    cacheKey = (String)params.get(RQF_CACHE_KEY);
                } else {
                    cacheKey = String.valueOf(imgUrl.hashCode());
                }
                isSuccess = false;
                if(isSuccess) {
                    UIHelper.showToastAsCenter(mContext, mContext.getString(R.string.h5_save_album));
                } else {
                    final File desPath = PhotoPreViewerActivity.createImageFile("CRM_" + System.currentTimeMillis() + ".JPG");
                    // As in showBanner, cancelling reports an error, and the result handler then
                    // does nothing because the dialog is no longer showing.
                    final ProgressDialog progressDialog = UIHelper.showProDialog(mContext, "", mContext.getString(R.string.dlg_msg_wait), new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            context.error(toResultSimpleError());
                            dialog.dismiss();
                        }
                    });
                    CRMPhotoUtil.cacheShowImg(imgUrl, cacheKey, CRMPhotoUtil.getKeys(Global.getUserIdForIdentifier())
                            , true, new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                        String imgPath = (String) msg.obj;
                                        // arg1 == 1 marks a successful cache fetch, and obj is the
                                        // cached file's path.
                                        isSuccess = msg.arg1 == 1;

                                        if (isSuccess) {
                                            // Images stored in encoded form are copied with the
                                            // user's keys. Plain files are copied without keys,
                                            // with mode 0.
                                            if (StorageUtils.isEncodePicUri(imgPath)) {
                                                isSuccess = StorageUtils.srcPath2desPath(imgPath, desPath.getAbsolutePath(),
                                                        2, CRMPhotoUtil.getKeys(Global.getUserIdForIdentifier()));
                                            } else {
                                                isSuccess = StorageUtils.srcPath2desPath(imgPath, desPath.getAbsolutePath(), 0, null);
                                            }
                                        }
                                        if (isSuccess) {
                                            // The scan broadcast makes the new file appear in
                                            // gallery apps. It is sent only after the copy
                                            // succeeded.
                                            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(desPath)));
                                            context.success(toResultSimpleSuccess());
                                            UIHelper.showToastAsCenter(mContext, mContext.getString(R.string.h5_save_album));
                                        } else {
                                            context.error(toResultSimpleError());
                                            UIHelper.showToastAsCenter(mContext, mContext.getString(R.string.h5_save_fail));
                                        }
                                    }
                                }
                            });
                }
            }
        }
    }

    private void copyToPasteboard(WVCallBackContext context, String param) {
        if(StringUtil.isBlank(param)) {
            context.error(toResultSimpleError());
        } else {
            // Copies the "content" parameter to the system clipboard as plain text through the
            // older setText API.
            String content = (String)getParams(param).get(RQF_CONTENT);
            ClipboardManager clip = (ClipboardManager)mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(content);
            context.success(toResultSimpleSuccess());
        }
    }

    /**
     * Starts the voice input screen for request code 3003 and does not look at any parameters. The
     * recognised text comes back as inputResult through onActivityResult.
     */
    private void audioInput(WVCallBackContext context, String param) {
        int what = context.hashCode();
        jsBridgeContextMap.put(what, context);
        Intent intent = new Intent(mContext, AudioInputActivity.class);
        intent.putExtra("what", what);

        if (mContext instanceof PluginH5Activity) {
            PluginH5Activity mActivity = (PluginH5Activity)mContext;
            mActivity.startActivityForResult(intent, 3003);
        } else if (mContext instanceof MainTabActivity) {
            WVWebView4Fragment wvWebView4Fragment = (WVWebView4Fragment) mWebView;
            PluginH5Fragment pluginH5Fragment = wvWebView4Fragment.getPluginH5Fragment();
            pluginH5Fragment.startActivityForResult(intent, 3003);
        } else {
            context.error(toResultSimpleError());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case 3002:
                if (data != null) {
                    sharePhotoCallback(resultCode, data);
                }
                return;
            case 3008:
                if (data != null) {
                    sharePKCallback(resultCode, data);
                }
                return;
            case 3003:
                if (data != null) {
                    int what = data.getIntExtra("what", 0);
                    WVCallBackContext jsCtx = jsBridgeContextMap.get(what);
                    if (jsCtx != null) {
                        // The entry is removed only on RESULT_OK. A cancelled input reports an
                        // error but leaves the context stored under its key.
                        if (resultCode == Activity.RESULT_OK) {
                            jsBridgeContextMap.remove(what);
                            try {
                                JSONObject retObj = new JSONObject();
                                retObj.put("inputResult", data.getStringExtra("result"));
                                jsCtx.success(toResult(1, "", retObj));
                            } catch (JSONException e) {
                                jsCtx.error(toResultSimpleError());
                            }
                        } else {
                            jsCtx.error(toResultSimpleError());
                        }
                    }
                }
                return;
            case 1500:
                if (data != null) {
                    Uri result = data.getData();
                    // The picked contact's URI is decoded before its last path segment is taken as
                    // the contact id used for the lookup.
                    String decodedUriString = Uri.decode(result.toString());
                    String contactId =  Uri.parse(decodedUriString).getLastPathSegment();
                    final LinkmanModel linkman = ContactHelper.getPhoneContacts(contactId, mContext);
                    // Contact requests share one fixed key rather than the context's hash, so only
                    // the most recent getContactInfo request can be answered.
                    int what = "getContactInfo".hashCode();
                    WVCallBackContext jsCtx = jsBridgeContextMap.get(what);
                    if (jsCtx != null) {
                        // A contact that cannot be read is reported as an error, just like a
                        // cancelled pick.
                        if (resultCode == Activity.RESULT_OK && linkman != null) {
                            jsBridgeContextMap.remove(what);
                            try {
                                JSONObject retObj = new JSONObject();
                                retObj.put("name", linkman.name);
                                retObj.put("position", linkman.position);
                                retObj.put("phone", linkman.phone);
                                retObj.put("mobile", linkman.mobile);
                                retObj.put("email", linkman.email);
                                jsCtx.success(toResult(1, "", retObj));
                            } catch (JSONException e) {
                                jsCtx.error(toResultSimpleError());
                            }
                        } else {
                            jsCtx.error(toResultSimpleError());
                        }
                    }
                }
                return;
            case 3005:
                if (data != null) {
                    int what = data.getIntExtra("what", 0);
                    WVCallBackContext jsCtx = jsBridgeContextMap.get(what);
                    if (jsCtx != null) {
                        if (resultCode == Activity.RESULT_OK) {
                            jsBridgeContextMap.remove(what);
                            try {
                                String text;
                                String type = data.getStringExtra("type");
                                // The "qr" scanner returns the decoded text as MaResult. Other
                                // scan types return a CardFace, whose raw JSON string becomes the
                                // content.
                                if("qr".equals(type)) {
                                    text = data.getStringExtra("MaResult");
                                } else {
                                    CardFace face = data.getParcelableExtra("face");
                                    text = face.getOld_json();
                                }
                                JSONObject retObj = new JSONObject();
                                retObj.put("content", text);
                                jsCtx.success(toResult(1, "", retObj));
                            } catch (JSONException e) {
                                jsCtx.error(toResultSimpleError());
                            }
                        } else {
                            jsCtx.error(toResultSimpleError());
                        }
                    }
                }
                return;
            case 3006:
                if (data != null) {
                    int what = data.getIntExtra("what", 0);
                    WVCallBackContext jsCtx = jsBridgeContextMap.get(what);
                    if (jsCtx != null) {
                        // The printer screen returns nothing to pass on, so an OK result becomes a
                        // simple success.
                        if (resultCode == Activity.RESULT_OK) {
                            jsBridgeContextMap.remove(what);
                            jsCtx.success(toResultSimpleSuccess());
                        } else {
                            jsCtx.error(toResultSimpleError());
                        }
                    }
                }
                return;
            case 3007:
                if (data != null) {
                    int what = data.getIntExtra("what", 0);
                    WVCallBackContext jsCtx = jsBridgeContextMap.get(what);
                    if (jsCtx != null) {
                        if (resultCode == Activity.RESULT_OK) {
                            jsBridgeContextMap.remove(what);
                            try {
                                // Missing extras default to 0, so a screen that returns no
                                // progress data still gives the page zeros rather than an error.
                                int current = data.getIntExtra("current_play_position", 0);
                                int duration = data.getIntExtra("duration", 0);
                                int progress = data.getIntExtra("progress", 0);
                                JSONObject retObj = new JSONObject();
                                retObj.put("current", current);
                                retObj.put("duration", duration);
                                retObj.put("progress", progress);
                                jsCtx.success(toResult(1, "", retObj));
                            } catch (JSONException e) {
                                jsCtx.error(toResultSimpleError());
                            }
                        } else {
                            jsCtx.error(toResultSimpleError());
                        }
                    }
                }
                return;
            case 3009:
                if (data != null) {
                    int what = data.getIntExtra("what", 0);
                    WVCallBackContext jsCtx = jsBridgeContextMap.get(what);
                    if (jsCtx != null) {
                        if (resultCode == Activity.RESULT_OK) {
                            jsBridgeContextMap.remove(what);
                            // A blank attchUrl is read as no file chosen and returns a plain
                            // success. Otherwise both values are URI-encoded for the page, the
                            // reverse of the decoding selectPDF applies before launch. For
                            // example, "a b.pdf" comes back as "a%20b.pdf".
                            if (StringUtil.isBlank(data.getStringExtra("attchUrl"))) {
                                jsCtx.success(toResultSimpleSuccess());
                            } else {
                                try {
                                    JSONObject retObj = new JSONObject();
                                    retObj.put("attchUrl", Uri.encode(data.getStringExtra("attchUrl")));
                                    retObj.put("fileName", Uri.encode(data.getStringExtra("fileName")));
                                    jsCtx.success(toResult(1, "", retObj));
                                } catch (JSONException e) {
                                    jsCtx.error(toResultSimpleError());
                                }
                            }
                        } else {
                            jsCtx.error(toResultSimpleError());

                        }
                    }
                }
                return;
            case 1801:
                //地点搜索
                if (data != null) {
                    // Result of the place-search screen started by getLocalAddress.
                    getLocalAddressCallback(resultCode,data);
                }
                return;
            case 1802:
                //对地址进行重新定位
                if (data != null) {
                    // Result of the location screen started by getLocation.
                    getLocationCallback(resultCode,data);
                }
                return;

        }
    }

    /**
     * Shows an input dialog on the host activity and replies with the text when the user confirms.
     * maxCount defaults to 512 characters when blank. No reply is sent from this method if the
     * dialog is dismissed without confirming.
     */
    private void getKeyboardInput(final WVCallBackContext context, String param) {
        if (StringUtil.isBlank(param)) {
            context.error(toResultSimpleError());
        } else {
            Activity activity = null;
            if (mContext instanceof PluginH5Activity) {
                activity = (PluginH5Activity) mContext;
            } else if (mContext instanceof MainTabActivity) {
                activity = (MainTabActivity) mContext;
            } else {
                context.error(toResultSimpleError());
                return;
            }
            HashMap<String, Object> params = getParams(param);
            String cancelButtonTitle = (String) params.get(RQF_CANCEL_BUTTON_TITLE);
            String okButtonTitle = (String) params.get(RQF_OK_BUTTON_TITLE);
            String inputTitle = (String) params.get(RQF_INPUT_TITLE);
            String initContent = (String) params.get(RQF_INIT_CONTENT);
            // A non-blank maxCount must be a decimal integer string, because it goes straight to
            // Integer.parseInt.
            int maxCount = StringUtil.isNotBlank((String) params.get(RQF_MAX_COUNT)) ?
                    Integer.parseInt((String) params.get(RQF_MAX_COUNT)) : 512;
            InputDialogUtil.getKeyboardInput(activity, cancelButtonTitle, okButtonTitle, inputTitle, initContent, maxCount
            , new InputDialogUtil.OnInputOKListener() { // 键盘录入确定回调
                @Override
                public void OnInputOK(String input) {
                    try {
                        JSONObject retObj = new JSONObject();
                        retObj.put("content", input);
                        context.success(toResult(1, "", retObj));
                    } catch (JSONException e) {
                        context.error(toResultSimpleError());
                    }
                }
            });
        }
    }

    private void crmQRCode(WVCallBackContext context, String param) {
        if(StringUtil.isBlank(param)) {
            context.error(toResultSimpleError());
        } else {
            // type picks the scanner: "qr" for code scanning only, "all" for combined code and
            // card recognition, and anything else, including a missing type, for card capture
            // alone. The forResult extra asks the chosen screen to return its data; the result is
            // read under request code 3005.
            String type = (String)getParams(param).get("type");
            Class cls;
            if("qr".equals(type)) {
                cls = CameraMaActivity.class;
            } else if("all".equals(type)) {
                cls = CameraMaOcrActivity.class;
            } else {
                cls = CameraActivity.class;
            }
            int what = context.hashCode();
            jsBridgeContextMap.put(what, context);
            Intent intent = new Intent(mContext, cls);
            intent.putExtra("what", what);
            intent.putExtra("forResult", true);
            if (mContext instanceof PluginH5Activity) {
                PluginH5Activity mActivity = (PluginH5Activity)mContext;
                mActivity.startActivityForResult(intent, 3005);
            } else if (mContext instanceof MainTabActivity) {
                WVWebView4Fragment wvWebView4Fragment = (WVWebView4Fragment) mWebView;
                PluginH5Fragment pluginH5Fragment = wvWebView4Fragment.getPluginH5Fragment();
                pluginH5Fragment.startActivityForResult(intent, 3005);
            } else {
                context.error(toResultSimpleError());
            }
        }
    }

    /**
     * Sends the lines of the println array to the print screen for request code 3006. A missing or
     * empty array is rejected before anything is stored.
     */
    private void crmPrinter(WVCallBackContext context, String param) {
        if(StringUtil.isBlank(param)) {
            context.error(toResultSimpleError());
        } else {
            // This handler expects getParams to return the println entry as a JSONArray and reads
            // each item with optString, so non-string items are turned into their text form.
            JSONArray  contentArray = (JSONArray)getParams(param).get("println");
            if(contentArray != null && contentArray.length() > 0) {
                ArrayList<String> list = new ArrayList<String>();
                for(int i=0; i < contentArray.length(); i++) {
                    list.add(contentArray.optString(i));
                }
                int what = context.hashCode();
                jsBridgeContextMap.put(what, context);
                Intent intent = new Intent(mContext, PrintJsBridgeActivity.class);
                intent.putExtra("what", what);
                intent.putExtra("showList", list);
                if (mContext instanceof PluginH5Activity) {
                    PluginH5Activity mActivity = (PluginH5Activity)mContext;
                    mActivity.startActivityForResult(intent, 3006);
                } else if (mContext instanceof MainTabActivity) {
                    WVWebView4Fragment wvWebView4Fragment = (WVWebView4Fragment) mWebView;
                    PluginH5Fragment pluginH5Fragment = wvWebView4Fragment.getPluginH5Fragment();
                    pluginH5Fragment.startActivityForResult(intent, 3006);
                } else {
                    context.error(toResultSimpleError());
                }
            } else {
                context.error(toResultSimpleError());
            }
        }
    }

    /**
     * Opens a navigation-only map at the given coordinates, with the company name and address for
     * display. Nothing is opened unless both coordinates pass checkIsValid. This handler replies
     * to the page only when parsing throws.
     */
    private void showMap(WVCallBackContext context, String param) {
        if (StringUtil.isBlank(param)) {
            context.error(toResultSimpleError());
        } else {
            try {
                JSONObject paramJson = new JSONObject(param);
                String latitude = paramJson.optString("latitude");
                String longitude = paramJson.optString("longitude");
                String companyAddr = paramJson.optString("companyAddr");
                String companyName = paramJson.optString("companyName");

                if (BaseMapUtils.checkIsValid(latitude) && BaseMapUtils.checkIsValid(longitude)) {
                    Intent intent = new Intent(mContext, CustomerShowMapNoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("latitude", latitude);
                    bundle.putString("longitude", longitude);
                    bundle.putBoolean("onlyNav", true);
                    bundle.putString("provinceDesc", companyAddr);
                    bundle.putString("companyName", companyName);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {
                context.error(toResultSimpleError());
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens place search seeded with the current coordinates, address and region codes and names.
     * getLocalAddressCallback returns the same set of fields after request code 1801.
     */
    private void getLocalAddress(WVCallBackContext context, String param) {
        if (StringUtil.isBlank(param)) {
            context.error(toResultSimpleError());
        } else {
            try {
                JSONObject paramJson = new JSONObject(param);
                String latitude     = paramJson.optString("latitude");
                String longitude    = paramJson.optString("longitude");
                String companyAddr  = paramJson.optString("companyAddr");
                String countryCode  = paramJson.optString("countryCode");
                String countryDesc  = paramJson.optString("countryDesc");
                String provinceCode = paramJson.optString("provinceCode");
                String provinceDesc = paramJson.optString("provinceDesc");
                String cityCode     = paramJson.optString("cityCode");
                String cityDesc     = paramJson.optString("cityDesc");
                String districtCode = paramJson.optString("districtCode");
                String districtDesc = paramJson.optString("districtDesc");

                int what = context.hashCode();
                jsBridgeContextMap.put(what, context);
                Intent intent = new Intent(mContext, SearchLocationActivity.class);
                intent.putExtra("what", what);
                // 原始经纬度或地址
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("companyAddr", companyAddr);
                // 原始国、省、市、区域
                intent.putExtra("countryCode", countryCode);
                intent.putExtra("countryDesc", countryDesc);
                intent.putExtra("provinceCode", provinceCode);
                intent.putExtra("provinceDesc", provinceDesc);
                intent.putExtra("cityCode", cityCode);
                intent.putExtra("cityDesc", cityDesc);
                intent.putExtra("districtCode", districtCode);
                intent.putExtra("districtDesc", districtDesc);

                if (mContext instanceof PluginH5Activity) {
                    PluginH5Activity mActivity = (PluginH5Activity)mContext;
                    mActivity.startActivityForResult(intent, 1801);
                } else if (mContext instanceof MainTabActivity) {
                    PluginH5Fragment pluginH5Fragment = ((WVWebView4Fragment) mWebView).getPluginH5Fragment();
                    pluginH5Fragment.startActivityForResult(intent, 1801);
                } else {
                    context.error(toResultSimpleError());
                }
            } catch (Exception e) {
                context.error(toResultSimpleError());
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the location picker for request code 1802. The parameter must be non-blank, but its
     * contents are not read. The key travels in a Bundle and is read back with getIntExtra, which
     * sees the same extras.
     */
    private void getLocation(WVCallBackContext context, String param) {
        if (StringUtil.isBlank(param)) {
            context.error(toResultSimpleError());
        } else {
            try {
                int what = context.hashCode();
                jsBridgeContextMap.put(what, context);
                Intent intent = new Intent(mContext, GetLocationActivity.class);

                Bundle bundle = new Bundle();
                bundle.putInt("what", what);
                intent.putExtras(bundle);

                if (mContext instanceof PluginH5Activity) {
                    ((PluginH5Activity)mContext).startActivityForResult(intent, 1802);
                } else if (mContext instanceof MainTabActivity) {
                    WVWebView4Fragment wvWebView4Fragment = (WVWebView4Fragment) mWebView;
                    wvWebView4Fragment.getPluginH5Fragment().startActivityForResult(intent,1802);
                } else {
                    context.error(toResultSimpleError());
                }
            }catch (Exception e){
                context.error(toResultSimpleError());
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the context before replying, so each request is answered at most once. On RESULT_OK
     * it returns the picked place in the same field names the request sent, with any missing extra
     * left out of the JSON because a null value removes the key.
     */
    public void getLocalAddressCallback(int resultCode, Intent data) {
        int what = data.getIntExtra("what", 0);
        WVCallBackContext jsCtx = jsBridgeContextMap.get(what);
        if (jsCtx != null) {
            jsBridgeContextMap.remove(what);
            if (resultCode == Activity.RESULT_OK) {
                try {
                    JSONObject retObj = new JSONObject();
                    retObj.put("latitude", data.getStringExtra("latitude"));
                    retObj.put("longitude", data.getStringExtra("longitude"));
                    retObj.put("companyAddr", data.getStringExtra("companyAddr"));
                    retObj.put("countryCode", data.getStringExtra("countryCode"));
                    retObj.put("countryDesc", data.getStringExtra("countryDesc"));
                    retObj.put("provinceCode", data.getStringExtra("provinceCode"));
                    retObj.put("provinceDesc", data.getStringExtra("provinceDesc"));
                    retObj.put("cityCode", data.getStringExtra("cityCode"));
                    retObj.put("cityDesc", data.getStringExtra("cityDesc"));
                    retObj.put("districtCode", data.getStringExtra("districtCode"));
                    retObj.put("districtDesc", data.getStringExtra("districtDesc"));
                    jsCtx.success(toResult(1, "", retObj));
                } catch (JSONException e) {
                    jsCtx.error(toResultSimpleError());
                    e.printStackTrace();
                }
            } else {
                jsCtx.error(toResultSimpleError());
            }
        }
    }

    /**
     * Like getLocalAddressCallback, but reads the picker's richer field set (administrative area,
     * city, postcode, province, title and snippet) from the result extras.
     */
    public void getLocationCallback(int resultCode, Intent data) {
        int what = data.getIntExtra("what", 0);
        WVCallBackContext jsCtx = jsBridgeContextMap.get(what);
        if (jsCtx != null) {
            jsBridgeContextMap.remove(what);
            if (resultCode == Activity.RESULT_OK) {
                try {
                    JSONObject retObj = new JSONObject();
                    retObj.put("adCode", data.getExtras().getString("adCode"));
                    retObj.put("adName", data.getExtras().getString("adName"));
                    retObj.put("city", data.getExtras().getString("city"));
                    retObj.put("cityCode", data.getExtras().getString("cityCode"));
                    retObj.put("direction", data.getExtras().getString("direction"));
                    retObj.put("latitude", data.getExtras().getString("latitude"));
                    retObj.put("longitude" ,data.getExtras().getString("longitude"));
                    retObj.put("postCode", data.getExtras().getString("postCode"));
                    retObj.put("provinceCode", data.getExtras().getString("provinceCode"));
                    retObj.put("province", data.getExtras().getString("province"));
                    retObj.put("snippet", data.getExtras().getString("snippet"));
                    retObj.put("title", data.getExtras().getString("title"));
                    jsCtx.success(toResult(1, "", retObj));
                } catch (JSONException e) {
                    jsCtx.error(toResultSimpleError());
                    e.printStackTrace();
                }
            } else {
                jsCtx.error(toResultSimpleError());
            }
        }
    }


    /**
     * controlType "play", "pause" and "stopAutoPlay" send the matching action to the radio service
     * and return at once. "getProgress" opens a small bridge screen whose result, under request
     * code 3007, carries the playback position, duration and progress. Other values are ignored.
     */
    private void audioPlayer(WVCallBackContext context, String param) {
        if (StringUtil.isBlank(param)) {
            context.error(toResultSimpleError());
        } else {
            String type = (String) getParams(param).get("controlType");
            if ("play".equals(type)) {
                Intent intent = new Intent(mContext, RadioService.class);
                intent.setAction("com.ali.crm.intent.action.ACTION_PLAY");
                mContext.startService(intent);
            } else if ("pause".equals(type)) {
                Intent intent = new Intent(mContext, RadioService.class);
                intent.setAction("com.ali.crm.intent.action.ACTION_PAUSE");
                mContext.startService(intent);
            } else if ("stopAutoPlay".equals(type)) {
                Intent intent = new Intent(mContext, RadioService.class);
                intent.setAction("com.ali.crm.intent.action.ACTION_STOP");
                mContext.startService(intent);
            } else if ("getProgress".equals(type)) {
                int what = context.hashCode();
                jsBridgeContextMap.put(what, context);
                Intent intent = new Intent(mContext, RadioJsBridgeActivity.class);
                intent.putExtra("what", what);
                if (mContext instanceof PluginH5Activity) {
                    PluginH5Activity mActivity = (PluginH5Activity) mContext;
                    mActivity.startActivityForResult(intent, 3007);
                } else if (mContext instanceof MainTabActivity) {
                    WVWebView4Fragment wvWebView4Fragment = (WVWebView4Fragment) mWebView;
                    PluginH5Fragment pluginH5Fragment = wvWebView4Fragment.getPluginH5Fragment();
                    pluginH5Fragment.startActivityForResult(intent, 3007);
                } else {
                    context.error(toResultSimpleError());
                }
            }
        }
    }

    /**
     * Opens the system contact picker for request code 1500. The parameter is not read, and the
     * context is stored under the fixed key that onActivityResult looks up.
     */
    private void getContactInfo(WVCallBackContext context, String param) {
        int what = "getContactInfo".hashCode();
        jsBridgeContextMap.put(what, context);
        if (mContext instanceof PluginH5Activity) {
            PluginH5Activity mActivity = (PluginH5Activity)mContext;
            AndroidUtils.pickContact(mActivity, 1500);
        } else if (mContext instanceof MainTabActivity) {
            WVWebView4Fragment wvWebView4Fragment = (WVWebView4Fragment) mWebView;
            PluginH5Fragment pluginH5Fragment = wvWebView4Fragment.getPluginH5Fragment();
            AndroidUtils.pickContact(pluginH5Fragment.getActivity(), 1500);
        } else {
            context.error(toResultSimpleError());
        }
    }

    /**
     * Starts the live broadcast screen when pushUrl and topic are both present. attchUrl and
     * fileName arrive URI-encoded and are decoded before launch, and all other fields pass through
     * as given, null included.
     */
    private void startLive(WVCallBackContext context, String param) {
        if(StringUtil.isBlank(param)) {
            context.error(toResultSimpleError());
        } else {
            HashMap<String, Object> params = getParams(param);
            String pushUrl = (String)params.get("pushUrl");
            String liveId = (String)params.get("liveId");
            String topic = (String)params.get("topic");
            String title = (String)params.get("title");
            String desc = (String)params.get("desc");
            String coverUrl = (String)params.get("coverUrl");
            String isVisible = (String)params.get("isVisible");
            String fileName = (String)params.get("fileName");
            String attchUrl = (String)params.get("attchUrl");

            if(StringUtil.isNotBlank(pushUrl) && StringUtil.isNotBlank(topic)) {
                Intent intent = new Intent(mContext, AnchorActivity.class);
                intent.putExtra("pushUrl", pushUrl);
                intent.putExtra("liveId", liveId);
                intent.putExtra("topic", topic);
                intent.putExtra("title", title);
                intent.putExtra("desc", desc);
                intent.putExtra("coverUrl", coverUrl);
                intent.putExtra("isVisible", isVisible);
                intent.putExtra("attchUrl", Uri.decode(attchUrl));
                intent.putExtra("fileName", Uri.decode(fileName));
                mContext.startActivity(intent);
            } else {
                context.error(toResultSimpleError());
            }
        }
    }

    /**
     * Opens the PDF picker with the current attachment. URI-decoded values go to the screen and
     * the encoded choice comes back under request code 3009.
     */
    private void selectPDF(WVCallBackContext context, String param) {
        if (StringUtil.isBlank(param)) {
            context.error(toResultSimpleError());
        } else {
            HashMap<String, Object> params = getParams(param);
            String fileName = (String)params.get("fileName");
            String attchUrl = (String)params.get("attchUrl");
            int what = context.hashCode();
            jsBridgeContextMap.put(what, context);
            Intent intent = new Intent(mContext, SelectPDFActivity.class);
            intent.putExtra("what", what);
            intent.putExtra("attchUrl", Uri.decode(attchUrl));
            intent.putExtra("fileName", Uri.decode(fileName));
            if (mContext instanceof PluginH5Activity) {
                PluginH5Activity mActivity = (PluginH5Activity)mContext;
                mActivity.startActivityForResult(intent, 3009);
            } else if (mContext instanceof MainTabActivity) {
                WVWebView4Fragment wvWebView4Fragment = (WVWebView4Fragment) mWebView;
                PluginH5Fragment pluginH5Fragment = wvWebView4Fragment.getPluginH5Fragment();
                pluginH5Fragment.startActivityForResult(intent, 3009);
            } else {
                context.error(toResultSimpleError());
            }
        }
    }
}
