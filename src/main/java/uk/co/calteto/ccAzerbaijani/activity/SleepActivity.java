/*
 * Lets the user switch a sleep timer on or off and set its length in minutes, from 1 to 99, using
 * step buttons or a typed value. The on/off state is kept in the static
 * RadioApplication.isSleepOn. Each switch broadcasts a player_control_action intent and starts or
 * cancels the timer kept by RadioApplication. Every length change goes through settingSleepTime,
 * which redraws the faint background digits and stores the minutes times 60 on the application.
 * While the timer is off, the length controls are dimmed and ignore taps.
 */
package uk.co.calteto.ccAzerbaijani.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import uk.co.calteto.ccAzerbaijani.R;
import uk.co.calteto.ccAzerbaijani.application.RadioApplication;

public class SleepActivity extends Activity implements View.OnClickListener {

	private Button backButton, subTimeButton;
	private Button addTimeButton, editButton;
	private Button switchButton;
	private TextView bgTimeText, minText, timeText;

	private RadioApplication radioApplication;

	/**
	 * The minute count starts at 15 each time the activity is created and is not read back from
	 * the application.
	 */
	private int sleepTime = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.sleep);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		radioApplication = (RadioApplication) getApplicationContext();
		backButton = (Button) findViewById(R.id.backbutton);
		backButton.setOnClickListener(this);

		switchButton = (Button) findViewById(R.id.switchbutton);
		switchButton.setOnClickListener(this);

		editButton = (Button) findViewById(R.id.editbutton);
		editButton.setOnClickListener(this);

		subTimeButton = (Button) findViewById(R.id.subbutton);
		subTimeButton.setOnClickListener(this);

		addTimeButton = (Button) findViewById(R.id.addbutton);
		addTimeButton.setOnClickListener(this);

		// The switch image is chosen from the static flag, so it matches a timer that was started
		// on an earlier visit.
		if (RadioApplication.isSleepOn) {
			switchButton.setBackgroundResource(R.drawable.sleep_switch_on);
		} else {
			switchButton.setBackgroundResource(R.drawable.sleep_switch_off);
		}
		// The digital font is applied to both the live digits and the background digits.
		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"fonts/uk_co_calteto_ccAzerbaijaniDigital.ttf");
		bgTimeText = (TextView) findViewById(R.id.bgtext);
		timeText = (TextView) findViewById(R.id.timetext);
		bgTimeText.setTypeface(typeface);
		timeText.setTypeface(typeface);
		timeText.setText(Integer.toString(sleepTime));
		minText = (TextView) findViewById(R.id.mintext);

		// An alpha of 30 out of 255 makes the background digits barely visible, for example "88"
		// shown faintly with "15".
		bgTimeText.setTextColor(Color.argb(30, 36, 211, 54));
		// The controls start enabled or dimmed according to the current flag.
		setSleepSettingEnable(RadioApplication.isSleepOn);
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
	 * Text and button backgrounds use alpha 255 when on and 50 when off. This only changes their
	 * look; taps are guarded separately in onClick.
	 */
	private void setSleepSettingEnable(boolean enable) {
		if (enable) {
			timeText.setTextColor(Color.argb(255, 36, 211, 54));
			minText.setTextColor(Color.argb(255, 36, 211, 54));
			addTimeButton.getBackground().setAlpha(255);
			subTimeButton.getBackground().setAlpha(255);
			editButton.getBackground().setAlpha(255);
		} else {
			timeText.setTextColor(Color.argb(50, 36, 211, 54));
			minText.setTextColor(Color.argb(50, 36, 211, 54));
			addTimeButton.getBackground().setAlpha(50);
			subTimeButton.getBackground().setAlpha(50);
			editButton.getBackground().setAlpha(50);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switchbutton:
			// Both directions use the same action, and the extra carries sleep_on or sleep_off.
			Intent mIntent = new Intent("player_control_action");
			if (RadioApplication.isSleepOn) {
				RadioApplication.isSleepOn = false;
				switchButton.setBackgroundResource(R.drawable.sleep_switch_off);
				mIntent.putExtra("player_extra_name", "sleep_off");
				SleepActivity.this.sendBroadcast(mIntent);
				radioApplication.cancelSleepTimer();
			} else {
				// 4 means the player is idle
				if (RadioApplication.playerShowState != 4) {
					// The timer only turns on while something is playing; otherwise the flag stays
					// false and only a toast is shown.
					RadioApplication.isSleepOn = true;
					switchButton.setBackgroundResource(R.drawable.sleep_switch_on);
					mIntent.putExtra("player_extra_name", "sleep_on");
					SleepActivity.this.sendBroadcast(mIntent);
					// The length is stored before startSleepTimer is called, so the application
					// holds the current value when the timer starts.
					settingSleepTime(sleepTime);
					radioApplication.startSleepTimer();
				} else {
					Toast.makeText(this, "No radio is playing!",
							Toast.LENGTH_SHORT).show();
				}
			}
			// This runs after either branch, so a refused switch-on leaves the controls dimmed.
			setSleepSettingEnable(RadioApplication.isSleepOn);
			break;
		case R.id.subbutton:
			if (RadioApplication.isSleepOn) {
				// The count stops at 1; at 1, tapping minus changes nothing.
				if (sleepTime > 1) {
					sleepTime--;
					settingSleepTime(sleepTime);
					timeText.setText(Integer.toString(sleepTime));
				}
			}
			break;
		case R.id.addbutton:
			if (RadioApplication.isSleepOn) {
				// The count stops at 99, so it never needs more than the two background digits.
				if (sleepTime < 99) {
					sleepTime++;
					settingSleepTime(sleepTime);
					timeText.setText(Integer.toString(sleepTime));
				}
			}
			break;
		case R.id.backbutton:
			finish();
			break;
		case R.id.editbutton:
			if (RadioApplication.isSleepOn) {
				showEditSleepTimeDialog();
			}
			break;
		}
	}

	/**
	 * For example, 9 shows a background "8" and stores 540, while 10 shows "88" and stores 600.
	 * Any other digit count leaves the background text unchanged.
	 */
	private void settingSleepTime(int sleepTime) {
		String sleepTimeStr = Integer.toString(sleepTime);
		int value = sleepTimeStr.length();
		// background digits match the number of digits shown
		switch (value) {
		case 1:
			bgTimeText.setText("8");
			break;
		case 2:
			bgTimeText.setText("88");
			break;
		}
		radioApplication.sleepTime = sleepTime * 60;
	}

	private void showEditSleepTimeDialog() {
		View view = getLayoutInflater().inflate(R.layout.edit_sleep_time_view,
				null);
		final EditText editText = (EditText) view.findViewById(R.id.word);
		// The listener is set on the inflated root view and shows or hides the keyboard as that
		// view's focus changes.
		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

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
		new AlertDialog.Builder(SleepActivity.this).setView(view)
				.setTitle("Setting sleep time")
				.setMessage("Input the sleep time: (Max value is 99 minutes)")
				.setPositiveButton("Setting", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The field is read only when Setting is pressed. For example,
								// "05" or "100" is rejected with a toast, and the length stays as
								// it was.
								String word = editText.getText().toString();
								// Typed values are held to the step buttons' 1 to 99 minutes.
								if (word != null && word.matches("[1-9][0-9]?")) {
									timeText.setText(word);
									// Typed values take the same path as the step buttons,
									// updating both the local count and the application's value.
									sleepTime = Integer.parseInt(word);
									settingSleepTime(sleepTime);
								} else {
									Toast.makeText(SleepActivity.this,
											"Please input number!",
											Toast.LENGTH_SHORT).show();
								}
							}

						})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}

						}).show();
	}
}
