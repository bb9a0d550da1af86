/*
 * Declares the abstract push-channel service, covering setup, binding a user key, data listeners
 * and per-API processors, strategy IP updates, audit, and persisted bind-success and downgrade
 * flags. Callers get the concrete object only through getInstance. getInstance hands this class to
 * BaseInterface's getInterfaceInstance, so every lookup and creation happens there. Callers are
 * expected to register listeners and processors on that instance so pushed data can reach them.
 */
package com.alibaba.android.intl.accs.interfaces;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import java.util.List;

public abstract class AccsInterface extends BaseInterface {




    /***********************************************************************************
     * 功能:init
     *
     */
    public abstract void initialize(Application application, boolean isUseChannel, String keySecurity, OnAccsBindListener onAccsBindListener);


    /***********************************************************************************
     * 功能:bind user etc., user/uid/key
     *
     */
    public abstract void bindUser(Context mAppContext, String key);
    public abstract void unBindUser(Context mAppContext);



    /***********************************************************************************
     * 功能:register / unregister data listeners and processors
     *
     */
    public abstract void registerAccsDataListener(AccsDataListener accsDataListener);
    public abstract void unresigerAccsDataListener(AccsDataListener accsDataListener);
    /**
     * Binds a processor, such as an AccsDataSyncDatabaseProcessor subclass, to an API name.
     * unRegisterAccsDataProcessors later removes it by that same name.
     */
    public abstract void registerAccsDataProcessors(String apiName, AccsDataProcessor processor);
    public abstract void unRegisterAccsDataProcessors(String apiName);

    /**
     * Receives the strategy IP list as plain strings for the implementation to apply to the
     * channel.
     */
    public abstract void notifyStrategyIPChanged(List<String> strategies);




    public abstract void setPresenterAccsAccount(PresenterAccsAccount pa);





    /***********************************************************************************
     * audit
     *
     */
    public abstract void auditAccs(Context mAppContext, String module, String errorCode, String errorDetail);


    /***********************************************************************************
     * save Accs bind user status
     *
     */
    public abstract void saveAccsBindUserSuccess(Context mAppContext, boolean isSuccess);


    /***********************************************************************************
     * save Accs downgrade
     *
     */
    public abstract void saveAccsDowngrade(Context mAppContext, boolean downgrade);

    /***********************************************************************************
     * judge whether support accs when request
     *
     */
    public abstract boolean isAccsRequestSupport(String apiName);


    /***********************************************************************************
     * static function, used to get instance of AccsInterface
     *
     */
    public static AccsInterface getInstance() {
        // Adds no caching or null check of its own, so whatever getInterfaceInstance resolves for
        // AccsInterface.class, including null, is returned as is.
        return getInterfaceInstance(AccsInterface.class);
    }

}
