/*
 * Relays a schema URL, carried in an intent extra, through the router and then finishes. A
 * component that can only fire an Intent can still trigger a routed jump this way.
 */
package android.nirvana.core.bus.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class RouteRepeaterActivity extends Activity {

    private static final String SCHEMA_KEY = "schema_key";

    /**
     * Builds an explicit intent to this activity that carries the URL under SCHEMA_KEY.
     */
    public static Intent buildSchemaIntent(Context ctx, String schemaUrl) {
        Intent nativeIntent = new Intent(ctx, RouteRepeaterActivity.class);
        nativeIntent.putExtra(SCHEMA_KEY, schemaUrl);
        return nativeIntent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            final String url = getIntent().getStringExtra(SCHEMA_KEY);
            // this is an Activity, so the default fallback adds no NEW_TASK flag.
            Router.getInstance().getRouteApi().jumpPage(this, url);
        } catch(Exception e) {
            e.printStackTrace();
        }finally {
            // finish runs in finally even if routing throws, so the relay never stays on screen.
            finish(); // finish immediately.
        }

    }
}
