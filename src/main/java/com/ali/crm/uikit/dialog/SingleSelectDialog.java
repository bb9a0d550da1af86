/*
 * Shows a list of strings in a dialog where exactly one row is marked at a time, and reports each
 * tap to a DialogInterface.OnClickListener. build stores the items, the initial position (-1 for
 * none) and the title in the fragment arguments, and keeps the listener in a field. onCreateDialog
 * seeds a SparseBooleanArray with that position and shares it with a SelectDialogAdapter. A row
 * tap clears the array, stores the new position, redraws the list and notifies the listener. The
 * dialog has only a cancel button, so a tap on a row is the only way a choice reaches the caller.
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
 * 类似安卓自带的AlertDialog，只能进行单选
 */
public class SingleSelectDialog extends DialogFragment {

    String[] items;
    /**
     * Boxed so build callers can pass null for no selection.
     */
    Integer checkedItem;

    SparseBooleanArray mSelectItems;
    RecyclerView singleSelectRv;
    SelectDialogAdapter mSingleDialogAdapter;

    /**
     * Called with the dialog and the tapped position as the which argument.
     */
    DialogInterface.OnClickListener mOnClickListener;

    public static SingleSelectDialog build(String[] items, Integer checkedItem, String title, DialogInterface.OnClickListener onClickListener) {
        SingleSelectDialog singleSelectDialog = new SingleSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArray("items", items);
        // no selection is stored as -1
        bundle.putInt("checkedItem", null == checkedItem ? -1 : checkedItem);
        bundle.putString("title", title);
        singleSelectDialog.setArguments(bundle);
        singleSelectDialog.setOnClickListener(onClickListener);
        return singleSelectDialog;
    }

    /**
     * Same as the full build with an empty title.
     */
    public static SingleSelectDialog build(String[] items, Integer checkedItem, DialogInterface.OnClickListener onClickListener) {
        return build(items, checkedItem, "", onClickListener);
    }

    /**
     * Starts with no row marked and an empty title.
     */
    public static SingleSelectDialog build(String[] items, DialogInterface.OnClickListener onClickListener) {
        return SingleSelectDialog.build(items, null, "", onClickListener);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (null == bundle) {
            // Without arguments a plain base dialog is returned and the fields stay null.
            return super.onCreateDialog(savedInstanceState);
        }

        // getInt returns a primitive that is boxed here, so the value is the stored position or
        // -1.
        checkedItem = bundle.getInt("checkedItem");
        items = bundle.getStringArray("items");
        String title = bundle.getString("title");

        if (null == items) {
            items = new String[0];
        }

        if (null == checkedItem) {
            checkedItem = -1;
        }

        mSelectItems = new SparseBooleanArray();
        // With -1 the only key matches no row, so the list opens with nothing marked.
        mSelectItems.put(checkedItem, true);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.single_select_dialog_layout, null);

        TextView dialogTitle = (TextView) contentView.findViewById(R.id.dialogTitle);
        dialogTitle.setText(title);
        singleSelectRv = (RecyclerView) contentView.findViewById(R.id.singleSelectRv);
        singleSelectRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        singleSelectRv.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mSingleDialogAdapter = new SelectDialogAdapter(getActivity(), mSelectItems, items);
        mSingleDialogAdapter.setItemClick(new SelectDialogAdapter.onItemClick() {
            @Override
            public void onClick(int position) {
                // Clearing first keeps at most one key: tapping row 3 while row 1 is marked leaves
                // only key 3.
                mSelectItems.clear();
                mSelectItems.put(position, true);
                mSingleDialogAdapter.notifyDataSetChanged();
                if (null != mOnClickListener) {
                    // The dialog stays open after a row tap; only the cancel button or an outside
                    // touch closes it.
                    mOnClickListener.onClick(getDialog(), position);
                }
            }
        });
        singleSelectRv.setAdapter(mSingleDialogAdapter);
        builder.setView(contentView);
        // No confirm button is added, because each row tap already reports its choice.
        builder.setNegativeButton(getActivity().getString(R.string.select_dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);

        return alertDialog;
    }

    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
