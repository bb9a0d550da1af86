package android.alibaba.support.base.view;

import android.alibaba.support.R;
import android.alibaba.support.SupportTestSupport;
import android.alibaba.support.base.model.ListItemDesc;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TitleItemDescListViewTest {

    private static ListItemDesc row(String name, String value, String valueType, String actionType) {
        ListItemDesc item = new ListItemDesc();
        item.setName(name);
        item.setValue(value);
        item.setValueType(valueType);
        item.setActionType(actionType);
        return item;
    }

    private static TextView value(TitleItemDescListView view, int row) {
        return (TextView) ((ViewGroup) view.getChildAt(TitleItemDescListView.HEADER_COUNT + row)).getChildAt(1);
    }

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("securityguard.settings");
    }

    @Test
    public void rowsShowTheirValueByTypeAndAPhoneRowDials() throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        SupportTestSupport.startAsTheApp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleItemDescListView view = new TitleItemDescListView(activity);
        ListItemDesc inspected = row("Inspected", "1700000000000", "TIMESTAMP", "STRONG");
        inspected.setFormat("yyyy-MM-dd");
        ListItemDesc overdue = row("Status", "Overdue", "STRING", "NORMAL");
        overdue.warning = true;
        List<ListItemDesc> rows = new ArrayList<>(Arrays.asList(inspected, overdue,
                row("Contact", "13800138000", null, "PHONE"), row("Weight", "12", "KILOGRAM", null)));
        view.renderItems("Factory", rows);

        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1700000000000L)), value(view, 0).getText().toString());
        assertEquals(Typeface.BOLD, value(view, 0).getTypeface().getStyle());
        assertEquals(activity.getResources().getColor(R.color.color_standard_F2_1), value(view, 1).getCurrentTextColor());
        // an unknown kind of value is not shown
        assertEquals("", value(view, 3).getText().toString());

        value(view, 2).performClick();
        ListView numbers = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(1, numbers.getCount());
        numbers.performItemClick(numbers.getAdapter().getView(0, null, numbers), 0, 0);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());

        // a number that is not all digits offers nothing to call; an empty list hides the view
        view.renderItems("Factory", new ArrayList<>(Arrays.asList(row("Contact", "+86 138", null, "PHONE"))));
        ShadowDialog.reset();
        value(view, 0).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(TitleItemDescListView.HEADER_COUNT + 1, view.getChildCount());
        view.renderItems("Factory", null);
        assertEquals(View.GONE, view.getVisibility());
    }

    private static ListView findList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
