/*
 * Lists the recently played stations returned by RadioSQL.queryNearest and lets the user replay,
 * favorite or remove them. itemArray holds the rows the adapter shows. Click, favorite and delete
 * handlers index it by position, and updateListView replaces it and the adapter together.
 * deleteItem and the clear-all action change only the database and leave itemArray alone. The
 * screen redraws from its receiver, which reloads on an "update_nearest" broadcast. Long-pressing
 * a row opens a two-button option dialog that leads to a confirm dialog for that row or for every
 * row.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

public class NearestActivity extends Activity {

	private ListView listView;
	private RadioSQL radioSQL;
	private Resources res;
	ListAdapter adapter;
	/**
	 * Never null after updateListView, which swaps a null query result for an empty list.
	 */
	ArrayList<HashMap<String, String>> itemArray;
	private RadioApplication radioApplication;
	/**
	 * Kept in a field so the option buttons can dismiss the dialog that holds them.
	 */
	AlertDialog deleteOptionDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.nearest);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		radioApplication = (RadioApplication)this.getApplicationContext();
		res = getResources();
		
		radioSQL = new RadioSQL(this,"radioMexican");
		listView = (ListView) findViewById(R.id.listview);
		updateListView();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// position indexes itemArray, the list the current adapter was built from.
				HashMap<String, String> item = itemArray.get(position);
				if (item == null)
					return;
				String type = item.get("type");

				// list items are not opened from here
				if (type.equals("0")) {

				} else if (type.equals("1")) {
					// Same playback sequence as MainActivity: store playingItem, fill playingSids
					// through getPlayingSids, hand the intent to lyAdManager, then call play().
					if (RadioApplication.networkIsAvailable) {
						radioApplication.playingItem = item;
						radioSQL.getPlayingSids(item,radioApplication.playingSids);
						Intent intent = new Intent(NearestActivity.this,PlayerActivity.class);
						lyAdManager.execAdsAction(intent);
						radioApplication.play();
						// Replaying a station that is already listed writes "1" to its nearest
						// mark again.
						addToNearest(item);
					} else {
						Toast.makeText(NearestActivity.this, "Network is unavailable,\nplease check your network!", Toast.LENGTH_SHORT).show();
					}

				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				showDeleteOptionDialog(position);
				// Consumed, so no normal click is delivered after the long click.
				return true;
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
		// Back is consumed and sent to TabHostActivity's exit dialog. Menu also falls through to
		// super.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			if(keyCode == KeyEvent.KEYCODE_MENU){
				TabHostActivity.instance.showMenuView();
			}
			if(keyCode == KeyEvent.KEYCODE_BACK){
				TabHostActivity.instance.showExitDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		radioSQL.close();
		// Pairs with registerDatabaseReceiver in onCreate.
		unregisterReceiver(databaseReceiver);
		destoryPoster();
	}
	
	public void registerDatabaseReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("database_action_name");
		// 注册广播
		registerReceiver(databaseReceiver, myIntentFilter);
	}

	private BroadcastReceiver databaseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent i) {
			if (i.getAction().equals("database_action_name")) {
				String extra = i.getStringExtra("database_extra_name");
				// Nearest changes reload whatever their sender, which is how deletes and clears
				// from this screen appear.
				if (extra.equals("update_nearest")) {
					updateListView();
				} else if (extra.equals("update_favorite")) {
					int senderName = i.getIntExtra("sender_name", -1);
					// ignore changes this activity sent itself
					if (senderName == Constants.SENDER_NEARESTACTIVITY) {
						return;
					}
					updateListView();
				}else if(extra.equals("update_chose_item")){
					updateListView();
				}
			}
		}
	};

	private void updateListView() {
		itemArray = radioSQL.queryNearest();
		// A null result becomes an empty list, so later itemArray.get calls and the adapter always
		// have a list.
		if (itemArray != null) {
			adapter = new ListAdapter(this, itemArray,handler);
			listView.setAdapter(adapter);
		} else {
			itemArray = new ArrayList<HashMap<String, String>>();
			adapter = new ListAdapter(this, itemArray,handler);
			listView.setAdapter(adapter);
		}
	}

	private void addToNearest(HashMap<String, String> item) {
		radioSQL.updateNearest(item, "1");
	}

	private Handler handler = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // The adapter puts the row position in msg.arg1.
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
		// Unlike MainActivity's version, this dialog keeps the builder's default and can be
		// dismissed with Back, which writes nothing.
		new AlertDialog.Builder(NearestActivity.this)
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
		// Patches the shared map and redraws, because the broadcast this write may cause is
		// skipped by this activity's own receiver.
		if (itemArray != null) {
			HashMap<String, String> item = itemArray.get(position);
			if (item == null) {
				return;
			}
			radioSQL.updateFavorite(item, "1", Constants.SENDER_NEARESTACTIVITY);
			if (adapter != null) {
				item.put("favorite", "1");
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void showDeleteOptionDialog(final int position) {
		 LayoutInflater inflater = getLayoutInflater();
		 // Inflated with no parent; the dialog view set below is its only container.
		 View layout = inflater.inflate(R.layout.delete_option_view,null);
		 Button deleteItemButton = (Button)layout.findViewById(R.id.delete_this);
		 Button deleteAllButton = (Button)layout.findViewById(R.id.delete_all);
		 
		 deleteItemButton.setOnClickListener(new View.OnClickListener(){
			 @Override
			public void onClick(View v) {
				 // The option dialog is closed before the confirm dialog opens, so only one is on
				 // screen at a time.
				 deleteOptionDialog.dismiss();
				 showDeleteFavoriteDialog(position);
			}
		 });
		 deleteAllButton.setOnClickListener(new View.OnClickListener(){
			 @Override
			public void onClick(View v) {
				 deleteOptionDialog.dismiss();
				 showDeleteAllDialog();
			}
		 });
		 
		 // show() returns the dialog, and it is stored here before any button can be pressed.
		 deleteOptionDialog = new AlertDialog.Builder(this).setView(layout).setTitle("Delete Options").show();
	}
	private void showDeleteFavoriteDialog(final int position) {
		new AlertDialog.Builder(NearestActivity.this)
				.setTitle(res.getString(R.string.delete_favorite_dialog_title))
				.setMessage(res.getString(R.string.delete_favorite_dialog_message))
				.setPositiveButton(
						res.getString(R.string.delete_favorite_dialog_yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								deleteItem(position);
							}
						})
				.setNegativeButton(
						res.getString(R.string.delete_favorite_dialog_no),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}
	private void showDeleteAllDialog() {
		new AlertDialog.Builder(this)
		.setTitle(res.getString(R.string.delete_all_dialog_title))
		.setMessage(res.getString(R.string.delete_all_dialog_message))
		.setPositiveButton(
				res.getString(R.string.delete_all_dialog_yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						// Passes every displayed row to clearNearest. The list on screen changes
						// only when the receiver reloads.
						if(itemArray != null){
							radioSQL.clearNearest(itemArray);
						}
					}
				})
		.setNegativeButton(
				res.getString(R.string.delete_favorite_dialog_no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				}).show();
	}

	private void deleteItem(int position) {
		if (itemArray != null) {
			HashMap<String, String> item = itemArray.get(position);
			if (item == null) {
				return;
			}
			// "0" clears the mark that addToNearest sets with "1". itemArray keeps the row until
			// the next reload.
			radioSQL.updateNearest(item, "0");
		}
	}
}
