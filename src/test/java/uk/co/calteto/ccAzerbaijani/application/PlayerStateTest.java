/*
 * Tests how RadioApplication moves between player states when driven by Robolectric's
 * ShadowMediaPlayer. Every stream is set to take 500 ms to prepare and to last 60000 ms, and one
 * url is set to fail on open. Each test plays items built by play, advances the clock with
 * AppHost, and checks two things: the static playerShowState, and the sequence of
 * player_control_action broadcasts that statesSent reads back. The broadcast list is how the tests
 * tell whether a call sent a new state or sent nothing.
 */
package uk.co.calteto.ccAzerbaijani.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.calteto.ccAzerbaijani.common.Constants.PLAYER_STATE_BUFFERING;
import static uk.co.calteto.ccAzerbaijani.common.Constants.PLAYER_STATE_PAUSED;
import static uk.co.calteto.ccAzerbaijani.common.Constants.PLAYER_STATE_PLAYING;
import static uk.co.calteto.ccAzerbaijani.common.Constants.PLAYER_STATE_STOPPED;

import android.content.Intent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import uk.co.calteto.ccAzerbaijani.AppHost;
import uk.co.calteto.ccAzerbaijani.notification.NotificationExtend;

/** RadioApplication's player states as PlayerStatic reports them from MediaPlayer. */
@RunWith(RobolectricTestRunner.class)
public class PlayerStateTest {
	/**
	 * Registered in setUp to throw an IOException when it is set as a data source.
	 */
	private static final String BROKEN = "http://stream.radio.example/broken";
	private RadioApplication app;

	@Before
	public void setUp() {
		app = (RadioApplication) RuntimeEnvironment.getApplication();
		// The application gets a notification before any play.
		RadioApplication.notification = new NotificationExtend(app);
		// A stream plays for a minute; one url can't be opened.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 500));
		ShadowMediaPlayer.addException(DataSource.toDataSource(BROKEN), new IOException("can't open"));
	}

	/**
	 * Sets the playing item to a station with the given url and starts it.
	 */
	private void play(String url) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("sid", "1");
		item.put("title", "Station");
		item.put("accessurl", url);
		app.playingItem = item;
		app.play();
	}

	/**
	 * Keeps only the player-control broadcasts, reading the state name from the player_extra_name
	 * extra, in the order they were sent.
	 */
	private List<String> statesSent() {
		List<String> states = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("player_control_action".equals(intent.getAction())) {
				states.add(intent.getStringExtra("player_extra_name"));
			}
		}
		return states;
	}

	@Test
	public void playPauseResumeAndStop() {
		play("http://stream.radio.example/one");
		// The state stays buffering until the 500 ms preparation has passed.
		assertEquals(PLAYER_STATE_BUFFERING, RadioApplication.playerShowState);
		// One second covers the 500 ms preparation delay.
		AppHost.idleFor(1000);
		assertEquals(PLAYER_STATE_PLAYING, RadioApplication.playerShowState);
		app.pause();
		assertEquals(PLAYER_STATE_PAUSED, RadioApplication.playerShowState);
		// Replaying the same url after a pause resumes straight to playing, without buffering.
		play("http://stream.radio.example/one");
		assertEquals(PLAYER_STATE_PLAYING, RadioApplication.playerShowState);
		app.stop();
		// The second stop sends no further broadcast, so "stopped" appears only once in the list
		// below.
		app.stop();
		assertEquals(PLAYER_STATE_STOPPED, RadioApplication.playerShowState);
		assertEquals(List.of("buffering", "playing", "paused", "playing", "stopped"), statesSent());
	}

	@Test
	public void anotherUrlWhilePlayingRestartsOnIt() {
		play("http://stream.radio.example/one");
		AppHost.idleFor(1000);
		// A different url while playing sends stopped and then buffering for the new stream.
		play("http://stream.radio.example/two");
		assertEquals(PLAYER_STATE_BUFFERING, RadioApplication.playerShowState);
		AppHost.idleFor(1000);
		assertEquals(PLAYER_STATE_PLAYING, RadioApplication.playerShowState);
		// Playing the url that is already playing sends nothing, so the list ends at the second
		// "playing".
		play("http://stream.radio.example/two");
		assertEquals(List.of("buffering", "playing", "stopped", "buffering", "playing"), statesSent());
	}

	@Test
	public void aStreamThatEndsOrCannotOpenStops() {
		play("http://stream.radio.example/one");
		// Covers the 1000 ms of preparation and then the 60000 ms duration, so the stream reaches
		// its end and stops.
		AppHost.idleFor(1000 + 60000);
		assertEquals(PLAYER_STATE_STOPPED, RadioApplication.playerShowState);
		play(BROKEN);
		assertEquals(PLAYER_STATE_STOPPED, RadioApplication.playerShowState);
		// Between them, the broken url and the empty url add only one buffering and one stopped to
		// the list.
		play("");
		assertEquals(List.of("buffering", "playing", "stopped", "buffering", "stopped"), statesSent());
	}
}
