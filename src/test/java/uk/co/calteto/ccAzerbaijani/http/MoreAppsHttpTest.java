/*
 * Tests what MoreAppsHttp accepts from the more-apps server. Each test writes files into a
 * temporary folder that MoreAppsServer serves, then fetches them through MoreAppsHttp. It checks
 * the stored SharedHelp flag, the list that ParserXmlData reads back from the saved file, and
 * which icon files land in the app's files folder. Each list item is wrapped in an item element of
 * type 1, and a.png is always on offer. The server is stopped after every test.
 */
package uk.co.calteto.ccAzerbaijani.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.calteto.ccAzerbaijani.MoreAppsServer;
import uk.co.calteto.ccAzerbaijani.common.SharedHelp;
import uk.co.calteto.ccAzerbaijani.parser.ParserXmlData;

/** What MoreAppsHttp accepts from the more-apps server, served here over the JVM's https proxy. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsHttpTest {
	@Rule
	public TemporaryFolder served = new TemporaryFolder();
	private File dir;
	private Context context;
	private MoreAppsHttp moreAppsHttp;

	@Before
	public void setUp() throws Exception {
		// The folder path mirrors the host and path of the requested urls, so a file written here
		// is what the server returns for that url.
		dir = new File(served.getRoot(), "www.moreapps.example/projects/r20141130");
		dir.mkdirs();
		MoreAppsServer.start(served.getRoot());
		context = RuntimeEnvironment.getApplication();
		moreAppsHttp = new MoreAppsHttp(context);
		// ISO-8859-1 writes each character as a single byte, so the icon's first byte is 0x89
		// rather than a two-byte UTF-8 sequence.
		serve("a.png", "\u0089PNG");
	}

	@After
	public void tearDown() {
		MoreAppsServer.stop();
	}

	private void serve(String name, String content) throws Exception {
		Files.write(new File(dir, name).toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * Wraps the given item bodies in an items element and serves the result as moreapps.xml.
	 */
	private void serveList(String... items) throws Exception {
		StringBuilder xml = new StringBuilder("<items>");
		for (String item : items) {
			xml.append("<item type=\"1\">").append(item).append("</item>");
		}
		serve("moreapps.xml", xml.append("</items>").toString());
	}

	/**
	 * Counts the apps in the list that MoreAppsHttp saved locally.
	 */
	private int listedApps() {
		return new ParserXmlData(context).getMoreAppsList(moreAppsHttp.getMoreAppsFilePath()).size();
	}

	@Test
	public void versionComesFromTheServerOrIsMinusOne() throws Exception {
		// Before ver.txt exists the version is -1; after it is served, its number is read.
		assertEquals(-1, moreAppsHttp.getVersion());
		serve("ver.txt", "3");
		assertEquals(3, moreAppsHttp.getVersion());
	}

	@Test
	public void aListWithAnIncompleteItemIsNotTaken() throws Exception {
		// The second item has no icon, so the whole list is refused. The flag stays false, no app
		// is listed and no icon is downloaded.
		serveList("<title>A</title><accessurl>https://s.example/a</accessurl><icon>a.png</icon>",
				"<title>B</title><accessurl>https://s.example/b</accessurl>");
		moreAppsHttp.getMoreAppsDateFromServer();
		assertFalse(new SharedHelp(context).moreAppsFileIsOne());
		assertEquals(0, listedApps());
		assertFalse(new File(context.getFilesDir(), "a.png").exists());

		// A list in which every item is complete is taken and its icon saved.
		serveList("<title>A</title><accessurl>https://s.example/a</accessurl><icon>a.png</icon>");
		moreAppsHttp.getMoreAppsDateFromServer();
		assertTrue(new SharedHelp(context).moreAppsFileIsOne());
		assertEquals(1, listedApps());
		assertTrue(new File(context.getFilesDir(), "a.png").exists());
	}

	@Test
	public void anIconNameOutsideTheFilesFolderIsRefused() throws Exception {
		// The list itself is still saved with its one app, but nothing is written one folder above
		// the files folder.
		serveList("<title>A</title><accessurl>https://s.example/a</accessurl><icon>../a.png</icon>");
		moreAppsHttp.getMoreAppsDateFromServer();
		assertEquals(1, listedApps());
		assertFalse(new File(context.getFilesDir().getParentFile(), "a.png").exists());

		ArrayList<HashMap<String, String>> list = new ParserXmlData(context)
				.getMoreAppsList(moreAppsHttp.getMoreAppsFilePath());
		// The item whose icon cannot be read locally is removed from the list, so the list and the
		// icons both come back empty.
		assertEquals(0, moreAppsHttp.getAppIconsFromLocal(list).size());
		assertEquals(0, list.size());
	}
}
