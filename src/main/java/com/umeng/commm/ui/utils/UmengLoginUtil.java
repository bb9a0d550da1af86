package com.umeng.commm.ui.utils;

import android.content.Context;

import com.ali.crm.base.Global;
import com.ali.crm.base.SecretInfoGetter;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.constants.Constants;
import com.umeng.commm.ui.model.TopicGroupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区账号同步(UmengInitAccountsHelper)的状态: 进行到的级别(level)和结果(state), 以及同步得到的话题分组和用户已关注的话题.
 * 级别依次为 LOGINOUT, LOGIN_SUCCESS, GETTOPICLIST_SUCCESS, INIT_SUCCESS; 结果为 INIT_SUCCESS 或 INIT_FAIL,
 * 同步结束前为 LOGINOUT.
 */
public class UmengLoginUtil {

    public static final int UMENG_INIT_STATE_LOGINOUT = 0;
    public static final int UMENG_INIT_STATE_LOGIN_SUCCESS = 1;
    public static final int UMENG_INIT_STATE_GETTOPICLIST_SUCCESS = 2;
    public static final int UMENG_INIT_STATE_INIT_SUCCESS = 3;
    public static final int UMENG_INIT_STATE_INIT_FAIL = 4;

    private static int sInitLevel = UMENG_INIT_STATE_LOGINOUT;
    private static int sInitState = UMENG_INIT_STATE_LOGINOUT;
    private static ArrayList<TopicGroupModel> mTopicGroupModels;
    private static List<Topic> mUserTopics;
    private static UmengInitAccountsHelper mUmengInitAccountsHelper;

    /**
     * 清空同步的状态和结果(退出登录或切换用户时), 下次同步从登录开始
     */
    public static synchronized void init() {
        sInitLevel = UMENG_INIT_STATE_LOGINOUT;
        sInitState = UMENG_INIT_STATE_LOGINOUT;
        mTopicGroupModels = null;
        mUserTopics = null;
        mUmengInitAccountsHelper = null;
    }

    /**
     * 初始化社区: 社区的appkey取自安全组件(UMENG_APPKEY)
     */
    public static void initUmeng(Context context) {
        String appKey = SecretInfoGetter.get(SecretInfoGetter.UMENG_APPKEY);
        if (appKey != null) {
            Constants.UMENG_APPKEY = appKey;
        }
    }

    /**
     * 当前CRM用户的账号同步, 第一次调用时以CRM登录id和真实姓名创建
     */
    public static synchronized UmengInitAccountsHelper getmUmengInitAccountsHelper(Context context) {
        if (mUmengInitAccountsHelper == null) {
            mUmengInitAccountsHelper = new UmengInitAccountsHelper(context, Global.getCrmLoginId(),
                    Global.getUserRealName());
        }
        return mUmengInitAccountsHelper;
    }

    public static int getInitLevel() {
        return sInitLevel;
    }

    public static void setInitLevel(int level) {
        sInitLevel = level;
    }

    public static int getInitState() {
        return sInitState;
    }

    public static void setInitState(int state) {
        sInitState = state;
    }

    public static ArrayList<TopicGroupModel> getmTopicGroupModels() {
        return mTopicGroupModels;
    }

    public static void setmTopicGroupModels(ArrayList<TopicGroupModel> topicGroupModels) {
        mTopicGroupModels = topicGroupModels;
    }

    public static void setmUserTopics(List<Topic> userTopics) {
        mUserTopics = userTopics;
    }
}
