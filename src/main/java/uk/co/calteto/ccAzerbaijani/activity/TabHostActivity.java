/*
 * Runs the app's main screen: a tab host with four activity tabs, a now-playing bar with play,
 * stop and sleep-countdown controls, and a swipeable flipper menu. Player state arrives as
 * broadcasts, and the receiver turns them into handler messages so the bar is redrawn on the main
 * thread. A Timer thread likewise posts once a second to redraw the sleep countdown. onCreate
 * binds the views, reads the current state from the shared RadioApplication, registers the
 * receiver and restarts the countdown if sleep is on; onDestroy unregisters the receiver and
 * cancels the timer. Every touch first passes through a gesture detector: flings above the flipper
 * cycle tabs, and flings over the flipper slide the menu, which hides itself after 3 seconds.
 */
package uk.co.calteto.ccAzerbaijani.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.calteto.ccAzerbaijani.R;
import uk.co.calteto.ccAzerbaijani.ad.lyAdManager;
import uk.co.calteto.ccAzerbaijani.application.RadioApplication;
import uk.co.calteto.ccAzerbaijani.common.Constants;
import uk.co.calteto.ccAzerbaijani.common.SharedHelp;
import uk.co.calteto.ccAzerbaijani.notification.NotificationExtend;
import uk.co.calteto.ccAzerbaijani.widget.AnimationTabHost;

public class TabHostActivity extends TabActivity implements View.OnClickListener {
	
	/**
	 * Fed every touch by dispatchTouchEvent before child views see it; its listener is
	 * ViewFlipperTouch.
	 */
	private GestureDetector menuDetector;
	/**
	 * Slid by flings and by showMenuView and hideMenuView; its height, subtracted from the screen
	 * height, gives the boundary that onFling uses to tell the tab area from the menu area.
	 */
	private ViewFlipper flipper;	
	
	private AnimationTabHost mTabHost;
	private Button playButton;
	private Button stopButton;
	private Button fingerButton;
	private ProgressBar loadingProgressBar;
	private TextView title;
	private Button sleepIconButton;
	private TextView sleepTimeText;
	private View fingerView;
	private View sleepView;
	
	private View moveHintView;
	
	/**
	 * Set to this in onCreate so other classes can reach the live activity through a static field.
	 */
	public static TabHostActivity instance = null;
	
	LinearLayout flipperMenuView;
	LinearLayout flipperPlayingView;
	 
	private RadioApplication radioApplication;
	
	private View networkStateView;
	
	private Resources res;
	/**
	 * Screen height in pixels, read once in onCreate from the default display.
	 */
	float sceenHeight;
	
	private SharedHelp sharedHelp;
	
	@SuppressLint("NewApi")
	void setFingerViewBg(){
		Button tmpIcon = (Button) this.findViewById(R.id.playbuttonViewImage);
		try {
			AssetManager mg = this.getAssets();
			
			// The item's "icon" value is used as an asset path; if playingItem is null, the
			// exception this throws is caught below like a missing asset.
			InputStream inStream = mg.open(radioApplication.playingItem.get("icon"));
			// setBackground needs API 16. The else branch decodes the stream itself and uses
			// setBackgroundDrawable for older devices.
			if (Build.VERSION.SDK_INT >= 16) {
				tmpIcon.setBackground(new BitmapDrawable(this.getResources(), inStream));
			} else {
				Bitmap bitmap = BitmapFactory.decodeStream(inStream);
				tmpIcon.setBackgroundDrawable(	new BitmapDrawable(bitmap));
			}
			inStream.close();
			}
			catch (Exception e) {
				// Any failure, including a null item or a missing asset, leaves the button with a
				// fully transparent background.
				tmpIcon.setBackgroundColor(Color.argb(0, 0, 0, 0));
			}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		this.setContentView(R.layout.tabhost);
		
		
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				
		// The shared application object holds the playing item, sleep time and player controls
		// that the rest of this class reads.
		radioApplication = (RadioApplication) getApplicationContext();
		
		//ad
		lyAdManager.mC_Context = this;
		lyAdManager.mPauseMs = System.currentTimeMillis();
		lyAdManager.initMM();
		lyAdManager.initInMob();		
		lyAdManager.createAdmobInterstitialAd();
		
		instance = this; 
		res = getResources();
	
		networkStateView = findViewById(R.id.network_state_view);
		// Hidden until a connectivity broadcast reports no network; tapping it opens the system
		// Wi-Fi settings.
		networkStateView.setVisibility(View.INVISIBLE);
		networkStateView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		});
	
		sharedHelp = new SharedHelp(this);
		
		flipper = (ViewFlipper) findViewById(R.id.menu_view_flipper);
		
		sceenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		menuDetector = new GestureDetector(this, new ViewFlipperTouch());
		
		
		// The notification helper is rebuilt with this activity each time the screen is created
		// and stored statically on RadioApplication.
		RadioApplication.notification = new NotificationExtend(this);
			
		mTabHost = (AnimationTabHost)findViewById(android.R.id.tabhost);
		initTabHost();
	
		playButton = (Button) findViewById(R.id.playbutton);
		stopButton = (Button) findViewById(R.id.stopbutton);
		playButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		fingerView = findViewById(R.id.finger_layout);
		fingerView.setOnClickListener(this);
		
		
		loadingProgressBar = (ProgressBar) findViewById(R.id.playing_loading_progressbar);
		title = (TextView) findViewById(R.id.playing_title);
		title.setSelected(true);
		sleepIconButton = (Button) findViewById(R.id.sleep_icon_button);
		sleepTimeText = (TextView) findViewById(R.id.playing_sleep_time);
		sleepView = findViewById(R.id.playing_sleep_layout);
		sleepView.setOnClickListener(this);
		fingerButton = (Button) findViewById(R.id.finger_icon);
		
		Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/uk_co_calteto_ccAzerbaijaniDigital.ttf");
		sleepTimeText.setTypeface(mTypeface);
		sleepTimeText.setFocusable(false);
		
		// sleepTime is in seconds, so 125 shows as "02'05"; it is displayed even when sleep is
		// off.
		sleepTimeText.setText(toTimeString(radioApplication.sleepTime));
		
		// With nothing playing, the bar is greyed, the spinner hidden and a fixed title shown;
		// otherwise the icon follows playerShowState.
		if (radioApplication.playingItem == null) {
			title.setText("No radio is playing!");
			setPlayingViewEnabled(false);
			loadingProgressBar.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.VISIBLE);
		} else {
			setPlayingViewEnabled(true);
			initPlayButtonIcon();
			title.setText(radioApplication.playingItem.get("title"));
		}

		// Paired with unregisterReceiver in onDestroy.
		registerPlayerReceiver();
		
		// A sleep countdown already running in the application outlives this activity, so a
		// recreated screen restarts its once-a-second redraw.
		if (RadioApplication.isSleepOn) {
			startSleepTimer();
		}
		
		initMenuView();
		moveHintView = findViewById(R.id.tabhost_move_hint_view);
		initHelpHint();
		
		// The flag is cleared right after the dialog is shown, whichever button is pressed, so the
		// offer appears only on the first run.
		if (sharedHelp.isFirst()) {
			showCreateShortcutDialog();
			sharedHelp.setIsFirst(false);
		}
		
		setFingerViewBg();
		initAdMob();
		
	}

	

	private void initAdMob(){
		
		// Records a timestamp in this class's own field, which is separate from
		// lyAdManager.mPauseMs.
		mPauseMs = System.currentTimeMillis();
	}

	@Override
	protected void onPause()
	{
		// Records when the activity leaves the foreground.
		mPauseMs = System.currentTimeMillis();
	    super.onPause();  
	} 
	
	@Override 
	protected void onResume()
	{
		mTmpMs = System.currentTimeMillis();
	    super.onResume();  
	}	
	private long mPauseMs = 0;
	private long mTmpMs = 0;

	public void showCreateShortcutDialog(){
		// Not cancelable, so the back key cannot dismiss it; the "no" button only closes it.
		new AlertDialog.Builder(this)
		.setCancelable(false)
		.setTitle(res.getString(R.string.create_shortcut_dialog_title))
		.setMessage(res.getString(R.string.create_shortcut_dialog_message))  
		.setPositiveButton(
				res.getString(R.string.create_shortcut_dialog_yes), new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TabHostActivity.this.createDeskShortCut();
					}  
				})  
				.setNegativeButton(res.getString(R.string.create_shortcut_dialog_no),  new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}  
				}).show();  		 
	}
	
	/**  
	 * 添加快捷方式  
	 */  
	private void createDeskShortCut() {  
		// 创建快捷方式的Intent    
		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
		// 不允许重复创建    
		shortcutIntent.putExtra("duplicate", false);  
		// 需要现实的名称    
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));  

		// 快捷图片    
		Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), getApplicationInfo().icon);  

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);  

		// 点击快捷图片，运行的程序主入口    
		Intent it =  new Intent(this.getApplicationContext(),WelcomeActivity.class);  
		// ACTION_MAIN with the LAUNCHER category makes the shortcut open WelcomeActivity as a main
		// entry point.
		it.setAction(Intent.ACTION_MAIN);  
		it.addCategory(Intent.CATEGORY_LAUNCHER);  

		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, it);

		// 发送广播。OK    
		sendBroadcast(shortcutIntent);  

	}  
	
	private void initHelpHint() {
		// The finger hint disappears for good once the user has tapped the playing bar; until then
		// it shows only while an item is playing.
		if (sharedHelp.isTabHostPressFinger()) {
			fingerButton.setVisibility(View.INVISIBLE);
			fingerButton.setVisibility(View.GONE);
		} else {
			if (radioApplication.playingItem != null) {
				fingerButton.setVisibility(View.VISIBLE);
			} else {
				fingerButton.setVisibility(View.INVISIBLE);
				fingerButton.setVisibility(View.GONE);
			}	
		}
		// The move hint stays until the first menu fling or the first showMenuView call sets the
		// flag.
		if (sharedHelp.isTabHostMoveFinger()) {
			moveHintView.setVisibility(View.INVISIBLE);
		} else {
			moveHintView.setVisibility(View.VISIBLE);
		}
	}
	
	private void initMenuView() {

		// All four menu buttons share this activity's onClick, which dispatches on the view id.
		Button moreAppButton =(Button) findViewById(R.id.menu_moreapp_button);
		moreAppButton.setOnClickListener(this);
		Button searchButton =(Button) findViewById(R.id.menu_search_button);
		searchButton.setOnClickListener(this);	
		Button settingButton =(Button) findViewById(R.id.menu_setting_button);
		settingButton.setOnClickListener(this);	
		Button exitButton =(Button) findViewById(R.id.menu_exit_button);
		exitButton.setOnClickListener(this);

	}
    /**
     * Starts odd, and every flipper flip adds one. An even value marks the state reached by an odd
     * number of flips, which the code treats as the menu being out: showMenuView hides it instead,
     * and the 3-second auto-hide is scheduled.
     */
    int count=1;
	private void initTabHost() {
		View view1 = getLayoutInflater().inflate(R.layout.tabspec_main, null);
		// The order of addTab calls fixes tab indices 0 to 3, which onFling cycles through with
		// wraparound.
		mTabHost.addTab(mTabHost.newTabSpec("0").setIndicator(view1).setContent(new Intent(this, MainActivity.class)));
		View view2 = getLayoutInflater().inflate(R.layout.tabspec_fav, null);
		mTabHost.addTab(mTabHost.newTabSpec("1").setIndicator(view2).setContent(new Intent(this, FavoriteActivity.class)));
		View view3 = getLayoutInflater().inflate(R.layout.tabspec_nearest, null);
		mTabHost.addTab(mTabHost.newTabSpec("2").setIndicator(view3).setContent(new Intent(this, NearestActivity.class)));
		View view4 = getLayoutInflater().inflate(R.layout.tabspec_search, null);
		mTabHost.addTab(mTabHost.newTabSpec("3").setIndicator(view4).setContent(new Intent(this, SearchActivity.class)));

		mTabHost.setOpenAnimation(true);

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
			}
		});
	}

	/**
	 * Enabled gives the title colour, active play and stop images, and a sleep display that
	 * follows isSleepOn; disabled greys all of them out.
	 */
	private void setPlayingViewEnabled(boolean enabled) {
		if (enabled) {
			title.setTextColor(getResources().getColor(R.color.title));
			playButton.setBackgroundResource(R.drawable.playing_play);
			stopButton.setBackgroundResource(R.drawable.playing_stop_button);
			setSleepTimeLayoutEnabled(RadioApplication.isSleepOn);
			if (sharedHelp.isTabHostPressFinger()) {
				fingerButton.setVisibility(View.INVISIBLE);
				fingerButton.setVisibility(View.GONE);
			} else {
				fingerButton.setVisibility(View.VISIBLE);
			}
		} else {
			title.setTextColor(Color.GRAY);
			playButton.setBackgroundResource(R.drawable.playing_play_disabled);
			stopButton.setBackgroundResource(R.drawable.playing_stop_disabled);
			setSleepTimeLayoutEnabled(false);
		}
	}

	private void setSleepTimeLayoutEnabled(boolean enabled) {
		// Both sleep on and a playing item are needed; the same green is drawn at alpha 255 when
		// active and alpha 50 when not.
		if (enabled && (radioApplication.playingItem != null)) {
			sleepTimeText.setTextColor(Color.argb(255, 36, 211, 54));
			sleepIconButton.setBackgroundResource(R.drawable.sleep_icon);
		} else {
			sleepTimeText.setTextColor(Color.argb(50, 36, 211, 54));
			sleepIconButton.setBackgroundResource(R.drawable.sleep_icon_disabled);
		}
	}
	
	private void initPlayButtonIcon() {
		// Buffering swaps the button for the spinner; the other known states show the button with
		// a pause or play image; any other value leaves the views unchanged.
		switch (RadioApplication.playerShowState) {
		case Constants.PLAYER_STATE_BUFFERING:
			loadingProgressBar.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.INVISIBLE);
			break;
		case Constants.PLAYER_STATE_PLAYING:
			loadingProgressBar.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.VISIBLE);
			playButton.setBackgroundResource(R.drawable.playing_pause);
			break;
		case Constants.PLAYER_STATE_PAUSED:
			loadingProgressBar.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.VISIBLE);
			playButton.setBackgroundResource(R.drawable.playing_play);
			break;
		case Constants.PLAYER_STATE_STOPPED:
			loadingProgressBar.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.VISIBLE);
			playButton.setBackgroundResource(R.drawable.playing_play);
			break;			
		}
	}
	
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When the detector reports a handled fling, the event is turned into ACTION_CANCEL so
		// child views abort their touch instead of treating the swipe as a tap.
		if (menuDetector.onTouchEvent(event))
		{
			event.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(event); 
	}  

	/**
	 * Written only by onFling, which computes the neighbouring tab index here.
	 */
	private int currentTabID = 0;
	
	public void setCurrentTab(int tabId) {
		// Lets other code switch tabs by index, 0 to 3 in the order initTabHost adds them.
		mTabHost.setCurrentTab(tabId);
	}
	
	private Intent intent;
	
	public void onClick(View v) {
		// Player controls act only while an item is loaded; with none, their taps fall through to
		// the menu switch below, where they hit default.
		if (radioApplication.playingItem != null) {
			switch (v.getId()) {
			case R.id.playbutton:
				// Buffering has no case, so tapping play during buffering does nothing.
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
			// The first tap records that the hint was used and hides it, then opens the player
			// screen.
			case R.id.finger_layout:
				if (!sharedHelp.isTabHostPressFinger()) {
					fingerButton.setVisibility(View.INVISIBLE);
					fingerButton.setVisibility(View.GONE);
					sharedHelp.setTabHostPressFinger(true);
				}
				toPlayerActivity();
				break;
			case R.id.playing_sleep_layout:
			{
				Intent intent =   new Intent(this, SleepActivity.class); 
				// The intent goes to lyAdManager.execAdsAction instead of being passed to
				// startActivity here.
				lyAdManager.execAdsAction(intent);
				break;
			} 
			default:
				break;
			}	
		}
		
		// The menu buttons are handled whether or not anything is playing.
		switch (v.getId()) {
		case R.id.menu_moreapp_button:
			
		{
			intent =   new Intent(this, MoreAppsActivity.class); 
			startActivity(intent);
		}			
			
			break; 
		case R.id.menu_search_button:
			// The search menu button opens the share chooser.
			share();
			break;

		case R.id.menu_setting_button:
		{
			intent =   new Intent(this, SleepActivity.class); 
			lyAdManager.execAdsAction(intent);
		}
			break;
		case R.id.menu_exit_button:
			showExitDialog();
			break;
		default:
			break;
		}
	}

	private void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "share");
		// The message ends with a store page address built from getPackageName(), so it follows
		// the installed package id.
		intent.putExtra(Intent.EXTRA_TEXT, "I would like to share this with you..."
				+ "https://play.google.com/store/apps/details?id=" + getPackageName());
		startActivity(Intent.createChooser(intent, getTitle()));
	}
	
	private void toPlayerActivity() {
		Intent intent =   new Intent(this, PlayerActivity.class); 
		lyAdManager.execAdsAction(intent);
	}
	
	public void registerPlayerReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("player_control_action");
		myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// One receiver takes both the app's own player broadcasts and system connectivity changes.
		registerReceiver(playerReceiver,myIntentFilter);
	}
	
	private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			// The "player_extra_name" extra picks the event: the four player states are forwarded
			// to the handler as messages, while sleep_on and sleep_off update the views directly.
			if (action.equals("player_control_action")) {
				String name = intent.getStringExtra("player_extra_name");
				if (name.equals("buffering")) {
					Message message = handler.obtainMessage();
					message.what = Constants.MESSAGE_PLAYER_BUFFERING;
					handler.sendMessage(message);
				} else if (name.equals("playing")) {
					Message message = handler.obtainMessage();
					message.what = Constants.MESSAGE_PLAYER_PLAYING;
					handler.sendMessage(message);
				} else if (name.equals("paused")) {
					Message message = handler.obtainMessage();
					message.what = Constants.MESSAGE_PLAYER_PAUSED;
					handler.sendMessage(message);
				} else if (name.equals("stopped")) {
					Message message = handler.obtainMessage();
					message.what = Constants.MESSAGE_PLAYER_STOPPED;
					handler.sendMessage(message);
				} else if (name.equals("sleep_on")) {
					// sleep_on starts the once-a-second redraw; sleep_off resets the display to
					// "00'00" and stops the timer.
					setSleepTimeLayoutEnabled(true);
					startSleepTimer();
				} else if (name.equals("sleep_off")) {
					setSleepTimeLayoutEnabled(false);
					sleepTimeText.setText(toTimeString(0));
					cancelSleepTimer();
				}
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
				// No active network, or one that is not available, shows the banner, stops
				// playback and clears the shared networkIsAvailable flag; any usable network hides
				// the banner and sets the flag.
				if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
					networkStateView.setVisibility(View.VISIBLE);
					radioApplication.stop();
					RadioApplication.networkIsAvailable = false;
				} else {
					networkStateView.setVisibility(View.INVISIBLE);
					RadioApplication.networkIsAvailable = true;
				}
			}
		}
	};
	
	private Timer timer;
	/**
	 * Built with no looper argument while the activity is being constructed, so it runs messages
	 * on the main thread; the Timer thread, the receiver and the menu runnable all reach the views
	 * through it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == Constants.MESSAGE_UPDATE_TIME) {
				updateSleepTime();
			} else if (msg.what == Constants.MESSAGE_HIDE_MENU_VIEW) {
				hideMenuView();	
			} else if (msg.what == Constants.MESSAGE_PLAYER_BUFFERING) {
				// Buffering marks the start of playback, possibly of a new station, so the title,
				// the enabled bar and the icon background are all refreshed.
				title.setText(radioApplication.playingItem.get("title"));
				setPlayingViewEnabled(true);
				
				setFingerViewBg();
				loadingProgressBar.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.INVISIBLE);
			} else if (msg.what == Constants.MESSAGE_PLAYER_PLAYING) {
				playButton.setBackgroundResource(R.drawable.playing_pause);
				loadingProgressBar.setVisibility(View.INVISIBLE);
				playButton.setVisibility(View.VISIBLE);
			} else if (msg.what == Constants.MESSAGE_PLAYER_PAUSED) {
				playButton.setBackgroundResource(R.drawable.playing_play);
				loadingProgressBar.setVisibility(View.INVISIBLE);
				playButton.setVisibility(View.VISIBLE);
			} else if (msg.what == Constants.MESSAGE_PLAYER_STOPPED) {
				playButton.setBackgroundResource(R.drawable.playing_play);
				loadingProgressBar.setVisibility(View.INVISIBLE);
				playButton.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Each call cancels the previous Timer thread and starts its own. It ticks first after 1000 ms
	 * and then every 1000 ms, and posts message 5 to the handler so the sleep countdown is redrawn
	 * on the main thread.
	 */
	public void startSleepTimer() {
		cancelSleepTimer();
		timer = new Timer("NowTime");
    	TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = Constants.MESSAGE_UPDATE_TIME;
	    		handler.sendMessage(message);
			}
    	};
    	timer.schedule(task, 1000, 1000);
	}
	
	public void cancelSleepTimer() {
		// timer is null until the first start; a cancelled Timer cannot be scheduled again, which
		// is why startSleepTimer builds a new one.
		if  (timer != null) {
			timer.cancel();
		}
	}
	
	private void updateSleepTime() {
		// Only reads the application's sleepTime; the countdown value is not decremented here, and
		// nothing is drawn once sleep is off.
		if (RadioApplication.isSleepOn) sleepTimeText.setText(toTimeString(radioApplication.sleepTime));
	}

	private String toTimeString(int time) {
		// Seconds are split into minutes and seconds, and each part below 10 is zero-padded: 65
		// gives "01'05", 600 gives "10'00", and 6000 gives "100'00" with no clamping.
		int m = time / 60;
		int s = time % 60;
		String timeString = "";
		if (m / 10 == 0)
			timeString = "0" + m + "'";
		else
			timeString = m + "'";
		if (s / 10 == 0)
			timeString = timeString + "0" + s;
		else
			timeString += s;
		return timeString;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering and cancelling here keep the receiver and the Timer thread from outliving
		// the activity.
		unregisterReceiver(playerReceiver);
		if  (timer != null) {
			timer.cancel();
		}
	}
	
	public void showExitDialog(){
		new AlertDialog.Builder(this).setTitle(res.getString(R.string.dialog_title))
		.setMessage(res.getString(R.string.dialog_message))  
		.setPositiveButton( 
				res.getString(R.string.dialog_yes), new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) {
						TabHostActivity.this.exit();
					}  
				})  
				.setNegativeButton(res.getString(R.string.dialog_no),  new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}  
				}).show();  		 
	}
	
	public void exit() {
		// Playback is pause-checked and stopped 200 ms later on a Timer thread, while finish()
		// runs at once.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				if (RadioApplication.playerShowState == 2)
				{
					radioApplication.pause();
				}
				radioApplication.stop();
			}
		}, 200); 
		finish();
	}

	//显示隐藏菜单服务
	
	Runnable runnable = new Runnable(){  
        @Override  
        public void run()  
        {  
        	// The runnable is posted through handler.postDelayed, and this message sends it into
        	// handleMessage, which calls hideMenuView.
        	Message message = new Message();
			message.what = Constants.MESSAGE_HIDE_MENU_VIEW;
    		handler.sendMessage(message);	
        }
    };  	
		
	public void showMenuView() {
		// An even count means the menu is already out, so the call hides it; otherwise it slides
		// in from the right and (re)schedules the auto-hide.
		if(count%2==0){
			hideMenuView();
		}else {
			 flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in)); 
			 flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out)); 
			 count++;
			 flipper.showPrevious();			
				
			// Removing pending callbacks first restarts the 3-second hide timer rather than
			// stacking several.
			handler.removeCallbacks(runnable, null);
			handler.postDelayed(runnable, 3000);
		}
		
		// Opening the menu by this path also counts as the user having learned the swipe, so the
		// move hint is retired.
		if (!sharedHelp.isTabHostMoveFinger()) {
			moveHintView.setVisibility(View.INVISIBLE);
			sharedHelp.setTabHostMoveFinger(true);
		}		
	}
	private void hideMenuView() {
		// Only an even count, meaning the menu is out, flips back; an odd count makes this a
		// no-op, so a late auto-hide after a manual close does nothing.
		if(count%2==0){
			 flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in)); 
			 flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out)); 
		     count++;
			 flipper.showNext();
		}
	}
	/******nested class begin***********************************/
	private class ViewFlipperTouch  extends GestureDetector.SimpleOnGestureListener
	{
		/**
		 * Minimum horizontal travel in pixels: 70 to flip the menu and 150 to change tabs.
		 */
		private static final int MENU_DISTANCE_X = 70; //上下页切换
		private static final int TOUCH_DISTANCE_X = 150; //左右页切换	
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) 
		{
			boolean result = true;
			float flipperHeight = flipper.getHeight();
			// The boundary between the tab area above and the flipper below; for example, an 800
			// px screen and a 100 px flipper give 700.
			float playingViewHeight = sceenHeight-flipperHeight;
			
			if (e1.getY() < playingViewHeight && e2.getY() < playingViewHeight) {
				float dx = Math.abs(e2.getX() - e1.getX());
				float dy = Math.abs(e2.getY() - e1.getY());
				if (dx > dy) {           
					// A mostly horizontal fling of at least 150 px to the right moves to the
					// previous tab, wrapping from 0 to the last index; a leftward one moves to the
					// next tab, wrapping from the last index back to 0.
					if  (e2.getX() - e1.getX() >= TOUCH_DISTANCE_X)
					{ 
						currentTabID = mTabHost.getCurrentTab() - 1;              	
						if (currentTabID < 0)
						{
							currentTabID = mTabHost.getTabCount() - 1;
						}
						mTabHost.setCurrentTab(currentTabID);                
					}else if (e1.getX() - e2.getX() >= TOUCH_DISTANCE_X) 
					{       
						currentTabID = mTabHost.getCurrentTab() + 1;              	
						if (currentTabID >= mTabHost.getTabCount())
						{
							 currentTabID = 0;
						}
						mTabHost.setCurrentTab(currentTabID);              
					} 
				}
			}
			
			// Both ends must lie below the boundary; a tab-area fling ends up in the final else,
			// so it returns false and dispatchTouchEvent does not cancel it.
			if (e1.getY() > playingViewHeight && e2.getY() > playingViewHeight) {
				if (e1.getX() - e2.getX() > MENU_DISTANCE_X) {//向左滑动  
					 flipper.setInAnimation(AnimationUtils.loadAnimation(TabHostActivity.this, R.anim.push_left_in)); 
					 flipper.setOutAnimation(AnimationUtils.loadAnimation(TabHostActivity.this, R.anim.push_left_out)); 
				     count++;
					 flipper.showNext();
					 
					 // Arriving at an even count means the menu has just come out, so its
					 // auto-hide is (re)scheduled.
					 if(count%2==0){						 
						 handler.removeCallbacks(runnable, null);
						 handler.postDelayed(runnable, 3000);
					 }					 
					 
					 if (!sharedHelp.isTabHostMoveFinger()) {
							moveHintView.setVisibility(View.INVISIBLE);
							sharedHelp.setTabHostMoveFinger(true);
						}
				}  //向右滑动 
				else if(e1.getX() - e2.getX() < -MENU_DISTANCE_X)
				{				       
						flipper.setInAnimation(AnimationUtils.loadAnimation(TabHostActivity.this, R.anim.push_right_in)); 
						flipper.setOutAnimation(AnimationUtils.loadAnimation(TabHostActivity.this, R.anim.push_right_out)); 
					     count++;
						 flipper.showPrevious();		
						 if(count%2==0){						 
							 handler.removeCallbacks(runnable, null);
							 handler.postDelayed(runnable, 3000);
						 }
						 	
						 if (!sharedHelp.isTabHostMoveFinger()) {
								moveHintView.setVisibility(View.INVISIBLE);
								sharedHelp.setTabHostMoveFinger(true);
							}									
				}
				else {
					// Too short a horizontal travel over the flipper is not consumed.
					result = false;
				}
				
			}
			else {
				result = false;
			}
			return result;
		}
	}
}
