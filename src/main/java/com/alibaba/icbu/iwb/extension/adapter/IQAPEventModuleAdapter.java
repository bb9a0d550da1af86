/*
 * Marker type that extends the Weex event module adapter and adds no methods.
 */
package com.alibaba.icbu.iwb.extension.adapter;

import com.alibaba.aliweex.adapter.IEventModuleAdapter;

public interface IQAPEventModuleAdapter extends IEventModuleAdapter {

}
