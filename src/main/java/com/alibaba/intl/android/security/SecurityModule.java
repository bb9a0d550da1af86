/*
 * Initialises the security manager with this factory and hands out security tools built on
 * SecurityGuardManager for the stored Context. The SecurityContext lives in a static field, and
 * getSecurityContext throws IllegalStateException until a module has been constructed with a
 * non-null context. Each create method builds its tool on first call and returns the cached
 * instance afterwards, while the keyed static-encrypt variant caches one tool per key.
 */
package com.alibaba.intl.android.security;

import android.alibaba.support.security.IApiSignature;
import android.alibaba.support.security.IEncypt;
import android.alibaba.support.security.IPersist;
import android.alibaba.support.security.ISecurityBody;
import android.alibaba.support.security.IStorage;
import android.alibaba.support.security.SecurityFactory;
import android.alibaba.support.security.impl.Wsg1688ApiSignature;
import android.alibaba.support.security.impl.WsgDynamicEncypt;
import android.alibaba.support.security.impl.WsgPersist;
import android.alibaba.support.security.impl.WsgSecurityBody;
import android.alibaba.support.security.impl.WsgStaticEncypt;
import android.alibaba.support.security.impl.WsgStorage;
import android.util.Log;

import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.HashMap;

public class SecurityModule implements SecurityFactory {
    /**
     * Static, so the most recently constructed module's context is the one every instance and
     * getSecurityContext use.
     */
    private static SecurityContext mSecurityContext;

    private IApiSignature mApiSignature;
    private IPersist mPersist;
    private IEncypt mDynamicEncrypt;
    private IEncypt mStaticsEncrypt;
    private IStorage mStorage;
    private ISecurityBody mSecurityBody;
    private HashMap<String, IEncypt> mEncrypt;

    public SecurityModule(SecurityContext context) {
        mSecurityContext = context;
    }

    //初始化安全模块并记录耗时
    public void doInit() {
        long start = System.currentTimeMillis();
        // Passes this module, as the SecurityFactory, together with the stored Context; the
        // surrounding timing logs the elapsed milliseconds under the tag StartUp at error level.
        android.alibaba.support.security.SecurityManager.getInstance().init(getSecurityContext().context, this);
        long offset = System.currentTimeMillis() - start;
        Log.e("StartUp", "init: SecurityModule==> " + offset);
    }

    public static final SecurityContext getSecurityContext() {
        checkInitialize();
        return mSecurityContext;
    }

    private static void checkInitialize() {
        if (mSecurityContext == null) {
            throw new IllegalStateException("SecurityModule: Please do initialize securityContext first!!!");
        }
    }

    /**
     * 动态 签名
     */
    @Override
    public IApiSignature createApiSignatureTool() {
        if (mApiSignature == null) {
            mApiSignature = new Wsg1688ApiSignature(SecurityGuardManager.getInstance(getSecurityContext().context));
        }
        return mApiSignature;
    }

    /**
     * 动态加密
     */
    @Override
    public IEncypt createDynamicEncyptTool() {
        if (mDynamicEncrypt == null) {
            mDynamicEncrypt = new WsgDynamicEncypt(SecurityGuardManager.getInstance(getSecurityContext().context));
        }
        return mDynamicEncrypt;
    }

    @Override
    public IPersist createSecurityPersistTool() {
        if (mPersist == null) {
            mPersist = new WsgPersist(SecurityGuardManager.getInstance(getSecurityContext().context));
        }
        return mPersist;
    }

    @Override
    public IEncypt createStaticEncyptTool(int encyptAlg, String securityKey) {
        // Built once from the first call's algorithm and key; later calls get that same instance
        // whatever arguments they pass.
        if (mStaticsEncrypt == null) {
            mStaticsEncrypt = new WsgStaticEncypt(SecurityGuardManager.getInstance(getSecurityContext().context), encyptAlg, securityKey);
        }
        return mStaticsEncrypt;
    }

    @Override
    public IEncypt createStaticEncyptTool(String securityKey) {
        // The map is created on first use; each distinct securityKey gets its own tool, and
        // repeated keys reuse it.
        if (mEncrypt == null) {
            mEncrypt = new HashMap<String, IEncypt>();
        }
        IEncypt iEncypt = mEncrypt.get(securityKey);
        if (iEncypt == null) {
            iEncypt = new WsgStaticEncypt(SecurityGuardManager.getInstance(getSecurityContext().context),securityKey);
            mEncrypt.put(securityKey, iEncypt);
        }
        return iEncypt;
    }

    /**
     * 获取 安全存储 引用
     */
    @Override
    public IStorage createSecurityStorageTool() {
        if (mStorage == null) {
            mStorage = new WsgStorage(SecurityGuardManager.getInstance(getSecurityContext().context));
        }
        return mStorage;
    }
    /**
     * 获取 安全请求体 引用
     */
    @Override
    public ISecurityBody createSecurityBody() {
        if (mSecurityBody == null) {
            mSecurityBody = new WsgSecurityBody(SecurityGuardManager.getInstance(getSecurityContext().context));
        }
        return mSecurityBody;
    }

}
