/*
 * Keeps one shared cache object bound to a single user identity, backed by the SharedPreferences
 * container. Asking for a different identity replaces the held instance instead of keeping one per
 * user. Reads and writes pass the application context down, and clean uses the support module's
 * application.
 */
package android.alibaba.support.user;

import android.alibaba.support.internal.SupportModule;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 存储用户信息
 * 给定用户标识
 * 使用SharedPreferences进行存储
 * 如果想要使用其它方式存储,需要修改实现
 */
public class UserCache {

  protected static UserCache sInstance = null;

  private IUserCacheContainer mCacheImpl;

  public static UserCache getInstance(String userIdentity) {
    // TextUtils.equals treats two nulls as equal, so a null identity reuses an instance made with
    // null. For example, getInstance("a") then getInstance("b") drops the "a" instance, and a
    // later getInstance("a") builds a new one.
    if(sInstance != null && TextUtils.equals(sInstance.getUserIdentity(), userIdentity)) {
      // ok
    }else{
      sInstance = new UserCache(userIdentity);
    }
    return sInstance;
  }

  private UserCache(String userIdentity) {
    mCacheImpl = new IUserCacheSharedPreference();
    mCacheImpl.init(userIdentity);
  }

  public String getUserIdentity() {
    return mCacheImpl.getUserIdentity();
  }

  /**
   * 存储ArrayList<String>
   * @param ctx 上下文，追荐使用Activity
   * @param key 用户设置的存储键
   * @param list 用户想要存入的信息
   */
  public void putCacheArrayList(Context ctx, String key, ArrayList<String> list) {
    // Only the application context reaches the container, whatever context the caller passes.
    mCacheImpl.putCacheArrayList(ctx.getApplicationContext(), key, list);
  }

  /**
   * 获得ArrayList<String>
   * @param ctx 上下文，追荐使用Activity
   * @param key 用户设置的存储键
   * @return 返回给定的Key值对应的ArrayList<String>
   */
  public ArrayList<String> getCacheArrayList(Context ctx, String key) {
    return mCacheImpl.getCacheArrayList(ctx.getApplicationContext(), key);
  }

  public void clean() {
    // Takes the application from SupportModule, so callers need no context.
    mCacheImpl.clean(SupportModule.getInstance().getApplication());
  }
}
