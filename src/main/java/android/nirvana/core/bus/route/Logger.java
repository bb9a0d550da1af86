/*
 * Reports routing failures and traces jumps according to the Router's debug switch. In debug mode
 * exceptions are rethrown wrapped in RouteException, and each jump is logged at debug level.
 * Otherwise exceptions are only logged as errors, and jumps go unlogged.
 */
package android.nirvana.core.bus.route;

import android.util.Log;

class Logger {
    private static final String TAG = "RouterLog";

    public static void logException(Exception e) {
        if (Router.getInstance().isDebug()) {
            throw new RouteException(e);
        } else {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static void logJumpAction(final ActionContext actionContext, Class targetClass) {
        if (Router.getInstance().isDebug()) {
            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append("Jump from ");
            Object fromView;
            if (actionContext.getSupportFragment() != null) {
                fromView = actionContext.getSupportFragment();
            } else if (actionContext.getAppFragment() != null) {
                fromView = actionContext.getAppFragment();
            } else {
                fromView = actionContext.getContext();
            }
            msgBuilder.append(fromView.getClass().getSimpleName());
            msgBuilder.append(" to ");
            msgBuilder.append(targetClass.getSimpleName());
            msgBuilder.append(" with ");
            msgBuilder.append(actionContext.getSchema());
            Log.d(TAG, msgBuilder.toString());
        }
    }
}
