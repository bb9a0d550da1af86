package android.alibaba.support.base.activity.selector;

import android.alibaba.support.R;
import android.alibaba.support.SupportTestSupport;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListSectionActivityTest {

    /** A page whose sections are the mail boxes. */
    public static class Boxes extends ListSectionActivity<String> {
        final List<String> selected = new ArrayList<>();

        @Override
        protected String getSectionDisplayName(String box) {
            return box.toUpperCase();
        }

        @Override
        protected void onSectionSelected(String box) {
            selected.add(box);
        }

        void show(String... boxes) {
            setSections(new ArrayList<>(Arrays.asList(boxes)));
        }

        void pick(String box) {
            switchSection(box);
        }

        void disable(boolean disable) {
            disableSelection(disable);
        }
    }

    /** The same page without material design: a title and a list laid over the page. */
    public static class PlainBoxes extends Boxes {
        @Override
        public boolean isMaterialDesign() {
            return false;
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

    @Test
    public void theTitleSpinnerChoosesTheSection() {
        Boxes page = Robolectric.buildActivity(Boxes.class).setup().get();
        page.show("inbox", "sent", "drafts");
        Spinner spinner = (Spinner) page.findViewById(R.id.id_title_ctrl_header_action_bar_spinner);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[inbox]", page.selected.toString());

        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("drafts", last(page.selected));
        page.pick("sent");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sent", last(page.selected));
        // a section that is not offered changes nothing
        page.pick("spam");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sent", last(page.selected));
        assertEquals(false, page.selected.contains("spam"));
        assertEquals(1, spinner.getSelectedItemPosition());
    }

    @Test
    public void withoutMaterialDesignTheTitleOpensAListOverThePage() {
        PlainBoxes page = Robolectric.buildActivity(PlainBoxes.class).setup().get();
        page.show("inbox", "sent");
        TextView title = (TextView) page.findViewById(R.id.id_title_ctrl_header_action_bar);
        assertEquals("INBOX", title.getText().toString());
        assertEquals("[inbox]", page.selected.toString());

        View titleView = page.findViewById(R.id.id_title_view_ctrl_header_action_bar);
        titleView.performClick();
        View container = page.findViewById(R.id.id_activity_parent_list_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        ListView list = (ListView) page.findViewById(R.id.id_activity_parent_list_list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("SENT", title.getText().toString());
        assertEquals("[inbox, sent]", page.selected.toString());

        // a tap beside the list closes it; once selection is off the title opens nothing
        titleView.performClick();
        container.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        page.disable(true);
        titleView.performClick();
        assertEquals("[inbox, sent]", page.selected.toString());
        assertEquals(View.GONE, page.findViewById(R.id.id_arrow_ctrl_header_action_bar).getVisibility());
    }
}
