/*
 * Singleton registry of AuthLifecycleListener objects that broadcasts login, logout, token-expiry
 * and token-refresh events. Listeners are kept in registration order with no nulls or duplicates.
 * Each notify method walks the list on the caller's thread. Only the refresh notification catches
 * listener exceptions; in the other methods, a throwing listener stops the loop and the exception
 * reaches the caller.
 */
package android.alibaba.member.lifecycle;

import android.alibaba.member.authlife.AuthLifecycleListener;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @usage: 授权信令托管中心
 */
public class AuthLifeCycleCenter {

    /**
     * A plain ArrayList walked with for-each, so a listener that registers or unregisters from
     * inside a callback makes the iteration fail with ConcurrentModificationException.
     */
    private final List<AuthLifecycleListener> mAuthLifecycleListeners;

    private AuthLifeCycleCenter() {
        mAuthLifecycleListeners = new ArrayList<AuthLifecycleListener>();
    }

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        static AuthLifeCycleCenter sInstance = new AuthLifeCycleCenter();
    }

    public static AuthLifeCycleCenter getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * @usage: 注册授权信令信息
     */
    public void registerAuthLifecycleListener( AuthLifecycleListener authLifecycleListener ) {
        // Null is ignored, and a listener already present (by equals) is not added a second time.
        if( authLifecycleListener != null ) {
            if( !mAuthLifecycleListeners.contains( authLifecycleListener ) ) {
                mAuthLifecycleListeners.add( authLifecycleListener );
            }
        }
    }

    public void unregisterAuthLifecycleListener( AuthLifecycleListener authLifecycleListener ) {
        if( authLifecycleListener != null ) {
            mAuthLifecycleListeners.remove( authLifecycleListener );
        }
    }

    /**
     * @usage: 当用户登陆成功后调用
     * @param accountId 登陆账号名称
     * @param successful 用户登陆是否成功
     */
    public void notifyAccountLogin( String accountId, boolean successful ) {
        for( AuthLifecycleListener authLifecycleListener : mAuthLifecycleListeners ) {
            if( authLifecycleListener != null ) {
                authLifecycleListener.onAccountLogin( accountId, successful );
            }
        }
    }

    /**
     * @usage: 当用户登出成功后调用
     * @param accountId 登出账号名
     */
    public void notifyAccountLogout( String accountId ) {
        for( AuthLifecycleListener authLifecycleListener : mAuthLifecycleListeners ) {
            if( authLifecycleListener != null ) {
                authLifecycleListener.onAccountLogout( accountId );
            }
        }
    }

    /**
     * @usage: 当 Access Token过期后调用
     */
    public void notifyAccessTokenExpired( String accountId ) {
        for( AuthLifecycleListener authLifecycleListener : mAuthLifecycleListeners ) {
            if( authLifecycleListener != null ) {
                authLifecycleListener.onAccessTokenExpired( accountId );
            }
        }
    }

    /**
     * @usage: 当Access Token被刷新后调用，刷新前的Access Token值为{@code null}
     * @param accountId 刷新后的Access Token值
     * @param successful Access Token是否刷新成功
     */
    public void notifyRefreshAccessToken( String accountId, boolean successful ) {
        for( AuthLifecycleListener authLifecycleListener : mAuthLifecycleListeners ) {
            if( authLifecycleListener != null ) {
                // Each listener's exceptions are swallowed, so one failing listener does not keep
                // the rest from being told.
                try {
                    authLifecycleListener.onRefreshAccessToken( accountId, successful );
                } catch( Throwable th ) {

                }
            }
        }
    }
}
