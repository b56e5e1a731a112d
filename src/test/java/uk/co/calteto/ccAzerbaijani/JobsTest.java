/*
 * Robolectric tests that launch the app through AppHost and drive it with taps, key presses,
 * flings and network broadcasts. They check views, RadioApplication's static player state,
 * RadioSQL rows, notifications, toasts and started intents. Most tests begin with start(), which
 * opens WelcomeActivity and then the TabHostActivity it asks for. The tests use tabs 0 to 3 as
 * Main, favourites, recently played and search, and they address rows by the positions in BAKU,
 * CASPIAN and FOLK.
 */
package uk.co.calteto.ccAzerbaijani;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.calteto.ccAzerbaijani.AppHost.*;
import static uk.co.calteto.ccAzerbaijani.common.Constants.PLAYER_STATE_BUFFERING;
import static uk.co.calteto.ccAzerbaijani.common.Constants.PLAYER_STATE_PAUSED;
import static uk.co.calteto.ccAzerbaijani.common.Constants.PLAYER_STATE_PLAYING;
import static uk.co.calteto.ccAzerbaijani.common.Constants.PLAYER_STATE_STOPPED;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.calteto.ccAzerbaijani.activity.ListActivity;
import uk.co.calteto.ccAzerbaijani.activity.MoreAppsActivity;
import uk.co.calteto.ccAzerbaijani.activity.PlayerActivity;
import uk.co.calteto.ccAzerbaijani.activity.SleepActivity;
import uk.co.calteto.ccAzerbaijani.activity.TabHostActivity;
import uk.co.calteto.ccAzerbaijani.activity.WelcomeActivity;
import uk.co.calteto.ccAzerbaijani.application.RadioApplication;
import uk.co.calteto.ccAzerbaijani.common.SharedHelp;
import uk.co.calteto.ccAzerbaijani.database.RadioSQL;
import uk.co.calteto.ccAzerbaijani.notification.AppStatusService;

/** One test a job of the app, driven as a user drives it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	// Main tab, sorted by title: three stations and the two folders.
	static final int BAKU = 0, CASPIAN = 1, FOLK = 3;

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Asks the adapter for a new view of the row instead of reading the on-screen child, so it
	 * works for rows not laid out; clicks on it still reach the adapter's listeners.
	 */
	static View row(Activity activity, int position) {
		ListView list = list(activity);
		return list.getAdapter().getView(position, null, list);
	}

	static String rowTitle(Activity activity, int position) {
		return ((TextView) row(activity, position).findViewById(R.id.title)).getText().toString();
	}

	static int rows(Activity activity) {
		return list(activity).getAdapter().getCount();
	}

	/**
	 * Makes a new RadioSQL on table "radioMexican" on each call; the assertions read back the
	 * nearest and favourite rows that the app stored there.
	 */
	static RadioSQL radioSQL() {
		return new RadioSQL(app(), "radioMexican");
	}

	static ConnectivityManager connectivity() {
		return (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * The app learns of the change only through the CONNECTIVITY_ACTION broadcast, so both steps
	 * are needed; null means no active network, and the idle lets the receivers run.
	 */
	static void setNetwork(NetworkInfo network) {
		shadowOf(connectivity()).setActiveNetworkInfo(network);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	/**
	 * Sends down, a move to the midpoint and up, 20 ms apart, to the activity's dispatch so that
	 * its own gesture handling sees a swipe; from 300 to 50 is 250 px leftward in 40 ms.
	 */
	static void fling(Activity activity, float fromX, float toX, float y) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
	}

	/** Presses the row at position of the activity's list until it counts as a long press, then lifts. */
	static void longPressRow(Activity activity, int position) {
		ListView list = list(activity);
		// Only rows on screen have a child view; its index is the position less the first visible
		// position.
		View child = list.getChildAt(position - list.getFirstVisiblePosition());
		float x = child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the clock 2000 ms passes the long-press timeout, so the list's pending long
		// press runs while the finger is still down.
		idleFor(2000);
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/**
	 * Used to place a fling 10 px above the bottom edge, where the test swipes to show the bottom
	 * menu.
	 */
	static float screenHeight(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay().getHeight();
	}

	@Test
	public void launchRebuildsTheStationTableAndOpensTheTabs() {
		TabHostActivity tabs = start();
		Activity main = tabs.getLocalActivityManager().getCurrentActivity();
		// Main lists five rows, and the folder row shows its station count of 3; SharedHelp then
		// reports launch's first-run setup as done, with isUpdateDatabase(1) false.
		assertEquals(5, rows(main));
		assertEquals("Baku Morning FM", rowTitle(main, BAKU));
		assertEquals("Folk", rowTitle(main, FOLK));
		assertEquals("3", ((TextView) row(main, FOLK).findViewById(R.id.nextcstation)).getText().toString());
		assertTrue(new SharedHelp(app()).isInit());
		assertFalse(new SharedHelp(app()).isUpdateDatabase(1));
	}

	@Test
	public void launchWithoutNetworkShowsTheNetworkDialog() {
		// prepareHost is not called here: the active network is cleared before WelcomeActivity is
		// set up, and the negative answer must finish it and start nothing.
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("No network", shadowOf(dialog).getTitle().toString());
		answerDialog(BUTTON_NEGATIVE);
		assertTrue(welcome.isFinishing());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void browseOpensAFolderWalksBackAndHighlightsThePlayingPath() {
		TabHostActivity tabs = start();
		Activity main = tab(tabs, 0);
		tapRow(main, FOLK);
		ListActivity list = startNext(ListActivity.class);
		assertEquals(3, rows(list));
		assertEquals("Ashiq Radio", rowTitle(list, 0));

		// Playing a station inside the Folk folder colours that folder's row in Main with
		// title_selected, while the other folder row at FOLK - 1 keeps a different colour.
		tapRow(list, 0);
		TextView folk = (TextView) row(main, FOLK).findViewById(R.id.title);
		TextView children = (TextView) row(main, FOLK - 1).findViewById(R.id.title);
		int selected = app().getResources().getColor(R.color.title_selected);
		assertEquals(selected, folk.getCurrentTextColor());
		assertFalse(selected == children.getCurrentTextColor());

		click(list, R.id.searchbutton);
		assertTrue(list.isFinishing());
		assertEquals(3, tabs.getTabHost().getCurrentTab());

		// A folder opened later still walks back to the tab host in one step.
		shadowOf(app()).clearNextStartedActivities();
		tapRow(tab(tabs, 0), FOLK - 1);
		ListActivity children2 = startNext(ListActivity.class);
		assertEquals("Kids Tales", rowTitle(children2, 0));
		click(children2, R.id.backbutton);
		assertTrue(children2.isFinishing());
	}

	@Test
	public void tappingAStationPlaysItAndShowsTheNotificationUntilStop() {
		TabHostActivity tabs = start();
		tapRow(tab(tabs, 0), BAKU);
		// The buffering state and the bar's spinner show at once, before any preparation time
		// passes.
		assertEquals(PLAYER_STATE_BUFFERING, RadioApplication.playerShowState);
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.playing_loading_progressbar).getVisibility());
		PlayerActivity player = startNext(PlayerActivity.class);
		assertEquals("Baku Morning FM", text(player, R.id.player_title));

		// 1000 ms passes the 500 ms preparation delay that AppHost gives every stream, so
		// preparation has completed and playback has begun.
		idleFor(1000);
		assertEquals(PLAYER_STATE_PLAYING, RadioApplication.playerShowState);
		assertEquals(View.INVISIBLE, tabs.findViewById(R.id.playing_loading_progressbar).getVisibility());
		assertEquals("Baku Morning FM", text(tabs, R.id.playing_title));
		assertEquals(View.INVISIBLE, player.findViewById(R.id.player_loading_progressbar).getVisibility());
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());
		assertEquals("Baku Morning FM", radioSQL().queryNearest().get(0).get("title"));

		click(tabs, R.id.stopbutton);
		assertEquals(PLAYER_STATE_STOPPED, RadioApplication.playerShowState);
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void tappingAStationWithoutNetworkOnlyWarns() {
		TabHostActivity tabs = start();
		// The network is dropped after launch, so only the tap's own check runs; queryNearest
		// returns null when nothing was recorded.
		setNetwork(null);
		tapRow(tab(tabs, 0), BAKU);
		assertEquals("Network is unavailable,\nplease check your network!", ShadowToast.getTextOfLatestToast());
		assertNull(app().playingItem);
		assertNull(radioSQL().queryNearest());
	}

	@Test
	public void controlsPauseResumeStopAndSetTheVolume() {
		TabHostActivity tabs = start();
		playFromMain(tabs, BAKU);
		PlayerActivity player = startNext(PlayerActivity.class);
		// Pause from the player and resume from the tab bar act on the same playback, each
		// toggling it.
		click(player, R.id.playbutton);
		assertEquals(PLAYER_STATE_PAUSED, RadioApplication.playerShowState);
		click(tabs, R.id.playbutton);
		assertEquals(PLAYER_STATE_PLAYING, RadioApplication.playerShowState);

		SeekBar volume = (SeekBar) player.findViewById(R.id.volume_seekbar);
		AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
		// Each volume button moves both the seek bar and the STREAM_MUSIC volume by one step; for
		// example, level 5 goes to 6 and back.
		int level = volume.getProgress();
		click(player, R.id.add_volume_button);
		assertEquals(level + 1, volume.getProgress());
		assertEquals(level + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		click(player, R.id.sub_volume_button);
		assertEquals(level, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(text(player, R.id.player_now_time).matches("\\d\\d:\\d\\d:\\d\\d"));

		click(player, R.id.stopbutton);
		assertEquals(PLAYER_STATE_STOPPED, RadioApplication.playerShowState);
	}

	@Test
	public void favouritesAreAddedFromARowAndThePlayerAndDeleted() {
		TabHostActivity tabs = start();
		// Favourites are added once from a Main row and once from the player, each after
		// confirming the dialog, which gives two favourite rows.
		row(tab(tabs, 0), BAKU).findViewById(R.id.favbutton).performClick();
		idle();
		answerDialog(BUTTON_POSITIVE);
		playFromMain(tabs, CASPIAN);
		PlayerActivity player = startNext(PlayerActivity.class);
		click(player, R.id.favbutton);
		answerDialog(BUTTON_POSITIVE);

		Activity favourites = tab(tabs, 1);
		assertEquals(2, rows(favourites));
		// The row's favourite button on the favourites tab removes that station after
		// confirmation.
		row(favourites, 0).findViewById(R.id.favbutton).performClick();
		idle();
		answerDialog(BUTTON_POSITIVE);
		assertEquals(1, rows(favourites));

		shadowOf(app()).clearNextStartedActivities();
		// A long press must open the option dialog and start no activity; delete_all there, once
		// confirmed, empties both the tab and the table.
		longPressRow(favourites, 0);
		assertNull(shadowOf(app()).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.delete_all).performClick();
		answerDialog(BUTTON_POSITIVE);
		assertEquals(0, rows(favourites));
		assertNull(radioSQL().queryFavorite());
	}

	@Test
	public void recentlyPlayedListsAddsFavouritesAndDeletes() {
		TabHostActivity tabs = start();
		playFromMain(tabs, BAKU);
		Activity recent = tab(tabs, 2);
		assertEquals(1, rows(recent));
		assertEquals("Baku Morning FM", rowTitle(recent, 0));

		row(recent, 0).findViewById(R.id.favbutton).performClick();
		idle();
		answerDialog(BUTTON_POSITIVE);
		assertEquals("Baku Morning FM", radioSQL().queryFavorite().get(0).get("title"));

		// The long press opens the row dialog rather than an activity; confirming delete_this
		// removes the only row.
		shadowOf(app()).clearNextStartedActivities();
		longPressRow(recent, 0);
		assertNull(shadowOf(app()).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.delete_this).performClick();
		answerDialog(BUTTON_POSITIVE);
		assertEquals(0, rows(recent));
	}

	@Test
	public void searchFiltersByTitleClearsAndPlays() {
		TabHostActivity tabs = start();
		Activity search = tab(tabs, 3);
		EditText key = (EditText) search.findViewById(R.id.search_key);
		// Setting the text filters at once; "radio" matching "Ashiq Radio" and "folk" matching
		// "Ganja Folk Wave" show that case is ignored.
		key.setText("radio");
		assertEquals(1, rows(search));
		assertEquals("Ashiq Radio", rowTitle(search, 0));
		click(search, R.id.clear_button);
		assertEquals(0, rows(search));

		key.setText("folk");
		assertEquals("Ganja Folk Wave", rowTitle(search, 0));
		// A search result plays directly, as a Main row does, and still opens the player.
		tapRow(search, 0);
		assertEquals("Ganja Folk Wave", app().playingItem.get("title"));
		assertEquals(PLAYER_STATE_BUFFERING, RadioApplication.playerShowState);
		startNext(PlayerActivity.class);
	}

	@Test
	public void sleepTimerCountsDownOnTheBarAndStopsPlayback() {
		TabHostActivity tabs = start();
		playFromMain(tabs, BAKU);
		// The sleep screen is opened directly; its switch turns the timer on at 15 minutes, stored
		// as 900 seconds.
		SleepActivity sleep = Robolectric.setupActivity(SleepActivity.class);
		click(sleep, R.id.switchbutton);
		assertTrue(RadioApplication.isSleepOn);
		assertEquals(15 * 60, app().sleepTime);
		// The bar shows minutes'seconds, so "14'5" appears within ten seconds of 15'00; waitFor
		// keeps idling and sleeping until the countdown, which runs off the main thread, gets
		// there.
		waitFor(() -> text(tabs, R.id.playing_sleep_time).startsWith("14'5"));

		// Cutting the remaining time to one second makes the next tick end the timer, which must
		// stop playback, switch the timer off, show a toast and show 00'00.
		app().sleepTime = 1;
		waitFor(() -> RadioApplication.playerShowState == PLAYER_STATE_STOPPED);
		idle();
		assertFalse(RadioApplication.isSleepOn);
		assertEquals(app().getString(R.string.auto_stop_message), ShadowToast.getTextOfLatestToast());
		assertEquals("00'00", text(tabs, R.id.playing_sleep_time));
	}

	@Test
	public void bottomMenuShowsByKeyOrSwipeHidesAndRunsItsButtons() {
		TabHostActivity tabs = start();
		ViewFlipper flipper = (ViewFlipper) tabs.findViewById(R.id.menu_view_flipper);
		// The menu key shows the menu as flipper child 1; after 3000 ms it hides itself back to
		// child 0, and a leftward swipe near the bottom shows it again.
		tab(tabs, 0).onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(1, flipper.getDisplayedChild());
		idleFor(3000);
		assertEquals(0, flipper.getDisplayedChild());
		fling(tabs, 300, 50, screenHeight(tabs) - 10);
		idle();
		assertEquals(1, flipper.getDisplayedChild());

		click(tabs, R.id.menu_moreapp_button);
		assertEquals(MoreAppsActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		// menu_search_button starts an intent that wraps, in EXTRA_INTENT, an ACTION_SEND share
		// whose text ends with this package's details link.
		click(tabs, R.id.menu_search_button);
		Intent share = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=uk.co.calteto.ccAzerbaijani"));
		click(tabs, R.id.menu_setting_button);
		startNext(SleepActivity.class);

		playFromMain(tabs, BAKU);
		// Exit, once confirmed, finishes the tab host; the stream may stop only after more looper
		// work, hence the waitFor.
		click(tabs, R.id.menu_exit_button);
		answerDialog(BUTTON_POSITIVE);
		assertTrue(tabs.isFinishing());
		waitFor(() -> RadioApplication.playerShowState == PLAYER_STATE_STOPPED);
	}

	@Test
	public void moreAppsDownloadsAndOpensAnApp() throws Exception {
		// The server must run before the activity is created, since its HTTPS download goes
		// through the proxy that start sets; the adapter appears only when that load finishes.
		MoreAppsServer.start();
		try {
			MoreAppsActivity moreApps = Robolectric.setupActivity(MoreAppsActivity.class);
			waitFor(() -> list(moreApps).getAdapter() != null);
			assertEquals(2, rows(moreApps));
			View first = row(moreApps, 0);
			assertEquals("Georgian Radio", ((TextView) first.findViewById(R.id.app_icon)).getText().toString());
			assertEquals("Turkish Radio", ((TextView) first.findViewById(R.id.app_icon2)).getText().toString());
			first.findViewById(R.id.app_icon2).performClick();
			idle();
			Intent open = shadowOf(app()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals("https://play.google.com/store/apps/details?id=com.example.radio.turkish", open.getDataString());
		} finally {
			MoreAppsServer.stop();
		}
	}

	@Test
	public void backOnEveryTabAsksBeforeExiting() {
		TabHostActivity tabs = start();
		// On each of the four tabs, pressing and releasing back must show the exit dialog and
		// finish neither the tab host nor the tab's activity; the negative answer closes the
		// dialog before the next tab.
		for (int i = 0; i < 4; i++) {
			tab(tabs, i);
			tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			idle();
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
			assertFalse(tabs.isFinishing() || tabs.getLocalActivityManager().getCurrentActivity().isFinishing());
			answerDialog(BUTTON_NEGATIVE);
		}
	}

	@Test
	public void tabsSwitchByTapAndFlingAndHintsHideForGood() {
		TabHostActivity tabs = start();
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		idle();
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		// A leftward fling from tab 1 selects tab 2 and starts a slide animation on the new view;
		// three rightward flings from there must end on tab 3.
		fling(tabs, 300, 50, 100);
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		assertNotNull(tabs.getTabHost().getCurrentView().getAnimation());
		idle();
		fling(tabs, 50, 300, 100);
		fling(tabs, 50, 300, 100);
		fling(tabs, 50, 300, 100);
		assertEquals(3, tabs.getTabHost().getCurrentTab());

		playFromMain(tabs, BAKU);
		// After the finger layout opens the player and the menu is shown, a new TabHostActivity
		// shows both hints hidden, so their state outlasts the activity.
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.finger_icon).getVisibility());
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.tabhost_move_hint_view).getVisibility());
		click(tabs, R.id.finger_layout);
		startNext(PlayerActivity.class);
		tabs.showMenuView();
		TabHostActivity again = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.finger_icon).getVisibility());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.tabhost_move_hint_view).getVisibility());
	}

	@Test
	public void firstRunOffersTheShortcut() {
		start();
		// The positive answer to the first-run dialog broadcasts a launcher shortcut named after
		// the app; after the dialogs are reset, a second tab host shows none, so the offer is made
		// once.
		answerDialog(BUTTON_POSITIVE);
		Intent shortcut = null;
		for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				shortcut = sent;
			}
		}
		assertEquals("Azerbaijani Radio", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(TabHostActivity.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void losingTheNetworkShowsTheBannerAndStopsPlayback() {
		TabHostActivity tabs = start();
		playFromMain(tabs, BAKU);
		// The current network is kept so that it can be restored to hide the banner; losing it
		// shows the banner and stops playback, and tapping the banner opens Wi-Fi settings.
		NetworkInfo network = connectivity().getActiveNetworkInfo();
		setNetwork(null);
		View banner = tabs.findViewById(R.id.network_state_view);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(PLAYER_STATE_STOPPED, RadioApplication.playerShowState);
		banner.performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
		setNetwork(network);
		assertEquals(View.INVISIBLE, banner.getVisibility());
	}

	@Test
	public void aboutUsPopupOpensAndCloses() {
		TabHostActivity tabs = start();
		playFromMain(tabs, BAKU);
		PlayerActivity player = startNext(PlayerActivity.class);
		click(player, R.id.about_us_button);
		PopupWindow about = shadowOf(app()).getLatestPopupWindow();
		assertTrue(about.isShowing());
		about.getContentView().findViewById(R.id.close_button).performClick();
		assertFalse(about.isShowing());
	}

	@Test
	public void appStatusServiceRunsUntilDestroyedAndAnswersForeground() throws Exception {
		// A foreground process entry named after the package makes isAppOnForeground true; after
		// startCommand the service's thread must appear, and 1500 ms after destroy it must be
		// gone.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = app().getPackageName();
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		ServiceController<AppStatusService> controller = Robolectric.buildService(AppStatusService.class).create();
		shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
		controller.startCommand(0, 1);
		assertTrue(controller.get().isAppOnForeground());
		waitFor(JobsTest::serviceThreadRunning); // a thread just started may show no frames yet
		controller.destroy();
		Thread.sleep(1500);
		assertFalse(serviceThreadRunning());
	}

	/**
	 * Scans every live thread's stack for a frame of AppStatusService or of a nested class, since
	 * startsWith also matches names such as AppStatusService$1.
	 */
	static boolean serviceThreadRunning() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(AppStatusService.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}
}
