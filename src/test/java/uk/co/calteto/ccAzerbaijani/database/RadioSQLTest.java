/*
 * Tests the station table behind the lists, favourites and recents through RadioSQL. It uses the
 * table named radioMexican and builds its rows with the item helper. The tests cover the
 * following. Favourites and recents are capped at the newest thirty marks. Unmarking and clearing
 * empty those lists, and an empty list comes back as null rather than an empty list. Search
 * reaches stations only. Listings by belong url give stations and folders different fields. The
 * playing path runs from a station up through its folder.
 */
package uk.co.calteto.ccAzerbaijani.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of the station table that the lists, favourites and recents rest on. */
@RunWith(RobolectricTestRunner.class)
public class RadioSQLTest {
	private RadioSQL radioSQL;

	/**
	 * Builds a full row map. Description, bandwidth, nextcstation and icon are fixed, so only the
	 * type, sid, title and url vary between rows.
	 */
	static HashMap<String, String> item(String type, String sid, String title, String accessurl) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("type", type);
		item.put("sid", sid);
		item.put("title", title);
		item.put("accessurl", accessurl);
		item.put("description", "Pop [Azerbaijani] ");
		item.put("bandwidth", "128K");
		item.put("nextcstation", "2");
		item.put("icon", "station.png");
		return item;
	}

	@Before
	public void setUp() {
		radioSQL = new RadioSQL(RuntimeEnvironment.getApplication(), "radioMexican");
	}

	private void station(int sid) {
		// Inserts a type "1" station at the root, named and addressed by its sid.
		radioSQL.insert(item("1", String.valueOf(sid), "Station " + sid, "http://s.example/" + sid), "0", "0", "Root.xml");
	}

	/** Spreads the order stamps of the marked rows over past seconds, oldest first by sid. */
	private void stampInThePast(String column) {
		// Gives each marked row a distinct past time that grows with its sid, so sid 30 is the
		// latest. A mark made after this call is newer than all of them.
		radioSQL.database.execSQL("update radioMexican set " + column
				+ "=datetime('2020-01-01', '+' || sid || ' seconds') where " + column + " is not null");
	}

	@Test
	public void favouritesAndRecentsKeepTheNewestThirty() {
		for (int sid = 1; sid <= 31; sid++) {
			station(sid);
		}
		for (int sid = 1; sid <= 30; sid++) {
			radioSQL.updateFavorite(item("1", String.valueOf(sid), "", ""), "1", 0);
			radioSQL.updateNearest(item("1", String.valueOf(sid), "", ""), "1");
		}
		stampInThePast("favoriteorder");
		stampInThePast("nearestorder");
		// Marks are listed newest first.
		assertEquals("30", radioSQL.queryFavorite().get(0).get("sid"));

		// This is the 31st mark. Each list keeps 30, so the oldest mark, sid 1, drops out: sid 31
		// comes first and sid 2 is at index 29.
		radioSQL.updateFavorite(item("1", "31", "", ""), "1", 0);
		radioSQL.updateNearest(item("1", "31", "", ""), "1");
		for (ArrayList<HashMap<String, String>> list : Arrays.asList(radioSQL.queryFavorite(), radioSQL.queryNearest())) {
			assertEquals(30, list.size());
			assertEquals("31", list.get(0).get("sid"));
			assertEquals("2", list.get(29).get("sid"));
		}
		assertFalse(radioSQL.queryItemFromFavorite(item("1", "1", "", ""), "1"));
		assertFalse(radioSQL.queryItemFromNearest(item("1", "1", "", ""), "1"));
	}

	@Test
	public void unmarkingAndClearingEmptyTheLists() {
		station(1);
		station(2);
		radioSQL.updateFavorite(item("1", "1", "", ""), "1", 0);
		radioSQL.updateFavorite(item("1", "2", "", ""), "1", 0);
		// Passing "0" unmarks the station, leaving only sid 2 marked.
		radioSQL.updateFavorite(item("1", "1", "", ""), "0", 3);
		assertEquals(1, radioSQL.queryFavorite().size());
		radioSQL.clearFavorite(radioSQL.queryFavorite());
		// A list with no rows comes back as null.
		assertNull(radioSQL.queryFavorite());

		radioSQL.updateNearest(item("1", "2", "", ""), "1");
		radioSQL.clearNearest(radioSQL.queryNearest());
		assertNull(radioSQL.queryNearest());
		// An unknown station is never marked.
		radioSQL.updateFavorite(item("1", "99", "", ""), "1", 0);
		assertNull(radioSQL.queryFavorite());
	}

	/** Two folders and a station at the root, two stations in the first folder. */
	private void tree() {
		radioSQL.insert(item("0", "10003", "Folk Radio", "Folk"), "0", "0", "Root.xml");
		radioSQL.insert(item("0", "10004", "Kids", "Kids"), "0", "0", "Root.xml");
		radioSQL.insert(item("1", "1", "baku Morning FM", "http://s.example/1"), "0", "0", "Root.xml");
		radioSQL.insert(item("1", "5", "Ashiq Radio", "http://s.example/5"), "0", "0", "Folk");
		radioSQL.insert(item("1", "6", "Mugham Voice", "http://s.example/6"), "0", "0", "Folk");
	}

	@Test
	public void searchMatchesStationTitlesOnly() {
		tree();
		// The match ignores case. It finds the station "Ashiq Radio" but not the folder "Folk
		// Radio".
		List<HashMap<String, String>> found = radioSQL.querySearchKey("RADIO");
		assertEquals(1, found.size());
		assertEquals("Ashiq Radio", found.get(0).get("title"));
		// An empty key and a key that matches nothing both give null.
		assertNull(radioSQL.querySearchKey(""));
		assertNull(radioSQL.querySearchKey("jazz"));
	}

	@Test
	public void belongUrlListingsCarryTheFieldsOfTheirType() {
		tree();
		List<HashMap<String, String>> root = radioSQL.queryByBelongURL("Root.xml");
		assertEquals(3, root.size());
		// The root holds one station and two folders, and this station is listed first.
		HashMap<String, String> station = root.get(0), folder = root.get(1);
		assertEquals("baku Morning FM", station.get("title"));
		assertEquals("128K", station.get("bandwidth"));
		assertEquals("0", station.get("favorite"));
		assertEquals("2", folder.get("nextcstation"));
		// Folder rows carry their station count but no description and no favourite mark.
		assertFalse(folder.containsKey("description"));
		assertFalse(folder.containsKey("favorite"));
		assertEquals(2, radioSQL.queryByBelongURL("Folk").size());
		// An unknown belong url and an empty one both give null.
		assertNull(radioSQL.queryByBelongURL("Jazz"));
		assertNull(radioSQL.queryByBelongURL(""));
	}

	@Test
	public void playingPathRunsFromTheStationUpItsFolders() {
		tree();
		// The list starts with a stale entry to show that getPlayingSids replaces the earlier
		// contents rather than appending to them.
		ArrayList<String> sids = new ArrayList<String>(Arrays.asList("stale"));
		radioSQL.getPlayingSids(radioSQL.queryByBelongURL("Folk").get(0), sids);
		// The path lists the station's sid first and then the sid of its folder, "Folk".
		assertEquals(Arrays.asList("5", "10003"), sids);
		radioSQL.getPlayingSids(radioSQL.queryByBelongURL("Root.xml").get(0), sids);
		// A station at the root has only its own sid on the path.
		assertEquals(Arrays.asList("1"), sids);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast sent carries the update_chose_item name.
		assertTrue("update_chose_item".equals(sent.get(sent.size() - 1).getStringExtra("database_extra_name")));
	}
}
