/*
 * Declares the navigation calls. Plain jumps take any Context. Result jumps take the Activity or
 * Fragment, platform or support, that should receive onActivityResult. cmdObj carries extras and
 * option carries start options. ModuleRouteProvider reduces each overload to an ActionContext,
 * which the last two methods accept directly.
 */
package android.nirvana.core.bus.route;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public interface RouteApi {
    void jumpPage(Context ctx, final String schemaUrl);

    void jumpPage(Context ctx, final String schemaUrl, Bundle cmdObj);

    void jumpPageForResult(Activity ctx, final String schemaUrl, Bundle cmdObj, final int requestCode);

    void jumpPageForResult(Fragment ctx, final String schemaUrl, Bundle cmdObj, final int requestCode);

    void jumpPageForResult(FragmentActivity ctx, final String schemaUrl, Bundle cmdObj, final int requestCode);

    void jumpPageForResult(android.support.v4.app.Fragment ctx, final String schemaUrl, Bundle cmdObj, final int requestCode);

    void jumpPage(Context ctx, String schemaUrl, Bundle cmdObj, Bundle option);

    void jumpPageForResult(Activity ctx, String schemaUrl, Bundle cmdObj, int requestCode, Bundle option);

    void jumpPageForResult(Fragment ctx, String schemaUrl, Bundle cmdObj, int requestCode, Bundle option);

    void jumpPageForResult(FragmentActivity ctx, String schemaUrl, Bundle cmdObj, int requestCode, Bundle option);

    void jumpPageForResult(android.support.v4.app.Fragment ctx, String schemaUrl, Bundle cmdObj, int requestCode, Bundle option);

    /**
     * This full form is what a provider receives when the router delegates a matched jump to it.
     */
    void jumpPage(ActionContext actionContext);

    void jumpPageForResult(ActionContext actionContext);
}
