// Stand-in for SwipeMenuAdapter of the swipe-menu RecyclerView library: the served version (1.1.4, in the
// pom) no longer has this class. An adapter that makes each row from onCreateContentView and hands that
// view to onCompatCreateViewHolder; SwipeMenuRecyclerView adds the swipe menus around the rows.
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCompatCreateViewHolder(onCreateContentView(parent, viewType), viewType);
    }
}
