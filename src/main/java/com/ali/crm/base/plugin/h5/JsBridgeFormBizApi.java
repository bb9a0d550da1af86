/*
 * Bridges WindVane page calls for form pages to native work: an area picker, per-form key/value
 * storage, photo capture or selection with local persistence, and sequential photo upload.
 * `execute` dispatches by action name. Actions that open another screen start it for a result with
 * codes 300, 3000, 3001 or 3004, and `onActivityResult` answers the stored page callback; photo
 * callbacks are found again through their hashCode, which travels as the "what" intent extra. Each
 * form's values live in a Properties file chosen by namespace and globalId, and photo paths are
 * kept there as comma-joined lists under "<photoType>_srcPath". Uploads go one photo at a time:
 * encode, send to TFS, then either post a remote API request per photo or collect TFS URLs.
 * Replies are marshalled to the main looper through `mHandler` and `photoHandler`.
 */
package com.ali.crm.base.plugin.h5;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import com.ali.crm.base.R;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.plugin.h5.datamodel.DataItem;
import com.ali.crm.base.plugin.h5.datamodel.ImageAttachmentItem;
import com.ali.crm.base.plugin.widget.ChooseAreaActivity;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.work.plugin.h5.TakePhotoActivity;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表单相关的调用(拍照，选择照片，数据项查询)
 */
public class JsBridgeFormBizApi extends JsBridgeBaseApi implements CRMPhotoUtil.DecodePhotoFileCallback, FileUploadBaseListener {

    /**
     * Message `what` under which `RemoteApiClient.sendRequest4Html` delivers the per-photo API
     * reply to `photoHandler`.
     */
    private static final int UPLOAD_PHOTO_ID = 1003043;
    /**
     * Holds the page callbacks of photo actions that are waiting for an activity result, keyed by
     * the callback's hashCode. The photo callbacks read that key back from the "what" extra and
     * remove the entry, so each callback is answered at most once.
     */
    private Map<Integer, WVCallBackContext> jsBridgeContextMap = new ConcurrentHashMap<Integer, WVCallBackContext>();
    /**
     * Callback of the area picker. Only one can be pending: a later `chooseArea` call replaces it,
     * and `onActivityResult` case 300 answers whatever is stored here.
     */
    private WVCallBackContext jsContext;

    private RemoteApiClient remoteApiClient;

    public JsBridgeFormBizApi() {
        super();
    }

    @Override
    public void initialize(Context context, IWVWebView webView, Object paramObj) {
        // The remote client is shared by the photo upload chain (`sendRequest4Html`,
        // `sendFile2TFS`) and by the cancel button, which calls `cancel()`.
        remoteApiClient = new RemoteApiClient(mContext);
        super.initialize(context, webView, paramObj);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        // Returns false only when the permission check fails or the action is unknown. Every known
        // action returns true even if it later fails; failures reach the page through
        // `callback.error`.
        boolean bRet = false;
        Logger.d("JsBridgeFormBizApi", action + "->" + params);
        if (!CRMBridgePermissionChecker.checkBridgePermission(mContext)) {
            Logger.e("JsBridgeFormBizApi", "NO_PERMISSION");
            return bRet;
        }
        bRet = true;
        // Only the two upload actions record their name. The TFS listener methods `onFinish` and
        // `onError` read it to decide which upload chain the result belongs to, so other actions
        // must not overwrite it.
        if ("sendPhotosList".equals(action) || "sendFile2TFS".equals(action)) {
            actionName = action;
        }
        if ("chooseArea".equals(action)) {

            chooseArea(callback, params);
        } else if ("queryAllItems".equals(action)) {

            queryAllItems(callback, params);
        } else if ("getValueByKey".equals(action)) {

            getValueByKey(callback, params);
        } else if ("savedString".equals(action)) {

            savedString(callback, params);
        } else if ("savedAllItems".equals(action)) {

            savedAllItems(callback, params);
        } else if ("clearAllItems".equals(action)) {

            clearAllItems(callback, params);
        } else if ("deleteLocalPhoto".equals(action)) {

            deleteLocalPhoto(callback, params);
        } else if ("takePhoto".equals(action)) {

            takePhoto(callback, params);
        } else if ("selectMultiPhotos".equals(action)) {

            selectMultiPhotos(callback, params);
        } else if ("sendPhotosList".equals(action)) {

            sendPhotosList(callback, params);
        } else if ("syncDataItems".equals(action)) {

            syncDataItems(callback, params);
        } else if ("getNamebyCode".equals(action)) {

            getNamebyCode(callback, params);
        } else if ("getOptionsByType".equals(action)) {

            getOptionsByType(callback, params);
        } else if ("sendFile2TFS".equals(action)) {

            sendPhotos2TFS(callback, params);
        } else if ("takePhotoAndGetAddr".equals(action)) {

            takePhotoAndGetAddr(callback, params);
        }
        else {

            bRet = false;
        }
        return bRet;
    }

    /**
     * Last upload action started. "sendFile2TFS" routes TFS results to `uploadPhoto2TFSDone`; any
     * other value, including null, routes them to `upload2TfsFinished`.
     */
    private String actionName;

    /**
     * 选择区域
     *
     * @param context 回调句柄
     * @param param   参数
     */
    private void chooseArea(WVCallBackContext context, String param) {
        // Missing JSON fields fall back to "" or false through the `opt*` calls. A param that is
        // not JSON throws and ends in the catch, which replies with an error.
        synchronized (this) {

            try {
                JSONObject data = new JSONObject(param);
                String bizType = data.optString("bizType");
                boolean needCountry = data.optBoolean("needCountry", false);
                String limitLevel = data.optString("limitLevel");

                Intent intent = new Intent(mContext, ChooseAreaActivity.class);
                intent.putExtra("needCountry", needCountry);
                intent.putExtra("limitLevel", limitLevel);
                intent.putExtra("bizType", bizType);
                // Three launch paths. A plain Activity host starts the picker for result code 300.
                // A MainTabActivity host launches through the web view's fragment so that the
                // result reaches that fragment. Any other context starts it as a new task from the
                // application and replies success at once, because no result can come back.
                if (mContext instanceof Activity && !(mContext instanceof MainTabActivity)) {

                    ((Activity) mContext).startActivityForResult(intent, 300);
                    jsContext = context;
                } else if (mContext instanceof MainTabActivity) {

                    WVWebView4Fragment wvWebView4Fragment = (WVWebView4Fragment) mWebView;
                    PluginH5Fragment fragment = wvWebView4Fragment.getPluginH5Fragment();
                    fragment.startActivityForResult(intent, 300);
                    jsContext = context;
                } else {

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    WorkAppContext.getApplication().startActivity(intent);
                    context.success(toResultSimpleSuccess());
                }
            } catch (Exception e) {

                // Also reached when the `WVWebView4Fragment` cast or the launch itself throws.
                e.printStackTrace();
                context.error(toResultSimpleError());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request codes match the launchers: 300 `chooseArea`, 3000 `takePhoto`, 3001
        // `selectMultiPhotos`, 3004 `takePhotoAndGetAddr`.
        switch (requestCode) {

            case 300: {
                // A picker closed without data is reported as a plain success with no area fields,
                // not as an error.
                if (data == null) {
                    jsContext.success(toResultSimpleSuccess());
                    return;
                }
                // With android org.json, putting a null value removes the key, so extras the
                // picker did not set are simply absent from the returned object.
                Bundle bundle = data.getExtras();
                if (null != bundle) {
                    String selectedAreaDesc = bundle.getString("selected_area_desc");
                    String country = bundle.getString("country");
                    String province = bundle.getString("province");
                    String city = bundle.getString("city");
                    String district = bundle.getString("district");

                    try {
                        JSONObject retObj = new JSONObject();
                        retObj.put("country", country);
                        retObj.put("province", province);
                        retObj.put("city", city);
                        retObj.put("district", district);
                        retObj.put("selectedAreaDesc", selectedAreaDesc);
                        if (jsContext != null)
                            jsContext.success(toResult(1, "", retObj));
                    } catch (JSONException e) {

                        e.printStackTrace();
                        jsContext.error(toResultSimpleError());
                    }
                } else {

                    jsContext.success(toResultSimpleSuccess());
                }
                break;
            }
            // The photo handlers below read the "what" extra from the intent, so they are called
            // only when data is present; with null data nothing is sent to the page from here.
            case 3000: {
                if (data != null)
                    takePhotoCallback(resultCode, data);
                break;
            }
            case 3001: {
                if (data != null)
                    selectMultiPhotosCallback(resultCode, data);
                break;
            }
            case 3004: {
                if (data != null) {
                    takePhotoAndGetAddrCallback(resultCode, data);
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * 查询所有的数据项
     *
     * @param context 回调
     * @param param   结构
     */
    private void queryAllItems(WVCallBackContext context, String param) {
        // Blank input is rejected up front. `getParams` from the base class turns the JSON text
        // into a map whose string values are cast below.
        if (StringUtil.isBlank(param)) {

            context.error(toResultSimpleError());
            return;
        }
        HashMap<String, Object> params = getParams(param);
        String namespace = (String) params.get("namespace");
        String formId = (String) params.get("globalId");
        // Reads the file from disk on every call rather than using the `photoProps` cache, so this
        // always reflects what was last saved.
        Properties props = getProperties(namespace, formId);
        try {
            // Every stored key is copied into the result as a string, which gives the form
            // {"allItems": {key: value, ...}}; an empty file yields an empty object.
            Set<Object> keys = props.keySet();

            Iterator<Object> it = keys.iterator();
            JSONObject allItems = new JSONObject();
            while (it.hasNext()) {

                String key = (String) it.next();
                String value = props.getProperty(key, "");
                allItems.put(key, value);
            }
            JSONObject resultJson = new JSONObject();
            resultJson.put("allItems", allItems);
            context.success(toResult(1, "", resultJson));
        } catch (Exception e) {
            e.printStackTrace();

            context.error(toResultSimpleError());
        }
    }

    /**
     * 根据key得到value
     *
     * @param context 回调
     * @param param   参数
     */
    private void getValueByKey(WVCallBackContext context, String param) {
        // No blank check here. A key that is absent from storage yields "", and the request's
        // namespace, globalId and key are echoed back beside the value.
        HashMap<String, Object> params = getParams(param);
        String namespace = (String) params.get("namespace");
        String formId = (String) params.get("globalId");
        String key = (String) params.get("key");
        Properties properties = getProperties(namespace, formId);
        try {
            String value = properties.getProperty(key, "");
            JSONObject resultJson = new JSONObject();
            resultJson.put("value", value);
            resultJson.put("namespace", namespace);
            resultJson.put("globalId", formId);
            resultJson.put("key", key);
            context.success(toResult(1, "", resultJson));
        } catch (Exception e) {
            e.printStackTrace();

            context.error(toResultSimpleError());
        }
    }

    /**
     * 保存一个文本，及某些key和value
     *
     * @param context WVCallBackContext
     * @param param   from the web
     */
    private void savedString(WVCallBackContext context, String param) {
        try {
            HashMap<String, Object> params = getParams(param);
            String namespace = (String) params.get("namespace");
            String formId = (String) params.get("globalId");
            String key = (String) params.get("key");
            String value = (String) params.get("value");
            // Read-modify-write: load the file, set one key, then save the whole Properties back.
            // Properties rejects null keys and values, so a missing key or value throws and the
            // catch replies with an error.
            Properties props = getProperties(namespace, formId);
            props.setProperty(key, value);
            String path = StorageUtils.getNameSpaceGlobalIdDir(namespace, formId, mContext);
            StorageUtils.saveProperties(path, namespace, mContext, props);
            // Drops the photo cache so the next `initProps` reloads from disk. Otherwise a later
            // photo update would save the stale cached copy over this write.
            photoProps = null;
            context.success(toResultSimpleSuccess());
        } catch (Exception e) {
            e.printStackTrace();

            context.error(toResultSimpleError());
        }
    }

    /**
     * @param context WVCallBackContext
     * @param param   string
     */
    private void savedAllItems(WVCallBackContext context, String param) {
        try {
            HashMap<String, Object> params = getParams(param);
            String namespace = (String) params.get("namespace");
            String formId = (String) params.get("globalId");
            String allItems = (String) params.get("allItems");

            // "allItems" is itself JSON object text. Its entries are merged into the stored ones:
            // stored {a=1, b=2} merged with {"b":"3","c":"4"} gives {a=1, b=3, c=4}. Keys not
            // mentioned are kept.
            JSONObject json = new JSONObject(allItems);
            Properties props = getProperties(namespace, formId);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {

                String key = keys.next();
                // `getString` turns non-string JSON values into their text, so {"n":5} is stored
                // as "5".
                props.setProperty(key, json.getString(key));
            }
            String path = StorageUtils.getNameSpaceGlobalIdDir(namespace, formId, mContext);
            StorageUtils.saveProperties(path, namespace, mContext, props);
            photoProps = null;
            context.success(toResultSimpleSuccess());
        } catch (Exception e) {
            e.printStackTrace();

            context.error(toResultSimpleError());
        }
    }

    /**
     * 清空所有的值
     *
     * @param context WVCallBackContext
     * @param param   string
     */
    private void clearAllItems(WVCallBackContext context, String param) {
        if (StringUtil.isBlank(param)) {

            context.error(toResultSimpleError());
            return;
        }
        HashMap<String, Object> params = getParams(param);
        String namespace = (String) params.get("namespace");
        String formId = (String) params.get("globalId");
        String path = StorageUtils.getNameSpaceGlobalIdDir(namespace, formId, mContext);
        // The cache is cleared before the file is emptied so later photo writes cannot restore old
        // keys from memory.
        photoProps = null;

        // Clearing is done by saving an empty Properties over the file. This drops every key,
        // including the "<photoType>_srcPath" photo lists, and the reply follows
        // `SaveResult.success`.
        StorageUtils.SaveResult result = StorageUtils.saveProperties(path, namespace, mContext, new Properties());
        if (result.success) {

            context.success(toResultSimpleSuccess());
        } else {

            context.error(toResultSimpleError());
        }
    }

    /**
     * In-memory copy of one form's Properties, used by the photo methods. `photoPropsNamespace`
     * and `photoPropsGlobalId` record which form it belongs to; methods that write the file
     * another way set it to null to force a reload.
     */
    private Properties photoProps;
    private String photoPropsNamespace;
    private String photoPropsGlobalId;

    private void initProps(String namespace, String globalId) {
        // Reloads when there is no cache or when either id differs. `TextUtils.equals` treats two
        // nulls as equal, so a null namespace still matches a cached null.
        if (photoProps == null || !TextUtils.equals(photoPropsNamespace, namespace) || !TextUtils.equals(photoPropsGlobalId, globalId)) {

            photoProps = getProperties(namespace, globalId);
            photoPropsNamespace = namespace;
            photoPropsGlobalId = globalId;
        }
    }

    /**
     * 所有的相片path相似用，分割
     *
     * @param namespace 命名空间
     * @param formId    表单id
     * @return Properties
     */
    private Properties getProperties(String namespace, String formId) {
        // Loads the form's Properties fresh from the namespace/globalId directory; the caller gets
        // whatever `result.prop` holds.
        String path = StorageUtils.getNameSpaceGlobalIdDir(namespace, formId, mContext);
        StorageUtils.SaveResult result = StorageUtils.getProperties(path, namespace);
        return result.prop;
    }

    /**
     * 删除本地相片
     *
     * @param context 回调
     * @param param   参数
     */
    private void deleteLocalPhoto(WVCallBackContext context, String param) {
        if (StringUtil.isBlank(param)) {

            context.error(toResultSimpleError());
            return;
        }
        HashMap<String, Object> params = getParams(param);
        String namespace = (String) params.get("namespace");
        String formId = (String) params.get("globalId");
        String photoType = (String) params.get("photoType");
        String photoSrcPath = (String) params.get("srcPath");
        // All four fields are required; if any is missing, nothing changes and the page gets an
        // error.
        if (namespace != null && formId != null && photoType != null && photoSrcPath != null) {
            initProps(namespace, formId);
            // Photo paths are kept as one comma-joined value per photo type. For example,
            // "door_srcPath" = "/p/a.jpg,/p/b.jpg"; removing "/p/a.jpg" leaves "/p/b.jpg". Only
            // the stored list changes; the photo file is not touched here.
            String srcPath = photoType + "_srcPath";
            String srcPath_value = photoProps.getProperty(srcPath, "");
            srcPath_value = replaceString(srcPath_value, photoSrcPath);
            photoProps.setProperty(srcPath, srcPath_value);
            String path = StorageUtils.getNameSpaceGlobalIdDir(namespace, formId, mContext);
            StorageUtils.saveProperties(path, namespace, mContext, photoProps);
            context.success(toResultSimpleSuccess());
        } else {

            context.error(toResultSimpleError());
        }
    }

    /**
     * 删除path字符串中的path1子串
     *
     * @param src  path字符串
     * @param path 路径
     * @return 返回新的path字符串
     */
    private String replaceString(String src, String path) {
        // First removes "path," and then any bare "path", so the entry goes away whether it sits
        // in the middle, at the start or at the end. Example: "/a,/b,/c" minus "/b" gives "/a,/c";
        // minus "/c" gives "/a,/b," which becomes "/a,/b".
        String s = src.replace(path + ",", "").replace(path, "");
        // Only one end is trimmed, because of the else-if. Removing the sole entry ("/a" minus
        // "/a") leaves "".
        if (s.startsWith(",")) {
            s = s.substring(",".length());
        } else if (s.endsWith(",")) {
            s = s.substring(0, s.length() - ",".length());
        }
        return s;
    }

    /**
     * 拍照
     *
     * @param context 回调
     * @param param   参数
     */
    private void takePhoto(WVCallBackContext context, String param) {
        // Blank input is rejected before a callback is registered.
        if (StringUtil.isBlank(param)) {

            context.error(toResultSimpleError());
            return;
        }
        HashMap<String, Object> params = getParams(param);
        String photoType = (String) params.get("photoType");
        String pluginId = (String) params.get("pluginId");
        String namespace = (String) params.get("namespace");
        String formId = (String) params.get("globalId");
        // The callback's hashCode is stored in the map and sent as the "what" extra.
        // `takePhotoCallback` reads "what" back from the result intent to find this callback.
        int ctxHashCode = context.hashCode();
        jsBridgeContextMap.put(ctxHashCode, context);
        Intent intent = new Intent(mContext, SelectPhotoActivity.class);
        intent.putExtra("photoType", photoType);
        intent.putExtra("what", ctxHashCode);
        intent.putExtra("pluginId", pluginId);
        intent.putExtra("namespace", namespace);
        intent.putExtra("globalId", formId);
        // Only a PluginH5Activity or a MainTabActivity (through its fragment) can receive request
        // code 3000. Any other host gets an immediate error.
        if (mContext instanceof PluginH5Activity) {

            PluginH5Activity mActivity = (PluginH5Activity) mContext;
            mActivity.startActivityForResult(intent, 3000);
        } else if (mContext instanceof MainTabActivity) {

            WVWebView4Fragment wvWebView4Fragment = (WVWebView4Fragment) mWebView;
            PluginH5Fragment pluginH5Fragment = wvWebView4Fragment.getPluginH5Fragment();
            pluginH5Fragment.startActivityForResult(intent, 3000);
        } else {
            context.error(toResultSimpleError());
        }
    }

    /**
     * 照片获取后的回调，做转码和文件落地
     *
     * @param resultCode result code
     * @param data       data
     */
    public void takePhotoCallback(int resultCode, Intent data) {
        // A missing "what" extra reads as 0. The entry is removed as soon as it is found so that
        // the same callback is not answered twice.
        int what = data.getIntExtra("what", 0);
        final Object jsCtx = jsBridgeContextMap.get(what);
        if (jsCtx != null) {

            jsBridgeContextMap.remove(what);
        }
        // A cancelled or failed capture is reported through `mHandler`, the same main-looper path
        // the success reply uses.
        if (resultCode != Activity.RESULT_OK) {

            Message msg = mHandler.obtainMessage(TAKE_PHOTO_HANDLER_ERROR);
            msg.obj = jsCtx;
            mHandler.sendMessage(msg);
            return;
        }
        // A non-cancelable progress dialog stays up until the compression callback closes it.
        final ProgressDialog pDialog = UIHelper.showProDialogWithoutCancelable(mContext, "", mContext.getString(R.string.h5_handling_photo));
        final String srcPicPath = data.getStringExtra("photo_path");
        final String photoType = data.getStringExtra("photoType");
        final String namespace = data.getStringExtra("namespace");
        final String formId = data.getStringExtra("globalId");
        // The name is the photo type plus the current millisecond count, for example "door_"
        // followed by that count. It names both the permanent encoded file and the cache copy.
        final String photoName = photoType + "_" + System.currentTimeMillis();
        // `picPath` is the file kept under the form's own directory and is what gets recorded and
        // uploaded later. `cacheFile` is the app-cache copy used only to build the display URI.
        final String picPath = StorageUtils.getEncodePhotoPath(namespace, formId, mContext, photoName);
        File cacheFile = StorageUtils.getAppCacheFile(mContext, StorageUtils.getEncodeFileName(photoName));
        // Compression finishes in a callback, which may run off the main thread. For that reason
        // the page reply is posted to `mHandler` instead of being sent directly.
        H5HttpImgTask.saveCompressAndmakeLocalCache(srcPicPath, picPath, cacheFile, new H5HttpImgTask.ImgTaskCallback() {
            @Override
            public void onFinish(boolean isSuccess, String url, File file) {

                UIHelper.closeProgress(pDialog);
                if (!isSuccess) {

                    UIHelper.showToastAsCenter(mContext, mContext.getString(R.string.h5_resolve_photo_fail));
                    Message msg = mHandler.obtainMessage(TAKE_PHOTO_HANDLER_ERROR);
                    msg.obj = jsCtx;
                    mHandler.sendMessage(msg);
                } else {

                    // Appends the new path to the type's list: an empty list becomes "p1", and
                    // "p1" becomes "p1,p2". The list is saved at once so the photo survives even
                    // if the page never saves the form.
                    initProps(namespace, formId);
                    String _srcPath = photoType + "_srcPath";
                    String srcPath_value = photoProps.getProperty(_srcPath);
                    if (StringUtil.isBlank(srcPath_value)) {

                        srcPath_value = picPath;
                    } else {

                        srcPath_value = srcPath_value + "," + picPath;
                    }
                    photoProps.setProperty(_srcPath, srcPath_value);

                    String propsPath = StorageUtils.getNameSpaceGlobalIdDir(namespace, formId, mContext);
                    StorageUtils.saveProperties(propsPath, namespace, mContext, photoProps);
                    // Converts the cache file into a URI the page can display. The page gets both
                    // this `showUri` and the permanent `srcPath`.
                    String newUri = ImgLocalSrcGetter.get(cacheFile);

                    JSONObject resultJson = new JSONObject();
                    try {
                        resultJson.put("namespace", namespace);
                        resultJson.put("srcPath", picPath);
                        resultJson.put("globalId", formId);
                        resultJson.put("showUri", newUri);
                        resultJson.put("photoType", photoType);
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                    Message msg = mHandler.obtainMessage(TAKE_PHOTO_HANDLER_OK);
                    msg.obj = jsCtx;
                    Bundle data = new Bundle();
                    // The reply is wrapped by `toResult` with status 1 and carried to the handler
                    // as a Bundle string under "resultJson", which the handler passes to `success`
                    // unchanged.
                    data.putString("resultJson", toResult(1, "", resultJson));
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Lock object for the multi-photo callbacks. It serialises updates to `count`, `photosArray`
     * and the shared `resultJson`.
     */
    private byte[] mLock = new byte[0];
    /**
     * 拍照的handler only one
     */
    private final int TAKE_PHOTO_HANDLER_OK = 100000;
    private final int TAKE_PHOTO_HANDLER_ERROR = 100001;
    private final int SYNC_DATAITEMS_END = 200000;// 同步数据项
    /**
     * Runs on the main looper. `msg.obj` always carries the page callback: OK sends the prepared
     * "resultJson" text, ERROR sends a simple error, and `SYNC_DATAITEMS_END` sends a simple
     * success.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            WVCallBackContext context = (WVCallBackContext) msg.obj;
            switch (msg.what) {

                case TAKE_PHOTO_HANDLER_OK:
                    String photoString = (String) msg.getData().get("resultJson");
                    context.success(photoString);
                    break;
                case TAKE_PHOTO_HANDLER_ERROR: {
                    context.error(toResultSimpleError());
                    break;
                }
                case SYNC_DATAITEMS_END: {
                    context.success(toResultSimpleSuccess());
                    break;
                }
            }
            return true;
        }
    });

    /**
     * Shared by both multi-photo callbacks and kept between runs. Each run puts its own keys into
     * the same object before adding "pathList".
     */
    private JSONObject resultJson = new JSONObject();
    /**
     * `photosArray` gathers {srcPath, showUri} for photos that compressed successfully. `count`
     * counts finished tasks, successful or not, and the final reply is sent once `count` reaches
     * `photosSize`.
     */
    private JSONArray photosArray;
    private int count;
    private int photosSize;

    /**
     * 多相片的选择，及文件落地
     *
     * @param context 回调
     * @param param   参数
     */
    private void selectMultiPhotos(WVCallBackContext context, String param) {
        if (StringUtil.isBlank(param)) {

            context.error(toResultSimpleError());
            return;
        }

        try {
            // Unlike `takePhoto`, the params are read directly as JSON; a parse failure ends in
            // the catch with an error reply.
            JSONObject paramJson = new JSONObject(param);
            String photoType = paramJson.optString("photoType");
            String pluginId = paramJson.optString("pluginId");
            String namespace = paramJson.optString("namespace");
            String formId = paramJson.optString("globalId");

            String number;

            // "number" can be any JSON type, so it is converted to text before parsing. 3 becomes
            // 3, a missing value becomes the default 9, and non-numeric text throws into the
            // catch.
            number = paramJson.opt("number") == null ? "" : paramJson.opt("number").toString();

            int ctxHashCode = context.hashCode();
            jsBridgeContextMap.put(ctxHashCode, context);
            Intent intent = new Intent(mContext, SelectPhotoActivity.class);
            intent.putExtra("photoType", photoType);
            intent.putExtra("what", ctxHashCode);
            intent.putExtra("pluginId", pluginId);
            intent.putExtra("namespace", namespace);
            intent.putExtra("globalId", formId);
            intent.putExtra("number", StringUtil.isBlank(number) ? 9 : Integer.parseInt(number));
            // Same host rule as `takePhoto`, but with request code 3001.
            if (mContext instanceof PluginH5Activity) {

                PluginH5Activity mActivity = (PluginH5Activity) mContext;
                mActivity.startActivityForResult(intent, 3001);
            } else if (mContext instanceof MainTabActivity) {

                WVWebView4Fragment wvWebView4Fragment = (WVWebView4Fragment) mWebView;
                PluginH5Fragment pluginH5Fragment = wvWebView4Fragment.getPluginH5Fragment();
                pluginH5Fragment.startActivityForResult(intent, 3001);
            } else {

                context.error(toResultSimpleError());
            }
        } catch (Exception e) {

            context.error(toResultSimpleError());
            e.printStackTrace();
        }
    }

    /**
     * 选择相片后，文件格式的转换处理
     *
     * @param resultCode result code
     * @param data       data
     */
    public void selectMultiPhotosCallback(int resultCode, Intent data) {
        // Same lookup and removal of the page callback as in `takePhotoCallback`.
        int what = data.getIntExtra("what", 0);
        final Object jsCtx = jsBridgeContextMap.get(what);
        if (jsCtx != null) {

            jsBridgeContextMap.remove(what);
        }
        if (resultCode != Activity.RESULT_OK) {

            Message msg = mHandler.obtainMessage(TAKE_PHOTO_HANDLER_ERROR);
            msg.obj = jsCtx;
            mHandler.sendMessage(msg);
            return;
        }

        // A fresh array per run, so paths from an earlier selection are not returned again.
        photosArray = new JSONArray();
        final ProgressDialog pDialog = UIHelper.showProDialogWithoutCancelable(mContext, "", mContext.getString(R.string.dlg_msg_wait));

        // The selected images arrive as a parcelable list under "extra_attachment". Each one is
        // compressed separately below.
        List<ImageAttachmentItem> items = data.getParcelableArrayListExtra("extra_attachment");
        final String photoType = data.getStringExtra("photoType");
        final String namespace = data.getStringExtra("namespace");
        final String formId = data.getStringExtra("globalId");

        try {
            resultJson.put("namespace", namespace);
            resultJson.put("globalId", formId);
            resultJson.put("photoType", photoType);
        } catch (JSONException e) {

            e.printStackTrace();
        }


        // `count` is reset before any task starts, so the "last task" test below compares against
        // this run's total.
        photosSize = items.size();
        count = 0;
        for (int i = 0; i < photosSize; i++) {

            ImageAttachmentItem item = items.get(i);
            String srcPicPath = item.getFile().getAbsolutePath();
            // The loop index is appended after the millisecond count, so photos named within the
            // same millisecond still differ: "door_<ms>0", "door_<ms>1".
            final String photoName = photoType + "_" + System.currentTimeMillis() + i;
            final String picPath = StorageUtils.getEncodePhotoPath(namespace, formId, mContext, photoName); // 真实存储位置
            File cacheFile = StorageUtils.getAppCacheFile(mContext, StorageUtils.getEncodeFileName(photoName)); // image世界thumbnail位置
            H5HttpImgTask.saveCompressAndmakeLocalCache(srcPicPath, picPath, cacheFile, new H5HttpImgTask.ImgTaskCallback() {
                @Override
                public void onFinish(boolean isSuccess, String url, File file) {

                    // Task callbacks may finish in any order and on other threads. The lock makes
                    // the increment, the list append and the final check one step each.
                    synchronized (mLock) {

                        // Incremented for failures too, so exactly one callback sees `count ==
                        // photosSize` and sends the single reply.
                        count++;

                        if (!isSuccess) {

                            // The toast shows `count`, which is the order in which tasks finished,
                            // not the photo's position in the selection.
                            UIHelper.showToastAsCenter(mContext, mContext.getString(R.string.h5_resolve_photo_fail_prefix) + count + mContext.getString(R.string.h5_resolve_photo_fail));
                            // When the last failing task is also the final one: if any earlier
                            // photo succeeded, the reply is OK with the partial "pathList";
                            // otherwise it is an error. With three photos and one failure, two
                            // paths are returned.
                            if (count == photosSize) {

                                UIHelper.closeProgress(pDialog);
                                if (photosArray.length() > 0) {

                                    try {
                                        resultJson.put("pathList", photosArray);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    Message msg = mHandler.obtainMessage(TAKE_PHOTO_HANDLER_OK);
                                    msg.obj = jsCtx;
                                    Bundle data = new Bundle();
                                    data.putString("resultJson", toResult(1, "", resultJson));
                                    msg.setData(data);
                                    mHandler.sendMessage(msg);
                                } else {

                                    Message msg = mHandler.obtainMessage(TAKE_PHOTO_HANDLER_ERROR);
                                    msg.obj = jsCtx;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        } else {

                            // 同样只信任程序生成的path
                            initProps(namespace, formId);
                            // Same append-and-save as for a single photo, so each successful photo
                            // is stored even if later ones fail.
                            String _srcPath = photoType + "_srcPath";
                            String srcPath_value = photoProps.getProperty(_srcPath);
                            if (StringUtil.isBlank(srcPath_value)) {

                                srcPath_value = picPath;
                            } else {

                                srcPath_value = srcPath_value + "," + picPath;
                            }
                            photoProps.setProperty(_srcPath, srcPath_value);

                            String propsPath = StorageUtils.getNameSpaceGlobalIdDir(namespace, formId, mContext);
                            StorageUtils.saveProperties(propsPath, namespace, mContext, photoProps);
                            String newUri = ImgLocalSrcGetter.get(cacheFile);

                            JSONObject jsonObject = new JSONObject();
                            try {

                                jsonObject.put("srcPath", picPath);
                                jsonObject.put("showUri", newUri);
                                // Each entry is {srcPath, showUri}; they are collected in the
                                // order tasks finish.
                                photosArray.put(jsonObject);
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }

                            // The success branch repeats the end check, since the last task to
                            // finish may be a successful one.
                            if (count == photosSize) {

                                UIHelper.closeProgress(pDialog);
                                if (photosArray.length() > 0) {

                                    try {
                                        resultJson.put("pathList", photosArray);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    Message msg = mHandler.obtainMessage(TAKE_PHOTO_HANDLER_OK);
                                    msg.obj = jsCtx;
                                    Bundle data = new Bundle();
                                    data.putString("resultJson", toResult(1, "", resultJson));
                                    msg.setData(data);
                                    mHandler.sendMessage(msg);
                                } else {

                                    Message msg = mHandler.obtainMessage(TAKE_PHOTO_HANDLER_ERROR);
                                    msg.obj = jsCtx;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * 拍照并返回地址
     *
     * @param context 回调
     * @param param   参数
     */
    private void takePhotoAndGetAddr(WVCallBackContext context, String param) {
        if (StringUtil.isBlank(param)) {

            context.error(toResultSimpleError());

            return;
        }

        try {
            JSONObject paramJson = new JSONObject(param);
            String photoType = paramJson.optString("photoType");
            String pluginId = paramJson.optString("pluginId");
            String namespace = paramJson.optString("namespace");
            String formId = paramJson.optString("globalId");
            String number;

            number = paramJson.opt("number") == null ? "" : paramJson.opt("number").toString();

            int ctxHashCode = context.hashCode();
            jsBridgeContextMap.put(ctxHashCode, context);
            // Opens the capture screen that also reports location. Request code 3004 sends its
            // result to `takePhotoAndGetAddrCallback`.
            Intent intent = new Intent(mContext, TakePhotoActivity.class);
            intent.putExtra("photoType", photoType);
            intent.putExtra("what", ctxHashCode);
            intent.putExtra("pluginId", pluginId);
            intent.putExtra("namespace", namespace);
            intent.putExtra("globalId", formId);
            intent.putExtra("type", 3);
            // Same "number" rule as `selectMultiPhotos`: blank becomes 9.
            intent.putExtra("number", StringUtil.isBlank(number) ? 9 : Integer.parseInt(number));
            if (mContext instanceof PluginH5Activity) {

                PluginH5Activity mActivity = (PluginH5Activity) mContext;
                mActivity.startActivityForResult(intent, 3004);
            } else if (mContext instanceof MainTabActivity) {

                WVWebView4Fragment wvWebView4Fragment = (WVWebView4Fragment) mWebView;
                PluginH5Fragment pluginH5Fragment = wvWebView4Fragment.getPluginH5Fragment();
                pluginH5Fragment.startActivityForResult(intent, 3004);
            } else {

                context.error(toResultSimpleError());
            }
        } catch (Exception e) {

            context.error(toResultSimpleError());
            e.printStackTrace();
        }
    }

    /**
     * 选择相片后，文件格式的转换处理
     *
     * @param resultCode result code
     * @param data       data
     */
    public void takePhotoAndGetAddrCallback(int resultCode, Intent data) {
        // The flow matches `selectMultiPhotosCallback`. In addition, the capture screen's location
        // extras are copied to the top level of the reply.
        int what = data.getIntExtra("what", 0);
        final Object jsCtx = jsBridgeContextMap.get(what);
        if (jsCtx != null) {

            jsBridgeContextMap.remove(what);
        }
        if (resultCode != Activity.RESULT_OK) {

            Message msg = mHandler.obtainMessage(TAKE_PHOTO_HANDLER_ERROR);
            msg.obj = jsCtx;
            mHandler.sendMessage(msg);
            return;
        }

        photosArray = new JSONArray();
        final ProgressDialog pDialog = UIHelper.showProDialogWithoutCancelable(mContext, "", mContext.getString(R.string.dlg_msg_wait));

        List<ImageAttachmentItem> items = data.getParcelableArrayListExtra("extra_attachment");
        final String photoType = data.getStringExtra("photoType");
        final String namespace = data.getStringExtra("namespace");
        final String formId = data.getStringExtra("globalId");


        // `lat`, `lon`, `addr`, `time` and `imei` are read as strings. Any the screen did not set
        // are null, and putting null leaves them out of `resultJson`.
        String lat = data.getStringExtra("lat");
        String lon = data.getStringExtra("lon");
        String addr = data.getStringExtra("addr");
        String time = data.getStringExtra("time");
        String imei = data.getStringExtra("imei");
        try {
            resultJson.put("namespace", namespace);
            resultJson.put("globalId", formId);
            resultJson.put("photoType", photoType);
            // 经纬度
            resultJson.put("lat", lat);
            resultJson.put("lon", lon);
            resultJson.put("addr", addr);
            resultJson.put("time", time);
            resultJson.put("imei", imei);

        } catch (JSONException e) {

            e.printStackTrace();
        }


        // Per-photo compression, storage and the single final reply work exactly as in
        // `selectMultiPhotosCallback`, sharing the same counters and lock.
        photosSize = items.size();
        count = 0;
        for (int i = 0; i < photosSize; i++) {

            ImageAttachmentItem item = items.get(i);
            String srcPicPath = item.getFile().getAbsolutePath();
            final String photoName = photoType + "_" + System.currentTimeMillis() + i;
            final String picPath = StorageUtils.getEncodePhotoPath(namespace, formId, mContext, photoName); // 真实存储位置
            File cacheFile = StorageUtils.getAppCacheFile(mContext, StorageUtils.getEncodeFileName(photoName)); // image世界thumbnail位置
            H5HttpImgTask.saveCompressAndmakeLocalCache(srcPicPath, picPath, cacheFile, new H5HttpImgTask.ImgTaskCallback() {
                @Override
                public void onFinish(boolean isSuccess, String url, File file) {

                    // Uses the same lock and counters as the multi-select flow, so the two flows
                    // share `count`, `photosSize` and `photosArray`.
                    synchronized (mLock) {

                        count++;

                        if (!isSuccess) {

                            UIHelper.showToastAsCenter(mContext, mContext.getString(R.string.h5_resolve_photo_fail_prefix) + count + mContext.getString(R.string.h5_resolve_photo_fail));
                            if (count == photosSize) {

                                UIHelper.closeProgress(pDialog);
                                if (photosArray.length() > 0) {

                                    try {
                                        resultJson.put("pathList", photosArray);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    Message msg = mHandler.obtainMessage(TAKE_PHOTO_HANDLER_OK);
                                    msg.obj = jsCtx;
                                    Bundle data = new Bundle();
                                    data.putString("resultJson", toResult(1, "", resultJson));
                                    msg.setData(data);
                                    mHandler.sendMessage(msg);
                                } else {

                                    Message msg = mHandler.obtainMessage(TAKE_PHOTO_HANDLER_ERROR);
                                    msg.obj = jsCtx;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        } else {

                            // 同样只信任程序生成的path
                            initProps(namespace, formId);
                            String _srcPath = photoType + "_srcPath";
                            String srcPath_value = photoProps.getProperty(_srcPath);
                            if (StringUtil.isBlank(srcPath_value)) {

                                srcPath_value = picPath;
                            } else {

                                srcPath_value = srcPath_value + "," + picPath;
                            }
                            photoProps.setProperty(_srcPath, srcPath_value);

                            String propsPath = StorageUtils.getNameSpaceGlobalIdDir(namespace, formId, mContext);
                            StorageUtils.saveProperties(propsPath, namespace, mContext, photoProps);
                            String newUri = ImgLocalSrcGetter.get(cacheFile);

                            JSONObject jsonObject = new JSONObject();
                            try {

                                jsonObject.put("srcPath", picPath);
                                jsonObject.put("showUri", newUri);
                                photosArray.put(jsonObject);
                            } catch (JSONException e) {

                                e.printStackTrace();
                            }

                            // The final reply carries the location fields together with
                            // "pathList".
                            if (count == photosSize) {

                                UIHelper.closeProgress(pDialog);
                                if (photosArray.length() > 0) {

                                    try {
                                        resultJson.put("pathList", photosArray);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    Message msg = mHandler.obtainMessage(TAKE_PHOTO_HANDLER_OK);
                                    msg.obj = jsCtx;
                                    Bundle data = new Bundle();
                                    data.putString("resultJson", toResult(1, "", resultJson));
                                    msg.setData(data);
                                    mHandler.sendMessage(msg);
                                } else {

                                    Message msg = mHandler.obtainMessage(TAKE_PHOTO_HANDLER_ERROR);
                                    msg.obj = jsCtx;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                    }
                }
            });
        }
    }


    // 相片上传的handler
    private Handler photoHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        // Runs on the main looper and drives the per-photo request cycle. `TFS_UPLOAD_FINISH`
        // sends the prepared command, `UPLOAD_PHOTO_ID` handles the API reply and moves on, and
        // `UPDATE_PROGRESS_DIALOG` advances the bar.
        @Override
        public boolean handleMessage(Message msg) {

            if (TFS_UPLOAD_FINISH == msg.what) {

                // The request reply returns to this same handler as `UPLOAD_PHOTO_ID`, so the
                // chain goes on only after the server answers.
                remoteApiClient.sendRequest4Html(photoHandler, UPLOAD_PHOTO_ID, uploadPhotoCommandJson.toString());
            } else if (UPDATE_PROGRESS_DIALOG == msg.what) {

                mProgressDialog.incrementProgressBy(1);
                // `currentPhotoIndex` has already been advanced, so the text shows the 1-based
                // number of the photo now starting. With index 1 it shows photo 2.
                mProgressDialog.setMessage(mContext.getString(R.string.h5_start_upload_prefix) + (currentPhotoIndex + 1) + mContext.getString(R.string.h5_start_upload_suffix));
            } else if (UPLOAD_PHOTO_ID == msg.what) {

                // 上传相片请求回调
                RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
                if (resp.status < 10000) {

                    uploadSucessCount++;
                    // 上传成功删除本地格式相片
                    if (currentPhotoIndex < photosList.size()) {

                        // After a successful upload, the photo's path is removed from the form's
                        // stored list so it is not offered for upload again.
                        JSONObject photo = photosList.get(currentPhotoIndex);
                        deleteH5PhotoBean(photo);

                        // 重命名
                        // 把离线相片正式命名
                        try {

                            // Only local files have a cached thumbnail to re-key. The cache entry
                            // stored under the original file name is renamed to the server's
                            // "intlFileId", so later lookups by that id find it.
                            if (!StorageUtils.isWebUri(photo.optString("srcPath"))) {

                                String cacheKey = resp.obj.optString("intlFileId");
                                String oldCacheFileKey = resp.obj.optString("originalFileName");
                                boolean renameOK = false;
                                if (StringUtil.isNotBlank(oldCacheFileKey)) {

                                    File oldCacheFile = StorageUtils.getAppCacheFile(mContext, oldCacheFileKey);
                                    if (oldCacheFile.exists()) {

                                        File cacheFile = StorageUtils.getAppCacheFile(mContext, cacheKey);
                                        renameOK = oldCacheFile.renameTo(cacheFile);
                                    }
                                }

                                // 这里失败的话，就只能重新生成文件了
                                if (!renameOK) {

                                    // If there was no old cache entry or the rename failed, the
                                    // thumbnail is rebuilt from the local source under the new
                                    // key.
                                    CRMPhotoUtil.makeThumb(cacheKey, mContext, photo.optString("srcPath"));
                                }
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                } else {

                    uploadFailureCount++;
                }

                // Advances whether the upload succeeded or failed. The progress update is queued
                // first, and then the next photo is started directly.
                currentPhotoIndex++;
                photoHandler.sendEmptyMessage(UPDATE_PROGRESS_DIALOG);
                uploadPhoto();
            }
            return true;
        }
    });

    /**
     * Internal message codes for `photoHandler`. They are different from `UPLOAD_PHOTO_ID`, which
     * shares the same handler.
     */
    private final int TFS_UPLOAD_FINISH = 200;
    private final int UPDATE_PROGRESS_DIALOG = 101;

    /**
     * Request body for the remote API. It is built from the page param without "photosList", and
     * then each photo's fields are put into this same object before its request, replacing keys of
     * the same name.
     */
    private JSONObject uploadPhotoCommandJson;
    /**
     * Queue of photos for the current upload run. `currentPhotoIndex` points at the photo in
     * flight, and both counters are reset when a run starts.
     */
    private List<JSONObject> photosList = new ArrayList<JSONObject>();
    private String BIZ_CODE = "private_tfs";

    private int currentPhotoIndex = 0;
    private int uploadSucessCount = 0;
    private int uploadFailureCount = 0;

    /**
     * Set when a run starts and cleared by the dialog's cancel button. The next step of the chain
     * checks it and stops.
     */
    private boolean isUploading = false;
    /**
     * Callback of the current upload run in either flow; a new upload call replaces it.
     */
    private WVCallBackContext photoContext;

    /**
     * 上传照片，入口
     *
     * @param context 回调
     * @param param   参数
     */
    private void sendPhotosList(WVCallBackContext context, String param) {
        // Blank input still gets a success reply, with the counts left from before.
        photoContext = context;
        if (StringUtil.isBlank(param)) {

            photoContext.success(getPhotoUploadResult());
            return;
        }
        try {

            // The command keeps every top-level page field except the photo list. If parsing
            // fails, the flow continues with whatever command object was there before.
            uploadPhotoCommandJson = new JSONObject(param);
            uploadPhotoCommandJson.remove("photosList");
        } catch (Exception e) {

            e.printStackTrace();
        }
        HashMap<String, Object> params = getParams(param);

        String namespace = (String) params.get("namespace");
        String formId = (String) params.get("globalId");
        String fileSystem = (String) params.get("fileSystem");
        if (StringUtil.isBlank(fileSystem)) {

            // Default name of the request field that will receive each photo's TFS address.
            fileSystem = "_file_intlFileServer_Img";
        }

        // Resets per-run state before the photo list is built, so counts from an earlier run do
        // not leak into this reply.
        photosList.clear();
        uploadSucessCount = 0;
        uploadFailureCount = 0;

        String photosListStr = (String) params.get("photosList");
        try {
            JSONArray array = new JSONArray(photosListStr);

            int len = array.length();
            for (int i = 0; i < len; i++) {

                // Entries that are not JSON objects are skipped.
                JSONObject photo = array.optJSONObject(i);
                if (photo != null) {

                    // Each photo records its form ids so `deleteH5PhotoBean` can find its stored
                    // list later. `fileSystemKey` names the field that will receive the TFS
                    // address, and `showUri` is dropped because it is only for display.
                    photo.put("namespace", namespace);
                    photo.put("globalId", formId);
                    // fixed photo bean
                    photo.put("fileSystemKey", fileSystem);
                    photo.remove("showUri");
                } else {

                    continue;
                }
                // the file Name
                String path = photo.optString("srcPath");
                // The file name is taken from the part after the last "/": "/x/y/door_1.jpg" gives
                // "door_1.jpg". A photo without a path gets "<millis>.jpg".
                if (StringUtil.isNotBlank(path)) {

                    int i1 = path.lastIndexOf("/");
                    if (i1 < 0) {

                        i1 = 0;
                    }
                    String fileName = path.substring(i1 + 1, path.length());
                    photo.put("fileName", fileName);
                } else {

                    photo.put("fileName", System.currentTimeMillis() + ".jpg");
                }

                photosList.add(photo);
            }
            // With at least one photo, the progress dialog is shown and the chain starts. An empty
            // list replies at once with zero counts.
            if (photosList.size() > 0) {

                isUploading = true;
                mProgressDialog = creatProcessDialog(photosList.size());
                mProgressDialog.setMessage(mContext.getString(R.string.h5_start_upload_photo));
                mProgressDialog.show();

                currentPhotoIndex = 0;
                mProgressDialog.setMessage(mContext.getString(R.string.h5_start_upload_prefix) + (currentPhotoIndex + 1) + mContext.getString(R.string.h5_start_upload_suffix));
                uploadPhoto();
            } else {

                photoContext.success(getPhotoUploadResult());
            }
        } catch (Exception e) {

            // A bad photo list still gets a success reply, carrying whatever counts apply.
            e.printStackTrace();
            photoContext.success(getPhotoUploadResult());
        }
    }

    /**
     * One step of the `sendPhotosList` chain. It is called at the start and again after each photo
     * finishes, from the handler, the TFS callback or its own catch.
     */
    private void uploadPhoto() {
        // After a cancel, the run stops quietly; the cancel button has already replied to the
        // page.
        if (!isUploading) {

            photosList.clear();
            currentPhotoIndex = 0;
            return;
        }
        // Past the last photo: close the dialog and reply with the final counts.
        if (currentPhotoIndex >= photosList.size()) {

            mProgressDialog.dismiss();
            photoContext.success(getPhotoUploadResult());
            return;
        }
        JSONObject photo = photosList.get(currentPhotoIndex);
        try {

            // Photos marked isDeleted "y" have no file to send. Their fields go straight into the
            // command, and the request reply continues the chain as `UPLOAD_PHOTO_ID`.
            if ("y".equalsIgnoreCase(photo.optString("isDeleted", "n"))) {

                try {
                    Iterator<String> keys = photo.keys();
                    while (keys.hasNext()) {

                        String key = keys.next();
                        uploadPhotoCommandJson.put(key, photo.get(key));
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                remoteApiClient.sendRequest4Html(photoHandler, UPLOAD_PHOTO_ID, uploadPhotoCommandJson.toString());

            } else {

                // Otherwise a temporary encoded file is made. `onFileDecoded` then sends it to
                // TFS, and the TFS callbacks continue the chain.
                CRMPhotoUtil.makeH5EndcodeAttachedTempFlie(photo, mContext, this);
            }
        } catch (Exception e) {

            // A photo whose step throws is skipped without being counted, so it ends up in
            // "notUploadCount".
            e.printStackTrace();
            currentPhotoIndex++;
            uploadPhoto();
        }
    }

    private String getPhotoUploadResult() {

        // A local result object, separate from the shared `resultJson` field used by the photo
        // pickers.
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("uploadSucessCount", uploadSucessCount);
            resultJson.put("uploadFailureCount", uploadFailureCount);

            int all = photosList.size();
            // Photos neither counted as success nor as failure are reported as not uploaded, with
            // a floor of 0. For example, 5 photos with 3 successes, 1 failure and then a cancel
            // give 1.
            int notUploadCount = all - uploadSucessCount - uploadFailureCount;
            if (notUploadCount < 0) {

                notUploadCount = 0;
            }
            resultJson.put("notUploadCount", notUploadCount);
        } catch (Exception e) {

        }
        return toResult(1, "", resultJson);
    }

    @Override
    public void onFileDecoded(JSONObject photo, String tempFile) {
        // Shared by both upload flows. This object is passed as the TFS listener, and `actionName`
        // later decides which flow gets the result.
        remoteApiClient.sendFile2TFS(tempFile, BIZ_CODE, this);
    }

    private ProgressDialog mProgressDialog;

    /**
     * The bar's maximum is the photo count, and each `UPDATE_PROGRESS_DIALOG` adds 1. The dialog
     * can only be closed through its cancel button.
     */
    private ProgressDialog creatProcessDialog(int max) {

        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setTitle(mContext.getString(R.string.h5_uploading_photo));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(max);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // Cancel stops the chain through `isUploading`, cancels client requests in
                        // flight, and replies with an error carrying the counts reached so far.
                        dialog.dismiss();
                        isUploading = false;
                        remoteApiClient.cancel();
                        photoContext.error(getPhotoUploadResult());
                    }
                });

        // The index is reset here as well as by the callers, so every run starts at the first
        // photo.
        currentPhotoIndex = 0;
        return mProgressDialog;
    }

    /**
     * 删除正真上传成功的相片
     *
     * @param photo photo
     */
    private void deleteH5PhotoBean(JSONObject photo) {
        // The list key is built from "fileType", so for an uploaded photo "fileType" plays the
        // role that "photoType" has when photos are stored. Its srcPath is removed from that list
        // and the result is saved.
        String namespace = photo.optString("namespace", "");
        String formId = photo.optString("globalId", "");
        String photoType = photo.optString("fileType", "");
        initProps(namespace, formId);
        String srcPath = photoType + "_srcPath";
        String srcPath_value = photoProps.getProperty(srcPath, "");
        srcPath_value = replaceString(srcPath_value, photo.optString("srcPath", ""));
        photoProps.setProperty(srcPath, srcPath_value);
        String path = StorageUtils.getNameSpaceGlobalIdDir(namespace, formId, mContext);
        StorageUtils.saveProperties(path, namespace, mContext, photoProps);
    }

    /**
     * Created once, with the namespace of the first data-item call. Later calls reuse it whatever
     * namespace they pass.
     */
    private DataItemsMgr dataItemMgr;

    /**
     * 初始化数据项
     *
     * @param context context
     * @param param   param
     */
    private void syncDataItems(WVCallBackContext context, String param) {
        HashMap<String, Object> params = getParams(param);
        String keyString = (String) params.get("keys");
        String namespace = (String) params.get("namespace");
        if (dataItemMgr == null) {

            dataItemMgr = new DataItemsMgr(mContext, namespace);
        }
        List<String> keysList = new ArrayList<String>();
        // "keys" is a comma-separated list: "a,b" gives [a, b]. The full param text is also passed
        // to the manager.
        String[] keys = keyString.split(",");
        for (String s : keys) {

            keysList.add(s);
        }
        // `syncEnd` posts to `mHandler` so the page gets its success reply on the main thread,
        // whichever thread the manager calls back on.
        dataItemMgr.syncDataItems(keysList, param, new DataItemsMgr.SyncDataItemsCallback() {
            @Override
            public void syncEnd() {
                Message msg = mHandler.obtainMessage(SYNC_DATAITEMS_END);
                msg.obj = context;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 根据code得到name
     *
     * @param context context
     * @param param   param
     */
    private void getNamebyCode(WVCallBackContext context, String param) {
        HashMap<String, Object> params = getParams(param);
        String namespace = (String) params.get("namespace");
        String codesStr = (String) params.get("code");
        String dataType = (String) params.get("dataType");
        if (dataItemMgr == null) {

            dataItemMgr = new DataItemsMgr(mContext, namespace);
        }
        // Each code is looked up with the same dataType, and the names are joined with commas.
        // Names that `StringUtil.isNull` rejects are skipped without leaving an empty slot: codes
        // "01,02,03" where "02" has no name give "name1,name3".
        String[] codes = codesStr.split(",");
        StringBuilder sb = new StringBuilder("");
        String dot = "";
        for (String code : codes) {

            DataItem item = dataItemMgr.getDataItem(code, dataType);
            if (!StringUtil.isNull(item.getValue())) {

                sb.append(dot).append(item.getValue());
                dot = ",";
            }
        }

        try {
            JSONObject resultJson = new JSONObject();
            resultJson.put("name", sb.toString());
            // The code text is echoed back as received, not only the codes that matched.
            resultJson.put("code", codesStr);
            resultJson.put("dataType", dataType);
            context.success(toResult(1, "", resultJson));
        } catch (Exception e) {

            context.error(toResultSimpleError());
        }
    }

    // name code
    private void getOptionsByType(WVCallBackContext context, String param) {
        HashMap<String, Object> params = getParams(param);
        String namespace = (String) params.get("namespace");
        String dataType = (String) params.get("dataType");
        if (dataItemMgr == null) {

            dataItemMgr = new DataItemsMgr(mContext, namespace);
        }
        // Each item becomes {"name": value, "code": code} inside a "data" array, in the order the
        // manager returns them.
        List<DataItem> dataItems = dataItemMgr.getDataItems(dataType);
        try {

            List<DataItem> items = dataItems;
            JSONObject resultJson = new JSONObject();
            JSONArray array = new JSONArray();
            for (DataItem item : items) {

                JSONObject json = new JSONObject();
                json.put("name", item.getValue());
                json.put("code", item.getCode());
                array.put(json);
            }
            resultJson.put("data", array);
            context.success(toResult(1, "", resultJson));
        } catch (Exception e) {

            context.error(toResultSimpleError());
        }
    }


    /**
     * The shorter listener overloads forward to the full ones, so all TFS results pass through the
     * same routing.
     */
    @Override
    public void onError(String type, String code) {
        onError(type, code, null);
    }

    @Override
    public void onFinish(String src) {
        onFinish(null, src);
    }

    @Override
    public void onError(String errType, String errCode, String errMsg) {
        // An error counts as an upload with no address. Both flows treat a blank address as a
        // failure.
        if ("sendFile2TFS".equals(actionName)) {

            uploadPhoto2TFSDone(null);
        }else {

            upload2TfsFinished(null);
        }
    }

    @Override
    public void onFinish(UploadFileInfo uploadFileInfo, String src) {
        // Routes by the last upload action started: "sendFile2TFS" goes to the URL-collecting
        // flow, and everything else goes to the form upload chain.
        if ("sendFile2TFS".equals(actionName)) {

            uploadPhoto2TFSDone(src);
        }else {

            upload2TfsFinished(src);
        }
    }



    /**
     * Start and progress events from the TFS upload are not used; progress is tracked per photo
     * instead.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int i) {

    }

    private void upload2TfsFinished(String src) {

        // Without an address the photo is counted as failed, and the chain skips straight to the
        // next photo with no API request.
        if (StringUtil.isBlank(src)) {

            uploadFailureCount++;
            currentPhotoIndex++;
            photoHandler.sendEmptyMessage(UPDATE_PROGRESS_DIALOG);
            uploadPhoto();
        } else {

            try {
                // The TFS address is stored in the command under the field the photo names, for
                // example "_file_intlFileServer_Img". `fileSystemKey` is removed first so it is
                // not copied in as a field itself.
                JSONObject photo = photosList.get(currentPhotoIndex);
                String fskey = photo.optString("fileSystemKey");
                photo.remove("fileSystemKey");

                uploadPhotoCommandJson.put(fskey, src);

                Iterator<String> keys = photo.keys();
                while (keys.hasNext()) {

                    String key = keys.next();
                    uploadPhotoCommandJson.put(key, photo.get(key));
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }

            // The API request is sent from `photoHandler`, on the main looper, rather than from
            // the TFS callback.
            photoHandler.sendEmptyMessage(TFS_UPLOAD_FINISH);
        }
    }

    /**
     * 上传单独文件tfs，返回tfs url
     *
     * @param context 回调
     * @param param   参数
     */
    private void sendPhotos2TFS(WVCallBackContext context, String param) {

        // Second upload flow: each photo is only sent to TFS, its address is written into the
        // photo as "tfsUrl", and the whole list is returned.
        photoContext = context;
        if (StringUtil.isBlank(param)) {

            photoContext.success(getTFSUploadResult());
            return;
        }
        // Counts and the queue are reset before parsing. A blank param replies with the list as it
        // stood before.
        HashMap<String, Object> params = getParams(param);

        photosList.clear();
        uploadSucessCount = 0;
        uploadFailureCount = 0;

        try {
            uploadPhotoCommandJson = new JSONObject(param);
            uploadPhotoCommandJson.remove("photosList");
        } catch (Exception e) {

            e.printStackTrace();
        }

        try {
            String photosListStr = (String) params.get("photosList");
            JSONArray array = new JSONArray(photosListStr);

            int len = array.length();
            for (int i = 0; i < len; i++) {

                JSONObject photo = array.optJSONObject(i);

                // Entries go in unchanged: no form ids, fileSystemKey or file name are added,
                // unlike in `sendPhotosList`.
                photosList.add(photo);
            }
            if (photosList.size() > 0) {

                isUploading = true;
                mProgressDialog = creatProcessDialog(photosList.size());
                mProgressDialog.setMessage(mContext.getString(R.string.h5_start_upload_photo));
                mProgressDialog.show();

                currentPhotoIndex = 0;
                mProgressDialog.setMessage(mContext.getString(R.string.h5_start_upload_prefix) + (currentPhotoIndex + 1) + mContext.getString(R.string.h5_start_upload_suffix));
                uploadPhoto2TFS();
            } else {

                photoContext.success(getTFSUploadResult());
            }
        } catch (Exception e) {

            e.printStackTrace();
            photoContext.success(getTFSUploadResult());
        }
    }

    /**
     * Stops quietly after a cancel. Checking the end of the list is left to `uploadPhoto2TFSDone`,
     * which calls this only while the index is in range.
     */
    private void uploadPhoto2TFS() {
        if (!isUploading) {

            return;
        }
        JSONObject photo = photosList.get(currentPhotoIndex);
        CRMPhotoUtil.makeH5EndcodeAttachedTempFlie(photo, mContext, this);
    }

    private void uploadPhoto2TFSDone(String src) {

        // A failure leaves the photo without "tfsUrl". Successes are not counted here; the reply
        // lists the photos rather than counts.
        if (StringUtil.isBlank(src)) {

            uploadFailureCount++;
        } else {

            try {

                JSONObject json = photosList.get(currentPhotoIndex);
                json.put("tfsUrl", src);
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        // Advance; while photos remain, update the bar and encode the next one. After the last,
        // close the dialog and reply.
        currentPhotoIndex++;
        if (currentPhotoIndex < photosList.size()) {

            photoHandler.sendEmptyMessage(UPDATE_PROGRESS_DIALOG);
            uploadPhoto2TFS();
        } else {

            mProgressDialog.dismiss();
            photoContext.success(getTFSUploadResult());
        }
    }

    private String getTFSUploadResult() {

        // The reply is {"photosList": [...]} with the photo objects in their original order. For
        // example, two photos where only the first uploaded give one entry with "tfsUrl" and one
        // without.
        JSONArray photosArray = new JSONArray();

        for (int i = 0; i < photosList.size(); i++) {
            photosArray.put(photosList.get(i));
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("photosList", photosArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return toResult(1, "", jsonObject);
    }
}
