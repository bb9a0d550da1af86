/*
 * Plays a list of radio announcements as streamed audio in a background service, driven by action
 * intents sent to onStartCommand and by a local binder that bound clients use to set the list,
 * query progress and register listeners. The request handlers share the state field, the play list
 * and the position fields, and report each change to the registered listeners. playSong marks the
 * item read, resets or creates the MediaPlayer and prepares it asynchronously; onPrepared then
 * starts sound, and onCompletion advances to the next unread item while isAutoPlaying holds.
 * relaxResources drops foreground status and the Wi-Fi lock, and releases the player only when
 * asked.
 */
package com.ali.crm.base.plugin.radio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.ali.crm.base.R;
import com.ali.crm.base.api.RemoteApiClient;
import com.ali.crm.base.app.MainTabActivity;
import com.ali.crm.base.model.RadioModel;
import com.ali.crm.base.util.UIHelper;
import com.ali.crm.common.platform.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RadioService extends Service implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
	static final String TAG = RadioService.class.getSimpleName();

	/**
	 * Static flag set true on every start command and false in onDestroy, so other code can check
	 * it without binding.
	 */
	public static boolean isServiceRunning = false;

	/**
	 * Items in play order; playingSongPos and requestPlayPos index into this list, so any change
	 * to its contents must keep those fields in step.
	 */
	private ArrayList<RadioModel> playList = new ArrayList<RadioModel>();
	/**
	 * Listeners are notified in registration order on play, pause, stop and new-song events; the
	 * list is cleared and set to null in onDestroy.
	 */
	private ArrayList<OnPlaybackStateChangeListener> onPlaybackStateChangeListeners = new ArrayList<OnPlaybackStateChangeListener>();

	private RemoteApiClient remoteApiClient;

	/**
	 * Integer constants used for the service state and also passed to RadioModel.setState to mark
	 * each item.
	 */
	public class State {
		public static final int Stopped = 0;
		public static final int Preparing = 1;
		public static final int Playing = 2;
		public static final int Paused = 3;
	}

	/**
	 * Moves to Preparing in playSong, to Playing in onPrepared, and back to Stopped on stop or on
	 * a preparation error.
	 */
	private int state = State.Stopped;

	/**
	 * Created lazily by createMediaPlayerIfNeeded and set to null when relaxResources releases it.
	 */
	private MediaPlayer mediaPlayer;
	private MusicPlaybackLocalBinder binder = new MusicPlaybackLocalBinder();
	/**
	 * Acquired after prepareAsync in playSong and released in relaxResources, keeping Wi-Fi up
	 * while a stream loads and plays.
	 */
	private WifiManager.WifiLock wifiLock;

	private boolean isAutoPlaying = true;// 是否顺序播放
	private int playingSongPos = 0;// 顺序播放时，当前播放的位于播放列表中的位置
	private int requestPlayPos = -1;// 请求播放时，当前播放的位于播放列表中的位置
	private int requsetPlayId = -1;// 请求播放时，指定的通告的Id
	private LinkedList<Integer> playQueue = new LinkedList<Integer>();// 播放队列
	private RadioModel playingSong;// 正在播放的通告
	private Notification notification = null;
	private NotificationManager notificationManager;

	private final int NOTIFICATION_ID = 1;

	@Override
	public void onCreate() {
		remoteApiClient = new RemoteApiClient(this);
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class MusicPlaybackLocalBinder extends Binder {

		public MusicPlaybackLocalBinder() {

		}

		public void registerOnPlaybackStateChangeListener(final OnPlaybackStateChangeListener onMusicPlaybackStateChangeListener) {
			onPlaybackStateChangeListeners.add(onMusicPlaybackStateChangeListener);
		}

		public void unregisterOnPlaybackStateChangeListener(final OnPlaybackStateChangeListener onMusicPlaybackStateChangeListener) {
			onPlaybackStateChangeListeners.remove(onMusicPlaybackStateChangeListener);
		}

		/**
		 * Ignored while Stopped, when the player may be null; in other states the offset goes
		 * straight to the MediaPlayer.
		 */
		public void seekToSpecifiedPosition(int milliSeconds) {
			if (state == State.Stopped) {
				return;
			}
			mediaPlayer.seekTo(milliSeconds);
		}

		/**
		 * Replaces the list without touching playback; a non-empty list points the next request at
		 * its first item, while an empty or null list clears both request fields.
		 */
		public void setCurrentPlayList(final List<RadioModel> musicPlayListWithId) {
			playList.clear();
			if (musicPlayListWithId != null && musicPlayListWithId.size() > 0) {
				playList.addAll(musicPlayListWithId);
				requestPlayPos = 0;
			} else {
				requestPlayPos = -1;
				requsetPlayId = -1;
			}
		}

		/**
		 * The playing item is kept only while state is Playing, and its ID is looked up in the new
		 * list. Example: new list A,B,C,D with C playing at index 2 becomes C,D,A,B with
		 * playingSongPos 0 and requestPlayPos 1, so the next advance picks D. If the item is
		 * absent or nothing plays, the list is copied as given and the next advance starts at
		 * index 0.
		 */
		public void syncCurrentPlayList(final List<RadioModel> musicPlayListWithId) {
			playList.clear();
			if (state != State.Playing) {
				playingSong = null;
			}
			int playingMusicPos = -1;
			if (playingSong != null) {
				playingMusicPos = seekPosInListById(musicPlayListWithId, playingSong.getMsgId());
			}
			if (playingMusicPos >= 0) {
				// The matching object from the new list replaces the old reference, so the state
				// flag set here is on the object clients now hold.
				playingSong = musicPlayListWithId.get(playingMusicPos);
				playingSong.setState(State.Playing);
				// Rotate the list so the playing item comes first
				playList.addAll(musicPlayListWithId.subList(playingMusicPos, musicPlayListWithId.size()));
				playList.addAll(musicPlayListWithId.subList(0, playingMusicPos));
				playingSongPos = 0;// 顺序播放时，当前正在播放的歌曲位于播放列表的位置
				requestPlayPos = 1;
			} else {
				playList.addAll(musicPlayListWithId);
				playingSongPos = -1;
				requestPlayPos = 0;
				requsetPlayId = -1;
			}
		}

		/**
		 * Packs a snapshot for the client; the playing item, position and duration are read only
		 * in Playing or Paused, and stay null and 0 in the other states.
		 */
		public Bundle getCurrentPlayInfo() {
			Bundle bundle = new Bundle();
			RadioModel playingMusic = null;
			int currentPosition = 0;
			int duration = 0;
			if (state == State.Playing || state == State.Paused) {
				playingMusic = playingSong;
				currentPosition = mediaPlayer.getCurrentPosition();
				duration = mediaPlayer.getDuration();
			}
			bundle.putParcelable("playing_music_item", playingMusic);
			bundle.putInt("current_play_position", currentPosition);
			bundle.putInt("duration", duration);
			bundle.putInt("playing_state", state);
			bundle.putBoolean("is_auto_playing", isAutoPlaying);
			bundle.putInt("playing_song_position_in_list", playingSongPos);
			bundle.putParcelableArrayList("data_list", playList);
			return bundle;
		}

		/**
		 * Removes the first item with the given ID, then adjusts positions; if the list becomes
		 * empty, playback stops without force. When the removed ID is the playing item, both
		 * positions move back by one.
		 */
		public void removeSongFromCurrenPlaylist(final int trackId) {
			if (playList.size() > 0) {
				for (int i = 0; i < playList.size(); i++) {
					if (playList.get(i).getMsgId() == trackId) {
						if (i < playingSongPos) {
							requestPlayPos = playingSongPos--;
						}
						playList.remove(i);
						break;
					}
				}
				if (playList.size() == 0) {
					processStopRequest();
					return;
				}
				if (playingSong != null && trackId == playingSong.getMsgId()) {
					playingSongPos--;
					requestPlayPos--;
				}
			}
		}
	}

	/**
	 * Dispatches on the intent action; START_NOT_STICKY means the system does not recreate the
	 * service after killing it.
	 */
	@Override
	public int onStartCommand(Intent mIntent, int flags, int startId) {
		isServiceRunning = true;
		String action = mIntent.getAction();
		if (action.equals("com.ali.crm.intent.action.ACTION_PLAY")) {
			if (playList.size() > 0) {
				// A tap on a list item turns off sequential play, pauses a playing item or
				// force-stops one still preparing, then plays the requested ID if it is in the
				// list.
				if (mIntent.getBooleanExtra("click_item_in_list", false)) {// 如果是点击列表中的某一项来播放
					isAutoPlaying = false;
					if (state == State.Playing) {
						processPauseRequest();
					} else if (state == State.Preparing) {
						processStopRequest(true);
					}
					// The ID defaults to 0 when the extra is absent; an ID not in the list leaves
					// requestPlayPos at -1 and nothing plays.
					requsetPlayId = mIntent.getIntExtra("request_play_id", 0);
					requestPlayPos = seekPosInListById(playList, requsetPlayId);
					if (requestPlayPos != -1) {
						processPlayRequest();
					}
				} else {
					// For sequential play, a playing item is treated as position 0 so the next
					// advance goes to 1; otherwise positions become -1 and 0 and
					// processNextRequest searches from index 0 for the first unread item.
					isAutoPlaying = true;
					if (state == State.Playing) {
						playingSongPos = 0;
						requestPlayPos = playingSongPos + 1;
					} else {
						playingSongPos = -1;
						requestPlayPos = playingSongPos + 1;
						processNextRequest(false);
					}
				}
			}
		} else if (action.equals("com.ali.crm.intent.action.ACTION_PAUSE")) {
			isAutoPlaying = false;
			processPauseRequest();
		} else if (action.equals("com.ali.crm.intent.action.ACTION_STOP")) {
			isAutoPlaying = false;
			processStopRequest(true);
		} else if (action.equals("com.ali.crm.intent.action.ACTION_PREVIOUS")) {
		} else if (action.equals("com.ali.crm.intent.action.ACTION_NEXT")) {
		}
		return START_NOT_STICKY;
	}

	/**
	 * When stopped, when no item is held, or when the held item's ID differs from requsetPlayId,
	 * playSong starts the item at requestPlayPos. When the held item matches, a Paused player is
	 * resumed and other states are left as they are. Listeners then receive onMusicPlayed with the
	 * held item.
	 */
	private void processPlayRequest() {
		if (state != State.Stopped && playingSong == null) {
			playingSongPos = requestPlayPos;
			playSong();
		} else if (state != State.Stopped && (state == State.Stopped || playingSong.getMsgId() == requsetPlayId)) {// 如果正在播放的音乐ID不是请求播放的音乐的id，则先停止当前播放的音乐，然后重新开始播放请求的音乐
			if (state == State.Paused && playingSong.getMsgId() == requsetPlayId) {// 如果已经暂停了，而且地址是同一个，则重新开始播放
				state = State.Playing;
				configAndStartMediaPlayer();
			}
		} else {
			playingSongPos = requestPlayPos;
			playSong();
		}
		if (playingSong != null) {
			playingSong.setState(State.Playing);
		}
		for (int i = 0; i < onPlaybackStateChangeListeners.size(); i++) {
			onPlaybackStateChangeListeners.get(i).onMusicPlayed(playingSong);
		}
	}

	private void processPauseRequest() {
		if (state == State.Playing) {
			state = State.Paused;
			mediaPlayer.pause();
			relaxResources(false); // while paused, we always retain the
									// MediaPlayer
			if (playingSong != null) {
				playingSong.setState(State.Paused);
			}
			for (int i = 0; i < onPlaybackStateChangeListeners.size(); i++) {
				onPlaybackStateChangeListeners.get(i).onMusicPaused(playingSong);
			}
		}
	}

	private void processStopRequest() {
		processStopRequest(false);
	}

	/**
	 * Without force only Playing or Paused is stopped; force also covers Preparing, so a tap or
	 * stop action can drop a stream that is still loading.
	 */
	private void processStopRequest(boolean force) {
		if (state == State.Playing || state == State.Paused || force) {
			state = State.Stopped;
			requsetPlayId = -1;
			playingSongPos = 0;
			requestPlayPos = 0;
			relaxResources(true);
			if (playingSong != null) {
				playingSong.setState(State.Stopped);
			}
			for (int i = 0; i < onPlaybackStateChangeListeners.size(); i++) {
				onPlaybackStateChangeListeners.get(i).onMusicStopped(playingSong);
			}
			// Cleared only after notification so listeners still receive the stopped item.
			playingSong = null;
		}
	}

	/**
	 * Advances from playingSongPos to the next unread item, recursing once per skipped read item;
	 * Preparing is ignored. Example: with 3 items, playingSongPos 0 and item 1 already read,
	 * playingSongPos becomes 1 and the call recurses; 2 < 3, so item 2 plays if unread. Reaching
	 * the end stops playback instead of wrapping.
	 */
	private void processNextRequest(boolean fromUser) {
		if (state == State.Playing || state == State.Paused || state == State.Stopped) {
			requestPlayPos = (playingSongPos + 1) % playList.size();
			if (playingSongPos + 1 >= playList.size()) {
				requestPlayPos = playList.size() - 1;
				processStopRequest();
			} else {
				// Skip items that have already been read
				if (playList.get(requestPlayPos).isHasRead()) {
					playingSongPos++;
					processNextRequest(false);
				} else {
					// Recording the ID first makes processPlayRequest compare against this item,
					// so a different held item is replaced.
					requsetPlayId = playList.get(requestPlayPos).getMsgId();
					processPlayRequest();
				}
			}
		}
	}

	/**
	 * Starts only if not already playing, so a repeated call after resuming has no effect.
	 */
	private void configAndStartMediaPlayer() {
		if (!mediaPlayer.isPlaying())
			mediaPlayer.start();
	}

	/** Called when media player is done preparing. */
	@Override
	public void onPrepared(MediaPlayer player) {
		// The media player is done preparing. That means we can start playing!
		state = State.Playing;
		configAndStartMediaPlayer();
	}

	/** Called when media player is done playing current song. */
	@Override
	public void onCompletion(MediaPlayer player) {
		// A tap on a single item turns isAutoPlaying off, so that item ends playback instead of
		// moving on.
		if (isAutoPlaying && playList.size() > 0) {
			processNextRequest(false);
		} else {
			processStopRequest();
		}
	}

	/** Called when there's an error playing media. */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// A stream that fails to load leaves Preparing, so that onCompletion, which follows
		// because false is returned, can go on to the next item.
		if (state == State.Preparing) {
			state = State.Stopped;
			relaxResources(false);
		}
		return false;
	}

	/**
	 * Marks the item read locally and through remoteApiClient, then resets the player and starts
	 * an asynchronous prepare; onPrepared later starts sound. An exception before prepareAsync
	 * leaves state Stopped, yet listeners still get onPlayNewSong.
	 */
	private void playSong() {
		if (playingSong != null) {
			playingSong.setState(State.Stopped);
		}
		// playingSongPos must be a valid index here; callers set it from requestPlayPos just
		// before.
		playingSong = playList.get(playingSongPos);
		playingSong.setHasRead(true);
		remoteApiClient.markAnnAsRead(UIHelper.getHandler(), 10121, playingSong.getMsgId());
			
		String urlString = playingSong.getRadioUrl();
		state = State.Stopped;
	
		// false keeps the player object so createMediaPlayerIfNeeded can reset and reuse it.
		relaxResources(false);
		try {
			if(playList.size()<=0){
				processStopRequest(true);
				return;
			}
			createMediaPlayerIfNeeded();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(urlString);
			// Preparing is set before prepareAsync so onError can recognise a failed load.
			state = State.Preparing;

			mediaPlayer.prepareAsync();
			wifiLock.acquire();
		} catch (Exception ex) {
			Logger.e("MusicService", "IOException playing next song: " + ex.getMessage());
			ex.printStackTrace();
		}
		for (int i = 0; i < onPlaybackStateChangeListeners.size(); i++) {
			onPlaybackStateChangeListeners.get(i).onPlayNewSong(playingSong);
		}
	}

	/**
	 * Makes sure the media player exists and has been reset. This will create
	 * the media player if needed, or reset the existing media player if one
	 * already exists.
	 */
	private void createMediaPlayerIfNeeded() {

		// Listeners are attached only when the player is created; an existing player is reset to
		// idle so setDataSource can be called again.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();

			// A partial wake lock keeps the CPU running during playback while the screen is off.
			mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
		} else {
			mediaPlayer.reset();
		}
	}

	@Override
	public void onDestroy() {

		// Releases the player and Wi-Fi lock, then clears and nulls the listener and play lists,
		// so no binder call or request may arrive after this runs.
		super.onDestroy();
		isServiceRunning = false;
		state = State.Stopped;
		relaxResources(true);
		if (state != State.Stopped) {
			processStopRequest();
		}
		onPlaybackStateChangeListeners.clear();
		onPlaybackStateChangeListeners = null;
		playList.clear();
		playList = null;

	}

	/**
	 * Called with false on pause and before each new song to keep the player, and with true on
	 * stop and destroy; stopForeground(true) also removes the notification.
	 */
	private void relaxResources(boolean releaseMediaPlayer) {
		// stop being a foreground service
		stopForeground(true);

		// stop and release the MediaPlayer, if it's available
		if (releaseMediaPlayer && mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		// we can also release the Wifi lock, if we're holding it
		if (wifiLock.isHeld())
			wifiLock.release();
	}

	/**
	 * Linear search returning the index of the first item with the ID, or -1 for a null list or no
	 * match.
	 */
	public static int seekPosInListById(final List<RadioModel> list, int songId) {
		int ret = -1;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				RadioModel song = list.get(i);
				if (songId == song.getMsgId()) {
					ret = i;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Posts an ongoing notification under NOTIFICATION_ID that opens MainTabActivity when tapped.
	 */
	private void updateNotification(String text) {

		PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getApplicationContext(), MainTabActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setContentIntent(pi).setTicker(text).setContentTitle(getResources().getString(R.string.app_name)).setContentText(text);
		notification = builder.build();
		notification.icon = R.drawable.main_logo;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * Builds the same kind of notification, with a clear-top intent, and makes the service
	 * foreground under the shared NOTIFICATION_ID, which relaxResources later removes.
	 */
	private void setUpAsForeground(String text) {
		Intent notificationIntent = new Intent(getApplicationContext(), MainTabActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.main_logo).setTicker(text).setContentTitle(getResources().getString(R.string.app_name)).setContentText(text);
		notification = builder.build();
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		startForeground(NOTIFICATION_ID, notification);
	}

}
