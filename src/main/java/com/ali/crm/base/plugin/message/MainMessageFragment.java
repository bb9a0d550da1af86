package com.ali.crm.base.plugin.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ali.crm.base.BaseTabFragment;
import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.app.BroadcastAction;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.constants.AppConstants;
import com.ali.crm.base.plugin.message.viewcontroller.AnnMessageViewController;
import com.ali.crm.base.plugin.message.viewcontroller.BaseViewController;
import com.ali.crm.base.plugin.message.viewcontroller.CommunityMessageViewController;
import com.ali.crm.base.plugin.message.viewcontroller.DailyViewController;
import com.ali.crm.base.plugin.message.viewcontroller.EmptyViewController;
import com.ali.crm.base.plugin.message.viewcontroller.SystemMessageViewController;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.uikit.expandtabview.ExpandTabView;
import com.ali.crm.uikit.expandtabview.HorizontalScrollMenuViewItem;
import com.ali.crm.uikit.expandtabview.HorizontalScrollMenuViewListItem;
import com.ali.crm.uikit.expandtabview.TabViewJsonHelper;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.MessageCount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息中心tab: 菜单(公告, 系统通知, 社区消息, 日报等插件页)由服务端下发,
 * 每个菜单对应一个 ViewController, 第一次切到时创建. 菜单上显示各类未读数.
 */
public class MainMessageFragment extends BaseTabFragment implements Handler.Callback {

    private static final int WHAT_MENU = 9001;
    private static final int WHAT_UNREAD = 9013;

    public static MainMessageFragment thisInstance;

    private ExpandTabView menuTabView;
    private FrameLayout container;
    private ArrayList<HorizontalScrollMenuViewItem> menuViewItems;
    private final Map<String, BaseViewController> controllers = new HashMap<String, BaseViewController>();
    private int currentTab = -1;
    private RemoteApiClient remoteApiClient;
    private final Handler handler = new Handler(this);
    private BroadcastReceiver newMsgReceiver;

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisInstance = this;
        View view = inflater.inflate(R.layout.work_msg_main, container, false);
        this.menuTabView = (ExpandTabView) view.findViewById(R.id.msg_menu_tab);
        this.container = (FrameLayout) view.findViewById(R.id.msg_container);
        return view;
    }

    @Override
    protected void doActivityCreated(Bundle savedInstanceState) {
        super.doActivityCreated(savedInstanceState);
        remoteApiClient = new RemoteApiClient(activity);

        menuTabView.setOnTabClickListener(new ExpandTabView.OnTabClickListener() {
            @Override
            public void click(int nIndex) {
                showTab(nIndex);
            }
        });
        menuTabView.setOnButtonClickListener(new ExpandTabView.OnButtonClickListener() {
            @Override
            public void onClick(int tabPosition, int firstPosition, int secondPosition) {
                onCategorySelected(tabPosition, firstPosition, secondPosition);
            }
        });

        // 收到推送时重新取未读数
        newMsgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getMsgUnreadCnt();
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(newMsgReceiver,
                new IntentFilter(BroadcastAction.ACTION_NEW_MSG));

        getMenuList();
        getMsgUnreadCnt();
    }

    /**
     * 请求消息菜单
     */
    public void getMenuList() {
        remoteApiClient.getMsgMain(handler, WHAT_MENU);
    }

    /**
     * 请求公告和通知的未读数
     */
    public void getMsgUnreadCnt() {
        remoteApiClient.getMsgUnreadCnt(handler, WHAT_UNREAD);
    }

    /**
     * 菜单, 还没取到时为 null
     */
    public ArrayList<HorizontalScrollMenuViewItem> getMenuViewItems() {
        return menuViewItems;
    }

    /**
     * 按保存的未读数刷新菜单上的角标和首页消息tab的红点
     */
    public void updateMsg() {
        int annUnreadCnt = Global.getSettingMgr().getStaticInt(AppConstants.ANN_UNREAD_CNT);
        int noticeUnreadCnt = Global.getSettingMgr().getStaticInt(AppConstants.NOTICE_UNREAD_CNT);
        int communityUnreadCnt = getCommunityUnreadCnt();
        if (menuViewItems != null) {
            for (int i = 0; i < menuViewItems.size(); i++) {
                MesssageTypeEnum type = MesssageTypeEnum.fromCode(menuViewItems.get(i).getId());
                if (type == MesssageTypeEnum.CRM_ANNOUNCEMENT) {
                    menuTabView.setTabRedCount(i, annUnreadCnt);
                } else if (type == MesssageTypeEnum.CRM_NOTICE) {
                    menuTabView.setTabRedCount(i, noticeUnreadCnt);
                } else if (type == MesssageTypeEnum.CRM_COMMUNITY) {
                    menuTabView.setTabRedCount(i, communityUnreadCnt);
                }
            }
        }
        BaseViewController community = controllers.get(MesssageTypeEnum.CRM_COMMUNITY.getCode());
        if (community != null) {
            ((CommunityMessageViewController) community).refreshView();
        }
        if (MainTabActivity.thisInstance != null) {
            MainTabActivity.thisInstance.msgTabNotify(annUnreadCnt > 0 || noticeUnreadCnt > 0 || communityUnreadCnt > 0);
        }
    }

    private int getCommunityUnreadCnt() {
        CommConfig config = CommConfig.getConfig();
        MessageCount count = config == null ? null : config.mMessageCount;
        return count == null ? 0 : count.unReadTotal;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (!MessageHelper.process(msg, activity != null ? activity : context)) {
            return false;
        }
        RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
        if (resp.obj == null) {
            return true;
        }
        switch (msg.what) {
            case WHAT_MENU:
                menuViewItems = TabViewJsonHelper.jsonToMenuItem(resp.obj);
                menuTabView.initData(menuViewItems);
                currentTab = -1;
                if (!menuViewItems.isEmpty()) {
                    showTab(0);
                }
                updateMsg();
                break;
            case WHAT_UNREAD:
                Global.getSettingMgr().saveStaticInt(AppConstants.ANN_UNREAD_CNT, resp.obj.optInt(AppConstants.ANN_UNREAD_CNT));
                Global.getSettingMgr().saveStaticInt(AppConstants.NOTICE_UNREAD_CNT, resp.obj.optInt(AppConstants.NOTICE_UNREAD_CNT));
                updateMsg();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 显示第 index 个菜单的页面, 第一次显示时创建并加载
     */
    private void showTab(int index) {
        if (menuViewItems == null || index < 0 || index >= menuViewItems.size() || index == currentTab) {
            return;
        }
        currentTab = index;
        String id = menuViewItems.get(index).getId();
        BaseViewController controller = controllers.get(id);
        boolean created = controller == null;
        if (created) {
            controller = createController(id);
            controllers.put(id, controller);
        }
        container.removeAllViews();
        container.addView(controller.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (controller instanceof SystemMessageViewController) {
            ((SystemMessageViewController) controller).onTabSelected();
        } else if (controller instanceof CommunityMessageViewController) {
            ((CommunityMessageViewController) controller).onTabSelected();
        } else if (controller instanceof DailyViewController) {
            ((DailyViewController) controller).onTabSelected(id);
        }
        // 公告页创建时已按全部分类加载, 选分类时再按分类加载
    }

    private BaseViewController createController(String id) {
        MesssageTypeEnum type = MesssageTypeEnum.fromCode(id);
        if (type == MesssageTypeEnum.CRM_ANNOUNCEMENT) {
            return new AnnMessageViewController(activity);
        } else if (type == MesssageTypeEnum.CRM_NOTICE) {
            return new SystemMessageViewController(activity);
        } else if (type == MesssageTypeEnum.CRM_COMMUNITY) {
            return new CommunityMessageViewController(activity);
        } else if (id != null && (id.startsWith("plugin://") || id.startsWith("widget://"))) {
            return new DailyViewController(activity);
        }
        return new EmptyViewController(activity);
    }

    /**
     * 在菜单的下拉里选了分类: 公告按分类重新加载
     */
    private void onCategorySelected(int tabPosition, int firstPosition, int secondPosition) {
        if (menuViewItems == null || tabPosition < 0 || tabPosition >= menuViewItems.size()) {
            return;
        }
        showTab(tabPosition);
        HorizontalScrollMenuViewItem tab = menuViewItems.get(tabPosition);
        if (firstPosition < 0 || firstPosition >= tab.getItems().size()) {
            return;
        }
        HorizontalScrollMenuViewListItem item = tab.getItems().get(firstPosition);
        if (secondPosition >= 0 && secondPosition < item.getItems().size()) {
            item = item.getItems().get(secondPosition);
        }
        BaseViewController controller = controllers.get(tab.getId());
        if (controller instanceof AnnMessageViewController) {
            ((AnnMessageViewController) controller).onTabSelected(item.isAll() ? "" : item.getId());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 返回键先关闭菜单的下拉
        if (menuTabView != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN && isVisible()) {
            return menuTabView.onPressBack();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (newMsgReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(newMsgReceiver);
            newMsgReceiver = null;
        }
        for (BaseViewController controller : controllers.values()) {
            if (controller instanceof DailyViewController) {
                ((DailyViewController) controller).destroy();
            }
        }
        controllers.clear();
        if (thisInstance == this) {
            thisInstance = null;
        }
    }
}
