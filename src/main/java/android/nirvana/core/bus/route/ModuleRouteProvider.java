/*
 * Routes page jumps by the URI host of a schema. Each registered RouteProvider is indexed under
 * every host it reports. The inner RouteApi packs each call into an ActionContext, finds the
 * provider for the schema's host and hands the jump to that provider's own RouteApi. When no
 * provider claims the host, it launches an ACTION_VIEW intent built from the schema, and sends
 * startActivityForResult to the most specific caller the context holds. Providers must be
 * registered before the jumps meant for them, because lookup and registration share only the host
 * map.
 */
package android.nirvana.core.bus.route;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.Set;

/**
 * Also acts as a RouteProvider: its supported routes are all the hosts registered so far, and its
 * RouteApi does the dispatching.
 */
public class ModuleRouteProvider implements RouteProvider {
    /**
     * The same instance is returned by every getRouteApi call.
     */
    private ModuleInnerRouterApi mModuleInnerRouterApi = new ModuleInnerRouterApi();
    /**
     * Maps each host to exactly one provider.
     */
    private ArrayMap<String, RouteProvider> mRouteMap = new ArrayMap<>();

    @NonNull
    @Override
    public Set<String> getSupportedRoute() {
        // Each registered host appears once here, whichever provider owns it.
        return mRouteMap.keySet();
    }

    @NonNull
    @Override
    public RouteApi getRouteApi() {
        return mModuleInnerRouterApi;
    }

    /**
     * Registers the provider under each host it reports. If a host is already mapped, put replaces
     * the entry, so the newer provider takes it over. The host set is read only at this point, so
     * hosts a provider adds later are not indexed.
     */
    public void addRouteProvider(RouteProvider routeProvider) {
        for (String hostItem : routeProvider.getSupportedRoute()) {
            mRouteMap.put(hostItem, routeProvider);
        }
    }

    @Nullable
    RouteProvider findRouteProvider(final String schema) {
        return mRouteMap.get(getHostBySchema(schema));
    }

    /**
     * Returns null for null or empty input, for a schema without a host, or when parsing throws. A
     * failure is logged, not rethrown.
     */
    private String getHostBySchema(final String schema) {
        String host = null;
        if (!TextUtils.isEmpty(schema)) {
            try {
                Uri uri = Uri.parse(schema);
                host = uri.getHost();
            } catch (Exception e) {
                Logger.logException(new RouteException("cannot parse schema: " + schema, e));
            }
        }
        return host;
    }


    /**
     * Each convenience overload only packs its arguments into an ActionContext and forwards it to
     * one of the two ActionContext methods, where all routing happens. Plain jumps use request
     * code 0, and overloads without options pass null.
     */
    private class ModuleInnerRouterApi implements RouteApi {
        @Override
        public void jumpPage(Context ctx, String schemaUrl) {
            jumpPage(new ActionContext(ctx, schemaUrl, null, 0, null));
        }

        @Override
        public void jumpPage(Context ctx, String schemaUrl, Bundle cmdObj) {
            jumpPage(new ActionContext(ctx, schemaUrl, cmdObj, 0, null));
        }

        @Override
        public void jumpPageForResult(Activity ctx, String schemaUrl, Bundle cmdObj, int requestCode) {
            jumpPageForResult(new ActionContext(ctx, schemaUrl, cmdObj, requestCode, null));
        }

        @Override
        public void jumpPageForResult(Fragment ctx, String schemaUrl, Bundle cmdObj, int requestCode) {
            jumpPageForResult(new ActionContext(ctx, schemaUrl, cmdObj, requestCode, null));
        }

        @Override
        public void jumpPageForResult(FragmentActivity ctx, String schemaUrl, Bundle cmdObj, int requestCode) {
            jumpPageForResult(new ActionContext(ctx, schemaUrl, cmdObj, requestCode, null));
        }

        @Override
        public void jumpPageForResult(android.support.v4.app.Fragment ctx, String schemaUrl, Bundle cmdObj, int requestCode) {
            jumpPageForResult(new ActionContext(ctx, schemaUrl, cmdObj, requestCode, null));
        }

        @Override
        public void jumpPage(Context ctx, String schemaUrl, Bundle cmdObj, Bundle option) {
            jumpPage(new ActionContext(ctx, schemaUrl, cmdObj, 0, option));
        }

        @Override
        public void jumpPageForResult(Activity ctx, String schemaUrl, Bundle cmdObj, int requestCode, Bundle option) {
            jumpPageForResult(new ActionContext(ctx, schemaUrl, cmdObj, requestCode, option));
        }

        @Override
        public void jumpPageForResult(Fragment ctx, String schemaUrl, Bundle cmdObj, int requestCode, Bundle option) {
            jumpPageForResult(new ActionContext(ctx, schemaUrl, cmdObj, requestCode, option));
        }

        @Override
        public void jumpPageForResult(FragmentActivity ctx, String schemaUrl, Bundle cmdObj, int requestCode, Bundle option) {
            jumpPageForResult(new ActionContext(ctx, schemaUrl, cmdObj, requestCode, option));
        }

        @Override
        public void jumpPageForResult(android.support.v4.app.Fragment ctx, String schemaUrl, Bundle cmdObj, int requestCode, Bundle option) {
            jumpPageForResult(new ActionContext(ctx, schemaUrl, cmdObj, requestCode, option));
        }

        @Override
        public void jumpPage(ActionContext actionContext) {
            // An invalid context is logged and dropped, so callers never get an exception for a
            // missing context or schema.
            if (!validateActionContext(actionContext)) {
                return;
            }

            // A matching provider takes over the whole jump, including how the target is started.
            RouteProvider provider = findRouteProvider(actionContext.getSchema());
            if (provider != null) {
                // 找到router了，执行对应跳转就好
                provider.getRouteApi().jumpPage(actionContext);
            } else {
                // 没找到的情况下执行默认跳转方法
                try {
                    // The options may be null. If no activity handles the VIEW intent, the failure
                    // is logged instead of crashing the caller.
                    actionContext.getContext().startActivity(createDefaultIntent(actionContext), actionContext.getOptions());
                } catch (ActivityNotFoundException e) {
                    Logger.logException(e);
                }
            }
        }

        @Override
        public void jumpPageForResult(ActionContext actionContext) {
            if (!validateActionContext(actionContext)) {
                return;
            }

            RouteProvider provider = findRouteProvider(actionContext.getSchema());
            if (provider != null) {
                // 找到router了，执行对应跳转就好
                provider.getRouteApi().jumpPageForResult(actionContext);
            } else {
                // 没找到的情况下执行默认跳转方法
                try {
                    // The order decides who receives onActivityResult: a support fragment first,
                    // then a platform fragment, then a FragmentActivity, then a plain Activity.
                    // This way a fragment caller gets the result rather than its host activity.
                    if (actionContext.getSupportFragment() != null) {
                        actionContext.getSupportFragment().startActivityForResult(createDefaultIntent(actionContext),
                                actionContext.getRequestCode(), actionContext.getOptions());
                    } else if (actionContext.getAppFragment() != null) {
                        actionContext.getAppFragment().startActivityForResult(createDefaultIntent(actionContext),
                                actionContext.getRequestCode(), actionContext.getOptions());
                    } else if (actionContext.getSupportActivity() != null) {
                        actionContext.getSupportActivity().startActivityForResult(createDefaultIntent(actionContext),
                                actionContext.getRequestCode(), actionContext.getOptions());
                    } else if (actionContext.getActivity() != null) {
                        actionContext.getActivity().startActivityForResult(createDefaultIntent(actionContext),
                                actionContext.getRequestCode(), actionContext.getOptions());
                    } else {
                        // The plain-Context overloads reach this branch. The jump still works if
                        // that context happens to be an Activity.
                        Context context = actionContext.getContext();
                        if (context instanceof Activity) {
                            ((Activity) context).startActivityForResult(createDefaultIntent(actionContext),
                                    actionContext.getRequestCode(), actionContext.getOptions());
                        } else {
                            // A non-Activity context cannot receive results, so the jump is logged
                            // and not performed.
                            Logger.logException(new RouteException(context.getClass().getName() + " cannot use startForResult"));
                        }
                    }
                } catch (ActivityNotFoundException e) {
                    Logger.logException(e);
                }
            }
        }

        /**
         * Builds the fallback intent: ACTION_VIEW with the schema as its data, the flags from the
         * ActionContext, and the args as extras.
         */
        private Intent createDefaultIntent(ActionContext actionContext) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionContext.getSchema()));
            // setFlags replaces any earlier flags, so NEW_TASK has to be added after this call.
            intent.setFlags(actionContext.getFlag());
            if (!(actionContext.getContext() instanceof Activity)) {
                // Android requires a new task when an activity is started from a context that is
                // not an Activity, such as an Application.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            Bundle args = actionContext.getArgs();
            if (args != null) {
                intent.putExtras(args);
            }
            return intent;
        }

        /**
         * Requires a non-null ActionContext, a non-null Context and a non-empty schema. The host
         * is not checked here, so a schema without a host still passes and falls through to the
         * default intent.
         */
        private boolean validateActionContext(final ActionContext context) {
            final boolean result = context != null
                    && context.getContext() != null
                    && !TextUtils.isEmpty(context.getSchema());
            if (!result) {
                Logger.logException(new RouteException("context is null or schema is empty string"));
            }
            return result;
        }
    }


}
