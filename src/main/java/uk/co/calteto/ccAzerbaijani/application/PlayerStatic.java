/*
 * Drives a single MediaPlayer that is made on the first play. play resets the player, sets the new
 * stream and prepares it asynchronously. The listener callbacks then start playback, stop it on
 * completion or error, and pass buffering starts and ends to RadioApplication. The prepared flag
 * is set only in onPrepared and cleared by stop, and it gates doPauseResume so that pause and
 * resume act only on a stream that has started.
 */
package uk.co.calteto.ccAzerbaijani.application;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one station at a time with MediaPlayer and reports its states to RadioApplication with
 * the codes of playerStateChange: 13 preparing, 3 started, 4 paused, 5 ended or failed.
 */
public class PlayerStatic implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener {
	private static PlayerStatic instance;
	private RadioApplication radioApplication;
	private MediaPlayer mediaPlayer;
	private boolean prepared;

	private PlayerStatic(Context context) {
		radioApplication = (RadioApplication) context;
	}

	/**
	 * One instance for the application; the context is the RadioApplication.
	 */
	public static synchronized PlayerStatic getInstance(Context context) {
		// A call with a different context replaces the instance, so the new one starts with no
		// MediaPlayer and with prepared false.
		if (instance == null || instance.radioApplication != context) {
			instance = new PlayerStatic(context);
		}
		return instance;
	}

	public void play(RadioTableBean bean) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
		}
		// reset returns the player to its idle state, which setDataSource needs; without it, a
		// second play while a stream is prepared or playing would throw into the catch below and
		// report 5.
		stop();
		radioApplication.playerStateChange(13);
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(bean.getPlayurl());
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			stop();
			radioApplication.playerStateChange(5);
		}
	}

	public void doPauseResume() {
		if (mediaPlayer == null || !prepared) {
			return;
		}
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			radioApplication.playerStateChange(4);
		} else {
			mediaPlayer.start();
			radioApplication.playerStateChange(3);
		}
	}

	public void stop() {
		prepared = false;
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		mp.start();
		radioApplication.playerStateChange(3);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();
		radioApplication.playerStateChange(5);
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion,
	 * and 5 is reported once.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stop();
		radioApplication.playerStateChange(5);
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			radioApplication.playerBuffering(true);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			radioApplication.playerBuffering(false);
		}
		return false;
	}
}
