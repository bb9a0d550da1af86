package android.nirvana.core.bus.route;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    public static class DetailActivity extends Activity {
    }

    /**
     * A module's provider, as the route providers of the app build theirs: one leaf per host.
     */
    static class TestModuleRouteProvider extends ModuleRouteProvider {
        TestModuleRouteProvider() {
            addRouteProvider(new LeafRouteProvider("test_detail", DetailActivity.class, null));
            addRouteProvider(new LeafRouteProvider("test_guarded", DetailActivity.class,
                    Arrays.<Class>asList(PassBefore.class, StopBefore.class)));
            addRouteProvider(new LeafRouteProvider("test_passed", DetailActivity.class,
                    Arrays.<Class>asList(PassBefore.class)));
        }
    }

    static final List<String> sBeforeCalls = new ArrayList<>();

    public static class PassBefore implements Before {
        @Override
        public void before(InvokeHandler invokeHandler, ActionContext actionContext) {
            sBeforeCalls.add("pass " + actionContext.getSchema());
            invokeHandler.invokeNext(actionContext);
        }
    }

    public static class StopBefore implements Before {
        @Override
        public void before(InvokeHandler invokeHandler, ActionContext actionContext) {
            sBeforeCalls.add("stop " + actionContext.getSchema());
        }
    }

    static {
        Router.getInstance().registerRouteProvider(new TestModuleRouteProvider());
    }

    @After
    public void tearDown() {
        Router.getInstance().setDebug(false);
        sBeforeCalls.clear();
    }

    @Test
    public void jumpPageOpensThePageRegisteredForTheHost() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle args = new Bundle();
        args.putString("from", "list");

        Router.getInstance().getRouteApi().jumpPage(app, "crm://test_detail?id=7", args);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Uri.parse("crm://test_detail?id=7"), started.getData());
        assertEquals("list", started.getStringExtra("from"));
        // started from the application, so it needs a task of its own
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aBeforeThatDoesNotGoOnStopsTheJumpAndOneThatDoesLetsItThrough() {
        Application app = RuntimeEnvironment.getApplication();

        Router.getInstance().getRouteApi().jumpPage(app, "crm://test_guarded");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList("pass crm://test_guarded", "stop crm://test_guarded"), sBeforeCalls);

        Router.getInstance().getRouteApi().jumpPage(app, "crm://test_passed");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void anUnknownHostFallsBackToAViewIntentOnTheSchema() {
        Application app = RuntimeEnvironment.getApplication();

        Router.getInstance().getRouteApi().jumpPage(app, "https://example.invalid/help?q=1");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.invalid/help?q=1"), started.getData());
        assertNull(started.getComponent());
    }

    @Test
    public void forResultTheActivityThatAskedGetsTheRequestCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Router.getInstance().getRouteApi().jumpPageForResult(activity, "crm://test_detail", null, 42);

        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(42, forResult.requestCode);
        assertEquals(DetailActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(0, forResult.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void anEmptySchemaIsOnlyLoggedUnlessInDebugMode() {
        Application app = RuntimeEnvironment.getApplication();

        Router.getInstance().getRouteApi().jumpPage(app, "");
        assertNull(shadowOf(app).getNextStartedActivity());

        Router.getInstance().setDebug(true);
        try {
            Router.getInstance().getRouteApi().jumpPage(app, "");
            fail();
        } catch (RouteException expected) {
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}
