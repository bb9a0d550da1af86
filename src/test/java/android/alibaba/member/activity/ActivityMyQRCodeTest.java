package android.alibaba.member.activity;

import android.alibaba.member.MemberTestSupport;
import android.alibaba.member.R;
import android.alibaba.share.SocialShareManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.fakes.RoboMenuItem;

import java.io.InputStream;
import java.util.concurrent.Callable;

import replacement.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityMyQRCodeTest {

    private static final String DATA = "{\"member\": {\"accounts\": [{\"loginId\": \"us1001\", \"email\": \"jane@example.com\","
            + " \"password\": \"secret1\", \"memberId\": \"2001\", \"aliId\": \"3001\", \"firstName\": \"Jane\","
            + " \"lastName\": \"Doe\", \"companyName\": \"Acme\", \"country\": \"US\", \"jobTitle\": \"Buyer\","
            + " \"personStatus\": \"enabled\"}]}}";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    private ReplacementServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = MemberTestSupport.startServer(mFolder.getRoot(), DATA);
        MemberTestSupport.startAsTheApp();
        MemberTestSupport.signIn("jane@example.com", "secret1");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void theCardShowsTheMembersQrCodeAndSharesItsImage() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().getRouteApi().jumpPage(from, "enalibaba://qr_profile?loginId=us1001");
        Intent open = shadowOf(from).getNextStartedActivity();
        final ActivityMyQRCode page = Robolectric.buildActivity(ActivityMyQRCode.class, open).setup().get();
        final ImageView qr = (ImageView) page.findViewById(R.id.qr_image);
        final TextView company = (TextView) page.findViewById(R.id.company);
        MemberTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return qr.getDrawable() instanceof BitmapDrawable && "Buyer".equals(company.getText().toString());
            }
        });
        assertEquals("Jane Doe", ((TextView) page.findViewById(R.id.name)).getText().toString());
        // the code shown carries the member's profile link
        String shown = decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertTrue(shown, shown.endsWith("profile?loginId=us1001"));

        // share: the chooser lists the apps that take an image, the one picked gets the saved image
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        mail.nonLocalizedLabel = "Mail";
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, mail);
        page.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView targets = chooser.getListView();
        assertEquals("Mail", String.valueOf(targets.getAdapter().getItem(0)));
        targets.performItemClick(null, 0, 0);

        ShadowActivity.IntentForResult shared = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Compose"), shared.intent.getComponent());
        assertEquals(SocialShareManager.REQUEST_CODE_SHARE, shared.requestCode);
        assertTrue(shared.intent.getStringExtra(Intent.EXTRA_TEXT).endsWith("profile?loginId=us1001"));
        Uri image = shared.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ali.crm.base.file.provider", image.getAuthority());
        InputStream in = page.getContentResolver().openInputStream(image);
        Bitmap saved = BitmapFactory.decodeStream(in);
        in.close();
        assertNotNull(saved);
        assertTrue(decode(saved).endsWith("profile?loginId=us1001"));
    }

    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
