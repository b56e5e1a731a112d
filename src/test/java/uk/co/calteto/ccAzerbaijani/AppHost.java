package uk.co.calteto.ccAzerbaijani;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import uk.co.calteto.ccAzerbaijani.activity.TabHostActivity;
import uk.co.calteto.ccAzerbaijani.activity.WelcomeActivity;
import uk.co.calteto.ccAzerbaijani.application.RadioApplication;

/** What the device does for the app under Robolectric, and a user's taps. */
public final class AppHost {
	private AppHost() {
	}

	/** The host's part: the sticky connectivity broadcast and a decoder for every stream. */
	public static void prepareHost() {
		// Static state lives on between tests in one JVM, so the sleep flag is cleared first.
		RadioApplication.isSleepOn = false;
		// The broadcast is sticky, so a receiver registered later still gets the current
		// connectivity at once.
		app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Every source gets a duration of one hour (60 * 60 * 1000 ms) and a 500 ms preparation
		// delay, so idling 1000 ms reaches the started state.
		ShadowMediaPlayer.setMediaInfoProvider(
				source -> new ShadowMediaPlayer.MediaInfo(60 * 60 * 1000, 500));
	}

	/** Launches the app from WelcomeActivity and returns the tab host that it opens. */
	public static TabHostActivity start() {
		prepareHost();
		Robolectric.setupActivity(WelcomeActivity.class);
		// The intent is held in a one-element array because the lambda can only capture
		// effectively final locals.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
		TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class, next[0]).setup().get();
		idle();
		return tabs;
	}

	public static RadioApplication app() {
		return (RadioApplication) RuntimeEnvironment.getApplication();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Idles the main looper until the condition holds, for work on background threads. */
	public static void waitFor(BooleanSupplier condition) {
		// Gives up after at most 1000 rounds of 10 ms sleeps, about ten seconds plus idling.
		for (int i = 0; i < 1000; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** Starts the activity that the app asked for last, as the system would. */
	public static <T extends Activity> T startNext(Class<T> type) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull(intent);
		// The message names the component that was actually started.
		if (!intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + intent.getComponent());
		}
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	public static Activity tab(TabHostActivity tabs, int index) {
		tabs.getTabHost().setCurrentTab(index);
		idle();
		// Tab activities are looked up by their index as a string, so tab 0 is "0".
		return tabs.getLocalActivityManager().getActivity(String.valueOf(index));
	}

	public static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.listview);
	}

	/** Taps the row at position of the activity's list. */
	public static void tapRow(Activity activity, int position) {
		ListView list = list(activity);
		// No view is passed; only the position reaches the list's listener.
		list.performItemClick(null, position, 0);
		idle();
	}

	/** Presses one of the latest dialog's buttons (DialogInterface.BUTTON_*). */
	public static void answerDialog(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		idle();
	}

	/** Taps a station of the Main tab and lets its stream start playing. */
	public static void playFromMain(TabHostActivity tabs, int position) {
		tapRow(tab(tabs, 0), position);
		idleFor(1000);
	}
}
