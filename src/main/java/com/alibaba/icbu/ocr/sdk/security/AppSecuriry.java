/*
 * Wraps SecurityGuardManager in a lazily created singleton, which must be set up through
 * initializer before getInstance is used. It encrypts and decrypts strings dynamically and builds
 * request signatures. generateSignature turns the parameters into sorted key+value strings, puts
 * the API path in front, joins them, and has the library sign the result with the stored auth
 * code. Library SecException errors are printed and turned into null returns.
 */
package com.alibaba.icbu.ocr.sdk.security;

import android.content.Context;
import android.net.Uri;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * App安全，加密、签名等
 *
 */
public class AppSecuriry {

    /**
     * Volatile, so the double-checked locking in initializer publishes a fully constructed
     * instance.
     */
    private static volatile AppSecuriry _intance;

    private Context mContext;
    private static final String SIG = "_aop_signature";

    /**
     * Passed to signRequest on every signature; it stays null until setAuthCode is called.
     */
    private String mAuthCode;

    private AppSecuriry(Context context) {
        this.mContext = context;
        try {
            // A failure here is only printed, and the instance is still created.
            SecurityGuardManager.getInitializer().initialize(context);
        } catch (SecException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first call's context is kept; later calls with another context are ignored.
     */
    public static void initializer(Context context) {
        if (_intance == null) {
            synchronized (AppSecuriry.class) {
                if (_intance == null) {
                    _intance = new AppSecuriry(context);
                }
            }
        }
    }

    public static AppSecuriry getInstance() {
        if (_intance == null) {
            throw new RuntimeException("AppSecuriry is no initializer, Please initializer");
        }
        return _intance;
    }

    /**
     * Returns null when the library throws SecException, and dynamicEncrypt behaves the same way.
     */
    public String dynamicDecrypt(String s) {
        try {
            return SecurityGuardManager.getInstance(mContext)
                    .getDynamicDataEncryptComp().dynamicDecrypt(s);
        } catch (SecException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String dynamicEncrypt(String s) {
        try {
            return SecurityGuardManager.getInstance(mContext)
                    .getDynamicDataEncryptComp().dynamicEncrypt(s);
        } catch (SecException e) {
            e.printStackTrace();
            return null;
        }
    }

    /***
     * 服务端安全签名
     */
    private String secureSignature(String key, String input) {
        // The joined string goes in under the INPUT key with request type 3, and the key argument
        // becomes the appKey.
        SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
        paramContext.appKey = key;
        paramContext.paramMap.put("INPUT", input);
        paramContext.requestType = 3;
        try {
            return SecurityGuardManager.getInstance(mContext)
                    .getSecureSignatureComp().signRequest(paramContext, mAuthCode);
        } catch (SecException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String generateAESignature(String authCode, String[] sortedStrOfParameters) {
        // Joins the pieces with no separator, so the path and each key+value pair run together.
        StringBuffer strBuf = new StringBuffer();
        for (String str : sortedStrOfParameters) {
            strBuf.append(str);
        }
        return secureSignature(authCode, strBuf.toString());
    }

    /**
     * 计算签名
     *
     * @param authCode       key
     * @param isPost         是否是POST请求
     * @param strRequestAPI  url
     * @param requestParams  请求参数
     */
    public String generateSignature(String authCode, boolean isPost, String strRequestAPI,
                                    HashMap<String, String> requestParams) {
        List<String> _tempParams = new ArrayList<String>();
        Set<Map.Entry<String, String>> entries = requestParams.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> map = iterator.next();
            String value = map.getValue();
            // For non-POST requests each value is URL-decoded first, so the signature covers the
            // decoded text.
            if (!isPost)
                value = Uri.decode(value);
            _tempParams.add(map.getKey() + value);
        }
        // Slot 0 holds the API path, which is not sorted; the sorted pairs follow it.
        String[] sortedStrOfParameters = new String[_tempParams.size() + 1];
        sortedStrOfParameters[0] = strRequestAPI;
        // Sorting whole key+value strings gives the same order whatever the HashMap iteration
        // order is. For example, {b=2, a=1} with path p becomes p, a1, b2 and is signed as pa1b2.
        Collections.sort(_tempParams);
        for (int i = 0; i < _tempParams.size(); i++) {
            sortedStrOfParameters[i + 1] = _tempParams.get(i);
        }
        return generateAESignature(authCode, sortedStrOfParameters);
    }

    /**
     * 获取请求签名的key
     */
    public String getSignatureParamName() {
        // This is the request parameter name under which OceanHelper puts the signature.
        return SIG;
    }

    public void setAuthCode(String authCode) {
        mAuthCode = authCode;
    }
}
