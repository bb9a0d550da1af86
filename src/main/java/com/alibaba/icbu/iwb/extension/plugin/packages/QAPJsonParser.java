/*
 * Turns a qap.json manifest, read from a file or given as text, into a QAPJson holding app key,
 * version, jssdk, the raw text, a list of QAPAppPage entries, an iconfont url-to-localpath map and
 * a flat list of Capability objects. It can also write such a QAPJson back to JSON text. Each page
 * and capability is stamped with the space id and plugin id the parser was built with.
 * parse(String) fills in the pages first and only then derives the capabilities from them.
 * getDefaultPage works on raw text on its own, using org.json rather than fastjson.
 */
package com.alibaba.icbu.iwb.extension.plugin.packages;

import android.content.Context;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.exceptions.ParseManifestException;
import com.alibaba.icbu.iwb.extension.exceptions.QAPJsonException;
import com.alibaba.icbu.iwb.extension.util.IOUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONException;

public class QAPJsonParser {

    /**
     * Launch mode stored when a page gives none, or gives "standard" in any letter case.
     */
    private static final String DEFAULT_LAUNCH_MODE = "standard";
    protected Context mContext;
    private String mSpaceId;
    private String mPluginId;

    public QAPJsonParser(Context context, String spaceId, String pluginId) {
        mContext = context;
        mSpaceId = spaceId;
        mPluginId = pluginId;
    }

    /**
     * Reads the whole file as UTF-8 and hands the text to parse(String). An IOException is
     * rethrown as a QAPJsonException of type TYPE_IO_EXCEPTION, and the source is closed in
     * finally whether parsing succeeds or throws. It does blocking file I/O, matching its
     * worker-thread annotation.
     */
    @WorkerThread
    public QAPJson parse(File manifestFile) throws QAPJsonException {
        BufferedSource source = null;
        try {
            source = Okio.buffer(Okio.source(manifestFile));
            String content = source.readUtf8();
            return parse(content);
        } catch (IOException e) {
            throw new QAPJsonException(ParseManifestException.TYPE_IO_EXCEPTION,
                "Parse File failed:" + manifestFile, e);
        } finally {
            IOUtils.closeQuietly(source);
        }
    }

    /**
     * Null entries in the pages array are skipped. An unsupported launchMode in any page throws
     * from parsePageAttributes and aborts the whole parse, so no partly filled QAPJson is
     * returned.
     */
    public QAPJson parse(String content) throws QAPJsonException {
        QAPJson qapJson = new QAPJson();
        JSONObject jObject = JSONObject.parseObject(content);
        qapJson.setAppKey(jObject.getString("appKey"));
        qapJson.setVersion(jObject.getString("version"));
        qapJson.setJssdk(jObject.getString("jssdk"));
        qapJson.setRawQapJson(content);

        JSONArray pArray = jObject.getJSONArray("pages");
        ArrayList<QAPAppPage> pages = new ArrayList<>();
        for (int i = 0; i < pArray.size(); i++) {
            JSONObject obj = pArray.getJSONObject(i);
            if (obj == null) {
                continue;
            }
            QAPAppPage page = new QAPAppPage();
            page.setSpaceId(mSpaceId);
            page.setAppId(mPluginId);
            parsePageAttributes(page, obj);
            page.setValue(obj.getString("url"));
            // The whole page object is kept as text in config. parseToString starts from it, so
            // keys this parser does not read survive a round trip.
            page.setConfig(obj.toString());
            page.setLandscape(obj.getBooleanValue("landscape"));
            JSONObject titlebar = obj.getJSONObject("navbar");
            // navbar is stored as JSON text, or null when the page has no navbar object.
            page.setTitlebar(titlebar != null ? titlebar.toString() : null);
            pages.add(page);
        }
        qapJson.setQAPAppPages(pages);

        qapJson.setIconfontsMap(parseIconfonts(jObject.getJSONArray("iconfonts")));
        // Must run after setQAPAppPages, because getCapabilities reads the pages back out of
        // qapJson.
        qapJson.setCapabilities(getCapabilities(qapJson));
        return qapJson;
    }

    /**
     * Flattens the comma-separated capability strings of all pages, in page order, into one list.
     * Returns null when qapJson or its page list is null. Pages that are null or have no
     * capability string add nothing, so a manifest without capabilities gives an empty list.
     */
    public ArrayList<Capability> getCapabilities(QAPJson qapJson) {
        if (qapJson == null || qapJson.getQAPAppPages() == null) {
            return null;
        }
        ArrayList<Capability> capabilities = new ArrayList<>();
        List<QAPAppPage> pages = qapJson.getQAPAppPages();
        for (QAPAppPage page : pages) {

            if (page == null || TextUtils.isEmpty(page.getCapabilityStr())) {
                continue;
            }

            String capabilityStr = page.getCapabilityStr();
            List<Capability> list = parseCapability(capabilityStr, page);
            if (list != null) {
                capabilities.addAll(list);
            }
        }
        return capabilities;
    }

    /**
     * Each page starts from its stored config object, then has url, landscape, navbar, default,
     * capability and launchMode overwritten with the current field values. Iconfonts go back out
     * as an array of {url, localpath} objects. A null qapJson yields "{}".
     */
    public String parseToString(QAPJson qapJson) {
        JSONObject jObject = new JSONObject();
        if (qapJson != null) {
            jObject.put("appKey", qapJson.getAppKey());
            jObject.put("version", qapJson.getVersion());
            jObject.put("jssdk", qapJson.getJssdk());

            JSONArray pArray = new JSONArray();
            List<QAPAppPage> qapAppPages = qapJson.getQAPAppPages();
            if (qapAppPages != null) {
                for (QAPAppPage page : qapAppPages) {
                    JSONObject wrapper = new JSONObject();
                    String config = page.getConfig();
                    if (!TextUtils.isEmpty(config)) {
                        wrapper = JSONObject.parseObject(config);
                    }

                    wrapper.put("url", page.getValue());
                    wrapper.put("landscape", page.isLandscape());
                    wrapper.put("navbar", page.getTitlebar());
                    wrapper.put("default", page.isDefault());
                    wrapper.put("capability", page.getCapabilityStr());
                    wrapper.put("launchMode", page.getLaunchMode());
                    pArray.add(wrapper);
                }
            }
            jObject.put("pages", pArray);

            JSONArray iconfonts = new JSONArray();
            Map<String, String> iconfontsMap = qapJson.getIconfontsMap();
            if (iconfontsMap != null) {
                for (Map.Entry<String, String> entry : iconfontsMap.entrySet()) {
                    JSONObject wrapper = new JSONObject();
                    wrapper.put("url", entry.getKey());
                    wrapper.put("localpath", entry.getValue());
                    iconfonts.add(wrapper);
                }
            }
            jObject.put("iconfonts", iconfonts);
        }
        return jObject.toString();
    }

    /**
     * 拿到配置中的default page
     *
     * @param qapQAPSon qap.json内容
     * @return 默认page
     */
    public String getDefaultPage(String qapQAPSon) {
        // Returns the url of the first page whose default flag is true, and otherwise the first
        // page's url. Any JSON error is logged and leaves the result as the empty string,
        // including an empty pages array, where index 0 does not exist.
        String defaultPage = "";
        try {
            org.json.JSONObject obj = new org.json.JSONObject(qapQAPSon);
            org.json.JSONArray pages = obj.getJSONArray("pages");
            for (int i = 0; i < pages.length(); i++) {
                org.json.JSONObject page = pages.getJSONObject(i);
                if (page.optBoolean("default", false)) {
                    defaultPage = page.optString("url", "");
                    return defaultPage;
                }
            }
            //缺省默认选择第一个
            defaultPage = pages.getJSONObject(0).optString("url", "");
        } catch (JSONException e) {
            IWBLogUtils.e("QAPApp", "" + e.getMessage(), e);
        }
        return defaultPage;
    }

    /**
     * A null array gives null rather than an empty map. Entries with a null or empty url are
     * skipped. A repeated url keeps the localpath of its last occurrence, since HashMap.put
     * replaces the earlier value.
     */
    Map<String, String> parseIconfonts(JSONArray iconfonts) {
        Map<String, String> mIconfontMap;
        if (null == iconfonts) {
            mIconfontMap = null;
        } else {
            List<Iconfont> iconfontList = new ArrayList<Iconfont>();
            mIconfontMap = new HashMap<String, String>();
            for (int i = 0; i < iconfonts.size(); i++) {
                JSONObject obj = iconfonts.getJSONObject(i);
                String url = obj.getString("url");
                String content = obj.getString("localpath");
                if (url == null || url.length() == 0) {
                    continue;
                }
                mIconfontMap.put(url, content);
            }
        }
        return mIconfontMap;
    }

    /**
     * 解析launchMode、default、capability配置信息
     *
     * @param item 页面配置项
     */
    private void parsePageAttributes(QAPAppPage page, JSONObject item) throws QAPJsonException {

        String launchMode = item.getString("launchMode");
        boolean isDefault = item.getBooleanValue("default");
        String capability = item.getString("capability");

        // Launch mode is matched without regard to case: "" or "STANDARD" become "standard",
        // "SingleTask" becomes "singleTask", and anything else, such as "singleTop", throws
        // TYPE_PARSE_UNSUPPORTED_LAUNCH_MODE.
        if (TextUtils.isEmpty(launchMode) || launchMode.equalsIgnoreCase(DEFAULT_LAUNCH_MODE)) {
            launchMode = DEFAULT_LAUNCH_MODE;
        } else if ("singleTask".equalsIgnoreCase(launchMode)) {
            launchMode = "singleTask";
        } else {
            throw new QAPJsonException(ParseManifestException.TYPE_PARSE_UNSUPPORTED_LAUNCH_MODE);
        }
        page.setLaunchMode(launchMode);

        // default and capability are written only when present; otherwise the page keeps its own
        // initial values.
        if (isDefault) {
            page.setDefault(true);
        }

        if (!TextUtils.isEmpty(capability)) {
            page.setCapabilityStr(capability);
        }
    }

    /**
     * Splits on commas and trims each piece. For example, "a, b" on a page whose url is "p" gives
     * two Capability objects built from this parser's ids with "a" and "b", each with page value
     * "p". Emptiness is tested before trimming, so only zero-length pieces, like the middle of
     * "a,,b", are dropped. Empty input returns null.
     */
    private List<Capability> parseCapability(String str, QAPAppPage page) {
        List<Capability> list = null;
        if (!TextUtils.isEmpty(str)) {
            String[] methods = str.split(",");
            if (methods.length > 0) {
                list = new ArrayList<>();
                for (String method : methods) {
                    if (!TextUtils.isEmpty(method)) {
                        method = method.trim();
                        IWBLogUtils
                            .d(page.getAppId(), "QAPAppPage Capability: " + method);

                        Capability capability = new Capability(mSpaceId, mPluginId, method);
                        capability.setPageValue(page.getValue());
                        list.add(capability);
                    }
                }
            }

        }
        return list;
    }

    /**
     * 根据本地的文件夹返回对应的QAPJson 结构体。
     *
     * @param context     context
     * @param rootFileDir 文件夹目录
     */
    public static QAPJson fromLocalFile(Context context, File rootFileDir) throws QAPJsonException, JSONException {
        File filesRoot = rootFileDir;

        // Expects the manifest at rootFileDir/qap.json. A missing file throws a QAPJsonException
        // with code -1 before any parsing.
        File qapJsonFile = new File(filesRoot, "qap.json");
        if (!qapJsonFile.exists()) {
            throw new QAPJsonException(-1, "qap.json not exist! path=" + rootFileDir);
        }
        // Built with empty space and plugin ids, so pages and capabilities loaded this way carry
        // empty ids.
        QAPJsonParser configParser = new QAPJsonParser(context,
            "",
            "");
        return configParser.parse(qapJsonFile);
    }

}
