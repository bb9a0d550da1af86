package com.umeng.commm.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.imageloader.ImgDisplayOption;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.ProfileResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.commm.ui.adapters.FeedItemAdapter;
import com.umeng.commm.ui.fragments.FavoritesFragment;
import com.umeng.common.ui.activities.UserInfoBaseActivity;
import com.umeng.common.ui.widgets.RoundCornerImageView;

/**
 * 用户信息页: 头像, 昵称, 发过的Feed; 当前登录用户还可以打开自己的收藏
 */
public class UserInfoActivity extends UserInfoBaseActivity {

    private TextView mNameView;
    private RoundCornerImageView mIconView;
    private FeedItemAdapter mFeedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umeng_comm_user_info);
        mNameView = (TextView) findViewById(R.id.umeng_comm_user_name);
        mIconView = (RoundCornerImageView) findViewById(R.id.umeng_comm_user_icon);
        View favorites = findViewById(R.id.umeng_comm_user_favorites);
        boolean isMe = mUser.id != null && mUser.id.equals(CommConfig.getConfig().loginedUser.id);
        favorites.setVisibility(isMe ? View.VISIBLE : View.GONE);
        favorites.setOnClickListener(this);
        ListView feedList = (ListView) findViewById(R.id.umeng_comm_feed_list);
        mFeedAdapter = new FeedItemAdapter(this);
        feedList.setAdapter(mFeedAdapter);
        feedList.setOnItemClickListener(mFeedAdapter);
        showUser();
        loadUser();
    }

    private void showUser() {
        mNameView.setText(FeedItemAdapter.getUserName(this, mUser));
        if (!TextUtils.isEmpty(mUser.iconUrl)) {
            mIconView.setImageUrl(mUser.iconUrl, ImgDisplayOption.getTopicIconOption());
        }
    }

    private void loadUser() {
        if (TextUtils.isEmpty(mUser.id)) {
            return;
        }
        CommunitySDK sdk = CommunityFactory.getCommSDK(this);
        sdk.fetchUserProfile(mUser.id, new Listeners.SimpleFetchListener<ProfileResponse>() {
            @Override
            public void onComplete(ProfileResponse response) {
                if (!NetworkUtils.handleResponseComm(response) && response.errCode == 0 && response.result != null) {
                    mUser = response.result;
                    showUser();
                }
            }
        });
        sdk.fetchUserTimeLine(mUser.id, new Listeners.SimpleFetchListener<FeedsResponse>() {
            @Override
            public void onComplete(FeedsResponse response) {
                if (!NetworkUtils.handleResponseComm(response) && response.errCode == 0) {
                    mFeedAdapter.setFeeds(response.result);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.umeng_comm_user_favorites) {
            Intent intent = new Intent(this, CommonUmengActivity.class);
            intent.putExtra("umengTitle", getString(R.string.umeng_comm_favorites));
            intent.putExtra("fragmentName", FavoritesFragment.class.getName());
            startActivity(intent);
        }
        super.onClick(v);
    }
}
