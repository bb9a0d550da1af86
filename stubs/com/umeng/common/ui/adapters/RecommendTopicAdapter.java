// Stand-in for the community UI library, which no registry serves: the list of recommended topics; a tap opens the topic.
package com.umeng.common.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.comm.core.beans.Topic;
import com.umeng.common.ui.listener.TopicToTopicDetail;

import java.util.ArrayList;
import java.util.List;

public class RecommendTopicAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Topic> mTopics = new ArrayList<Topic>();
    private TopicToTopicDetail mTtt;

    public RecommendTopicAdapter(Context context) {
        mContext = context;
    }

    /** How a tapped topic is opened; without it a tap does nothing. */
    public void setTtt(TopicToTopicDetail ttt) {
        mTtt = ttt;
    }

    public void setTopics(List<Topic> topics) {
        mTopics.clear();
        if (topics != null) {
            mTopics.addAll(topics);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTopics.size();
    }

    @Override
    public Topic getItem(int position) {
        return mTopics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            TextView name = new TextView(mContext);
            name.setTextSize(16);
            row.addView(name);
            TextView desc = new TextView(mContext);
            desc.setTextSize(13);
            row.addView(desc);
        }
        final Topic topic = mTopics.get(position);
        ((TextView) row.getChildAt(0)).setText(topic.name);
        ((TextView) row.getChildAt(1)).setText(topic.desc);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTtt != null) {
                    mTtt.gotoTopicDetail(topic);
                }
            }
        });
        return row;
    }
}
