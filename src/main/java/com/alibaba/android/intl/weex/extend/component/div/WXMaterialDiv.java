/*
 * Weex div that reads an "elevation" style after the usual style update. On Lollipop and later it
 * turns that style into a native elevation scaled by dimen_1_dp. It also stops the parent from
 * clipping to its padding and gives the view a white background when it has none.
 */
package com.alibaba.android.intl.weex.extend.component.div;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.android.intl.hybrid.R;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXDiv;
import com.taobao.weex.ui.component.WXVContainer;

public class WXMaterialDiv extends WXDiv {

    public WXMaterialDiv(WXSDKInstance instance, WXDomObject node, WXVContainer parent, String instanceId, boolean isLazy) {
        super(instance, node, parent, instanceId, isLazy);
    }

    public WXMaterialDiv(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
    }

    @Override
    public void updateStyle(WXComponent component) {
        super.updateStyle(component);
        // The style value is cast to String, so the value must be stored as a String.
        String elevationString = (String) component.getDomObject().getStyles().get("elevation");

        if (!TextUtils.isEmpty(elevationString)) {
            // "4px" becomes 4 and "4.5px" 4.5. Another unit such as "4dp" leaves the style
            // unapplied.
            float elevation;
            try {
                elevation = Float.parseFloat(elevationString.replace("px", ""));
            } catch (NumberFormatException e) {
                return;
            }
            // View.setElevation exists only from API 21, so older devices ignore the style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // For example, "4px" with dimen_1_dp resolving to 3 pixels gives an elevation of
                // 12 pixels.
                getHostView().setElevation(elevation * getContext().getResources().getDimension(R.dimen.dimen_1_dp));
                // Turning off clipToPadding lets the shadow draw into the parent's padding instead
                // of being cut off.
                if (getHostView().getParent() != null && getHostView().getParent() instanceof ViewGroup) {
                    ((ViewGroup) getHostView().getParent()).setClipToPadding(false);
                }
                // By default the elevation shadow follows the background outline, so a view with
                // no background casts none. An existing background is kept.
                if (getHostView().getBackground() == null) {
                    getHostView().setBackgroundColor(Color.WHITE);
                }
            }
        }
    }

}
