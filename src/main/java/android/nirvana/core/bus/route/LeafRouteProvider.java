/*
 * Maps one route string to one activity class and runs a list of interceptor classes before each
 * jump. Every jumpPage and jumpPageForResult overload wraps its arguments in an ActionContext and
 * passes it to before. before creates a fresh DefaultInvokeHandler, which instantiates the
 * interceptor classes in list order and calls jumpTarget once it runs past the end of the list.
 * jumpTarget builds the Intent and starts it, either plainly or for a result through the most
 * specific caller present.
 */
package android.nirvana.core.bus.route;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class LeafRouteProvider implements RouteApi, RouteProvider {
    private String mRoute;
    private Class mTargetClass;
    /**
     * Interceptor classes, run in list order. Each must implement Before and have a no-argument
     * constructor reachable by newInstance. A null or empty list means the jump goes straight to
     * the target.
     */
    private List<Class> mBeforeClass;

    public LeafRouteProvider(final String route, final Class targetClass, final List<Class> beforeClass) {
        mRoute = route;
        mTargetClass = targetClass;
        mBeforeClass = beforeClass;
    }

    @Override
    public Set<String> getSupportedRoute() {
        return Collections.singleton(mRoute);
    }

    @Override
    public RouteApi getRouteApi() {
        return this;
    }

    /**
     * The Intent names mTargetClass explicitly. A non-empty schema becomes its data URI, and args
     * are copied into its extras. setFlags replaces all flags with the context's flag, 0 by
     * default, and FLAG_ACTIVITY_NEW_TASK is added only afterwards; in the reverse order setFlags
     * would erase it. Android needs that flag when an activity is started from a non-Activity
     * context such as the application.
     */
    private Intent createIntent(final ActionContext actionContext) {
        Intent intent = new Intent(actionContext.getContext(), mTargetClass);
        String schema = actionContext.getSchema();
        if (!TextUtils.isEmpty(schema)) {
            intent.setData(Uri.parse(schema));
        }
        Bundle args = actionContext.getArgs();
        if (args != null) {
            intent.putExtras(args);
        }
        intent.setFlags(actionContext.getFlag());
        if (!(actionContext.getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void jumpPage(Context context, String schema) {
        // Overloads without a request code pass 0, which jumpTarget reads as a plain start.
        before(new ActionContext(context, schema, null, 0, null));
    }

    @Override
    public void jumpPage(Context context, String schema, Bundle args) {
        before(new ActionContext(context, schema, args, 0, null));
    }

    @Override
    public void jumpPageForResult(Activity context, String schema, Bundle args, int requestCode) {
        before(new ActionContext(context, schema, args, requestCode, null));
    }

    @Override
    public void jumpPageForResult(Fragment context, String schema, Bundle args, int requestCode) {
        before(new ActionContext(context, schema, args, requestCode, null));
    }

    @Override
    public void jumpPageForResult(FragmentActivity context, String schema, Bundle args, int requestCode) {
        before(new ActionContext(context, schema, args, requestCode, null));
    }

    @Override
    public void jumpPageForResult(android.support.v4.app.Fragment context, String schema, Bundle args, int requestCode) {
        before(new ActionContext(context, schema, args, requestCode, null));
    }

    @Override
    public void jumpPage(Context context, String schema, Bundle args, Bundle options) {
        before(new ActionContext(context, schema, args, 0, options));
    }

    @Override
    public void jumpPageForResult(Activity context, String schema, Bundle args, int requestCode, Bundle options) {
        before(new ActionContext(context, schema, args, requestCode, options));
    }

    @Override
    public void jumpPageForResult(Fragment context, String schema, Bundle args, int requestCode, Bundle options) {
        before(new ActionContext(context, schema, args, requestCode, options));
    }

    @Override
    public void jumpPageForResult(FragmentActivity context, String schema, Bundle args, int requestCode, Bundle options) {
        before(new ActionContext(context, schema, args, requestCode, options));
    }

    @Override
    public void jumpPageForResult(android.support.v4.app.Fragment context, String schema, Bundle args, int requestCode, Bundle options) {
        before(new ActionContext(context, schema, args, requestCode, options));
    }

    @Override
    public void jumpPage(ActionContext actionContext) {
        before(actionContext);
    }

    @Override
    public void jumpPageForResult(ActionContext actionContext) {
        before(actionContext);
    }

    private void before(final ActionContext actionContext) {
        // A new handler is made on each call so that its index starts at -1 and repeated jumps
        // never share a position.
        DefaultInvokeHandler invokeHandler = new DefaultInvokeHandler(mBeforeClass);
        invokeHandler.invokeNext(actionContext);
    }

    void jumpTarget(final ActionContext actionContext) {
        Logger.logJumpAction(actionContext, mTargetClass);
        // With request code 0, startActivity runs from the resolved context. Any other value,
        // negative ones included, takes the for-result path.
        if (actionContext.getRequestCode() == 0) {
            Intent intent = createIntent(actionContext);
            Context context = actionContext.getContext();
            context.startActivity(intent, actionContext.getOptions());
        } else {
            // Fragments are checked before activities so that the result returns to the fragment's
            // onActivityResult rather than to its host activity.
            if (actionContext.getSupportFragment() != null) {
                actionContext.getSupportFragment().startActivityForResult(
                        createIntent(actionContext),
                        actionContext.getRequestCode(),
                        actionContext.getOptions()
                );
            }
            else if (actionContext.getAppFragment() != null) {
                actionContext.getAppFragment().startActivityForResult(
                        createIntent(actionContext),
                        actionContext.getRequestCode(),
                        actionContext.getOptions()
                );
            }
            else if (actionContext.getSupportActivity() != null) {
                actionContext.getSupportActivity().startActivityForResult(
                        createIntent(actionContext),
                        actionContext.getRequestCode(),
                        actionContext.getOptions()
                );
            }
            else if (actionContext.getActivity() != null) {
                actionContext.getActivity().startActivityForResult(
                        createIntent(actionContext),
                        actionContext.getRequestCode(),
                        actionContext.getOptions()
                );
            } else {
                // Only a request built with the Context constructor reaches this branch, and it
                // works only when that context is an Activity. Otherwise a RouteException is
                // passed to Logger, which throws it in debug mode.
                Context context = actionContext.getContext();
                if (context instanceof Activity) {
                    ((Activity)context).startActivityForResult(
                            createIntent(actionContext),
                            actionContext.getRequestCode(),
                            actionContext.getOptions()
                    );
                } else {
                    Logger.logException(new RouteException(context.getClass().getName() +
                            " cannot use startForResult"));
                }
            }
        }
    }

    // Runs each Before interceptor in turn, then jumps to the target page.
    class DefaultInvokeHandler implements InvokeHandler {
        /**
         * Starts at -1 because invokeNext increments before reading, so the first call uses index
         * 0.
         */
        int mIndex = -1;
        List<Class> mBeforeClassList;

        DefaultInvokeHandler(final List<Class> beforeClassList) {
            mBeforeClassList = beforeClassList;
        }

        @Override
        public void invokeNext(final ActionContext actionContext) {
            // Example with two interceptors: the first call runs index 0 and the second runs index
            // 1. The third call sees index 2, equal to the size, and calls jumpTarget.
            mIndex ++;
            if (mBeforeClassList != null &&
                    !mBeforeClassList.isEmpty()
                    && mIndex < mBeforeClassList.size()) {
                try {
                    // The chain moves on only when the interceptor calls invokeNext on the handler
                    // passed in. If it returns without doing so, this handler never reaches
                    // jumpTarget.
                    Before before = (Before) mBeforeClassList.get(mIndex).newInstance();
                    before.before(this, actionContext);
                } catch (InstantiationException e) {
                    Logger.logException(e);
                } catch (IllegalAccessException e) {
                    Logger.logException(e);
                } catch (ClassCastException e) {
                    Logger.logException(e);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            } else {
                jumpTarget(actionContext);
            }
        }
    }
}
