/*
 * Binds a list of topic groups to rows, each showing the group name as a title above a grid of
 * that group's topics, filled by a nested TopicItemAdapter. A tap on a grid cell goes to the
 * listener given to setOnItemClickListener, with both the row and cell positions. With no listener
 * set, the tap is logged as a "click_childsection" event and opens TopicDetailActivity with the
 * tapped topic. The list passed to the constructor is kept as the same reference, not copied.
 */
package com.umeng.commm.ui.adapters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.util.UTUtil;
import com.pnf.dex2jar6;
import com.umeng.commm.ui.activities.TopicDetailActivity;
import com.umeng.commm.ui.model.TopicGroupModel;
import com.umeng.commm.ui.widgets.FixedHeightGridView;

import java.util.ArrayList;

/**
 * 圈子列表中的话题GridView要用到的Adapter
 * 
 */
public class TopicGroupAdapter extends BaseAdapter {

    private Context context;

    /**
     * May be null; getCount then reports 0 and getItem returns null, so no rows are bound.
     */
    private ArrayList<TopicGroupModel> mTopicGroupModels;

    /**
     * Optional; while null, grid taps fall back to opening the topic detail screen.
     */
    private OnItemClickListener mOnItemClickListener;

    public TopicGroupAdapter(Context context,ArrayList<TopicGroupModel> topicGroupModel) {
        this.context = context;
        mTopicGroupModels = topicGroupModel;
    }

    @Override
    public int getCount() {
        return mTopicGroupModels == null ? 0 : mTopicGroupModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mTopicGroupModels == null ? null : mTopicGroupModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Ids are just positions, so an item's id changes if the list is reordered.
        return position;
    }

    private class ViewHolder {
        TextView lv_title;
        FixedHeightGridView listview_item_gridview;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder as its tag, so the child views are looked
        // up only when a row is newly inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context.getApplicationContext()).inflate(
                    R.layout.umeng_comm_topic_group_item, null, false);
            holder.lv_title = (TextView) convertView.findViewById(R.id.lv_title);
            holder.listview_item_gridview = (FixedHeightGridView) convertView.findViewById(R.id.listview_item_gridview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mTopicGroupModels != null) {
            if (holder.lv_title != null) {
                holder.lv_title.setText(mTopicGroupModels.get(position).getGroupName());
            }
            if (holder.listview_item_gridview != null) {
                // A fresh child adapter is built on every bind, so a recycled row's grid shows the
                // current group's topics and follow mode rather than those of the row it last
                // showed.
                TopicItemAdapter topicItemAdapter = new TopicItemAdapter(context, mTopicGroupModels.get(position)
                        .getTopics(), mTopicGroupModels.get(position).getIsFollow());
                holder.listview_item_gridview.setAdapter(topicItemAdapter);
                // The final position ties the listener to the row it was bound for, and posChild
                // indexes that row's topics; for example, the third cell in row 1 gives
                // OnClick(view, 1, 2).
                holder.listview_item_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int posChild, long id) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.OnClick(view, position, posChild);
                        } else {
                            UTUtil.commit("click_childsection");
                            Intent intent = new Intent();
                            ComponentName componentName = new ComponentName(context, TopicDetailActivity.class);
                            intent.setComponent(componentName);
                            // The cast to Parcelable selects the putExtra overload used for the
                            // "topic" extra.
                            intent.putExtra("topic", (Parcelable) mTopicGroupModels.get(position).getTopics().get(posChild));
                            context.startActivity(intent);
                        }

                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Receives grid taps: postionParent is the group row and postionChild is the topic cell within
     * it.
     */
    public interface OnItemClickListener {
        void OnClick(View view, int postionParent, int postionChild);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
