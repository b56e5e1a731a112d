/*
 * Shows the user's favourite stations as a list read from a RadioSQL store and lets the user play
 * a row or remove rows from favourites. updateListView loads the rows into itemArray and wraps
 * them in a FavoriteListAdapter; every click, long press and dialog then looks rows up in that
 * shared list by position. Clicking a playable row needs the network flag: it stores the row on
 * the application, fills the playing ids and starts playback. Deletions go through dialogs that
 * call the store. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * reloads the list when the store signals a change.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.calteto.ccAzerbaijani.R;
import uk.co.calteto.ccAzerbaijani.ad.lyAdManager;
import uk.co.calteto.ccAzerbaijani.adapter.FavoriteListAdapter;
import uk.co.calteto.ccAzerbaijani.application.RadioApplication;
import uk.co.calteto.ccAzerbaijani.common.Constants;
import uk.co.calteto.ccAzerbaijani.database.RadioSQL;

public class FavoriteActivity extends Activity {
    private RadioApplication radioApplication;
    private RadioSQL radioSQL;
    private Resources res;
    ArrayList<HashMap<String, String>> itemArray;
    private ListView listView;
    AlertDialog deleteOptionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a 32-bit colour format for the window.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.favorite);
        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        radioApplication = (RadioApplication) getApplicationContext();
        res = getResources();
        radioSQL = new RadioSQL(this, "radioMexican");
        listView = (ListView) findViewById(R.id.listview);

        // Filling itemArray before any touch arrives means the listeners below never see a null
        // list.
        updateListView();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String,String> item = itemArray.get(position);
                if(item != null) {
                    String type = item.get("type");
                    // The type value must be present: "0" marks a heading row, which is ignored,
                    // and "1" marks a playable row.
                    if(type.equals("0")) {
                        //item is type-name item
                        //do nothing
                    } else if(type.equals("1")) {
                        //item is type
                        if(RadioApplication.networkIsAvailable) {
                            //get playing item
                            radioApplication.playingItem = item;
                            //get playing sids
                            radioSQL.getPlayingSids(item, radioApplication.playingSids);
                            //start playing
                            Intent intent = new Intent(FavoriteActivity.this, PlayerActivity.class);
                            // The Intent for PlayerActivity goes only to
                            // lyAdManager.execAdsAction; this method does not call startActivity
                            // itself.
                            lyAdManager.execAdsAction(intent);
                            // Playback uses the playingItem and playingSids just set on the shared
                            // application object, so those two must be assigned first.
                            radioApplication.play();

                            //add this item to NearestFragment Database
                            addToNearest(item);
                        } else {
                            // With the network flag false, nothing is played and nothing is
                            // recorded as recent; only a short toast is shown.
                            Toast.makeText(FavoriteActivity.this, "Network is unavailable,\nplease check your network!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        // The long press is consumed, so no plain click is delivered after the delete dialog
        // opens.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            public boolean onItemLongClick(AdapterView<?> parent,View view,final int position,long id)
            {
                // The clicked position is passed on and read against itemArray later, when the
                // user confirms.
                showDeleteOptionDialog(position);
                return true;
            }
        });

        // Registered after the list exists, so a reload broadcast always has a ListView to update.
        registerDatabaseReceiver();
        addPoster();
    }
    private void addPoster(){
    }
    private void destoryPoster(){
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed once the exit dialog is shown; the menu key is left to the default
        // handling.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            if(keyCode == KeyEvent.KEYCODE_MENU) {
                // Relies on TabHostActivity.instance having been set.
                TabHostActivity.instance.showMenuView();
            }
            if(keyCode == KeyEvent.KEYCODE_BACK) {
                TabHostActivity.instance.showExitDialog();
                return true;
            }
        }
        return false;
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Releases the store opened in onCreate and removes the receiver registered there, so each
        // registration has a matching unregistration.
        radioSQL.close();
        unregisterReceiver(databaseReceiver);
        destoryPoster();
    }
    public void registerDatabaseReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("database_action_name");
        registerReceiver(databaseReceiver, myIntentFilter);
    }
    private void updateListView(){
        // A null result from the query is replaced by an empty list, so the adapter and the
        // position lookups always work on a real list.
        itemArray = radioSQL.queryFavorite();
        if(itemArray != null) {
            // A new adapter is built on each reload, and the handler is passed in so that rows can
            // ask this activity to delete them.
            FavoriteListAdapter adapter = new FavoriteListAdapter(this, itemArray, handler);
            listView.setAdapter(adapter);
        } else {
            itemArray = new ArrayList<HashMap<String, String>>();
            FavoriteListAdapter adapter = new FavoriteListAdapter(this, itemArray, handler);
            listView.setAdapter(adapter);
        }
    }
    private BroadcastReceiver databaseReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("database_action_name")) {
                String str = intent.getStringExtra("database_extra_name");
                // Both known extras trigger the same full reload; any other value is ignored.
                if (str.equals("update_favorite")) {
                    updateListView();
                } else if (str.equals("update_chose_item")) {
                    //update favorite list is selected
                    updateListView();
                }
            }
        }
    };

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 4 carries a row position in arg1 and opens the confirmation for deleting
                // that single row.
                case 4:
                    int position = msg.arg1;
                    showDeleteFavoriteDialog(position);
            }
        }
    };

    /**
     * Nothing is deleted until Yes is pressed; No closes the dialog and leaves the list as it was.
     */
    private void showDeleteFavoriteDialog(final int position){
        new AlertDialog.Builder(FavoriteActivity.this)
                .setTitle(res.getString(R.string.delete_favorite_dialog_title))
                .setMessage(res.getString(R.string.delete_favorite_dialog_message))
                .setPositiveButton(res.getString(R.string.delete_favorite_dialog_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                deleteItem(position);
                            }
                        })
                .setNegativeButton(res.getString(R.string.delete_favorite_dialog_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        }).show();
    }

    /**
     * Marks the row as not a favourite by passing "0" together with this screen's sender constant.
     * The list itself is not changed here; it changes only when updateListView runs again. For
     * example, confirming row 3 calls updateFavorite(itemArray.get(3), "0",
     * SENDER_FAVORITEACTIVITY).
     */
    private void deleteItem(int position){
        if(itemArray != null){
            HashMap<String, String> item = itemArray.get(position);
            if(item != null){
                radioSQL.updateFavorite(item, "0", Constants.SENDER_FAVORITEACTIVITY);
            }
        }
    }
    /**
     * Passes the played row with "1" to updateNearest.
     */
    private void addToNearest(HashMap<String, String> item) {
        //Update the NearestFragemnt Database
        radioSQL.updateNearest(item, "1");
    }
    /**
     * Offers two paths from a long press. Delete this leads to the single-row confirmation for the
     * same position, and Delete all leads to the clear-all confirmation.
     */
    private void showDeleteOptionDialog(final int position){
        View view = getLayoutInflater().inflate(R.layout.delete_option_view, null);
        Button deleteItemButton = (Button) view.findViewById(R.id.delete_this);
        Button deleteAllButton = (Button) view.findViewById(R.id.delete_all);
        deleteItemButton.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v) {
                deleteOptionDialog.dismiss();
                showDeleteFavoriteDialog(position);
            }

        });
        deleteAllButton.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v) {
                deleteOptionDialog.dismiss();
                showDeleteAllDialog();
            }

        });
        // Kept in a field so that the button listeners above can dismiss this dialog before they
        // open the next one.
        deleteOptionDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setTitle("Delete Options")
                .show();
    }

    private void showDeleteAllDialog() {
        new AlertDialog.Builder(FavoriteActivity.this)
                .setTitle(res.getString(R.string.delete_all_dialog_title))
                .setMessage(res.getString(R.string.delete_all_dialog_message))
                .setPositiveButton(res.getString(R.string.delete_all_dialog_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                if(itemArray != null){
                                    // Passes the whole list as currently loaded, so the rows
                                    // cleared are the ones the user sees.
                                    radioSQL.clearFavorite(itemArray);
                                }
                            }
                        })
                .setNegativeButton(res.getString(R.string.delete_favorite_dialog_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        }).show();
    }
}
