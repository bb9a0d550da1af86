// Stand-in for the Weex SDK, which no registry serves: an element of a page: its
// ref, attributes, style (its default style first) and the events the page listens for.
package com.taobao.weex.dom;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class WXDomObject {
    /** The width of a page in page pixels. */
    public static final int DEFAULT_VIEWPORT_WIDTH = 750;
    private static final AtomicInteger nextRef = new AtomicInteger(1);

    private final String mRef = String.valueOf(nextRef.getAndIncrement());
    private final Map<String, Object> mAttrs = new HashMap<String, Object>();
    private WXStyle mStyles;
    private final Set<String> mEvents = new LinkedHashSet<String>();
    private DOMActionContext mDomContext;
    private int mViewPortWidth = DEFAULT_VIEWPORT_WIDTH;

    public String getRef() {
        return mRef;
    }

    public Map<String, Object> getAttrs() {
        return mAttrs;
    }

    public WXStyle getStyles() {
        if (mStyles == null) {
            mStyles = new WXStyle();
            Map<String, String> defaults = getDefaultStyle();
            if (defaults != null) {
                mStyles.putAll(defaults);
            }
        }
        return mStyles;
    }

    public Set<String> getEvents() {
        return mEvents;
    }

    public DOMActionContext getDomContext() {
        return mDomContext;
    }

    public void setDomContext(DOMActionContext context) {
        mDomContext = context;
    }

    public int getViewPortWidth() {
        return mViewPortWidth;
    }

    protected Map<String, String> getDefaultStyle() {
        return null;
    }
}
