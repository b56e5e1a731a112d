/*
 * Shows a station list filtered by what is typed in the search box, re-querying the shared
 * RadioSQL database after every edit and building a fresh ListAdapter each time. Tapping a row
 * while the network flag is set hands that row to RadioApplication as the playing item, starts
 * playback, records it as recently played and clears the search. The adapter reports favorite taps
 * through the handler, which asks for confirmation in a dialog and then writes the flag. A
 * broadcast receiver, registered in onCreate and removed in onDestroy, reloads the list when other
 * screens change favorites or the chosen item.
 */
package uk.co.calteto.ccAzerbaijani.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.calteto.ccAzerbaijani.R;
import uk.co.calteto.ccAzerbaijani.ad.lyAdManager;
import uk.co.calteto.ccAzerbaijani.adapter.ListAdapter;
import uk.co.calteto.ccAzerbaijani.application.RadioApplication;
import uk.co.calteto.ccAzerbaijani.common.Constants;
import uk.co.calteto.ccAzerbaijani.database.RadioSQL;

public class SearchActivity extends Activity {

	/**
	 * Opened in onCreate under the same database name WelcomeActivity uses, and closed in
	 * onDestroy.
	 */
	private RadioSQL radioSQL;
	private Resources res;
	private ListView listView;
	private EditText editText;
	private RadioApplication radioApplication;
	/**
	 * Starts empty, so the first updateListView call in onCreate queries with an empty key.
	 */
	private String searchKey = "";
	private Button clearButton;
	/**
	 * adapter and itemArray are replaced together on every refresh, so positions from row clicks
	 * and handler messages index the list currently on screen.
	 */
	ListAdapter adapter;
	ArrayList<HashMap<String, String>> itemArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.search);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		res = getResources();
		radioApplication = (RadioApplication) getApplicationContext();

		radioSQL = new RadioSQL(this, "radioMexican");
		editText = (EditText) findViewById(R.id.search_key);
		// The soft keyboard follows focus: it is shown when the field gains focus and hidden when
		// it loses focus.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				if (hasFocus) {
					imm.showSoftInput(v, 0);
				} else {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}

		});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This runs on every edit, including setText("") from the clear button and after a
				// row is played, so those actions also refresh the list.
				searchKey = s.toString();
				updateListView();
			}
		});
		clearButton = (Button) findViewById(R.id.clear_button);
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		listView = (ListView) findViewById(R.id.listview);
		// This must come after listView is looked up, because updateListView sets the adapter on
		// it.
		updateListView();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (itemArray != null) {
					// position is taken from itemArray as it stood at the last rebuild, which is
					// the same list the adapter is showing.
					HashMap<String, String> item = itemArray.get(position);
					if (item != null) {
						// The flag is a static on RadioApplication; when it is false, nothing
						// changes except that a toast is shown.
						if (RadioApplication.networkIsAvailable) {
							radioApplication.playingItem = item;
							// Fills the application's playingSids from this item before play() is
							// called.
							radioSQL.getPlayingSids(item,
									radioApplication.playingSids);
							Intent intent = new Intent(SearchActivity.this,
									PlayerActivity.class);
							lyAdManager.execAdsAction(intent);
							radioApplication.play();
							addToNearest(item);
							// Clearing the text fires the watcher, so the list goes back to the
							// empty-key results.
							editText.setText("");
						} else {
							Toast.makeText(SearchActivity.this,
									"Network is unavailable,\nplease check your network!",
									Toast.LENGTH_SHORT).show();
						}
					}
				}

			}

		});
		registerDatabaseReceiver();
		addPoster();
	}
	
	private void addPoster() {
		
	}
	
	private void destoryPoster() {

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only ACTION_DOWN events are handled here. The menu key still falls through to super,
		// while the back key is consumed, so the default handling never finishes this activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_MENU) {// 菜单键
				TabHostActivity.instance.showMenuView();
			}
			if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
				TabHostActivity.instance.showExitDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void updateListView() {
		itemArray = radioSQL.querySearchKey(searchKey);
		// A null result is replaced by an empty list, so the adapter and the click handlers never
		// see null.
		if (itemArray == null) {
			itemArray = new ArrayList<HashMap<String, String>>();
			adapter = new ListAdapter(this, itemArray, handler);
			listView.setAdapter(adapter);
		} else {
			adapter = new ListAdapter(this, itemArray, handler);
			listView.setAdapter(adapter);
		}
	}

	private void addToNearest(HashMap<String, String> item) {
		// Passes "1" as the value for this item's nearest entry.
		radioSQL.updateNearest(item, "1");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The database is closed and the receiver unregistered here, matching the setup done in
		// onCreate.
		radioSQL.close();
		unregisterReceiver(databaseReceiver);
		destoryPoster();
	}

	/**
	 * This handler is passed to every ListAdapter built in updateListView. Only
	 * MESSAGE_ADD_FAVORITE is acted on, and the row position arrives in arg1.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.MESSAGE_ADD_FAVORITE:
				// the list adapter asks to show the add-favorite dialog
				int position = msg.arg1;
				showAddFavoriteDialog(position);
				break;

			}
		}

	};

	private void showAddFavoriteDialog(final int position) {
		// Only the yes button does anything; the no button just closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle(res.getString(R.string.add_favorite_dialog_title))
				.setMessage(res.getString(R.string.add_favorite_dialog_message))
				.setPositiveButton(
						res.getString(R.string.add_favorite_dialog_yes),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								addToFavorite(position);
							}

						})
				.setNegativeButton(
						res.getString(R.string.add_favorite_dialog_no),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}

						}).show();
	}

	private void addToFavorite(int position) {

		if (itemArray != null) {

			HashMap<String, String> item = itemArray.get(position);
			if (item != null) {
				// Tagging the write with this screen's sender id lets the receiver below skip the
				// resulting broadcast, because the row is patched in place instead.
				radioSQL.updateFavorite(item, "1", Constants.SENDER_SEARCHACTIVITY);
				if (adapter != null) {
					// Updating the in-memory map to "1" lets the row redraw as a favorite without
					// another query.
					item.put("favorite", "1");
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private BroadcastReceiver databaseReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action added in registerDatabaseReceiver is delivered here, and the extra
			// names the kind of change.
			if (intent.getAction().equals("database_action_name")) {
				String str = intent.getStringExtra("database_extra_name");

				if (str.equals("update_favorite")) {
					int sender = intent.getIntExtra("sender_name", -1);
					// skip updates that this screen sent itself
					if (sender != Constants.SENDER_SEARCHACTIVITY) {
						updateListView();
					}
				} else if (str.equals("update_chose_item")) {
					// A change to the chosen item refreshes the list whoever sent it.
					updateListView();
				}
			}

		}

	};

	public void registerDatabaseReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("database_action_name");

		registerReceiver(databaseReceiver, myIntentFilter);
	}
}
