/*
 * Shows a list of strings in a dialog where each tapped row toggles its checked state, and reports
 * the checked positions when the confirm button is pressed. The build methods pack the items,
 * initial checks and title into the fragment arguments and keep the listener in a field.
 * onCreateDialog unpacks those arguments and fills a SparseBooleanArray with the checked
 * positions. It hands that same array to a SelectDialogAdapter, so row taps update it in place and
 * the adapter reads it when binding rows. The confirm button passes that array to
 * OnSelectListener.
 */
package com.ali.crm.uikit.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.ali.crm.uikit.R;

/**
 * 多选Dialog
 */
public class MultSelectDialog extends DialogFragment {

    /**
     * Both arrays are read back from the arguments in onCreateDialog; a null in either is replaced
     * by an empty array there.
     */
    String[] items;
    boolean[] checkedItems;

    OnSelectListener mOnSelectListener;
    /**
     * Keys are the checked row positions, each mapped to true. Unchecked positions are removed
     * rather than set to false. The adapter receives this same instance, and the listener receives
     * it too.
     */
    SparseBooleanArray mSelectItems;
    RecyclerView singleSelectRv;
    SelectDialogAdapter mSelectDialogAdapter;

    /**
     * Items, checks and title go into the argument Bundle, while the listener is only assigned to
     * a field; checkedItems is indexed like items.
     */
    public static MultSelectDialog build(String[] items, boolean[] checkedItems, String title, OnSelectListener onSelectListener) {
        MultSelectDialog singleSelectDialog = new MultSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArray("items", items);
        bundle.putBooleanArray("checkedItems", checkedItems);
        bundle.putString("title", title);
        singleSelectDialog.setArguments(bundle);
        singleSelectDialog.setOnSelectListener(onSelectListener);
        return singleSelectDialog;
    }

    /**
     * Same as the full build with an empty title.
     */
    public static MultSelectDialog build(String[] items, boolean[] checkedItems, OnSelectListener onSelectListener) {
        return MultSelectDialog.build(items, checkedItems, "", onSelectListener);
    }

    /**
     * A null checkedItems starts the dialog with no row checked and an empty title.
     */
    public static MultSelectDialog build(String[] items, OnSelectListener onSelectListener) {
        return MultSelectDialog.build(items, null, "", onSelectListener);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        // Without arguments a plain base dialog is returned and every field here stays null.
        if (null == bundle) {
            return super.onCreateDialog(savedInstanceState);
        }
        checkedItems = bundle.getBooleanArray("checkedItems");
        items = bundle.getStringArray("items");
        String title = bundle.getString("title");

        if (null == items) {
            items = new String[0];
        }

        if (null == checkedItems) {
            checkedItems = new boolean[0];
        }

        // Only true entries become keys: checkedItems {false, true, true} gives keys 1 and 2.
        mSelectItems = new SparseBooleanArray();
        for (int i=0; i<checkedItems.length; i++) {
            if (checkedItems[i]) {
                mSelectItems.put(i, true);
            }
        }

        View contentView = getActivity().getLayoutInflater().inflate(R.layout.single_select_dialog_layout, null);

        TextView dialogTitle = (TextView) contentView.findViewById(R.id.dialogTitle);
        dialogTitle.setText(title);
        singleSelectRv = (RecyclerView) contentView.findViewById(R.id.singleSelectRv);
        singleSelectRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        singleSelectRv.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        this.mSelectDialogAdapter = new SelectDialogAdapter(getActivity(), mSelectItems, items);
        mSelectDialogAdapter.setItemClick(new SelectDialogAdapter.onItemClick() {
            @Override
            public void onClick(int position) {
                // Deleting instead of storing false keeps the array a list of checked positions
                // only; tapping row 1 with keys {1, 2} leaves {2}.
                if (mSelectItems.get(position)) {
                    mSelectItems.delete(position);
                } else {
                    mSelectItems.put(position, true);
                }
                // The adapter reads the shared array only while binding, so a rebind is needed to
                // redraw the checked icons.
                mSelectDialogAdapter.notifyDataSetChanged();
            }
        });
        singleSelectRv.setAdapter(mSelectDialogAdapter);

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(contentView)
                .setNegativeButton(getActivity().getString(R.string.select_dialog_cancel)
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getActivity().getString(R.string.select_dialog_sure)
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (null != mOnSelectListener) {
                                    // The listener receives the live array held by this fragment;
                                    // later row taps would still change it.
                                    mOnSelectListener.onSelect(getSelectItems());
                                }
                            }
                        }).create();

        // Tapping outside cancels the dialog without calling the listener, just as the cancel
        // button does.
        alertDialog.setCanceledOnTouchOutside(true);
        return alertDialog;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public SparseBooleanArray getSelectItems() {
        return mSelectItems;
    }

    public interface OnSelectListener {
        void onSelect(SparseBooleanArray selectItems);
    }
}
