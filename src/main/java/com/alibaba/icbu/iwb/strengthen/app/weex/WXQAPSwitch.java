/*
 * Renders a Weex switch with WXQAPSwitchView and reports user toggles as "change" events. Each
 * event carries the new value plus an attrs update that sets "checked" as a string, so the DOM
 * attribute follows the view. setChecked detaches the listener around its own change, so a
 * programmatic update fires no "change" event.
 */
package com.alibaba.icbu.iwb.strengthen.app.weex;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.widget.CompoundButton;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

@Component(lazyload = true)
public class WXQAPSwitch extends WXComponent<WXQAPSwitchView> {

    /**
     * Created on the first "change" registration and reattached by setChecked; null until then.
     */
    private CompoundButton.OnCheckedChangeListener mListener;

    public WXQAPSwitch(WXSDKInstance instance, WXDomObject node, WXVContainer parent, boolean isLazy) {
        super(instance, node, parent, isLazy);
    }

    @Override
    protected WXQAPSwitchView initComponentHostView(@NonNull Context context) {
        WXQAPSwitchView switchView = new WXQAPSwitchView(context);
        // Text size is given in raw pixels, 22 px, so it does not scale with screen density or the
        // user's font setting.
        switchView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);
        return switchView;
    }

    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        // Only "change" installs a listener; any other type stops after the base call.
        if (type == null || !type.equals("change")) {
            return;
        }
        if (getHostView() != null){
            if (mListener == null){
                mListener = new CompoundButton.OnCheckedChangeListener(){
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Map<String, Object> changeParams = new HashMap<>(2);
                        changeParams.put("value", isChecked);

                        Map<String, Object> domChanges = new HashMap<>();
                        Map<String, Object> attrsChanges = new HashMap<>();
                        attrsChanges.put("checked", Boolean.toString(isChecked));
                        domChanges.put("attrs", attrsChanges);
                        // Fired through WXSDKManager with domChanges, so the attrs map, for
                        // example checked "true", is applied together with the event.
                        WXSDKManager.getInstance().fireEvent(getInstanceId(),getDomObject().getRef(),"change",changeParams,domChanges);
                    }
                };
            }
            getHostView().setOnCheckedChangeListener(mListener);
        }
    }

    @Override
    protected void removeEventFromView(String type) {
        super.removeEventFromView(type);
        // The listener is cleared whatever type is removed, because it is the only listener this
        // component sets on the switch.
        if (getHostView() != null){
            getHostView().setOnCheckedChangeListener(null);
        }
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        boolean result;
        switch (key){
            case "checked":
                // A value that can't be read as a boolean is skipped but still reported as
                // handled.
                Boolean checked = WXUtils.getBoolean(param, null);
                if (checked != null){
                    setChecked(checked);
                }
                result = true;
                break;
            default:
                result =  super.setProperty(key, param);
        }
        return result;
    }

    @WXComponentProp(name = "checked")
    public void setChecked(boolean checked){
        // Detaching first means this change fires no "change" event; before any "change"
        // registration mListener is null, so the switch is left without a listener.
        getHostView().setOnCheckedChangeListener(null);
        getHostView().setChecked(checked);
        getHostView().setOnCheckedChangeListener(mListener);
    }

}
