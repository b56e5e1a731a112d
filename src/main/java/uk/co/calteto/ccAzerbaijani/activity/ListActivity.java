/*
 * Drives a station list screen with a mini player bar and a swipeable bottom menu. The list shows
 * the top level of radioApplication.listAccessurls, a stack of item lists: tapping an item of type
 * "0" pushes the rows found by its accessurl, tapping type "1" starts playback, and back pops
 * levels until the stack is empty and the activity finishes. Player state, sleep on/off and
 * connectivity arrive as broadcasts, and a one-second Timer and a delayed Runnable also report in;
 * most of this is turned into Handler messages so view changes run on the main thread. The count
 * field tracks which flipper page is shown and changes only together with showNext or
 * showPrevious. The receivers and timer started from onCreate are released in onDestroy.
 */
package uk.co.calteto.ccAzerbaijani.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.calteto.ccAzerbaijani.R;
import uk.co.calteto.ccAzerbaijani.ad.lyAdManager;
import uk.co.calteto.ccAzerbaijani.adapter.ListAdapter;
import uk.co.calteto.ccAzerbaijani.application.RadioApplication;
import uk.co.calteto.ccAzerbaijani.common.Constants;
import uk.co.calteto.ccAzerbaijani.common.SharedHelp;
import uk.co.calteto.ccAzerbaijani.database.RadioSQL;
import uk.co.calteto.ccAzerbaijani.widget.CustomProgressDialog;

public class ListActivity extends Activity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private ListView listView;
    private Button backButton, searchButton;

    private View sleepView;
    private View fingerView;
    private Button fingerButton;
    private View moveHintView;

    private Button stopButton;
    private Button playButton;
    private TextView title;
    private TextView sleepTimeText;
    private Button sleepIconButton;
    private ProgressBar loadingProgressBar;

    private View networkStateView;

    private RadioSQL radioSQL;
    ListAdapter adapter;

    /**
     * Display height in pixels, read once in onCreate; onFling subtracts the flipper height from
     * it to find the top edge of the swipe zone.
     */
    float sceenHeight;
    private SharedHelp sharedHelp;
    private RadioApplication radioApplication;
    private Resources res;
    private Intent intent;
    /**
     * Set to the latest created instance in onCreate so other classes can reach this screen
     * statically.
     */
    public static Activity instance;

    private ViewFlipper flipper;
    private GestureDetector menuDetector;
    LinearLayout flipperMenuView, flipperPlayingView;
    private Timer timer;

    /**
     * Created during construction on the main thread, so it is bound to the main looper; messages
     * from the Timer thread, the menu Runnable, playerReceiver and whatever ListAdapter sends with
     * it are all handled here. Codes that match no branch are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 carries a row position in the list on top of listAccessurls, which
            // addToFavorite later resolves.
            if (msg.what == Constants.MESSAGE_ADD_FAVORITE) {
                int position = msg.arg1;
                showAddFavoriteDialog(position);
            }else if (msg.what == Constants.MESSAGE_UPDATE_TIME) {
                updateSleepTime();
            }else if (msg.what == Constants.MESSAGE_HIDE_MENU_VIEW) {
                hideMenuView();
            }else if (msg.what == Constants.MESSAGE_PLAYER_BUFFERING) { // player received message used for control play button icon
                title.setText(radioApplication.playingItem.get("title"));
                setPlayingViewEnabled(true);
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

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.list);
        // Hardware volume keys adjust the music stream while this screen is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        radioApplication = (RadioApplication) getApplicationContext();
        res = getResources();

        networkStateView = findViewById(R.id.network_state_view);
        networkStateView.setVisibility(View.INVISIBLE);
        // The network banner starts hidden and is only shown by playerReceiver on a connectivity
        // change; tapping it opens the system Wi-Fi settings.
        networkStateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(
                        android.provider.Settings.ACTION_WIFI_SETTINGS));
            }
        });

        instance = this;
        // Opens the station database under a fixed name; it is closed in onDestroy.
        radioSQL = new RadioSQL(this, "radioMexican");
        backButton = (Button) findViewById(R.id.backbutton);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                back();
            }
        });

        searchButton = (Button) findViewById(R.id.searchbutton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Finishes first, then switches the tab host to tab index 3;
                // TabHostActivity.instance must already be set.
                finish();
                TabHostActivity.instance.setCurrentTab(3);
            }
        });
        listView = (ListView) findViewById(R.id.listview);
        // listAccessurls must hold at least one level here, since updateListView peeks at the top
        // without checking for an empty stack.
        updateListView();
        listView.setOnItemClickListener(this);
        // Paired with the unregisterReceiver call in onDestroy.
        registerDatabaseReceiver();

        sharedHelp = new SharedHelp(this);
        flipper = (ViewFlipper) findViewById(R.id.menu_view_flipper);
        sceenHeight = getWindowManager().getDefaultDisplay().getHeight();
        menuDetector = new GestureDetector(this, new ViewFlipperTouch());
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
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "fonts/uk_co_calteto_ccAzerbaijaniDigital.ttf");
        sleepTimeText.setTypeface(typeface);
        // Shows the stored remaining sleep time at once, before the first timer tick one second
        // later.
        sleepTimeText.setText(toTimeString(radioApplication.sleepTime));

        // With nothing playing the bar is greyed and the play image is shown instead of the
        // spinner. Otherwise setPlayingViewEnabled must run before initPlayButtonIcon, because
        // enabling resets the play image and swapping the order would lose the state-specific
        // icon.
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

        registerPlayerReceiver();
        // Resumes the per-second display refresh when a sleep countdown was already on as this
        // screen is created.
        if (RadioApplication.isSleepOn) {
            startSleepTimer();
        }
        initMenuView();

        moveHintView = findViewById(R.id.tabhost_move_hint_view);
        initHelpHint();

        addPoster();
    }

    private void addPoster() {
    }

    private void destoryPoster() {
    }

    /**
     * The tap hint (fingerButton) shows only while it has never been pressed and something is
     * playing; the swipe hint shows until the user has once swiped or opened the menu, as recorded
     * in SharedHelp.
     */
    private void initHelpHint() {
        if (sharedHelp.isListPressFinger()) {
            fingerButton.setVisibility(View.INVISIBLE);
        } else {
            if (radioApplication.playingItem != null) {
                fingerButton.setVisibility(View.VISIBLE);
            } else {
                fingerButton.setVisibility(View.INVISIBLE);
            }
        }
        if (sharedHelp.isListMoveFinger()) {
            moveHintView.setVisibility(View.INVISIBLE);
        } else {

            moveHintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All four menu buttons share this activity's onClick, whose second switch handles them
     * whether or not anything is playing.
     */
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
     * Enabling restores the title colour and coloured icons, sets the play image regardless of
     * player state, lights the sleep area only when sleep is on, and shows the tap hint until it
     * has been pressed once. Disabling greys the title and both buttons and dims the sleep area,
     * leaving the tap hint as it is.
     */
    private void setPlayingViewEnabled(boolean enabled) {
        if (enabled) {
            title.setTextColor(getResources().getColor(R.color.title));
            playButton.setBackgroundResource(R.drawable.playing_play);
            stopButton.setBackgroundResource(R.drawable.playing_stop_button);
            setSleepTimeLayoutEnabled(RadioApplication.isSleepOn);
            if (sharedHelp.isListPressFinger()) {
                fingerButton.setVisibility(View.INVISIBLE);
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

    /**
     * The sleep text keeps the same green and only its alpha changes: 255 when enabled and an item
     * is playing, 50 otherwise, so a call with true still dims it while playingItem is null.
     */
    private void setSleepTimeLayoutEnabled(boolean enabled) {
        if (enabled && (radioApplication.playingItem != null)) {
            sleepTimeText.setTextColor(Color.argb(255, 36, 211, 54));
            sleepIconButton.setBackgroundResource(R.drawable.sleep_icon);
        } else {
            sleepTimeText.setTextColor(Color.argb(50, 36, 211, 54));
            sleepIconButton
                    .setBackgroundResource(R.drawable.sleep_icon_disabled);
        }
    }

    /**
     * Maps RadioApplication.playerShowState onto the bar: buffering shows the spinner in place of
     * the button, playing shows the pause image, paused and stopped show the play image; any other
     * state leaves the views as they were.
     */
    private void initPlayButtonIcon() {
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
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu toggles the bottom menu page and back walks up one list level; the method returns
        // false in every case.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                showMenuView();
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                back();
            }
        }
        return false;
    }

    /**
     * Pops the current level first, then finishes if nothing is left. Example: with stack depth 2
     * the pop leaves the parent list, which is redrawn; with depth 1 the pop empties the stack and
     * the activity finishes.
     */
    private void back() {
        radioApplication.listAccessurls.pop();
        if (radioApplication.listAccessurls.empty()) {
            finish();
        } else {

            updateListView();
        }
    }

    /**
     * A new adapter is built over the top level on each call, and the handler is handed to it so
     * it can post messages back to this activity.
     */
    private void updateListView() {
        adapter = new ListAdapter(this,
                radioApplication.listAccessurls.peek(), handler);
        listView.setAdapter(adapter);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // position indexes the list on top of the stack, the same list the adapter was built from.
        HashMap<String, String> item = radioApplication.listAccessurls.peek()
                .get(position);
        String type = item.get("type");
        // Type "0" drills down: its accessurl is queried with queryByBelongURL and the result
        // becomes the new top level; a missing or empty accessurl does nothing. Types other than
        // "0" and "1" are ignored.
        if (type.equals("0")) {
            String accessURL = item.get("accessurl");
            if (accessURL != null && !accessURL.equals("")) {

                Dialog dialog = CustomProgressDialog.show(ListActivity.this);
                radioApplication.listAccessurls.push(radioSQL
                        .queryByBelongURL(accessURL));
                dialog.dismiss();
                updateListView();
            }
        } else if (type.equals("1")) {
            // Playback needs the networkIsAvailable flag kept by RadioApplication; otherwise only
            // a toast is shown and nothing changes.
            if (RadioApplication.networkIsAvailable) {
                // The chosen item becomes playingItem and its ids are loaded into
                // radioApplication.playingSids before play() is called; the player intent carries
                // isListExsit=true and is passed to lyAdManager.execAdsAction rather than started
                // here, and the item is then recorded as nearest.
                radioApplication.playingItem = item;
                radioSQL.getPlayingSids(item, radioApplication.playingSids);
                Intent intent = new Intent(this, PlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isListExsit", true);
                intent.putExtras(bundle);
                lyAdManager.execAdsAction(intent);
                radioApplication.play();
                addToNearest(item);
            } else {
                Toast.makeText(ListActivity.this,
                        "Network is unavailable,\nplease check your network!",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Not cancelable, so the user must choose: yes marks the row as favourite, no closes without
     * changes.
     */
    private void showAddFavoriteDialog(final int position) {
        new AlertDialog.Builder(ListActivity.this)
                .setCancelable(false)
                .setTitle(res.getString(R.string.add_favorite_dialog_title))
                .setMessage(res.getString(R.string.add_favorite_dialog_message))
                .setPositiveButton(
                        res.getString(R.string.add_favorite_dialog_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                addToFavorite(position);
                            }
                        })
                .setNegativeButton(res.getString(R.string.add_favorite_dialog_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).show();
    }

    /**
     * Writes favorite "1" to the database tagged with SENDER_LISTACTIVITY, then sets the same key
     * in the in-memory map so the visible row updates without requerying. position is resolved
     * against whichever level is on top when the user confirms.
     */
    private void addToFavorite(int position) {
        HashMap<String, String> item = radioApplication.listAccessurls.peek()
                .get(position);
        radioSQL.updateFavorite(item, "1", Constants.SENDER_LISTACTIVITY);
        if (adapter != null) {
            item.put("favorite", "1");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the nearest flag to "1" in the database each time an item is played from this list.
     */
    private void addToNearest(HashMap<String, String> item) {
        radioSQL.updateNearest(item, "1");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (menuDetector.onTouchEvent(event)) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate acquired: the database, both receivers and the sleep display
        // timer.
        super.onDestroy();
        radioSQL.close();
        unregisterReceiver(databaseReceiver);
        unregisterReceiver(playerReceiver);
        if (timer != null) {
            timer.cancel();
        }
        destoryPoster();
    }

    public void registerDatabaseReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("database_action_name");
        registerReceiver(databaseReceiver, myIntentFilter);
    }

    private BroadcastReceiver databaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "update_chose_item" rebuilds the adapter over the current top level.
            if (intent.getAction().equals("database_action_name")) {
                String str = intent
                        .getStringExtra("database_extra_name");
                if (str.equals("update_favorite")) {
                    intent.getIntExtra("sender_name", -1);
                } else if (str.equals("update_chose_item")) {
                    updateListView();
                }
            }
        }
    };

    /**
     * Parity of flipper page switches, starting at 1: an even value is the state one switch away
     * from the start page, which showMenuView and hideMenuView treat as the menu being shown.
     * Example: 1, swipe to 2 (menu, auto-hide scheduled), hide to 3.
     */
    int count = 1;
    /**
     * Posted with a 3000 ms delay whenever the menu page comes in; it sends MESSAGE_HIDE_MENU_VIEW
     * so the menu slides back after three seconds.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            Message message = new Message();
            message.what = Constants.MESSAGE_HIDE_MENU_VIEW;
            handler.sendMessage(message);
        }
    };

    /**
     * Cancels any existing timer first, because a cancelled Timer cannot be reused and two live
     * timers would double the ticks. The task only asks the handler to redraw from
     * radioApplication.sleepTime, which it does not change; ticks start after one second and
     * repeat every second.
     */
    public void startSleepTimer() {
        cancelSleepTimer();
        timer = new Timer("NowTime");
        TimerTask task = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = Constants.MESSAGE_UPDATE_TIME;
                handler.sendMessage(message);
            }
        };

        timer.schedule(task, 1000, 1000);
    }

    public void cancelSleepTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Redraws only while sleep is on, so a tick already queued after sleep_off does not overwrite
     * the "00'00" shown there.
     */
    private void updateSleepTime() {
        if (RadioApplication.isSleepOn) {
            sleepTimeText.setText(toTimeString(radioApplication.sleepTime));
        }
    }

    /**
     * Formats seconds as minutes'seconds, padding each part to two digits when below 10. Example:
     * 125 gives minutes 2 and seconds 5, so "02'05"; 725 gives "12'05"; 6000 gives "100'00" since
     * minutes are not capped.
     */
    private String toTimeString(int time) {
        String text = "";
        int minutes = time / 60;
        int seconds = time % 60;

        if (minutes / 10 == 0) {
            text = text + "0" + minutes + "'";
        } else {
            text = text + minutes + "'";
        }
        if (seconds / 10 == 0) {
            text = text + "0" + seconds;
        } else {
            text = text + seconds;
        }
        return text;
    }

    private class ViewFlipperTouch extends GestureDetector.SimpleOnGestureListener {

        /**
         * Minimum horizontal travel, in pixels, between fling start and end for the flipper to
         * change page.
         */
        private static final int MENU_DISTANCE_X = 70;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // viewHeight is the top edge of the bottom strip taken by the flipper; both ends of
            // the fling must lie below it. Example: screen 800 and flipper 100 put the edge at
            // 700, so a fling from y 720 to 760 counts and one starting at 650 does not.
            float height = flipper.getHeight();
            float viewHeight = sceenHeight - height;
            // only flings inside the bottom flipper area switch the view
            if (e1.getY() > viewHeight && e2.getY() > viewHeight) {
                // A leftward fling (start x minus end x above 70, e.g. 300 to 200) shows the next
                // page and a rightward one below -70 shows the previous page. Each switch bumps
                // count, and when it lands on the menu state the pending auto-hide is replaced by
                // a fresh three-second one. Returning true makes dispatchTouchEvent cancel the
                // event.
                if (e1.getX() - e2.getX() > MENU_DISTANCE_X) {
                    flipper.setInAnimation(AnimationUtils.loadAnimation(
                            ListActivity.this, R.anim.push_left_in));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(
                            ListActivity.this, R.anim.push_left_out));
                    count++;
                    flipper.showNext();
                    if (count % 2 == 0) {
                        handler.removeCallbacks(runnable, null);
                        handler.postDelayed(runnable, 3000);
                    }

                    // The first swipe also retires the swipe hint for good.
                    if (!sharedHelp.isListMoveFinger()) {
                        moveHintView.setVisibility(View.INVISIBLE);
                        sharedHelp.setListMoveFinger(true);
                    }
                    return true;

                } else if (e1.getX() - e2.getX() < -MENU_DISTANCE_X) {
                    flipper.setInAnimation(AnimationUtils.loadAnimation(
                            ListActivity.this, R.anim.push_right_in));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(
                            ListActivity.this, R.anim.push_right_out));
                    count++;
                    flipper.showPrevious();
                    if (count % 2 == 0) {
                        handler.removeCallbacks(runnable, null);
                        handler.postDelayed(runnable, 3000);
                    }

                    if (!sharedHelp.isListMoveFinger()) {
                        moveHintView.setVisibility(View.INVISIBLE);
                        sharedHelp.setListMoveFinger(true);
                    }
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Toggles: in the menu state it hides the menu; otherwise it slides the menu in from the
     * right, makes count even and schedules the three-second auto-hide after removing any pending
     * one. The swipe hint is retired either way.
     */
    public void showMenuView() {
        if (count % 2 == 0) {
            hideMenuView();
        } else {
            flipper.setInAnimation(AnimationUtils.loadAnimation(ListActivity.this,
                    R.anim.push_right_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(ListActivity.this,
                    R.anim.push_right_out));
            count++;
            flipper.showPrevious();
            handler.removeCallbacks(runnable, null);
            handler.postDelayed(runnable, 3000);
        }

        if (!sharedHelp.isListMoveFinger()) {
            moveHintView.setVisibility(View.INVISIBLE);
            sharedHelp.setListMoveFinger(true);
        }
    }

    /**
     * Acts only in the menu state, so an auto-hide that fires after the user already swiped back
     * leaves the flipper alone.
     */
    private void hideMenuView() {
        if (count % 2 == 0) {
            flipper.setInAnimation(AnimationUtils.loadAnimation(ListActivity.this,
                    R.anim.push_left_in));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(ListActivity.this,
                    R.anim.push_left_out));
            count++;
            flipper.showNext();
        }
    }

    public void onClick(View v) {
        // Player-bar controls react only while an item is set; the menu buttons in the second
        // switch work either way.
        if (radioApplication.playingItem != null) {
            switch (v.getId()) {
                case R.id.playbutton:
                    // Play toggles by state: playing pauses, paused or stopped plays, and during
                    // buffering the tap is ignored.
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
                        default:
                            break;
                    }
                    break;
                case R.id.stopbutton:
                    radioApplication.stop();
                    break;
                // Tapping the bar retires the tap hint for good and opens the player screen.
                case R.id.finger_layout:
                    if (!sharedHelp.isListPressFinger()) {
                        fingerButton.setVisibility(View.INVISIBLE);
                        sharedHelp.setListPressFinger(true);
                    }
                    toPlayerActivity();
                    break;
                case R.id.playing_sleep_layout:
                    Intent intent = new Intent(this, SleepActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }

        }

        // The menu search button leads to share(), and the setting button opens the same
        // SleepActivity as the sleep area.
        switch (v.getId()) {
            case R.id.menu_moreapp_button:
                intent = new Intent(this, MoreAppsActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_search_button:
                share();
                break;
            case R.id.menu_setting_button:
                intent = new Intent(this, SleepActivity.class);
                startActivity(intent);
                break;
            case R.id.menu_exit_button:
                showExitDialog();
                break;
            default:
                break;
        }
    }

    private void share() {
        // Offers a plain-text message with a store link built from this app's package name through
        // the system chooser, titled with this activity's title.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "share");
        intent.putExtra(
                android.content.Intent.EXTRA_TEXT,
                "I would like to share this with you..."
                        + "https://play.google.com/store/apps/details?id="
                        + getPackageName());
        startActivity(Intent.createChooser(intent, getTitle()));
    }

    public void showExitDialog() {
        // Yes finishes this screen and asks the tab host to exit; no only closes the dialog.
        new AlertDialog.Builder(ListActivity.this)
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

    private void exit() {
        finish();
        TabHostActivity.instance.exit();
    }

    private void toPlayerActivity() {
        Intent intent = new Intent(this, PlayerActivity.class);
        startActivity(intent);
    }

    public void registerPlayerReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("player_control_action");
        myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(playerReceiver, myIntentFilter);
    }

    /**
     * Player states map one to one onto MESSAGE_PLAYER_* codes sent through the handler, while
     * sleep_on and sleep_off update the views directly from onReceive.
     */
    private BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("player_control_action")) {
                String str = intent.getStringExtra("player_extra_name");
                if (str.equals("buffering")) {
                    Message message = handler.obtainMessage();
                    message.what = Constants.MESSAGE_PLAYER_BUFFERING;
                    handler.sendMessage(message);
                } else if (str.equals("playing")) {
                    Message message = handler.obtainMessage();
                    message.what = Constants.MESSAGE_PLAYER_PLAYING;
                    handler.sendMessage(message);
                } else if (str.equals("paused")) {
                    Message message = handler.obtainMessage();
                    message.what = Constants.MESSAGE_PLAYER_PAUSED;
                    handler.sendMessage(message);
                } else if (str.equals("stopped")) {
                    Message message = handler.obtainMessage();
                    message.what = Constants.MESSAGE_PLAYER_STOPPED;
                    handler.sendMessage(message);
                } else if (str.equals("sleep_on")) {
                    // sleep_on lights the sleep area and restarts the per-second redraw; sleep_off
                    // dims it, shows "00'00" and stops the timer.
                    setSleepTimeLayoutEnabled(true);
                    startSleepTimer();
                } else if (str.equals("sleep_off")) {
                    setSleepTimeLayoutEnabled(false);
                    sleepTimeText.setText(toTimeString(0));
                    cancelSleepTimer();
                }
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The banner shows when there is no active network or it is not available, and
                // hides otherwise; this does not touch RadioApplication.networkIsAvailable, which
                // onItemClick checks.
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                if ((activeNetwork != null) && (activeNetwork.isAvailable())) {
                    networkStateView.setVisibility(View.INVISIBLE);
                } else {
                    networkStateView.setVisibility(View.VISIBLE);
                }
            }
        }
    };
}
