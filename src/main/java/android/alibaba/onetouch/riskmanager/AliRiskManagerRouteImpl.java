/*
 * Opens the product-monitoring home screen for a task, passing the task id under the extra key
 * "_name_task_id". Callers reach it through the lazily created getInstance. The Activity and
 * Fragment overloads both ask for a result with request code 20001, which the caller's
 * onActivityResult must match.
 */
package android.alibaba.onetouch.riskmanager;

import android.alibaba.onetouch.riskmanager.goods.activity.GoodsTaskMonitorHomeActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.SchemeRouteImpl;
import android.support.v4.app.Fragment;

import com.pnf.dex2jar2;

import java.util.ArrayList;

public class AliRiskManagerRouteImpl extends SchemeRouteImpl {

	private static AliRiskManagerRouteImpl sInstanceRouteImpl = null;

	public static AliRiskManagerRouteImpl getInstance() {

		if (sInstanceRouteImpl == null) {
			sInstanceRouteImpl = new AliRiskManagerRouteImpl();
		}
		return sInstanceRouteImpl;
	}
	
    /**
     * 跳转至产品监档首页
     */
    public void jumpToGoodsMonitorHomePage(Context ctx, String taskId) {

        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        Intent intent = new Intent(ctx, GoodsTaskMonitorHomeActivity.class);
        intent.putExtra("_name_task_id", taskId);
        // A plain Context cannot receive results, so it only starts the screen. An Activity
        // context gets the result back under request code 20001.
        if (ctx instanceof Activity) {
            ((Activity) ctx).startActivityForResult(intent, 20001);
        } else {
            ctx.startActivity(intent);
        }
    }

    public void jumpToGoodsMonitorHomePage(Fragment ctx, String taskId) {

        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // The fragment must be attached, since its activity supplies the context for the intent.
        // The result comes back to the fragment itself.
        Intent intent = new Intent(ctx.getActivity(), GoodsTaskMonitorHomeActivity.class);
        intent.putExtra("_name_task_id", taskId);
        ctx.startActivityForResult(intent, 20001);
    }
	
	@Override
	public ArrayList<Class<?>> getDeclareSchemeRouteClazz() {
		
		// Returns an empty list, so this route declares no scheme route classes.
		ArrayList<Class<?>> arrayListClazz = new ArrayList<Class<?>>();

		return arrayListClazz;
	}
}
