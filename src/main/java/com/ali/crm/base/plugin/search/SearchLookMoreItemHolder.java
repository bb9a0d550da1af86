/*
 * Holds the views of a "look more" row and forwards a tap anywhere on the row to the
 * OnItemClickListener, together with the holder's adapter position.
 */
package com.ali.crm.base.plugin.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.uikit.swipemenurecyclerview.OnItemClickListener;

public class SearchLookMoreItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    TextView tv_look_more;
    View line_look_more;
    View line_look_more_two;
    Context context;
    OnItemClickListener onItemClickListener;

    public SearchLookMoreItemHolder(Context context, View container) {
        super(container);
        this.context = context;
        tv_look_more = (TextView) container.findViewById(R.id.tv_look_more);
        line_look_more = container.findViewById(R.id.line_look_more);
        line_look_more_two = container.findViewById(R.id.line_look_more_two);
        // The whole row is clickable, not just the text.
        container.setOnClickListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored when no listener is set or the holder has no adapter position.
        if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            onItemClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
