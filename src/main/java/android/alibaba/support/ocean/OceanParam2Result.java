/*
 * Wraps a reply split into a head, with code and message strings, and a JSON body string, and
 * turns the body into an object of a caller-given class on demand. getBody parses the JSON and
 * then calls a no-argument fulFill method if that class declares one, so the class can complete or
 * replace the parsed object. Each failure is rethrown as an InvokeException carrying a numeric
 * code.
 */
package android.alibaba.support.ocean;

import android.alibaba.support.util.LogUtil;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OceanParam2Result<T> {
    private static final String TAG = "OceanParam2Result<T>";
    public Head head;
    public String body;
    
    public static class Head {
        public String code;
        public String message;
    }
    
    public T getBody(Class<T> clazz) throws InvokeException {
        T body2Obj = null;
        // A null or empty body skips parsing, and the method returns null.
        if (!TextUtils.isEmpty(body)) {
            try {
                body2Obj = (T) JsonMapper.json2pojo(body, clazz);
                
                // 优先使用自定义的补充方法
                try {
                    // getDeclaredMethod finds only a method declared on clazz itself, not an
                    // inherited one. When there is none, the parsed object is returned as it is.
                    Method method = clazz.getDeclaredMethod("fulFill");
                    // Lets a private fulFill be called; a SecurityException here is only logged,
                    // and the parsed object is still returned.
                    method.setAccessible(true);
                    // The return value replaces the parsed object, unless fulFill is void, in
                    // which case the parsed object is kept.
                    Object fulFilled = method.invoke(body2Obj);
                    if (method.getReturnType() != void.class) {
                        body2Obj = (T) fulFilled;
                    }
                } catch (SecurityException e) {
                    LogUtil.v(TAG, "Security in fulFill");
                } catch (NoSuchMethodException e) {
                    LogUtil.v(TAG, "NoSuchMethod of fulFill.");
                }
                
            } catch (IOException e) {
                // Codes: 1005 for an IOException from parsing, 1006 for an exception thrown inside
                // fulFill or an access failure, and 1004 for anything else.
                throw new InvokeException(1005, e.getMessage(), e);
            } catch (InvocationTargetException ite) {
                throw new InvokeException(1006, ite.getMessage(), ite);
            } catch (IllegalAccessException e) {
                throw new InvokeException(1006, e.getMessage(), e);
            } catch (Exception e) {
                LogUtil.e(TAG, body.toString());
                throw new InvokeException(1004, e.getMessage(), e);
            }
        }
        return body2Obj;
    }
}
