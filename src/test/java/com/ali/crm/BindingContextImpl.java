package com.ali.crm;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

/**
 * Robolectric lists the intent of each bindService call among the started services, as if it were a start. This
 * shadow of the contexts keeps those intents themselves (by identity: an Intent has no equals of its own), so that
 * AppTestEnv, as the system, gives a bound service no start command for them (robolectric.properties names it for
 * every test).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class BindingContextImpl extends ShadowContextImpl {
    private static final Set<Intent> BINDS =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Intent, Boolean>()));

    /** Whether a bindService call was given this very intent. */
    public static boolean isBind(Intent intent) {
        return BINDS.contains(intent);
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, int flags, Executor executor, ServiceConnection connection) {
        BINDS.add(intent);
        return super.bindService(intent, flags, executor, connection);
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        BINDS.add(intent);
        return super.bindService(intent, connection, flags);
    }

    @Implementation
    @Override
    protected boolean bindServiceAsUser(Intent intent, ServiceConnection connection, int flags, UserHandle user) {
        BINDS.add(intent);
        return super.bindServiceAsUser(intent, connection, flags, user);
    }
}
