/*
 * Shows a list of other apps read from a local XML file, refreshing that file from a server in the
 * background when stored settings allow. onCreate starts AsyncSetApprove and shows a spinner.
 * doInBackground asks SharedHelp whether to check, gets the server version from MoreAppsHttp and,
 * if both checks pass, downloads the data and records the time and version. onPostExecute then
 * parses the local file, loads the icons, binds the adapter and closes the spinner, whether or not
 * anything was downloaded. A tap message from the adapter opens that row's accessurl.
 */
package uk.co.calteto.ccAzerbaijani.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.calteto.ccAzerbaijani.R;
import uk.co.calteto.ccAzerbaijani.adapter.MoreAppsListAdapter;
import uk.co.calteto.ccAzerbaijani.common.Constants;
import uk.co.calteto.ccAzerbaijani.common.SharedHelp;
import uk.co.calteto.ccAzerbaijani.http.MoreAppsHttp;
import uk.co.calteto.ccAzerbaijani.parser.ParserXmlData;

public class MoreAppsActivity extends Activity {
	

	public static final String TAG = "MoreAppsActivity";
	private Button backButton;
	private MoreAppsHttp moreAppsHttp;
	private ParserXmlData parserXmlData;
	private ArrayList<HashMap<String, String>> moreAppsList;
	private SharedHelp sharedHelp;
	private ListView listView;
	/**
	 * Set by showProgressDialog and dismissed by closeProgressDialog once the task finishes.
	 */
	private ProgressDialog mpDialog;
	Dialog loadingDialog;
	ArrayList<Drawable> appIcons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 getWindow().setFormat(PixelFormat.RGBA_8888);
		 this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.moreapps);
		
	    backButton = (Button)findViewById(R.id.backbutton);
	    backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView)findViewById(R.id.listview);
		
		moreAppsList = new ArrayList<HashMap<String,String>>();
		
		moreAppsHttp = new MoreAppsHttp(MoreAppsActivity.this);
		parserXmlData = new ParserXmlData(MoreAppsActivity.this);
		sharedHelp = new SharedHelp(MoreAppsActivity.this);
		// The task starts before the dialog is shown, but onPostExecute is posted to the main
		// thread and cannot run until onCreate returns. So mpDialog is always set by the time it
		// is closed.
		new AsyncSetApprove().execute("");
		showProgressDialog("Loading...");
		addPoster();
	}
	private void addPoster() {
	}

	private void destoryPoster() {
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destoryPoster();
	}


	/**
	 * update feature app UI
	 */
	private void showMoreApps() {
		// Reads the local copy, so the last downloaded list is shown even when no download
		// happened this time.
		String filePath = moreAppsHttp.getMoreAppsFilePath();
		moreAppsList = parserXmlData.getMoreAppsList(filePath);
		appIcons = moreAppsHttp.getAppIconsFromLocal(moreAppsList);
		MoreAppsListAdapter adapter = new MoreAppsListAdapter(this,moreAppsList,appIcons,handler);
		listView.setAdapter(adapter);
	}

	class AsyncSetApprove extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			
				// The no-argument check runs first, so the server is contacted for a version only
				// when it passes. A version of -1 from getVersion skips the download.
				if (sharedHelp.isUpdateMoreApps()) {
					int serverVersion = moreAppsHttp.getVersion();
					if (serverVersion != -1 && sharedHelp.isUpdateMoreApps(serverVersion)) {
						moreAppsHttp.getMoreAppsDateFromServer();
						// Time and version are saved after the download, so the next run compares
						// against this version.
						sharedHelp.setUpdateMoreAppsTime();
						sharedHelp.setMoreAppsVersion(serverVersion);
					}
				}
			Log.e(TAG, "finish doInBackground() -----");
			// The result is not used by onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e(TAG, "onPostExecute(String result)-----");
			// Runs on the UI thread, which setAdapter needs.
			showMoreApps();
			closeProgressDialog();
			super.onPostExecute(result);
		}

	}
	
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
			case Constants.MESSAGE_TO_MARKET: // open the chosen app's page
				int position = msg.arg1;
				// arg1 is a position in moreAppsList, the same list that showMoreApps gave the
				// adapter.
				HashMap<String, String> hash = moreAppsList.get(position);
				String url =hash.get("accessurl");
				Uri uri = Uri.parse(url);
				// ACTION_VIEW leaves the choice of which app opens the URI to the system.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				
				break;
			default:
				break;
			}
            
        }
    };
    
	public void showProgressDialog(String message) {
		mpDialog = new ProgressDialog(this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(message);
		mpDialog.setIndeterminate(false);
		// Not cancelable, so only closeProgressDialog removes it.
		mpDialog.setCancelable(false);
		mpDialog.show();
	}

	public void closeProgressDialog() {
		if (mpDialog != null) {
			mpDialog.dismiss();
		}
	}
}
