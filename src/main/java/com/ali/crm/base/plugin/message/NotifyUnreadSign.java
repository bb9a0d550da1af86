package com.ali.crm.base.plugin.message;

import com.ali.crm.base.Global;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.constants.AppConstants;
import com.ali.crm.base.util.UIHelper;

/**
 * 消息tab上的未读标记: 收到推送时点亮, 退出登录时清除
 */
public class NotifyUnreadSign {

    /**
     * 收到一条新推送: 首页的消息tab显示红点(消息中心收到 ACTION_NEW_MSG 广播后重新取未读数)
     */
    public static void pushNewMsg() {
        UIHelper.runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (MainTabActivity.thisInstance != null) {
                    MainTabActivity.thisInstance.msgTabNotify(true);
                }
            }
        });
    }

    /**
     * 清除所有未读: 公告和通知的未读数归零, 消息tab的红点隐藏
     */
    public static void clearAllUnread() {
        UIHelper.runInMainThread(new Runnable() {
            @Override
            public void run() {
                Global.getSettingMgr().saveStaticInt(AppConstants.ANN_UNREAD_CNT, 0);
                Global.getSettingMgr().saveStaticInt(AppConstants.NOTICE_UNREAD_CNT, 0);
                if (MainTabActivity.thisInstance != null) {
                    MainTabActivity.thisInstance.msgTabNotify(false);
                }
            }
        });
    }
}
