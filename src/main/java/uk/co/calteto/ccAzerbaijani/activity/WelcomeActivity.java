/*
 * Splash screen that waits for a working network, rebuilds the station database through
 * ParserXmlData when it has never been built or the app version has changed, and then opens
 * TabHostActivity. onCreate reads the init flag from SharedHelp and registers a connectivity
 * receiver. The first broadcast reporting an available network starts AsyncSetApprove, and when
 * that task completes it opens the tab host and finishes this screen. Without a network, a dialog
 * that cannot be cancelled offers Wi-Fi settings or exit, and onResume checks again when the user
 * comes back.
 */
package uk.co.calteto.ccAzerbaijani.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import uk.co.calteto.ccAzerbaijani.R;
import uk.co.calteto.ccAzerbaijani.application.RadioApplication;
import uk.co.calteto.ccAzerbaijani.common.SharedHelp;
import uk.co.calteto.ccAzerbaijani.database.RadioSQL;
import uk.co.calteto.ccAzerbaijani.http.MoreAppsHttp;
import uk.co.calteto.ccAzerbaijani.network.CheckNet;
import uk.co.calteto.ccAzerbaijani.parser.ParserXmlData;

public class WelcomeActivity extends Activity {
	/**
	 * True means the database has already been built; onCreate clears it when SharedHelp reports a
	 * version change.
	 */
	private boolean isInit = false;
	private RadioSQL radioSQL;
	private Resources res;
	private SharedHelp sharedHelp;
	AlertDialog networkDialog;
	MoreAppsHttp moreAppsHttp;
	private ProgressDialog mpDialog;
	/**
	 * Set once and never reset, so at most one AsyncSetApprove runs per instance of this activity.
	 */
	private boolean isInitializing;
	private RadioApplication radioApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		radioApplication = (RadioApplication) getApplicationContext();
		radioSQL = new RadioSQL(this, "radioMexican");
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Raises music volume to half the maximum when it is lower, using integer division. For
		// example, with a maximum of 15 the target is 7: a volume of 5 becomes 7, and a volume of
		// 7 is left alone.
		if (volume < maxVolume / 2) {
			radioApplication.setVoiceVolume(maxVolume / 2);
		}

		res = getResources();
		sharedHelp = new SharedHelp(WelcomeActivity.this);
		isInit = sharedHelp.isInit();

		// a new app version forces the database to be rebuilt
		if (sharedHelp.isUpdateDatabase(getVerCode(this))) {
			isInit = false;
		}
		
		moreAppsHttp = new MoreAppsHttp(this);
		
		// onCreate never starts the load directly; it begins only from this receiver.
		// CONNECTIVITY_ACTION has been sent as a sticky broadcast, so registering can deliver the
		// current state straight away.
		registerNetworkReceiver();
	}

	public int getVerCode(Context context) {
		// Returns -1 when the package info cannot be found, and that -1 is then what gets checked
		// and stored.
		int verCode = -1;
		try {

			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			Log.e("msg", e.getMessage());
		}

		return verCode;

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 shows a failure toast, and what 1 opens the tab host in the same way as
			// toTabHostActivity; any other value is ignored.
			if (msg.what == 0) {
				Toast.makeText(WelcomeActivity.this, "Failed to load data!",
						Toast.LENGTH_LONG).show();
			} else if (msg.what == 1) {
				Intent intent = new Intent(WelcomeActivity.this, TabHostActivity.class);
				startActivity(intent);
				WelcomeActivity.this.finish();
			}
		}
	};

	/**
	 * Rebuilds the database in the background if needed, then opens the tab host.
	 */
	class AsyncSetApprove extends AsyncTask<String, Integer, String> {

		public AsyncSetApprove() {
			super();
		}

		@Override
		protected String doInBackground(String... params) {
			// When the database is already built, this does nothing, but onPostExecute still opens
			// the tab host, so every launch passes through this task.
			if (!isInit) {
				Log.e("welcome", "update database!");
				radioSQL.deleteTable();
				ParserXmlData parserXmlData = new ParserXmlData(
						WelcomeActivity.this);
				parserXmlData.parserAllXml();
				// The flags are saved only after the parse returns, so a run stopped before this
				// point leaves the init flag false and the rebuild repeats on the next launch.
				isInit = true;
				sharedHelp.setInit(true);
				sharedHelp.setAppVersionCode(getVerCode(WelcomeActivity.this));
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after doInBackground has finished, whether or not a rebuild
			// took place.
			toTabHostActivity();
			super.onPostExecute(result);
		}

	}

	private void toTabHostActivity() {
		Intent intent = new Intent(WelcomeActivity.this, TabHostActivity.class);
		startActivity(intent);
		WelcomeActivity.this.finish();
	}

	private void showNetworkDialog() {
		// Because the dialog cannot be cancelled, back does not dismiss it; the only ways out are
		// the settings button or exit.
		networkDialog = new AlertDialog.Builder(WelcomeActivity.this)
				.setCancelable(false)
				.setTitle(res.getString(R.string.network_dialog_title))
				.setMessage(R.string.network_dialog_message)
				.setNeutralButton(R.string.network_dialog_setting,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								toNetworkSetting();

							}
						})
				.setNegativeButton(R.string.network_dialog_exit,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								WelcomeActivity.this.finish();

							}

						}).show();
	}

	private void toNetworkSetting() {
		// When the user returns from Wi-Fi settings, onResume checks the network again.
		startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
	}

	@Override
	protected void onResume() {
		super.onResume();

		// checking the network state is available.
		if (!CheckNet.checkNetIsAvailable(this)) {
			// The dialog is only shown when none is already showing, so dialogs do not stack.
			if (networkDialog == null || networkDialog.isShowing() == false) {
				showNetworkDialog();
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		radioSQL.close();
		// The receiver is unregistered here, matching its registration in onCreate.
		unregisterReceiver(networkReceiver);
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = manager.getActiveNetworkInfo();
				// An available network dismisses the dialog and, the first time only, starts the
				// load; later changes just dismiss the dialog.
				if (networkInfo != null && networkInfo.isAvailable()) {
					if (networkDialog != null && networkDialog.isShowing()) {
						networkDialog.dismiss();
					}
					if (!isInitializing) {
						isInitializing = true;
						new AsyncSetApprove().execute("");
					}

				} else {
					if (networkDialog == null
							|| networkDialog.isShowing() == false) {
						showNetworkDialog();
					}
				}
			}
		}

	};

	public void registerNetworkReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 注册广播
		registerReceiver(networkReceiver, myIntentFilter);
	}
}
