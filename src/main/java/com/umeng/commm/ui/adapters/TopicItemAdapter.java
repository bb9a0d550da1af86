/*
 * Fills a grid of topics, with each cell showing the topic name stripped of '#', an icon loaded
 * from the topic's URL or a default drawable, and the topic's description. A follow toggle is
 * shown only when the follow mode passed in equals TopicGroupModel.CAN_FOLLOW_LIST. Its click
 * handler sends a follow or an unfollow request through the SDK, chosen by topic.isFocused. The
 * response callback updates the Topic's isFocused and fansCount and calls notifyDataSetChanged on
 * success; otherwise it resets the toggle and shows a toast.
 */
package com.umeng.commm.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ali.crm.base.R;
import com.pnf.dex2jar6;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.imageloader.ImgDisplayOption;
import com.umeng.comm.core.listener.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.DeviceUtils;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.core.utils.ToastMsg;
import com.umeng.commm.ui.model.TopicGroupModel;
import com.umeng.commm.ui.utils.UmengLoginUtil;
import com.umeng.common.ui.colortheme.ColorQueque;
import com.umeng.common.ui.widgets.RoundCornerImageView;

import java.util.List;

/**
 * 
 * 展示话题信息和提供用户加入和退出话题的BaseAdapter
 * 
 */
public class TopicItemAdapter extends BaseAdapter {

    private Context context;

    /** 话题列表 */
    private List<Topic> mTopics;

    /** 消息数和粉丝数之间的分隔符 */
    protected static final String DIVIDER = " / ";

    /** 话题消息数的前缀文字 */
    private String mFeedsStr = "";

    /** 话题粉丝数的前缀文字 */
    private String mFansStr = "";
    /**
     * Compared with TopicGroupModel.CAN_FOLLOW_LIST in getView, so it must be non-null there
     * because equals is called on it.
     */
    private String mIsFollow = "";

    public TopicItemAdapter(Context context, List<Topic> topics,String isFollow) {
        this.context = context;
        mTopics = topics;
        // The prefix labels are resolved once per adapter and read by buildMsgFansStr.
        mFeedsStr = ResFinder.getString("umeng_comm_feeds_num");
        mFansStr = ResFinder.getString("umeng_comm_fans_num");
        mIsFollow = isFollow;
    }

    @Override
    public int getCount() {
        // A null topic list gives an empty grid; getItem returns null in the same case.
        return mTopics == null ? 0 : mTopics.size();
    }

    @Override
    public Object getItem(int position) {
        return mTopics == null ? null : mTopics.get(position);
    }

    @Override
    public long getItemId(int position) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        return position;
    }

    /**
     * Caches the cell's child views so that rebinding a recycled cell skips findViewById.
     */
    private class ViewHolder {
        public RoundCornerImageView mImageView;
        public TextView mUserNameTextView;
        public TextView mMsgFansTextView;
        public ToggleButton mToggleButton;
        public View mView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context.getApplicationContext()).inflate(
                    R.layout.umeng_comm_recommendtopic_item, null, false);
            holder.mView = convertView;
            holder.mImageView = (RoundCornerImageView) convertView
                    .findViewById(R.id.umeng_comm_active_user_icon);
            // The corner radius is set only when a cell is inflated, because a recycled cell keeps
            // the radius it already has.
            holder.mImageView
                    .setmCornerRaduis(DeviceUtils.dp2px(DeviceUtils.getContext(), 5));
            holder.mUserNameTextView = (TextView) convertView.findViewById(R.id.umeng_comm_active_user_name);
            holder.mToggleButton = (ToggleButton) convertView
                    .findViewById(R.id.umeng_comm_active_user_togglebutton);
            holder.mMsgFansTextView = (TextView) convertView.findViewById(R.id.umeng_comm_active_user_msg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mTopics != null) {
            // Stripping '#' writes back into the Topic object itself, so the name stays changed
            // for every later reader of that topic, and later binds find nothing left to remove.
            mTopics.get(position).name = mTopics.get(position).name.replace("#","");
            
            holder.mUserNameTextView.setText(mTopics.get(position).name);
            holder.mUserNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.mUserNameTextView.setTextColor(ColorQueque.getColor("umeng_comm_category_title_color"));
            // An icon value that is empty, null or the literal text "null" counts as missing, and
            // the default topic drawable is shown instead of a URL load.
            if (!TextUtils.isEmpty(mTopics.get(position).icon) && !mTopics.get(position).icon.equals("null")) {
                holder.mImageView.setImageUrl(mTopics.get(position).icon, ImgDisplayOption.getTopicIconOption());
            } else {
                holder.mImageView
                        .setImageDrawable(ColorQueque.getDrawable("umeng_comm_default_topic_icon"));
            }
            holder.mMsgFansTextView.setText(mTopics.get(position).desc);
            // Visibility is set on both branches because a recycled cell may come from either
            // mode.
            if (mIsFollow.equals(TopicGroupModel.CAN_FOLLOW_LIST)) {
                holder.mToggleButton.setVisibility(View.VISIBLE);
            }else{
                holder.mToggleButton.setVisibility(View.GONE);
            }
            // The checked state and click handler are rebound on every bind, so a recycled toggle
            // acts on the topic it now shows.
            setToggleButtonStatusAndEvent(holder.mToggleButton, mTopics.get(position));
            
        }

        return convertView;
    }

    private void setToggleButtonStatusAndEvent(final ToggleButton toggleButton, final Topic topic) {
        // The checked state mirrors topic.isFocused, the same flag the click handler reads to
        // choose between follow and cancel.
        toggleButton.setChecked(topic.isFocused);
        toggleButton.setOnClickListener(new Listeners.LoginOnViewClickListener(){
            @Override
            protected void doAfterLogin(View v) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                // The toggle stays unclickable until the request's callback turns clicking back
                // on, so one tap sends one request.
                toggleButton.setClickable(false);
                if (topic.isFocused) { // 取消关注
                    cancelFollowTopic(topic, toggleButton);
                } else {// 加入关注
                    followTopic(topic, toggleButton);
                }
                // Unless the callback has already run, isFocused still holds its pre-click value,
                // so this undoes the flip the toggle made when tapped; the callback then sets the
                // final state.
                toggleButton.setChecked(topic.isFocused);
            }
        });
    }

    /**
     * 关注话题
     * 
     * @param topic
     * @param toggleButton
     */
    public void followTopic(final Topic topic, final ToggleButton toggleButton) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        UmengLoginUtil.getmUmengInitAccountsHelper(context).getSdk()
                .followTopic(topic, new com.umeng.comm.core.listeners.Listeners.SimpleFetchListener<Response>() {

                    @Override
                    public void onComplete(Response response) {
                        dex2jar6.b(dex2jar6.a() ? 1 : 0);
                        toggleButton.setClickable(true);
                        // A true result is treated as a failed follow: the toggle goes back to
                        // unchecked, and the method returns before errCode is checked.
                        if (NetworkUtils.handleResponseComm(response)) {
                            toggleButton.setChecked(false);
                            ToastMsg.showShortMsgByResName("umeng_comm_topic_follow_failed");
                            return;
                        }
                        // The Topic object becomes focused and gains one fan, for example 41
                        // becomes 42, and the rebind from notifyDataSetChanged sets the toggle
                        // from the new isFocused.
                        if (response.errCode == 0) { // 关注话题成功
                            topic.isFocused = true;
                            topic.fansCount += 1;
                            notifyDataSetChanged();
                        } else if (response.errCode == 30001) { // 已关注该话题
                            ToastMsg.showShortMsgByResName("umeng_comm_topic_has_focused");
                            toggleButton.setChecked(true);
                        } else {// 失败
                            toggleButton.setChecked(false);
                            ToastMsg.showShortMsgByResName("umeng_comm_topic_follow_failed");
                        }

                        toggleButton.setClickable(true);
                    }

                });
    }

    /**
     * 取消关注话题
     * 
     * @param topic
     * @param toggleButton
     */
    public void cancelFollowTopic(final Topic topic, final ToggleButton toggleButton) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        UmengLoginUtil.getmUmengInitAccountsHelper(context).getSdk()
                .cancelFollowTopic(topic, new com.umeng.comm.core.listeners.Listeners.SimpleFetchListener<Response>() {

                    @Override
                    public void onComplete(Response response) {
                        dex2jar6.b(dex2jar6.a() ? 1 : 0);
                        toggleButton.setClickable(true);
                        // A true result keeps the topic shown as followed: a toast appears, the
                        // toggle is checked again, and errCode is not examined.
                        if (NetworkUtils.handleResponseComm(response)) {
                            ToastMsg.showShortMsgByResName("umeng_comm_topic_cancel_failed");
                            toggleButton.setChecked(true);
                            return;
                        }

                        // Clears isFocused and removes one fan, for example 42 becomes 41, before
                        // the grid is rebound.
                        if (response.errCode == 0) { // 成功
                            topic.isFocused = false;
                            topic.fansCount -= 1;
                            notifyDataSetChanged();
                        } else if (response.errCode == 30005) { // 未关注该话题
                            ToastMsg.showShortMsgByResName("umeng_comm_topic_has_not_focused");
                            // The topic is not followed, so isFocused and the button are set to
                            // match.
                            topic.isFocused = false;
                            toggleButton.setChecked(false);
                        } else {// 失败
                            // Other error codes leave isFocused unchanged and set the toggle back
                            // to checked.
                            toggleButton.setChecked(true);
                            ToastMsg.showShortMsgByResName("umeng_comm_topic_cancel_failed");
                        }

                    }

                });
    }

    /**
     * Builds the feeds prefix, the feed count, " / ", the fans prefix and the fan count. Each
     * counter is cast to int and then passed through CommonUtils.getLimitedCount.
     */
    protected String buildMsgFansStr(Topic topic) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        StringBuilder builder = new StringBuilder(mFeedsStr);
        int feedCount = (int) topic.feedCount;
        String feedCountStr = CommonUtils.getLimitedCount(feedCount);
        builder.append(feedCountStr);
        builder.append(DIVIDER).append(mFansStr);
        int fansCount = (int) topic.fansCount;
        String fansCountStr = CommonUtils.getLimitedCount(fansCount);
        builder.append(fansCountStr);
        return builder.toString();
    }

}
