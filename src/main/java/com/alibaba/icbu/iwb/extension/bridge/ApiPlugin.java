/*
 * Base class for bridge plugins: it holds the page context, keeps an alive flag through pause,
 * resume and destroy, and maps generated request codes back to caller ids. saveRequest stores the
 * id under a key built from the class name, the page token and the code. The final
 * onActivityResult removes the id by that same key and passes it to the overridable five-argument
 * overload.
 */
package com.alibaba.icbu.iwb.extension.bridge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.icbu.iwb.extension.container.IPageContext;

import java.util.Random;

public abstract class ApiPlugin {
    protected boolean isAlive = true;
    protected Context mContext;
    protected IPageContext mPageContext;
    /**
     * Last code returned by saveRequest, or -1; the manager reads and resets it right after each
     * plugin call.
     */
    private int cacheRequestCode = -1;
    /**
     * Shared by every plugin instance, so an id can still be found in recover mode, when only this
     * static copy is read.
     */
    private static LruCache<String,String> sResultHandlerSparseArray = new LruCache<String,String>(100);
    private  LruCache<String,String> resultHandlerSparseArray = new LruCache<String ,String>(100);

    public void initialize(Context context, IPageContext pageContext){
        this.mPageContext = pageContext;
        this.mContext = context;
    }

    /**
     * 监听此插件的onActivityResult
     * @param callbackContext 保存callback referense的对象
     * @param id   requestCode保存返回的id
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(CallbackContext callbackContext, String id, int requestCode, int resultCode, Intent data){
    }

    public void onDestroy() {
        this.isAlive = false;
    }
    public void onPause() {
        this.isAlive = false;
    }
    public void onResume() {
        this.isAlive = true;
    }

    /**
     *
     * @param id 返回使用此方法回返回一个其他的插件可以用的一个ID，此ID可以用来返回给此id对应的插件使用
     */
    public int saveRequest(String id) {
        Random random = new Random(System.currentTimeMillis());
        // nextInt gives 0 to 59999, the modulo folds that to 0 to 59000, and the offset yields
        // 1000 to 60000; for example 59500 becomes 499, then 1499.
        cacheRequestCode = random.nextInt(60000) % 59001 + 1000;
        resultHandlerSparseArray.put(this.getClass().getName()+mPageContext.getToken()+cacheRequestCode,id);
        sResultHandlerSparseArray.put(this.getClass().getName()+mPageContext.getToken()+cacheRequestCode,id);
        return cacheRequestCode;
    }

    /**
     * 返回最近一次保存的requestCode，并重置为-1
     */
    protected final int getCacheRequestCode(){
        int intResult= cacheRequestCode;
        cacheRequestCode = -1;
        return intResult;
    }

    /**
     * 根据requestCode取出保存的id并交给插件处理
     */
    public final void onActivityResult(CallbackContext callbackContext,
                                       int requestCode, int resultCode, Intent data) {
        String id = null;
        if (callbackContext.getRecoverMode()) {
            id = sResultHandlerSparseArray.remove(this.getClass().getName()+mPageContext.getToken()+requestCode);
        } else {
            id = resultHandlerSparseArray.remove(this.getClass().getName()+mPageContext.getToken()+requestCode);
            // Also drops the static copy, so an id that was found cannot be returned a second time
            // through recover mode.
            if (!TextUtils.isEmpty(id)) {
                sResultHandlerSparseArray.remove(this.getClass().getName()+mPageContext.getToken()+requestCode);
            }
        }
        this.onActivityResult(callbackContext, id, requestCode, resultCode, data);
    }
}
