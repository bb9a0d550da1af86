/*
 * Shows a share sheet for an H5 page or a single photo passed in by intent extras, and reports the
 * chosen channel back through the activity result. onCreate reads the extras and chooses photo
 * mode (image URL, no title) or text mode (title present). It then queries installed ACTION_SEND
 * handlers for the matching MIME type. In photo mode the image is first cached through
 * CRMPhotoUtil, and mHandler receives the local path before initSharePlugin sets up the channel
 * buttons. Each channel click starts its share, puts SHARE_CHANNEL on the launching intent and
 * finishes with RESULT_OK; cancel, an unhandled touch, a failed image cache or no matching apps
 * finish with RESULT_CANCELED.
 */
package com.ali.crm.base.plugin.h5;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.R;
import com.ali.crm.base.SecretInfoGetter;
import com.ali.crm.base.WorkAppContext;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.util.BizLineHelper;
import com.ali.crm.base.util.ImageUtils;
import com.ali.crm.base.util.LanguageUtils;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.config.AppConfigFactory;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crm.common.platform.util.TelephoneInfoHelper;
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.umeng.commm.ui.utils.ShareUtil;
import com.umeng.commm.ui.utils.UmengPermissionUtil;

import java.io.File;
import java.util.List;
import java.util.Stack;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra keys read in onCreate. A non-blank imgUrl with a blank title selects photo
	 * mode; otherwise title is required.
	 */
	public static final String KEY_PHOTO_PATH = "imgUrl";
	public static final String KEY_PHOTO_CACHE_KEY = "cacheKey";
	public static final String KEY_TITLE = "title";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_DETAILURL = "detailUrl";

	public static final String EXTSHARECHANNELS = "extShareChannels";
	/**
	 * Result extra naming the chosen channel. Values are mixed: DingTalk, WeChat, community and QR
	 * code report their flag keys (such as "_dd"), while message, email and copy report the words
	 * MESSAGE, EMAIL and COPY.
	 */
	public static final String SHARE_CHANNEL = "shareChannel";
	public static final String DINGDING = "_dd";
	public static final String WECHAT_FRIEND = "WechatFriend";
	public static final String WECHAT_CIRCLE = "WechatCircle";
	public static final String COPY = "Copy";
	public static final String EMAIL = "Email";
	public static final String MESSAGE = "Message";
	/**
	 * Per-channel flag keys; initSharePlugin shows a channel's button only when its extra equals
	 * "1".
	 */
	public static final String COPYVIEW = "_copy";
	public static final String EM = "_email";
	public static final String MMS = "_msg";
	public static final String PK = "pk";
	public static final String WECHAT = "_wx";
	public static final String COMMUNITY = "_sq";
	public static final String QRCODE = "_qrcode";

	/**
	 * Not final: onCreate overwrites the LW_, message and mail entries from the resolved share
	 * list, and because they are static the new values persist for later instances.
	 */
	public static String LW_PACKAGENAME = "com.alibaba.android.babylon";// 来往
	public static String DINGDING_PACKAGENAME = "com.alibaba.android.rimet";// 钉钉
	public static String WECHAT_PACKAGENAME = "com.tencent.mm";// 微信

	public static final int MSG_OK = 200;
	public static final int MSG_FAIL = 201;

	/**
	 * Component launched from the paste dialog in shareWechat, paired with WECHAT_PACKAGENAME.
	 */
	public static String WECHAT_LAUNCHER = "com.tencent.mm.ui.LauncherUI";

	public static String MMS_PACKAGENAME = "com.android.mms";

	public static String MAIL_PACKAGENAME = "com.android.email";

	public static String LW_RECENTIMLIST = "com.alibaba.android.babylon.biz.im.activity.RecentIMListActivity";// 来往会话列表

	public static String LW_CREATEFEED = "com.alibaba.android.babylon.biz.moment.activity.CreateFeedActivity";// 来往发布动态
	public static String DINGDING_RECENTIMLIST = "com.alibaba.android.rimet.biz.BokuiActivity";// 钉钉会话列表

	public static String WECHAT_RECENTIMLIST = "com.tencent.mm.ui.tools.ShareImgUI";// 微信会话列表

	public static String WECHAT_CREATEFEED = "com.tencent.mm.ui.tools.ShareToTimeLineUI";// 微信发布状态

	/**
	 * ACTION_SEND handlers for the current mode's MIME type; isInstalled searches only this list.
	 */
	private List<ResolveInfo> resolveInfoList;

	private String imgUrl;
	/**
	 * Local path of the cached image, set by mHandler. The photo-mode mail, message and DingTalk
	 * shares read it, so they rely on caching having succeeded first.
	 */
	private String sharePath;
	/**
	 * Decoded .jpg copy, written when the cached file is in the encoded .pic form.
	 */
	private String cachePath;
	private String cacheKey;
	private boolean isPhoto;
	private String title;
	private String description;
	private String detailUrl;
	private String pk;
	/**
	 * Set by shareCommunity before caching, so mHandler completes a community share instead of
	 * showing the channel list.
	 */
	private boolean isShareToCommunity = false;
	private ProgressDialog progressDialog;

	/**
	 * The launching intent, reused as the result so the caller gets its own extras back plus
	 * SHARE_CHANNEL.
	 */
	private Intent resultIntent;
	/**
	 * Raw channel flag extras; only the value "1" enables a channel.
	 */
	private String dingding;
	private String email;
	private String copy;
	private String mms;
	private String wechat;
	private String community;
	private String qrcode;

	/**
	 * Receives the outcome of CRMPhotoUtil.cacheShowImg: arg1 == 1 means success, and obj then
	 * holds the local path.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean isSuccess = true;
			// A closed progress dialog outside a community share counts as the user backing out,
			// so the late result is dropped and the screen closes as cancelled.
			if (!progressDialog.isShowing() && !isShareToCommunity) {
				ShareActivity.this.setResult(Activity.RESULT_CANCELED, resultIntent);
				finish();
				return;
			}

			UIHelper.closeProgress(progressDialog);
			isSuccess = (msg.arg1 == 1);
			if (isSuccess) {
				sharePath = (String) msg.obj;
				// Encoded files are decoded next to the original, e.g. "x/123.pic" becomes
				// "x/123.jpg"; replace acts on every ".pic" occurrence in the path. sharePath then
				// points at the decoded copy.
				if (StorageUtils.isEncodePicUri(sharePath)) {
					cachePath = sharePath.replace(".pic", ".jpg");
					StorageUtils.srcPath2desPath(sharePath, cachePath, 2, cacheKey);
					sharePath = cachePath;
				}
				if (isShareToCommunity) {
					ShareUtil.shareToCommunityWithImg(ShareActivity.this, title, description, detailUrl, sharePath);
				} else {
					// In photo mode the channel buttons are only configured now, once a local file
					// exists to share.
					initSharePlugin();
				}
			} else {
				// A failed cache still completes a community share, just without an image.
				if (isShareToCommunity) {
					ShareUtil
							.shareToCommunityWithImg(ShareActivity.this, title, description, detailUrl, "");
				} else {
					ShareActivity.this.setResult(Activity.RESULT_CANCELED, resultIntent);
					finish();
				}
			}
		}
	};
	private IDDShareApi iddShareApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		setContentView(R.layout.share_photo);
		// Any build mode other than RELEASE (compared ignoring case) uses a fixed app id; release
		// reads the id from SecretInfoGetter.
		if (!"RELEASE".equalsIgnoreCase(AppConfigFactory.getAppConfig().getBuildMode())) {
			iddShareApi = DDShareApiFactory.createDDShareApi(this, "YOUR_DINGTALK_APP_ID", true);
		} else {
			iddShareApi = DDShareApiFactory.createDDShareApi(this, SecretInfoGetter.get(17),
					true);
		}
		LanguageUtils.initLanguage(this);
		resultIntent = getIntent();
		imgUrl = resultIntent.getStringExtra(KEY_PHOTO_PATH);
		cacheKey = resultIntent.getStringExtra(KEY_PHOTO_CACHE_KEY);
		title = resultIntent.getStringExtra(KEY_TITLE);
		description = resultIntent.getStringExtra(KEY_DESCRIPTION);
		// Defaults to empty, so later concatenations and clipboard copies never see null here.
		detailUrl = (resultIntent.getStringExtra(KEY_DETAILURL) == null) ? "" : resultIntent
				.getStringExtra(KEY_DETAILURL);

		pk = resultIntent.getStringExtra(PK);

		dingding = resultIntent.getStringExtra(DINGDING);
		email = resultIntent.getStringExtra(EM);
		copy = resultIntent.getStringExtra(COPYVIEW);
		mms = resultIntent.getStringExtra(MMS);
		wechat = resultIntent.getStringExtra(WECHAT);
		community = resultIntent.getStringExtra(COMMUNITY);
		qrcode = resultIntent.getStringExtra(QRCODE);

		// Photo mode needs an image URL and no title. A title always selects text mode, where
		// imgUrl may still serve as the DingTalk thumbnail.
		if (!StringUtil.isBlank(imgUrl) && StringUtil.isBlank(title)) {
			isPhoto = true;
			resolveInfoList = getPhotoShareList();
			if (StringUtil.isBlank(cacheKey)) {
				// Without a caller-supplied key, the URL's hash is used, e.g. a hashCode of -42
				// gives the key "-42", so the same URL maps to the same cache entry.
				cacheKey = String.valueOf(imgUrl.hashCode());
			}
			// mHandler later reads this dialog's showing state to tell whether the user cancelled
			// while caching.
			progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, new RemoteApiClient(this));
			CRMPhotoUtil.cacheShowImg(imgUrl, cacheKey, cacheKey, true, mHandler);
		} else {
			if (StringUtil.isBlank(title)) {
				UIHelper.showToastAsCenter(this, getResources().getString(R.string.uri_notexist));
				ShareActivity.this.setResult(RESULT_CANCELED, resultIntent);
				finish();
				return;
			}
			isPhoto = false;
			resolveInfoList = getTextShareList();
			initSharePlugin();
		}

		// Matching is by substring: any package containing "mms" or "mail" supplies the icon and
		// becomes the target package. If several match, the last one in the list wins.
		if (resolveInfoList != null && resolveInfoList.size() > 0) {
			for (int i = 0; i < resolveInfoList.size(); i++) {
				ActivityInfo activityInfo = resolveInfoList.get(i).activityInfo;

				if (activityInfo.packageName.contains("mms")) {
					ImageView viewById = (ImageView) findViewById(R.id.mms);
					viewById.setImageDrawable(activityInfo.loadIcon(getPackageManager()));
					MMS_PACKAGENAME = activityInfo.packageName;
				}

				if (activityInfo.packageName.contains("mail")) {
					ImageView viewById = (ImageView) findViewById(R.id.email);
					viewById.setImageDrawable(activityInfo.loadIcon(getPackageManager()));
					MAIL_PACKAGENAME = activityInfo.packageName;
				}

				// LW_ handlers are split by activity name: one containing "RecentIM" becomes the
				// chat-list target, and any other becomes the feed target.
				if (LW_PACKAGENAME.equals(activityInfo.packageName)) {
					if (activityInfo.name.contains("RecentIM")) {
						LW_RECENTIMLIST = activityInfo.name;
					} else {
						LW_CREATEFEED = activityInfo.name;
					}
				}

			}
			// The QR code and cancel listeners are attached in both modes; initSharePlugin decides
			// the QR row's visibility separately.
			findViewById(R.id.qrcode).setOnClickListener(this);
			findViewById(R.id.quxiao).setOnClickListener(this);

		} else {
			// An empty or null handler list means no installed app accepts this MIME type, so the
			// screen closes as cancelled.
			UIHelper.showToastAsCenter(this, getResources().getString(R.string.no_app));
			ShareActivity.this.setResult(RESULT_CANCELED, resultIntent);
			finish();
		}
	}

	/**
	 * Shows or hides each channel row from its flag extra and wires click listeners only for the
	 * rows it shows. In photo mode it runs from mHandler after caching; in text mode it runs
	 * directly from onCreate.
	 */
	private void initSharePlugin() {

		if (StringUtil.isNotBlank(copy) && "1".equals(copy)) {
			findViewById(R.id.rllbelow).setVisibility(View.VISIBLE);
			findViewById(R.id.copy).setOnClickListener(this);
		} else {
			findViewById(R.id.rllbelow).setVisibility(View.GONE);
			findViewById(R.id.line2).setVisibility(View.GONE);
		}
		if (StringUtil.isNotBlank(qrcode) && "1".equals(qrcode)) {
			findViewById(R.id.rl_qrcode).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.rl_qrcode).setVisibility(View.GONE);
		}
		if (StringUtil.isNotBlank(mms) && "1".equals(mms)) {
			findViewById(R.id.rl_mms).setVisibility(View.VISIBLE);
			findViewById(R.id.mms).setOnClickListener(this);
		} else {
			findViewById(R.id.rl_mms).setVisibility(View.GONE);
		}
		if (StringUtil.isNotBlank(email) && "1".equals(email)) {
			findViewById(R.id.rl_email).setVisibility(View.VISIBLE);
			findViewById(R.id.email).setOnClickListener(this);
		} else {
			findViewById(R.id.rl_email).setVisibility(View.GONE);
		}
		if (StringUtil.isNotBlank(dingding) && "1".equals(dingding)) {
			findViewById(R.id.rl_dingding).setVisibility(View.VISIBLE);
			findViewById(R.id.dingding).setOnClickListener(this);
		} else {
			findViewById(R.id.rl_dingding).setVisibility(View.GONE);
		}
		if (StringUtil.isNotBlank(wechat) && "1".equals(wechat)) {
			findViewById(R.id.rl_wechat).setVisibility(View.VISIBLE);
			findViewById(R.id.wechat).setOnClickListener(this);
		} else {
			findViewById(R.id.rl_wechat).setVisibility(View.GONE);
		}
		if (StringUtil.isNotBlank(community) && "1".equals(community)) {
			// Community needs the flag, plus the current user's CGS business line and the tab
			// permission reported by UmengPermissionUtil.
			if (BizLineHelper.checkHasBizLineCurrentUser("CGS") && UmengPermissionUtil.hasUmengTab()) {
				findViewById(R.id.rl_community).setVisibility(View.VISIBLE);
				findViewById(R.id.community).setOnClickListener(this);
			} else {
				findViewById(R.id.rl_community).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.rl_community).setVisibility(View.GONE);
		}
	}

	/**
	 * 设置图标
	 *
	 * @param imageview
	 * @param activityName
	 */
	private void setImageViewDrawable(ImageView imageview, String activityName) {
		// Sets the icon of every image-share handler whose activity name equals activityName
		// exactly; with several matches, the last one's icon stays.
		List<ResolveInfo> AppList = getPhotoShareList();
		for (int i = 0; i < AppList.size(); i++) {
			ActivityInfo activityInfo = AppList.get(i).activityInfo;
			if (activityName.equals(activityInfo.name)) {
				imageview.setImageDrawable(activityInfo.loadIcon(getPackageManager()));
			}
		}
	}

	/**
	 * 查询分享的内容
	 *
	 * @return
	 */
	private List<ResolveInfo> getTextShareList() {
		// Text-mode query for handlers that accept plain-text ACTION_SEND.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(intent,
				PackageManager.GET_INTENT_FILTERS);
		return resolveInfoList;
	}

	/**
	 * 查询分享的图片
	 *
	 * @return
	 */
	private List<ResolveInfo> getPhotoShareList() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(""));
		List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(intent,
				PackageManager.GET_INTENT_FILTERS);
		return resolveInfoList;
	}

	@Override
	public void onClick(View v) {

		// Every channel branch finishes the activity right after starting its share, so any
		// follow-up UI must be hosted elsewhere (see shareWechat).
		int id = v.getId();
		if (id == R.id.dingding) {
			shareDingding();
			resultIntent.putExtra(SHARE_CHANNEL, DINGDING);
			ShareActivity.this.setResult(RESULT_OK, resultIntent);
			this.finish();

		} else if (id == R.id.wechat) {
			shareWechat();
			resultIntent.putExtra(SHARE_CHANNEL, WECHAT);
			ShareActivity.this.setResult(RESULT_OK, resultIntent);
			this.finish();

		} else if (id == R.id.community) {
			shareCommunity();
			resultIntent.putExtra(SHARE_CHANNEL, COMMUNITY);
			ShareActivity.this.setResult(RESULT_OK, resultIntent);
			this.finish();

		} else if (id == R.id.mms) {
			shareToMms();
			resultIntent.putExtra(SHARE_CHANNEL, MESSAGE);
			ShareActivity.this.setResult(RESULT_OK, resultIntent);
			this.finish();

		} else if (id == R.id.email) {
			shareToMail();
			resultIntent.putExtra(SHARE_CHANNEL, EMAIL);
			ShareActivity.this.setResult(RESULT_OK, resultIntent);
			this.finish();

		} else if (id == R.id.copy) {
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copy puts the image URL on the clipboard in photo mode and the page URL in text
			// mode; the page URL is empty if none was passed.
			if (isPhoto) {
				clip.setText(imgUrl);
			} else {
				clip.setText(detailUrl);
			}
			UIHelper.showToastAsCenter(getApplicationContext(), getString(R.string.debug_copy_clipboard));
			resultIntent.putExtra(SHARE_CHANNEL, COPY);
			ShareActivity.this.setResult(RESULT_OK, resultIntent);
			this.finish();
		} else if (id == R.id.qrcode) {
			if (detailUrl == null) {
				UIHelper.showToastAsCenter(this, R.string.h5_save_fail);
				return;
			}

			// The QR code encodes detailUrl. The bitmap is recycled after saving whether or not
			// saving failed, and the toast shows either the error message or success.
			Bitmap qrBmp = ImageUtils.buildQrCodeWithUrl(detailUrl);
			Error error = ImageUtils.saveImageToAlumn(qrBmp);
			if (error != null) {
				UIHelper.showToastAsCenter(this, error.getMessage());
			}
			if (qrBmp != null && !qrBmp.isRecycled()) {
				qrBmp.recycle();
			}
			if (error == null) {
				UIHelper.showToastAsCenter(this, getString(R.string.h5_save_album));
			}
			resultIntent.putExtra(SHARE_CHANNEL, QRCODE);
			ShareActivity.this.setResult(RESULT_OK, resultIntent);

			this.finish();
		} else if (id == R.id.quxiao) {
			ShareActivity.this.setResult(RESULT_CANCELED, resultIntent);
			this.finish();
		}
		// BaseActivity's handler runs last for every clicked view, after finish has been
		// requested.
		super.onClick(v);
	}

	/**
	 * 分享到钉钉
	 */
	private void shareDingding() {

		// The SDK path needs the app installed and its share API supported; otherwise the user is
		// sent to a download page in the browser.
		if (iddShareApi.isDDAppInstalled() && iddShareApi.isDDSupportAPI()) {
			DDMediaMessage localDDMediaMessage = new DDMediaMessage();
			if (!isPhoto) {
				DDWebpageMessage ddWebpageMessage = new DDWebpageMessage();
				ddWebpageMessage.mUrl = detailUrl;
				localDDMediaMessage.mMediaObject = ddWebpageMessage;
				localDDMediaMessage.mTitle = title;
				// Text mode sends a webpage card. Its content falls back to the title when
				// description is blank, and imgUrl, if given, becomes the thumbnail.
				localDDMediaMessage.mContent = StringUtil.isBlank(description) ? title : description;
				if (StringUtil.isNotBlank(imgUrl))
					localDDMediaMessage.mThumbUrl = imgUrl;
			} else {
				DDImageMessage ddImageMessage = new DDImageMessage();
				// Photo mode sends the local cached file path, not the remote URL.
				ddImageMessage.mImagePath = sharePath;
				localDDMediaMessage.mMediaObject = ddImageMessage;
			}
			SendMessageToDD.Req req = new SendMessageToDD.Req();
			req.mMediaMessage = localDDMediaMessage;
			iddShareApi.sendReq(req);
		} else {
			UIHelper.showToastAsCenter(getApplicationContext(), getResources().getString(R.string.download_dingding));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://www.dingtalk.com/"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(intent);
		}
	}

	/**
	 * 分享到微信
	 */
	private void shareWechat() {
		@SuppressWarnings("deprecation")
		Stack<Activity> activityStack = WorkAppContext.getApplication().getActivityStack();
		// The dialog is hosted by the activity beneath this one, because onClick finishes this
		// activity right after the call. With fewer than two activities on the stack, nothing
		// happens.
		if (activityStack.size() >= 2) {
			final Activity topActivity = activityStack.get(activityStack.size() - 2);
			// isInstalled checks only the current mode's share handler list, not every installed
			// package.
			if (!isInstalled(WECHAT_PACKAGENAME)) {
				UIHelper.showToastAsCenter(getApplicationContext(),
						getResources().getString(R.string.download_wechat));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://weixin.qq.com/"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(intent);
			} else {
				ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Title and URL are joined with no separator (photo mode uses the image URL) and put
				// on the clipboard, so the user can paste them into WeChat after the launcher opens.
				clip.setText(isPhoto ? imgUrl : title + detailUrl);
				// The positive button launches the app's launcher component from the host
				// activity, so the user can paste the copied text there.
				DialogInterface.OnClickListener commonListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ComponentName cn = new ComponentName(WECHAT_PACKAGENAME, WECHAT_LAUNCHER);
						intent.setComponent(cn);
						topActivity.startActivity(intent);
						dialog.dismiss();
					}
				};
				DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
				UIHelper.showDialog(topActivity, -1, null, topActivity.getString(R.string.share_tip),
						topActivity.getString(R.string.go_paste), commonListener, null, null,
						topActivity.getString(R.string.no_share), cancelListener);
			}
		}
	}

	/**
	 * 分享到社群
	 */
	private void shareCommunity() {
		TelephoneInfoHelper telephoneInfoHelper = TelephoneInfoHelper.getTelephoneHelper();

		// not support
		if (Integer.parseInt(telephoneInfoHelper.getProductVersionCode()) < 100) {
			return;
		}

		// With a pk set, the share goes out directly. Without one, the image (if any) is cached
		// first and mHandler finishes the share with isShareToCommunity set.
		if (StringUtil.isNotBlank(pk)) {
			ShareUtil.pkShareToCommunity(this, pk, title, description, detailUrl);
		} else if (StringUtil.isBlank(imgUrl)) {
			ShareUtil.shareToCommunityWithImg(this, title, description, detailUrl, "");
		} else {
			// In the async branch, mHandler picks up the cached path and, seeing
			// isShareToCommunity, calls shareToCommunityWithImg with that path, or with an empty
			// path on failure.
			isShareToCommunity = true;
			if (StringUtil.isBlank(cacheKey)) {
				cacheKey = String.valueOf(imgUrl.hashCode());
			}
			progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, new RemoteApiClient(this));
			CRMPhotoUtil.cacheShowImg(imgUrl, cacheKey, cacheKey, true, mHandler);
		}
	}

	/**
	 * 分享到邮箱
	 */
	private void shareToMail() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// Photo shares attach the cached file. Text shares send title and URL joined with no
		// separator, e.g. title "A" and URL "b" give "Ab".
		if (isPhoto) {
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sharePath)));
		} else {
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, title + detailUrl);
		}

		// The package is pinned only when one of its handlers was resolved. The chooser is still
		// shown, so a pinned intent lists only that package's handlers.
		if (isInstalled(MAIL_PACKAGENAME)) {
			shareIntent.setPackage(MAIL_PACKAGENAME);
		}
		startActivity(Intent.createChooser(shareIntent, getString(R.string.app_select_app)));
	}

	/**
	 * 分享到短信
	 */
	private void shareToMms() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		if (isPhoto) {
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sharePath)));
		} else {
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, title + detailUrl);
		}

		// Unlike mail, no chooser is used: a pinned intent goes straight to that package,
		// otherwise the system resolves it.
		if (isInstalled(MMS_PACKAGENAME)) {
			shareIntent.setPackage(MMS_PACKAGENAME);
		}
		startActivity(shareIntent);
	}

	/**
	 * 判断app是否已安装
	 *
	 * @return
	 */
	public boolean isInstalled(String packagename) {
		// Substring match on package names, e.g. "com.android.mms" also matches a package named
		// "com.android.mms.service".
		for (int j = 0; j < resolveInfoList.size(); j++) {
			ActivityInfo activityInfo = resolveInfoList.get(j).activityInfo;
			if (activityInfo.packageName.contains(packagename)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent receives only touches that no view consumed, so tapping outside
		// the buttons cancels the share.
		ShareActivity.this.setResult(RESULT_CANCELED, resultIntent);
		finish();
		return super.onTouchEvent(event);
	}
}
