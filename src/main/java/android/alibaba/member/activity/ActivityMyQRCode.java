/*
 * Shows a member's profile QR code and lets it be shared. initRuntimeEnv takes a login id from the
 * intent extra or the data URI's query, builds the profile URL to encode, and names a cache file
 * after that URL's MD5. initBodyControl fills name, company and avatar from the local account info
 * and starts two background tasks. QrTask decodes the cached JPEG or generates and writes it, then
 * shows it; GetAccountAsyncTask fetches contact details that swap the company line for a job title
 * and add a country flag. Sharing sends the URL and the cache file path to a SocialShareChooser.
 */
package android.alibaba.member.activity;

import android.alibaba.member.MemberApiDelegate;
import android.alibaba.member.R;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.share.SocialShareChooser;
import android.alibaba.share.model.SocialShareContent;
import android.alibaba.support.GlobalConfig;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.support.util.QrCodeUtils;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.nirvana.core.cache.DiskManager;
import android.nirvana.core.cache.name.MD5Generator;
import android.nirvana.core.cache.utils.IOUtils;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.NetHttpsConfigUtil;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Registered for the qr_profile route; such links can carry loginId as a query parameter, which
 * initRuntimeEnv reads.
 */
@RouteScheme(scheme_host ="qr_profile")
public class ActivityMyQRCode extends ActivityParentSecondary implements View.OnLongClickListener{

    private PageTrackInfo mPageTrackInfo;
    private Bitmap mQrBitmap;
    private ImageView mQrImageView;
    private CircleImageView mImageAvatar;
    private TextView mTextName;
    private TextView mTextJobTitle;
    private LoadableImageView mCountryFlag;
    private SocialShareChooser mShareChooser;
    /**
     * JPEG cache of the QR image, named by the MD5 of mProfileQrCodeUrl so each distinct URL gets
     * its own file; its path is also the image handed to the share sheet.
     */
    private File mQrFile;
    private String mLoginId;
    /**
     * Full URL encoded in the QR code and shared as the content URL; built once in initRuntimeEnv.
     */
    private String mProfileQrCodeUrl;
    private AccountInfo mAccountInfo;

    @Override
    public int getActivityNavIconRight() {
        return R.drawable.ic_three_dot;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.scan_my_profile_qrcode);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_my_qr_code;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily so tracking events and the share chooser get the same page info instance.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("My_QRCode");
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean isNeedToolbarCustomView() {
        // Only non-material layouts use the custom toolbar with the right nav icon; material ones
        // get the share action from the menu inflated in onCreateOptionsMenu.
        return !isMaterialDesign();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(isMaterialDesign()) {
            getMenuInflater().inflate(R.menu.menu_my_qr, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = false;
        // The share menu item runs the same share flow as the right nav icon.
        if(R.id.menu_share == item.getItemId()) {
            onNavIconRightClickAction();
            isConsumed = true;
        } else {
            isConsumed = super.onOptionsItemSelected(item);
        }
        return isConsumed;
    }

    @Override
    protected void initHeadControl() {
        super.initHeadControl();
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        mQrImageView = (ImageView)findViewById(R.id.qr_image);
        mImageAvatar = (CircleImageView) findViewById(R.id.avatar);
        mTextName = (TextView) findViewById(R.id.name);
        mTextJobTitle = (TextView) findViewById(R.id.company);
        mCountryFlag = (LoadableImageView) findViewById(R.id.country_flag);


        // mAccountInfo is set in initRuntimeEnv, so this relies on that running before
        // initBodyControl.
        if(mAccountInfo != null){
            mTextName.setText(mAccountInfo.firstName + " " + mAccountInfo.lastName);
            mTextJobTitle.setText(mAccountInfo.companyName);
            // Avatar fallback order: portrait URL, then a letter from the first name, then from
            // the last name, then the default icon.
            if (!TextUtils.isEmpty(mAccountInfo.portraitPath)) {
                mImageAvatar.load(mAccountInfo.portraitPath);
            } else if (!TextUtils.isEmpty(mAccountInfo.firstName)) {
                mImageAvatar.setDrawLetter(mAccountInfo.firstName);
                mImageAvatar.load(null);
            } else if (!TextUtils.isEmpty(mAccountInfo.lastName)) {
                mImageAvatar.setDrawLetter(mAccountInfo.lastName);
                mImageAvatar.load(null);
            } else {
                mImageAvatar.setImageResource(R.drawable.ic_avatar_defaulta_icon);
            }
        }

        // The two tasks run independently and neither waits for the other; the text they set can
        // land in either order.
        if(!TextUtils.isEmpty(mLoginId)) {
            new QrTask().execute(1,mLoginId);
            new GetAccountAsyncTask().execute(2,mLoginId);

        }

    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.qr_image) {
        }
        // Returns false so the long press is never consumed.
        return false;
    }

    private void bindData(ContactInfo contactInfo){
        if(contactInfo != null){
            if (!TextUtils.isEmpty(contactInfo.countryAbbr)) {
                mCountryFlag.load(CountryUtils.getCountryFlag(contactInfo.countryAbbr));
            }

            // Overwrites the company name set from the account info with the fetched job title.
            mTextJobTitle.setText(contactInfo.jobTitle);
        }
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        // The extra wins over the data URI; if the extra exists but is empty, the URI is not
        // checked and the activity finishes below.
        if(getIntent().hasExtra("loginId")){
            mLoginId = getIntent().getStringExtra("loginId");
        } else if (getIntent().getData() != null) {
            String loginId = getIntent().getData().getQueryParameter("loginId");
            if(!TextUtils.isEmpty(loginId)) {
                mLoginId = loginId;
            }
        }

        // Finishing here returns before the URL, cache file and account info are set.
        if(TextUtils.isEmpty(mLoginId)){
            finishActivity();
            return;
        }
        mProfileQrCodeUrl = "http://activities.alibaba.com/alibaba/app-open-or-download.php?goto=";
        Uri targetUri = Uri.parse(mProfileQrCodeUrl);
        String host = targetUri.getHost();
        // Switches to https when any whitelist entry is a suffix of the host, e.g. an entry equal
        // to the host's last two labels.
        if (NetHttpsConfigUtil.isEnableHttps() && NetHttpsConfigUtil.getHttpsWhiteList() != null) {
            ArrayList<String> strings = NetHttpsConfigUtil.getHttpsWhiteList();
            for (String s : strings) {
                if (host.endsWith(s)) {
                    mProfileQrCodeUrl = "https://activities.alibaba.com/alibaba/app-open-or-download.php?goto=";
                }
            }
        }

        // Domain mapping runs before the path is added, so only the base URL is mapped; with login
        // id "abc" the result ends in "goto=profile?loginId=abc".
        mProfileQrCodeUrl = GlobalConfig.getInstance().processUrlByDomainMapping(mProfileQrCodeUrl);
        mProfileQrCodeUrl += "profile?loginId=";
        mProfileQrCodeUrl += mLoginId;

        // The file name depends on the final URL, so a different login id or domain mapping means
        // a new file, while the same URL reuses the file across launches.
        mQrFile = DiskManager.getInstance().getFile("app_temp", new MD5Generator().generate(mProfileQrCodeUrl));
        mAccountInfo = MemberApiDelegate.getInstance().getLoginAccountInfo();
    }


    @Override
    public boolean isNeedNavIconRight() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shown QR bitmap; it stays null if the task failed or never ran.
        if(mQrBitmap != null && !mQrBitmap.isRecycled()) {
            mQrBitmap.recycle();
            mQrBitmap = null;
        }
    }

    @Override
    public void onNavIconRightClickAction() {
        super.onNavIconRightClickAction();

        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"QRCode_Share", "", 0);

        SocialShareContent.Builder builder = new SocialShareContent.Builder()
                .setContentUrl(mProfileQrCodeUrl)
                .setImagePath(mQrFile.getAbsolutePath());
        SocialShareContent content  = builder.build();

        // Created once and kept so onActivityResult can forward results to its social manager.
        if (mShareChooser == null) {
            mShareChooser = SocialShareChooser.newInstance(getPageInfo());
        }
        mShareChooser.setShareContent(content);
        mShareChooser.show(getSupportFragmentManager(),"qrSearch");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // pass the result on to the social share process
        if (mShareChooser != null) {
            mShareChooser.getSocialManager().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class QrTask extends AsyncTask<String,Integer,Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogLoading();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap qrBitmap = null;
            // mQrFile is null when initRuntimeEnv returned early.
            if(mQrFile == null) {
                return qrBitmap;
            }

            // A cached file is decoded rather than regenerated.
            if(mQrFile.exists()) {
                qrBitmap = BitmapFactory.decodeFile(mQrFile.getAbsolutePath());
                return qrBitmap;
            }

            Bitmap logo = null;
            FileOutputStream fos = null;
            try {
                logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                // Opaque black modules on white with the launcher icon as a centre logo, then
                // stored as JPEG at quality 100.
                qrBitmap = QrCodeUtils.generateQrCode(mProfileQrCodeUrl, 0xFF000000, 0xFFFFFFFF, logo);
                fos = new FileOutputStream(mQrFile);
                qrBitmap.compress(Bitmap.CompressFormat.JPEG,100,fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not generation threw: closes the stream and recycles the logo,
                // which the QR bitmap no longer needs.
                IOUtils.closeStream(fos);
                if(logo != null && !logo.isRecycled()) {
                    logo.recycle();
                }
            }
            return qrBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The loading dialog is dismissed before the finishing check so it never stays up.
            dismissDialogLoading();
            if(isFinishing()) {
                return;
            }
            if(bitmap == null || bitmap.isRecycled()) {
                return;
            }
            // Kept so onDestroy can recycle it; the long-click listener is attached only once an
            // image is shown.
            mQrBitmap = bitmap;
            mQrImageView.setImageBitmap(bitmap);
            mQrImageView.setOnLongClickListener(ActivityMyQRCode.this);
        }
    }

    private class GetAccountAsyncTask extends AsyncTask<String, Void, ContactInfo>{

        @Override
        protected ContactInfo doInBackground(String... params) {
            ContactInfo contactInfo = null;
            try {
                // params[0] is used as the login id for the lookup; any exception leaves the
                // result null, which bindData ignores.
                if(params != null && params.length > 0){
                    contactInfo = BizMember.getInstance().getAccountInfoByRelation(params[0]);
                }
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return contactInfo;
        }

        @Override
        protected void onPostExecute(ContactInfo contactInfo) {
            super.onPostExecute(contactInfo);
            // Skips binding when the activity is finishing so its views are not touched.
            if(!isFinishing()){
                bindData(contactInfo);
            }
        }
    }

}
