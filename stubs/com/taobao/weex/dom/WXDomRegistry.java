// Stand-in for the Weex SDK, which no registry serves: the table of DOM object
// classes by element type.
package com.taobao.weex.dom;

import com.taobao.weex.common.WXException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXDomRegistry {
    private static final Map<String, Class<? extends WXDomObject>> classes = new ConcurrentHashMap<String, Class<? extends WXDomObject>>();

    public static boolean registerDomObject(String type, Class<? extends WXDomObject> domClass) throws WXException {
        if (type == null || type.length() == 0 || domClass == null) {
            throw new WXException("cannot register " + domClass + " as '" + type + "'");
        }
        classes.put(type, domClass);
        return true;
    }
}
