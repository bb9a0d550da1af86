/*
 * Dispatches bridge calls by class and method name to registered ApiPlugin subclasses through
 * reflection, and keeps one instance per name for this manager. A call runs on the main thread if
 * its method is annotated runOnUIThread, on a shared worker thread if it returns void, and
 * otherwise directly on the calling thread with its return value passed back. Failures go back
 * twice: as a synchronous error result, and as a message posted to handleMessage that fails the
 * callback. Callbacks are kept in an LRU keyed by request code and class name, so onActivityResult
 * can route results back. Lifecycle events are forwarded to pooled plugins.
 */
package com.alibaba.icbu.iwb.extension.bridge;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.icbu.iwb.extension.container.IPageContext;
import com.alibaba.icbu.iwb.extension.exceptions.BridgeException;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiPluginManager implements Handler.Callback {

    /**
     * Values for Message.what; startCall posts them and handleMessage switches on them.
     */
    public static final int CALL_EXECUTE = 0;
    public static final int CALL_WVEXECUTE = 1;
    public static final int NO_METHOD = 2;
    public static final int EXCEPTION = 3;
    public static final int NO_PERMISSION = 6;
    public static final int CLOSE = 7;

    protected static final String sTag = "ApiPluginManager";
    /**
     * 保存所有注册的Plugin
     */
    protected static Map<String, Class<? extends ApiPlugin>> pluginMap = new ConcurrentHashMap<>();

    /**
     * 用于在后台线程执行插件方法
     */
    protected static HandlerThread sHandlerThread = new HandlerThread("ApiPluginManager");

    static{
        sHandlerThread.start();
    }

    /**
     * 保存当前实例化的Plugin
     */
    protected Map<String, ApiPlugin> pluginPool = new ConcurrentHashMap<>();

    /**
     * 用于保存 callback的indentify
     */
    protected LruCache<String,CallbackContext> callbackMap = new LruCache<>(30);

    protected IPageContext mContainer;
    protected Handler mHandler;
    protected Handler mThreadHandler;

    public ApiPluginManager(IPageContext container){
        mContainer = container;
        // Both handlers deliver to this object's handleMessage, so the same switch runs on the
        // main thread or on the shared worker thread, depending on where a message was posted.
        mHandler = new Handler(Looper.getMainLooper(), this);
        mThreadHandler = new Handler(sHandlerThread.getLooper(),this);
    }

    public static void registerApiPlugin(String className, Class<? extends ApiPlugin> clazz) {
        if(TextUtils.isEmpty(className)){
            throw new IllegalArgumentException("className must not blank.");
        }

        if(clazz==null){
            throw new IllegalArgumentException("clazz must not blank.");
        }
        pluginMap.put(className, clazz);
    }

    public static void unregisterApiPlugin(String className) {
        if(TextUtils.isEmpty(className)){
            throw new IllegalArgumentException("className must not blank.");
        }
        pluginMap.remove(className);
    }

    /**
     * Returns the pooled instance, or builds one from pluginMap through its no-argument
     * constructor. An unregistered name gives null rather than an exception, and construction
     * errors are wrapped in BridgeException.
     */
    public ApiPlugin getApiPlugin(Context context, String className) throws BridgeException {
        if(TextUtils.isEmpty(className)){
            throw new IllegalArgumentException("className must not blank.");
        }
        ApiPlugin apiPlugin = pluginPool.get(className);
        if(apiPlugin==null){
            Class<? extends ApiPlugin> clz = pluginMap.get(className);
            if(clz !=null) {
                try {
                    apiPlugin = clz.newInstance();
                    apiPlugin.initialize(context,mContainer);
                    pluginPool.put(className, apiPlugin);
                } catch (Exception e) {
                    throw new BridgeException(e);
                }
            }
        }
        return apiPlugin;
    }

    /**
     * Returns the synchronous result. Any throwable escaping afterCallMethod is unwrapped one
     * level and turned into a failure result, which is also sent to the callback when one exists.
     */
    public Object callApiPlugin(Context context,RequestContext requestContext, CallbackContext callbackContext){
        //step1 组装容器
        IWBCallMethodContext callMethodContext = new IWBCallMethodContext();
        callMethodContext.callbackContext = callbackContext;
        callMethodContext.requestContext = requestContext;

        Object result = null;
        try{
            result = afterCallMethod(context, requestContext, callMethodContext);
        }catch (Throwable e){
            if(e.getCause()!=null){
                e = e.getCause();
            }
            result = callException(callMethodContext,e);
        }
        return  result;
    }

    /**
     * Builds a QAP_FAILURE result for the caller. If there is a callback, it also posts EXCEPTION
     * to the main thread with e.toString() in the Intent extra data, which handleMessage reads
     * back.
     */
    public Object callException(IWBCallMethodContext callMethodContext,Throwable e){
        BridgeResult bridgeResult = new BridgeResult();
        bridgeResult.setErrorCode("QAP_FAILURE");
        bridgeResult.setErrorMsg(e.getMessage());
        if(callMethodContext.callbackContext!=null){
            //转换为Intent
            Intent intent = new Intent();
            intent.putExtra("data", e.toString());
            callMethodContext.data = intent;
            //执行
            startCall(mHandler,EXCEPTION,callMethodContext);
        }
        return bridgeResult.getResult();
    }

    /**
     * Returns QAP_API_NOT_FOUND with className.methodName as its message, and posts NO_METHOD to
     * the main thread so the callback fails as well.
     */
    public Object callNoMethod(IWBCallMethodContext callMethodContext){
        BridgeResult bridgeResult = new BridgeResult();
        bridgeResult.setErrorCode("QAP_API_NOT_FOUND");
        bridgeResult.setErrorMsg(callMethodContext.requestContext.className+"."
                +callMethodContext.requestContext.methodName);
        if(callMethodContext.callbackContext!=null){
            startCall(mHandler,NO_METHOD,callMethodContext);
        }
        return  bridgeResult.getResult();
    }



    /**
     * True only when the method carries IWBPluginAnno with runOnUIThread set; an unannotated
     * method counts as non-UI.
     */
    public boolean isRunInUIThread(Method method) {
        boolean isRunInUIThread = false;
        IWBPluginAnno annotation = method.getAnnotation(IWBPluginAnno.class);
        if ((annotation != null) && (annotation.runOnUIThread())) {
            isRunInUIThread = true;
        }
        return isRunInUIThread;
    }

    /**
     * 调用插件方法
     * @param context
     * @param requestContext
     * @param callbackContext
     * @throws BridgeException 如果执行错误会抛出异常
     */
    protected Object afterCallMethod(Context context, RequestContext requestContext, IWBCallMethodContext callbackContext) throws BridgeException {
        // The method is picked by signature: with no callback it must be a public name(String),
        // otherwise a public name(String, CallbackContext). A UI-annotated or void method is
        // posted to a handler and the result stays null; any other method runs here on the calling
        // thread and its return value is passed back.
        Object result = null;
        //如果找不到对应的Api，返回方法不存在
        ApiPlugin apiPlugin = getApiPlugin(context, requestContext.className);

        if (apiPlugin == null) {
            result = callNoMethod(callbackContext);
        }
        else {
            callbackContext.classinstance = apiPlugin;

            try {
                Method method;
                if(callbackContext.callbackContext == null) {
                    method = apiPlugin.getClass().getMethod(requestContext.methodName, String.class);
                } else {
                    method = apiPlugin.getClass().getMethod(requestContext.methodName, String.class, CallbackContext.class);
                }

                //判断这个方法是否在UI线程中运行若是其中一个不是异步模式那么这个请求就必须在UI中进行，否则
                //使用Worker进行调用
                if (isRunInUIThread(method)) {
                    startCall(mHandler, CALL_EXECUTE, callbackContext);
                }
                else {
                    // Only a primitive void return matches here; a boxed Void or any other type
                    // runs synchronously below.
                    String returnTypeS = method.getReturnType().getSimpleName();
                    if (TextUtils.equals("void", returnTypeS)) {
                        //不需要返回值直接执行回调
                        if (mThreadHandler != null) {
                            startCall(mThreadHandler, CALL_EXECUTE, callbackContext);
                        }

                    }
                    else {
                        if (callbackContext.callbackContext == null) {
                            result = method.invoke(apiPlugin, requestContext.params);
                        }
                        else {
                            result = method.invoke(apiPlugin, requestContext.params, callbackContext.callbackContext);
                            //因为onActivityResult需要接受callback函数所以当调用者调用第三个参数为CallbackResult的时候把CallbackResult放入到callback cacheMap表
                            int requestCode = apiPlugin.getCacheRequestCode();
                            if(requestCode!=-1){
                                callbackMap.put(requestCode+requestContext.className, callbackContext.callbackContext);
                            }else{
                                callbackMap.put(requestContext.className, callbackContext.callbackContext);
                            }
                        }
                    }
                }
            }
            catch (NoSuchMethodException e) {
                // A name that exists but has the wrong signature also lands here, not only a name
                // that is absent.
                e.printStackTrace();
                result = callNoMethod(callbackContext);
            }
            catch (Exception e){
                Throwable ex = e;
                // Reflection wraps the plugin's own exception in InvocationTargetException, so its
                // cause is reported instead.
                if(e.getCause()!=null){
                    ex = e.getCause();
                }

                result = callException(callbackContext,ex);
            }
        }
        return result;
    }


    /**
     * Wraps the call context in a Message and queues it on the given handler; the target runs
     * later on that handler's looper, not before this returns.
     */
    public void startCall(Handler handler, int type, IWBCallMethodContext callmethod) {
        Message msg = Message.obtain();
        msg.what = type;
        msg.obj = callmethod;
        handler.sendMessage(msg);

        StringBuilder str = new StringBuilder();
        str.append("startCall with type:").append(type);
        if((callmethod!=null)&&(callmethod.requestContext!=null)){
            str.append(" className:").append(callmethod.requestContext.className).append(" methodName:").append(callmethod.requestContext.methodName);
        }
    }


    /**
     * Looks up the stored callback by request code plus class name, then by class name alone, and
     * prefers it over the one passed in; with no callback at all, nothing happens. The plugin's
     * final onActivityResult then maps the code back to its saved id, reading the static cache
     * when isRecoverMode is set.
     */
    public void onActivityResult(Context context, IPageContext pageContext, RequestContext requestContext, CallbackContext callbackContext, boolean isRecoverMode, int requestCode, int resultCode, Intent data) {
        if (!TextUtils.isEmpty(requestContext.className)) {
            //获取callback context
            CallbackContext callback = callbackMap.remove(requestCode+requestContext.className);
            if(callback==null){
                callback = callbackMap.remove(requestContext.className);
            }
            if(callback!=null){
                callbackContext = callback;
            }
            if(callbackContext!=null){
                IWBCallMethodContext callMethodContext = new IWBCallMethodContext();
                callMethodContext.callbackContext = callbackContext;
                callMethodContext.requestContext = requestContext;

                callMethodContext.requestCode = requestCode;
                callMethodContext.resultCode = resultCode;
                callMethodContext.data = data;
                try {
                    ApiPlugin apiPlugin = getApiPlugin(context, requestContext.className);
                    if(apiPlugin!=null){
                        callMethodContext.classinstance = apiPlugin;
                        callbackContext.setRecoverMode(isRecoverMode);
                        apiPlugin.onActivityResult(callbackContext,requestCode,resultCode,data);
                    } else if (!requestContext.useWV) {
                        callNoMethod(callMethodContext);
                    }
                } catch (Throwable e) {
                    Throwable ex = e;
                    if(e.getCause()!=null){
                        ex = e.getCause();
                    }
                    callException(callMethodContext,ex);
                }

            }
        }
    }


    //__________________________________pause,resume life cycle Call___________________________________________


    public void onResume() {
        //通知每个插件激活事件
        for(ApiPlugin plugin:pluginPool.values()){
            plugin.onResume();
        }
    }

    public void onPause() {
        for(ApiPlugin plugin:pluginPool.values()){
            plugin.onPause();
        }
    }

    /**
     * After every pooled plugin is marked dead, a CLOSE message with no context is queued on the
     * shared worker thread, and handleMessage just reports it handled.
     */
    public void onDestroy() {
        for(ApiPlugin plugin:pluginPool.values()){
            plugin.onDestroy();
        }
        startCall(mThreadHandler,CLOSE,null);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handle = false;

        IWBCallMethodContext callmethod = (IWBCallMethodContext) msg.obj;

        StringBuilder str = new StringBuilder();
        str.append("handleMessage with type:").append(msg.what);
        if((callmethod!=null)&&(callmethod.requestContext!=null)){
            str.append(" className:").append(callmethod.requestContext.className).append(" methodName:").append(callmethod.requestContext.methodName);
        }

        if(callmethod==null){
            handle = (msg.what == CLOSE);
        }else {
            RequestContext requestContext = callmethod.requestContext;
            CallbackContext callbackContext = callmethod.callbackContext;
            switch (msg.what) {

                case CALL_EXECUTE:
                    handle = true;
                    // afterCallMethod set classinstance before the message was posted.
                    ApiPlugin temp = (ApiPlugin) callmethod.classinstance;
                    ApiPlugin apiPlugin = temp;
                    try {
                        if(callbackContext==null){
                            Method method = apiPlugin.getClass().getMethod(requestContext.methodName, String.class);
                            //start exectute Real Function
                            method.invoke(apiPlugin, requestContext.params);
                        }else{
                            Method method = apiPlugin.getClass().getMethod(requestContext.methodName, String.class, CallbackContext.class);
                            method.invoke(apiPlugin, requestContext.params, callbackContext);
                            int requestCode = apiPlugin.getCacheRequestCode();
                            if(requestCode!=-1){
                                callbackMap.put(requestCode+requestContext.className, callbackContext);
                            }else{
                                callbackMap.put(requestContext.className, callbackContext);
                            }
                        }


                    }catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        callNoMethod(callmethod);
                    }catch (Exception e){
                        Throwable ex = e;
                        if(e.getCause()!=null){
                            ex = e.getCause();
                        }
                        callException(callmethod, ex);
                    }
                    break;
                case CALL_WVEXECUTE:
                    handle = true;
                    break;

                case NO_METHOD:
                    handle = true;
                    BridgeResult bridgeResult = new BridgeResult();
                    bridgeResult.setErrorCode("QAP_API_NOT_FOUND");
                    bridgeResult.setErrorMsg("method name not found, className:"+requestContext.className+" methodName:"+requestContext.methodName);
                    callbackContext.fail(bridgeResult);
                    break;

                case EXCEPTION:
                    handle = true;
                    // Reads the text stored by callException; an empty or absent value falls back
                    // to Exception.
                    String data = callmethod.data.getStringExtra("data");
                    if (TextUtils.isEmpty(data)) {
                        data = "Exception";
                    }
                    BridgeResult bridgeResult1 = new BridgeResult();
                    bridgeResult1.setErrorCode("QAP_FAILURE");
                    bridgeResult1.setErrorMsg(data);
                    callbackContext.fail(bridgeResult1);
                    break;

                case NO_PERMISSION:
                    handle = true;
                    BridgeResult bridgeResult2 = new BridgeResult();
                    bridgeResult2.setErrorCode("QAP_NO_PERMISSION");
                    callbackContext.fail(bridgeResult2);
                    break;

            }

        }
        return handle;
    }





}
