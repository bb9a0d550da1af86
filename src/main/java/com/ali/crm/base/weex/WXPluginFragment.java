package com.ali.crm.base.weex;

import com.alibaba.aliweex.bundle.WeexPageFragment;

/**
 * The Weex page inside WXPluginTabFragment. WXPluginTabFragment makes it with
 * WeexPageFragment.newInstanceWithUrl and drives it (render listener, reload, global events,
 * activity results).
 */
public class WXPluginFragment extends WeexPageFragment {
}
