/*
 * Tests the two update checks that SharedHelp keeps in preferences. One is whether the station
 * database must be rebuilt for an app version. The other is whether the more-apps list is due a
 * daily check or a fetch for a new list version.
 */
package uk.co.calteto.ccAzerbaijani.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** When the station table and the more-apps list are fetched again. */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpTest {
	private final SharedHelp sharedHelp = new SharedHelp(RuntimeEnvironment.getApplication());

	@Test
	public void databaseIsRebuiltOnTheFirstRunAndForANewVersion() {
		// Nothing is stored yet, so any version asks for a rebuild.
		assertTrue(sharedHelp.isUpdateDatabase(1));
		sharedHelp.setAppVersionCode(1);
		assertFalse(sharedHelp.isUpdateDatabase(1));
		// A version other than the stored one asks again.
		assertTrue(sharedHelp.isUpdateDatabase(2));
	}

	@Test
	public void moreAppsAreCheckedDailyAndFetchedForANewVersion() {
		assertTrue(sharedHelp.isUpdateMoreApps());
		sharedHelp.setUpdateMoreAppsTime();
		assertFalse(sharedHelp.isUpdateMoreApps());
		// Moves the stored check time 25 hours back in the "mark" preferences. That is more than a
		// day, so the check is due again.
		RuntimeEnvironment.getApplication().getSharedPreferences("mark", Context.MODE_PRIVATE).edit()
				.putLong("updateMoreAppsTime", System.currentTimeMillis() - 25 * 60 * 60 * 1000L).commit();
		assertTrue(sharedHelp.isUpdateMoreApps());

		// The version check is kept apart from the time check, so it still asks on its first use.
		assertTrue(sharedHelp.isUpdateMoreApps(1));
		sharedHelp.setMoreAppsVersion(1);
		assertFalse(sharedHelp.isUpdateMoreApps(1));
		assertTrue(sharedHelp.isUpdateMoreApps(2));
	}
}
