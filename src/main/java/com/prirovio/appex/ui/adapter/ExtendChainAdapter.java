/*
 * Builds the superclass chain of an object's runtime class, or of a reflected field's declared
 * type, and shows it as a list running from Object down to the most derived class. The constructor
 * fills and reverses the list once. Binding then prints each class name through ClassNameUtil and
 * indents each row one step further than the row above it.
 */
package com.prirovio.appex.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovio.appex.R;
import com.prirovio.appex.ui.util.ClassNameUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExtendChainAdapter extends RecyclerView.Adapter<ExtendChainAdapter.ItemHolder> {

    public ExtendChainAdapter(Object receiver) {
        dataSet.clear();
        if (receiver instanceof Field) {
            this.receiver = null;
            this.dataSet.addAll(getExtendChain(((Field) receiver).getType()));
        } else {
            this.receiver = receiver;
            this.dataSet.addAll(getExtendChain(receiver.getClass()));
        }
        // getExtendChain returns the most derived class first, so reversing puts Object at
        // position 0; for an ArrayList the rows read Object, AbstractCollection, AbstractList,
        // ArrayList.
        Collections.reverse(dataSet);
        notifyDataSetChanged();
    }

    private Object receiver;

    private List<Class> dataSet = new ArrayList<>();

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.appex_field_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        Class clz = dataSet.get(position);
        String name = ClassNameUtil.getClassName(clz);
        holder.name.setText(name);
        // Left padding is 10dp times the position, which gives a staircase: row 3 is pushed 30dp,
        // or 60px at a density of 2.
        holder.corner.setPadding(dp2px(holder.corner.getContext(), 10) * position, 0, 0, 0);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Recurses through getSuperclass until it reaches Object; interfaces and primitives have a
     * null superclass, so the null check ends the chain for them.
     */
    private List<Class> getExtendChain(Class clazz) {
        List<Class> ret = new ArrayList<>();
        if (clazz != null) {
            ret.add(clazz);
            if (clazz.getCanonicalName() != null) {
                if (!clazz.getCanonicalName().equals(Object.class.getCanonicalName())) {
                    ret.addAll(getExtendChain(clazz.getSuperclass()));
                }
            } else {
                // Anonymous and local classes have no canonical name
                if (!clazz.getSimpleName().equals(Object.class.getSimpleName())) {
                    ret.addAll(getExtendChain(clazz.getSuperclass()));
                }
            }
        }
        return ret;
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView corner;

        public ItemHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            corner = (TextView) itemView.findViewById(R.id.corner);
        }
    }

    /**
     * Converts dp to pixels using the display density and truncates the result to an int.
     */
    private int dp2px(@NonNull Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
