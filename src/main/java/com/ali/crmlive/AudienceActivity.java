/*
 * Shows one live room to a viewer: the stream address, topic, status and room texts come from the
 * launching Intent, and the status decides which parts are built. GOING builds the video surface,
 * GOING or BEFORE builds a two-page overlay with chat, favor and online count, and every valid
 * room fills in the no-stream banner. Playback is driven by the surface callback: the first
 * surfaceCreated creates the player, and switchSurface tears the player down and builds a new
 * SurfaceView so the next surfaceCreated starts it again with the current rtmpUrl. Messages from
 * the shared LiveVideoEngine arrive in onMessageReceived and update counts, the banner or the
 * stream address. The lifecycle callbacks pause, resume and destroy both the engine and the
 * player.
 */
package com.ali.crmlive;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.crmlive.component.ChatFrame;
import com.ali.crmlive.component.FavorFrame;
import com.ali.crmlive.utils.InputDialogUtil;
import com.ali.crmlive.utils.NumberUtils;
import com.ali.crmmsg.business.InteractBusiness;
import com.ali.crmmsg.core.LiveRuntime;
import com.ali.crmmsg.core.LiveVideoEngine;
import com.ali.crmmsg.model.LiveMessageProvider;
import com.ali.crmmsg.model.common.ChatRoomInfo;
import com.ali.crmmsg.model.message.ChatMessage;
import com.ali.crmmsg.model.message.MessageTypeFilter;
import com.ali.crmmsg.utils.LiveLog;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.taobao.tao.powermsg.common.JoinPowerMessage;

public class AudienceActivity extends Activity implements View.OnClickListener, LiveMessageProvider.IMessageListener {

    private static final String              TAG = AudienceActivity.class.getSimpleName();
    /**
     * Null until the first surfaceCreated, and null again after stop() or switchSurface(), so
     * every use checks it first.
     */
    private AliVcMediaPlayer                 mPlayer;
    /**
     * Assigned only in initInteract, so it stays null for rooms whose status is neither BEFORE nor
     * GOING, and the lifecycle methods check it.
     */
    private LiveVideoEngine                  mVideoEngine;
    private SurfaceView                      mSurfaceView;
    private SurfaceHolder                    mSurfaceHolder;
    /**
     * Page 1 of the pager holds the overlay with chat and counters, and page 0 holds mBackView, an
     * empty view, so swiping across hides the overlay.
     */
    private View                             mFrontView;
    private View                             mBackView;

    private TextView                         mCurrentCount;

    private ViewPager                        mViewPager;
    private TextView                         mFavorCount;
    private ChatFrame                        mChatFrame;
    private FavorFrame                       mFavourFrame;

    private InteractBusiness                 mInteractBusiness;

    /**
     * Replaced by the MSG_TYPE_LIVE_START message, and startToPlay always reads the current value.
     */
    private String                           rtmpUrl;
    private String                           title;
    private String                           creator;
    private String                           desc;
    private String                           startTime;
    private String                           endTime;
    private String                           topic;
    /**
     * Compared against "BEFORE", "GOING" and "END"; any other value builds only the banner.
     */
    private String                           status;

    /**
     * Shown whenever there is no picture: on error, completion, anchor leave or live end, and
     * hidden again in onPrepared.
     */
    private View                             live_no_stream;
    private TextView                         no_stream_status;

    /**
     * Added to the holder in initCamera; it attaches, notifies or detaches the player as the
     * surface comes and goes.
     */
    private SurfaceHolder.Callback           mSurfaceHolderCB = new SurfaceHolder.Callback() {

                                                                  @Override
                                                                  public void surfaceCreated(
                                                                                             SurfaceHolder holder) {
                                                                      holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                                                                      // Keeps the screen awake for as long as this surface
                                                                      // is shown.
                                                                      holder.setKeepScreenOn(true);
                                                                      LiveLog.Logd(TAG,
                                                                                   "AlivcPlayer onSurfaceCreated.");
                                                                      // A player that already exists only needs the new
                                                                      // surface, as when the activity returns to the
                                                                      // foreground; otherwise this is the first surface
                                                                      // and playback is started here.
                                                                      if (mPlayer != null) {
                                                                          mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
                                                                      } else {
                                                                          startToPlay();
                                                                      }
                                                                      LiveLog.Logd(TAG,
                                                                                   "AlivcPlayeron SurfaceCreated over.");
                                                                  }

                                                                  @Override
                                                                  public void surfaceChanged(
                                                                                             SurfaceHolder holder,
                                                                                             int format,
                                                                                             int width,
                                                                                             int height) {
                                                                      LiveLog.Logd(TAG,
                                                                                   "onSurfaceChanged is valid ? "
                                                                                           + holder.getSurface().isValid());
                                                                      if (mPlayer != null) {
                                                                          mPlayer.setSurfaceChanged();
                                                                      }
                                                                  }

                                                                  @Override
                                                                  public void surfaceDestroyed(
                                                                                               SurfaceHolder holder) {
                                                                      LiveLog.Logd(TAG,
                                                                                   "onSurfaceDestroy.");
                                                                      // Only the surface is released and the player is
                                                                      // kept, so a later surfaceCreated can attach a new
                                                                      // surface without restarting the stream.
                                                                      if (mPlayer != null) {
                                                                          mPlayer.releaseVideoSurface();
                                                                      }
                                                                  }
                                                              };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_audience);
        findViewById(R.id.live_close).setOnClickListener(this);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        creator = intent.getStringExtra("creator");
        title = intent.getStringExtra("title");
        desc = intent.getStringExtra("desc");

        startTime = TextUtils.isEmpty(intent.getStringExtra("startTime")) ? "" : intent.getStringExtra("startTime");
        endTime = TextUtils.isEmpty(intent.getStringExtra("endTime")) ? "" : intent.getStringExtra("endTime");
        rtmpUrl = intent.getStringExtra("rtmpUrl");
        topic = intent.getStringExtra("topic");
        status = intent.getStringExtra("status");

        // With no stream address or no topic the room gets only a toast: no player, no overlay,
        // and the banner fields stay unassigned.
        if (TextUtils.isEmpty(rtmpUrl) || TextUtils.isEmpty(topic)) {
            Toast.makeText(AudienceActivity.this,
                           getString(R.string.live_topic_url_empty),
                           Toast.LENGTH_SHORT).show();
        } else {
            // GOING builds video, overlay and banner; BEFORE builds overlay and banner; END or any
            // other status builds the banner alone.
            if ("GOING".equals(status)) {
                initCamera();
            }
            if ("BEFORE".equals(status) || "GOING".equals(status)) {
                initInteract();
            }
            // Assigns live_no_stream and no_stream_status, which the player listeners and message
            // handlers later write to.
            initNoStreamView();
        }
    }

    private void initInteract() {
        initFrontView();
        initBackView();

        mViewPager = (ViewPager) findViewById(R.id.live_viewpager);
        // Exactly two pages, each always the same view instance, so instantiateItem returns the
        // view itself and isViewFromObject compares by identity.
        mViewPager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is removed from its container so it can be added again when the page is
                // re-created; Android rejects adding a view that still has a parent.
                if (position == 0) {
                    container.removeView(mBackView);
                } else {
                    container.removeView(mFrontView);
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = null;
                if (position == 0) {
                    container.addView(mBackView);
                    v = mBackView;
                } else {
                    container.addView(mFrontView);
                    v = mFrontView;
                }
                return v;
            }
        });
        // Opens on the overlay page rather than the empty page.
        mViewPager.setCurrentItem(1);
        mFrontView.setSoundEffectsEnabled(false);

        mVideoEngine = LiveVideoEngine.getInstance();
        // Accepts every message type; onMessageReceived ignores the types it does not handle.
        MessageTypeFilter filter = new MessageTypeFilter() {
            @Override
            public boolean filter(int msgType) {
                return true;
            }
        };
        // The listener is registered and the topic set before start() is called on the shared
        // engine.
        mVideoEngine.registerMessageListener(this, filter);
        LiveLog.Logi(TAG, "topic:" + topic);
        mVideoEngine.setParams(topic);
        mVideoEngine.start();
    }

    private void initFrontView() {
        mFrontView = LayoutInflater.from(this).inflate(R.layout.live_interact_audience, null);
        ((TextView) mFrontView.findViewById(R.id.live_nick)).setText(creator);
        ((TextView) mFrontView.findViewById(R.id.live_title)).setText(title);
        // Filled from room info at first and then from each join message.
        mCurrentCount = (TextView) mFrontView.findViewById(R.id.live_person_current_count);
        mFrontView.findViewById(R.id.live_chat_msg).setOnClickListener(this);
        // Share is hidden on this viewer layout, while chat and favor keep their click handlers.
        mFrontView.findViewById(R.id.live_share).setVisibility(View.GONE);
        mFrontView.findViewById(R.id.live_favour).setOnClickListener(this);
        mFavorCount = (TextView) mFrontView.findViewById(R.id.live_favor_count);
        mChatFrame = new ChatFrame(this);
        // ChatFrame and FavorFrame inflate themselves into ViewStubs inside the overlay layout.
        mChatFrame.onCreateView((ViewStub) mFrontView.findViewById(R.id.chat_frame_stub));
        mFavourFrame = new FavorFrame(this);
        mFavourFrame.onCreateView((ViewStub) mFrontView.findViewById(R.id.live_favor_stub));
    }

    private void initBackView() {
        mBackView = new View(this);
        mBackView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                                  RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private void initNoStreamView() {
        live_no_stream = findViewById(R.id.live_no_stream);
        no_stream_status = (TextView) findViewById(R.id.no_stream_status);
        // GOING shows the banner until the player reports prepared; END keeps the layout's own
        // visibility but changes the status text; BEFORE keeps the layout defaults.
        if ("GOING".equals(status)) {
            live_no_stream.setVisibility(View.VISIBLE);
        } else if ("END".equals(status)) {
            no_stream_status.setText(getString(R.string.live_end));
        }
        ((TextView) findViewById(R.id.no_stream_title)).setText(title);
        ((TextView) findViewById(R.id.no_stream_desc)).setText(desc);
        ((TextView) findViewById(R.id.no_stream_startTime)).setText(getString(R.string.live_no_stream_startTime,
                                                                              startTime));
        ((TextView) findViewById(R.id.no_stream_endTime)).setText(getString(R.string.live_no_stream_endTime,
                                                                            endTime));
    }

    /**
     * Fills the container with a fresh full-size SurfaceView on a black background; no player is
     * created here, because that waits for the surface callback.
     */
    private void initCamera() {
        FrameLayout frameContainer = (FrameLayout) findViewById(R.id.GLViewContainer);
        frameContainer.setBackgroundColor(Color.rgb(0, 0, 0));
        mSurfaceView = new SurfaceView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                                             FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        mSurfaceView.setLayoutParams(layoutParams);
        // Clears any earlier SurfaceView, which matters when switchSurface calls this again.
        frameContainer.removeAllViews();
        frameContainer.addView(mSurfaceView);
        // Keeps the video surface beneath the window, so the overlay pages are drawn above it.
        mSurfaceView.setZOrderOnTop(false);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(mSurfaceHolderCB);
    }

    /**
     * Called when a new stream address arrives. The old player is fully destroyed and unhooked
     * from the old holder, and the new SurfaceView's surfaceCreated then finds mPlayer null and
     * calls startToPlay with the updated rtmpUrl; a room that began as BEFORE has no player, so
     * only the view is built, which still leads to playback.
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
     * Creates and configures the player only on the first call, then prepares and plays the
     * current rtmpUrl on every call; the result is always true.
     */
    private boolean startToPlay() {
        LiveLog.Logd(TAG, "start play.");
        if (mPlayer == null) {
            mPlayer = new AliVcMediaPlayer(this, mSurfaceView);
            // Fills the whole view, cropping the video where its aspect ratio differs.
            mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            mPlayer.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {

                @Override
                public void onPrepared() {
                    LiveLog.Logd(TAG, "onPrepared");
                    live_no_stream.setVisibility(View.GONE);
                }
            });
            mPlayer.setErrorListener(new VideoErrorListener());
            mPlayer.setCompletedListener(new VideoCompletelistener());
            mPlayer.setDefaultDecoder(0);
            mPlayer.enableNativeLog();
        }
        // Runs on every call, including when an existing player is reused.
        mPlayer.prepareAndPlay(rtmpUrl);
        return true;
    }

    /**
     * Stops and destroys the player and drops the reference, so a later startToPlay would create a
     * new one.
     */
    private void stop() {
        LiveLog.Logd(TAG, "AudioRender: stop play");
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
            mPlayer = null;
        }
    }

    /**
     * Error and completion are both shown to the viewer the same way: the banner with the
     * anchor-leave text.
     */
    private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {

        @Override
        public void onError(int what, int extra) {
            LiveLog.Logd(TAG, "onError");
            live_no_stream.setVisibility(View.VISIBLE);
            no_stream_status.setText(getString(R.string.live_anchor_leave));
        }
    }

    private class VideoCompletelistener implements MediaPlayer.MediaPlayerCompletedListener {

        @Override
        public void onCompleted() {
            LiveLog.Logd(TAG, "onCompleted");
            live_no_stream.setVisibility(View.VISIBLE);
            no_stream_status.setText(getString(R.string.live_anchor_leave));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the parts this room built are resumed; a player that does not exist yet is created
        // later by the surface callback.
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
        // The engine is destroyed first, then the player is stopped and released through stop().
        super.onDestroy();
        if (mVideoEngine != null) {
            mVideoEngine.destroy();
        }
        if (mPlayer != null) {
            stop();
        }
    }

    @Override
    public void onMessageReceived(int type, Object msg) {
        LiveLog.Logi(TAG, "onMessageReceived---- msgType = " + type + " msg = " + msg);
        // Each message type carries its own payload class, and msg is cast to that class in the
        // matching branch.
        switch (type) {
            case LiveMessageProvider.MSG_TYPE_GET_ROOM_INFO:// 获取房间基本信息成功
                final ChatRoomInfo info = (ChatRoomInfo) msg;
                initChatRoom(info);
                break;
            case LiveMessageProvider.MSG_TYPE_JOIN:// 有人加入当前房间
                JoinPowerMessage joinPowerMessage = (JoinPowerMessage) msg;
                // Shows the reported total plus one; for example, a totalCount of 9 is formatted
                // and shown as 10.
                mCurrentCount.setText(getString(R.string.live_online_number,
                                      NumberUtils.formatOverTenMillionNumber(this,
                                                                             joinPowerMessage.totalCount + 1)));
                break;
            case LiveMessageProvider.MSG_TYPE_FAVOR:// 点赞数更新
                // The favor payload is a boxed Long; it feeds the frame's animation and the
                // visible counter.
                long bizCount = (Long) msg;
                if (mFavourFrame != null) {
                    mFavourFrame.addFavor(bizCount);
                }
                updateFavorCount(bizCount);
                break;
            case LiveMessageProvider.MSG_TYPE_ANCHOR_LEAVE:// 主播停播
                live_no_stream.setVisibility(View.VISIBLE);
                no_stream_status.setText(getString(R.string.live_anchor_leave));
                break;
            case LiveMessageProvider.MSG_TYPE_LIVE_END:// 直播结束
                live_no_stream.setVisibility(View.VISIBLE);
                no_stream_status.setText(getString(R.string.live_end));
                break;
            case LiveMessageProvider.MSG_TYPE_LIVE_START:// 推流地址更新
                // The new address is stored before switchSurface, because the rebuilt surface
                // starts playback from rtmpUrl.
                rtmpUrl = (String) msg;
                switchSurface();
                break;
            default:
                break;
        }
    }

    /**
     * The view updates are posted with runOnUiThread; both the favor frame's base count and the
     * visible counters are set from the room info.
     */
    private void initChatRoom(final ChatRoomInfo info) {
        LiveLog.Logi(TAG, "getChatRoomInfo SUCCESS");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    if (mFavourFrame != null) {
                        mFavourFrame.initBizCount(info.favorNum);
                    }
                    updateFavorCount(info.favorNum);
                    mCurrentCount.setText(getString(R.string.live_online_number,
                                                    NumberUtils.formatOverTenMillionNumber(AudienceActivity.this,
                                                                                           info.totalCount)));
                } else {
                    // Without room info the favor counter is hidden, since 0 is not positive, and
                    // the online count shows a formatted 2.
                    updateFavorCount(0L);
                    mCurrentCount.setText(getString(R.string.live_online_number,
                                                    NumberUtils.formatOverTenMillionNumber(AudienceActivity.this,
                                                                                           2L)));
                }
            }
        });
    }

    /**
     * A positive count is shown and also kept as the view's tag, which the favor click reads back;
     * zero or a negative count hides the view and leaves the old tag in place.
     */
    private void updateFavorCount(long count) {
        if (count > 0) {
            mFavorCount.setVisibility(View.VISIBLE);
            mFavorCount.setTag(count);
            mFavorCount.setText(NumberUtils.formatOverTenMillionNumber(this, count));
        } else {
            mFavorCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens a text input dialog; a confirmed entry is sent to the room topic and echoed
        // locally into the chat list.
        if (id == R.id.live_chat_msg) {
            InputDialogUtil.getKeyboardInput(this,
                                             512,
                                             new InputDialogUtil.OnInputOKListener() {
                                                 @Override
                                                 public void OnInputOK(final String content) {
                                                     // The business object is created on the first sent
                                                     // message and reused after that.
                                                     if (mInteractBusiness == null) {
                                                         mInteractBusiness = new InteractBusiness();
                                                     }
                                                     mInteractBusiness.sendMessage(topic, content);
                                                     ChatMessage msg = new ChatMessage();
                                                     msg.mContent = content;
                                                     // String.valueOf turns a null nick into the text
                                                     // "null" instead of failing.
                                                     msg.mUserNick = String.valueOf(LiveRuntime.getInstance()
                                                                                               .getLoginStrategy()
                                                                                               .getNick());
                                                     if (mChatFrame != null) {
                                                         mChatFrame.addItem(msg);
                                                     }
                                                 }
                                             }, new DialogInterface.OnDismissListener() {
                                                 @Override
                                                 public void onDismiss(DialogInterface dialog) {
                                                     // Scrolls the chat to its newest item 100 ms after
                                                     // the dialog closes.
                                                     mFrontView.postDelayed(new Runnable() {

                                                         @Override
                                                         public void run() {
                                                             mChatFrame.scrollToBottom();
                                                         }
                                                     }, 100);
                                                 }
                                             });
        } else if (id == R.id.live_favour) {
            // Builds the new count from the tagged value, starting from 0 when there is no tag;
            // for example, a tag of 41 becomes 42, which is shown, used as the frame's base count,
            // and then one favor is sent to the topic.
            long count = 0;
            Object counttTag = mFavorCount.getTag();
            if (counttTag != null) {
                count = (Long) counttTag;
            }
            count += 1;
            updateFavorCount(count);

            if (mFavourFrame != null) {
                mFavourFrame.initBizCount(count);
                mFavourFrame.sendFavor(topic, null);
            }
        } else if (id == R.id.live_close) {
            // Closing ends the activity, and onDestroy then releases the engine and the player.
            finish();
        }
    }
}
