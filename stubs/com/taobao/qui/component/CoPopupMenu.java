// Stand-in for the QUI widget library, which no registry serves: a drop-down menu of text items shown under a view; picking one tells the listener its position and text.
package com.taobao.qui.component;

import android.app.Activity;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ArrayAdapter;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

public class CoPopupMenu {
    public interface OnSelectMenuListener {
        void onSelectMenu(int position, String menuItem);
    }

    private final Activity activity;
    private final int style;
    private final List<String> menus = new ArrayList<String>();
    private OnSelectMenuListener listener;
    private ListPopupWindow window;

    public CoPopupMenu(Activity activity, int style) {
        this.activity = activity;
        this.style = style;
    }

    public void addMenus(String[] items) {
        for (String item : items) {
            menus.add(item);
        }
    }

    /** Adds an item (the list shows its plain text, not the format resource). */
    public void addMenu(int formatRes, String item) {
        menus.add(item);
    }

    public void removeMenu(String item) {
        menus.remove(item);
    }

    public List<String> getMenus() {
        return new ArrayList<String>(menus);
    }

    public void setOnSelectMenuListener(OnSelectMenuListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        dismiss();
        window = new ListPopupWindow(activity);
        window.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, menus));
        window.setAnchorView(anchor);
        window.setModal(true);
        window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    listener.onSelectMenu(position, menus.get(position));
                }
            }
        });
        window.show();
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
            window = null;
        }
    }
}
