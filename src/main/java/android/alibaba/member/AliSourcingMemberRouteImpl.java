/*
 * Acts as the sign-in module's scheme router, built on a shared routing base class. A lazily
 * created single instance declares which activities this module can open by scheme. It also
 * launches the sign-in page from a URL.
 */
package android.alibaba.member;

import android.alibaba.member.activity.ActivityAutoMemberSignIn;
import android.alibaba.member.activity.ActivityMemberSignIn;
import android.alibaba.member.activity.ActivityMyQRCode;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.SchemeRouteImpl;

import java.util.ArrayList;

/**
 * 登录模块的Route类，包含独占的几个页面跳转逻辑
 */
public class AliSourcingMemberRouteImpl extends SchemeRouteImpl {
    private static AliSourcingMemberRouteImpl sInstanceRouteImpl = null;

    public static AliSourcingMemberRouteImpl getInstance() {
        if (sInstanceRouteImpl == null) {
            sInstanceRouteImpl = new AliSourcingMemberRouteImpl();
        }

        return sInstanceRouteImpl;
    }

    public void jumpToPageMemberLogin(Context context, String url) {
        // The base class turns the scheme URL into an Intent. setClass then replaces only its
        // target component, so the sign-in activity opens whatever the URL names, with the
        // Intent's other contents left in place.
        Intent intent = onParseSchemeUrlAction(url);
        intent.setClass(context, ActivityMemberSignIn.class);
        context.startActivity(intent);
    }

    /**
     * 登陆模块中提供的页面跳转
     */
    @Override
    public ArrayList<Class<?>> getDeclareSchemeRouteClazz() {
        // Builds a fresh list on each call; these three activities are the ones this module
        // registers with the router.
        ArrayList<Class<?>> arrayListClazz = new ArrayList<Class<?>>();
        arrayListClazz.add(ActivityMemberSignIn.class);
        arrayListClazz.add(ActivityMyQRCode.class);
        arrayListClazz.add(ActivityAutoMemberSignIn.class);
        return arrayListClazz;
    }

}
