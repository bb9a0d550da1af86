// Stand-in for the Weex plugin SDK, which no registry serves: the module of the canvas
// plugin (a renderer); the pages' canvas drawing calls have nothing to draw on here.
package com.alibaba.weex.plugin.gcanvas;

import com.taobao.weex.common.WXModule;

public class GcanvasModule extends WXModule {
}
