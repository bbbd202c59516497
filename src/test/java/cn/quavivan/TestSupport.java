/*
 * Shared helpers for the Robolectric tests. freshServer starts and resets the test server and
 * clears the static AppContext and AppConfig flags, so a test never starts with another test's
 * download, ticket or offline state. waitUntil polls a condition while draining the main looper,
 * so work that background threads post back to the UI gets to run. withBrokenBody routes plain
 * HTTP, for one call, to a local socket that sends a truncated chunked answer.
 */
package cn.quavivan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.quavivan.app.AppContext;
import cn.quavivan.config.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import stub.TourGuideServer;

/**
 * Starts the server stand-in with its own data, clears the app-wide state that outlives one test,
 * waits for the app's background threads while running the UI thread's messages, and breaks the
 * server's answers off for a call.
 */
public class TestSupport {

	/**
	 * Call this before building any activity, because the activity reads these static flags while
	 * it sets up.
	 */
	public static TourGuideServer freshServer() throws Exception {
		TourGuideServer server = TourGuideServer.start();
		server.reset();
		AppContext.downloadDialog = null;
		AppContext.downloadRunning = false;
		AppContext.downloadFinished = false;
		AppContext.ticketAvailable = false;
		AppConfig.offlineMode = false;
		return server;
	}

	/**
	 * The main looper is idled before every check, so a condition that a posted message makes true
	 * can pass. The loop fails with "timed out" after about ten seconds and sleeps 20 ms between
	 * polls.
	 */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * Runs the call with plain HTTP pointed at a server whose every answer is a 200 whose body breaks off
	 * after its first bytes.
	 */
	public static <T> T withBrokenBody(Callable<T> call) throws Exception {
		try (ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				while (true) {
					try (Socket client = socket.accept()) {
						InputStream request = client.getInputStream();
						// Reads the request one byte at a time until the last four bytes are CR LF
						// CR LF, which ends the HTTP headers, or until the stream ends. Shifting
						// last left by eight on each byte keeps only the latest four bytes in the
						// int.
						for (int last = 0, b; last != 0x0d0a0d0a && (b = request.read()) != -1; ) last = last << 8 | b;
						// The chunk header 10 is hex and announces sixteen bytes, but only six
						// follow before the socket closes, so whoever reads the body hits an early
						// end.
						client.getOutputStream().write(
								"HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n10\r\nbroken".getBytes());
					} catch (IOException e) {
						// Closing the ServerSocket at the end of the try-with-resources makes
						// accept throw, and that ends this thread.
						return;
					}
				}
			}).start();
			String port = System.getProperty("http.proxyPort");
			// The JVM-wide http.proxyPort takes the socket's port for this call only, and finally
			// puts the old value back even when the call throws.
			System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
			try {
				return call.call();
			} finally {
				System.setProperty("http.proxyPort", port);
			}
		}
	}
}
