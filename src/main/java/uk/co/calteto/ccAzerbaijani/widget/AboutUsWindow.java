/*
 * Shows the about_us_layout view as a centred popup over a given parent view. The constructor
 * inflates the layout once and wires its close button to this object, whose onClick dismisses the
 * popup, so show can be called again on the same window. The empty BitmapDrawable background
 * together with outside touchability lets a touch outside the popup close it.
 */
package uk.co.calteto.ccAzerbaijani.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import uk.co.calteto.ccAzerbaijani.R;

public class AboutUsWindow implements OnClickListener {
	public final static String TAG = "AboutUsWindow";
	private Activity activity;
	private View menuView;
	private PopupWindow menuWindow;
	private View parent;

	public AboutUsWindow(Activity activity,  View parent) {
		this.activity = activity;
		this.parent = parent;
		initPopupWindow();
	}

	private void initPopupWindow() {
		menuView = this.activity.getLayoutInflater().inflate(
				R.layout.about_us_layout, null);
		menuWindow = new PopupWindow(menuView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.setOutsideTouchable(true);
		Button closeButton = (Button) menuView.findViewById(R.id.close_button);
		closeButton.setOnClickListener(this);
	}

	public void show() {
		// Focusable is set just before showing so the popup receives key input, including Back,
		// while it is open.
		menuWindow.setFocusable(true);
		menuWindow.showAtLocation(this.parent, Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		menuWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_button:
			dismiss();
			break;
		default:
			break;
		}

	}
}
