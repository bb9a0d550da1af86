/*
 * Callback contract through which the radio playback service reports play, pause, stop, new-track
 * and progress changes to a screen.
 */
package com.ali.crm.base.plugin.radio;

import com.ali.crm.base.model.RadioModel;

/**
 * 播放状态回调
 *
 */
public interface OnPlaybackStateChangeListener {
	public void onMusicPlayed(RadioModel playingSong);
	
	public void onMusicPaused(RadioModel playingSong);
	
	public void onMusicStopped(RadioModel playingSong);
	
	public void onPlayNewSong(RadioModel playingSong);
	
	public void onPlayProgressUpdate(int progress);
	

}
