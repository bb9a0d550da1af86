/*
 * Sets up the in-app inspector and console, but only for apps built with the debuggable flag.
 * initialize starts activity tracking and runs loadInnerModule, which sets up logging, storage, a
 * main-looper printer that fires UI update listeners, and the logcat workers; Initializer.start
 * then registers command handlers and attribute providers. Next it builds both a raw socket server
 * and a local socket server, and starts just one of them, chosen by the stored "raw_socket" flag.
 * Default plugin lists come from the Default*Builder classes, which all go through PluginBuilder
 * for name-based de-duplication. Port, host, context, listeners and the server-mode flag are
 * static state shared across these paths.
 */
package com.prirovio.appex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Printer;

import com.prirovio.appex.common.AppExCrashHandler;
import com.prirovio.appex.common.LogUtil;
import com.prirovio.appex.common.NetworkStateUtil;
import com.prirovio.appex.common.SocketServerManager;
import com.prirovio.appex.console.command.Clear;
import com.prirovio.appex.console.command.CommandHandler;
import com.prirovio.appex.console.command.Dump;
import com.prirovio.appex.console.command.Exec;
import com.prirovio.appex.console.command.Logcat;
import com.prirovio.appex.console.command.Shortcut;
import com.prirovio.appex.console.command.Watch;
import com.prirovio.appex.inspector.DevtoolsSocketHandler;
import com.prirovio.appex.inspector.database.DatabaseConnectionProvider;
import com.prirovio.appex.inspector.database.DatabaseFilesProvider;
import com.prirovio.appex.inspector.database.DefaultDatabaseConnectionProvider;
import com.prirovio.appex.inspector.database.DefaultDatabaseFilesProvider;
import com.prirovio.appex.inspector.database.SqliteDatabaseDriver;
import com.prirovio.appex.inspector.elements.Document;
import com.prirovio.appex.inspector.elements.DocumentProviderFactory;
import com.prirovio.appex.inspector.elements.android.ActivityTracker;
import com.prirovio.appex.inspector.elements.android.AndroidDocumentProviderFactory;
import com.prirovio.appex.inspector.elements.android.provider.AttrsProvider;
import com.prirovio.appex.inspector.elements.android.provider.ImageViewProvider;
import com.prirovio.appex.inspector.elements.android.provider.ProviderHolder;
import com.prirovio.appex.inspector.elements.android.provider.TextViewProvider;
import com.prirovio.appex.inspector.elements.android.provider.ViewAttrsProvider;
import com.prirovio.appex.inspector.elements.android.provider.ViewGroupProvider;
import com.prirovio.appex.inspector.protocol.ChromeDevtoolsDomain;
import com.prirovio.appex.inspector.protocol.module.CSS;
import com.prirovio.appex.inspector.protocol.module.Console;
import com.prirovio.appex.inspector.protocol.module.DOM;
import com.prirovio.appex.inspector.protocol.module.DOMStorage;
import com.prirovio.appex.inspector.protocol.module.Database;
import com.prirovio.appex.inspector.protocol.module.DatabaseDriver;
import com.prirovio.appex.inspector.protocol.module.Debugger;
import com.prirovio.appex.inspector.protocol.module.FileSystem;
import com.prirovio.appex.inspector.protocol.module.HeapProfiler;
import com.prirovio.appex.inspector.protocol.module.Input;
import com.prirovio.appex.inspector.protocol.module.Inspector;
import com.prirovio.appex.inspector.protocol.module.Network;
import com.prirovio.appex.inspector.protocol.module.Page;
import com.prirovio.appex.inspector.protocol.module.Profiler;
import com.prirovio.appex.inspector.protocol.module.Tracing;
import com.prirovio.appex.inspector.protocol.module.Worker;
import com.prirovio.appex.inspector.runtime.DefaultRuntimeReplFactory;
import com.prirovio.appex.log.AELog;
import com.prirovio.appex.log.InnerLogcatWorker;
import com.prirovio.appex.log.LogcatWorker;
import com.prirovio.appex.server.AddressNameHelper;
import com.prirovio.appex.server.LazySocketHandler;
import com.prirovio.appex.server.LocalSocketServer;
import com.prirovio.appex.server.ProtocolDetectingSocketHandler;
import com.prirovio.appex.server.ServerManager;
import com.prirovio.appex.server.SocketHandler;
import com.prirovio.appex.server.SocketHandlerFactory;
import com.prirovio.appex.settings.GlobalSettings;
import com.prirovio.appex.settings.SimpleStorage;
import com.prirovio.appex.socketserver.LifeCycleManager;
import com.prirovio.appex.socketserver.RawServerManager;
import com.prirovio.appex.socketserver.RawSocketServer;
import com.prirovio.appex.socketserver.handler.LazyRawSocketHandler;
import com.prirovio.appex.socketserver.handler.ProtocolDetectingRawSocketHandler;
import com.prirovio.appex.socketserver.handler.RawSocketHandler;
import com.prirovio.appex.socketserver.handler.RawSocketHandlerFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings({"WeakerAccess", "unused"})
public class AppEx {

    // Written by Initializer.start: true when the raw socket server is chosen. While false,
    // notifyAppexDisconnected does nothing.
    private static boolean isServerMode = false;
    // Read once, in initServerManager, when the raw socket server is built, so
    // setDefaultServerPort only takes effect if it is called before initialize.
    private static int DEFAULT_SERVER_PORT = 1688;
    // Used only by notifyAppexDisconnected() when reporting a device removal. The setting
    // appex.serverHost (host[:port]) names it; this machine without one.
    private static String APPEX_SERVER_HOST = System.getProperty("appex.serverHost", "127.0.0.1");
    // Assigned only in Initializer.start after the debuggable check passes, so it stays null for
    // non-debuggable apps or before initialize runs.
    private static Context applicationContext = null;
    // Called in registration order from the main looper printer. List add does not check for
    // duplicates, so a listener registered twice is called twice per message.
    private static List<UIUpdateListener> updateListeners = new ArrayList<>();
    // Passed to AddressNameHelper.createCustomAddress to name the local socket that the local
    // server listens on.
    private static final String DEV_TOOLS_MAGIC_TAG = "_devtools_remote";

    // Only static members are used, so no instances are created.
    private AppEx() {
    }

    /**
     * set Appex server port
     */
    public static void setDefaultServerPort(int port) {
        // Has no effect on a server that initServerManager has already built.
        DEFAULT_SERVER_PORT = port;
    }

    /**
     * set Appex server host
     */
    public static void setAppexServerHost(String host) {
        // Read at call time in notifyAppexDisconnected, so a new host applies to later disconnect
        // notices.
        APPEX_SERVER_HOST = host;
    }

    /**
     * Appex server port
     */
    public static int getDefaultServerPort() {
        return DEFAULT_SERVER_PORT;
    }

    /**
     * Appex server's host
     */
    public static String getAppexServerHost() {
        return APPEX_SERVER_HOST;
    }

    /**
     * Application context
     */
    public static Context getApplicationContext() {
        // Returns null until Initializer.start has passed its debuggable check.
        return applicationContext;
    }

    /**
     * begin to initialize Appex
     *
     * @param initializer including context
     */
    public static void initialize(final Initializer initializer) {
        // The cast below needs getApplicationContext() to return an Application; any other Context
        // type throws ClassCastException.
        if (isDebuggable(initializer.mContext)) {
            final boolean isTrackingActivities = ActivityTracker.get()
                .beginTrackingIfPossible((Application) initializer.mContext.getApplicationContext());
            // A false result only logs a warning; initialization goes on without automatic
            // tracking.
            if (!isTrackingActivities) {
                LogUtil.w("Automatic activity tracking not available on this API level, "
                    + "caller must invoke ActivityTracker methods manually!");
            }
            // Logs each activity add and removal at error level, by its local class name.
            ActivityTracker.get().registerListener(new ActivityTracker.Listener() {
                @Override
                public void onActivityAdded(Activity activity) {
                    LogUtil.e(activity.getLocalClassName() + " added");
                }

                @Override
                public void onActivityRemoved(Activity activity) {
                    LogUtil.e(activity.getLocalClassName() + " removed");
                }
            });
        }
        // Must run before start(): SimpleStorage.init happens here, and start reads
        // SimpleStorage.getBoolean("raw_socket") to pick a server. start repeats the debuggable
        // check and returns early without one.
        loadInnerModule(initializer.mContext);
        initializer.start();
    }

    /**
     * Load Appex's inner modules before initializing
     */
    private static void loadInnerModule(Context context) {
        // Internal and AELog logging follow the debuggable flag, so release builds log nothing
        // from either.
        AELog.setLoggable(isDebuggable(context));
        setInternalLogEnabled(isDebuggable(context));
        if (isDebuggable(context)) {
            SimpleStorage.init(context);
            // Android's Looper passes a ">>>>> Dispatching to" line and a "<<<<< Finished to" line
            // to this printer for each message. Matching the second line runs every afterUpdate
            // once after each main-thread message. Setting this printer replaces any message
            // logger set earlier.
            context.getMainLooper().setMessageLogging(new Printer() {
                @Override
                public void println(String x) {
                    if (x.startsWith("<<<<< Finished to")) {
                        for (UIUpdateListener listener : updateListeners) {
                            listener.afterUpdate();
                        }
                    }
                }
            });
            // InnerLogcatWorker always runs in debuggable builds. LogcatWorker also needs
            // GlobalSettings.allowLog, which is only valid after the load call below.
            InnerLogcatWorker.start();
            GlobalSettings.load();
            if (GlobalSettings.allowLog) {
                LogcatWorker.start();
            }
        } else {
            AELog.setLoggable(false);
            setInternalLogEnabled(false);
        }
    }

    /**
     * Initialize all items by default
     */
    public static void initializeWithDefaults(final Context context) {
        // Each getter builds a fresh default list on each call. start calls getCommandHandlers and
        // getAttributesProviders twice (null check, then loop), and each socket handler factory
        // calls getInspectorModules once per create(), so each of those calls yields new module
        // instances.
        initialize(new Initializer(context) {

            @Override
            protected Iterable<ChromeDevtoolsDomain> getInspectorModules() {
                return new DefaultInspectorModulesBuilder(context).finish();
            }

            @Nullable
            @Override
            protected Iterable<CommandHandler> getCommandHandlers() {
                return new DefaultCommandHandlersBuilder().finish();
            }

            @Nullable
            @Override
            protected Iterable<AttrsProvider> getAttributesProviders() {
                return new DefaultAttrProviderBuilder().finish();
            }
        });
    }

    /**
     * initializer builder used to customize special modules
     */
    public static InitializerBuilder newInitializerBuilder(Context context) {
        // Any provider left unset on the builder makes the matching getter return null, and start
        // or the socket factories then skip that part.
        return new InitializerBuilder(context);
    }

    /**
     * Provides the default Provider implementation for {@link ViewAttrsProvider}.
     * Retrieve UI attrs map for View.
     */
    public static ViewAttrsProvider defaultViewAttrsProvider() {
        // Each get() call builds a new set of default providers.
        return new ViewAttrsProvider() {
            @Override
            public Iterable<AttrsProvider> get() {
                return new DefaultAttrProviderBuilder().finish();
            }
        };
    }

    /**
     * Provides the default Provider implementation for {@link CommandHandlersProvider}.
     * Responsible for handling command called from website Console.
     */
    public static CommandHandlersProvider defaultCommandHandlersProvider() {
        // Each get() call builds new default handlers, which ends with Clear, Exec, Logcat, Dump,
        // Watch and Shortcut.
        return new CommandHandlersProvider() {
            @Override
            public Iterable<CommandHandler> get() {
                return new DefaultCommandHandlersBuilder().finish();
            }
        };
    }

    /**
     * Provides the default Provider implementation for {@link InspectorModulesProvider}.
     * Retrieve diverse modules for website Elements.
     */
    public static InspectorModulesProvider defaultInspectorModulesProvider(final Context context) {
        // Each get() call builds a full new set of default modules for the given context.
        return new InspectorModulesProvider() {
            @Override
            public Iterable<ChromeDevtoolsDomain> get() {
                return new DefaultInspectorModulesBuilder(context).finish();
            }
        };
    }

    /**
     * Check whether application flag is debuggable
     *
     * @return true if so, else false
     */
    private static boolean isDebuggable(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // Bit test on the manifest flags: any nonzero result of the mask means the app was built
        // debuggable.
        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * notify the Appex server that this device is removed, in server mode only
     */
    public static void notifyAppexDisconnected() {
        // Reports the host from APPEX_SERVER_HOST, this device's IP and the raw server's port, and
        // only after start chose the raw socket server.
        if (isServerMode) {
            LifeCycleManager.notifyDeviceRemoved(APPEX_SERVER_HOST, NetworkStateUtil.myIP(),
                    RawSocketServer.getPort());
        }
    }

    /**
     * setting Appex log print enabled
     *
     * @param enabled true to enable
     */
    public static void setInternalLogEnabled(boolean enabled) {
        LogUtil.setLoggable(enabled);
    }

    /**
     * registered with callback that listen to UI update
     */
    public static void registerUIUpdateListener(UIUpdateListener listener) {
        // Adds even if the listener is already present.
        updateListeners.add(listener);
    }

    /**
     * unregister with callback that listen to UI update
     */
    public static void unregisterUIUpdateListener(UIUpdateListener listener) {
        // List remove drops only the first matching entry, so a listener added twice needs two
        // calls.
        updateListeners.remove(listener);

    }

    // Called on the main thread after each looper message finishes, once loadInnerModule has
    // installed the printer.
    public interface UIUpdateListener {
        void afterUpdate();
    }

    // Subclasses supply the three plugin sources. AppEx.initialize calls start(), which is
    // package-private and final, so the startup order cannot be overridden.
    public static abstract class Initializer {
        private final Context mContext;

        protected Initializer(Context context) {
            // Keeps only the application context, so passing an Activity does not hold on to that
            // Activity.
            mContext = context.getApplicationContext();
        }

        final void start() {
            // Rechecked here so that no server starts for a non-debuggable app, even though
            // initialize already skipped the tracking setup.
            if (!isDebuggable(mContext)) {
                Log.e("AppEx", "Not debuggable!");
                return;
            }
            // Set only after the check, so getApplicationContext stays null when startup is
            // refused.
            applicationContext = mContext;
            AppExCrashHandler.getInstance().attach();
            // Each handler is registered under the key its desire() returns.
            if (getCommandHandlers() != null) {
                for (CommandHandler handler : getCommandHandlers()) {
                    DefaultRuntimeReplFactory.register(handler.desire(), handler);
                }
            }
            if (getAttributesProviders() != null) {
                // Each provider from getAttributesProviders() is passed to
                // ProviderHolder.register.
                for (AttrsProvider provider : getAttributesProviders()) {
                    ProviderHolder.register(provider);
                }
            }
            // Both managers are registered before either starts; only the one chosen below is
            // started.
            initServerManager();
            boolean useRawSocket = SimpleStorage.getBoolean("raw_socket");
            // Example: a stored raw_socket of true sets isServerMode and starts the REMOTE type;
            // otherwise the LOCAL type starts and notifyAppexDisconnected stays silent.
            if (useRawSocket) {
                AppEx.isServerMode = true;
                SocketServerManager.startServer(SocketServerManager.Type.REMOTE);
            } else {
                AppEx.isServerMode = false;
                SocketServerManager.startServer(SocketServerManager.Type.LOCAL);
            }
        }

        private void initServerManager() {
            // The raw server listens on DEFAULT_SERVER_PORT as it stands at this moment. Its
            // handler is built from RealRawSocketHandlerFactory.
            RawSocketServer rawSocketServer = new RawSocketServer("socket", DEFAULT_SERVER_PORT,
                    new LazyRawSocketHandler(new RealRawSocketHandlerFactory()));
            RawServerManager rawServerManager = new RawServerManager(rawSocketServer);
            SocketServerManager.register("REMOTE_SERVER_MANAGER", rawServerManager);

            // The local server's address is made from the devtools tag.
            LocalSocketServer localSocketServer = new LocalSocketServer("main",
                    AddressNameHelper.createCustomAddress(DEV_TOOLS_MAGIC_TAG),
                    new LazySocketHandler(new RealSocketHandlerFactory()));
            ServerManager serverManager = new ServerManager(localSocketServer);
            SocketServerManager.register("LOCAL_SERVER_MANAGER", serverManager);
        }

        /**
         * Returning null means the socket handlers get no Devtools handler added.
         */
        @Nullable
        protected abstract Iterable<ChromeDevtoolsDomain> getInspectorModules();

        /**
         * Returning null skips command handler registration in start.
         */
        @Nullable
        protected abstract Iterable<CommandHandler> getCommandHandlers();

        /**
         * Returning null skips attribute provider registration in start.
         */
        @Nullable
        protected abstract Iterable<AttrsProvider> getAttributesProviders();

        /**
         * Each create() builds a new protocol-detecting handler. With AlwaysMatchMatcher, every
         * connection goes to one DevtoolsSocketHandler holding the current modules. With null
         * modules, the handler has no sub-handler added.
         */
        private class RealSocketHandlerFactory implements SocketHandlerFactory {
            @Override
            public SocketHandler create() {
                ProtocolDetectingSocketHandler socketHandler =
                    new ProtocolDetectingSocketHandler(mContext);
                final Iterable<ChromeDevtoolsDomain> inspectorModules = getInspectorModules();
                if (inspectorModules != null) {
                    socketHandler.addHandler(new ProtocolDetectingSocketHandler.AlwaysMatchMatcher(),
                        new DevtoolsSocketHandler(mContext, inspectorModules)
                    );
                }
                return socketHandler;
            }
        }

        /**
         * Same as RealSocketHandlerFactory, but for the raw socket server's handler types.
         */
        private class RealRawSocketHandlerFactory implements RawSocketHandlerFactory {
            @Override
            public RawSocketHandler create() {
                ProtocolDetectingRawSocketHandler socketHandler =
                        new ProtocolDetectingRawSocketHandler(mContext);
                final Iterable<ChromeDevtoolsDomain> modules = getInspectorModules();
                if (modules != null) {
                    socketHandler.addHandler(
                            new ProtocolDetectingRawSocketHandler.AlwaysMatchMatcher(),
                            new DevtoolsSocketHandler(mContext, modules));
                }
                return socketHandler;
            }
        }

    }

    // Fields are package-private so BuilderBasedInitializer can copy them. Each enable call
    // overwrites the earlier value of its field.
    public static class InitializerBuilder {
        final Context mContext;

        @Nullable
        InspectorModulesProvider mInspectorModules;

        @Nullable
        CommandHandlersProvider commandHandler;

        @Nullable
        ViewAttrsProvider viewProvider;

        private InitializerBuilder(Context context) {
            // Only the application context is kept, as in Initializer.
            mContext = context.getApplicationContext();
        }

        public InitializerBuilder enableInspector(InspectorModulesProvider modules) {
            mInspectorModules = modules;
            return this;
        }

        public InitializerBuilder enableCommandHandler(CommandHandlersProvider commands) {
            commandHandler = commands;
            return this;
        }

        public InitializerBuilder enableViewProvider(ViewAttrsProvider viewProvider) {
            this.viewProvider = viewProvider;
            return this;
        }

        public Initializer build() {
            // The new initializer copies the provider fields now, so later enable calls on this
            // builder do not change it.
            return new BuilderBasedInitializer(this);
        }
    }

    // Turns the builder's optional providers into the three getters, calling each provider's get()
    // again every time a getter runs.
    private static class BuilderBasedInitializer extends Initializer {

        @Nullable
        private final InspectorModulesProvider mInspectorModules;
        @Nullable
        private final CommandHandlersProvider commandHandler;
        @Nullable
        private final ViewAttrsProvider viewProvider;

        private BuilderBasedInitializer(InitializerBuilder builder) {
            super(builder.mContext);
            mInspectorModules = builder.mInspectorModules;
            commandHandler = builder.commandHandler;
            viewProvider = builder.viewProvider;
        }

        @Nullable
        @Override
        protected Iterable<ChromeDevtoolsDomain> getInspectorModules() {
            // Calls the provider on each invocation, so each socket handler creation may get new
            // module instances.
            return mInspectorModules != null ? mInspectorModules.get() : null;
        }

        @Nullable
        @Override
        protected Iterable<CommandHandler> getCommandHandlers() {
            return commandHandler != null ? commandHandler.get() : null;
        }

        @Nullable
        @Override
        protected Iterable<AttrsProvider> getAttributesProviders() {
            return viewProvider != null ? viewProvider.get() : null;
        }
    }

    // Collects plugins keyed by name. provideIfDesired keeps the first plugin per name and skips
    // removed names; provide always adds. Example: provide("A"), remove("A"),
    // provideIfDesired("A") leaves one A, because remove only blocks later provideIfDesired calls
    // and never takes out added plugins.
    private static class PluginBuilder<T> {

        /**
         * Once set by finish, every provide, provideIfDesired or remove call throws.
         */
        private boolean mFinished;
        private final Set<String> mProvidedNames = new HashSet<>();
        private final Set<String> mRemovedNames = new HashSet<>();
        private final ArrayList<T> mPlugins = new ArrayList<>();

        public void provide(String name, T plugin) {
            throwIfFinished();
            mPlugins.add(plugin);
            mProvidedNames.add(name);
        }

        public void provideIfDesired(String name, T plugin) {
            throwIfFinished();
            if (mRemovedNames.contains(name)) {
                return;
            }

            // Set.add returns false for a name already present, so a second plugin with the same
            // name is dropped.
            if (mProvidedNames.add(name)) {
                mPlugins.add(plugin);
            }
        }

        public void remove(String pluginName) {
            throwIfFinished();
            mRemovedNames.add(pluginName);
        }

        private void throwIfFinished() {
            if (mFinished) {
                throw new IllegalStateException("Must not continue to build after finish()");
            }
        }

        /**
         * Returns the internal list itself; finish can be called again and returns the same list.
         */
        public Iterable<T> finish() {
            mFinished = true;
            return mPlugins;
        }
    }

    // Module names are class names, so only the first module of each class is kept. finish adds to
    // its own PluginBuilder, so a second finish on the same builder throws IllegalStateException
    // at its first provideIfDesired.
    public static final class DefaultInspectorModulesBuilder {
        private final PluginBuilder<ChromeDevtoolsDomain> mDelegate = new PluginBuilder<>();
        private final Application mContext;

        @Nullable
        private DocumentProviderFactory mDocumentProvider;
        @Nullable
        private DatabaseFilesProvider mDatabaseFilesProvider;
        @Nullable
        private DatabaseConnectionProvider mDatabaseConnectionProvider;
        @Nullable
        private List<DatabaseDriver> mDatabaseDrivers;

        public DefaultInspectorModulesBuilder(Context context) {
            // Requires the application context to be an Application, or the cast throws.
            mContext = (Application) context.getApplicationContext();
        }

        private DefaultInspectorModulesBuilder provideIfDesired(ChromeDevtoolsDomain module) {
            mDelegate.provideIfDesired(module.getClass().getName(), module);
            return this;
        }

        public Iterable<ChromeDevtoolsDomain> finish() {

            // DOM and CSS share one Document and are both left out when no document provider
            // resolves.
            final DocumentProviderFactory documentProvider = resolveDocumentProvider();
            if (documentProvider != null) {
                final Document document = new Document(documentProvider);
                provideIfDesired(DOM.createInstance(document));
                provideIfDesired(new CSS(document));
            }

            // Written with its full class name so it does not clash with java.lang.Runtime, which
            // every Java file imports implicitly.
            provideIfDesired(new com.prirovio.appex.inspector.protocol.module.Runtime(
                new DefaultRuntimeReplFactory()));
            provideIfDesired(new Console());
            provideIfDesired(new Profiler());
            provideIfDesired(new HeapProfiler());
            provideIfDesired(new Inspector());
            provideIfDesired(new Worker());
            provideIfDesired(new Debugger());
            provideIfDesired(new Network(mContext));
            provideIfDesired(new DOMStorage(mContext));
            provideIfDesired(new Page(mContext));
            provideIfDesired(new FileSystem(mContext));
            provideIfDesired(new Tracing());
            provideIfDesired(new Input());

            // The Database module is added only on Honeycomb or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                final Database database = new Database();
                boolean hasSqliteDatabaseDriver = false;
                // Drivers from provideDatabaseDriver go first, in the order they were given. Any
                // of them that is a SqliteDatabaseDriver, subclasses included, stops the default
                // SQLite driver from being added.
                if (mDatabaseDrivers != null) {
                    for (DatabaseDriver databaseDriver : mDatabaseDrivers) {
                        database.add(databaseDriver);
                        if (databaseDriver instanceof SqliteDatabaseDriver) {
                            hasSqliteDatabaseDriver = true;
                        }
                    }
                }
                if (!hasSqliteDatabaseDriver) {
                    // The default driver uses the databaseFiles provider if one was set, else a
                    // DefaultDatabaseFilesProvider for this application.
                    database.add(new SqliteDatabaseDriver(
                        mContext,
                        mDatabaseFilesProvider != null
                            ? mDatabaseFilesProvider : new DefaultDatabaseFilesProvider(mContext),
                        new DefaultDatabaseConnectionProvider()));
                }
                provideIfDesired(database);
            }
            return mDelegate.finish();
        }

        @Nullable
        private DocumentProviderFactory resolveDocumentProvider() {
            // An explicit document provider wins. Otherwise the Android factory is used on Ice
            // Cream Sandwich or later, and older levels get null, which leaves out DOM and CSS.
            return mDocumentProvider != null ? mDocumentProvider
                : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                    ? new AndroidDocumentProviderFactory(mContext) : null);
        }

        @Deprecated
        public DefaultInspectorModulesBuilder databaseFiles(
            DatabaseFilesProvider databaseFilesProvider) {
            // Used only when finish creates the default SQLite driver.
            mDatabaseFilesProvider = databaseFilesProvider;
            return this;
        }

        public DefaultInspectorModulesBuilder provideDatabaseDriver(DatabaseDriver databaseDriver) {
            // The list is created on first use, so it stays null when no driver is given.
            if (mDatabaseDrivers == null) {
                mDatabaseDrivers = new ArrayList<>();
            }
            mDatabaseDrivers.add(databaseDriver);
            return this;
        }
    }

    // Built-in handlers are offered before custom ones, and names are class names. So a custom
    // handler of the same class as a built-in, or a second custom handler of one class, is
    // dropped. Example: applying two handlers of one custom class keeps only the first.
    public static final class DefaultCommandHandlersBuilder {
        private final PluginBuilder<CommandHandler> builder = new PluginBuilder<>();

        /**
         * Stays null until applyCustomCommandHandler is first called.
         */
        private List<CommandHandler> customHandler;

        private DefaultCommandHandlersBuilder provideIfDesired(CommandHandler module) {
            builder.provideIfDesired(module.getClass().getName(), module);
            return this;
        }

        public DefaultCommandHandlersBuilder applyCustomCommandHandler(CommandHandler handler) {
            if (customHandler == null) {
                customHandler = new ArrayList<>();
            }
            customHandler.add(handler);
            return this;
        }

        /**
         * A second call on the same builder throws IllegalStateException from the shared
         * PluginBuilder.
         */
        public Iterable<CommandHandler> finish() {
            provideIfDesired(new Clear());
            provideIfDesired(new Exec());
            provideIfDesired(new Logcat());
            provideIfDesired(new Dump());
            provideIfDesired(new Watch());
            provideIfDesired(new Shortcut());

            // Custom handlers are offered in the order they were applied.
            if (customHandler != null) {
                for (CommandHandler handler : customHandler) {
                    provideIfDesired(handler);
                }
            }

            return builder.finish();
        }

    }

    // Same scheme as DefaultCommandHandlersBuilder: built-in providers come first, then custom
    // ones, de-duplicated by class name.
    public static final class DefaultAttrProviderBuilder {
        private final PluginBuilder<AttrsProvider> builder = new PluginBuilder<>();

        private DefaultAttrProviderBuilder provideIfDesired(AttrsProvider provider) {
            builder.provideIfDesired(provider.getClass().getName(), provider);
            return this;
        }

        /**
         * Stays null until applyCustomAttrProvider is first called.
         */
        private List<AttrsProvider> customProvider;

        public DefaultAttrProviderBuilder applyCustomAttrProvider(AttrsProvider provider) {
            if (customProvider == null) {
                customProvider = new ArrayList<>();
            }
            customProvider.add(provider);
            return this;
        }

        /**
         * The TextView, ViewGroup and ImageView providers come first, so a custom provider of one
         * of those classes is dropped.
         */
        public Iterable<AttrsProvider> finish() {
            provideIfDesired(new TextViewProvider());
            provideIfDesired(new ViewGroupProvider());
            provideIfDesired(new ImageViewProvider());
            if (customProvider != null) {
                for (AttrsProvider provider : customProvider) {
                    provideIfDesired(provider);
                }
            }
            return builder.finish();
        }

    }

}
