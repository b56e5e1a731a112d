/*
 * Builds the playback screen for the station held in RadioApplication's playingItem. It offers
 * play, pause and stop, volume, favorites, a sleep-timer readout, a live clock and a swipeable
 * menu strip. Player broadcasts reach playerReceiver, which mostly turns them into Message codes
 * for handler, and handler redraws the play button and progress bar on the main thread. A Timer
 * posts a message every second to refresh the clock and the sleep countdown. The parity of count
 * records whether the flipper's menu page is showing, and showing it schedules runnable to hide it
 * again after 3000 ms.
 */
package uk.co.calteto.ccAzerbaijani.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.calteto.ccAzerbaijani.R;
import uk.co.calteto.ccAzerbaijani.ad.lyAdManager;
import uk.co.calteto.ccAzerbaijani.application.RadioApplication;
import uk.co.calteto.ccAzerbaijani.common.Constants;
import uk.co.calteto.ccAzerbaijani.common.SharedHelp;
import uk.co.calteto.ccAzerbaijani.database.RadioSQL;
import uk.co.calteto.ccAzerbaijani.widget.AboutUsWindow;

@SuppressLint("HandlerLeak")
public class PlayerActivity extends Activity implements OnClickListener {
	private Button backButton;
	private Button aboutUsButton;
	private Button searchButton;
	private Button playButton;
	private Button stopButton;
	private Button favButton;
	private Button subVolumeButton;
	private Button addVolumeButton;
	private SeekBar volumeSeekBar;
	private TextView titleText;
	private TextView descriptionText;
	private TextView nowTime;
	private TextView bgTime;
	private TextView wifiStateText;
	private TextView sleepTimeText;
	/**
	 * Read by back() to decide whether a TabHostActivity is started before this screen finishes.
	 */
	private boolean isNotification = false;
	/**
	 * Taken from the launching intent's "isListExsit" extra, defaulting to false;
	 * clearActivityStack only finishes ListActivity.instance when it is true.
	 */
	private boolean isListExsit = false;
	private ProgressBar loadingProgressBar;
	private Button sleepIcon;
	private RelativeLayout sleepTimeLayout;
	String systemTime;
	/**
	 * Cached result of the favorites query for the playing item; it decides whether the favorite
	 * button opens the add dialog or only shows a toast.
	 */
	private boolean isFavExsit;
	private Timer timer;
	private RadioApplication radioApplication;
	private Resources res;
	private Intent intent;
	private GestureDetector menuDetector;
	private ViewFlipper flipper;
	/**
	 * Full display height in pixels, used by ViewFlipperTouch to find the band at the bottom of
	 * the screen where swipes count.
	 */
	float sceenHeight;
	private View networkStateView;
	private View moveHintView;
	private SharedHelp sharedHelp;
	private RadioSQL radioSQL;
	LinearLayout flipperMenuView;
	LinearLayout flipperPlayingView;
	AboutUsWindow aboutUsWindow;
	SimpleDateFormat dateFormatter;
	Dialog aboutUsDialog;

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the window to 32-bit RGBA before the layout is inflated.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.player);
		// Makes the hardware volume keys adjust the music stream while this screen is in front,
		// matching the stream the seek bar controls.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		radioApplication = (RadioApplication) getApplicationContext();

		res = getResources();

		networkStateView = findViewById(R.id.network_state_view);
		// Hidden until a connectivity broadcast reports no usable network; tapping it opens the
		// system Wi-Fi settings.
		networkStateView.setVisibility(View.INVISIBLE);
		networkStateView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(
						android.provider.Settings.ACTION_WIFI_SETTINGS));
			}
		});

		sharedHelp = new SharedHelp(this);

		flipper = (ViewFlipper) findViewById(R.id.menu_view_flipper);
		sceenHeight = getWindowManager().getDefaultDisplay().getHeight();
		menuDetector = new GestureDetector(this, new ViewFlipperTouch());

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// Missing extras or a missing key leave the flag false.
				isListExsit = bundle.getBoolean("isListExsit", false);
			}
		}
		radioSQL = new RadioSQL(this, "radioMexican");
		backButton = (Button) findViewById(R.id.backbutton);
		backButton.setOnClickListener(this);

		searchButton = (Button) findViewById(R.id.searchbutton);
		searchButton.setOnClickListener(this);

		aboutUsButton = (Button) findViewById(R.id.about_us_button);
		aboutUsButton.setOnClickListener(this);

		subVolumeButton = (Button) findViewById(R.id.sub_volume_button);
		subVolumeButton.setOnClickListener(this);

		addVolumeButton = (Button) findViewById(R.id.add_volume_button);
		addVolumeButton.setOnClickListener(this);

		favButton = (Button) findViewById(R.id.favbutton);
		favButton.setOnClickListener(this);
		// Checks whether the playing item is already stored as a favorite so the star reflects it
		// before the user taps anything.
		isFavExsit = radioSQL.queryItemFromFavorite(
				radioApplication.playingItem, "1");
		if (isFavExsit) {
			favButton.setBackgroundResource(R.drawable.player_fav_exist);
		}

		playButton = (Button) findViewById(R.id.playbutton);
		playButton.setOnClickListener(this);

		stopButton = (Button) findViewById(R.id.stopbutton);
		stopButton.setOnClickListener(this);

		loadingProgressBar = (ProgressBar) findViewById(R.id.player_loading_progressbar);

		// Draws the play button from the static player state, so a screen opened mid-playback or
		// mid-buffering shows the right icon at once.
		initPlayButtonIcon();

		volumeSeekBar = (SeekBar) findViewById(R.id.volume_seekbar);
		// The seek bar runs from 0 to the application's maximum, so one step of progress is one
		// volume step.
		volumeSeekBar.setMax(radioApplication.maxVolume);
		volumeSeekBar.setProgress(radioApplication.volume);
		volumeSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Fires for user drags and for setProgress calls alike, so the plus and
						// minus buttons and updateVolume also reach setVoiceVolume through here.
						radioApplication.setVoiceVolume(progress);
					}
				});

		titleText = (TextView) findViewById(R.id.player_title);
		// Selecting the title enables marquee scrolling for long station names.
		titleText.setSelected(true);
		String title = radioApplication.playingItem
				.get("title");
		titleText.setText(title);

		descriptionText = (TextView) findViewById(R.id.player_description);
		String description = radioApplication.playingItem
				.get("description");
		descriptionText.setText(description);

		bgTime = (TextView) findViewById(R.id.player_bgtime);
		nowTime = (TextView) findViewById(R.id.player_now_time);
		sleepIcon = (Button) findViewById(R.id.player_sleep_icon);
		sleepTimeText = (TextView) findViewById(R.id.player_sleep_time);

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/uk_co_calteto_ccAzerbaijaniDigital.ttf");
		bgTime.setTypeface(typeface);
		nowTime.setTypeface(typeface);
		sleepTimeText.setTypeface(typeface);

		// An alpha of 30 out of 255 makes bgTime faint, while nowTime uses the same colour at full
		// opacity.
		bgTime.setTextColor(Color.argb(30, 255, 102, 51));
		nowTime.setTextColor(Color.argb(255, 255, 102, 51));

		// This must run after sleepIcon and sleepTimeText are found above, since it sets both.
		setSleepTimeLayoutEnabled(RadioApplication.isSleepOn);

		sleepTimeLayout = (RelativeLayout) findViewById(R.id.sleep_time_layout);
		sleepTimeLayout.setOnClickListener(this);

		registerPlayerReceiver();

		dateFormatter = new SimpleDateFormat("HH:mm:ss");
		// Fills the clock at once; the timer's first tick is one second away.
		updateCurrentSystemTime();
		sleepTimeText.setText(toTimeString(radioApplication.sleepTime));
		timer = new Timer("NowTime");
		// The first run is after 1000 ms, then every 1000 ms. TimerTask runs on the timer's own
		// thread, so it only posts a message and handler does the view work.
		timer.schedule(task, 1000, 1000);

		initMenuView();

		wifiStateText = (TextView) findViewById(R.id.wifi_state);
		moveHintView = findViewById(R.id.player_move_hint_view);
		initMoveHintView();

		LinearLayout parent = (LinearLayout) findViewById(R.id.playerlayout);
		aboutUsWindow = new AboutUsWindow(this, parent);
		addPoster();
		Button tmpIcon = (Button) findViewById(R.id.playbuttonViewImage);
		try {
			AssetManager asm = getAssets();
			// The asset path comes from the item's "icon" entry; a missing asset or null path
			// throws and drops to the launcher-icon fallback below.
			InputStream is = asm.open(radioApplication.playingItem
					.get("icon"));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				tmpIcon.setBackground(new BitmapDrawable(getResources(),
						is));
			} else {
				tmpIcon.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeStream(is)));
			}
			is.close();
		} catch (Exception e) {
			tmpIcon.setBackgroundResource(R.drawable.ic_launcher);
		}
	}

	private void addPoster() {
	}

	private void destoryPoster() {
	}

	private void initMoveHintView() {
		// Once the user has swiped or opened the menu, the stored flag keeps the swipe hint hidden
		// on later visits.
		if (sharedHelp.isPlayerMoveFinger()) {
			moveHintView.setVisibility(View.INVISIBLE);
		} else {
			moveHintView.setVisibility(View.VISIBLE);
		}
	}

	private void initMenuView() {
		Button moreAppButton = (Button) findViewById(R.id.menu_moreapp_button);
		moreAppButton.setOnClickListener(this);

		Button searchButton = (Button) findViewById(R.id.menu_search_button);
		searchButton.setOnClickListener(this);

		Button settingButton = (Button) findViewById(R.id.menu_setting_button);
		settingButton.setOnClickListener(this);

		Button exitButton = (Button) findViewById(R.id.menu_exit_button);
		exitButton.setOnClickListener(this);
	}

	/**
	 * Enabled and disabled states use the same green, at alpha 255 and 50 respectively, and swap
	 * the icon drawable.
	 */
	private void setSleepTimeLayoutEnabled(boolean enabled) {
		if (enabled) {
			sleepTimeText.setTextColor(Color.argb(255, 36, 211, 54));
			sleepIcon.setBackgroundResource(R.drawable.sleep_icon);
		} else {
			sleepTimeText.setTextColor(Color.argb(50, 36, 211, 54));
			sleepIcon.setBackgroundResource(R.drawable.sleep_icon_disabled);
		}
	}

	private void initPlayButtonIcon() {
		// 1 = buffering, 2 = playing, 3 = paused, 4 = stopped
		switch (RadioApplication.playerShowState) {
		case Constants.PLAYER_STATE_BUFFERING:
			loadingProgressBar.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.INVISIBLE);
			break;
		case Constants.PLAYER_STATE_PLAYING:
			playButton.setBackgroundResource(R.drawable.player_pause);
			loadingProgressBar.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.VISIBLE);
			break;
		case Constants.PLAYER_STATE_PAUSED:
			playButton.setBackgroundResource(R.drawable.player_play);
			loadingProgressBar.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.VISIBLE);
			break;
		case Constants.PLAYER_STATE_STOPPED:
			playButton.setBackgroundResource(R.drawable.player_play);
			loadingProgressBar.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Has the application update its stored volume, then moves the seek bar to match, which also
	 * triggers onProgressChanged.
	 */
	private void updateVolume() {
		radioApplication.setVolume();
		volumeSeekBar.setProgress(radioApplication.volume);
	}

	/**
	 * Fired by timer; it builds a fresh Message because it runs off the main thread and leaves all
	 * view access to handler.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = Constants.MESSAGE_UPDATE_TIME;
			handler.sendMessage(message);
		}
	};

	private void updateCurrentSystemTime() {
		// Formats with the "HH:mm:ss" pattern from onCreate, giving a 24-hour time such as
		// 21:05:09.
		systemTime = dateFormatter.format(Calendar.getInstance().getTime());
		nowTime.setText(systemTime);
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity,
	 * the main thread. Every branch here touches views, which is why the timer, receiver and
	 * runnable route through it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.MESSAGE_UPDATE_TIME) {
				updateCurrentSystemTime();
				updateSleepTime();
			} else if (msg.what == Constants.MESSAGE_HIDE_MENU_VIEW) {
				hideMenuView();
			} else if (msg.what == Constants.MESSAGE_PLAYER_BUFFERING) {
				loadingProgressBar.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.INVISIBLE);
			} else if (msg.what == Constants.MESSAGE_PLAYER_PLAYING) {
				playButton.setBackgroundResource(R.drawable.player_pause);
				loadingProgressBar.setVisibility(View.INVISIBLE);
				playButton.setVisibility(View.VISIBLE);
			} else if (msg.what == Constants.MESSAGE_PLAYER_PAUSED) {
				playButton.setBackgroundResource(R.drawable.player_play);
				loadingProgressBar.setVisibility(View.INVISIBLE);
				playButton.setVisibility(View.VISIBLE);
			} else if (msg.what == Constants.MESSAGE_PLAYER_STOPPED) {
				playButton.setBackgroundResource(R.drawable.player_play);
				loadingProgressBar.setVisibility(View.INVISIBLE);
				playButton.setVisibility(View.VISIBLE);
			}
		}
	};

	private void updateSleepTime() {
		// While the sleep timer is off, the text keeps its last value, such as the zero set on
		// "sleep_off".
		if (RadioApplication.isSleepOn) {
			sleepTimeText.setText(toTimeString(radioApplication.sleepTime));
		}
	}

	/**
	 * Converts seconds to minutes'seconds with both parts padded to two digits. For example, 125
	 * gives minutes 2 and seconds 5, so "02'05"; 725 gives "12'05". Minutes of 100 or more keep
	 * every digit.
	 */
	private String toTimeString(int time) {
		int minutes = time / 60;
		int seconds = time % 60;
		String timeStr;
		if ((minutes / 10) == 0) {
			timeStr = "0" + minutes + "'";
		} else {
			timeStr = minutes + "'";
		}

		if ((seconds / 10) == 0) {
			timeStr = timeStr + "0" + seconds;
		} else {
			timeStr = timeStr + seconds;
		}
		return timeStr;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, so the default key handling still runs after these actions.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				updateVolume();
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				updateVolume();
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				showMenuView();
			} else if (keyCode == KeyEvent.KEYCODE_BACK) {
				back();
			} 
		}
		return false;
	}

	private void back() {
		// When set, the tab host is started before finishing so the user does not land on an empty
		// task.
		if (isNotification) {
			Intent intent = new Intent(this, TabHostActivity.class);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.favbutton:
			// Adding goes through a confirmation dialog; a station already marked only gets a
			// toast.
			if (!isFavExsit) {
				showAddFavoriteDialog();
			} else {
				Toast.makeText(this,
						"The radio station has been added to the favorites!",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.backbutton:
			back();
			break;
		case R.id.searchbutton:
			// Finishes the list screen (when this screen was opened from it) and this screen, then
			// switches the tab host to tab index 3.
			clearActivityStack();
			finish();
			TabHostActivity.instance.setCurrentTab(3);
			break;
		case R.id.menu_moreapp_button:
			intent = new Intent(this, MoreAppsActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_search_button:
			// This menu button opens the share chooser.
			share();
			break;
		case R.id.menu_setting_button:
			intent = new Intent(this, SleepActivity.class);
			// The sleep settings intent is handed to lyAdManager.execAdsAction instead of being
			// started here directly.
			lyAdManager.execAdsAction(
			        intent
			);
			break;
		case R.id.menu_exit_button:
			showExitDialog();
			break;
		case R.id.about_us_button:
			aboutUsWindow.show();
			break;
		case R.id.sleep_time_layout:
			intent = new Intent(this, SleepActivity.class);
			lyAdManager.execAdsAction(
			        intent
			);
			break;
		case R.id.playbutton:
			// No case handles buffering, so a tap while buffering does nothing; the button is
			// hidden in that state anyway.
			switch (RadioApplication.playerShowState) {
			case Constants.PLAYER_STATE_PLAYING:
				radioApplication.pause();
				break;
			case Constants.PLAYER_STATE_PAUSED:
				radioApplication.play();
				break;
			case Constants.PLAYER_STATE_STOPPED:
				radioApplication.play();
				break;
			}
			break;
		case R.id.stopbutton:
			radioApplication.stop();
			break;
		case R.id.sub_volume_button:
			int progress1 = volumeSeekBar.getProgress();
			// Stops at 0 so progress never goes below the seek bar's minimum; for example, 3
			// becomes 2 and 0 stays 0.
			if (progress1 > 0) {
				volumeSeekBar.setProgress(--progress1);
			}
			break;
		case R.id.add_volume_button:
			int progress2 = volumeSeekBar.getProgress();
			// Stops at maxVolume; the new value reaches the player through onProgressChanged.
			if (progress2 < radioApplication.maxVolume) {
				volumeSeekBar.setProgress(++progress2);
			}
			break;
		default:
			break;
		}
	}

	private void share() {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "share");
		intent.putExtra(
				android.content.Intent.EXTRA_TEXT,
				"I would like to share this with you...https://play.google.com/store/apps/details?id="
						+ getPackageName());
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	private void showAddFavoriteDialog() {
		new AlertDialog.Builder(this)
				.setTitle(res.getString(R.string.add_favorite_dialog_title))
				.setMessage(res.getString(R.string.add_favorite_dialog_message))
				.setPositiveButton(
						res.getString(R.string.add_favorite_dialog_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								addToFavorite();
							}
						})
				.setNegativeButton(
						res.getString(R.string.add_favorite_dialog_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	private void addToFavorite() {
		// Nothing is saved without a playing item that has a "sid" entry, and the star and
		// isFavExsit then stay unchanged.
		if (radioApplication.playingItem != null) {
			String sid = radioApplication.playingItem
					.get("sid");
			if (sid != null) {
				// Stores the item under the same "1" value used by the lookup in onCreate and tags
				// the change with this screen's sender constant.
				radioSQL.updateFavorite(radioApplication.playingItem, "1", Constants.SENDER_PLAYERACTIVITY);
				isFavExsit = true;
				favButton.setBackgroundResource(R.drawable.player_fav_exist);
			}
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it stays active for the whole life
	 * of the activity, including while it is in the background.
	 */
	public void registerPlayerReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("player_control_action");
		myIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		registerReceiver(playerReceiver, myIntentFilter);
	}

	private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Player events carry their state in the "player_extra_name" string extra; the four
			// playback states go through handler, while the sleep events change views directly.
			if (action.equals("player_control_action")) {
				String playerExtraName = intent
						.getStringExtra("player_extra_name");

				if (playerExtraName.equals("buffering")) {
					Message message = handler.obtainMessage();
					message.what = Constants.MESSAGE_PLAYER_BUFFERING;
					handler.sendMessage(message);
				} else if (playerExtraName
						.equals("playing")) {
					Message message = handler.obtainMessage();
					message.what = Constants.MESSAGE_PLAYER_PLAYING;
					handler.sendMessage(message);
				} else if (playerExtraName
						.equals("paused")) {
					Message message = handler.obtainMessage();
					message.what = Constants.MESSAGE_PLAYER_PAUSED;
					handler.sendMessage(message);
				} else if (playerExtraName
						.equals("stopped")) {
					Message message = handler.obtainMessage();
					message.what = Constants.MESSAGE_PLAYER_STOPPED;
					handler.sendMessage(message);
				} else if (playerExtraName.equals("sleep_on")) {
					setSleepTimeLayoutEnabled(true);
				} else if (playerExtraName
						.equals("sleep_off")) {
					setSleepTimeLayoutEnabled(false);
					// Resets the sleep readout to "00'00" when the timer is switched off.
					sleepTimeText.setText(toTimeString(0));
				}
			} else if (action
					.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
				// The warning view is shown when there is no active network or it reports itself
				// unavailable.
				if (networkInfo != null && networkInfo.isAvailable()) {
					networkStateView.setVisibility(View.INVISIBLE);
				} else {
					networkStateView.setVisibility(View.VISIBLE);
				}
			}

			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
				int wifiState = intent.getIntExtra(
						WifiManager.EXTRA_WIFI_STATE, 0);
				// Only the enabled state shows the Wi-Fi label; every other state hides it.
				switch (wifiState) {
				case WifiManager.WIFI_STATE_DISABLED:
					wifiStateText.setVisibility(View.INVISIBLE);
					break;
				case WifiManager.WIFI_STATE_DISABLING:
					wifiStateText.setVisibility(View.INVISIBLE);
					break;
				case WifiManager.WIFI_STATE_ENABLED:
					wifiStateText.setVisibility(View.VISIBLE);
					break;
				case WifiManager.WIFI_STATE_ENABLING:
					wifiStateText.setVisibility(View.INVISIBLE);
					break;
				case WifiManager.WIFI_STATE_UNKNOWN:
					wifiStateText.setVisibility(View.INVISIBLE);
					break;
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the database, the receiver and the clock timer that onCreate set up; without
		// the timer cancel, ticks would keep posting to handler after the screen is gone.
		radioSQL.close();
		unregisterReceiver(playerReceiver);
		if (timer != null) {
			timer.cancel();
		}
		destoryPoster();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When the detector reports a handled fling, the event is turned into a cancel before
		// normal dispatch, so the button under the finger does not also register a click.
		if (menuDetector.onTouchEvent(event)) {
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event);
	}

	private void showExitDialog() {
		new AlertDialog.Builder(this)
				.setTitle(res.getString(R.string.dialog_title))
				.setMessage(res.getString(R.string.dialog_message))
				.setPositiveButton(res.getString(R.string.dialog_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								exit();
							}
						})
				.setNegativeButton(res.getString(R.string.dialog_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();

	}

	/**
	 * Finishes the list screen, this screen and, through TabHostActivity.instance.exit(), the tab
	 * host.
	 */
	private void exit() {
		clearActivityStack();
		finish();
		TabHostActivity.instance.exit();
	}

	private void clearActivityStack() {
		// The null check covers the case where the list screen has already been destroyed.
		if (isListExsit && ListActivity.instance != null) {
			ListActivity.instance.finish();
		}
	}

	/**
	 * Turns horizontal flings near the bottom of the screen into page changes on the flipper and
	 * shares count with showMenuView and hideMenuView.
	 */
	private class ViewFlipperTouch extends SimpleOnGestureListener {
		/**
		 * Minimum horizontal travel, in pixels, before a fling counts as a swipe.
		 */
		private static final int MENU_DISTANCE_X = 70;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			float height = flipper.getHeight();
			// Both ends of the fling must fall below this line, inside a band as tall as the
			// flipper. For example, with an 800 px screen and a 100 px flipper, both points need y
			// greater than 700.
			float viewHeight = sceenHeight - height;
			boolean result = false;
			if (e1.getY() > viewHeight && e2.getY() > viewHeight) {
				// A leftward swipe of more than 70 px, such as x going from 300 to 200, shows the
				// next page.
				if (e1.getX() - e2.getX() > MENU_DISTANCE_X) {
					flipper.setInAnimation(AnimationUtils.loadAnimation(
							PlayerActivity.this, R.anim.push_left_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(
							PlayerActivity.this, R.anim.push_left_out));
					count++;
					flipper.showNext();
					// An even count after the increment means the menu page is now showing, so any
					// pending hide is cancelled and a new one is set 3000 ms ahead.
					if (count % 2 == 0) {
						handler.removeCallbacks(runnable, null);
						handler.postDelayed(runnable,
								3000);
					}
					// The first swipe records that the user has found the gesture and hides the
					// hint for good.
					if (!sharedHelp.isPlayerMoveFinger()) {
						moveHintView.setVisibility(View.INVISIBLE);
						sharedHelp.setPlayerMoveFinger(true);
					}
					result = true;
				} else if (e1.getX() - e2.getX() < -MENU_DISTANCE_X) {
					flipper.setInAnimation(AnimationUtils.loadAnimation(
							PlayerActivity.this, R.anim.push_right_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(
							PlayerActivity.this, R.anim.push_right_out));
					count++;
					flipper.showPrevious();
					if (count % 2 == 0) {
						handler.removeCallbacks(runnable, null);
						handler.postDelayed(runnable,
								3000);
					}
					if (!sharedHelp.isPlayerMoveFinger()) {
						moveHintView.setVisibility(View.INVISIBLE);
						sharedHelp.setPlayerMoveFinger(true);
					}
					result = true;
				}
			}
			return result;
		}
	}

	/**
	 * Starts at 1 and rises by one on each page change; an even value means the menu page is
	 * showing. For example, the menu key takes it from 1 to 2, and the automatic hide takes it
	 * from 2 to 3.
	 */
	int count = 1;

	private void showMenuView() {
		// Pressing menu while the menu is showing hides it instead of moving further.
		if (count % 2 == 0) {
			hideMenuView();
		} else {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));
			count++;
			flipper.showPrevious();
			// Removing the earlier callback first restarts the three-second countdown rather than
			// stacking hide messages.
			handler.removeCallbacks(runnable, null);
			handler.postDelayed(runnable, 3000);
		}
		if (!sharedHelp.isPlayerMoveFinger()) {
			moveHintView.setVisibility(View.INVISIBLE);
			sharedHelp.setPlayerMoveFinger(true);
		}
	}

	/**
	 * Posted with a delay after the menu appears; it sends the hide message rather than calling
	 * hideMenuView so the change goes through handler.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = Constants.MESSAGE_HIDE_MENU_VIEW;
			handler.sendMessage(message);
		}
	};

	private void hideMenuView() {
		// Acts only on an even count, so a hide message arriving after the user has already swiped
		// the menu away leaves the flipper alone.
		if (count % 2 == 0) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out));
			count++;
			flipper.showNext();
		}
	}

}
