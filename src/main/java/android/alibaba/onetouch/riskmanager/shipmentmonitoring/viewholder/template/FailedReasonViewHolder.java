/*
 * Shows a TemplateFailedReasonViewModel's mReason in a TextExtandAbleView row in a RecyclerView.
 * newInstance builds the view full width and wrap-content high, and render only sets the text.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.TextExtandAbleView;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateFailedReasonViewModel;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class FailedReasonViewHolder extends ITemplateVH<TemplateFailedReasonViewModel> {
    private TemplateFailedReasonViewModel mViewModel;
    private TextExtandAbleView mHeaderView;

    public static FailedReasonViewHolder newInstance(ViewGroup viewGroup) {
        TextExtandAbleView headerView = new TextExtandAbleView(viewGroup.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(lp);
        return new FailedReasonViewHolder(headerView);
    }

    public FailedReasonViewHolder(TextExtandAbleView itemView) {
        super(itemView);
        mHeaderView = itemView;
    }


    @Override
    public void render(TemplateFailedReasonViewModel viewModel) {
        mViewModel = viewModel;
        // The reason text is the only model field shown. Nothing is written back, because this row
        // takes no input.
        mHeaderView.setText(viewModel.mReason);
    }
}
