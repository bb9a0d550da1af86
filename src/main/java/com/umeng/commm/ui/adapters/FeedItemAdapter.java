package com.umeng.commm.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.commm.ui.utils.AES256Util;
import com.umeng.common.ui.util.UmengActivityFacade;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed列表的Adapter: 每行为Feed的标题(没有时为正文)和作者; 点击一行打开该Feed的详情
 */
public class FeedItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context mContext;
    private List<FeedItem> mFeeds = new ArrayList<FeedItem>();

    public FeedItemAdapter(Context context) {
        mContext = context;
    }

    public void setFeeds(List<FeedItem> feeds) {
        mFeeds = feeds == null ? new ArrayList<FeedItem>() : feeds;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFeeds.size();
    }

    @Override
    public FeedItem getItem(int position) {
        return mFeeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.umeng_comm_feed_item, parent, false);
        }
        FeedItem feed = getItem(position);
        String title = feed.title != null && feed.title.length() > 0 ? feed.title : getFeedText(feed);
        ((TextView) convertView.findViewById(R.id.umeng_comm_feed_title)).setText(title);
        ((TextView) convertView.findViewById(R.id.umeng_comm_feed_creator)).setText(getUserName(mContext, feed.creator));
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UmengActivityFacade.gotoFeedDetailActivity(mContext, getItem(position).id);
    }

    /**
     * Feed的正文. 分享自CRM页面的Feed正文是JSON(tips, alib2bcrm, text), 取其中的text
     */
    public static String getFeedText(FeedItem feed) {
        if (feed.text != null && feed.text.contains("alib2bcrm")) {
            try {
                return new JSONObject(feed.text).optString("text");
            } catch (JSONException e) {
                return feed.text;
            }
        }
        return feed.text;
    }

    /**
     * 社区中的用户名是加密的, 显示前解密
     */
    public static String getUserName(Context context, CommUser user) {
        if (user == null || user.name == null) {
            return "";
        }
        return AES256Util.decrypt(context, "SIGNATURE_KEY", user.name);
    }
}
