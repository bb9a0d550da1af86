/*
 * Adapts a list of LampAnswerModel to rows of lamp_radio_item, each showing its answer value. Rows
 * are recycled through a ViewHolder kept in the view tag. setModels swaps the list by reference,
 * so the list refreshes only after the adapter is notified.
 */
package com.ali.crm.base.plugin.customer.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ali.crm.base.R;
import com.ali.crm.base.model.LampAnswerModel;

import java.util.List;

public class LampAdapter extends BaseAdapter {
    private Context context;
    private List<LampAnswerModel> models;

    public LampAdapter(Context context, List<LampAnswerModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        // Reads the current list on each call, so the list must not be null.
        return models.size();
    }

    @Override
    public Object getItem(int i) {
        return models.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder itemView;
        // Inflates only when no recycled row is passed in; reused rows get their holder back from
        // the tag set here.
        if (convertView == null) {
            itemView = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.lamp_radio_item, parent, false);
            itemView.answerValue = (TextView) convertView.findViewById(R.id.answerValue);
            convertView.setTag(itemView);
        } else {
            itemView = (ViewHolder) convertView.getTag();
        }
        LampAnswerModel model = models.get(position);
        itemView.answerValue.setText(model.getAnswerValue());

        return convertView;
    }

    public List<LampAnswerModel> getModels() {
        return models;
    }

    /**
     * Replaces the reference only, without notifying observers.
     */
    public void setModels(List<LampAnswerModel> models) {
        this.models = models;
    }

    class ViewHolder {
        TextView answerValue;
    }
}
