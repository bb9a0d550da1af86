package android.alibaba.support.user;

import android.content.Context;

import java.util.ArrayList;

/**
 * 用户信息缓存容器，按用户身份分开存放
 */
interface IUserCacheContainer {

    String getUserIdentity();

    void init(String identity);

    void putCacheArrayList(Context ctx, String key, ArrayList<String> list);

    ArrayList<String> getCacheArrayList(Context ctx, String key);

    void clean(Context ctx);
}
