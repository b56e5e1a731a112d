package uk.co.calteto.ccAzerbaijani;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Runs the more-apps stand-in server (stubs/moreapps/server.py) on a free loopback port and
 * points the JVM's proxy settings at it, as the README's start command does.
 */
public final class MoreAppsServer {
	private static Process process;

	private MoreAppsServer() {
	}

	public static void start() throws IOException, InterruptedException {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		process = new ProcessBuilder("python3", new File("stubs/moreapps/server.py").getAbsolutePath(),
				String.valueOf(port)).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		for (int i = 0; i < 100; i++) {
			try (Socket probe = new Socket("127.0.0.1", port)) {
				break;
			} catch (IOException notYet) {
				Thread.sleep(50);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	public static void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		process.destroy();
	}
}
