/*
 * Tests the sleep screen through Robolectric by clicking its buttons and checking two things: the
 * minute count it shows and the application's sleepTime in seconds. Each test gets a freshly
 * started SleepActivity with the static isSleepOn flag cleared. Tests that need a playing station
 * set the static playerShowState themselves. The timer is cancelled after every test, because it
 * keeps counting down while the test runs.
 */
package uk.co.calteto.ccAzerbaijani.activity;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static uk.co.calteto.ccAzerbaijani.common.Constants.PLAYER_STATE_PLAYING;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.calteto.ccAzerbaijani.AppHost;
import uk.co.calteto.ccAzerbaijani.R;
import uk.co.calteto.ccAzerbaijani.application.RadioApplication;

/** The sleep screen's rules: on only while a station plays, 1 to 99 minutes, typed or stepped. */
@RunWith(RobolectricTestRunner.class)
public class SleepActivityTest {
	private SleepActivity sleep;

	@Before
	public void setUp() {
		// The flag is static on RadioApplication, so it is cleared here so that a switch made in
		// one test does not carry into the next.
		RadioApplication.isSleepOn = false;
		sleep = Robolectric.setupActivity(SleepActivity.class);
	}

	@After
	public void tearDown() {
		AppHost.app().cancelSleepTimer();
	}

	private void press(int id, int times) {
		for (int i = 0; i < times; i++) {
			sleep.findViewById(id).performClick();
		}
	}

	/** The minutes that the timer holds; it counts down every second while the test runs. */
	private int minutesLeft() {
		// Rounds the remaining seconds up to whole minutes. For example, 2699 seconds gives (2699
		// + 59) / 60 = 45, so a 45-minute timer that has already ticked once still reads 45.
		return (AppHost.app().sleepTime + 59) / 60;
	}

	private String minutes() {
		return ((TextView) sleep.findViewById(R.id.timetext)).getText().toString();
	}

	@Test
	public void switchingOnIsRefusedWhileStopped() {
		press(R.id.switchbutton, 1);
		assertFalse(RadioApplication.isSleepOn);
		assertEquals("No radio is playing!", ShadowToast.getTextOfLatestToast());
		// While the timer is off, the add button leaves the shown default of 15 minutes unchanged.
		press(R.id.addbutton, 1);
		assertEquals("15", minutes());
	}

	@Test
	public void minutesStayBetweenOneAndNinetyNine() {
		RadioApplication.playerShowState = PLAYER_STATE_PLAYING;
		press(R.id.switchbutton, 1);
		assertTrue(RadioApplication.isSleepOn);
		// Twenty steps down from the starting 15 would pass zero, so the value sticks at 1, both
		// on screen and in the timer.
		press(R.id.subbutton, 20);
		assertEquals("1", minutes());
		assertEquals(1, minutesLeft());
		// A hundred and twenty steps up from 1 would pass 99, so the value sticks at 99.
		press(R.id.addbutton, 120);
		assertEquals("99", minutes());
		assertEquals(99, minutesLeft());
		press(R.id.switchbutton, 1);
		assertFalse(RadioApplication.isSleepOn);
		// Switching off also clears the seconds left.
		assertEquals(0, AppHost.app().sleepTime);
	}

	/**
	 * Opens the edit dialog, types into its word field and confirms it with the positive button.
	 */
	private void edit(String typed) {
		press(R.id.editbutton, 1);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.word)).setText(typed);
		AppHost.answerDialog(BUTTON_POSITIVE);
	}

	@Test
	public void editedMinutesMustBeOneToNinetyNine() {
		RadioApplication.playerShowState = PLAYER_STATE_PLAYING;
		press(R.id.switchbutton, 1);
		// The inputs are an empty string, zero, a value above 99, and a number too long for an int
		// (above 2147483647). Each one must give the toast and leave both the shown and the held
		// 15 minutes untouched.
		for (String refused : new String[] { "", "0", "100", "12345678901" }) {
			// Cleared so that the toast checked below comes from this edit and not from an earlier
			// one.
			ShadowToast.reset();
			edit(refused);
			assertEquals("Please input number!", ShadowToast.getTextOfLatestToast());
			assertEquals("15", minutes());
			assertEquals(15, minutesLeft());
		}

		edit("45");
		assertEquals("45", minutes());
		assertEquals(45, minutesLeft());
	}
}
