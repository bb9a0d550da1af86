package com.ali.crm.uikit.expandtabview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ali.crm.uikit.R;

import java.util.List;

/**
 * Text rows for the filter lists. The selected row gets the selected background colour and the
 * theme text colour; the others get the normal background. The adapter reads the caller's list,
 * so a caller that changes it calls notifyDataSetChanged.
 */
public class TextAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mListData;
    private int selectedPos = -1;
    private int selectedBgColorRes;
    private int normalBgColorRes;
    private float textSize = 15f;
    private OnItemClickListener mOnItemClickListener;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            selectedPos = (Integer) view.getTag();
            notifyDataSetChanged();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, selectedPos);
            }
        }
    };

    public TextAdapter(Context context, List<String> listData, int selectedBgColorRes, int normalBgColorRes) {
        mContext = context;
        mListData = listData;
        this.selectedBgColorRes = selectedBgColorRes;
        this.normalBgColorRes = normalBgColorRes;
    }

    /**
     * Marks the row as selected without redrawing the list.
     */
    public void setSelectedPositionNoNotify(int pos) {
        selectedPos = pos;
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(float tSize) {
        textSize = tSize;
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView instanceof TextView) {
            view = (TextView) convertView;
        } else {
            view = new TextView(mContext);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
            view.setPadding(padding, padding, padding, padding);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        view.setTag(position);
        view.setText(mListData.get(position));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        boolean selected = position == selectedPos;
        view.setBackgroundColor(mContext.getResources().getColor(selected ? selectedBgColorRes : normalBgColorRes));
        view.setTextColor(mContext.getResources().getColor(selected ? R.color.expandtabview_text_selected : R.color.expandtabview_text));
        view.setOnClickListener(onClickListener);
        return view;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
