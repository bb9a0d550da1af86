/*
 * Shows a view hierarchy, given as DOM.Node objects, as a flat list that expands and collapses
 * like a tree. dataSet holds only the visible nodes, in display order. Tapping a row splices its
 * children in right after it or removes its descendants, using each node's level to find where a
 * subtree ends. Rows are indented by level and colored by overdraw layer. The info icon looks up
 * the real element for the node's id and opens a field dump of it.
 */
package com.prirovio.appex.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovio.appex.R;
import com.prirovio.appex.inspector.elements.android.ActivityTracker;
import com.prirovio.appex.inspector.protocol.module.DOM;
import com.prirovio.appex.ui.FieldDumpActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewTreeListAdapter extends RecyclerView.Adapter<ViewTreeListAdapter.ItemHolder> {

    private List<DOM.Node> dataSet;

    /**
     * Overdraw colors by layer, at indexes 0 to 4; getOverdrawColor uses the last one for every
     * deeper layer.
     */
    private String[] colors = new String[]{"#DEDEDE", "#D2CDFF", "#D5FFD3", "#FAB8C2", "#F57282"};

    public ViewTreeListAdapter(DOM.Node root) {
        if (dataSet == null) {
            dataSet = new ArrayList<>();
        }
        this.root = root;
        // A root with exactly one child is skipped, so the list starts at that child; only the
        // start node is shown until rows are expanded.
        if (root.children != null && root.children.size() == 1) {
            this.root = root.children.get(0);
        }
        dataSet.clear();
        dataSet.add(this.root);
    }

    private DOM.Node root;

    private int getOverdrawColor(int layer) {
        // Layer 2 takes colors[2]; layer 7 is past index 4 and takes colors[4].
        return layer > colors.length - 1 ? Color.parseColor(colors[4]) : Color.parseColor(colors[layer]);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.appex_view_tree_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        final DOM.Node node = dataSet.get(position);
        String top = ActivityTracker.get().tryGetTopActivityName();
        String name = getNodeName(node.localName);
        // The row whose full class name equals the top activity's name is marked as current.
        if (top.equals(node.localName)) {
            name += " (current)";
        }

        // A negative overdraw means no layer is known, so the row gets a separate fixed color and
        // its children are given no layer either.
        if (node.overdraw >= 0) {
            holder.indicator.setBackgroundColor(getOverdrawColor(node.overdraw));
        } else {
            holder.indicator.setBackgroundColor(Color.parseColor("#9C661F"));
        }
        holder.viewName.setText(name);
        holder.viewId.setText(node.getViewId());
        // The indent is 4dp for each level beyond the first, so a level-3 node sits 8dp in.
        holder.item.setPadding((node.level - 1) * dp2px(holder.item.getContext(), 4), 0, 0, 0);
        holder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DOM dom = DOM.getInstanceOrNull();
                if (dom != null) {
                    int nodeId = dataSet.get(position).nodeId;
                    Object object = dom.getDocument().getElementForNodeId(nodeId);
                    if (object == null) {
                        // Retry with the id offset by the document's first id
                        nodeId = nodeId + dom.getDocument().getFirstId();
                        object = dom.getDocument().getElementForNodeId(nodeId);
                    }
                    // Launches with whatever the lookups found, which can still be null.
                    FieldDumpActivity.launch(v.getContext(), object);
                }
            }
        });
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (node.children != null && node.children.size() > 0) {
                    // Collapsing removes the direct children first. The second pass then drops
                    // the deeper nodes that follow this node, up to the next node at its level or above.
                    if (node.isExpanded) {
                        node.isExpanded = false;
                        for (int i = 0; i < node.children.size(); i++) {
                            // List.remove(Object) drops the first entry equal to each child.
                            dataSet.remove(node.children.get(i));
                        }
                        Iterator<DOM.Node> iterator = dataSet.iterator();
                        boolean inSubtree = false;
                        while (iterator.hasNext()) {
                            DOM.Node exist = iterator.next();
                            if (exist == node) {
                                inSubtree = true;
                                continue;
                            }
                            if (inSubtree) {
                                // Example: collapsing a level-2 node removes the following rows at
                                // levels 3, 4 and deeper, and stops at the first row at level 2 or
                                // 1.
                                if (exist.level > node.level) {
                                    iterator.remove();
                                } else {
                                    break;
                                }
                            }
                        }
                    } else {
                        node.isExpanded = true;
                        int offset = position + node.children.size();
                        for (int i = 1; i <= node.children.size(); i++) {
                            DOM.Node child = node.children.get(i - 1);
                            // Children get the next overdraw layer only when the parent has one;
                            // each child's level is set from the parent's before it is inserted.
                            if (node.overdraw >= 0) {
                                child.overdraw = node.overdraw + 1;
                            }
                            child.level = node.level + 1;
                            // Children go in directly after the parent, in their own order: a
                            // parent at position 5 with three children puts them at 6, 7 and 8.
                            dataSet.add(position + i, child);
                        }
                    }
                    // A full refresh rebinds every row, which also rebuilds the click handlers
                    // that captured the old positions.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    private int dp2px(@NonNull Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private String getNodeName(String input) {
        // Keeps the part after the last dot: android.widget.FrameLayout becomes FrameLayout, and a
        // name with no dot comes back whole.
        String[] temp = input.split("\\.");
        return temp[temp.length - 1];
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        public View indicator;
        public TextView viewName;
        public TextView viewId;
        public ImageView info;
        public FrameLayout item;

        public ItemHolder(View itemView) {
            super(itemView);
            info = (ImageView) itemView.findViewById(R.id.info);
            item = (FrameLayout) itemView.findViewById(R.id.item);
            indicator = itemView.findViewById(R.id.indicator);
            viewId = (TextView) itemView.findViewById(R.id.view_id);
            viewName = (TextView) itemView.findViewById(R.id.view_name);
        }
    }
}
