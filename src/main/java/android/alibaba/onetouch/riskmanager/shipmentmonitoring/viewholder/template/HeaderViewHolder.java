/*
 * Shows a TemplateHeaderViewModel's mHeader in a HeaderView row in a RecyclerView. newInstance
 * builds the view full width and wrap-content high, and render only replaces its text.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.HeaderView;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateHeaderViewModel;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class HeaderViewHolder extends ITemplateVH<TemplateHeaderViewModel> {
    private TemplateHeaderViewModel mViewModel;
    private HeaderView mHeaderView;

    public static HeaderViewHolder newInstance(ViewGroup viewGroup) {
        HeaderView headerView = new HeaderView(viewGroup.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(lp);
        return new HeaderViewHolder(headerView);
    }

    public HeaderViewHolder(HeaderView itemView) {
        super(itemView);
        mHeaderView = itemView;
    }

    @Override
    public void render(TemplateHeaderViewModel viewModel) {
        mViewModel = viewModel;
        // Each render overwrites the header text, so a recycled holder never shows the previous
        // row's header.
        mHeaderView.setText(viewModel.mHeader);
    }
}
