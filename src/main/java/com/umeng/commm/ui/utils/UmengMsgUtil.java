package com.umeng.commm.ui.utils;

import android.content.Context;

import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.plugin.message.MainMessageFragment;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.MessageCount;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.MessageCountResponse;

/**
 * 社区的未读消息(评论, 赞, 通知, 私信...): 数目保存在CommConfig中
 */
public class UmengMsgUtil {

    /**
     * 是否有未读的社区消息
     */
    public static boolean hasNewMsg() {
        MessageCount count = CommConfig.getConfig().mMessageCount;
        return count != null && count.unReadTotal > 0;
    }

    /**
     * 从社区服务器取未读消息数(只在已登录社区时), 然后刷新消息中心和首页消息tab的红点
     */
    public static void refreshUmengMsg(Context context) {
        CommunityFactory.getCommSDK(context).fetchUserMessageCount(context,
                new Listeners.SimpleFetchListener<MessageCountResponse>() {
                    @Override
                    public void onComplete(MessageCountResponse response) {
                        if (response == null || response.errCode != 0) {
                            return;
                        }
                        if (MainMessageFragment.thisInstance != null) {
                            MainMessageFragment.thisInstance.updateMsg();
                        } else if (MainTabActivity.thisInstance != null && hasNewMsg()) {
                            MainTabActivity.thisInstance.msgTabNotify(true);
                        }
                    }
                });
    }
}
