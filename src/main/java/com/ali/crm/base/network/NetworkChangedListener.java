/*
 * Contract through which observers receive the new NetTypeEnum value whenever the network type
 * changes.
 */
package com.ali.crm.base.network;

import com.ali.crm.base.constants.NetTypeEnum;

/**
 * 网络状态变化监听者
 */
public interface NetworkChangedListener {

    public void onNetworkChanged(NetTypeEnum type);

}
