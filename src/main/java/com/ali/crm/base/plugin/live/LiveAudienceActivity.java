/*
 * Plays a live video stream for a viewer and lays a swipeable chat and favor layer and an optional
 * PDF viewer over it. onCreate sends two API requests, and their replies come back to
 * handleMessage by request code. The live-info reply stores the stream fields and, based on the
 * status, builds the video surface, the interaction pager and the no-stream panel. Playback starts
 * once the SurfaceView's surface is created. Pushed messages from the video engine then update
 * counts, switch streams, show end notices and swap the PDF, which is cached in the cache dir
 * under the MD5 of its file id.
 */
package com.ali.crm.base.plugin.live;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.crm.base.BaseActivity;
import com.ali.crm.base.Global;
import com.ali.crm.base.R;
import com.ali.crm.base.SecretInfoGetter;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.plugin.h5.ShareActivity;
import com.ali.crm.base.util.BackButtonOnClickListener;
import com.ali.crm.base.util.FileUploadDownloadUtil;
import com.ali.crm.base.util.InputDialogUtil;
import com.ali.crm.base.util.MessageHelper;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.base.util.UTUtil;
import com.ali.crm.base.util.UrlUtils;
import com.ali.crm.common.platform.api.RemoteApiResponse;
import com.ali.crm.common.platform.util.Logger;
import com.ali.crm.common.platform.util.MD5Helper;
import com.ali.crm.common.platform.util.StringUtil;
import com.ali.crmlive.component.ChatFrame;
import com.ali.crmlive.component.FavorFrame;
import com.ali.crmlive.utils.NumberUtils;
import com.ali.crmmsg.business.InteractBusiness;
import com.ali.crmmsg.core.LiveRuntime;
import com.ali.crmmsg.core.LiveVideoEngine;
import com.ali.crmmsg.model.LiveMessageProvider;
import com.ali.crmmsg.model.common.ChatRoomInfo;
import com.ali.crmmsg.model.message.ChatMessage;
import com.ali.crmmsg.model.message.MessageTypeFilter;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.taobao.tao.powermsg.common.JoinPowerMessage;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Properties;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播观众
 *
 */
public class LiveAudienceActivity extends BaseActivity implements Handler.Callback, View.OnClickListener,
        LiveMessageProvider.IMessageListener, OnPageChangeListener, Runnable {
    private static final String TAG = LiveAudienceActivity.class.getSimpleName();
    /**
     * Built with this activity as its Callback, so every API reply posted to this handler lands in
     * handleMessage.
     */
    private Handler handler = new Handler(this);
    private RemoteApiClient remoteApiClient;
    // 直播参数
    // 直播Id
    private String liveId;
    /**
     * These live fields are filled from the live-info reply in handleMessage using optString, so a
     * missing key gives an empty string, not null.
     */
    private String creator;
    private String title;
    private String desc;
    private String password;
    private String startTime;
    private String endTime;
    private String coverUrl;
    private String rtmpUrl;
    private String topic;
    /**
     * Compared against "BEFORE", "GOING" and "END" to decide which views are built.
     */
    private String status;
    /**
     * "y" adds three more share channels and sets flag=1 in the share URL.
     */
    private String isVisible;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private AliVcMediaPlayer mPlayer;
    /**
     * Assigned only in initNoStreamView, which handleMessage calls after initCamera and
     * initInteract.
     */
    private View live_no_stream;
    private TextView no_stream_status;

    private LiveVideoEngine mVideoEngine;
    private InteractBusiness mInteractBusiness;

    /**
     * Stays 0 until a watch-record reply arrives, and onDestroy sends the closing record only when
     * it is above 0.
     */
    private long liveRecordId;
    private View mBackView;
    /**
     * The pager pages: the back view at position 0 is an empty full-size view, so swiping to it
     * leaves only the video, and the front view at position 1 holds the interaction UI.
     */
    private View mFrontView;
    private ViewPager mViewPager;

    // chat room
    private ChatFrame mChatFrame;
    private FavorFrame mFavourFrame;
    private TextView mCurrentCount;
    private TextView mFavorCount;
    private ImageView live_switch_scene;

    /**
     * Taken from the "attchUrl" key. Its MD5 names the cached PDF, and the id itself is appended
     * to the base URL from SecretInfoGetter to download it.
     */
    private String fileId; // PDF fileId
    private String fileName;
    private ProgressDialog progressDialog;

    private PDFView pdfView;
    private View pre, next;
    private TextView live_pdf_no;
    /**
     * Zero-based page reported by PDFView. Together with pageCount it bounds the previous and next
     * buttons.
     */
    private int pageNumber = 0;
    private int pageCount;
    /**
     * Set when a download starts and on each progress report, and cleared on error or success;
     * message 10004 checks it to show a toast instead of opening a file that is still being
     * written.
     */
    private boolean isDownloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        super.setContentView(R.layout.live_audience);

        initView();

        remoteApiClient = new RemoteApiClient(this);
        liveId = getIntent().getStringExtra("liveId");

        // The dialog is closed in handleMessage on the first reply that arrives.
        progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
        // The request codes 10130 and 10131 come back as msg.what. The watch-record call opens a
        // record with "0" and id 0, and onDestroy later closes it with "1" and the returned id
        // under code 10132.
        remoteApiClient.getLiveInfoByLiveId(handler, 10130, liveId);
        remoteApiClient.watchLiveRecord(handler, 10131, liveId, "0", 0L);
    }

    /**
     * Binds only the views in the activity layout. The scene-switch button lives in the front view
     * and is bound later in initFrontView.
     */
    private void initView() {
        findViewById(R.id.live_close).setOnClickListener(new BackButtonOnClickListener(this));
        pdfView = (PDFView) findViewById(R.id.pdfView);
        pre = findViewById(R.id.live_pre);
        pre.setOnClickListener(this);
        next = findViewById(R.id.live_next);
        next.setOnClickListener(this);
        live_pdf_no = (TextView) findViewById(R.id.live_pdf_no);
    }

    /**
     * Shows or hides the PDF layer, and picks the switch icon to match. Example: with a file id,
     * showing the PDF sets switch_play so the next tap returns to video, and hiding it sets
     * switch_pdf. With no file id the switch is hidden.
     */
    private void showHidePDF(boolean isShow) {
        if (isShow) {
            pdfView.setVisibility(View.VISIBLE);
            pre.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);
            live_pdf_no.setVisibility(View.VISIBLE);
            // Posts this activity's run() to hide the page label one second after it appears.
            live_pdf_no.postDelayed(this, 1000);
        } else {
            pdfView.setVisibility(View.GONE);
            pre.setVisibility(View.GONE);
            next.setVisibility(View.GONE);
            live_pdf_no.setVisibility(View.GONE);
        }
        if (StringUtil.isNotBlank(fileId)) {
            live_switch_scene.setVisibility(View.VISIBLE);
            if (isShow) {
                live_switch_scene.setImageResource(R.drawable.switch_play);
            } else {
                live_switch_scene.setImageResource(R.drawable.switch_pdf);
            }
        } else {
            live_switch_scene.setVisibility(View.GONE);
            live_switch_scene.setImageResource(R.drawable.switch_pdf);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        // The reply object comes from msg.obj. Every reply closes the progress dialog, and when
        // MessageHelper.process rejects the message the method returns false without reading it.
        RemoteApiResponse resp = (RemoteApiResponse) msg.obj;

        UIHelper.closeProgress(progressDialog);
        if (!MessageHelper.process(msg, this)) {
            return false;
        }
        switch (msg.what) {
            case 10130:
                if (resp.obj != null) {
                    creator = resp.obj.optString("creator");
                    title = resp.obj.optString("title");
                    desc = resp.obj.optString("desc");
                    isVisible = resp.obj.optString("isVisible");
                    password = resp.obj.optString("password");
                    startTime = resp.obj.optString("startTime");
                    endTime = resp.obj.optString("endTime");
                    coverUrl = resp.obj.optString("coverUrl");
                    rtmpUrl = resp.obj.optString("rtmpUrl");
                    topic = resp.obj.optString("topic");
                    status = resp.obj.optString("status");
                    fileId = resp.obj.optString("attchUrl");
                    fileName = resp.obj.optString("fileName");

                    // A stream URL and a topic are both required. Traced by status: "GOING" builds
                    // the surface, the interaction layer and the panel; "BEFORE" builds the
                    // interaction layer and the panel; "END" builds only the panel, which then
                    // shows the end text.
                    if (StringUtil.isNotBlank(rtmpUrl) && StringUtil.isNotBlank(topic)) {
                        if ("GOING".equals(status)) {
                            initCamera();
                        }
                        if ("BEFORE".equals(status) || "GOING".equals(status)) {
                            initInteract();
                        }
                        initNoStreamView();
                    } else {
                        UIHelper.showToastAsCenter(this, getString(R.string.live_topic_url_empty));
                    }
                }
                break;
            // The opening and closing watch-record replies both store the returned record id.
            case 10131:
                if (resp.obj != null) {
                    liveRecordId = resp.obj.optLong("liveRecordId");
                }
                break;
            case 10132:
                if (resp.obj != null) {
                    liveRecordId = resp.obj.optLong("liveRecordId");
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Opens at page 0 with horizontal swiping, and reports page changes to onPageChanged.
     */
    private void displayFromUri(Uri uri) {
        pdfView.fromUri(uri).defaultPage(0).swipeHorizontal(true).onPageChange(this).enableAnnotationRendering(true)
                .load();
    }

    /**
     * Updates the page state and the label. The page number is zero-padded to the width of the
     * count: with count 12 the format is "%02d", so page 4 shows as "05". The label copies
     * pdfView's visibility so it never appears over the video, and it is hidden again one second
     * later.
     */
    @Override
    public void onPageChanged(int page, int count) {
        Logger.d(TAG, "pageNumber = " + pageNumber + " pageCount = " + count);
        pageNumber = page;
        pageCount = count;
        String format = "%0" + ("" + count).length() + "d";
        String pageNo = String.format(format, page + 1);
        live_pdf_no.setVisibility(pdfView.getVisibility());
        live_pdf_no.setText(getString(R.string.live_pdf_no, pageNo, count));
        live_pdf_no.postDelayed(this, 1000);
    }

    @Override
    public void run() {
        live_pdf_no.setVisibility(View.GONE);
    }

    /**
     * Downloads the PDF into the cache dir as MD5(id).pdf, the same name that initFrontView and
     * message 10004 check before downloading. showProgress is true from initFrontView and false
     * for pushed changes, which download silently.
     */
    private void syncFile(String fielId, boolean showProgress) {
        final String desFilePath = getCacheDir().getAbsolutePath();
        final String desFileName = MD5Helper.md5(fielId) + ".pdf";
        isDownloading = true;
        if (showProgress) {
            progressDialog = UIHelper.showProDialogWithoutCancelable(this, "", getString(R.string.dlg_msg_wait));
        }
        FileUploadDownloadUtil.downloadFile(SecretInfoGetter.get(22) + fielId,
                new FileCallBack(desFilePath, desFileName) {

                    @Override
                    public void inProgress(float progress, long total) {
                        Logger.d(TAG, "progress: " + progress + " total: " + total);
                        isDownloading = true;
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Logger.e(TAG, "onError: " + e.getMessage());
                        // Removes the partial file so a later existence check does not take it for
                        // a cached copy.
                        new File(desFilePath, desFileName).delete();
                        UIHelper.showToastAsCenter(
                                LiveAudienceActivity.this, getString(R.string.live_download_fail));
                        isDownloading = false;
                        UIHelper.closeProgress(progressDialog);
                    }

                    @Override
                    public void onResponse(File response) {
                        Logger.d(TAG, "onResponse: " + response.getAbsolutePath());
                        isDownloading = false;
                        // Callbacks update views directly; the successful file is opened right
                        // away and the dialog closed.
                        displayFromUri(Uri.fromFile(response));
                        UIHelper.closeProgress(progressDialog);
                    }
                });
    }

    /**
     * The front and back views must exist before the adapter is set, since instantiateItem adds
     * those same instances. The pager opens on the interaction page. The filter accepts every
     * message type, so all engine messages reach onMessageReceived, and the topic is set before
     * the engine starts.
     */
    private void initInteract() {
        initFrontView();
        initBackView();
        mViewPager = (ViewPager) findViewById(R.id.live_viewpager);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Fixed at two pages: the empty back view and the interaction front view.
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the shared view instances rather than dropping them, so instantiateItem
                // can add them back later.
                if (position == 0) {
                    container.removeView(mBackView);
                } else {
                    container.removeView(mFrontView);
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View root;
                if (position == 0) {
                    container.addView(mBackView);
                    root = mBackView;
                } else {
                    container.addView(mFrontView);
                    root = mFrontView;
                }
                return root;
            }
        });

        mViewPager.setCurrentItem(1);

        mFrontView.setSoundEffectsEnabled(false);
        mVideoEngine = LiveVideoEngine.getInstance();
        mVideoEngine.registerMessageListener(this, new MessageTypeFilter() {
            @Override
            public boolean filter(int msgType) {
                return true;
            }
        });
        Logger.i(TAG, "topic:" + topic);
        mVideoEngine.setParams(topic);
        mVideoEngine.start();
    }

    /**
     * Uses the creator and title already stored by handleMessage. With a file id it opens the
     * cached PDF, or downloads it with a dialog when the cache file is absent; without one it
     * hides the switch. The chat and favor frames inflate into stubs in this view.
     */
    private void initFrontView() {
        mFrontView = LayoutInflater.from(this).inflate(R.layout.live_interact_audience, null);
        ((TextView) mFrontView.findViewById(R.id.live_nick)).setText(creator);
        ((TextView) mFrontView.findViewById(R.id.live_title)).setText(title);
        mCurrentCount = (TextView) mFrontView.findViewById(R.id.live_person_current_count);
        mFrontView.findViewById(R.id.live_chat_msg).setOnClickListener(this);
        mFrontView.findViewById(R.id.live_share).setOnClickListener(this);
        mFrontView.findViewById(R.id.live_favour).setOnClickListener(this);
        live_switch_scene = (ImageView) mFrontView.findViewById(R.id.live_switch_scene);
        live_switch_scene.setOnClickListener(this);

        if (StringUtil.isNotBlank(fileId)) {
            String desFileName = MD5Helper.md5(fileId) + ".pdf";
            File file = new File(getCacheDir().getAbsolutePath(), desFileName);
            if (!file.exists()) {
                syncFile(fileId, true);
            } else {
                displayFromUri(Uri.fromFile(file));
            }
        } else {
            live_switch_scene.setVisibility(View.GONE);
        }

        mFavorCount = (TextView) mFrontView.findViewById(R.id.live_favor_count);
        mChatFrame = new ChatFrame(this);
        mChatFrame.onCreateView((ViewStub) mFrontView.findViewById(R.id.chat_frame_stub));
        mFavourFrame = new FavorFrame(this);
        mFavourFrame.onCreateView((ViewStub) mFrontView.findViewById(R.id.live_favor_stub));
    }

    private void initBackView() {
        // A plain View with no content, so the video underneath shows through on the back page.
        mBackView = new View(this);
        mBackView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Under "GOING" the panel is shown until the player's onPrepared hides it, and under "END" its
     * status text becomes the end string. Under other statuses the layout's visibility and text
     * stay as they are, while the title, description and times are filled in for every status.
     */
    private void initNoStreamView() {
        live_no_stream = findViewById(R.id.live_no_stream);
        no_stream_status = (TextView) findViewById(R.id.no_stream_status);
        if ("GOING".equals(status)) {
            live_no_stream.setVisibility(View.VISIBLE);
        } else if ("END".equals(status)) {
            no_stream_status.setText(getString(R.string.live_end));
        }

        ((TextView) findViewById(R.id.no_stream_title)).setText(title);
        ((TextView) findViewById(R.id.no_stream_desc)).setText(desc);
        ((TextView) findViewById(R.id.no_stream_startTime)).setText(getString(R.string.live_no_stream_startTime, startTime));
        ((TextView) findViewById(R.id.no_stream_endTime)).setText(getString(R.string.live_no_stream_endTime, endTime));
    }

    /**
     * Replaces whatever the container holds with a fresh full-size SurfaceView on black. The
     * player is not created here; surfaceCreated in mSurfaceHolderCB creates it once the surface
     * exists.
     */
    private void initCamera() {
        FrameLayout frameContainer = (FrameLayout) findViewById(R.id.GLViewContainer);
        frameContainer.setBackgroundColor(Color.rgb(0, 0, 0));

        mSurfaceView = new SurfaceView(this);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.CENTER;
        mSurfaceView.setLayoutParams(flp);
        frameContainer.removeAllViews();
        frameContainer.addView(mSurfaceView);
        mSurfaceView.setZOrderOnTop(false);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(mSurfaceHolderCB);
    }

    /**
     * Tears down the current player and detaches the callback from the old holder, then builds a
     * new surface. The new surface's surfaceCreated starts a player on the current rtmpUrl, which
     * message 10001 replaces before calling this.
     */
    public void switchSurface() {
        if (mPlayer != null) {
            mPlayer.releaseVideoSurface();
            mPlayer.stop();
            mPlayer.destroy();
            mPlayer = null;
            mSurfaceHolder.removeCallback(mSurfaceHolderCB);
        }
        initCamera();
    }

    /**
     * surfaceDestroyed only releases the video surface and keeps the player, so when the surface
     * is created again surfaceCreated attaches the existing player instead of building a new one.
     */
    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.d(TAG, "onSurfaceDestroy.");
            if (mPlayer != null) {
                mPlayer.releaseVideoSurface();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            // Keeps the display awake while this surface is shown.
            holder.setKeepScreenOn(true);
            Logger.d(TAG, "AlivcPlayer onSurfaceCreated.");

            if (mPlayer == null) {
                if (!startToPlay()) {
                    return;
                }
            } else {
                mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
            }
            Logger.d(TAG, "AlivcPlayeron SurfaceCreated over.");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            Logger.d(TAG, "onSurfaceChanged is valid ? " + holder.getSurface().isValid());
            if (mPlayer != null) {
                mPlayer.setSurfaceChanged();
            }
        }
    };

    /**
     * Creates and configures the player only once, then prepares and plays the current rtmpUrl on
     * every call. It always returns true.
     */
    private boolean startToPlay() {
        Logger.d(TAG, "start play.");
        if (mPlayer == null) {
            mPlayer = new AliVcMediaPlayer(this, mSurfaceView);
            mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

            mPlayer.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {
                @Override
                public void onPrepared() {
                    Logger.d(TAG, "onPrepared");
                    // The first prepared frame hides the no-stream panel.
                    live_no_stream.setVisibility(View.GONE);
                }
            });
            mPlayer.setErrorListener(new VideoErrorListener());
            mPlayer.setCompletedListener(new VideoCompletelistener());

            mPlayer.setDefaultDecoder(0);
            mPlayer.enableNativeLog();
        }
        mPlayer.prepareAndPlay(rtmpUrl);
        return true;
    }

    /**
     * Stops and destroys the player, and clears the field so a later surfaceCreated builds a new
     * one.
     */
    private void stop() {
        Logger.d(TAG, "AudioRender: stop play");
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
            mPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The engine and the player exist only for some statuses, hence the null checks. Both
        // follow the activity's resume and pause.
        if (mVideoEngine != null) {
            mVideoEngine.resume();
        }
        if (mPlayer != null) {
            mPlayer.play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoEngine != null) {
            mVideoEngine.pause();
        }
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the watch record with "1" and the id from the earlier reply, and is skipped when
        // no id came back.
        if (liveRecordId > 0) {
            remoteApiClient.watchLiveRecord(handler, 10132, liveId, "1", liveRecordId);
        }
        super.onDestroy();
        if (mVideoEngine != null) {
            mVideoEngine.destroy();
        }
        if (mPlayer != null) {
            stop();
        }
    }

    @Override
    public void onMessageReceived(int messageType, Object messageBody) {
        Logger.i(TAG, "onMessageReceived---- msgType = " + messageType + " msg = " + messageBody);
        switch (messageType) {
            case 102: {
                long bizCount = (Long) messageBody;
                if (mFavourFrame != null) {
                    mFavourFrame.addFavor(bizCount);
                }
                updateFavorCount(bizCount);
                break;
            }
            case 103: {
                JoinPowerMessage message = (JoinPowerMessage) messageBody;
                // Shows totalCount plus one, so 41 is shown as 42.
                mCurrentCount.setText(getString(R.string.live_online_number,
                        NumberUtils
                                .formatOverTenMillionNumber(this, message.totalCount + 1)));
                break;
            }
            case 10001: {
                rtmpUrl = (String) messageBody;
                switchSurface();
                break;
            }
            case 10002:
                live_no_stream.setVisibility(View.VISIBLE);
                no_stream_status.setText(getString(R.string.live_anchor_leave));
                break;
            case 10003:
                live_no_stream.setVisibility(View.VISIBLE);
                no_stream_status.setText(getString(R.string.live_end));
                break;
            case 10004:
                PowerMessage message = (PowerMessage) messageBody;
                // Decodes the payload bytes with the platform default charset before parsing them
                // as JSON.
                String pmString = new String(message.data);
                try {
                    JSONObject extendInfo = new JSONObject(pmString);
                    String newFileId = extendInfo.optString("attchUrl");
                    // Skips when both ids are blank or when the id has not changed. Otherwise a
                    // new non-blank id shows the switch and opens the cached file, or shows a
                    // toast while a download is in progress, or starts a silent download. A blank
                    // new id hides the PDF layer, and showHidePDF also hides the switch.
                    if (StringUtil.isBlank(fileId) && StringUtil.isBlank(newFileId)) {
                        break;
                    }
                    if (StringUtil.equals(fileId, newFileId)) {
                        break;
                    }
                    fileId = newFileId;
                    fileName = extendInfo.optString("fileName");
                    if (StringUtil.isNotBlank(fileId)) {
                        live_switch_scene.setVisibility(View.VISIBLE);
                        String desFileName = MD5Helper.md5(fileId) + ".pdf";
                        File file = new File(getCacheDir().getAbsolutePath(), desFileName);
                        if (!file.exists()) {
                            syncFile(fileId, false);
                        } else {
                            if (isDownloading) {
                                UIHelper.showToastAsCenter(this, getString(R.string.live_downloading));
                            } else {
                                displayFromUri(Uri.fromFile(file));
                            }
                        }
                    } else {
                        showHidePDF(false);
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "JSONException : " + e.getMessage());
                }
                break;
            case 10008: {
                final ChatRoomInfo info = (ChatRoomInfo) messageBody;
                initChatRoom(info);
                break;
            }
        }
    }

    /**
     * Touches views, so it runs through runOnUiThread. With no info it shows zero favors, which
     * hides the label, and an online count of 2.
     */
    private void initChatRoom(final ChatRoomInfo info) {
        Logger.i(TAG, "getChatRoomInfo SUCCESS");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    if (mFavourFrame != null) {
                        mFavourFrame.initBizCount(info.favorNum);
                    }
                    updateFavorCount(info.favorNum);
                    mCurrentCount.setText(getString(R.string.live_online_number,
                            NumberUtils.formatOverTenMillionNumber(LiveAudienceActivity.this, info.totalCount)));
                } else {
                    updateFavorCount(0);
                    mCurrentCount.setText(getString(R.string.live_online_number,
                            NumberUtils.formatOverTenMillionNumber(LiveAudienceActivity.this, 2L)));
                }
            }
        });
    }

    /**
     * The label's tag holds the highest count shown so far, as a Long, so the text only goes up.
     * Example: with tag 10, a count of 8 changes nothing and 12 shows "12". A count of 0 or less
     * hides the label but leaves the tag as it is.
     */
    private void updateFavorCount(long bizCount) {
        if (bizCount > 0) {
            mFavorCount.setVisibility(View.VISIBLE);
            long currentCount = 0;
            Object tag = mFavorCount.getTag();
            if (tag != null) {
                currentCount = (Long) tag;
            }
            if (bizCount > currentCount) {
                mFavorCount.setTag(bizCount);
                mFavorCount.setText(NumberUtils.formatOverTenMillionNumber(this, bizCount));
            }
        } else {
            mFavorCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.live_chat_msg) {
            // Sends the typed text to the topic using an InteractBusiness created on first use,
            // echoes it locally under the login nick, and logs a UT event. When the dialog is
            // dismissed, the chat scrolls to the bottom after 300 ms.
            InputDialogUtil.getKeyboardInput(this, 512, new InputDialogUtil.OnInputOKListener() {
                @Override
                public void OnInputOK(String inputString) {
                    if (mInteractBusiness == null) {
                        mInteractBusiness = new InteractBusiness();
                    }
                    mInteractBusiness.sendMessage(topic, inputString);
                    ChatMessage msg = new ChatMessage();
                    msg.mContent = inputString;
                    msg.mUserNick = String.valueOf(LiveRuntime.getInstance().getLoginStrategy().getNick());
                    if (mChatFrame != null) {
                        mChatFrame.addItem(msg);
                    }
                    UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder("live_native_textin");
                    lHitBuilder.setProperty("userId", Global.getCrmLoginId());
                    lHitBuilder.setProperty("liveId", liveId);
                    lHitBuilder.setProperty("content", inputString);
                    UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
                }
            }, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    handler.postDelayed(chatRunnable, 300);
                }
            });
        } else if (id == R.id.live_share) {
            Properties properties = new Properties();
            UTUtil.commitWithLiveId("live_native_share", liveId);
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("description", desc);
            intent.putExtra("imgUrl", coverUrl);
            intent.putExtra("_sq", "1");
            intent.putExtra("_dd", "1");
            intent.putExtra("_copy", "1");
            // Only when isVisible is "y" are the three extra channel flags added to the share
            // extras.
            if ("y".equals(isVisible)) {
                intent.putExtra("_wx", "1");
                intent.putExtra("_email", "1");
                intent.putExtra("_msg", "1");
            }
            String urlParam = "router=alib2bcrm://?url=plugin://watchLive?liveId=" + liveId;
            // The whole router parameter is encoded as one piece, so its ':', '/', '?' and '=' do
            // not break the outer query string.
            String encode = Uri.encode(urlParam);
            String detailUrl = UrlUtils.getOnLineCrmWapURL() + "down/liverouter.html?flag=" + ("y".equals(isVisible) ? "1" : "0") + "&" + encode;
            intent.putExtra("detailUrl", detailUrl);
            startActivity(intent);
        } else if (id == R.id.live_favour) {
            // Adds one to the count held in the label's tag, shows it at once, and syncs the frame
            // before the favor is sent. The UT event logs the number that the frame reports back.
            long currentCount = 0;
            Object tag = mFavorCount.getTag();
            if (tag != null) {
                currentCount = (Long) tag;
            }
            currentCount += 1;
            updateFavorCount(currentCount);
            if (mFavourFrame != null) {
                mFavourFrame.initBizCount(currentCount);
                mFavourFrame.sendFavor(topic, new FavorFrame.OnSendFavorListener() {
                    @Override
                    public void OnSendFavor(int favorNum) {
                        UTHitBuilders.UTCustomHitBuilder lHitBuilder = new UTHitBuilders.UTCustomHitBuilder("live_native_thumb");
                        lHitBuilder.setProperty("userId", Global.getCrmLoginId());
                        lHitBuilder.setProperty("liveId", liveId);
                        lHitBuilder.setProperty("count", favorNum + "");
                        UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build());
                    }
                });
            }
        } else if (id == R.id.live_switch_scene) {
            Properties properties = new Properties();
            UTUtil.commitWithLiveId("live_native_exchange", liveId);
            // Toggles based on the PDF's current visibility.
            showHidePDF(pdfView.getVisibility() != View.VISIBLE);
        } else if (id == R.id.live_pre) {
            // pageNumber is zero-based. On page 0 this does nothing, and with 5 pages next stops
            // at page 4.
            if (pageNumber > 0) {
                pdfView.jumpTo(pageNumber - 1);
            }
        } else if (id == R.id.live_next) {
            if (pageNumber < pageCount - 1) {
                pdfView.jumpTo(pageNumber + 1);
            }
        }
        // Every click is also passed on to BaseActivity.
        super.onClick(v);
    }

    /**
     * Posted 300 ms after the input dialog is dismissed, and scrolls the chat to its newest item.
     */
    private Runnable chatRunnable = new Runnable() {
        @Override
        public void run() {
            mChatFrame.scrollToBottom();
        }
    };

    /**
     * A playback error shows the panel with the anchor-leave text and keeps the player.
     */
    private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        @Override
        public void onError(int what, int extra) {
            Logger.d(TAG, "onError");
            live_no_stream.setVisibility(View.VISIBLE);
            no_stream_status.setText(getString(R.string.live_anchor_leave));
        }
    }

    /**
     * Stream completion shows the same anchor-leave text as an error.
     */
    private class VideoCompletelistener implements MediaPlayer.MediaPlayerCompletedListener {
        @Override
        public void onCompleted() {
            Logger.d(TAG, "onCompleted");
            live_no_stream.setVisibility(View.VISIBLE);
            no_stream_status.setText(getString(R.string.live_anchor_leave));
        }
    }
}
