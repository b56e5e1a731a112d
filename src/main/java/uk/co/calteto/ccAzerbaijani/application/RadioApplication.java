/*
 * Holds app-wide playback state for a streaming radio player. Play, pause and stop requests check
 * playerShowState and playerShowUrl before reaching the PlayerStatic player, and the player's
 * reports come back through playerStateChange and playerBuffering. Every state change goes through
 * changePlayerState, which stores the new state, broadcasts it under PLAYER_ACTION_NAME and shows
 * or cancels the static notification. playingItem must be set before play(), which reads the
 * station URL, sid, title and bandwidth from it. The class also keeps the music-stream volume and
 * a one-second sleep countdown that stops playback when it runs out.
 */
package uk.co.calteto.ccAzerbaijani.application;

import static uk.co.calteto.ccAzerbaijani.common.Constants.PLAYER_STATE_BUFFERING;
import static uk.co.calteto.ccAzerbaijani.common.Constants.PLAYER_STATE_PAUSED;
import static uk.co.calteto.ccAzerbaijani.common.Constants.PLAYER_STATE_PLAYING;
import static uk.co.calteto.ccAzerbaijani.common.Constants.PLAYER_STATE_STOPPED;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.calteto.ccAzerbaijani.R;
import uk.co.calteto.ccAzerbaijani.common.Constants;
import uk.co.calteto.ccAzerbaijani.notification.NotificationExtend;

public class RadioApplication extends Application {
	public static boolean networkIsAvailable;
	private PlayerStatic msPlayer;
	public HashMap<String, String> playingItem = null;
	/**
	 * The URL last handed to the player; play() compares against it to decide whether a buffering
	 * or playing stream must be restarted, and dispose() clears it.
	 */
	private String playerShowUrl = null;
	public ArrayList<String> playingSids = new ArrayList<String>();

	private AudioManager audioManager;
	/**
	 * volume remembers the chosen music level, so unmute() can restore it after mute() sets the
	 * stream to 0.
	 */
	public int maxVolume, volume;
	private final Object mPlayDisposeLock = new Object();

	private boolean playerStopping;
	private PlayerControl lastPlayerControl = null;
	
	public static NotificationExtend notification;
	/**
	 * Holds one of Constants.PLAYER_STATE_*; it is static so all readers share it, and it is
	 * written only in onCreate and changePlayerState.
	 */
	public static int playerShowState;
	
	private Timer timer;
	@Override
	public void onCreate() {
		playerShowState = PLAYER_STATE_STOPPED;
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		MyPhoneCallListener myPhoneCallListener = new MyPhoneCallListener();
		tm.listen(myPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Writes the current level back unchanged, so the volume field and the stream start out
		// equal.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

		audioManager.abandonAudioFocus(new AudioManager.OnAudioFocusChangeListener() {

			@Override
			public void onAudioFocusChange(int focusChange) {

			}
		});
		init();

	}

	private void init() {
		if (msPlayer == null) {
			msPlayer = PlayerStatic.getInstance(getApplicationContext());
		}
	}

	public ArrayList<HashMap<String, String>> rootItemArray = null;
	public Stack<ArrayList<HashMap<String, String>>> listAccessurls = new Stack<ArrayList<HashMap<String,String>>>();
	
	public HashMap<String, Integer> urlMapChoseTemp = new HashMap<String, Integer>();
	public HashMap<String, Integer> urlMapChoseFinal = new HashMap<String, Integer>();
	
	/**
	 * Builds a RadioTableBean from playingItem's sid, title and bandwidth, with the given URL as
	 * the play URL; the other text fields are fixed literals.
	 */
	private void msPlayerStation(String url)
	{
		RadioTableBean tmpRadioBean = new RadioTableBean(playingItem.get(Constants.CONTENTS_ITEM_SID),
				playingItem.get(Constants.CONTENTS_ITEM_TITLE),
				"playingItem.mLocationName","playingItem.mGenreName",
				"playingItem.mStreamingLang","playingItem.mIcon",
				url,"website",
				"iconurl",
				playingItem.get(Constants.FIELD_BANDWIDTH),
				"f1","f2","f3");
		msPlayer = PlayerStatic.getInstance(getApplicationContext());
		msPlayer.play(tmpRadioBean);
	}

	public void play() {
		String url = playingItem.get(Constants.CONTENTS_ITEM_ACCESSURL);
		if(url == null  || url.equals(""))
		{
			return;
		}
		// While a stop is pending, the request is saved as a Play control, the state goes to
		// BUFFERING, the pending flag is cleared and the stream starts straight away.
		if (playerStopping) {
			/* 如果当前正在执行stop动作,保存play指令 */
			lastPlayerControl = new PlayerControl(
					PlayerControl.ContorlType.Play, url);

			changePlayerState(PLAYER_STATE_BUFFERING);
			playerStopping = false;
			playerShowUrl = url;
			msPlayerStation(url);
		} else {

			// Example: while station A is playing, play() with B calls stop(), which sets the
			// state to STOPPED, so the nested play() takes the STOPPED branch and starts B; play()
			// with A again does nothing.
			switch (playerShowState) {

			case PLAYER_STATE_BUFFERING:
				if (!url.equals(playerShowUrl)) {
					stop();
					play();
				}
				break;

			case PLAYER_STATE_PLAYING:
				if (!url.equals(playerShowUrl)) {
					stop();
					play();
				}
				break;

			case PLAYER_STATE_PAUSED:

				pause();
				break;

			case PLAYER_STATE_STOPPED:
				// The state is left unchanged here; it moves on only when the player reports back
				// through playerStateChange or playerBuffering.
				playerShowUrl = url;
				msPlayerStation(url);
				break;
			}
		}
	}

	public void pause() {
		msPlayer.doPauseResume();
	}

	public void stop() {
		String url = null;
		if(playingItem != null  )
		{
			url = playingItem.get(Constants.CONTENTS_ITEM_ACCESSURL);
		}
		
		// If a stop is pending, only another Stop control is recorded; if the state is already
		// stopped, the method returns without broadcasting; otherwise the player is stopped. The
		// first and last cases then mark STOPPED, which also cancels the notification.
		if (playerStopping) {
			lastPlayerControl = new PlayerControl(
					PlayerControl.ContorlType.Stop, "");
			/* 当前正在响应stop,保存stop指令 */
		} else if (playerShowState == PLAYER_STATE_STOPPED) {
			/* 当前已经是stop状态,直接返回 */
			return;
		} else {
			msPlayer.stop();
		}
		changePlayerState(PLAYER_STATE_STOPPED);
	}

	/**
	 * notification must already be set, since PLAYING shows it and STOPPED cancels it; any other
	 * value changes nothing and sends no broadcast.
	 */
	private void changePlayerState(int playerState) {
		switch (playerState) {
		case PLAYER_STATE_BUFFERING:
			playerShowState = PLAYER_STATE_BUFFERING;
			Intent mIntent1 = new Intent(Constants.PLAYER_ACTION_NAME);
			mIntent1.putExtra(Constants.PLAYER_EXTRA_NAME, Constants.SYNC_PLAYER_STATE_BUFFERING);
			sendBroadcast(mIntent1);
			break;
			
		case PLAYER_STATE_PLAYING:
			playerShowState = PLAYER_STATE_PLAYING;
			Intent mIntent2 = new Intent(Constants.PLAYER_ACTION_NAME);
			mIntent2.putExtra(Constants.PLAYER_EXTRA_NAME, Constants.SYNC_PLAYER_STATE_PLAYING);
			sendBroadcast(mIntent2);
			notification.showNotification("");
			break;
		case PLAYER_STATE_PAUSED:
			playerShowState = PLAYER_STATE_PAUSED;
			Intent mIntent3 = new Intent(Constants.PLAYER_ACTION_NAME);
			mIntent3.putExtra(Constants.PLAYER_EXTRA_NAME, Constants.SYNC_PLAYER_STATE_PAUSED);
			sendBroadcast(mIntent3);
			break;
		case PLAYER_STATE_STOPPED:
			playerShowState = PLAYER_STATE_STOPPED;
			Intent mIntent4 = new Intent(Constants.PLAYER_ACTION_NAME);
			mIntent4.putExtra(Constants.PLAYER_EXTRA_NAME, Constants.SYNC_PLAYER_STATE_STOPPED);
			sendBroadcast(mIntent4);
			notification.cancelNotification();
			break;
		}
	}

	public void dispose() {
		synchronized (mPlayDisposeLock) {
			// With playerShowUrl null, a later play() while buffering or playing sees a different
			// URL and restarts even the same station.
			playerShowUrl = null;
		}
	}

	/**
	 * Switches only between PLAYING and BUFFERING; reports that arrive while paused or stopped are
	 * ignored.
	 */
	public void playerBuffering(boolean buffering) {
		if (buffering) {
			if (playerShowState == PLAYER_STATE_PLAYING) {
				changePlayerState(PLAYER_STATE_BUFFERING);
			}
		} else {
			if (playerShowState == PLAYER_STATE_BUFFERING) {
				changePlayerState(PLAYER_STATE_PLAYING);
			}
		}
	}

	public void playerStateChange(int state) {
		// Maps the player's own codes, which differ from Constants.PLAYER_STATE_*: 5 is stopped, 3
		// playing, 4 paused, and 13 buffering unless already buffering; any other code is ignored.
		switch (state) {
		case 5:
			changePlayerState(PLAYER_STATE_STOPPED);
			break;
		case 3:
			changePlayerState(PLAYER_STATE_PLAYING);
			break;
		case 4:
			changePlayerState(PLAYER_STATE_PAUSED);
			break;
		case 13:
			if (playerShowState != PLAYER_STATE_BUFFERING) {
				changePlayerState(PLAYER_STATE_BUFFERING);
			}
			break;
		}
	}
	
	
	public void mute() {
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
	}

	public void unmute() {
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	public void setVoiceVolume(int pVolume) {
		volume = pVolume;
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	/**
	 * Copies the current system music level into volume, so a later unmute() restores that level.
	 */
	public void setVolume() {
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public boolean isPlayingItem(String sid) {
		
		if (playingSids == null)
			return false;
		return playingSids.contains(sid);
	}

	private class MyPhoneCallListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			switch (state) {

			default:
				super.onCallStateChanged(state, incomingNumber);
				break;
			}
		}
	}
	
	/**
	 * Created on the thread that builds the Application, so timer ticks (what 1) and the auto-stop
	 * toast (what 0) run there rather than on the timer thread.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			if(msg.what == 1)
			{
				updateSleepTime();
			}
			else if(msg.what == 0)
			{
				Toast toast = Toast.makeText(RadioApplication.this, R.string.auto_stop_message,Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);	
				toast.show();
			}

		};
	};
	public int sleepTime;
	public static boolean isSleepOn = false;
	/**
	 * Ticks every 1000 ms after a 1000 ms delay, so sleepTime must be set first. The timer field
	 * keeps only the latest Timer, so cancelSleepTimer reaches only that one.
	 */
	public void startSleepTimer()
	{
		timer = new Timer("NowTime");
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				Message message = new Message();
    	        message.what = 1;
    	        handler.sendMessage(message);
			}
		};
		timer.schedule(task,1000,1000);
	}
	
	public void cancelSleepTimer()
	{
		sleepTime = 0;
		if(timer != null)
		{
			timer.cancel(); 	
		}

	}
	
	/**
	 * Counts down once a tick. Once it reaches 0 it cancels the timer, broadcasts SLEEP_SWITCH_OFF,
	 * stops playback and shows the auto-stop toast; for example, sleepTime 60 stops play about 61 s after the start.
	 */
	private void updateSleepTime()
	{
		if(sleepTime>0)
        {
        	sleepTime--;
        	
        }else{
        	cancelSleepTimer();
        	isSleepOn = false;
        	Intent mIntent = new Intent(Constants.PLAYER_ACTION_NAME);
        	mIntent.putExtra(Constants.PLAYER_EXTRA_NAME, Constants.SLEEP_SWITCH_OFF);
        	sendBroadcast(mIntent);
        	// stop() runs on the handler's thread; message 0 then comes back through the same
        	// handler to show the centred toast.
        	stop();
        	handler.sendEmptyMessage(0);

        }
	}
}
