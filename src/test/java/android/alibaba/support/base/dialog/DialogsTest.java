package android.alibaba.support.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.intl.android.material.dialog.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity mActivity;
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static MaterialDialog shown() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static Button button(Dialog dialog, String label) {
        for (Button button : views(dialog.getWindow().getDecorView(), Button.class)) {
            if (label.contentEquals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private static boolean shows(Dialog dialog, String text) {
        for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class)) {
            if (text.contentEquals(view.getText())) {
                return true;
            }
        }
        return false;
    }

    private static void tapRow(Dialog dialog, int position) {
        ListView list = views(dialog.getWindow().getDecorView(), ListView.class).get(0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void aConfirmationReportsWhichButtonWasPressed() {
        DialogConfirm.OnDialogClickListener listener = which -> mEvents.add(String.valueOf(which));
        new DialogConfirm(mActivity).setCustomTitle("Delete the draft?").setTextContent("It cannot be undone.")
                .setConfirmLabel("Delete").setCancelLabel("Keep").setOnDialogClickListener(listener).show();
        MaterialDialog dialog = shown();
        assertTrue(shows(dialog, "Delete the draft?") && shows(dialog, "It cannot be undone."));
        button(dialog, "Delete").performClick();
        assertFalse(dialog.isShowing());

        DialogConfirm keep = new DialogConfirm(mActivity).setCustomTitle("Delete the draft?").setConfirmLabel("Delete")
                .setCancelLabel("Keep").setOnDialogClickListener(listener).setCancelable(false);
        keep.show();
        shown().onBackPressed();
        assertTrue(keep.isShowing());
        button(shown(), "Keep").performClick();
        assertEquals(Arrays.asList(String.valueOf(DialogConfirm.BUTTON_POSITIVE), String.valueOf(DialogConfirm.BUTTON_NEGATIVE)),
                mEvents);
    }

    @Test
    public void anInputDialogTakesOnlyTextOfTheAllowedLength() {
        new DialogInput(mActivity).content("Reason").inputRange(2, 5).input("Why?", null, input -> mEvents.add("input " + input))
                .setOnDialogClickListener(which -> mEvents.add("button " + which)).show();
        MaterialDialog dialog = shown();
        EditText field = views(dialog.getWindow().getDecorView(), EditText.class).get(0);
        Button ok = button(dialog, "OK");
        assertFalse(ok.isEnabled());
        field.setText("abcdef");
        assertFalse(ok.isEnabled());
        assertTrue(shows(dialog, "6/5"));
        field.setText("abc");
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertEquals(Arrays.asList("input abc", "button " + DialogConfirm.BUTTON_POSITIVE), mEvents);
    }

    @Test
    public void aProgressDialogShowsTheProgressAndItsCancel() {
        DialogProgress progress = new DialogProgress(mActivity, false).setMax(200).content("Downloading")
                .setCancelLabel("Cancel").setOnDialogClickListener(which -> mEvents.add(String.valueOf(which)));
        progress.show();
        progress.setProgress(50);
        assertTrue(shows(shown(), "50/200"));
        progress.setMax(400);
        assertTrue(shows(shown(), "50/400"));
        button(shown(), "Cancel").performClick();
        assertEquals(Arrays.asList(String.valueOf(DialogConfirm.BUTTON_NEGATIVE)), mEvents);
        assertFalse(progress.isShowing());
    }

    @Test
    public void menusAndChoiceListsReportTheRowsChosen() {
        // context menu: the row's position; bottom menu: the row's text, and its dismissal
        new DialogContextMenu(mActivity).setMenuArray(new ArrayList<>(Arrays.asList("Copy", "Forward")))
                .setOnItemClickListener((AdapterView.OnItemClickListener) (parent, view, position, id) -> mEvents.add("menu " + position))
                .show();
        tapRow(shown(), 1);
        DialogBottomMenu bottom = new DialogBottomMenu(mActivity);
        bottom.setItems(new ArrayList<>(Arrays.asList("13800138000", "0571-1234"))).setOnMenuSelectListener(
                new DialogBottomMenu.OnMenuSelectListener() {
                    @Override
                    public void onMenuSelected(DialogBottomMenu dialog, String content, int which) {
                        mEvents.add("call " + content);
                    }

                    @Override
                    public void onCancel(DialogBottomMenu dialog) {
                        mEvents.add("closed");
                    }
                });
        bottom.show();
        tapRow(shown(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bottom.isShowing());

        // single choice: the row tapped, with the preselected one checked
        new DialogSingleChoiceList(mActivity).items(new CharSequence[]{"Daily", "Weekly", "Monthly"}).setSelected(1)
                .setOnSingleChoiceListener((dialog, view, position, text) -> mEvents.add("every " + text)).show();
        ListView single = views(shown().getWindow().getDecorView(), ListView.class).get(0);
        assertEquals(1, single.getCheckedItemPosition());
        tapRow(shown(), 2);

        // multiple choice: the rows checked when confirmed, in order; cancel is told apart
        DialogMultiChoiceList multi = new DialogMultiChoiceList(mActivity).title("Regions")
                .items(new CharSequence[]{"North", "South", "East", "West"}).setSelected(new Integer[]{3})
                .setOnMultiChoiceListener((dialog, which, text) -> mEvents.add("regions " + Arrays.toString(text)))
                .setOnMultiCancel(() -> mEvents.add("regions cancelled"))
                .setMutilItemChangeListener((index, isChecked, text) -> mEvents.add(text + " " + isChecked));
        multi.show();
        tapRow(shown(), 0);
        button(shown(), "OK").performClick();
        multi.show();
        button(shown(), "Cancel").performClick();

        assertEquals(Arrays.asList("menu 1", "call 13800138000", "closed", "every Monthly", "North true",
                "regions [North, West]", "regions cancelled"), mEvents);
    }
}
