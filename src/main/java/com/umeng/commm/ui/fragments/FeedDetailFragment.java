package com.umeng.commm.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ali.crm.base.BaseFragment;
import com.ali.crm.base.R;
import com.ali.crm.base.plugin.util.Router;
import com.ali.crm.base.util.UIHelper;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.requests.CommentRequest;
import com.umeng.comm.core.nets.responses.CommentResponse;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.nets.responses.SimpleResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.commm.ui.adapters.FeedItemAdapter;
import com.umeng.commm.ui.dialogs.FeedActionDialog;
import com.umeng.common.ui.mvpview.MvpFeedDetailActivityView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Feed详情: 作者, 标题, 正文, 话题, 评论; 可以收藏, 评论, 以及更多操作(FeedActionDialog). 分享自CRM页面的Feed
 * 显示分享的提示, 点击打开该页面. Feed的id为参数Constants.FEED_ID.
 */
public class FeedDetailFragment extends BaseFragment implements MvpFeedDetailActivityView {

    private String mFeedId;
    private FeedItem mFeedItem;
    private ArrayAdapter<String> mCommentAdapter;
    private EditText mCommentEdit;

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.umeng_comm_feed_detail, container, false);
        fragmentView = view;
        mFeedId = getArguments() == null ? null : getArguments().getString(Constants.FEED_ID);
        mCommentAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        ((ListView) view.findViewById(R.id.umeng_comm_comment_list)).setAdapter(mCommentAdapter);
        mCommentEdit = (EditText) view.findViewById(R.id.umeng_comm_comment_edit);
        view.findViewById(R.id.umeng_comm_comment_send).setOnClickListener(this);
        view.findViewById(R.id.umeng_comm_feed_favorite).setOnClickListener(this);
        view.findViewById(R.id.umeng_comm_feed_more).setOnClickListener(this);
        view.findViewById(R.id.umeng_comm_feed_link).setOnClickListener(this);
        loadFeed();
        return view;
    }

    private CommunitySDK getSdk() {
        return CommunityFactory.getCommSDK(getActivity());
    }

    private void loadFeed() {
        getSdk().fetchFeedWithId(mFeedId, new Listeners.SimpleFetchListener<FeedItemResponse>() {
            @Override
            public void onComplete(FeedItemResponse response) {
                if (NetworkUtils.handleResponseComm(response) || getActivity() == null) {
                    return;
                }
                if (response.errCode != 0 || response.result == null) {
                    UIHelper.showToastAsCenter(getActivity(), getString(R.string.umeng_comm_feed_not_found));
                    return;
                }
                mFeedItem = response.result;
                showFeed();
                loadComments();
            }
        });
    }

    private void showFeed() {
        ((TextView) fragmentView.findViewById(R.id.umeng_comm_feed_creator))
                .setText(FeedItemAdapter.getUserName(getActivity(), mFeedItem.creator));
        ((TextView) fragmentView.findViewById(R.id.umeng_comm_feed_title)).setText(mFeedItem.title);
        ((TextView) fragmentView.findViewById(R.id.umeng_comm_feed_text)).setText(FeedItemAdapter.getFeedText(mFeedItem));
        StringBuilder topics = new StringBuilder();
        for (Topic topic : mFeedItem.topics) {
            topics.append('#').append(topic.name).append("# ");
        }
        ((TextView) fragmentView.findViewById(R.id.umeng_comm_feed_topics)).setText(topics.toString().trim());
        TextView link = (TextView) fragmentView.findViewById(R.id.umeng_comm_feed_link);
        String linkTips = getShareJson().optString("tips");
        link.setText(linkTips);
        link.setVisibility(TextUtils.isEmpty(getShareJson().optString("alib2bcrm")) ? View.GONE : View.VISIBLE);
    }

    /** 分享自CRM页面的Feed正文(tips, alib2bcrm, text); 其他Feed为空对象 */
    private JSONObject getShareJson() {
        if (mFeedItem.text != null && mFeedItem.text.contains("alib2bcrm")) {
            try {
                return new JSONObject(mFeedItem.text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    private void loadComments() {
        getSdk().fetchFeedComments(mFeedId, new Listeners.SimpleFetchListener<CommentResponse>() {
            @Override
            public void onComplete(CommentResponse response) {
                if (NetworkUtils.handleResponseComm(response) || response.errCode != 0 || getActivity() == null) {
                    return;
                }
                mCommentAdapter.clear();
                for (Comment comment : response.result) {
                    mCommentAdapter.add(FeedItemAdapter.getUserName(getActivity(), comment.creator) + ": " + comment.text);
                }
            }
        });
    }

    private void postComment() {
        String text = mCommentEdit.getText().toString().trim();
        if (mFeedItem == null || text.length() == 0) {
            return;
        }
        Comment comment = new Comment();
        comment.feedId = mFeedItem.id;
        comment.text = text;
        comment.creator = CommConfig.getConfig().loginedUser;
        CommentRequest request = new CommentRequest();
        request.setComment(comment);
        request.setRequestListener(new Listeners.SimpleFetchListener<SimpleResponse>() {
            @Override
            public void onComplete(SimpleResponse response) {
                if (NetworkUtils.handleResponseComm(response) || getActivity() == null) {
                    return;
                }
                if (response.errCode == 0) {
                    mCommentEdit.setText("");
                    loadComments();
                } else {
                    UIHelper.showToastAsCenter(getActivity(), getString(R.string.umeng_comm_comment_failed));
                }
            }
        });
        request.performAsync(SimpleResponse.class);
    }

    private void favoriteFeed() {
        getSdk().favoriteFeed(mFeedItem.id, new Listeners.SimpleFetchListener<SimpleResponse>() {
            @Override
            public void onComplete(SimpleResponse response) {
                if (!NetworkUtils.handleResponseComm(response) && getActivity() != null) {
                    UIHelper.showToastAsCenter(getActivity(), getString(response.errCode == 0
                            ? R.string.umeng_comm_favorite_success : R.string.umeng_comm_favorite_failed));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.umeng_comm_comment_send) {
            postComment();
        } else if (mFeedItem != null && id == R.id.umeng_comm_feed_favorite) {
            favoriteFeed();
        } else if (mFeedItem != null && id == R.id.umeng_comm_feed_more) {
            FeedActionDialog dialog = new FeedActionDialog(getActivity());
            dialog.attachView(this);
            dialog.setFeedItem(mFeedItem);
            dialog.show();
        } else if (mFeedItem != null && id == R.id.umeng_comm_feed_link) {
            Router.route(getShareJson().optString("alib2bcrm"));
        }
        super.onClick(v);
    }

    @Override
    public void deleteFeedSuccess() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
