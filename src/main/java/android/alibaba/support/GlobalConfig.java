/*
 * Keeps one app-wide instance that decides which hosts web content may load, rewrites URL hosts
 * through a domain mapping, tags web URLs with the theme colour, and holds a few runtime switches.
 * The host whitelist is the union of three sets: a fixed list from resources loaded by init, an
 * extendable list saved to the app cache, and an in-memory IP list. getWhiteList merges them
 * lazily and rebuilds the merged set only when a change flag is set. The extendable list and the
 * domain mapping are each read from the cache once, on first use, and written back whenever they
 * are replaced. init must run first, because the cache helpers use the context it stores.
 */
package android.alibaba.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;

import com.alibaba.intl.android.network.util.JsonMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class GlobalConfig {

    public interface SpecialConfig{
        int getImageLoaderType(Context context);
    }

    /**
     * Cache file name and keys shared by the read and save helpers for the extendable whitelist
     * and the domain mapping.
     */
    public static final String _APP_CONFIG_FILE = "app_global_config";
    public static final String KEY_WHITE_LIST = "_key_white_list";

    public static final String KEY_DOMAIN_MAPPING = "_key_domain_mapping";
    public static boolean sIsAppGuideFeedback = true;


    /**
     * Built eagerly and never replaced; every caller shares the state held in its fields.
     */
    private static final GlobalConfig sInstance = new GlobalConfig();

    private boolean mIsSmartLockEnabled = false;

    public static GlobalConfig getInstance() {
        return sInstance;
    }

    private Context mContext;

    /**
     * Dirty flag: set whenever one of the source sets is replaced, and cleared only after
     * getWhiteList rebuilds the merged set.
     */
    private boolean mIsWhiteListChanged = true;
    private boolean mHasReadExtendWhiteList = false;
    /**
     * Merged cache handed out by getWhiteList; it stays null until the first merge.
     */
    private HashSet mAllWhiteList = null;

    /**
     * Becomes true once the mapping has been loaded from the cache or replaced, so
     * getDomainMapping goes to the cache at most once.
     */
    private boolean mHashReadDomainMapping = false;


    private HashSet<String> mDefaultWhiteList = new HashSet<String>(); // 静态白名单，来自资源配置
    private HashSet<String> mExtendWhiteList = new HashSet<String>(); // 动态白名单，本地缓存
    private HashMap<String, String> mDomainMapping = new HashMap<String, String>();

    private HashSet<String> mIpWhiteList = new HashSet<String>(); // 特殊白名单

    /**
     * Keys are URL substrings and values are forward addresses; null means there are no forbidden
     * rules.
     */
    private HashMap<String, String> mforbiddenH5List;
    private static final String DEFAULT_FORWARD_ADDRESS = "https://m.alibaba.com";

    private GlobalConfig() {

    }

    /**
     * Adds the resource whitelist to the fixed set rather than replacing it, so a repeated call
     * only re-adds the same entries; a null context leaves everything untouched and mContext
     * unset.
     */
    public void init(Context context) {
        if (context != null) {
            mContext = context;
            String[] whiteDomainArray = context.getResources().getStringArray(R.array.white_link_url);
            if (whiteDomainArray != null) {
                mDefaultWhiteList.addAll(Arrays.asList(whiteDomainArray));
            }

            mIsWhiteListChanged = true;
        }

    }

    /**
     * Replaces the extendable list, persists it and marks the merged set dirty; a null argument is
     * ignored, so there is no way to clear the list through null.
     */
    public void setExtendWhiteList(Collection<String> whiteList) {
        if (whiteList != null) {
            if (mExtendWhiteList == null) {
                mExtendWhiteList = new HashSet<String>();
            } else {
                mExtendWhiteList.clear();
            }

            mExtendWhiteList.addAll(whiteList);
            mHasReadExtendWhiteList = true;

            saveExtendWhiteList(mExtendWhiteList);

            mIsWhiteListChanged = true;
        }
    }

    /**
     * The host joins the merged whitelist at the next rebuild in getWhiteList.
     */
    public void addIpWhiteList(String ip) {
        mIpWhiteList.add(ip);
    }

    /**
     * Synchronized, so the first-time cache read and the rebuild cannot interleave with another
     * caller of this method.
     */
    public HashSet<String> getWhiteList() {
        boolean isGenerateNewList = false;
        synchronized (this) {
            if (!mHasReadExtendWhiteList) {
                // First call only: setExtendWhiteList stores the cached list, writes it straight
                // back to the cache and sets the dirty flag, which forces a merge below.
                HashSet<String> cached = readExtendWhiteList();
                setExtendWhiteList(cached);
                mHasReadExtendWhiteList = true;
            }

            // 当动态白名单、IP白名单发生变化或者this.mAllWhiteList尚未合并时，重新生成新的mAllWhiteList
            if (mIsWhiteListChanged || this.mAllWhiteList == null)
                isGenerateNewList = true;

            // 当动态白名单、IP白名单均未发生变化且this.mAllWhiteList已有数据时，只有其数量仍不及静态白名单时重新生成
            if (!isGenerateNewList && this.mAllWhiteList != null && mDefaultWhiteList != null) {
                if (this.mAllWhiteList.size() < mDefaultWhiteList.size()) {
                    isGenerateNewList = true;
                }
            }


            // Union of the fixed, extendable and IP sets, so duplicates across the three collapse
            // into one entry.
            if (isGenerateNewList) {
                HashSet<String> allHashSet = new HashSet<String>();
                allHashSet.addAll(mDefaultWhiteList);
                allHashSet.addAll(mExtendWhiteList);
                allHashSet.addAll(mIpWhiteList);
                this.mAllWhiteList = allHashSet;
                mIsWhiteListChanged = false;
            }
            // Callers get the same set instance until the next rebuild swaps in a new one.
            return this.mAllWhiteList;
        }
    }

    // 读取本地保存的动态白名单
    @SuppressWarnings("unchecked")
    private HashSet<String> readExtendWhiteList() {
        // Returns an empty set when nothing is cached or the JSON cannot be parsed, never null.
        String json = AppCacheSharedPreferences.getCacheString(mContext, _APP_CONFIG_FILE, KEY_WHITE_LIST);
        if (!TextUtils.isEmpty(json)) {
            try {
                return new HashSet<String>(JsonMapper.string2PojoList(json, String.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new HashSet<String>();
    }

    private void saveExtendWhiteList(HashSet<String> whiteList) {
        try {
            String json = JsonMapper.getJsonString(whiteList);
            AppCacheSharedPreferences.putCacheString(mContext, _APP_CONFIG_FILE, KEY_WHITE_LIST, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides from the URL's host: local asset pages under the www folder always pass, empty input
     * and non-http schemes always fail, and a URL that cannot be parsed fails after its stack
     * trace is printed.
     */
    public boolean isUrlInWhiteList(String url) {
        boolean ret = false;
        if (TextUtils.isEmpty(url)) {
            ret = false;
        } else if (url.startsWith("file:///android_asset/www/")) { // 本地资源链接
            ret = true;
        } else {
            try {
                if (url.startsWith("//")) { // 协议相对路径，校验host
                    URL tmpUrl = new URL("http:" + url);
                    ret = isHostInWhiteList(tmpUrl.getHost());
                } else if (url.toLowerCase(Locale.ENGLISH).startsWith("http")) {
                    URL tmpUrl = new URL(url);
                    String host = tmpUrl.getHost();
                    ret = isHostInWhiteList(host);
                } else {
                    ret = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            }
        }

        return ret;
    }

    public boolean isHostInWhiteList(String host) {
        return isHostInWhiteList(host, getWhiteList());
    }

    /**
     * A null or empty list passed in is replaced by the merged list; if that is empty too, every
     * host passes.
     */
    private boolean isHostInWhiteList(String host, HashSet<String> whiteList) {
        if (whiteList == null || whiteList.isEmpty())
            whiteList = getWhiteList();
        boolean result = false;
        if (!whiteList.isEmpty()) {

            for (String item : whiteList) {
                if ((result = isHostMappingDomain(host, item)))
                    break;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * The whole mapping is replaced by a copy of the argument rather than merged, then persisted;
     * null is ignored.
     */
    public void addDomainMapping(Map<String, String> mapping) {
        if (mapping != null) {
            HashMap<String, String> tempMapping = new HashMap<String, String>(mapping);

            mDomainMapping = tempMapping;
            mHashReadDomainMapping = true;

            saveDomainMapping(mDomainMapping);
        }
    }

    private HashMap<String, String> readDomainMapping() {
        String json = AppCacheSharedPreferences.getCacheString(mContext, _APP_CONFIG_FILE, KEY_DOMAIN_MAPPING);
        if (!TextUtils.isEmpty(json)) {
            try {
                return JsonMapper.json2HashMap(json, String.class, String.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new HashMap<String, String>();
    }

    private void saveDomainMapping(HashMap<String, String> mapping) {
        try {
            String json = JsonMapper.getJsonString(mapping);
            AppCacheSharedPreferences.putCacheString(mContext, _APP_CONFIG_FILE, KEY_DOMAIN_MAPPING, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String processUrlByDomainMapping(String urlStr) {
        if (!TextUtils.isEmpty(urlStr)) {
            HashMap<String, String> domainMapping = getDomainMapping();
            if (domainMapping != null && !domainMapping.isEmpty()) {
                try {
                    URL url = new URL(urlStr);
                    URI uri = url.toURI();
                    // The host is lower-cased before matching, so a key written with capitals
                    // never matches.
                    String host = uri.getHost() == null ? null : uri.getHost().toLowerCase(Locale.ENGLISH);
                    if (!TextUtils.isEmpty(host)) {
                        Iterator<String> it = domainMapping.keySet().iterator();
                        String key = null;
                        String newKey = null;
                        while (it.hasNext()) {
                            key = it.next();
                            newKey = domainMapping.get(key);
                            // Entries whose value is empty are skipped, so they can never blank
                            // out a host.
                            if (!TextUtils.isEmpty(newKey) && isHostMappingDomain(host, key)) {
                                // String.replace substitutes every occurrence of the key in the
                                // host, not only its suffix.
                                String temp = host.replace(key, newKey);
                                // Scheme, user info, port (-1 when absent), path, query and
                                // fragment are carried over unchanged.
                                uri = new URI(uri.getScheme(), uri.getUserInfo(), temp, uri.getPort(), uri.getPath(), uri.getQuery(), uri.getFragment());
                                urlStr = uri.toString();
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse or rebuild failure leaves urlStr as it was when the loop reached
                    // it, which is the original input unless the rebuild had already succeeded.
                    e.printStackTrace();
                }
            }
        }
        return urlStr;
    }

    /**
     * Loads from the cache on first use and falls back to an empty map; it returns the live field,
     * not a copy.
     */
    public HashMap<String, String> getDomainMapping() {
        if (!mHashReadDomainMapping || mDomainMapping == null) {
            mDomainMapping = readDomainMapping();
            if (mDomainMapping == null) {
                mDomainMapping = new HashMap<String, String>();
            }
            mHashReadDomainMapping = true;
        }

        return mDomainMapping;
    }

    // 给URL添加 颜色
    public String processUrlToAddColorPrimary(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            StringBuilder urlBuilder = new StringBuilder(url);
            if ((url.startsWith("http://") || url.startsWith("https://")) && !url.contains("tabColor")) {
                if (url.contains("?")) {
                    urlBuilder.append("&");
                } else {
                    urlBuilder.append("?");
                }
                urlBuilder.append("tabColor=").append(Uri.encode(fetchAccentColor(context)));
            }
            url = urlBuilder.toString();
        }
        return url;
    }

    /**
     * Resolves the colorPrimary attribute from the context's theme and formats it as "#" plus
     * lower-case hex.
     */
    public String fetchAccentColor(Context context) {
        int color = 0xFFFF6A00;
        try {
            TypedValue typedValue = new TypedValue();
            int[] attrs = {R.attr.colorPrimary};
            TypedArray ta = context.obtainStyledAttributes(typedValue.data, attrs);
            // An attribute that does not resolve yields 0 here, which formats as "#0"; the initial
            // value survives only when an exception is thrown.
            color = ta.getColor(0, 0);
            ta.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Integer.toHexString keeps the alpha byte and drops leading zeros, e.g. 0xFFFF6A00 gives
        // "#ffff6a00".
        return "#" + Integer.toHexString(color);
    }

    private static boolean isHostMappingDomain(String host, String domain) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
            return false;
        }
        if (domain.startsWith(".")) {
            return host.endsWith(domain) || host.equals(domain.substring(1));
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    public void setIsSmartLockEnabled(boolean isSmartLockEnabled) {
        this.mIsSmartLockEnabled = isSmartLockEnabled;
    }

    public boolean isSmartLockEnabled() {
        return this.mIsSmartLockEnabled;
    }

    /**
     * Returns the address stored for the first key that occurs anywhere in the URL, in HashMap
     * iteration order. When no rule exists or nothing matches, it returns null. A stored address
     * that is empty or does not start with "http" is replaced by the default address.
     */
    public String getForbiddenH5ForwardAddress(String url) {
        String address = null;
        if (url != null && mforbiddenH5List != null) {
            Iterator<String> iterator = mforbiddenH5List.keySet().iterator();

            String temp = null;
            while (iterator.hasNext()) {
                temp = iterator.next();
                if (url.contains(temp)) {
                    break;
                }
                // Clearing temp on each miss means that finishing the loop without a match leaves
                // it null, so no address is chosen.
                temp = null;
            }
            if (! TextUtils.isEmpty(temp)) {
                address = mforbiddenH5List.get(temp);
                if (TextUtils.isEmpty(address)) {
                    address = DEFAULT_FORWARD_ADDRESS;
                } else if (! address.startsWith("http")) {
                    address = DEFAULT_FORWARD_ADDRESS;
                }
            }
        }
        return address;
    }

    /**
     * A null or empty collection removes all rules; otherwise every entry becomes a key pointing
     * at the default forward address, and the new map replaces the old one.
     */
    public void setForbiddenH5Lis(Collection<String> forbiddenList) {
        if (forbiddenList == null) {
            mforbiddenH5List = null;
        } else {
            int length = forbiddenList.size();

            if (length == 0) {
                mforbiddenH5List = null;
            } else {
                HashMap<String, String> tempList = new HashMap<String, String>(length);

                Iterator<String> iterator = forbiddenList.iterator();
                String forbiddenUrl = null;

                while (iterator.hasNext()) {
                    forbiddenUrl = iterator.next();
                    tempList.put(forbiddenUrl, DEFAULT_FORWARD_ADDRESS);
                }
                mforbiddenH5List = tempList;
            }
        }
    }

    private SpecialConfig mSpecialConfig;
    private static final String IMAGE_LOADER_TYPE = "image_loader_type";

    /**
     * An installed SpecialConfig overrides the cached value; without one the cached integer is
     * used, defaulting to 1.
     */
    public int getImageLoaderType(Context context){
        return mSpecialConfig != null ? mSpecialConfig.getImageLoaderType(context)
                : AppCacheSharedPreferences.getCacheInteger(context, IMAGE_LOADER_TYPE, 1);
    }

    /**
     * Stores 0 when disabled and 1 otherwise; getImageLoaderType ignores this while a
     * SpecialConfig is set.
     */
    public void setImageLoaderPhenixDisable(Context context, boolean disable){
        AppCacheSharedPreferences.putCacheInteger(context, IMAGE_LOADER_TYPE, disable ? 0 : 1);
    }

    public void setSpecialConfig(SpecialConfig specialConfig){
        mSpecialConfig = specialConfig;
    }
}
