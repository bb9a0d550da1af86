/*
 * Static entry point for the network layer. initialize stores one OceanContext and sets up the
 * security and network modules, unless configStandaloneInit said the host does that itself. It
 * also records the app version code and applies the havanaSession header. The sync request methods
 * then require that context and delegate to InternalApiWorker, so calls must go
 * configStandaloneInit, then initialize, then requests.
 */
package com.alibaba.icbu.android.ocean;

import android.alibaba.support.ocean.api.DefaultParamsUtil;
import android.content.Context;
import android.util.Log;

import com.alibaba.icbu.android.ocean.exception.OceanException;
import com.alibaba.icbu.android.ocean.internal.InternalApiWorker;
import com.alibaba.intl.android.network.NetworkManager;
import com.alibaba.intl.android.network.core.InterceptorCenter;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.http.proxy.InvokeSignature;
import com.alibaba.intl.android.network.util.AndroidUtil;
import com.alibaba.intl.android.security.SecurityContext;
import com.alibaba.intl.android.security.SecurityModule;

/**
 * 公共网络访问接口库
 *
 */
public class OceanSdk {


    /**
     * Set once by initialize and never cleared.
     */
    private static OceanContext sOceanContext;

    //独立初始化标识
    private static boolean sInitSecurityStandAlone = false;
    private static boolean sInitNetworkStandAlone = false;

    /**
     * 初始化操作，供公共初始Manager调用
     *
     * @param oceanContext OceanContext 组件初始必要条件
     */
    public static synchronized void initialize(OceanContext oceanContext) {
        // Only the first call takes effect; later contexts are ignored even if they differ.
        if (OceanSdk.sOceanContext != null) {
            return;
        }

        OceanSdk.sOceanContext = oceanContext;
        final Context context = sOceanContext.context.getApplicationContext();

        // The standalone flags are read only here, so calling configStandaloneInit after
        // initialize has no effect.
        if (!sInitSecurityStandAlone) {
            // The same app key is passed for both key arguments of SecurityContext.
            SecurityModule securityModule = new SecurityModule(new SecurityContext(context, sOceanContext.appKey, sOceanContext.appKey));
            securityModule.doInit();
        }


        // Runs even when both modules are initialized standalone.
        DefaultParamsUtil.setVersionCode(AndroidUtil.getVerCode(oceanContext.context));

        if (!sInitNetworkStandAlone) {
            //默认初始策略网络jar内部处理
            NetworkManager.initialize(context, null, null);
            // The network layer is initialized with null for its two extra arguments, and hook
            // mode comes from the context.
            NetworkManager.getNetworkConfig().setHookEnabled(oceanContext.isEnnableHook());
        }


        //添加Header
        enableHavanaSession(oceanContext.enableHavanaSession);

        if (OceanContext.ennablePrintLog) {
            Log.d("OceanSdk", "initialize finished!!!");
        }
    }

    /**
     * OceanContext get方法 获取到具体经过初始化的oceanContext
     */
    public static final OceanContext getOceanContext() {
        return sOceanContext;
    }

    /**
     * 是否初始检测
     */
    private static void checkInitialize() {
        // Every request method calls this first, so requests made before initialize throw
        // IllegalStateException instead of reaching the worker.
        if (sOceanContext == null) {
            throw new IllegalStateException("Please do initialize first!!!");
        }
    }

    /**
     * 请求操作<br/>
     * <p/>
     *
     * @param request BaseRequest 请求实例
     * @return OceanResponse 请求返回
     */
    public static OceanResponse syncRequest(BaseRequest request) {
        checkInitialize();
        return InternalApiWorker.getInstance().doSyncRequest(request);
    }

    /**
     * 请求操作<br/>
     * <p/>
     * 与syncRequest的区别在于此接口若遇到请求异常，则会抛出对应的OceanException异常
     *
     * @param request BaseRequest 请求实例
     * @return OceanResponse 请求返回
     */
    public static OceanResponse syncRequestWithThrowable(BaseRequest request) throws OceanException {
        checkInitialize();
        return InternalApiWorker.getInstance().doSyncRequestWithThrowable(request);
    }


    /**
     * 返回由网络jar 处理的Reponse，需要自己做编码转换
     * @param signature  签名请求参数，微服务分配
     * @param postData  post body
     */
    public static Response syncRequestResponse(BaseRequest request,InvokeSignature signature,String postData){
        checkInitialize();
        // Returns the network layer's raw Response, unlike the other two methods, which return
        // OceanResponse.
        return InternalApiWorker.getInstance().doSyncRequest(request, signature, postData);
    }


    /**
     * 方便独立组件外部的App单独使用
     * 保持与之前内部初始化网络与微安全管控的app初始化机制一致
     */
    public static void configStandaloneInit(boolean initNetworkStandAlone, boolean initSecurityStandAlone) {
        sInitSecurityStandAlone = initSecurityStandAlone;
        sInitNetworkStandAlone = initNetworkStandAlone;
    }


    /**
     * 外部可以通过此开关控制化外上的havanasession session 控制
     * 如果接口返回是不需要havanasession 相关信息，外部可以关闭减少流量，默认不关闭，认为交互都需要唯一标识来识别
     */
    public static void enableHavanaSession(boolean enable) {
        // Updates the stored context only once it has been initialized, but the default header is
        // toggled either way. A call before initialize therefore holds until initialize applies
        // the context's own value.
        if (sOceanContext != null) {
            sOceanContext.enableHavanaSession = enable;
        }

        if (enable) {
            // Registers havanaSession=true as a default request header; disabling removes it.
            InterceptorCenter.getInstance().addDefaultRequestHeader("havanaSession", Boolean.TRUE.toString());
        } else {
            InterceptorCenter.getInstance().removeDefaultRequestHeader("havanaSession");
        }
    }
}
