/*
 * Shows a list of notice messages in a RecyclerView, followed by one extra footer row that shows a
 * loading indicator while more pages exist. The adapter keeps the caller's list and reads it on
 * every count and bind, so the caller's changes appear after a refresh. getItemViewType puts the
 * footer at the last position, onCreateViewHolder builds the matching holder, and onBindViewHolder
 * fills it in. Message holders receive the click listener on each bind and report taps by adapter
 * position.
 */
package com.ali.crm.base.plugin.message.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.model.NotifyInfoModel;
import com.ali.crm.base.util.DateUtil;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.swipemenurecyclerview.LoadMoreItemHolder;
import com.ali.crm.uikit.swipemenurecyclerview.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AnnMsgListAdapter extends RecyclerView.Adapter {

    /**
     * Footer view type; it only has to differ from VIEW_TYPE_ITEM so RecyclerView keeps separate
     * pools of recycled holders.
     */
    public static final int VIEW_TYPE_LOAD_MORE = 1000;
    public static final int VIEW_TYPE_ITEM = 0;

    /**
     * Backing data, held by reference from the constructor; positions 0 to size-1 map directly
     * onto it.
     */
    private List<NotifyInfoModel> list;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Read only when the footer is bound, so a change made through setHasMoreData shows once the
     * footer row is rebound.
     */
    private boolean hasMoreData;

    public AnnMsgListAdapter(Context context, List<NotifyInfoModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer: with 3 messages the count is 4, positions 0 to 2
        // are messages and position 3 is the footer; with an empty list, position 0 is the footer.
        if (position == getItemCount() - 1) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One more than the data size, so the footer row exists even when the list is empty.
        return list.size() + 1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                View item = LayoutInflater.from(context).inflate(R.layout.work_msg_ann_list_item, parent, false);
                return new AnnMsgItemHolder(context, item);
            case VIEW_TYPE_LOAD_MORE:
                View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_load_more, parent, false);
                return new LoadMoreItemHolder(context, footer);
        }
        // Any other view type falls back to a message row.
        View item = LayoutInflater.from(context).inflate(R.layout.work_msg_ann_list_item, parent, false);
        return new AnnMsgItemHolder(context, item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_ITEM:
                AnnMsgItemHolder item = (AnnMsgItemHolder) holder;
                // Here position is below list.size(), because only the last position is the
                // footer.
                item.setData(list.get(position));
                // The listener is passed on every bind because holders are recycled and may have
                // been created before setOnItemClickListener was called.
                item.setOnItemClickListener(onItemClickListener);
                break;
            case VIEW_TYPE_LOAD_MORE:
                LoadMoreItemHolder viewHolder = (LoadMoreItemHolder) holder;
                // GONE rather than INVISIBLE, so the footer takes no space when no more pages
                // remain.
                viewHolder.progress_view.setVisibility(hasMoreData ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * Only stores the flag and does not notify the adapter; the new value shows when the footer is
     * next bound, for example after notifyDataSetChanged.
     */
    public void setHasMoreData(boolean isMoreData) {
        this.hasMoreData = isMoreData;
    }

    class AnnMsgItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView msgTitle;
        TextView time;
        TextView msgContent;
        ImageView msgImageView;
        ImageView msgDot;
        Context context;
        TextView msgTop;
        TextView readerCountTv;
        OnItemClickListener onItemClickListener;


        public AnnMsgItemHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            itemView.setOnClickListener(this);
            msgTitle = (TextView) itemView.findViewById(R.id.msg_title);
            time = (TextView) itemView.findViewById(R.id.time);
            msgContent = (TextView) itemView.findViewById(R.id.msg_content);
            msgImageView = (ImageView) itemView.findViewById(R.id.msg_imageView);
            msgTop = (TextView) itemView.findViewById(R.id.msg_top);
            msgDot = (ImageView) itemView.findViewById(R.id.msg_dot);
            readerCountTv = (TextView) itemView.findViewById(R.id.readerCountTv);
        }

        /**
         * Each view's text or visibility is set in both branches because holders are reused across
         * rows, and a view hidden for one message must be shown again for the next.
         */
        public void setData(NotifyInfoModel msgModel) {
            msgTitle.setText(msgModel.getTitle());
            readerCountTv.setText(String.valueOf(msgModel.getReaderCount()));
            // A missing send time clears the text, so a recycled row does not keep the previous
            // message's time.
            if (msgModel.getSendTime() != null) {
                time.setText(DateUtil.parseTime4Msg(msgModel.getSendTime()));
            } else {
                time.setText("");
            }
            if (StringUtil.isNotBlank(msgModel.getText())) {
                msgContent.setVisibility(View.VISIBLE);
                msgContent.setText(msgModel.getText());
            } else {
                msgContent.setVisibility(View.GONE);
            }

            // The image is shown or hidden based on the full cover value, but the small cover URL
            // is the one loaded into the view.
            if (StringUtil.isNotEmpty(msgModel.getCover())) {
                msgImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(msgModel.getCoverSmall(), msgImageView);

            } else {
                msgImageView.setVisibility(View.GONE);
            }

            if (msgModel.isReaded()) {
                // INVISIBLE rather than GONE keeps the dot's space, so the row layout stays the
                // same whether the message is read or unread.
                msgDot.setVisibility(View.INVISIBLE);
            } else {
                msgDot.setVisibility(View.VISIBLE);
            }

            // The top label appears for any message whose action is non-empty.
            if (StringUtil.isNotEmpty(msgModel.getAction())) {
                msgTop.setVisibility(View.VISIBLE);
            } else {
                msgTop.setVisibility(View.GONE);
            }
        }

        public String replaceImgUrl(String coverImg) {
            String imgDesc;
            try {
                if (StringUtil.isNotBlank(coverImg)) {
                    StringBuffer fileUrl = new StringBuffer();
                    StringBuffer fileName = new StringBuffer();

                    int fileNameBegin = coverImg.lastIndexOf("/");

                    String fileNameExt = coverImg.substring(fileNameBegin + 1, coverImg.length());


                    fileName.append(fileNameExt.split("[.]")[0]);
                    fileName.append("_small.");
                    fileName.append(fileNameExt.split("[.]")[1]);


                    fileUrl.append(coverImg.substring(0, fileNameBegin + 1));
                    fileUrl.append(fileName);


                    imgDesc = fileUrl.toString();
                } else {
                    imgDesc = null;
                }
            } catch (Exception e) {
                // keep the original url when it has no usable file extension
                imgDesc = coverImg;
            }
            return imgDesc;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the row has no
            // current position, for example during removal; taps at that time are dropped.
            if (onItemClickListener != null && getAdapterPosition() != -1) {
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }

        }
    }
}
