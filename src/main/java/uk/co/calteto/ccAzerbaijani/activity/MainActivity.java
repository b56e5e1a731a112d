/*
 * Shows the root entries from the local RadioSQL database in a list, where each row's "type"
 * decides whether a tap opens a sub-list in ListActivity or starts playback through the shared
 * RadioApplication. The root rows live in radioApplication.rootItemArray, which onItemClick and
 * addToFavorite index by position, so updateListView replaces that array and the adapter together.
 * The adapter sends MESSAGE_ADD_FAVORITE back through handler, and the user confirms before the
 * favorite flag is written. A receiver registered in onCreate and unregistered in onDestroy
 * reloads the list when other screens broadcast favorite or chosen-item changes.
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
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.HashMap;

import uk.co.calteto.ccAzerbaijani.R;
import uk.co.calteto.ccAzerbaijani.ad.lyAdManager;
import uk.co.calteto.ccAzerbaijani.adapter.ListAdapter;
import uk.co.calteto.ccAzerbaijani.application.RadioApplication;
import uk.co.calteto.ccAzerbaijani.common.Constants;
import uk.co.calteto.ccAzerbaijani.database.RadioSQL;
import uk.co.calteto.ccAzerbaijani.widget.CustomProgressDialog;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private RadioSQL radioSQL;
	private Resources res;
	/**
	 * Rebuilt on every reload by updateListView; addToFavorite checks it for null before
	 * redrawing.
	 */
	ListAdapter adapter;
	private RadioApplication radioApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        getWindow().setFormat(PixelFormat.RGBA_8888);  
		setContentView(R.layout.main);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		radioApplication = (RadioApplication)this.getApplicationContext();
		getWindow().setFormat(PixelFormat.RGBA_8888);
		res = getResources();

		// Each activity opens its own RadioSQL, which onDestroy closes.
		radioSQL = new RadioSQL(this,"radioMexican");
		listView = (ListView) findViewById(R.id.listview);
		// Fills radioApplication.rootItemArray, which onItemClick reads, before any click can
		// arrive.
		updateListView();
		listView.setOnItemClickListener(this);
		// Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
		// registered throws, so both calls must stay in place.
		registerDatabaseReceiver();
		addPoster();
	}
	private void addPoster() {
	}
	
	private void destoryPoster() {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only key-down events are handled. Menu also falls through to super, while Back is
		// consumed and sent to TabHostActivity's exit dialog instead of finishing this activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				TabHostActivity.instance.showMenuView();
			}
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				TabHostActivity.instance.showExitDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * listView item click listener
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The position maps straight onto rootItemArray, which is the same list the adapter was
		// built from.
		HashMap<String, String> item = radioApplication.rootItemArray.get(position);
		String type = item.get("type");

		// "0" is a list item, "1" a playable station
		if (type.equals("0")) {
			String accessURL = item.get("accessurl");
			if (accessURL == null || accessURL.equals(""))
				return;
			Dialog dialog = CustomProgressDialog.show(this);
			
			// The sub-list is pushed onto listAccessurls before ListActivity starts, so
			// ListActivity can read it from the top; a folder opened here starts from the root.
			radioApplication.listAccessurls.clear();
			radioApplication.listAccessurls.push(radioSQL.queryByBelongURL(accessURL));
			
			dialog.dismiss();
			Intent intent = new Intent(this, ListActivity.class);
			startActivity(intent);
		}else if (type.equals("1")) {
			// A static flag on RadioApplication that is read here, not computed here.
			if (RadioApplication.networkIsAvailable) {
				// The station is stored in playingItem and passed with playingSids to
				// getPlayingSids before play() is called.
				radioApplication.playingItem = item;
				radioSQL.getPlayingSids(item,radioApplication.playingSids);
				Intent intent = new Intent(this,PlayerActivity.class);
				// The PlayerActivity intent goes to lyAdManager.execAdsAction and is not started
				// here with startActivity.
				lyAdManager.execAdsAction(intent);
				radioApplication.play();
				// Marks the station with "1" in the nearest column; NearestActivity reloads its
				// list when it gets an "update_nearest" broadcast.
				addToNearest(item);
			} else {
				Toast.makeText(this,"Network is unavailable,\nplease check your network!",Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void addToNearest(HashMap<String, String> item) {
		radioSQL.updateNearest(item, "1");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the database opened in onCreate and removes the receiver registered there.
		radioSQL.close();
		unregisterReceiver(databaseReceiver);
		destoryPoster();
	}

	/**
	 * Built as a field on the UI thread, so handleMessage runs there. The adapter puts the row
	 * position in msg.arg1.
	 */
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case Constants.MESSAGE_ADD_FAVORITE: // add to favorite
            	final int position = msg.arg1;
				showAddFavoriteDialog(position);
                break;
            default:
                break;
            }
        }
    };
	
	private void showAddFavoriteDialog(final int position) {
		// Not cancelable, so the dialog closes only through Yes or No, and only Yes writes
		// anything.
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(res.getString(R.string.add_favorite_dialog_title))
				.setMessage(res.getString(R.string.add_favorite_dialog_message))
				.setPositiveButton(res.getString(R.string.add_favorite_dialog_yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								addToFavorite(position);
							}
						})
				.setNegativeButton(res.getString(R.string.add_favorite_dialog_no), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
	}

	private void addToFavorite(int position) {
		// The sender id lets this activity's own receiver skip the broadcast that comes back. The
		// shared map is patched instead, so a Yes on row 2 sets rootItemArray.get(2) "favorite" to
		// "1", and notifyDataSetChanged redraws the row.
		HashMap<String, String> item = radioApplication.rootItemArray.get(position);
		radioSQL.updateFavorite(item, "1", Constants.SENDER_MAINACTIVITY);
		if (adapter != null) {
			item.put("favorite", "1");
			adapter.notifyDataSetChanged();
		}
	}

	private void updateListView() {
		// "Root.xml" is the belong URL that selects the top-level rows. The shared array is
		// replaced and a new adapter is bound to it.
		radioApplication.rootItemArray = radioSQL.queryByBelongURL("Root.xml");
		adapter = new ListAdapter(this,radioApplication.rootItemArray,handler);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);

	}
	
	private BroadcastReceiver databaseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent i) {
			if (i.getAction().equals("database_action_name")) {
				String extra = i.getStringExtra("database_extra_name");
				if (extra.equals("update_favorite")) {
					// A broadcast without sender_name reads as -1.
					int senderName = i.getIntExtra("sender_name", -1);
					// ignore changes this activity sent itself
					if (senderName == Constants.SENDER_MAINACTIVITY) {
						return;
					}
					updateListView();
				}else if(extra.equals("update_chose_item")){
					// A chosen-item change always reloads, whatever its sender. Any other extra is
					// ignored.
					updateListView();
				}
			}
		}
	};
	
	
	//register broadcastReceiver 
	public void registerDatabaseReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("database_action_name");
		registerReceiver(databaseReceiver, myIntentFilter);
	}

}
