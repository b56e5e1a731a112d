/*
 * Tests two steps of a round trip. First SOTools turns rows of an in-memory tableAzerbaijani into
 * listing XML; then lySXMLParser reads that XML back into item maps. Every row shares the
 * stationid "id", the genre "Pop", the language "Azerbaijani" and the url. Only the title, the
 * folder column dir1 and the bandwidth vary between rows. Rows with an empty or null folder sit at
 * the root, and the rest form folders that the root lists together with their station counts.
 */
package uk.co.calteto.ccAzerbaijani.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

import uk.co.calteto.ccAzerbaijani.utils.lySXMLParser;

/** The station database read into listings by SOTools and back into items by lySXMLParser. */
@RunWith(RobolectricTestRunner.class)
public class SOToolsTest {
	private SQLiteDatabase db;

	@Before
	public void setUp() {
		// A null path gives an in-memory database that is discarded when the test ends.
		db = SQLiteDatabase.create(null);
		db.execSQL("create table tableAzerbaijani (stationid text, title text, dir1 text, genre text,"
				+ " streamlanguage text, iconname text, playurl text, website text, iconurl text,"
				+ " bandwidth text, f1 text, f2 text, f3 text)");
		station("News & Talk", "", "64Kbps");
		station("Baku FM", null, "128Kbps");
		station("Kids Tales", "Children's", "64Kbps");
		station("Lullaby", "Children's", "48Kbps");
		station("Mugham Voice", "Folk", "");
	}

	private void station(String title, String dir, String bandwidth) {
		// The title, folder and bandwidth are bound as arguments, so quotes and markup in them
		// reach the table as written.
		db.execSQL("insert into tableAzerbaijani values ('id', ?, ?, 'Pop', 'Azerbaijani', 'station.png',"
				+ " 'http://s.example/x', '', '', ?, '', '', '')", new Object[] { title, dir, bandwidth });
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<Map<String, String>> parse(String xml) throws Exception {
		lySXMLParser parser = new lySXMLParser();
		parser.parseXml(new InputSource(new StringReader(xml)));
		return parser.itemArray;
	}

	@Test
	public void rootListsLooseStationsThenFoldersWithTheirCounts() throws Exception {
		// "News & Talk" (with an empty folder) and "Baku FM" (with a null folder) both count as
		// loose stations, beside the two folders.
		ArrayList<Map<String, String>> items = parse(SOTools.getXMLString("root.XML", db));
		assertEquals(4, items.size());
		assertEquals("Baku FM", items.get(0).get("title"));
		assertEquals("1", items.get(0).get("type"));
		// "128Kbps" is shortened to "128K".
		assertEquals("128K", items.get(0).get("bandwidth"));
		assertEquals("http://s.example/x", items.get(0).get("accessurl"));
		assertEquals("News & Talk", items.get(1).get("title"));
		// The description joins the genre and the bracketed language, ending with a space.
		assertEquals("Pop [Azerbaijani] ", items.get(1).get("description"));
		Map<String, String> children = items.get(2), folk = items.get(3);
		assertEquals("0", children.get("type"));
		// A folder's url is its name, and nextcstation counts its stations, 2 for Children's and 1
		// for Folk.
		assertEquals("Children's", children.get("accessurl"));
		assertEquals("2", children.get("nextcstation"));
		assertEquals("1", folk.get("nextcstation"));
		// Folders get sids of their own even though every row shares the same stationid.
		assertTrue(!children.get("sid").equals(folk.get("sid")));
		// An empty name lists the root too, with the same number of items.
		assertEquals(parse(SOTools.getXMLString("", db)).size(), items.size());
	}

	@Test
	public void folderListsItsStationsAndUnknownFoldersNothing() throws Exception {
		ArrayList<Map<String, String>> items = parse(SOTools.getXMLString("Children's", db));
		assertEquals(2, items.size());
		assertEquals("Kids Tales", items.get(0).get("title"));
		assertEquals("48K", items.get(1).get("bandwidth"));
		// An empty bandwidth comes out as a single space.
		assertEquals(" ", parse(SOTools.getXMLString("Folk", db)).get(0).get("bandwidth"));
		// An unknown folder gives an empty string rather than empty XML. A folder name must match
		// in full, so "Children" does not find "Children's".
		assertEquals("", SOTools.getXMLString("Jazz", db));
		assertEquals("", SOTools.getXMLString("Children", db));
	}

	@Test
	public void markupInTextSurvivesTheRoundTrip() throws Exception {
		// All five XML special characters are escaped, and null becomes a single space.
		assertEquals("a&lt;b&amp;c&apos;&quot;&gt;", SOTools.usingxml("a<b&c'\">"));
		assertEquals(" ", SOTools.usingxml(null));
		// A single quote is doubled for use inside an SQL string literal.
		assertEquals("O''Brien", SOTools.getSqlitecondition("O'Brien"));
		station("Rock <&> Roll's", "", "");
		// The title is escaped into the XML and unescaped by the parser. It is the third of the
		// three loose stations at the root.
		assertEquals("Rock <&> Roll's", parse(SOTools.getXMLString("Root.xml", db)).get(2).get("title"));
	}
}
