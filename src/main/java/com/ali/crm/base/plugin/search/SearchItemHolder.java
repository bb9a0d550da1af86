/*
 * Binds one CustomerModel to a result row and forwards taps on the row or its swipe button to a
 * shared OnItemClickListener. setData chooses the tag texts and background colours from the
 * contract status and library state. It turns the swipe menu, which shows a call-sales label, on
 * only when canSwipe allows it. The listener is passed the clicked view and the adapter position,
 * so it can tell the content area from the right view by id.
 */
package com.ali.crm.base.plugin.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.model.CustomerModel;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.uikit.swipemenurecyclerview.FixedSwipeMenuLayout;
import com.ali.crm.uikit.swipemenurecyclerview.OnItemClickListener;

public class SearchItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView customerName;
    TextView memberId;
    TextView addr;
    TextView library;
    TextView signStatus;
    TextView ownerInfo;
    TextView rightView;
    Context context;
    FixedSwipeMenuLayout swipeMenuLayout;
    OnItemClickListener onItemClickListener;

    public SearchItemHolder(Context context, View container) {
        super(container);
        this.context = context;
        // The item view itself must be a FixedSwipeMenuLayout, or this cast throws.
        swipeMenuLayout = (FixedSwipeMenuLayout) container;
        // The content area and the right view both route to onClick, so a single listener serves
        // both.
        container.findViewById(R.id.content_view).setOnClickListener(this);

        rightView = (TextView) container.findViewById(R.id.right_view);
        rightView.setOnClickListener(this);

        customerName = (TextView) container.findViewById(R.id.customerName);
        memberId = (TextView) container.findViewById(R.id.memberId);
        addr = (TextView) container.findViewById(R.id.addr);
        library = (TextView) container.findViewById(R.id.library);
        signStatus = (TextView) container.findViewById(R.id.signStatus);
        ownerInfo = (TextView) container.findViewById(R.id.ownerInfo);
    }

    public void setData(CustomerModel data) {
        // Both branches set swipe, text and visibility, because a recycled holder may still carry
        // the state of a swipeable row.
        if (canSwipe(data)) {
            swipeMenuLayout.setSwipeEnable(true);
            // The string resource is formatted with the owner's name.
            rightView.setText(context.getString(R.string.search_call_sales, data.ownerName));
            rightView.setVisibility(View.VISIBLE);
        } else {
            swipeMenuLayout.setSwipeEnable(false);
            rightView.setText("");
            rightView.setVisibility(View.GONE);
        }
        customerName.setText(data.customerName);
        memberId.setText(data.memberId);
        addr.setText(data.addr);
        signStatus.setText(data.signStatus);
        // Thresholds give three bands: below 20, 20 to 29, and 30 or above. For example,
        // contractStatus 25 falls in the second band and gets search_tag_duan_bg.
        if (data.contractStatus < 20) {
            signStatus.setBackgroundColor(context.getResources().getColor(R.color.search_tag_wei_bg));
        } else if (data.contractStatus < 30) {
            signStatus.setBackgroundColor(context.getResources().getColor(R.color.search_tag_duan_bg));
        } else {
            signStatus.setBackgroundColor(context.getResources().getColor(R.color.search_tag_qian_bg));
        }

        // In-library rows always get the inlib tag. Otherwise canPick picks between the contradict
        // tag (false) and the open tag (true).
        if (data.isInlib) {
            library.setText(context.getString(R.string.search_inlib));
            library.setBackgroundColor(context.getResources().getColor(R.color.search_inlib_bg));
        } else {
            if (!data.canPick) {
                library.setText(context.getString(R.string.search_contradict));
                library.setBackgroundColor(context.getResources().getColor(R.color.search_contradict_bg));
            } else {
                library.setText(context.getString(R.string.search_open));
                library.setBackgroundColor(context.getResources().getColor(R.color.search_open_bg));
            }
        }
        ownerInfo.setText(data.ownerInfo);
    }

    public boolean canSwipe(CustomerModel model) {
        // All three must hold: not in the library, not pickable, and a non-blank owner mobile. For
        // example, isInlib false, canPick false and ownerMobile "" gives false, so no swipe.
        if (!model.isInlib && !model.canPick && StringUtil.isNotBlank(model.ownerMobile)) {
            return true;
        }
        return false;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public void onClick(View view) {
        // Clicks that arrive while the holder has no adapter position, such as mid-removal, are
        // dropped rather than reported with NO_POSITION.
        if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            onItemClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
