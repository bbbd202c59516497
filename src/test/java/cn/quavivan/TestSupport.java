package cn.quavivan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.quavivan.app.AppContext;
import cn.quavivan.config.AppConfig;

import java.util.function.BooleanSupplier;

import stub.TourGuideServer;

/**
 * Starts the server stand-in with its own data, clears the app-wide state that outlives one test, and
 * waits for the app's background threads while running the UI thread's messages.
 */
public class TestSupport {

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

	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
