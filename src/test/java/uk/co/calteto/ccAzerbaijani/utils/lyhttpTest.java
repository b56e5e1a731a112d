/*
 * Tests that lyhttp's GET returns the body and keeps the HTTP status, run against MoreAppsServer,
 * which is started before and stopped after each test.
 */
package uk.co.calteto.ccAzerbaijani.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.calteto.ccAzerbaijani.MoreAppsServer;

/** lyhttp's HTTPS GET against the more-apps stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class lyhttpTest {

	@Before
	public void setUp() throws Exception {
		MoreAppsServer.start();
	}

	@After
	public void tearDown() {
		MoreAppsServer.stop();
	}

	@Test
	public void aMissingPageIsAnEmptyBodyWithItsHttpStatus() {
		lyhttp http = new lyhttp();
		// A page the server lacks gives an empty body, and getStatus then reports 404.
		assertEquals("", http.sendGet("https://www.moreapps.example/projects/r20141130/none.txt", 0));
		assertEquals(404, http.getStatus());
	}
}
