/*
 * Wraps one MediaRecorder and one MediaPlayer to record audio to a file and play files back,
 * reporting progress to optional listeners. Both objects are created lazily and reused, being
 * reset before each new recording or playback, until releaseRecorder or releasePlayer drops them.
 * A Handler posts recorderRun or playerRun every STATE_UPDATE_INTERVAL milliseconds while a
 * recording or playback runs, and the stop, pause, completion, error and max-duration paths remove
 * that callback. Playback starts asynchronously: startPlay only prepares, and onPrepared starts
 * the player and sets the flags.
 */
package android.alibaba.support.util;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.MediaRecorder.OnInfoListener;
import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;

public class AudioFunc implements OnCompletionListener, OnPreparedListener,OnErrorListener,OnInfoListener {
	/**
	 * Tick period in milliseconds for both progress callbacks, 500 by default; a new value applies
	 * to the next tick posted.
	 */
	private int STATE_UPDATE_INTERVAL = 500 ;
	private boolean isRecording = false ;
	private MediaRecorder mediaRecorder ;
	private MediaPlayer mediaPlayer ;
	private int playDuration = 0 ;
	private boolean isPlaying = false ;
	private boolean isPaused = true;
	/**
	 * The no-argument constructor binds the Handler to the Looper of the thread that builds this
	 * object, and both runnables run on that thread.
	 */
	private Handler handler = new Handler() ;
	/**
	 * Wall-clock start of the current recording; every recording duration reported is measured
	 * from it.
	 */
	private long mRecordStartTime = 0 ;
	
	public AudioFunc(){
	}
	
	public void setStateUpdateInterval(int stateUpdateInterval){
		this.STATE_UPDATE_INTERVAL = stateUpdateInterval ;
	}
	
///////////////////////////////////录音相关实现/////////////////////////////////////////
	public void setOnRecordUpdateListener(OnRecordUpdateListener onRecordUpdateListener){
		this.onRecordUpdateListener = onRecordUpdateListener ;
	}
	
	public void setOnPlayUpdateListener(OnPlayUpdateListener onPlayUpdateListener){
		this.onPlayUpdateListener = onPlayUpdateListener ;
	}
	
	/**开始录制*/
	public void startRecord(String sampleFile,int maxLength,int outputFormat,int audioEncoder) throws IllegalStateException, IOException {		
		// If prepare or start throws, isRecording stays false and no tick is posted.
		initRecorder(sampleFile,maxLength,outputFormat,audioEncoder);
		mediaRecorder.prepare();
		mediaRecorder.start() ;
		isRecording = true ;
		mRecordStartTime = System.currentTimeMillis() ;
		// The first update arrives one interval after start, not at once.
		handler.postDelayed(recorderRun, STATE_UPDATE_INTERVAL) ;
		if(this.onRecordUpdateListener != null){
			this.onRecordUpdateListener.onRecorderStart() ;
		}
	}
	
	/**结束录制*/
	public void stopRecord() {
		if(isRecording){
			try{
				mediaRecorder.stop() ;
			}catch(Exception e){
				e.printStackTrace() ;
			}finally{
				// The flag is cleared in finally so that a failed stop still ends the recording
				// state.
				isRecording = false ;
			}
			handler.removeCallbacks(recorderRun) ;
			if(this.onRecordUpdateListener != null){
				// Wall-clock time since start, so a 2.3 s recording reports 2300 ms.
				long duration = System.currentTimeMillis() - mRecordStartTime ;
				this.onRecordUpdateListener.onRecorderEnd((int)duration) ;
			}
		}
	}
	
	/**是否在录制*/
	public boolean isRecording(){
		return isRecording ;
	}

///////////////////////////////////音频播放实现/////////////////////////////////////////
	/**任务是否在进行了*/
	public boolean isPlaying(){
		return this.isPlaying ;
	}
	
	public void startPlay(String absolutePath) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException{
		// A null or empty path is ignored, and no listener is told.
		if(!TextUtils.isEmpty(absolutePath)){
			initPlayer();								//init mediaPlayer
			this.mediaPlayer.setDataSource(absolutePath);
			// Returns before playback begins; onPrepared carries on once the source is ready.
			this.mediaPlayer.prepareAsync();
		}
	}
		
	public void stopPlay(){
		// Does nothing unless onPrepared has run and no completion has followed it.
		if(isPlaying){
			this.mediaPlayer.stop();
			isPlaying = false ;
			isPaused = false ;
			handler.removeCallbacks(playerRun) ;
			if(this.onPlayUpdateListener != null){
				// Reports the duration counted in ticks, not the player's real position.
				this.onPlayUpdateListener.onPlayerStop(mediaPlayer, playDuration) ;
			}
		}
	}

	public void pausePlay(){
		// A second pause, or a pause before playback starts, does nothing.
		if(isPlaying && !isPaused){
			this.mediaPlayer.pause();
			isPaused = true ;
			handler.removeCallbacks(playerRun) ;
			if(this.onPlayUpdateListener != null){
				this.onPlayUpdateListener.onPlayerPause(mediaPlayer) ;
			}	
		}
	}

	public void resumePlay(){
		if(isPlaying && isPaused){
			this.mediaPlayer.start() ;
			isPaused = false ;
			// Restarts the tick timer. playDuration keeps its value, so counting carries on from
			// the pause.
			handler.postDelayed(playerRun, STATE_UPDATE_INTERVAL) ;
			if(this.onPlayUpdateListener != null){
				this.onPlayUpdateListener.onPlayerResume(mediaPlayer);
			}
		}	
	}
		
	public void releaseRecorder(){
		if(this.mediaRecorder != null){
			mediaRecorder.release() ;
			// Clearing the field makes the next startRecord build a new recorder with its
			// listeners attached.
			mediaRecorder = null ;
		}
	}
	
	public void releasePlayer(){
		if(this.mediaPlayer != null){
			mediaPlayer.release() ;
			// Clears isPlaying without calling onPlayerStop, so listeners get no stop event from a
			// release.
			isPlaying = false ;
			handler.removeCallbacks(playerRun) ;
			mediaPlayer = null ;
		}
	}

	
///////////////////////////////////listeneres//////////////////////////////////////////
	private OnRecordUpdateListener onRecordUpdateListener ;
	private OnPlayUpdateListener onPlayUpdateListener ;
	
	public interface OnRecordUpdateListener{
		public void onRecorderStart() ;				//开始录制
		public void onRecorderUpdate(int recordDuration,int currentAmplitude);
		public void onRecorderEnd(int duration) ;	//录制结束
	}
	
	public interface OnPlayUpdateListener{
		public void onPlayerStart(MediaPlayer mediaPlayer);
		public void onPlayerUpdate(MediaPlayer mediaPlayer,int currentPostion);
		public void onPlayerPause(MediaPlayer mediaPlayer);
		public void onPlayerResume(MediaPlayer mediaPlayer) ;
		public void onPlayerStop(MediaPlayer mediaPlayer,int duration);
	}
	
///////////////////////////////////private attr////////////////////////////////////////
	
	/**录制*/
	//监听最大振幅、录制时长
	private Runnable recorderRun = new Runnable() {
		@Override
		public void run() {
			// Runs once per tick and posts itself again until removeCallbacks stops it.
			long duration = System.currentTimeMillis() - mRecordStartTime ;
			if(onRecordUpdateListener != null && mediaRecorder != null){
				// getMaxAmplitude gives the peak since its previous call, so each tick reports
				// that interval's peak. The natural log times ten maps, for example, 1000 to 69.
				onRecordUpdateListener.onRecorderUpdate((int) duration, (int)(Math.log(mediaRecorder.getMaxAmplitude())*10)) ;
			}
			handler.postDelayed(this, STATE_UPDATE_INTERVAL) ;
		}
	};
	
	/**播放*/
	//监听播放时长
	
	private Runnable playerRun = new Runnable() {
		
		@Override
		public void run() {
			// Counts ticks instead of asking the player, so after three ticks at 500 ms
			// playDuration is 1500, whatever the real position.
			playDuration += STATE_UPDATE_INTERVAL ;
			if(onPlayUpdateListener!= null && isPlaying && !isPaused){
				onPlayUpdateListener.onPlayerUpdate(mediaPlayer,playDuration);
			}
			handler.postDelayed(this, STATE_UPDATE_INTERVAL) ;
		}
	};
	
	private void initRecorder(String sampleFile,int maxLength,int outputFormat,int audioEncoder){
		// Rejects a null or empty path before the recorder is touched.
		if(TextUtils.isEmpty(sampleFile)){
			throw new IllegalArgumentException("path cannot be null") ;
		}
		if(this.mediaRecorder == null){
			this.mediaRecorder = new MediaRecorder() ;
			this.mediaRecorder.setOnInfoListener(this) ;
			this.mediaRecorder.setOnErrorListener(this) ;
		}else{
			// reset returns a reused recorder to its initial state so that source, file, format
			// and encoder can be set again.
			this.mediaRecorder.reset() ;
		}
		
        // Always records from the microphone.
        this.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);  
        this.mediaRecorder.setOutputFile(sampleFile);
        this.mediaRecorder.setOutputFormat(outputFormat);
        this.mediaRecorder.setAudioEncoder(audioEncoder);
        // maxLength is in milliseconds; zero or less sets no limit, and reaching a set limit
        // triggers onInfo.
        if(maxLength > 0){
        	this.mediaRecorder.setMaxDuration(maxLength) ;
        }
	}
	
	private void initPlayer(){
		// Listeners are attached only when the player is created, and reset keeps them.
		if(this.mediaPlayer == null){
			this.mediaPlayer = new MediaPlayer() ;
			this.mediaPlayer.setOnPreparedListener(this);
			this.mediaPlayer.setOnCompletionListener(this) ;
		}else{
			this.mediaPlayer.reset() ;
		}
	}
	
////////////////////////////////////media player////////////////////////////////////////
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Runs when preparation finishes: starts playback, sets the counter to 0, and posts the
		// first tick one interval later.
		mediaPlayer.start();
		isPlaying = true ;
		isPaused = false ;
		playDuration = 0 ;
		if(onPlayUpdateListener != null){
			onPlayUpdateListener.onPlayerStart(mediaPlayer) ;
		}
		handler.postDelayed(playerRun, STATE_UPDATE_INTERVAL) ;
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// Only server-died and unknown errors end the recording; other codes are ignored.
		switch (what) {
		case MediaRecorder.MEDIA_ERROR_SERVER_DIED:
		case MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN:
			isRecording = false ;
			if(this.onRecordUpdateListener != null){
				long duration = System.currentTimeMillis() - mRecordStartTime ;
				this.onRecordUpdateListener.onRecorderEnd((int)duration) ;
			}
			handler.removeCallbacks(recorderRun) ;
			break;
		default:
			break;
		}
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		switch (what) {
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
			// Stops the recorder here, so a later stopRecord finds isRecording false and does
			// nothing.
			mr.stop() ;
			isRecording = false ;
			handler.removeCallbacks(recorderRun) ;
			if(onRecordUpdateListener != null){
				long duration = System.currentTimeMillis() - mRecordStartTime ;
				// Adds one interval to the measured time, so 59,800 ms measured with 500 ms ticks
				// reports 60,300.
				onRecordUpdateListener.onRecorderEnd((int)duration + STATE_UPDATE_INTERVAL) ;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if(onPlayUpdateListener != null){
			// Adds one interval for the partly elapsed last tick, so 9 ticks at 500 ms report
			// 5000.
			onPlayUpdateListener.onPlayerStop(mediaPlayer, playDuration + STATE_UPDATE_INTERVAL) ;
		}
		isPlaying = false ;
		isPaused = false ;
		handler.removeCallbacks(playerRun) ;
	}
	
	
	
}
