package android.alibaba.support.dns;

import android.alibaba.support.SupportJobsEnv;
import android.alibaba.support.SupportTestSupport;
import android.os.Looper;

import com.alibaba.android.intl.accs.interfaceimpl.AccsInterfaceImpl;
import com.alibaba.android.intl.accs.interfaces.AccsInterface;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DnsManagerTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private ReplacementServer mServer;
    private JSONObject mHosts;

    @Before
    public void setUp() throws Exception {
        SupportTestSupport.securitySettings(mFolder.getRoot());
        mServer = ReplacementServer.start(0, null);
        System.setProperty("ocean.baseUrl", mServer.getBaseUrl());
        SupportTestSupport.startAsTheApp();
        JSONObject support = new JSONObject();
        mHosts = new JSONObject();
        support.put("hosts", mHosts);
        mServer.getStore().data().put("support", support);
    }

    @After
    public void tearDown() {
        mServer.stop();
        System.clearProperty("ocean.baseUrl");
        System.clearProperty("securityguard.settings");
    }

    private void ips(String... ips) {
        mHosts.put("gateway.example", new JSONArray(new ArrayList<Object>(Arrays.asList((Object[]) ips))));
    }

    private static List<String> accsIps() {
        List<String> ips = new ArrayList<>(((AccsInterfaceImpl) AccsInterface.getInstance()).getStrategyIps());
        Collections.sort(ips);
        return ips;
    }

    /** The lookups that the server was sent (the app's start sends other calls to it too). */
    private List<ReplacementServer.Request> lookupRequests() {
        List<ReplacementServer.Request> lookups = new ArrayList<>();
        for (ReplacementServer.Request request : mServer.getStore().received()) {
            if (request.path.contains("/lookUpHost/")) {
                lookups.add(request);
            }
        }
        return lookups;
    }

    private int lookups() {
        return lookupRequests().size();
    }

    /** Fetches once and checks, once the answer is read, that the push channel holds the expected addresses (sorted). */
    private void fetchOnce(DnsManager dnsManager, final int lookups, final String... expected) throws Exception {
        dnsManager.startFetchIpAndWithoutTimer();
        SupportJobsEnv.waitFor(() -> lookups() == lookups);
        SupportJobsEnv.backgroundDone();
        assertEquals(Arrays.asList(expected), accsIps());
    }

    @Test
    public void theGatewaysAddressesReachThePushChannel() throws Exception {
        ips("10.0.0.1", "10.0.0.2", "10.0.0.1");
        fetchOnce(new DnsManager(), 1, "10.0.0.1", "10.0.0.2");
        assertEquals("gateway.example", lookupRequests().get(0).query.get("host"));
    }

    @Test
    public void afterAFailedLookupTheSameAddressesAreHandedOnAgain() throws Exception {
        DnsManager dnsManager = new DnsManager();
        ips("10.0.0.1", "10.0.0.2");
        fetchOnce(dnsManager, 1, "10.0.0.1", "10.0.0.2");

        // no answer for the host: the channel drops its addresses
        mHosts.remove("gateway.example");
        fetchOnce(dnsManager, 2);

        ips("10.0.0.2", "10.0.0.1");
        fetchOnce(dnsManager, 3, "10.0.0.1", "10.0.0.2");

        // fewer addresses than held are not handed on; a new one is
        ips("10.0.0.1");
        fetchOnce(dnsManager, 4, "10.0.0.1", "10.0.0.2");
        ips("10.0.0.3");
        fetchOnce(dnsManager, 5, "10.0.0.3");
    }

    @Test
    public void thePeriodicLookupRetriesAnEmptyAnswerAfterThreeMinutesAndRepeatsEveryHalfHour() throws Exception {
        ips();
        DnsManager dnsManager = new DnsManager();
        dnsManager.startFetchIps();
        dnsManager.startFetchIps();
        shadowOf(Looper.getMainLooper()).idle();
        SupportJobsEnv.waitFor(() -> lookups() == 1);
        // the empty answer's retry is set after the answer is read
        SupportJobsEnv.backgroundDone();

        ips("10.0.0.7");
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.MINUTES);
        SupportJobsEnv.waitFor(() -> lookups() == 2);
        SupportJobsEnv.backgroundDone();
        assertEquals(Collections.singletonList("10.0.0.7"), accsIps());

        // half an hour after the first lookup
        shadowOf(Looper.getMainLooper()).idleFor(26, TimeUnit.MINUTES);
        SupportJobsEnv.backgroundDone();
        assertEquals(2, lookups());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MINUTES);
        SupportJobsEnv.waitFor(() -> lookups() == 3);
    }
}
