/*
 * Tests how MoreAppsListAdapter groups apps into rows and what its clicks report. Each adapter
 * built here gets as many titled maps as plain drawables, and its handler records a copy of every
 * message into the shared sent list. Clicks only reach that handler once the main looper runs.
 */
package uk.co.calteto.ccAzerbaijani.adapter;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.calteto.ccAzerbaijani.AppHost;
import uk.co.calteto.ccAzerbaijani.R;

/** The more-apps list shows three apps a row. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsListAdapterTest {
	/**
	 * Collects the messages from every adapter built in a test, in the order the looper delivers
	 * them.
	 */
	private final ArrayList<Message> sent = new ArrayList<Message>();

	private MoreAppsListAdapter adapter(int apps) {
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		ArrayList<Drawable> icons = new ArrayList<Drawable>();
		for (int i = 0; i < apps; i++) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("title", "App " + i);
			items.add(item);
			icons.add(new ColorDrawable());
		}
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the looper recycles the original message once
				// handleMessage returns.
				sent.add(Message.obtain(msg));
			}
		};
		return new MoreAppsListAdapter(RuntimeEnvironment.getApplication(), items, icons, handler);
	}

	@Test
	public void rowsHoldThreeAppsAndTheLastRowTheRest() {
		// The row count is the app count divided by three, rounded up. For example, 7 apps give
		// rows of 3, 3 and 1, so 3 rows.
		assertEquals(0, adapter(0).getCount());
		assertEquals(1, adapter(3).getCount());
		assertEquals(2, adapter(4).getCount());
		assertEquals(3, adapter(7).getCount());

		// Row 2 of seven apps holds only app 6, so its second slot has an empty title.
		View last = adapter(7).getView(2, null, null);
		assertEquals("App 6", ((TextView) last.findViewById(R.id.app_icon)).getText().toString());
		assertEquals("", ((TextView) last.findViewById(R.id.app_icon2)).getText().toString());
		// Clicking the first slot of the last row should report app index 6.
		last.findViewById(R.id.app_icon).performClick();
		View middle = adapter(7).getView(1, null, null);
		// The third slot of row 1 is index 1 × 3 + 2 = 5.
		middle.findViewById(R.id.app_icon3).performClick();
		// Runs the main looper so that the handler receives both posted messages.
		AppHost.idle();
		assertEquals(7, sent.get(0).what);
		assertEquals(6, sent.get(0).arg1);
		assertEquals(5, sent.get(1).arg1);
	}
}
