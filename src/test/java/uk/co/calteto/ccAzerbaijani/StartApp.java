package uk.co.calteto.ccAzerbaijani;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.calteto.ccAzerbaijani.activity.TabHostActivity;

/**
 * Starts the app with Robolectric as its host, from the launcher activity to the tab host that it
 * opens, and prints what the Main tab lists. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		TabHostActivity tabs = AppHost.start();
		System.out.println("Screen: TabHostActivity, tab " + tabs.getTabHost().getCurrentTabTag() + " (Main)");
		System.out.println("Playing bar: " + ((TextView) tabs.findViewById(R.id.playing_title)).getText());
		// The Main tab's list sits in the child activity that the tab host's LocalActivityManager
		// shows, not in the tab host itself.
		ListView list = AppHost.list(tabs.getLocalActivityManager().getCurrentActivity());
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position.
			View row = adapter.getView(i, null, list);
			// Only a folder row has a station count view; a null count marks a station row, which
			// shows a bandwidth instead.
			TextView count = (TextView) row.findViewById(R.id.nextcstation);
			TextView bandwidth = (TextView) row.findViewById(R.id.bandwidth);
			System.out.println("  " + ((TextView) row.findViewById(R.id.title)).getText()
					+ (count != null ? "  [folder, " + count.getText() + " stations]"
							: "  [" + bandwidth.getText() + "]"));
		}
	}
}
