package com.alibaba.android.intl.weex.extend.component;

import android.alibaba.support.SupportJobsEnv;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.intl.hybrid.R;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeexComponentsTest {

    private static WXComponent make(String tag, WXSDKInstance instance, WXDomObject dom) throws Exception {
        Class<? extends WXComponent> type = WXSDKEngine.getComponentClass(tag);
        return type.getConstructor(WXSDKInstance.class, WXDomObject.class, WXVContainer.class)
                .newInstance(instance, dom, null);
    }

    /** A page of the app, with the app's theme. */
    private static Activity page() {
        org.robolectric.android.controller.ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(R.style.AppThemeMaterialStyle_Orange);
        return controller.setup().get();
    }

    @Test
    public void theTabBarShowsThePagesTabsAndTellsThePageTheOneSelected() throws Exception {
        SupportJobsEnv.start();
        Activity page = page();
        WXSDKInstance instance = new WXSDKInstance(page);

        WXDomObject tabsDom = new WXDomObject();
        tabsDom.getAttrs().put("dataSource", "[\"Hot\", \"New\", \"Sale\"]");
        tabsDom.getAttrs().put("selected", "1");
        tabsDom.getEvents().add("select");
        WXComponent tabs = make("tabheader", instance, tabsDom);
        View bar = tabs.createView();
        // a page under each tab
        for (int i = 0; i < 3; i++) {
            ((WXVContainer) tabs).addChild(make("div", instance, new WXDomObject()), i);
        }
        ((FrameLayout) page.findViewById(android.R.id.content)).addView(bar);
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabLayout = (TabLayout) bar.findViewById(R.id.id_weex_tablayout);
        assertEquals(3, tabLayout.getTabCount());
        assertEquals("New", tabLayout.getTabAt(1).getText().toString());
        ViewPager pager = (ViewPager) bar.findViewById(R.id.id_weex_tablayout_viewpager);
        // the tab that the page chose first, once its page is there
        assertEquals(1, pager.getCurrentItem());

        final List<Object> selected = new ArrayList<>();
        WXBridgeManager.getInstance().addEventListener(instance.getInstanceId(), tabs.getRef(), "select", new JSCallback() {
            @Override
            public void invoke(Object data) {
                selected.add(((Map<?, ?>) data).get("index"));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        });
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[2]", selected.toString());
    }

    @Test
    public void aDivWithAnElevationCastsAShadowOnWhite() throws Exception {
        SupportJobsEnv.start();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WXDomObject dom = new WXDomObject();
        dom.getStyles().put("elevation", "4px");
        View card = make("div", new WXSDKInstance(page), dom).createView();
        assertEquals(4 * page.getResources().getDimension(R.dimen.dimen_1_dp), card.getElevation(), 0.001f);
        assertEquals(Color.WHITE, ((ColorDrawable) card.getBackground()).getColor());
    }

    @Test
    public void anElevationInAnotherUnitIsLeftOut() throws Exception {
        SupportJobsEnv.start();
        WXDomObject dom = new WXDomObject();
        dom.getStyles().put("elevation", "4dp");
        assertEquals(0, make("div", new WXSDKInstance(page()), dom).createView().getElevation(), 0.001f);
    }
}
