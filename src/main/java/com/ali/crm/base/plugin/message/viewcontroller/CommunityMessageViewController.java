package com.ali.crm.base.plugin.message.viewcontroller;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.plugin.message.MainMessageFragment;
import com.ali.crm.base.util.ActivityFacade;
import com.ali.crm.base.util.UTUtil;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.MessageCount;
import com.umeng.commm.ui.activities.CommonUmengActivity;
import com.umeng.commm.ui.utils.UmengPermissionUtil;
import com.umeng.common.ui.fragments.CommentTabFragment;
import com.umeng.common.ui.fragments.LikedMeFragment;
import com.umeng.common.ui.fragments.MessageSessionFragment;
import com.umeng.common.ui.fragments.NotificationFragment;

public class CommunityMessageViewController extends BaseViewController {
    private static final String TAG = CommunityMessageViewController.class.getSimpleName();

    public MessageCount mUnreadMsg;
    public View[] mDots = new View[4];


    public CommunityMessageViewController(Context mContext) {
        super(mContext);
        settingBtnViews();
        try {
            mUnreadMsg = CommConfig.getConfig().mMessageCount;
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        hasLoad = true;
    }

    public void onTabSelected(){
        if (!hasLoad ){
            refreshView();
        }
    }


    public void  refreshView(){
        try {
            mUnreadMsg = CommConfig.getConfig().mMessageCount;
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        updateDotsVisiable(0);
        updateDotsVisiable(1);
        updateDotsVisiable(2);
        updateDotsVisiable(3);
    }

    @Override
    public int getlayoutResID() {
        return R.layout.umeng_commm_my_msg_layout_crm;
    }


    public void settingBtnViews() {
        // Init the UI
        String commentStr = getContext().getString(R.string.umeng_comm_comment);
        initBtnView(R.id.umeng_comm_my_msg_comment, commentStr,
                R.drawable.umeng_comm_msg_comment, 0, true);
        String likeStr = getContext().getString(R.string.umeng_comm_like);
        initBtnView(R.id.umeng_comm_my_msg_like, likeStr,
                R.drawable.umeng_comm_msg_like, 1, true);
        String noticeStr = getContext().getString(R.string.umeng_comm_notify);
        initBtnView(R.id.umeng_comm_my_msg_notice, noticeStr,
                R.drawable.umeng_comm_msg_notice, 2, true);
        String privateLetter = getContext()
                .getString(R.string.umeng_comm_private_letter);
        initBtnView(R.id.umeng_comm_my_msg_private_letter, privateLetter,
                R.drawable.umeng_comm_msg_chat, 3, false);

        // 总是隐藏@功能
        getView().findViewById(R.id.umeng_comm_my_msg_at)
                .setVisibility(View.GONE);
    }

    public void initBtnView(int viewResId, final String btnStr,
                            int iconResStr, final int position, boolean hasDivideLine) {
        if(UmengPermissionUtil.hasUmengTab()) {
            View v = getView().findViewById(viewResId);
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showFragment(position, btnStr);
                    updateUnreadMsgCount(position);
                    updateDotsVisiable(position);
                }
            });
            // Set the text
            TextView tv = (TextView) v.findViewById(R.id.umeng_comm_my_msg_text_view);
            tv.setText(btnStr);
            // Set the icon
            ImageView iconImg = (ImageView) v.findViewById(R.id.umeng_comm_my_msg_icon_view);
            iconImg.setImageResource(iconResStr);
            // Cache the view
            mDots[position] = v.findViewById(R.id.umeng_comm_my_msg_badge_view);

            updateDotsVisiable(position);
            if(!hasDivideLine) {
                v.findViewById(R.id.umeng_comm_divide_line).setVisibility(View.GONE);
            }
        }
    }

    private void updateDotsVisiable(int position) {
        int unReadMsgCount = 0;
        if(mUnreadMsg != null) {
            switch (position) {
                case 0:
                    unReadMsgCount = mUnreadMsg.unReadCommentsCount;
                    break;
                case 1:
                    unReadMsgCount = mUnreadMsg.unReadLikesCount;
                    break;
                case 2:
                    unReadMsgCount = mUnreadMsg.unReadNotice;
                    break;
                case 3:
                    unReadMsgCount = mUnreadMsg.unReadSessionsCount;
                    break;
                case 4:
                    unReadMsgCount = mUnreadMsg.unReadAtCount;
                    break;
            }
        }

        mDots[position].setVisibility(unReadMsgCount > 0 ? View.VISIBLE : View.GONE);

    }

    private void updateUnreadMsgCount(int index) {
        switch(index) {
            case 0 :
                mUnreadMsg.unReadCommentsCount = 0;
                break;
            case 1 :
                mUnreadMsg.unReadLikesCount = 0;
                break;
            case 2 :
                mUnreadMsg.unReadNotice = 0;
                break;
            case 3 :
                mUnreadMsg.unReadSessionsCount = 0;
                break;
            case 4 :
                mUnreadMsg.unReadAtCount = 0;
                break;
        }
        mUnreadMsg.unReadTotal = mUnreadMsg.unReadAtCount + mUnreadMsg.unReadCommentsCount
                + mUnreadMsg.unReadLikesCount + mUnreadMsg.unReadNotice
                + mUnreadMsg.newFansCount + mUnreadMsg.unReadSessionsCount;

        CommConfig.getConfig().mMessageCount = mUnreadMsg;
        MainMessageFragment.thisInstance.updateMsg();
    }

    /**
     * 弹出Fragment
     */
    private void showFragment(int position, String title) {
        String clazzName = null;
        switch (position) {
            case 0:
                clazzName = CommentTabFragment.class.getName();
                UTUtil.commit("comments_message");
                break;
            case 1:
                clazzName = LikedMeFragment.class.getName();
                UTUtil.commit("praise_message");
                break;
            case 2:
                UTUtil.commit("notice_message");
                clazzName = NotificationFragment.class.getName();
                break;
            case 3:
                clazzName = MessageSessionFragment.class.getName();
                break;
        }

        Intent intent = new Intent(getContext(), CommonUmengActivity.class);
        intent.putExtra("umengTitle", title);
        intent.putExtra("fragmentName", clazzName);
        ActivityFacade.gotoActivity(intent);
    }
}
