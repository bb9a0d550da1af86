/*
 * Runs the broadcaster side of a live stream. It is a full-screen activity that previews the
 * camera through an AlivcMediaRecorder and pushes the stream to the pushUrl from the launching
 * intent. Over the preview sits a swipeable overlay with the viewer count, favor count, elapsed
 * time and chat. onCreate reads the intent extras, builds the recorder and its configuration map,
 * then builds the overlay pager and subscribes to LiveVideoEngine. After that, the camera surface
 * callbacks drive prepare, and the recorder's session-attach callback starts the push. Incoming
 * room messages update the counters, chat text goes out through InteractBusiness and is echoed
 * locally, and the close button and back key share one confirm dialog that finishes the activity.
 */
package com.ali.crmlive;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.crmlive.component.ChatFrame;
import com.ali.crmlive.utils.InputDialogUtil;
import com.ali.crmlive.utils.NumberUtils;
import com.ali.crmlive.utils.OnGestureListenerImpl;
import com.ali.crmlive.utils.UIHelper;
import com.ali.crmmsg.business.InteractBusiness;
import com.ali.crmmsg.core.LiveRuntime;
import com.ali.crmmsg.core.LiveVideoEngine;
import com.ali.crmmsg.model.LiveMessageProvider;
import com.ali.crmmsg.model.common.ChatRoomInfo;
import com.ali.crmmsg.model.message.ChatMessage;
import com.ali.crmmsg.model.message.MessageTypeFilter;
import com.ali.crmmsg.utils.LiveLog;
import com.alibaba.livecloud.live.AlivcMediaRecorder;
import com.alibaba.livecloud.live.AlivcMediaRecorderFactory;
import com.alibaba.livecloud.live.OnNetworkStatusListener;
import com.alibaba.livecloud.live.OnRecordStatusListener;
import com.taobao.tao.powermsg.common.JoinPowerMessage;

import java.util.HashMap;
import java.util.Map;

public class AnchorActivity extends Activity implements  View.OnClickListener, LiveMessageProvider.IMessageListener {

    private static final String TAG = AnchorActivity.class.getSimpleName();

    private View mFrontView;
    private View mBackView;
    private ViewPager mViewPager;
    private InteractBusiness mInteractBusiness;
    private Chronometer chronometer;
    //前置View
    private TextView mCurrentCount;
    private TextView mFavorCount;
    private ChatFrame mChatFrame;

    private String topic;
    private String title;
    /**
     * When null or empty, onSessionAttach never calls startRecord, so the camera previews but
     * nothing is pushed.
     */
    private String pushUrl;

    private LiveVideoEngine mVideoEngine;

    private AlivcMediaRecorder mMediaRecorder;
    /**
     * Filled once in initCamera and passed to every prepare call from startPreview and onResume,
     * so an entry changed here affects each later re-prepare.
     */
    private Map<String, Object> mConfigure = new HashMap<String, Object>();

    private SurfaceView _CameraSurface;
    /**
     * Both stay zero until surfaceChanged reports a size; onSingleTapUp divides by them and skips
     * focusing while either is zero.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    private GestureDetector mDetector;

    private final SurfaceHolder.Callback _CameraSurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setKeepScreenOn(true);
            // Only prepares the recorder; the push itself starts later, when the recorder reports
            // onSessionAttach.
            startPreview(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Keeps the recorder preview matched to every surface resize and stores the size that
            // tap-to-focus divides by.
            mMediaRecorder.setPreviewSize(width, height);
            mPreviewWidth = width;
            mPreviewHeight = height;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Stops and resets on surface loss, so the next surfaceCreated goes through a fresh
            // prepare.
            mMediaRecorder.stopRecord();
            mMediaRecorder.reset();
        }
    };

    private OnRecordStatusListener mRecordStatusListener = new OnRecordStatusListener() {
        @Override
        public void onDeviceAttach() {
            mMediaRecorder.addFlag(4);
            LiveLog.Logd(TAG,"onDeviceAttach");
        }

        @Override
        public void onDeviceAttachFailed(int facing) {
            LiveLog.Logd(TAG,"onDeviceAttachFailed");
        }

        @Override
        public void onSessionAttach() {
            LiveLog.Logd(TAG,"onSessionAttach");
            // Recording is started here rather than in startPreview, so the push begins only after
            // prepare has attached a session.
            if(!TextUtils.isEmpty(pushUrl)) {
                mMediaRecorder.startRecord(pushUrl);
            }
        }

        @Override
        public void onSessionDetach() {
            LiveLog.Logd(TAG,"onSessionDetach");
        }

        @Override
        public void onDeviceDetach() {
            LiveLog.Logd(TAG,"onDeviceDetach");
        }

        @Override
        public void onIllegalOutputResolution() {
            LiveLog.Logd(TAG,"onIllegalOutputResolution");
        }
    };

    private OnNetworkStatusListener mOnNetworkStatusListener = new OnNetworkStatusListener() {
        @Override
        public void onNetworkBusy() {
            LiveLog.Logd(TAG,"==== on network busy ====");
        }

        @Override
        public void onNetworkFree() {
            LiveLog.Logd(TAG,"===== on network free ====");
        }

        @Override
        public void onConnectionStatusChange(int status) {
            LiveLog.Logd(TAG,"ffmpeg Live stream connection status-->" + status);

            // The codes are identified only by the log text beside them; any other status is
            // logged by the line above and otherwise ignored.
            switch (status) {
                case 1:
                    LiveLog.Logd(TAG,"Start live stream connection!");
                    break;
                case 2:
                    LiveLog.Logd(TAG,"Live stream connection is established!");
                    break;
                case 4:
                    LiveLog.Logd(TAG,"Live stream connection is closed!");
                    break;
            }
        }

        @Override
        public boolean onNetworkReconnectFailed() {
            LiveLog.Logd(TAG,"Reconnect timeout, not adapt to living");

            DialogInterface.OnClickListener commonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };

            // Shows a one-button dialog whose button only dismisses it; the recording is stopped
            // right away, whatever the user does.
            UIHelper.showErrorDialog(AnchorActivity.this, -1, null,
                    AnchorActivity.this.getString(R.string.live_reconnect_error), null, null,
                    AnchorActivity.this.getString(R.string.ensure), commonListener, null, null);

            mMediaRecorder.stopRecord();
            return false;
        }
    };

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches on the overlay pager are fed to the gesture detector built in initCamera,
            // and its result decides whether the event is consumed.
            return mDetector.onTouchEvent(event);
        }
    };

    private GestureDetector.OnGestureListener mGestureDetector = new OnGestureListenerImpl() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Tap position becomes a 0..1 fraction of the preview: a tap at (540, 960) on a
            // 1080x1920 preview calls focusing(0.5, 0.5). The guard avoids dividing by zero before
            // surfaceChanged has run.
            if (mPreviewWidth > 0 && mPreviewHeight > 0) {
                float x = e.getX()/mPreviewWidth;
                float y = e.getY()/mPreviewHeight;
                mMediaRecorder.focusing(x, y);
                LiveLog.Logd(TAG,"x:" + x + "y:" + y + "mPreviewWidth:" + mPreviewWidth +
                        "mPreviewHeight:" + mPreviewHeight);
                return true;
            }
            return super.onSingleTapUp(e);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before any content is set, so the window flags are
        // applied ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_anchor);
        findViewById(R.id.live_close).setOnClickListener(this);

        // Order matters: initFrontView reads title and initInteract passes topic to the engine, so
        // initData runs first. initCamera creates mDetector, which the pager's touch listener
        // uses, and creates mMediaRecorder before any surface callback can reach it.
        initData();
        initCamera();
        initInteract();
    }

    private void initData() {
        Intent intent = this.getIntent();
        pushUrl = intent.getStringExtra("pushUrl");
        topic = intent.getStringExtra("topic");
        title = intent.getStringExtra("title");
    }

    private void initInteract() {

        initFrontView();
        initBackView();

        mViewPager = (ViewPager) findViewById(R.id.live_viewpager);
        mViewPager.setOnTouchListener(mOnTouchListener);
        // Two fixed pages: page 0 is the blank back view and page 1 the front overlay. The same
        // two view instances are reused, so instantiateItem re-adds the matching view and
        // destroyItem removes it.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the view itself as the page key, so identity comparison
                // is enough.
                return view == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                if (position == 0) {
                    container.removeView(mBackView);
                } else {
                    container.removeView(mFrontView);
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                View view;
                if (position == 0) {
                    container.addView(mBackView);
                    view = mBackView;
                } else {
                    container.addView(mFrontView);
                    view = mFrontView;
                }
                return view;
            }

        });

        // Opens on the overlay page; swiping to page 0 shows the blank full-size view instead.
        mViewPager.setCurrentItem(1);
        mFrontView.setSoundEffectsEnabled(false);

        mVideoEngine = LiveVideoEngine.getInstance();
        // The filter accepts every message type; onMessageReceived simply ignores types it has no
        // case for.
        mVideoEngine.registerMessageListener(this, new MessageTypeFilter() {
            @Override
            public boolean filter(int msgType) {
                return true;
            }
        });
        LiveLog.Logi(TAG,"topic:" + topic);
        // The topic is handed to the engine before start.
        mVideoEngine.setParams(topic);
        mVideoEngine.start();
    }

    private void initFrontView() {
        mFrontView = LayoutInflater.from(this).inflate(R.layout.live_interact_anchor, null);
        ((TextView)mFrontView.findViewById(R.id.live_title)).setText(title);

        mCurrentCount = (TextView) mFrontView.findViewById(R.id.live_person_current_count);
        mFrontView.findViewById(R.id.live_chat_msg).setOnClickListener(this);

        View shareView = mFrontView.findViewById(R.id.live_share);
        shareView.setVisibility(View.GONE);
        mFrontView.findViewById(R.id.live_switch_camera).setOnClickListener(this);

        // front view
        mFavorCount = (TextView)mFrontView.findViewById(R.id.live_favor_count_head);

        mChatFrame = new ChatFrame(this);
        // The chat list is inflated into the ViewStub inside the overlay, so it exists only after
        // mFrontView has been inflated above.
        mChatFrame.onCreateView((ViewStub)mFrontView.findViewById(R.id.chat_frame_stub));

        chronometer = (Chronometer) mFrontView.findViewById(R.id.live_time);
        // The base is the moment the overlay is built, so the clock counts from activity creation,
        // not from when the push connects.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.setText("00:00:00");
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // subtract an 8 hour zone offset so the elapsed time formats from 00:00:00
                long time = SystemClock.elapsedRealtime() - chronometer.getBase() - 8 * 60 * 60 * 1000;
                // With the device zone at UTC+8, 65 s elapsed gives 65000 ms minus the offset,
                // which formats as 00:01:05.
                chronometer.setText(DateFormat.format("HH:mm:ss", time));
            }
        });
        chronometer.start();
    }

    private void initBackView() {
        mBackView = new View(this);
        // A plain view with no content that fills the page, giving page 0 nothing to draw.
        mBackView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private void initCamera() {
    	_CameraSurface = (SurfaceView)findViewById(R.id.camera_surface);
    	_CameraSurface.getHolder().addCallback(_CameraSurfaceCallback);

    	// Built here because it needs the surface's context; mOnTouchListener dereferences it on
    	// every touch.
    	mDetector = new GestureDetector(_CameraSurface.getContext(), mGestureDetector);

        // The recorder and both listeners are set up here, before the surface exists, because
        // surfaceCreated and surfaceChanged call into mMediaRecorder.
        mMediaRecorder = AlivcMediaRecorderFactory.createMediaRecorder();
        mMediaRecorder.init(AnchorActivity.this);
        mMediaRecorder.setOnRecordStatusListener(mRecordStatusListener);
        mMediaRecorder.setOnNetworkStatusListener(mOnNetworkStatusListener);

        // These entries are read by the recorder on each prepare. The bitrate keys keep min at or
        // below initial and best, and those at or below max (500000 ≤ 600000 ≤ 800000).
        mConfigure.put("camera-facing", 1);
        mConfigure.put("max-zoom-level", 3);
        mConfigure.put("output-resolution", 3);
        mConfigure.put("min-video-bitrate", 500000);
        mConfigure.put("max-video-bitrate", 800000);
        mConfigure.put("best-bitrate", 600000);
        mConfigure.put("initial-video-bitrate", 600000);
        mConfigure.put("display-rotation", 0);
        mConfigure.put("exposure-compensation", -1);
        mConfigure.put("frame-rate", 30);
    }

    private void startPreview(SurfaceHolder holder) {
        // Uses the measured surface size as a first preview size; surfaceChanged later replaces it
        // with the size the surface reports.
        mMediaRecorder.prepare(mConfigure, _CameraSurface);
        mMediaRecorder.setPreviewSize(_CameraSurface.getMeasuredWidth(), _CameraSurface.getMeasuredHeight());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoEngine.resume();
        // _CameraSurface is assigned in onCreate, so this prepare runs on every resume, the first
        // one included.
        if (_CameraSurface != null) {
            mMediaRecorder.prepare(mConfigure, _CameraSurface);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoEngine.pause();
        // Stops and resets the recorder when the activity leaves the foreground, the same as when
        // the surface is destroyed.
        mMediaRecorder.stopRecord();
        mMediaRecorder.reset();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: the message engine first, then the recorder is stopped, reset and
        // released, and the field is nulled, so any later use of mMediaRecorder finds null.
        super.onDestroy();
        mVideoEngine.destroy();
        mMediaRecorder.stopRecord();
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mMediaRecorder = null;
        chronometer.stop();
    }

    @Override
    public void onMessageReceived(int msgType, Object msg) {
        LiveLog.Logi(TAG,"onMessageReceived---- msgType = " + msgType + " msg = " + msg);
        switch(msgType){
            case LiveMessageProvider.MSG_TYPE_JOIN:{
                // The JOIN payload is cast to JoinPowerMessage and shown as totalCount plus one: a
                // reported 41 is displayed as 42 after NumberUtils formatting.
                JoinPowerMessage currentCount = (JoinPowerMessage) msg;
                mCurrentCount.setText(getString(R.string.live_online_number, NumberUtils.formatOverTenMillionNumber(this, currentCount.totalCount + 1)));
                break;
            }
            case LiveMessageProvider.MSG_TYPE_FAVOR: {
                // The FAVOR payload must be a Long; a different type fails the cast and a null
                // fails the unboxing.
                long favorNum = (Long) msg;
                updateFavorCount(favorNum);
                break;
            }
            case LiveMessageProvider.MSG_TYPE_GET_ROOM_INFO:{
                initChatRoom((ChatRoomInfo) msg);
                break;
            }
        }
    }

    private void initChatRoom(final ChatRoomInfo info){
        LiveLog.Logi(TAG,"getChatRoomInfo SUCCESS");
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A null room info falls back to favor 0, which updateFavorCount ignores so the
                // text stays unchanged, and to a displayed count of 2.
                if(info != null){
                    updateFavorCount(info.favorNum);
                    mCurrentCount.setText(getString(R.string.live_online_number, NumberUtils.formatOverTenMillionNumber(AnchorActivity.this, info.totalCount)));
                } else {
                    updateFavorCount(0L);
                    mCurrentCount.setText(getString(R.string.live_online_number, NumberUtils.formatOverTenMillionNumber(AnchorActivity.this, 2L)));
                }
            }
        });
    }

    private void updateFavorCount(long favorNum){
        // Zero and negative values are dropped, so the shown favor count is never replaced by one
        // of them. The tag keeps the raw number while the text holds the formatted one.
        if(favorNum > 0) {
            mFavorCount.setTag(favorNum);
            mFavorCount.setText(NumberUtils.formatOverTenMillionNumber(this, favorNum));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.live_chat_msg) {
            InputDialogUtil.getKeyboardInput(AnchorActivity.this, 512, new InputDialogUtil.OnInputOKListener() {
                @Override
                public void OnInputOK(String text) {
                    // InteractBusiness is created lazily on the first sent message and reused for
                    // later ones.
                    if (mInteractBusiness == null) {
                        mInteractBusiness = new InteractBusiness();
                    }
                    mInteractBusiness.sendMessage(topic, text);
                    // The sent text is also added to the local chat list under the login nick;
                    // String.valueOf turns a null nick into the text "null".
                    ChatMessage message = new ChatMessage();
                    message.mContent = text;
                    message.mUserNick = String.valueOf(LiveRuntime.getInstance().getLoginStrategy().getNick());
                    if (mChatFrame != null) {
                        mChatFrame.addItem(message);
                    }
                }
            }, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The scroll is posted to run 100 ms later on the overlay's handler rather
                    // than inside the dismiss callback.
                    mFrontView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mChatFrame.scrollToBottom();
                        }
                    }, 100);
                }
            });
        } else if(id == R.id.live_switch_camera) {
            mMediaRecorder.switchCamera();
        } else if(id == R.id.live_close) {
            clickClose();
        }
    }

    private void clickClose() {
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishing the activity leads to onPause and onDestroy, which stop and release
                // the recorder and the engine.
                AnchorActivity.this.finish();
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        UIHelper.showErrorDialog(this, -1, null, getString(R.string.live_leave_to_pause), getString(R.string.ensure), okListener, null, null, getString(R.string.cancel), cancelListener);
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and sent to the same confirm dialog as the close button, so leaving
		// always asks first; other keys fall through to the default handling.
		if(event.getAction() == KeyEvent.ACTION_DOWN ) {
			if( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
			    clickClose();
                return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
