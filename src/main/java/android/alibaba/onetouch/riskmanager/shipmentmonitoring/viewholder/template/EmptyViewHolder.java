/*
 * Supplies a full-width spacer row, s3 high and filled with the N1_3 color, for any
 * BaseTemplateVM.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.BaseTemplateVM;
import android.view.View;
import android.view.ViewGroup;

public class EmptyViewHolder extends ITemplateVH<BaseTemplateVM> {

    public static EmptyViewHolder newInstance(ViewGroup viewGroup) {
        View bttomView = new View(viewGroup.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) viewGroup.getContext().getResources().getDimension(R.dimen.dimen_standard_s3));
        bttomView.setBackgroundResource(R.color.color_standard_N1_3);
        bttomView.setLayoutParams(lp);
        return new EmptyViewHolder(bttomView);
    }

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Intentionally does nothing, because the spacer shows no model data; the view keeps the size
     * and color set in newInstance.
     */
    @Override
    public void render(BaseTemplateVM viewModel) {

    }


}
