/*
 * Base RecyclerView holder here, whose subclasses fill their item view from a model of type T in
 * render.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ITemplateVH<T> extends RecyclerView.ViewHolder {
    public ITemplateVH(View itemView) {
        super(itemView);
    }

    public abstract void render(T viewModel);
}
