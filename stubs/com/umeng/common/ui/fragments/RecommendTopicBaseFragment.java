// Stand-in for the community UI library, which no registry serves: the screen of recommended topics (the first step of the community guide).
package com.umeng.common.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.responses.TopicResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.common.ui.adapters.RecommendTopicAdapter;

/**
 * Lists the topics that the server recommends to the logged-in user. With the action bar shown, its
 * "next" button ends this step: the dismiss listener hears it, or else the activity finishes.
 */
public class RecommendTopicBaseFragment extends Fragment {

    protected BaseAdapter mAdapter;
    private boolean mShowActionbar;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public void setShowActionbar(boolean show) {
        mShowActionbar = show;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    /** Lets a subclass say how a tapped topic opens; mAdapter is set when it is called. */
    protected void setAdapterGotoDetail() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        if (mShowActionbar) {
            LinearLayout bar = new LinearLayout(getActivity());
            TextView title = new TextView(getActivity());
            title.setText(ResFinder.getString("umeng_comm_recommend_topic"));
            title.setTextSize(18);
            bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button next = new Button(getActivity());
            next.setText(ResFinder.getString("umeng_comm_next"));
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            bar.addView(next);
            root.addView(bar);
        }
        ListView list = new ListView(getActivity());
        mAdapter = new RecommendTopicAdapter(getActivity());
        setAdapterGotoDetail();
        list.setAdapter(mAdapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        loadTopics();
        return root;
    }

    private void loadTopics() {
        Request<TopicResponse> request = new Request<TopicResponse>("v2/user/recommended_topic",
                new Listeners.SimpleFetchListener<TopicResponse>() {
                    @Override
                    public void onComplete(TopicResponse response) {
                        if (!NetworkUtils.handleResponseComm(response) && response.errCode == 0
                                && mAdapter instanceof RecommendTopicAdapter) {
                            ((RecommendTopicAdapter) mAdapter).setTopics(response.result);
                        }
                    }
                });
        request.addBodyParams("count", Constants.COUNT);
        request.performAsync(TopicResponse.class);
    }

    private void dismiss() {
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(null);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
