package uk.co.calteto.ccAzerbaijani.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.calteto.ccAzerbaijani.common.SharedHelp;
import uk.co.calteto.ccAzerbaijani.parser.ParserXmlData;

/** What MoreAppsHttp accepts from the more-apps server, served here by the JVM's proxy. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsHttpTest {
	private static final String DIR = "/projects/r20141130/";
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final List<String> requested = new ArrayList<String>();
	private HttpServer server;
	private Context context;
	private MoreAppsHttp moreAppsHttp;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requested.add(path);
			byte[] body = files.get(path);
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		context = RuntimeEnvironment.getApplication();
		moreAppsHttp = new MoreAppsHttp(context);
		files.put(DIR + "a.png", new byte[] { (byte) 0x89, 'P', 'N', 'G' });
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private void serveList(String... items) {
		StringBuilder xml = new StringBuilder("<items>");
		for (String item : items) {
			xml.append("<item type=\"1\">").append(item).append("</item>");
		}
		files.put(DIR + "moreapps.xml", xml.append("</items>").toString().getBytes(StandardCharsets.UTF_8));
	}

	private int listedApps() {
		return new ParserXmlData(context).getMoreAppsList(moreAppsHttp.getMoreAppsFilePath()).size();
	}

	@Test
	public void versionComesFromTheServerOrIsMinusOne() {
		assertEquals(-1, moreAppsHttp.getVersion());
		files.put(DIR + "ver.txt", "3".getBytes(StandardCharsets.UTF_8));
		assertEquals(3, moreAppsHttp.getVersion());
	}

	@Test
	public void aListWithAnIncompleteItemIsNotTaken() {
		serveList("<title>A</title><accessurl>https://s.example/a</accessurl><icon>a.png</icon>",
				"<title>B</title><accessurl>https://s.example/b</accessurl>");
		moreAppsHttp.getMoreAppsDateFromServer();
		assertFalse(new SharedHelp(context).moreAppsFileIsOne());
		assertEquals(0, listedApps());
		assertFalse(requested.contains(DIR + "a.png"));

		serveList("<title>A</title><accessurl>https://s.example/a</accessurl><icon>a.png</icon>");
		moreAppsHttp.getMoreAppsDateFromServer();
		assertTrue(new SharedHelp(context).moreAppsFileIsOne());
		assertEquals(1, listedApps());
		assertTrue(requested.contains(DIR + "a.png"));
		assertTrue(new File(context.getFilesDir(), "a.png").exists());
	}

	@Test
	public void anIconNameOutsideTheFilesFolderIsRefused() {
		serveList("<title>A</title><accessurl>https://s.example/a</accessurl><icon>../a.png</icon>");
		moreAppsHttp.getMoreAppsDateFromServer();
		assertEquals(1, listedApps());
		assertFalse(requested.contains("/projects/a.png"));
		assertFalse(new File(context.getFilesDir().getParentFile(), "a.png").exists());

		ArrayList<HashMap<String, String>> list = new ParserXmlData(context)
				.getMoreAppsList(moreAppsHttp.getMoreAppsFilePath());
		assertEquals(0, moreAppsHttp.getAppIconsFromLocal(list).size());
		assertEquals(0, list.size());
	}
}
