package android.alibaba.support.base.activity;

import android.alibaba.support.R;
import android.alibaba.support.SupportTestSupport;
import android.alibaba.support.base.model.ItemExpandList;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActParentListSelectorTest {

    public static class Periods extends ActParentListSelector {
        final List<String> selected = new ArrayList<>();

        @Override
        protected void onSelected(String title) {
            selected.add(title);
        }
    }

    public static class Categories extends ActParentExpandableListSelector {
        final List<String> selected = new ArrayList<>();

        @Override
        protected void onExpandedSelected(ItemExpandList item, boolean isTitle) {
            selected.add(item.title + (isTitle ? " (title)" : ""));
        }
    }

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        SupportTestSupport.startAsTheApp();
    }

    @After
    public void tearDown() {
        System.clearProperty("securityguard.settings");
    }

    private static String last(List<String> selected) {
        return selected.get(selected.size() - 1);
    }

    private static ItemExpandList item(String title, boolean clickable, ItemExpandList... children) {
        ItemExpandList item = new ItemExpandList();
        item.title = title;
        item.isAbleClick = clickable;
        if (children.length > 0) {
            item.childs = new ArrayList<>(Arrays.asList(children));
            for (ItemExpandList child : children) {
                child.isChild = true;
            }
        }
        return item;
    }

    @Test
    public void theTitlesAreChosenInTheTitleSpinner() {
        Periods page = Robolectric.buildActivity(Periods.class).setup().get();
        page.setTitles(new ArrayList<>(Arrays.asList("Today", "This week", "This month")));
        Spinner spinner = (Spinner) page.findViewById(R.id.id_title_ctrl_header_action_bar_spinner);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Today", last(page.selected));
        page.switchSection("This month");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, spinner.getSelectedItemPosition());
        assertEquals("This month", last(page.selected));
        page.switchSection("Next year");
        assertEquals(2, spinner.getSelectedItemPosition());

        // selection off: the spinner and the right button go
        page.setRightTextAndAction("Add", null);
        page.disableSelection(true);
        assertFalse(spinner.isEnabled());
        assertEquals(android.view.View.INVISIBLE, page.findViewById(R.id.id_button1_ctrl_header_action_bar).getVisibility());
    }

    @Test
    public void nestedCategoriesShowTheirChildrenAndOnlyChoosableRowsAreTaken() {
        Categories page = Robolectric.buildActivity(Categories.class).setup().get();
        ItemExpandList apparel = item("Apparel", true, item("Shirts", true), item("Shoes", false));
        ItemExpandList tools = item("Tools", true);
        page.setTitleExpandedData(new ArrayList<>(Arrays.asList(apparel, tools)), true);
        Spinner spinner = (Spinner) page.findViewById(R.id.id_title_ctrl_header_action_bar_spinner);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, spinner.getAdapter().getCount());
        assertEquals("Shirts", last(page.selected));

        page.setSubTitle("12");
        TextView shown = (TextView) spinner.getAdapter().getView(0, null, spinner).findViewById(R.id.id_item_name_textview);
        assertEquals("Shirts(12)", shown.getText().toString());
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tools (title)", last(page.selected));
        shown = (TextView) spinner.getAdapter().getView(2, null, spinner).findViewById(R.id.id_item_name_textview);
        assertEquals("Tools", shown.getText().toString());
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tools (title)", last(page.selected));
    }
}
