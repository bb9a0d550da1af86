/*
 * Shows a RecyclerView list of PartnerInfo entries for picking one partner: a header at position
 * 0, one item row per partner, then a tips row. Tapping an item stores that PartnerInfo as the
 * selection, redraws the list so the check mark moves, and passes the choice to the registered
 * OnItemClick. The selection is compared by object identity, so it only stays marked while the
 * same instances remain in the list. Callers read the current choice back through getPartnerInfo.
 */
package com.alibaba.android.riskmanager.slk.adapter;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.utils.StringUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.PartnerInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class SLKPartnerAdapter extends RecyclerView.Adapter<SLKPartnerAdapter.PartnerListViewHolder> {
    public static final int HEADER = 0;
    public static final int TIPS = 1;
    public static final int ITEM = 2;

    private List<PartnerInfo> mPartnerInfoList;
    /**
     * The single chosen partner, null until an item is tapped; only one can be selected at a time.
     */
    private PartnerInfo mPartnerInfo;
    private OnItemClick mOnItemClick;

    /**
     * Only stores the list; the caller has to notify the adapter for the rows to change.
     */
    public void setPartnerInfoList(List<PartnerInfo> partnerInfoList) {
        mPartnerInfoList = partnerInfoList;
    }

    public PartnerInfo getPartnerInfo() {
        return mPartnerInfo;
    }

    public void setOnItemClick(OnItemClick onItemClick){
        this.mOnItemClick = onItemClick;
    }

    @Override
    public PartnerListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER:
                return PartnerListViewHolder.getHeader(parent);
            case ITEM:
                // One listener per created item holder; it reads the PartnerInfo tag set in
                // render, so a tap before binding, which leaves the tag null, does nothing.
                return PartnerListViewHolder.getNormal(parent, (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null && v.getTag() instanceof PartnerInfo) {
                            mPartnerInfo = (PartnerInfo) v.getTag();
                            // A full redraw lets every bound row re-check itself against the new
                            // selection, clearing the old check mark.
                            notifyDataSetChanged();
                            if (mOnItemClick != null){
                                mOnItemClick.onItemClick(mPartnerInfo);
                            }
                        }

                    }
                }));
            case TIPS:
            default:
                return PartnerListViewHolder.getTipsView(parent);
        }
    }

    @Override
    public int getItemCount() {
        int size = mPartnerInfoList == null ? 0 : mPartnerInfoList.size();
        // The two extra rows are the header and the tips row; an empty or null list still yields 2
        // rows.
        return size + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER;
        } else {
            int size = mPartnerInfoList == null ? 0 : mPartnerInfoList.size();
            // With 3 partners, positions 1 to 3 are ITEM and position 4 (size + 1) is TIPS; with
            // no partners, position 1 is TIPS.
            return size == 0 ? TIPS : (position == size + 1 ? TIPS : ITEM);
        }
    }

    @Override
    public void onBindViewHolder(PartnerListViewHolder holder, int position) {
        // Header and tips layouts are static, so only item rows are bound, with position - 1 as
        // the list index.
        if (holder instanceof PartnerItemViewHolder) {
            PartnerInfo reason = mPartnerInfoList.get(position - 1);
            holder.render(reason, mPartnerInfo, "");
        }
    }


    protected static class HeaderPartnerListViewHolder extends PartnerListViewHolder {

        public HeaderPartnerListViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void render(PartnerInfo info, PartnerInfo partnerInfo, String remark) {

        }
    }


    protected static class PartnerItemViewHolder extends PartnerListViewHolder {
        TextView mNameCb;
        ImageView mCheckImg;

        public PartnerItemViewHolder(View itemView, View.OnClickListener onClickListener) {
            super(itemView);
            mNameCb = (TextView) itemView.findViewById(R.id.partner_name_tv);
            mCheckImg = (ImageView) itemView.findViewById(R.id.partner_checked);
            itemView.setOnClickListener(onClickListener);
        }

        @Override
        public void render(PartnerInfo info, PartnerInfo selectPartner, String remark) {
            // The label is the partner user name and the emp id joined by " YPD", each passed
            // through StringUtils.resetNullString first.
            mNameCb.setText( StringUtils.resetNullString(info.getPartnerUserName()) + " YPD" +StringUtils.resetNullString(info.getEmpId()));
            // Uses ==, not equals, so an equal but distinct PartnerInfo from a reloaded list is
            // not shown as selected.
            mCheckImg.setSelected(info == selectPartner);
            itemView.setTag(info);
        }
    }

    protected static class TipsViewHolder extends PartnerListViewHolder {

        public TipsViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void render(PartnerInfo info, PartnerInfo selectPartner, String remark) {

        }
    }


    protected static abstract class PartnerListViewHolder extends RecyclerView.ViewHolder {

        public static HeaderPartnerListViewHolder getHeader(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_task_forward_partner_header, parent, false);
            return new HeaderPartnerListViewHolder(view);
        }

        public static TipsViewHolder getTipsView(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_task_forward_partner_tips, parent, false);
            return new TipsViewHolder(view);
        }

        public static PartnerItemViewHolder getNormal(ViewGroup parent, View.OnClickListener onClickListener) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_task_forward_partner_item, parent, false);
            return new PartnerItemViewHolder(view, onClickListener);
        }

        public PartnerListViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void render(PartnerInfo info, PartnerInfo selectPartner, String remark);
    }

    /**
     * Callback for the tapped partner, invoked after the selection is stored and the redraw is
     * requested.
     */
    public interface OnItemClick{
        void onItemClick(PartnerInfo slk);
    }

}
