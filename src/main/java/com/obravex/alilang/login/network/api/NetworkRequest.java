/*
 * Carries the data for one business request: a path or full URL, params, headers, upload files,
 * the method, a version, and the encode and session flags, all set through chainable setters. The
 * maps start as the shared immutable empty map and are replaced by a HashMap on the first add, so
 * an empty request allocates nothing. Network.buildCall resolves url from path, and the engine
 * reads the rest through the getters.
 */
package com.obravex.alilang.login.network.api;

import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 网络请求对象 用来传递业务请求的参数
 */
public class NetworkRequest {

    private String path;
    private String url;
    /**
     * Collections.emptyMap is immutable, so entries are added only through the add methods, which
     * first swap in a HashMap.
     */
    private Map<String, String> params = Collections.emptyMap();
    private Map<String, String> headers = Collections.emptyMap();
    private Map<String, FileField> files = Collections.emptyMap();



    private Method method = Method.GET;
    private String version = "1.0";

    /**
     * 是否需要加密 默认为true
     */
    private boolean needEncode = true;

    /**
     * 是否需要SessionId 默认需要
     */
    private boolean needSession = true;


    public NetworkRequest() {
    }

    /**
     * copy 构造器
     *
     * @param origin 被Copy的请求
     */
    public NetworkRequest(NetworkRequest origin) {
        // Each non-empty map is copied into a new HashMap, so adding to the copy leaves the origin
        // untouched, and empty maps keep the shared empty instance. The FileField values are
        // shared by both requests, and their fields are final.
        this.path = origin.path;
        this.url = origin.url;
        if (origin.params.size() > 0) {
            this.params = new HashMap<String, String>();
            this.params.putAll(origin.params);
        }
        if (origin.headers.size() > 0) {
            this.headers = new HashMap<String, String>();
            this.headers.putAll(origin.headers);
        }
        if (origin.files.size() > 0) {
            this.files = new HashMap<String, FileField>();
            this.files.putAll(origin.files);
        }
        this.method = origin.method;
        this.version = origin.version;
        this.needEncode = origin.needEncode;
        this.needSession = origin.needSession;
    }

    public NetworkRequest addHeader(String key, String value) {
        // The isEmpty test is also true for the immutable empty map, which could not accept a put.
        if (this.headers.isEmpty()) {
            this.headers = new HashMap<String, String>();
        }
        this.headers.put(key, value);
        return this;
    }

    public NetworkRequest addParam(String key, String value) {
        // A pair with a null or empty key or value is dropped silently, unlike addHeader, which
        // stores whatever it is given.
        if (TextUtils.isEmpty(key) == false && TextUtils.isEmpty(value) == false) {
            if (this.params.isEmpty()) {
                this.params = new HashMap<String, String>();
            }
            this.params.put(key, value);
        }
        return this;
    }

    public NetworkRequest addFile(String key, String mediaType, File file) {
        // The FileField is stored with a null filename.
        return addFile(key, mediaType, null, file);
    }

    public NetworkRequest addFile(String key, String mediaType, String filename, File file) {
        if (this.files.isEmpty()) {
            this.files = new HashMap<String, FileField>();
        }
        // Adding the same key again replaces the earlier file.
        this.files.put(key, new FileField(mediaType, filename, file));
        return this;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public NetworkRequest path(String path) {
        this.path = path;
        return this;
    }

    public NetworkRequest method(Method method) {
        this.method = method;
        return this;
    }

    public NetworkRequest needEncode(boolean needEncode) {
        this.needEncode = needEncode;
        return this;
    }

    public NetworkRequest needSession(boolean needSession) {
        this.needSession = needSession;
        return this;
    }

    /**
     * The getters return the live maps, so changes made to a returned HashMap reach this request.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public Method getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public boolean hasFile() {
        return files.isEmpty() ? false : true;
    }

    public Map<String, FileField> getFiles() {
        return files;
    }

    public boolean isNeedEncode() {
        return needEncode;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    @Override
    public String toString() {
        // Files and the two flags are left out of the text, while params and headers are printed
        // in full as key:value; pairs.
        StringBuilder paramStr = new StringBuilder(", params=");
        for (Map.Entry<String, String> param : params.entrySet()) {
            paramStr.append(param.getKey() + ":" + param.getValue() + ";");
        }
        paramStr.append(", headers=");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            paramStr.append(header.getKey() + ":" + header.getValue() + ";");
        }
        return "NetworkRequest{" +
                "path='" + path + '\'' +
                ", url='" + url + '\'' +
                paramStr +
                ", method=" + method +
                ", version='" + version + '\'' +
                '}';
    }

    public NetworkRequest setParams(Map<String, String> params) {
        // The given map itself is stored, not a copy, so later addParam calls write into the
        // caller's map when it is non-empty.
        this.params = params;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getVersion() {
        return version;
    }

    public NetworkRequest version(String version) {
        this.version = version;
        return this;
    }

    public static class FileField {
        public final String mediaType;
        public final String filename;
        public final File file;

        FileField(String mediaType, File file) {
            this(mediaType, null, file);
        }

        FileField(String mediaType, String filename, File file) {
            this.mediaType = mediaType;
            this.filename = filename;
            this.file = file;
        }
    }

    /**
     * <p>
     * 请求方法 现阶段 只支持 GET 和 POST 请求
     */
    public enum Method {
        GET, POST
    }
}
