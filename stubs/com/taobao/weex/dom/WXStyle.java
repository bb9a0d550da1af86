// Stand-in for the Weex SDK, which no registry serves: the style of an element,
// by property name.
package com.taobao.weex.dom;

import java.util.HashMap;

public class WXStyle extends HashMap<String, Object> {
}
