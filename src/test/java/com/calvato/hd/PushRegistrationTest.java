package com.calvato.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.example.content.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest extends ContentServerTest {

	/**
	 * Reads the id the app kept under GCMID in its CHECK_GCM preferences.
	 */
	private static String keptId() {
		return new MySharedPreferences(RuntimeEnvironment.getApplication(), "CHECK_GCM").getString("GCMID");
	}

	/** Launches the app and runs its background tasks, the subscription among them, to the end. */
	private static void launch() {
		// Installed before setupActivity so the AsyncTasks started in onCreate queue here; runAll
		// then runs them off the main thread, which the GoogleCloudMessaging stub requires.
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		Robolectric.setupActivity(MainActivity.class);
		tasks.runAll();
		// Runs what the tasks posted back to the main thread, such as onPostExecute.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstLaunchSendsTheIdAndKeepsIt() throws Exception {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// This id must come first in the path, as in 356938035643809/com.calvato.hd/<kept id>.
		shadowOf(phone).setDeviceId("356938035643809");
		launch();
		assertEquals(1, server.subscriptions().size());
		assertEquals("356938035643809/com.calvato.hd/" + keptId(), server.subscriptions().get(0));

		// Now that an id is kept, a relaunch sends nothing and the count stays 1.
		launch();
		assertEquals(1, server.subscriptions().size());
	}

	@Test
	public void nullDeviceIdIsSentAsZeros() throws Exception {
		launch();
		assertTrue(server.subscriptions().get(0).startsWith("000000000000000/com.calvato.hd/"));
	}

	@Test
	public void failedSendKeepsNothingSoTheNextLaunchSends() throws Exception {
		// With no server the send fails and nothing is kept.
		server.stop();
		launch();
		assertEquals("", keptId());

		// Reassigning the inherited field makes subscriptions() read the new server's list, which
		// starts empty, so a count of 1 proves the relaunch sent again.
		server = ContentServer.start();
		launch();
		assertEquals(1, server.subscriptions().size());
	}
}
