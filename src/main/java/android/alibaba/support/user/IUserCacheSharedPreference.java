/*
 * Stores each user's string lists through AppCacheSharedPreferences, using the identity passed to
 * init as the store name so that users' entries stay apart. init must run before put, get or
 * clean, because each of them passes mIdentity; clean empties that whole named store.
 */
package android.alibaba.support.user;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.internal.SupportModule;
import android.content.Context;

import java.util.ArrayList;

/**
 * 使用SharedPreferences方式缓存用户信息
 */
class IUserCacheSharedPreference implements IUserCacheContainer{

  /**
   * Null until init is called.
   */
  private String mIdentity;

  @Override
  public String getUserIdentity () {
    return mIdentity;
  }

  @Override
  public void init(String identity) {
    mIdentity = identity;
    // The value this returns is not kept; every later call goes through the static helpers with
    // mIdentity.
    AppCacheSharedPreferences.getSharedPreferences(SupportModule.getInstance().getApplication());
  }

  @Override
  public void putCacheArrayList(Context ctx, String key, ArrayList<String> list) {
    AppCacheSharedPreferences.putCacheArrayList(ctx, mIdentity, key, list);
  }

  @Override
  public ArrayList<String> getCacheArrayList(Context ctx, String key) {
    return AppCacheSharedPreferences.getCacheArrayList(ctx, mIdentity, key);
  }

  @Override
  public void clean(Context ctx) {
    AppCacheSharedPreferences.clearCacheByName(ctx, mIdentity);
  }
}
