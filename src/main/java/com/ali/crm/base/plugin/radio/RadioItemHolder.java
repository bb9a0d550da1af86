/*
 * Binds one radio entry to a list row: the title, the formatted publish time, an optional summary,
 * a play or pause icon chosen from the item's state, and an unread dot. The row and its icon both
 * send clicks to this holder, and it forwards the tapped view and the adapter position to the
 * listener, so the listener can tell the two targets apart by the view it receives.
 */
package com.ali.crm.base.plugin.radio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.model.RadioModel;
import com.ali.crm.base.util.DateUtil;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.swipemenurecyclerview.OnItemClickListener;

public class RadioItemHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener{
    TextView msgTitle;
    TextView time;
    TextView msgContent;
    ImageView msgImageView;
    ImageView msgDot;

    OnItemClickListener onItemClickListener;

    Context context;
    public RadioItemHolder(Context context,View itemView) {
        super(itemView);
        this.context = context;
        // The whole row and the icon share one handler; onClick passes on whichever view was
        // tapped.
        itemView.setOnClickListener(this);
        msgTitle = (TextView) itemView.findViewById(R.id.msg_title);
        time = (TextView) itemView.findViewById(R.id.time);
        msgContent = (TextView) itemView.findViewById(R.id.msg_content);
        msgImageView = (ImageView) itemView.findViewById(R.id.msg_imageView);
        msgImageView.setOnClickListener(this);
        msgDot = (ImageView) itemView.findViewById(R.id.msg_dot);
    }

    public void setData(RadioModel msg){
        msgTitle.setText(msg.getTitle());
        // The publish time is parsed with Long.valueOf, so a missing or non-numeric value throws
        // NumberFormatException.
        time.setText(DateUtil.parseTime4Msg(Long.valueOf(msg.getPublishTime())));
        // A blank summary hides its line with GONE, so the row takes no space for it.
        if (StringUtil.isNotBlank(msg.getSummary())) {
            msgContent.setVisibility(View.VISIBLE);
            msgContent.setText(msg.getSummary());
        }else{
            msgContent.setVisibility(View.GONE);
        }
        //根据状态设置播放或者暂停的按钮icon,播放按钮图标

        msgImageView.setImageResource(msg.getState() == RadioService.State.Playing ? R.drawable.pause : R.drawable.play);
        // INVISIBLE rather than GONE keeps the dot's space, so read and unread rows line up the
        // same.
        if (msg.isHasRead()){
            msgDot.setVisibility(View.INVISIBLE);
        }else{
            msgDot.setVisibility(View.VISIBLE);

        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    @Override
    public void onClick(View v) {

        // getAdapterPosition returns NO_POSITION while the row is being removed or the adapter has
        // pending updates; such clicks are dropped.
        if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
            onItemClickListener.onItemClick(v,getAdapterPosition());
        }
    }
}
