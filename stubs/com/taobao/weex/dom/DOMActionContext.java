// Stand-in for the Weex SDK, which no registry serves: the page that a DOM object
// belongs to.
package com.taobao.weex.dom;

import android.content.Context;

public interface DOMActionContext {
    Context getUIContext();
}
