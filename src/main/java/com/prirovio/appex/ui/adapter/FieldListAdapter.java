/*
 * Lists the fields of one object and opens a detail screen for a tapped field. Each row shows the
 * field's type, name, current value and an access-level color. The constructor takes the fields
 * declared directly on the object's runtime class. Binding reads each value by reflection against
 * the stored receiver, and the click handler passes that value and its Field onward.
 */
package com.prirovio.appex.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovio.appex.R;
import com.prirovio.appex.ui.FieldDetailActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FieldListAdapter extends RecyclerView.Adapter<FieldListAdapter.ItemHolder> {

    public FieldListAdapter(Object receiver) {
        dataSet.clear();
        this.receiver = receiver;
        Field[] fields = receiver.getClass().getDeclaredFields();
        // getDeclaredFields leaves out inherited fields, so a class that declares none falls back
        // to its direct superclass's own fields; only one level is tried.
        if ((fields == null || fields.length == 0) && receiver.getClass().getSuperclass() != null) {
            fields = receiver.getClass().getSuperclass().getDeclaredFields();
        }
        Collections.addAll(dataSet, fields);
        notifyDataSetChanged();
    }

    private Object receiver;

    private List<Field> dataSet = new ArrayList<>();

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.appex_field_dump_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        final Field field = dataSet.get(position);
        // Needed so that private and protected fields can be read by field.get below.
        field.setAccessible(true);
        holder.fieldType.setText(field.getType().getSimpleName());
        holder.fieldName.setText(field.getName());
        holder.indicator.setBackgroundColor(getColor(field));
        try {
            // For a static field the receiver is ignored. The value is read at bind time, so a
            // rebind shows the current value and the click passes that snapshot.
            final Object value = field.get(receiver);
            holder.value.setText(value == null ? "null" : value.toString());
            holder.self.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FieldDetailActivity.launch(holder.self.getContext(), value, field);
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Public is checked first, then private; protected and package-private fields fall through to
     * the third color.
     */
    private int getColor(Field field) {
        int modifier = field.getModifiers();
        if (Modifier.isPublic(modifier)) {
            return Color.parseColor("#04DD98");
        }
        if (Modifier.isPrivate(modifier)) {
            return Color.parseColor("#D32F2F");
        }
        return Color.parseColor("#AD8C3D");
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        /**
         * The whole row view, used as the click target.
         */
        public View self;
        public View indicator;
        public TextView fieldType;
        public TextView fieldName;
        public TextView value;

        public ItemHolder(View itemView) {
            super(itemView);
            self = itemView;
            fieldName = (TextView) itemView.findViewById(R.id.field_name);
            indicator = itemView.findViewById(R.id.indicator);
            fieldType = (TextView) itemView.findViewById(R.id.field_type);
            value = (TextView) itemView.findViewById(R.id.value);
        }
    }
}
