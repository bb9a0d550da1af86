/*
 * Gives one shared route object that opens pages through the route bus from scheme URLs, builds a
 * chat URL from three values, hands login checks and login jumps to MemberInterface, and declares
 * four activity classes for scheme routing.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.route;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ShipmentMonitoringTaskDetailOldActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ShipmentMonitoringTaskFactoriesListActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ShipmentMonitoringTaskFactoryDetailActivity;
import android.content.Context;
import android.nirvana.core.bus.route.SchemeRouteImpl;

import com.alibaba.android.riskmanager.slk.activity.SlkTaskListActivity;

import java.util.ArrayList;

public class OneTouchRouteImpl extends SchemeRouteImpl {

    /**
     * volatile lets other threads see a fully built instance once the reference is set, which the
     * double check below depends on.
     */
    private static volatile OneTouchRouteImpl sInstanceRouteImpl = null;

    /**
     * The lock is taken only while no instance exists; the second null check inside it stops two
     * racing threads from each creating one.
     */
    public static OneTouchRouteImpl getInstance() {
        if (sInstanceRouteImpl == null) {
            synchronized (OneTouchRouteImpl.class) {
                if (sInstanceRouteImpl == null) {
                    sInstanceRouteImpl = new OneTouchRouteImpl();
                }
            }
        }
        return sInstanceRouteImpl;
    }

    public void jumpToPageByScheme(Context context, String schemeUrl) {
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, schemeUrl);
    }

    /**
     * Makes the same call as jumpToPageByScheme; only the name differs.
     */
    public void jumpToPageProductOverview(Context context, String schemeUrl) {
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, schemeUrl);
    }


    /**
     * Values are appended as given, without encoding: memberId 42, targetName Shop and fromPage
     * list give ...?memberId=42&targetName=Shop&fromPage=list, and a null value appears as the
     * text null.
     */
    public void jumpToChat(Context context, String memberId, String targetName, String fromPage) {
        StringBuilder url = new StringBuilder("enalibaba://im_chatting");
        url.append("?");
        url.append("memberId=").append(memberId);
        url.append("&");
        url.append("targetName=").append(targetName);
        url.append("&");
        url.append("fromPage=").append(fromPage);
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, url.toString());
    }


    public boolean isMemberSignIn() {
        return MemberInterface.getInstance().hasAccountLogin();
    }

    /**
     * Despite its name, this opens the member login page, passing source along.
     */
    public void jumpTaskList(Context context, String source) {
        MemberInterface.getInstance().jumpToPageMemberLogin(context, source);
    }

    /**
     * Builds a new list on each call holding the four activity classes whose scheme routes are
     * declared.
     */
    @Override
    public ArrayList<Class<?>> getDeclareSchemeRouteClazz() {
        ArrayList<Class<?>> arrayListClazz = new ArrayList<Class<?>>();
        arrayListClazz.add(SlkTaskListActivity.class);
        arrayListClazz.add(ShipmentMonitoringTaskFactoriesListActivity.class);
        arrayListClazz.add(ShipmentMonitoringTaskDetailOldActivity.class);
        arrayListClazz.add(ShipmentMonitoringTaskFactoryDetailActivity.class);
        return arrayListClazz;
    }
}
