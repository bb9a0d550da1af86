/*
 * Plays one audio source at a time for the page bridge through a static player shared by every
 * instance, and reports playback events to the page as "QAPAppEventCenter" events. play requests
 * audio focus, creates or resets the player and prepares it asynchronously. On prepare it replies
 * with the duration, starts a one-second time-update timer, applies the optional parameters
 * through updateParam and then starts playback. The pause, resume, stop, query and setPlay methods
 * act on that same player afterwards. Each *Sync variant returns its result map directly, while
 * the others reply through the CallbackContext.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;
import com.alibaba.icbu.iwb.extension.container.PageContextImpl;
import com.alibaba.icbu.iwb.extension.util.StringEmptyUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class QAPAudioApi extends ApiPlugin implements AudioManager.OnAudioFocusChangeListener {
	/**
	 * Static, so it is shared by all instances and reachable from stopFromRemote. play creates it
	 * lazily and onDestroy nulls it.
	 */
	public static MyMediaPlayer mPlayer = null;
	/**
	 * Holds the time-update task created on prepare. Its presence also decides whether completion
	 * sends AudioPlayStop.
	 */
	Timer timer = null;
	/**
	 * Replaced only when a play call carries srcType, so an earlier value survives later plays;
	 * getPlayInfo echoes it.
	 */
	String srcType = "";
	AudioManager am = null;
	/**
	 * Last requested volume in the 0-1 range, kept so that mute:false can restore it.
	 */
	float volume = 1f;

	/**
	 * The timer is cancelled and audio focus abandoned before the shared player is released and
	 * nulled.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (am != null) {
			am.abandonAudioFocus(this);
		}
		// Because mPlayer is static, destroying any one instance releases the player for every
		// instance.
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	@IWBPluginAnno(runOnUIThread = false)
	public void play(String param, final CallbackContext callbackContext) {
		BridgeResult result = new BridgeResult();
		try {
			// Focus is requested before the parameters are checked, so it is requested even when
			// src is missing.
			checkAudio();
			JSONObject paramObj = JSONObject.parseObject(param);
			String srcStr = paramObj.getString("src");
			if (StringEmptyUtils.isBlank(srcStr)) {
				result.setErrorMsg("param src needed.");
				result.setErrorCode("-1001");
				callbackContext.fail(result);
				return;
			}
			if (paramObj.containsKey("srcType")) {
				srcType = paramObj.getString("srcType");
			}
			// A reused player is reset to the idle state so that setDataSource is legal again.
			// Only a new player is given STREAM_MUSIC here.
			if (mPlayer == null) {
				mPlayer = new MyMediaPlayer();
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
			else {
				mPlayer.reset();
			}
			// The Context/Uri override records the source string and clears hasStop.
			mPlayer.setDataSource(mContext, Uri.parse(srcStr));
			mPlayer.prepareAsync();
			// A one-element array lets the anonymous listeners write the flag. It makes only
			// errors before preparation fail the callback, so a later error cannot answer a call
			// that has already succeeded.
			final boolean[] prepared = {false};
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (!prepared[0]) {
						result.setErrorMsg("prepare failed: " + what + ", " + extra);
						result.setErrorCode("-1002");
						callbackContext.fail(result);
					}
					// Returning false lets MediaPlayer go on to call the completion listener after
					// an error.
					return false;
				}
			});
			mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					return false;
				}
			});

			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The stop event is sent only while a timer exists. currentTime is passed in
					// milliseconds and converted to seconds by the three-argument overload.
					if (timer != null) {
						nofidyEvent(callbackContext, "AudioPlayStop", mp.getCurrentPosition());
						timer.cancel();
					}
				}
			});
			mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

				@Override
				public void onSeekComplete(MediaPlayer mp) {
					// Also fires for the seekTo issued by updateParam when initialTime is given.
					nofidyEvent(callbackContext, "AudioPlayTimeJump", mp.getCurrentPosition());

				}
			});
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					prepared[0] = true;
					// Read once prepared. Integer division gives whole seconds, e.g. 95400 ms
					// becomes 95.
					JSONObject dataObj = new JSONObject();
					dataObj.put("duration", mp.getDuration() / 1000);
					result.setData(dataObj);
					callbackContext.success(result);
					nofidyEvent(callbackContext, "AudioPlayStart", 0);
					// The timer thread first runs one second after prepare, then every second. It
					// copies mPlayer into a local so that a concurrent onDestroy nulling the field
					// cannot hit between the check and the read.
					scheduleTimeTask(new TimerTask() {
						@Override
						public void run() {
							MyMediaPlayer player = mPlayer;
							if (player != null && player.isPlaying()) {
								nofidyEvent(callbackContext, "AudioPlayTimeUpdate", player.getCurrentPosition());

							}
						}
					});
					// Parameters are applied only after preparation, so seekTo, volume and loop
					// act on a prepared player before start.
					if (mPlayer != null) {
						if (paramObj != null) {
							try {
								updateParam(paramObj);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						mPlayer.start();
					}
				}
			});
			// Sent at once, before prepare can complete, so AudioLoading reaches the page ahead of
			// AudioPlayStart.
			nofidyEvent(callbackContext, "AudioLoading", 0);
		} catch (Exception e) {
			// Any failure in setup, such as a bad JSON parameter or an exception from
			// setDataSource, is reported as -1002.
			Log.e("QAPAudioApi", "" + e.getMessage(), e);
			result.setErrorMsg(e.getMessage() + ", " + e.toString());
			result.setErrorCode("-1002");
			callbackContext.fail(result);
		}
	}

	/**
	 * Fetches the AudioManager on every call and asks for transient, duckable STREAM_MUSIC focus.
	 * The grant result is not examined.
	 */
	public void checkAudio ( ) {
		am = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		audioFocused();

	}

	boolean audioFocused() {

		am.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
		return true;
	}

	/**
	 * Replaces any running timer, so only one time-update task exists at a time. A cancelled Timer
	 * cannot be rescheduled, so a new one is built.
	 */
	void scheduleTimeTask(TimerTask task) {
		if (timer != null) { //初始化的时候关闭所有关闭任务
			timer.cancel();
			timer.purge();
			timer = null;
		}
		timer = new Timer();
		timer.scheduleAtFixedRate(task, TimeUnit.SECONDS.toMillis(1), TimeUnit.SECONDS.toMillis(1));
	}

	/**
	 * currentTime is in seconds here. Nothing is fired unless the page context is a
	 * PageContextImpl.
	 */
	void nofidyEvent( CallbackContext callbackContext, String type, String code, float currentTime) {

		JSONObject params = new JSONObject();
		params.put("currentTime", currentTime);
		if (null != code) {
			params.put("code", code);
		}
		if (mPageContext != null && mPageContext instanceof PageContextImpl) {
			mPageContext.fireEvent("QAPAppEventCenter", type, params);
		}
	}
	/**
	 * Converts milliseconds to seconds, e.g. 2500 becomes 2.5. Callers that pass 0 report 0.
	 */
	void nofidyEvent( CallbackContext callbackContext, String type, float currentTime) {

		nofidyEvent(callbackContext, type, null, currentTime / 1000f);
	}

	/**
	 * Any exception, including a missing player, becomes error -1003 in the returned map. The
	 * pause event reports time 0, unlike pause, which reports the real position.
	 */
	@IWBPluginAnno(runOnUIThread = false)
	public Object pauseSync(String param, final CallbackContext callbackContext) {

		BridgeResult result = new BridgeResult();
		try {
			mPlayer.pause();
			result.setData(getSuccessObj());
			nofidyEvent(callbackContext, "AudioPlayPause", 0);
		} catch (Exception ex) {
			result.setErrorCode("-1003");
			result.setErrorMsg("" + ex.getMessage());
		}
		return result.getResult();
	}

	/**
	 * The reply nests currentTime under "data", e.g. 12345 ms gives 12.345. Only JSONException is
	 * caught, and it fails with code QAP_ERROR.
	 */
	@IWBPluginAnno(runOnUIThread = false)
	public void pause(String param, final CallbackContext callbackContext) {

		BridgeResult result = new BridgeResult();
		try {
			mPlayer.pause();
			JSONObject object = new JSONObject();
			JSONObject dataObject = new JSONObject();
			dataObject.put("currentTime", 1f * mPlayer.getCurrentPosition() / 1000);
			object.put("data", dataObject);
			result.setData(object);
			callbackContext.success(result);
			nofidyEvent(callbackContext, "AudioPlayPause", 1f * mPlayer.getCurrentPosition());
		} catch (JSONException e) {
			e.printStackTrace();
			JSONObject object = new JSONObject();
			try {
				object.put("code", "QAP_ERROR");
				object.put("msg", "");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			result.setData(object);
			callbackContext.fail(result);
		}

	}

	/**
	 * start resumes from the paused position. The event reports that position converted to
	 * seconds.
	 */
	@IWBPluginAnno(runOnUIThread = false)
	public Object resumeSync(String param, final CallbackContext callbackContext) {

		BridgeResult result = new BridgeResult();
		try {
			mPlayer.start();
			result.setData(getSuccessObj());
			nofidyEvent(callbackContext, "AudioPlayResume", mPlayer.getCurrentPosition());
		} catch (Exception ex) {
			result.setErrorCode("-1003");
			result.setErrorMsg("" + ex.getMessage());
		}
		return result.getResult();
	}

	@IWBPluginAnno(runOnUIThread = false)
	public void resume(String param, final CallbackContext callbackContext) {

		BridgeResult result = new BridgeResult();
		try {
			mPlayer.start();
			JSONObject object = new JSONObject();
			result.setData(object);
			callbackContext.success(result);
			nofidyEvent(callbackContext, "AudioPlayResume", mPlayer.getCurrentPosition());
		} catch (JSONException e) {
			e.printStackTrace();
			JSONObject object = new JSONObject();
			try {
				object.put("code", "QAP_ERROR");
				object.put("msg", "" + e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			result.setData(object);
			callbackContext.fail(result);
		}
	}

	/**
	 * stop sets hasStop, after which setPlaySync and setPlay skip their parameters until the next
	 * play.
	 */
	@IWBPluginAnno(runOnUIThread = false)
	public Object stopSync(String param, final CallbackContext callbackContext) {

		BridgeResult result = new BridgeResult();
		try {
			mPlayer.stop();
			result.setData(getSuccessObj());
		} catch (Exception ex) {
			result.setErrorCode("-1003");
			result.setErrorMsg("" + ex.getMessage());
		}
		return result.getResult();
	}

	JSONObject getSuccessObj() {
		return new JSONObject();
	}

	/**
	 * Stops only a playing player, so a paused player keeps hasStop false. It succeeds with empty
	 * data even when no player exists.
	 */
	@IWBPluginAnno(runOnUIThread = false)
	public void stop(String param, final CallbackContext callbackContext) {

		BridgeResult result = new BridgeResult();
		try {
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			result.setData(getSuccessObj());
			callbackContext.success(result);
		} catch (JSONException e) {
			e.printStackTrace();
			JSONObject object = new JSONObject();
			try {
				object.put("code", "QAP_ERROR");
				object.put("msg", "" + e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			result.setData(object);
			callbackContext.fail(result);
		}
	}

	/**
	 * Reports 0 when no player exists, otherwise the position in seconds as a double.
	 */
	@IWBPluginAnno(runOnUIThread = false)
	public Object getCurrentTimeSync(String param, final CallbackContext callbackContext) {

		BridgeResult result = new BridgeResult();
		try {
			JSONObject jsonObject = getSuccessObj();
			JSONObject dataObject = new JSONObject();
			dataObject.put("currentTime", mPlayer == null ? 0D : 1D * mPlayer.getCurrentPosition() / 1000);
			jsonObject.put("data", dataObject);
			result.setData(jsonObject);
		} catch (Exception ex) {
			result.setErrorCode("-1003");
			result.setErrorMsg("" + ex.getMessage());
		}
		return result.getResult();
	}

	/**
	 * currentTime is always reported as 0. With no player, the call still succeeds, with only a
	 * "code" field.
	 */
	@IWBPluginAnno(runOnUIThread = false)
	public void getPlayInfo(String param, final CallbackContext callbackContext) {

		BridgeResult result = new BridgeResult();
		JSONObject object = new JSONObject();
		if (mPlayer != null) {
			object.put("src", mPlayer.getDataSource());
			object.put("srcType", srcType);
			object.put("autoPlay", mPlayer.autoPlay);
			object.put("pause", !mPlayer.isPlaying());
			object.put("currentTime", 0f);
			object.put("loop", mPlayer.isLooping());
			object.put("stop", mPlayer.hasStop());
		} else {
			object.put("code", "no player prepared");
		}
		result.setData(object);
		callbackContext.success(result);
	}

	@IWBPluginAnno(runOnUIThread = false)
	public void getCurrentTime(String param, final CallbackContext callbackContext) {

		BridgeResult result = new BridgeResult();
		try {
			JSONObject object = new JSONObject();
			JSONObject dataObject = new JSONObject();
			dataObject.put("currentTime", mPlayer == null ? 0D : 1D * mPlayer.getCurrentPosition() / 1000);
			object.put("data", dataObject);
			result.setData(object);
			callbackContext.success(result);
		} catch (JSONException e) {
			e.printStackTrace();
			JSONObject object = new JSONObject();
			try {
				object.put("code", "QAP_ERROR");
				object.put("msg", "" + e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			result.setData(object);
			callbackContext.fail(result);
		}
	}

	/**
	 * Parameters are ignored once the player has been stopped, yet the call still reports success.
	 */
	@IWBPluginAnno(runOnUIThread = false)
	public Object setPlaySync(String param, final CallbackContext callbackContext) {

		BridgeResult result = new BridgeResult();
		try {
			JSONObject paramObj = JSONObject.parseObject(param);
			if (!mPlayer.hasStop()) {
				updateParam(paramObj);
			}
			result.setData(getSuccessObj());
		} catch (Exception ex) {
			result.setErrorCode("-1003");
			result.setErrorMsg("" + ex.getMessage());
		}
		return result.getResult();
	}

	@IWBPluginAnno(runOnUIThread = false)
	public void setPlay(String param, final CallbackContext callbackContext) {

		BridgeResult result = new BridgeResult();
		try {
			JSONObject paramObj = JSONObject.parseObject(param);
			if (!mPlayer.hasStop()) {
				updateParam(paramObj);
			}
			JSONObject object = new JSONObject();
			result.setData(object);
			callbackContext.success(result);
		} catch (JSONException e) {
			e.printStackTrace();
			JSONObject object = new JSONObject();
			try {
				object.put("code", "QAP_ERROR");
				object.put("msg", "" + e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			result.setData(object);
			callbackContext.fail(result);
		}
	}

	/**
	 * Applies whichever keys are present. volume is handled before mute, so mute:true in the same
	 * call wins.
	 */
	private void updateParam(JSONObject paramObj) throws JSONException {
		if (paramObj.containsKey("initialTime")) {
			// initialTime is in seconds, e.g. 1.5 seeks to 1500 ms.
			int milliSecond = (int) (paramObj.getDouble("initialTime") * 1000);
			mPlayer.seekTo(milliSecond);
		}

		if (paramObj.containsKey("volume")) {
			// logarithmic mapping of the 0-100 volume value to the player's 0-1 range
			float volumeFloat = 1f - (float) (Math.log(Math.max(1, 100 - paramObj.getInteger("volume"))) / Math.log(100));
			volume = volumeFloat;
			mPlayer.setVolume(volumeFloat, volumeFloat);
		}

		if (paramObj.containsKey("loop")) {
			mPlayer.setLooping(paramObj.getBoolean("loop"));
		}

		if (paramObj.containsKey("mute")) {
			float muteVolume = paramObj.getBoolean("mute") ? 0f : volume;
			mPlayer.setVolume(muteVolume, muteVolume);
		}

		if (paramObj.containsKey("playRate")) {
		}
	}

	/**
	 * Every loss of focus stops the player rather than pausing it, which sets hasStop. Gains are
	 * ignored.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		if (mPlayer != null) {
			switch (focusChange) {
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
					mPlayer.stop();
					break;
				case AudioManager.AUDIOFOCUS_LOSS:
					mPlayer.stop();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Static entry point that stops the shared player without an instance. It neither cancels the
	 * timer nor abandons focus.
	 */
	public static void stopFromRemote ( ) {
		if (mPlayer != null) {
			mPlayer.stop();
		}
	}

	/**
	 * Records the source string and whether stop has been called since the last Context/Uri source
	 * was set. The String overload does not clear hasStop.
	 */
	public static class MyMediaPlayer extends MediaPlayer {
		private String mDataSource = null;
		public boolean autoPlay = false;
		boolean hasStop = false;

		@Override
		public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
			super.setDataSource(path);
			mDataSource = path;
		}

		public String getDataSource ( ) {
			return mDataSource;
		}

		@Override
		public void stop() {
			super.stop();
			hasStop = true;
		}

		public boolean hasStop() {
			return hasStop;
		}

		@Override
		public void setDataSource(@NonNull Context context, @NonNull Uri uri) throws IOException {
			super.setDataSource(context, uri);
			hasStop = false;
			mDataSource = uri.toString();
		}
	}


}
