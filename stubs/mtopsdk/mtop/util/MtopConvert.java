// Stand-in for the mtop network SDK, which no registry serves: turns a request class into a call and an
// answer's JSON into a response class, through the fastjson stand-in.
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;

public class MtopConvert {

    private static final String TAG = "MtopConvert";

    /**
     * Reads the API from fields API_NAME and VERSION (NEED_ECODE and NEED_SESSION, if present, say
     * whether the call needs them); every other instance field that is not null goes into the data
     * object under its own name. Answers null for null or a class that names no API.
     */
    public static MtopRequest inputDoToMtopRequest(Object inputDo) {
        if (inputDo == null) {
            return null;
        }
        MtopRequest request = new MtopRequest();
        JSONObject data = new JSONObject();
        boolean named = false;
        try {
            for (Class<?> c = inputDo.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (field.isSynthetic() || Modifier.isTransient(modifiers)) {
                        continue;
                    }
                    field.setAccessible(true);
                    boolean isStatic = Modifier.isStatic(modifiers);
                    Object value = field.get(isStatic ? null : inputDo);
                    String name = field.getName();
                    if ("API_NAME".equals(name)) {
                        request.setApiName(value == null ? null : value.toString());
                        named = true;
                    } else if ("VERSION".equals(name)) {
                        request.setVersion(value == null ? null : value.toString());
                    } else if ("NEED_ECODE".equals(name)) {
                        request.setNeedEcode(Boolean.TRUE.equals(value));
                    } else if ("NEED_SESSION".equals(name)) {
                        request.setNeedSession(Boolean.TRUE.equals(value));
                    } else if (!isStatic && value != null && !data.containsKey(name)) {
                        data.put(name, value);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            TBSdkLog.e(TAG, "can not read " + inputDo.getClass().getName(), e);
            return null;
        }
        if (!named) {
            return null;
        }
        request.setData(JSON.toJSONString(data));
        return request;
    }

    /** Binds the answer's JSON to outClass; null where it does not bind. */
    public static BaseOutDo jsonToOutputDO(byte[] jsonData, Class<?> outClass) {
        if (jsonData == null || outClass == null) {
            return null;
        }
        try {
            return (BaseOutDo) JSON.parseObject(new String(jsonData, Charset.forName("UTF-8")), outClass);
        } catch (JSONException e) {
            TBSdkLog.e(TAG, "can not bind the answer to " + outClass.getName(), e);
            return null;
        } catch (ClassCastException e) {
            TBSdkLog.e(TAG, outClass.getName() + " is no BaseOutDo", e);
            return null;
        }
    }
}
