/*
 * Test base that starts a ContentServer before each test and stops it after. waitFor checks the
 * condition, and until it holds advances the paused main looper by 20 ms and sleeps 10 ms of real
 * time, so both posted main-thread work and real background threads make progress. It fails the
 * test once about 10 seconds of wall time have passed.
 */
package com.calvato.hd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.content.ContentServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;

/**
 * Runs the content server stand-in around each test, and waits for the app's background work.
 */
public abstract class ContentServerTest {
	protected ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = ContentServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets the main looper and the background threads run until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}
}
