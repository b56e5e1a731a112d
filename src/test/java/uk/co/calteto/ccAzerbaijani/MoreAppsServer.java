/*
 * Starts server.py under python3 on a free loopback port and waits until the port accepts
 * connections. It then loads the certificate file that the script was given into a key store used
 * by HttpsURLConnection's default socket factory, and routes HTTPS through that port with the JVM
 * proxy properties. stop clears those properties and ends the process.
 */
package uk.co.calteto.ccAzerbaijani;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Runs the more-apps stand-in server (stubs/moreapps/server.py) on a free loopback port, trusts
 * the certificate that it makes and points the JVM's https proxy settings at it.
 */
public final class MoreAppsServer {
	/**
	 * Only one server is tracked; a second start replaces this reference.
	 */
	private static Process process;

	private MoreAppsServer() {
	}

	public static void start() throws Exception {
		start(new File("stubs/moreapps"));
	}

	/** Serves folder, which holds the files under their host name and path. */
	public static void start(File folder) throws Exception {
		int port;
		// Binding port 0 picks a free port, and closing the socket releases it for the script.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		File certificate = File.createTempFile("moreapps", ".pem");
		process = new ProcessBuilder("python3", new File("stubs/moreapps/server.py").getAbsolutePath(),
				String.valueOf(port), certificate.getPath(), folder.getAbsolutePath())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Polls up to 200 times at 50 ms, about 10 seconds in all, for the port to accept.
		for (int i = 0; i < 200; i++) {
			try (Socket probe = new Socket("127.0.0.1", port)) {
				break;
			} catch (IOException notYet) {
				Thread.sleep(50);
			}
		}
		KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		trusted.load(null, null);
		try (InputStream in = new FileInputStream(certificate)) {
			trusted.setCertificateEntry("moreapps", CertificateFactory.getInstance("X.509").generateCertificate(in));
		}
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(trusted);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(null, trust.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		// With these set, an HTTPS request to any host is sent through the local port.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(port));
	}

	public static void stop() {
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		process.destroy();
	}
}
