/*
 * A titled list dialog. setMenuArray stores the strings and hands them to the builder, and show
 * wraps the builder's list callback so that a tap reaches a standard
 * AdapterView.OnItemClickListener. getItem reads back from the same stored list.
 */
package android.alibaba.support.base.dialog;

import android.alibaba.support.R;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.pnf.dex2jar2;

import java.util.ArrayList;

/**
 * context menu dialog
 *
 * Usage:
 * 1. get ctx menu dialog
 * DialogContextMenu dialogContentMenu = new DialogContextMenu(context).setOnItemClickListener(...).setMenuArray(...);
 *
 * 2. create dialog
 * dialogContentMenu.show();
 */
public class DialogContextMenu extends DialogParent<DialogContextMenu> {

    private ArrayList<String> mItems;
    private AdapterView.OnItemClickListener mListener;

    public DialogContextMenu(Context context) {
        super(context);

        //default title
        mBuilder.title(R.string.str_context_menu_title);
    }

    public DialogContextMenu setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Bounds are checked before get, so a null list or a position such as -1 or size() returns an
     * empty string instead of throwing.
     */
    public String getItem(int position){
        return mItems!=null&&mItems.size()>position&&position>=0? mItems.get(position):"";
    }

    public DialogContextMenu setTitleLabel(String label){
    	mBuilder.title(label);
        return this;
    }

    public DialogContextMenu setMenuArray(ArrayList<String> itemList) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Null or empty lists are ignored, leaving both mItems and the builder's items unchanged.
        if (itemList != null && !itemList.isEmpty()) {
            mItems = itemList;
            mBuilder.items(itemList.toArray(new String[itemList.size()]));
        }
        return this;
    }

    @Override
    public void show() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
    	mBuilder.itemsCallback(new MaterialDialog.ListCallback() {
			@Override
			public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
				 dex2jar2.b(dex2jar2.a() ? 1 : 0);
				 if (mListener!=null){
	                    // The parent passed on is the shown dialog's list view, and the row id is
	                    // always 0. mDialog is set by super.show(), which runs before any tap can
	                    // arrive.
	                    mListener.onItemClick(mDialog.getListView(), itemView, position, 0);
	                }
			}
		});
        super.show();
    }
}
