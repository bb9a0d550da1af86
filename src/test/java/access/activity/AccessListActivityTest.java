package access.activity;

import access.fragment.AccessListFragment;
import access.sdk.pojo.AccessList;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.RiskTestSupport;
import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static android.alibaba.onetouch.riskmanager.RiskTestSupport.await;
import static android.alibaba.onetouch.riskmanager.RiskTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.List;

/** The customers to take on, by status, a page at a time, the rules' notice, and the search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AccessListActivityTest {

    private RiskTestSupport support;

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void theCustomersByStatusPageByPageWithTheNoticeAndTheSearch() throws Exception {
        JSONObject data = RiskTestSupport.data();
        JSONArray customers = data.getJSONObject("access").getJSONArray("customers");
        for (int i = 10; i < 32; i++) {
            JSONObject customer = new JSONObject();
            customer.put("globalId", "GC" + i);
            customer.put("customerName", "Quzhou Paper " + i + " Co");
            customer.put("salesEmpId", "100001");
            customer.put("submitType", "NONE");
            customers.add(customer);
        }
        support = RiskTestSupport.start(data, true);
        String waiting = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.otp_customer_access_wait_enable);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(host, "enalibaba://customer_access");
        Intent intent = shadowOf(host).getNextStartedActivity();
        final AccessListActivity list = Robolectric.buildActivity(AccessListActivity.class, intent).setup().get();
        // the notice of the new rules, once
        await("the notice", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("New access rules"));
        ShadowDialog.getLatestDialog().dismiss();
        // 26 waiting (20 on the first page), 1 taken on
        await("the counts", () -> texts(list).contains(waiting + "(26)"));
        assertTrue(texts(list).contains(list.getString(R.string.otp_customer_access_enable_success) + "(1)"));
        assertTrue(texts(list).contains("Jinhua Tools Co"));

        // the end of the first page asks for the second
        final RecyclerView waitingList = (RecyclerView) list.findViewById(R.id.id_recycler_view_access_list);
        assertEquals("1", support.calls("searchOnetouchCustomer").get(0).get("page"));
        waitingList.scrollToPosition(waitingList.getAdapter().getItemCount() - 1);
        waitingList.scrollBy(0, 100000);
        await("the second page", () -> support.calls("searchOnetouchCustomer").stream().anyMatch(c -> "2".equals(c.get("page"))));

        // the search
        list.startSearchActivity();
        final AccessSearchActivity search = Robolectric.buildActivity(AccessSearchActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // a search made while the screen's own first load runs is dropped: that load comes first
        await("the search screen's first load", () -> texts(search).contains("Jinhua Tools Co"));
        EditText box = (EditText) search.findViewById(R.id.toolbar_edit_text);
        box.setText("jinhua");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        await("the found customer", () -> support.calls("searchOnetouchCustomer").stream()
                .anyMatch(c -> "jinhua".equals(c.get("searchKeyword")))
                && texts(search).contains("Jinhua Tools Co") && !texts(search).toString().contains("Quzhou Paper"));
    }

    @Test
    public void aScreenResumedAfterTheSecondPageShowsEachCustomerOnce() throws Exception {
        JSONObject data = RiskTestSupport.data();
        for (int i = 10; i < 32; i++) {
            JSONObject customer = new JSONObject();
            customer.put("globalId", "GC" + i);
            customer.put("customerName", "Quzhou Paper " + i + " Co");
            customer.put("salesEmpId", "100001");
            data.getJSONObject("access").getJSONArray("customers").add(customer);
        }
        support = RiskTestSupport.start(data, true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(host, "enalibaba://customer_access");
        ActivityController<AccessListActivity> controller = Robolectric.buildActivity(AccessListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        final List<AccessList.AccessItem> rows = ((AccessListFragment) controller.get().mFragmentList.get(0))
                .mAccessListAdapter.getArrayList();
        await("the first page", () -> rows.size() == 20);
        RecyclerView waitingList = (RecyclerView) controller.get().findViewById(R.id.id_recycler_view_access_list);
        waitingList.scrollToPosition(waitingList.getAdapter().getItemCount() - 1);
        waitingList.scrollBy(0, 100000);
        await("the second page", () -> rows.size() == 26);

        final int asked = support.calls("searchOnetouchCustomer").size();
        final AccessList.AccessItem first = rows.get(0);
        controller.pause().resume();
        // the reload's answer either fills the list anew or, wrongly, adds to the rows held
        await("the reload", () -> support.calls("searchOnetouchCustomer").size() >= asked + 2
                && (rows.size() > 26 || !rows.isEmpty() && rows.get(0) != first));
        HashSet<String> shown = new HashSet<String>();
        for (AccessList.AccessItem row : rows) {
            assertTrue(row.globalId, shown.add(row.globalId));
        }
    }
}
