package com.umeng.commm.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ali.crm.base.R;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.UsersResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.utils.ToastMsg;
import com.umeng.commm.ui.adapters.FeedItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐用户(引导页的第二步): 点击一个用户即关注他. 显示标题栏时, "完成"结束引导.
 */
public class RecommendUserFragment extends Fragment {

    private boolean mShowActionbar;
    private List<CommUser> mUsers = new ArrayList<CommUser>();
    private ArrayAdapter<String> mAdapter;

    public void setShowActionbar(boolean show) {
        mShowActionbar = show;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.umeng_comm_recommend_user, container, false);
        View actionBar = view.findViewById(R.id.umeng_comm_recommend_bar);
        actionBar.setVisibility(mShowActionbar ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.umeng_comm_recommend_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ListView userList = (ListView) view.findViewById(R.id.umeng_comm_user_list);
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        userList.setAdapter(mAdapter);
        userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                followUser(mUsers.get(position));
            }
        });
        getSdk().fetchRecommendedUsers(new Listeners.SimpleFetchListener<UsersResponse>() {
            @Override
            public void onComplete(UsersResponse response) {
                if (NetworkUtils.handleResponseComm(response) || response.errCode != 0 || getActivity() == null) {
                    return;
                }
                mUsers = response.result;
                mAdapter.clear();
                for (CommUser user : mUsers) {
                    mAdapter.add(FeedItemAdapter.getUserName(getActivity(), user));
                }
            }
        });
        return view;
    }

    private void followUser(CommUser user) {
        getSdk().followUser(user, new Listeners.SimpleFetchListener<Response>() {
            @Override
            public void onComplete(Response response) {
                if (!NetworkUtils.handleResponseComm(response)) {
                    ToastMsg.showShortMsgByResName(response.errCode == 0 ? "umeng_comm_follow_success"
                            : "umeng_comm_follow_failed");
                }
            }
        });
    }

    private CommunitySDK getSdk() {
        return CommunityFactory.getCommSDK(getActivity());
    }
}
