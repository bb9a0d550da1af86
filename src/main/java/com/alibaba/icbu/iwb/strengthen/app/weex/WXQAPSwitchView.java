package com.alibaba.icbu.iwb.strengthen.app.weex;

import android.content.Context;
import android.widget.Switch;

/**
 * WXQAPSwitch 的开关视图
 */
public class WXQAPSwitchView extends Switch {

    public WXQAPSwitchView(Context context) {
        super(context);
    }
}
