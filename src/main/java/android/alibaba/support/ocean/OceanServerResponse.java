/*
 * Carries a server reply as public fields: return code, error text, server version, a service
 * error code and message, and a JSON entity string. The getBody and getListBody methods parse the
 * entity on demand through JsonMapper into one object or a list of the caller's class, optionally
 * passing an extra type string to the mapper. All four methods share the same shape. An empty
 * entity gives null, an IOException becomes InvokeException 1005, and any other exception is
 * logged with the raw entity and becomes 1004.
 */
package android.alibaba.support.ocean;

import android.alibaba.support.util.LogUtil;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 请求返回信息的抽象。
 */
public class OceanServerResponse<T> {
    private static final String TAG = "OceanServerResponse<T>";
    public int responseCode; //本次请求的返回码
    public String entity; //	业务返回的数据
    public String errorMsg; //本次请求的错误信息
    public float version; //服务器版本
    public String error_code; //服务返回的错误码
    public String error_message; //服务返回的错误消息
    
    /**
     * Parses the entity afresh on each call and caches nothing, so repeated calls repeat the JSON
     * work.
     */
    public T getBody(Class<T> clazz) throws InvokeException {
        T body2Obj = null;
        if (!TextUtils.isEmpty(entity)) {
            try {
                body2Obj = (T) JsonMapper.json2pojo(entity, clazz);
            } catch (IOException e) {
                throw new InvokeException(1005, e.getMessage(), e);
            } catch (Exception e) {
                LogUtil.e(TAG, entity.toString());
                throw new InvokeException(1004, e.getMessage(), e);
            }
        }
        return body2Obj;
    }
    
    /**
     * Same as the one-argument form, but passes type through to json2pojo.
     */
    public T getBody(Class<T> clazz, String type) throws InvokeException {
        T body2Obj = null;
        if (!TextUtils.isEmpty(entity)) {
            try {
                body2Obj = (T) JsonMapper.json2pojo(entity, clazz, type);
            } catch (IOException e) {
                throw new InvokeException(1005, e.getMessage(), e);
            } catch (Exception e) {
                LogUtil.e(TAG, entity.toString());
                throw new InvokeException(1004, e.getMessage(), e);
            }
        }
        return body2Obj;
    }
    
    /**
     * Returns null, not an empty list, when the entity is empty, so callers must check for null.
     */
    public ArrayList<T> getListBody(Class<T> clazz) throws InvokeException {
        ArrayList<T> body2Obj = null;
        if (!TextUtils.isEmpty(entity)) {
            try {
                body2Obj = (ArrayList<T>) JsonMapper.string2PojoList(entity, clazz);
            } catch (IOException e) {
                throw new InvokeException(1005, e.getMessage(), e);
            } catch (Exception e) {
                LogUtil.e(TAG, entity.toString());
                throw new InvokeException(1004, e.getMessage(), e);
            }
        }
        return body2Obj;
    }
    
    /**
     * Uses json2pojoList with type, where the one-argument form uses string2PojoList.
     */
    public ArrayList<T> getListBody(Class<T> clazz, String type) throws InvokeException {
        ArrayList<T> body2Obj = null;
        if (!TextUtils.isEmpty(entity)) {
            try {
                body2Obj = (ArrayList<T>) JsonMapper.json2pojoList(entity, clazz, type);
            } catch (IOException e) {
                throw new InvokeException(1005, e.getMessage(), e);
            } catch (Exception e) {
                LogUtil.e(TAG, entity.toString());
                throw new InvokeException(1004, e.getMessage(), e);
            }
        }
        return body2Obj;
    }
    
    /**
     * Leaves out error_code and error_message, and prints the entity without quotes.
     */
    @Override
    public String toString() {
        return "OceanServerResponse{" +
                "responseCode=" + responseCode +
                ", entity=" + entity +
                ", errorMsg='" + errorMsg + '\'' +
                ", version=" + version +
                '}';
    }
}
