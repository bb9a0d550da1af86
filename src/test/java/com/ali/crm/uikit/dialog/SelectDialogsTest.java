package com.ali.crm.uikit.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.ali.crm.uikit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectDialogsTest {
    private static final String[] ITEMS = {"A类", "B类", "C类"};
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Dialog show(android.app.DialogFragment fragment) {
        fragment.show(activity.getFragmentManager(), "dialog");
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getDialog();
    }

    /** Lays the list out so that its rows exist, as a frame would. */
    private RecyclerView rows(Dialog dialog) {
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.singleSelectRv);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void multiSelectReportsTheCheckedRowsOnConfirm() {
        final List<SparseBooleanArray> results = new ArrayList<>();
        Dialog dialog = show(MultSelectDialog.build(ITEMS, new boolean[]{false, true, false}, "类别",
                new MultSelectDialog.OnSelectListener() {
                    @Override
                    public void onSelect(SparseBooleanArray selectItems) {
                        results.add(selectItems);
                    }
                }));
        assertEquals("类别", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
        RecyclerView list = rows(dialog);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("B类", ((TextView) row(list, 1).findViewById(R.id.itemNameTv)).getText().toString());
        assertTrue(row(list, 1).findViewById(R.id.itemIconIv).isSelected());

        row(list, 0).performClick();
        rows(dialog);
        row(list, 1).performClick();
        rows(dialog);
        assertTrue(row(list, 0).findViewById(R.id.itemIconIv).isSelected());
        assertFalse(row(list, 1).findViewById(R.id.itemIconIv).isSelected());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        // unchecked rows are dropped, not kept as false
        assertEquals(1, results.get(0).size());
        assertTrue(results.get(0).get(0));
    }

    @Test
    public void multiSelectCancelReportsNothing() {
        final List<SparseBooleanArray> results = new ArrayList<>();
        Dialog dialog = show(MultSelectDialog.build(ITEMS, new MultSelectDialog.OnSelectListener() {
            @Override
            public void onSelect(SparseBooleanArray selectItems) {
                results.add(selectItems);
            }
        }));
        row(rows(dialog), 2).performClick();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertTrue(results.isEmpty());
    }

    @Test
    public void singleSelectReportsEachTapAndKeepsOneRowChecked() {
        final List<Integer> taps = new ArrayList<>();
        final List<DialogInterface> dialogs = new ArrayList<>();
        Dialog dialog = show(SingleSelectDialog.build(ITEMS, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                dialogs.add(d);
                taps.add(which);
            }
        }));
        RecyclerView list = rows(dialog);
        assertTrue(row(list, 0).findViewById(R.id.itemIconIv).isSelected());

        row(list, 2).performClick();
        rows(dialog);

        assertEquals(2, (int) taps.get(0));
        assertSame(dialog, dialogs.get(0));
        assertFalse(row(list, 0).findViewById(R.id.itemIconIv).isSelected());
        assertTrue(row(list, 2).findViewById(R.id.itemIconIv).isSelected());
        // a row tap does not close the dialog
        assertTrue(dialog.isShowing());
    }

    @Test
    public void singleSelectWithoutPreselectionShowsNoRowChecked() {
        RecyclerView list = rows(show(SingleSelectDialog.build(ITEMS, null)));
        for (int i = 0; i < ITEMS.length; i++) {
            assertFalse(row(list, i).findViewById(R.id.itemIconIv).isSelected());
        }
    }

    @Test
    public void tipsDialogHandsTheButtonToTheListener() {
        final List<Integer> clicks = new ArrayList<>();
        TipsDialog tips = TipsDialog.build("服务异常", "退出");
        tips.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(which);
            }
        });
        AlertDialog dialog = (AlertDialog) show(tips);
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("服务异常", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
    }

    @Test
    public void dialogsWithoutArgumentsFallBackToAnEmptyDialog() {
        Dialog dialog = show(new MultSelectDialog());
        assertFalse(dialog instanceof AlertDialog);
        assertNull(dialog.findViewById(R.id.singleSelectRv));
    }
}
