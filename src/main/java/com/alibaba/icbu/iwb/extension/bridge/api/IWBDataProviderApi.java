/*
 * Gives pages a SQL database scoped to their space and plugin. executeSql, executeQuery and
 * executeSqlBatch unpack a JSON "sql" array into statements and argument arrays, run them through
 * a lazily built SQLiteManager, and report success or QAP_FAILURE. All three lock this instance,
 * so their calls are serialized. The manager's size cap is read from the static sMaxDbSize when
 * the manager is first built, and onDestroy closes it.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.util.MD5Utils;

public class IWBDataProviderApi extends ApiPlugin {
    private SharePreferenceManager mSpMananger;
    private SQLiteManager mSqliteManager;
    //最大db size,默认5M
    private static int sMaxDbSize = 5 * 1024 * 1024;

    @IWBPluginAnno(runOnUIThread = false)
    public void executeSql(String params, CallbackContext callbackContext) {
        synchronized (this) {
            BridgeResult result = new BridgeResult();
            // The expected shape is {"sql":["INSERT INTO t VALUES(?,?)",[1,"a"]]}, which gives
            // that SQL with args {1,"a"}. An empty array skips execution and still reports
            // success.
            JSONArray info = JSONObject.parseObject(params).getJSONArray("sql");
            if (info.size() > 0) {
                String sql = info.getString(0);
                JSONArray argArray = new JSONArray();
                // Arguments are taken only when the array has exactly two entries. One entry runs
                // with no args, and a third entry also makes the arguments ignored.
                if (info.size() == 2) {
                    argArray = info.getJSONArray(1);
                }
                Object[] args = new Object[argArray.size()];
                int len = argArray.size();
                for (int i = 0; i < len; i++) {
                    args[i] = argArray.get(i);
                }
                try {
                    boolean execResult = getSQLiteManager().exec(sql, args);
                    // A false return fails with QAP_FAILURE but no message, whereas an exception
                    // also carries its text.
                    if (!execResult) {
                        result.setErrorCode("QAP_FAILURE");
                    }

                } catch (Exception e) {
                    result.setErrorCode("QAP_FAILURE");
                    result.setErrorMsg(e.getMessage());
                }
            }
            if (result.isSuccess())
                callbackContext.success(result);
            else
                callbackContext.fail(result);
        }
    }

    @IWBPluginAnno(runOnUIThread = false)
    public void executeQuery(String params, CallbackContext callbackContext) {
        synchronized (this) {
            BridgeResult result = new BridgeResult();
            JSONArray info = JSONObject.parseObject(params).getJSONArray("sql");
            if (info.size() > 0) {
                String sql = info.getString(0);
                JSONArray argArray = new JSONArray();
                if (info.size() == 2) {
                    argArray = info.getJSONArray(1);
                }
                // Query arguments are converted to strings, so [1,"a"] binds as "1" and "a", while
                // executeSql keeps the original objects.
                String[] args = new String[argArray.size()];
                int len = argArray.size();
                for (int i = 0; i < len; i++) {
                    args[i] = argArray.getString(i);
                }
                try {
                    JSONArray execResult = getSQLiteManager().query(sql, args);
                    result.setData(execResult);
                } catch (Exception e) {
                    result.setErrorCode("QAP_FAILURE");
                    result.setErrorMsg(e.getMessage());
                }
            }
            if (result.isSuccess())
                callbackContext.success(result);
            else
                callbackContext.fail(result);
        }
    }


    @IWBPluginAnno(runOnUIThread = false)
    public synchronized void executeSqlBatch(String params, CallbackContext callbackContext) {
        BridgeResult result = new BridgeResult();
        JSONArray info = JSONObject.parseObject(params).getJSONArray("sql");
        if (info.size() > 0) {
            String[] sqls = new String[info.size()];

            //存放参数的数组 未知的对象数组 ，比如要传0 或者 要传字符串
            Object[][] args = new Object[info.size()][];

            int len = info.size();
            for (int i = 0; i < len; i++) {
                // Each entry is its own [sql, args] array. For example, [["DELETE FROM
                // t"],["INSERT INTO t VALUES(?)",[2]]] gives two statements with args {} and {2}.
                JSONArray sqlObj = info.getJSONArray(i);
                sqls[i] = sqlObj.getString(0);
                if (sqlObj.size() == 2) {
                    JSONArray argArray = sqlObj.getJSONArray(1);
                    Object[] singleArgs = new Object[argArray.size()];
                    int len2 = argArray.size();
                    for (int j = 0; j < len2; j++) {
                        singleArgs[j] = argArray.get(j);
                    }
                    args[i] = singleArgs;
                } else {
                    args[i] = new Object[0];
                }
            }
            try {
                boolean execResult = getSQLiteManager().execBatch(sqls, args);
                if (!execResult) {
                    result.setErrorCode("QAP_FAILURE");
                }
            } catch (Exception e) {
                result.setErrorCode("QAP_FAILURE");
                result.setErrorMsg(e.getMessage());
            }
        }
        if (result.isSuccess()) {
            callbackContext.success(result);
        } else {
            callbackContext.fail(result);
        }
    }


    private String getPageKey() {
        // Hashes the space id, the plugin id and the page context value, joined in that order.
        // clearPageData builds its key the same way.
        return MD5Utils.getMD5String(mPageContext.getSpaceId() + mPageContext.getPluginId() + mPageContext.getValue());
    }


    /**
     * 提供静态接口，用于外部调用，删除页面存储数据
     *
     * @param spaceId
     * @param pluginId
     * @param pageId
     */
    public static void clearPageData(String spaceId, String pluginId, String pageId) {
        // Uses the same key form as getPageKey, so passing a page's value as pageId targets that
        // page's entry in PageDataManager.
        String key = MD5Utils.getMD5String(spaceId + pluginId + pageId);
        PageDataManager.remove(key);
    }

    /**
     * 设置本地数据库最大字节数，默认 5*1024*1024B=5M
     *
     * @param maxSize
     */
    public static void setMaxDBSize(int maxSize) {
        // Takes effect only for managers created afterwards. An existing SQLiteManager keeps the
        // cap it was built with.
        sMaxDbSize = maxSize;
    }

    private String getSpecialKey() {
        // The page is left out of the key, so every page of one space and plugin shares the same
        // database and preferences.
        return MD5Utils.getMD5String(mPageContext.getSpaceId() + mPageContext.getPluginId());
    }

    @Override
    public void onDestroy() {
        if (mSqliteManager != null) {
            mSqliteManager.close();
        }
        super.onDestroy();
    }

    private SharePreferenceManager getSharePreferenceManager() {
        if (mSpMananger == null) {
            mSpMananger = new SharePreferenceManager(mContext, getSpecialKey());
        }
        return mSpMananger;
    }

    private SQLiteManager getSQLiteManager() {
        if (mSqliteManager == null) {
            mSqliteManager = new SQLiteManager(mContext, getSpecialKey());
            mSqliteManager.init(sMaxDbSize);
        }
        return mSqliteManager;
    }
}
