/*
 * Plays a recorded or downloaded video on a SurfaceView and lets the user keep it, retake it or
 * leave. Callers launch it through the start helpers, which pack the capture config and paths into
 * the intent. initBodyControl reads these, starts a download from mediaUrl when the local sample
 * file is missing or empty, and shows a still preview. The MediaPlayer is built in surfaceCreated
 * and released when the surface is destroyed, on destroy, or before a result is sent, so a play
 * click with no player only shows a toast. A Handler-driven runnable moves the progress bar once
 * per second, sharing mProgressValue and duration with the play and completion paths.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.pojo.VideoCaptureConfig;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.network.util.StringUtil;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 *	视频播放
 */
public class VideoPlayerActivity extends ActivityParentBase implements MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback ,View.OnClickListener {
    
	private SurfaceView mPreview;
	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	private PageTrackInfo mPageTrackInfo;
	/**
	 * Decoded first-frame preview from a local image file, recycled in onDestroy.
	 */
	Bitmap bitmap;
	/**
	 * Only kept across instance-state save and restore, stored there as an absolute path.
	 */
	File mCameraCropPhoto;
	private ImageView mPlay;
	private ProgressBar mProgressBar;
	private ImageView mVideoStop;
	private TextView mRetake;
	private TextView mUser;
	private DialogConfirm mDialogConfirm;
	/**
	 * True after a pause, so the next play resumes the prepared player instead of resetting and
	 * preparing it again.
	 */
	private boolean mIsPause = false;
	private boolean mIsPlay = false;
	private LoadableImageView mVideoPreview;
	private VideoCaptureConfig mVideoAttachFile;
	private Intent mResultIntent;
	private String mSamplePath;
	private String mSampleFirstFramePath;
	private String mFirstFraame;
	/**
	 * Set by the download callback; a play click prefers it over mSamplePath once it is a
	 * non-empty regular file.
	 */
	private File mDownLoadFile;
	/**
	 * Video length in milliseconds as reported by the player; divided by 1000 it gives the bar
	 * maximum in seconds.
	 */
	private int duration;
	/**
	 * Seconds counted by updateThread, reset to 0 on each fresh start and on completion.
	 */
	private int mProgressValue = 0;
	/**
	 * True once a download has been started, which makes refreshWith also load the remote
	 * first-frame image.
	 */
	private boolean needDownloadImage = false;
	
	/**
	 * Uses the config's output path as the sample and sends no is_capture extra, so isJumpPlayer
	 * stays false: Use stays visible and back asks before deleting.
	 */
	public static void start(Activity activity, VideoCaptureConfig videoAttachFile, int requestCode) {
		Intent intent = new Intent(activity, VideoPlayerActivity.class);
		intent.putExtra("attach", videoAttachFile);
		intent.putExtra("sample_path", videoAttachFile.getOutPutPath());
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Sends is_capture false, which sets isJumpPlayer: Use is hidden, back leaves directly and
	 * retake skips the delete confirmation.
	 */
	public static void start(Activity activity, VideoCaptureConfig videoAttachFile, String samplePath, String sampleFirstFramePath, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, VideoPlayerActivity.class);
		intent.putExtra("attach", videoAttachFile);
		intent.putExtra("sample_path", samplePath);
		intent.putExtra("sample_first_frame_path", sampleFirstFramePath);
		intent.putExtra("is_capture", false);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Like the overload above, but also passes a download URL, used when samplePath is not a
	 * usable file, and a first-frame image URL shown in that case.
	 */
	public static void start(Activity activity, VideoCaptureConfig videoAttachFile, String mediaUrl, String firstFrame, String samplePath, String sampleFirstFramePath, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, VideoPlayerActivity.class);
		intent.putExtra("attach", videoAttachFile);
		intent.putExtra("firstFrame", firstFrame);
		intent.putExtra("mediaUrl", mediaUrl);
		intent.putExtra("sample_path", samplePath);
		intent.putExtra("sample_first_frame_path", sampleFirstFramePath);
		intent.putExtra("is_capture", false);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Created lazily so the same intent instance is reused for any later result.
	 */
	public Intent getResultIntent() {
		if (mResultIntent == null) {
			mResultIntent = new Intent();
		}
		return mResultIntent;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the path so onRestoreInstanceState can rebuild the File after the activity is
		// recreated.
		if (mCameraCropPhoto != null) {
			outState.putString("crop_photo", mCameraCropPhoto.getAbsolutePath());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String cropPhotoPath = savedInstanceState.getString("crop_photo");
		if (!TextUtils.isEmpty(cropPhotoPath)) {
			mCameraCropPhoto = new File(cropPhotoPath);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_video_player);
		initBodyControl();
	} 
	
	@Override
	public PageTrackInfo getPageInfo() {
		if (mPageTrackInfo == null) {
			mPageTrackInfo = new PageTrackInfo("Video");
		}
		return mPageTrackInfo;
	}
	
	protected void initBodyControl() {
		
		Intent intent  = getIntent();

		mVideoPreview = (LoadableImageView)findViewById(R.id.id_video_preview);

		mPreview = (SurfaceView)findViewById(R.id.id_preview);
		mSurfaceHolder = mPreview.getHolder();
		
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mVideoStop = (ImageView) findViewById(R.id.id_video_stop);
		mVideoStop.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.id_progressbar_time);
		mProgressBar.setVisibility(View.INVISIBLE);
		mVideoAttachFile = intent.getParcelableExtra("attach");
		mSamplePath = intent.getStringExtra("sample_path");
		mSampleFirstFramePath = intent.getStringExtra("sample_first_frame_path");
		mFirstFraame = intent.getStringExtra("firstFrame");
		
		mPlay = (ImageView) findViewById(R.id.id_video_play);
		mPlay.setOnClickListener(this);
		mRetake = (TextView) findViewById(R.id.id_retake);
		mRetake.setOnClickListener(this);
		mUser = (TextView) findViewById(R.id.id_use);
		mUser.setOnClickListener(this);
		// Without the extra, isJumpPlayer keeps its false default; the default of true in
		// getBooleanExtra is never reached because hasExtra was checked first.
		if(getIntent().hasExtra("is_capture")){
			boolean isCapture  = getIntent().getBooleanExtra("is_capture", true);
			isJumpPlayer = !isCapture;
			if (isJumpPlayer) {
				mUser.setVisibility(View.GONE);
			}
		}
		
		String mediaUrl = getIntent().getStringExtra("mediaUrl");
		final File file = new File(mSamplePath);
		// Download whenever the sample path is missing, zero-length or a directory; the result is
		// only picked up later by a play click.
		if (!file.exists() || file.length() <=0|| file.isDirectory()) {
			Fs2DownloadTask task = FileTransportInterface.getInstance().createFs2DownloadTask();
	        task.setFileType("app_temp");
	        task.setDownloadUrl(mediaUrl);
	        task.setCallback(new FileCallback<String, File>() {

				@Override
				public void onStart(FileTask task, String downloadUrl) {
					showDialogLoading();
				}

				@Override
				public void onUpdate(FileTask task, String downloadUrl, long max, long progress) {
					
				}

				@Override
				public void onSuccess(FileTask task, String downloadUrl, File result) {
					mDownLoadFile = result;
					dismissDialogLoading();
				}

				@Override
				public void onFailure(FileTask task, String downloadUrl, Throwable exception) {
					dismissDialogLoading();
				}
			});
	        task.asyncStart();
	        // Set before refreshWith runs below, so refreshWith already sees it and loads the
	        // remote frame image.
	        needDownloadImage = true;
		}
		refreshWith(mSamplePath, mSampleFirstFramePath);
	}

	/**
	 * Shows a local image file when one is given, otherwise grabs a frame from the video. A
	 * missing image file is caught, leaving the preview as it was. Afterwards, if a download was
	 * started and a frame URL exists, the remote image is loaded into the same view and replaces
	 * the local one.
	 */
	public void refreshWith(String mVideoFile, String mImagePath) {
		
        try {	
    		if (mImagePath != null) {
        		FileInputStream fis = new FileInputStream(mImagePath);
        		bitmap = BitmapFactory.decodeStream(fis);
        		mVideoPreview.setImageBitmap(bitmap);
    		} else {
    			mVideoPreview.setImageBitmap(getBitmapsFromVideo(mVideoFile));
    		}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
        
        if (needDownloadImage && !StringUtil.isEmptyOrNull(mFirstFraame)) {
        	mVideoPreview.load(mFirstFraame);
        }

	}
	
	@Override
    protected void onStop() {    
        super.onStop();    
    }    

	@Override
    protected void onPause() {    
        super.onPause();    

        // Pausing here and setting mIsPause lets a later play tap resume at the same position; the
        // progress ticks stop so the count does not run on while paused.
        if (mMediaPlayer != null) {
        	mMediaPlayer.pause();
        	mIsPause = true;
        	handler.removeCallbacks(updateThread);
        }
    }    

	@Override
	protected void onDestroy() {    
		super.onDestroy();    
		mSurfaceHolder = null;
		// Recycled only after the activity is gone, because mVideoPreview may still display it
		// until then.
		if (bitmap != null) {
			bitmap.recycle();
		}
		
		// The shared dialog is dismissed so it does not outlive the activity window.
		if(mDialogConfirm != null){
			mDialogConfirm.dismiss();
		}
		
		releaseMediaPlayer();
    }

	/**
	 * True only when the launch intent carried is_capture false; it controls Use visibility, back
	 * handling and retake.
	 */
	private boolean isJumpPlayer = false;
	@Override
	public void onBackPressed(){
		// In capture mode, back goes through a confirmation that deletes the video before
		// finishing.
		if (isJumpPlayer) {
			super.onBackPressed();
		} else {
			dialogRetakeExit();
		}
	}

	@Override
	public void onClick(View view) {
		
		int id = view.getId();
		if (id == R.id.id_video_play) {
			final File file;
			// The downloaded file wins, and mSamplePath is rewritten so the player and the
			// special-model path in surfaceChanged use it too.
			if (mDownLoadFile != null && mDownLoadFile.exists() && mDownLoadFile.length() > 0 && !mDownLoadFile.isDirectory()) {
				file = mDownLoadFile;
				mSamplePath = mDownLoadFile.getPath();
			} else {
				file = new File(mSamplePath);
			}
			if (file != null && file.exists() && file.length() > 0 && !file.isDirectory()) {
				// Files of 20969472 bytes or more are refused with a toast and the activity
				// closes.
				if (file.length() < 20969472L) {
					AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "StartPlay", "", 0);
					mVideoPreview.setVisibility(View.INVISIBLE);
					mPreview.setVisibility(View.VISIBLE);
					mVideoStop.setVisibility(View.VISIBLE);
					mPlay.setVisibility(View.GONE);
					mProgressBar.setVisibility(View.VISIBLE);
					try {
						String mVideoFile = mSamplePath;
						if (Build.MODEL.equals("GT-S5690")) {
							// on this model playback is started from surfaceChanged
							mIsPlay = true;
							if (mIsPause) {
								mMediaPlayer.start();
								mIsPause = false;
								handler.postDelayed(updateThread, 1000L);
							}
						} else {
							if(mVideoFile != null && mMediaPlayer != null){
			                    //判断是否暂停
				                if(mIsPause){
			                    	mMediaPlayer.start();
			                    	mIsPause = false;
			                    }else {
				                    //重置播放器，并初始化，播放指定文件  
				                    mMediaPlayer.reset();
				                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				                    
				                    mMediaPlayer.setDataSource(mVideoFile);  
				                    mMediaPlayer.prepare();  
				                    mMediaPlayer.start();  
				                    mProgressValue = 0;
				                    duration = mMediaPlayer.getDuration();
				        			mProgressBar.setMax(duration/1000);
			                    }
			        			// The first tick comes one second after playback starts, so the
			        			// bar shows 1 at about the one-second mark.
			        			handler.postDelayed(updateThread, 1000L);
			                    
			                }else{  
			                	Toast.makeText(this, "video file is not exist!", Toast.LENGTH_LONG).show();
			                }
						}
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(this, R.string.video_capture_limited_error, Toast.LENGTH_SHORT).show();
					finishActivity();
				}
			} else {
				
				Toast.makeText(this, R.string.file_not_exists, Toast.LENGTH_SHORT).show();
				finishActivity();
			}
			
		} else if (id == R.id.id_video_stop) {
			AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Pause", "", 0);
			mPlay.setVisibility(View.VISIBLE);
			mVideoStop.setVisibility(View.GONE);
			// When stopped, Use reappears only in capture mode, matching the completion handler.
			if (!isJumpPlayer) {
				mUser.setVisibility(View.VISIBLE);
			} else {
				mUser.setVisibility(View.GONE);
			}
			// Only a playing player is paused, so tapping stop while idle does not set mIsPause
			// and the next play still starts from the beginning.
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
				mIsPause = true;
				handler.removeCallbacks(updateThread);
			}
			
		} else if (id == R.id.id_retake) {
			AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Retake", "", 0);
			
			// Outside capture mode nothing recorded here belongs to this screen, so retake goes
			// straight to the permission check without deleting files.
			if (isJumpPlayer) {
				takeVideo();
			} else {
				dialogRetakeDelete();
			}
			
		} else if (id == R.id.id_use) {
			// Validates the config's output path, not mSamplePath, with the same emptiness and
			// size limits as play.
			String path = mVideoAttachFile.getOutPutPath();
			File videoFile = new File(path);
			
			if (videoFile != null && videoFile.exists()&& videoFile.length()  > 0 && !videoFile.isDirectory()) {
				if (videoFile.length() < 20969472L) {
					AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Use", "", 0);
					mPreview.setVisibility(View.INVISIBLE);
					// The player is released before the result is sent so playback stops as the
					// activity finishes.
					releaseMediaPlayer();
					mVideoPreview.setVisibility(View.VISIBLE);
					Intent intent = getResultIntent();
					intent.putExtra("video_result", mVideoAttachFile);
					// Result code 280 carries the config under video_result for the caller.
					setResult(280, intent);
					finishActivity();
				} else {
					Toast.makeText(this, R.string.video_capture_limited_error, Toast.LENGTH_SHORT).show();
					finishActivity();
				}
			} else {
				
				Toast.makeText(this, R.string.file_not_exists, Toast.LENGTH_SHORT).show();
				finishActivity();
			}

		}
		
		
	}
	
	/**
	 * Reuses the one DialogConfirm shared with the exit dialog; the listener and text are replaced
	 * on each call, so the most recently requested purpose decides what OK does. On OK it releases
	 * the player, deletes the video and its first-frame image in the background, then asks for
	 * recording permissions.
	 */
	private void dialogRetakeDelete() {
		if (mDialogConfirm == null) {
			mDialogConfirm = new DialogConfirm(this);
		}
		mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
			@Override
			public void onDialogClick(int buttonId) {
				switch (buttonId) {
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				case DialogInterface.BUTTON_POSITIVE:
					
					releaseMediaPlayer();
					PlatformSupport.getBiz().deleteFileAsync(mVideoAttachFile.getOutPutPath(), mVideoAttachFile.getFirstFramePath());
					takeVideo();
					break;
				default:
					break;
				}
			}
		});
		mDialogConfirm.setConfirmLabel(getString(R.string.common_ok));
		mDialogConfirm.setCancelLabel(getString(R.string.common_cancel));
		mDialogConfirm.setCustomTitle(getString(R.string.warning_important));
		mDialogConfirm.setTextContent("重新拍摄将会删除当前视频,确定要重新拍摄吗");
		// The isShowing check keeps a second tap from showing the same dialog twice.
		if (!mDialogConfirm.isShowing()) {
			mDialogConfirm.show();
		}
	}
	
	/**
	 * Same shared dialog, warning that leaving deletes the current video. On OK it deletes both
	 * files and finishes without calling setResult here.
	 */
	private void dialogRetakeExit() {
		if (mDialogConfirm == null) {
			mDialogConfirm = new DialogConfirm(this);
		}
		mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
			@Override
			public void onDialogClick(int buttonId) {
				switch (buttonId) {
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				case DialogInterface.BUTTON_POSITIVE:
					releaseMediaPlayer();
					PlatformSupport.getBiz().deleteFileAsync(mVideoAttachFile.getOutPutPath(), mVideoAttachFile.getFirstFramePath());
					finish();
					break;
				default:
					break;
				}
			}
		});
		mDialogConfirm.setConfirmLabel(getString(R.string.common_ok));
		mDialogConfirm.setCancelLabel(getString(R.string.common_cancel));
		mDialogConfirm.setCustomTitle(getString(R.string.warning_important));
		mDialogConfirm.setTextContent("退出将删除当前视频,确定要退出吗");
		if (!mDialogConfirm.isShowing()) {
			mDialogConfirm.show();
		}
	}

	/**
	 * Requests camera, audio and storage permissions. When granted, it returns result code 299
	 * with the config so the caller can record again. When denied, it shows a toast and stays on
	 * this screen. A permanent denial does nothing.
	 */
	private void takeVideo() {
		
		checkPermission(new OnPermissionResultListener() {
			@Override
			public void onSucceed(String[] permissions) {
				Intent intent = new Intent();
				intent.putExtra("video_result", mVideoAttachFile);
				setResult(299, intent);
				finishActivity();
			}
			
			@Override
			public void onNotAskAgain(String[] permissions) {
				
			}
			
			@Override
			public void onFailed(String[] permissions) {
				Toast.makeText(VideoPlayerActivity.this, R.string.permission_video_failed, Toast.LENGTH_SHORT).show();
			}
		}, "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
		
	}
	
	
	
    @Override    
    public void onPrepared(MediaPlayer mediaplayer) {  
    	  
    }    

    @Override    
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {    
        mSurfaceHolder = surfaceholder;    
        if (Build.MODEL.equals("GT-S5690")) {
        	 try {
				String mVideoFile = mSamplePath;
				
				if(mVideoFile != null && mMediaPlayer != null){
                    //判断是否暂停
	                if(mIsPause){
                    	mMediaPlayer.start();
                    	mIsPause = false;
                    }else {
	                    //重置播放器，并初始化，播放指定文件  
	                    mMediaPlayer.reset();
	                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	                    
	                    mMediaPlayer.setDataSource(mVideoFile);  
	                    mMediaPlayer.prepare();  
	                    mMediaPlayer.start();  
	                    mProgressValue = 0;
	                    duration = mMediaPlayer.getDuration();
	        			mProgressBar.setMax(duration/1000);
                    }
        			// Posted every time, so a resume from this path also restarts the progress
        			// ticks.
        			handler.postDelayed(updateThread, 1000L);
                    
                }else{  
                	Toast.makeText(this, "video file is not exist!", Toast.LENGTH_LONG).show();
                }
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }    

    @Override    
    public void surfaceCreated(SurfaceHolder surfaceholder) {    
        mSurfaceHolder = surfaceholder;
    	if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();    
			mMediaPlayer.setDisplay(mSurfaceHolder);    
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Toast.makeText(getApplicationContext(), "Error video player!", Toast.LENGTH_LONG).show();
					return false;
				}
			});
		}

		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				mPreview.setVisibility(View.INVISIBLE);
				mVideoPreview.setVisibility(View.VISIBLE);
				mPlay.setVisibility(View.VISIBLE);
				mVideoStop.setVisibility(View.GONE);
				if (!isJumpPlayer) {
					mUser.setVisibility(View.VISIBLE);
				} else {
					mUser.setVisibility(View.GONE);
				}
				handler.removeCallbacks(updateThread);
				mProgressValue = 0;
				setProgress(mProgressValue);
				mIsPause = false;
				mIsPlay = false;
			}
		});
    }    

    @Override    
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    	if (!Build.MODEL.equals("GT-S5690")) {
	        mSurfaceHolder = null;
	    	releaseMediaPlayer();
	    	mIsPause = false;
    	}
    }    

    /*
     * release the media player in any state
     */
    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 获取视频的Bitmap
     */
	@SuppressLint("NewApi")
    public Bitmap getBitmapsFromVideo(String mVideoFile) {
		Bitmap bitmap = null;
		if(mVideoFile != null){
			try {
				 MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		    	 retriever.setDataSource(mSamplePath);
		          // 获取指定时间的画面（1s）
		        bitmap = retriever.getFrameAtTime(1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);  
			} catch (Exception e) {
				e.printStackTrace();
				bitmap = null;
			}
		}
        return bitmap;
    }
	@Override    
    public void onVideoSizeChanged(MediaPlayer mMediaPlayer, int arg1, int arg2) {   
        int wid = mMediaPlayer.getVideoWidth();
        int hig = mMediaPlayer.getVideoHeight();
        if (wid > hig) {
        	// 横屏
        	if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
        		 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
        	// 竖屏
        	if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
        		 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
	
	/**
	 * 设置当前进度
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressBar.setProgress(msg.arg1);
		}
	};
	
	/**
	 * Each run counts one more second, pushes it to the bar and reposts itself a second later. It
	 * stops once the count passes the bar maximum: with a duration of 3500 ms, Max is 3, runs 1 to
	 * 3 repost, and run 4 stops and resets the count to 0.
	 */
	Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			int Max = duration / 1000;
			mProgressValue ++;
			// 将当前进度值传递给主线程中更新进度条
			Message msg = handler.obtainMessage();
			msg.arg1 = mProgressValue;
			handler.sendMessage(msg);
			if (mProgressValue > Max) {
				handler.removeCallbacks(updateThread);
				mProgressValue = 0;
			} else {
				handler.postDelayed(updateThread, 1000L);
			}
		}
	};
}
