package com.ali.crm.uikit.expandtabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ali.crm.uikit.R;

import java.util.ArrayList;

/**
 * One-column filter: a tap on an entry reports its index.
 */
public class FilterPopOneList extends LinearLayout implements ViewBaseAction {
    private ListView mListView;
    private TextAdapter adapter;
    private ArrayList<String> titles = new ArrayList<String>();
    private OnSelectListener mOnSelectListener;

    public FilterPopOneList(Context context) {
        super(context);
        init(context);
    }

    public FilterPopOneList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.filter_pop_one, this, true);
        mListView = (ListView) findViewById(R.id.listView1);
    }

    public void initData(ArrayList<HorizontalScrollMenuViewListItem> items) {
        titles.clear();
        for (HorizontalScrollMenuViewListItem item : items) {
            titles.add(item.getTitle());
        }
        adapter = new TextAdapter(getContext(), titles, R.color.expandtabview_main_bg, R.color.expandtabview_main_bg);
        adapter.setTextSize(15);
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mOnSelectListener != null) {
                    mOnSelectListener.onClick(position);
                }
            }
        });
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onClick(int position);
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }
}
