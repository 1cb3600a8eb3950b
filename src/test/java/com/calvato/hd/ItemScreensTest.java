/*
 * Robolectric tests of the image viewer, the video player and the comments screen. Each test hands
 * an ItemModel to the application the way the list does, builds the screen, and drives it with
 * clicks, touches and lifecycle calls. Background work is awaited with waitFor, and main-thread
 * work is advanced through the shadow looper. The save test also runs its own HTTP server on port
 * 8089, which controls whether and how fast an image body arrives, and checks the files left in
 * the public pictures folder.
 */
package com.calvato.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvato.hd.entity.ItemModel;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ItemScreensTest extends ContentServerTest {
	private static final String IMAGES = "http://content.example:8088/images/";
	/**
	 * Ids 301 and 302 match the items the content server lists and keeps comments for; the video's
	 * id is the text the player view is expected to show.
	 */
	private static final ItemModel IMAGE = new ItemModel(301, "Đồi chè buổi sáng", IMAGES + "photo1.png",
			IMAGES + "photo1_s.png", "120", "14", "2", false, null);
	private static final ItemModel VIDEO = new ItemModel(302, "Hoàng hôn trên biển", IMAGES + "video1.png",
			IMAGES + "video1.png", "950", "81", "1", true, "vid302AbCdE");

	/**
	 * Must run before the screen is built: the screens are started with no extras and take their
	 * item from the application.
	 */
	private static void handOver(ItemModel item) {
		((CalvaToApplication) RuntimeEnvironment.getApplication()).setItemModel(item);
	}

	/**
	 * Returns only after the image has a drawable and the progress bar is gone, so callers start
	 * from a fully loaded viewer.
	 */
	private static ViewImageActivity openViewer(ItemModel item) throws Exception {
		handOver(item);
		ViewImageActivity viewer = Robolectric.setupActivity(ViewImageActivity.class);
		ImageView image = (ImageView) viewer.findViewById(R.id.imgDetail);
		waitFor(() -> image.getDrawable() != null
				&& viewer.findViewById(R.id.processBar).getVisibility() == View.GONE);
		return viewer;
	}

	/**
	 * Sends a down and an up 50 ms apart at one point, then runs 500 ms of looper time so that any
	 * delayed tap handling has finished before the caller checks the bars.
	 */
	private static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void viewerShowsTheImageAndATapTogglesTheBars() throws Exception {
		ViewImageActivity viewer = openViewer(IMAGE);
		assertEquals("Đồi chè buổi sáng",
				((TextView) viewer.findViewById(R.id.tvContentTitle)).getText().toString());
		View image = viewer.findViewById(R.id.imgDetail);
		assertEquals(View.VISIBLE, image.getVisibility());
		tap(image);
		assertEquals(View.GONE, viewer.findViewById(R.id.llNavi).getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.llBottom).getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.tvContentTitle).getVisibility());
		tap(image);
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.llNavi).getVisibility());
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.llBottom).getVisibility());
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.tvContentTitle).getVisibility());
	}

	@Test
	public void saveCopiesTheImageAndCancelLeavesNoFile() throws Exception {
		// The count below is exact, so this assumes the CALVATO folder under public pictures holds
		// nothing from earlier runs.
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"CALVATO");
		ViewImageActivity viewer = openViewer(IMAGE);
		viewer.findViewById(R.id.ivDown).performClick();
		// The latest dialog right after the click is the save progress, and its closing marks the
		// end of the copy.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		// The name is the item id followed by more digits, with the .png ending kept, for example
		// 3014821.png.
		assertTrue(saved[0].getName(), saved[0].getName().matches("301\\d+\\.png"));
		assertArrayEquals(Files.readAllBytes(new File("stubs/com/example/content/images/photo1.png").toPath()),
				Files.readAllBytes(saved[0].toPath()));

		// A server that declares no size and sends half of the image, then waits until the test lets
		// it go on; for cut.png it then drops the connection.
		byte[] photo = Files.readAllBytes(new File("stubs/com/example/content/images/photo2.png").toPath());
		CountDownLatch goOn = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
		slow.setExecutor(Executors.newCachedThreadPool());
		slow.createContext("/", exchange -> {
			// In com.sun HttpServer a length of 0 selects chunked encoding, which is how the reply
			// declares no size.
			exchange.sendResponseHeaders(200, 0);
			OutputStream out = exchange.getResponseBody();
			out.write(photo, 0, photo.length / 2);
			out.flush();
			try {
				goOn.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			if (exchange.getRequestURI().getPath().endsWith("cut.png")) {
				// Leaving the handler through an exception ends the exchange before the body is
				// complete.
				throw new IOException("cut");
			}
			out.write(photo, photo.length / 2, photo.length - photo.length / 2);
			exchange.close();
		});
		slow.start();
		try {
			handOver(new ItemModel(303, "Phố cổ về đêm", "http://content.example:8089/images/photo2.png",
					IMAGES + "photo2_s.png", "0", "0", "0", false, null));
			ViewImageActivity second = Robolectric.setupActivity(ViewImageActivity.class);
			second.findViewById(R.id.ivDown).performClick();
			AlertDialog copying = (AlertDialog) ShadowDialog.getLatestDialog();
			// Two files whose combined size exceeds the first file shows the second copy has
			// written bytes while the server is held.
			waitFor(() -> folder.listFiles().length == 2 && totalLength(folder) > saved[0].length());
			// Pressing the dialog's positive button while the copy is stalled must cancel it: the
			// dialog closes and the partial file is removed.
			copying.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The server is released only after the cancel, so the stalled read can return, and
			// the partial file must still be gone afterwards.
			goOn.countDown();
			waitFor(() -> folder.listFiles().length == 1);
			assertFalse(copying.isShowing());
			assertEquals(saved[0], folder.listFiles()[0]);

			// Without a declared size the dialog still closes once the copy is done.
			second.findViewById(R.id.ivDown).performClick();
			// The latch is already open, so this time the server sends both halves without
			// pausing.
			Dialog whole = ShadowDialog.getLatestDialog();
			waitFor(() -> !whole.isShowing());
			assertEquals(2, folder.listFiles().length);
			assertEquals(saved[0].length() + photo.length, totalLength(folder));

			// A copy that fails closes the dialog, says so and leaves no partial file.
			handOver(new ItemModel(304, "Ruộng bậc thang", "http://content.example:8089/images/cut.png",
					IMAGES + "photo1_s.png", "0", "0", "0", false, null));
			Robolectric.setupActivity(ViewImageActivity.class).findViewById(R.id.ivDown).performClick();
			Dialog failing = ShadowDialog.getLatestDialog();
			waitFor(() -> !failing.isShowing());
			assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
			// Still two files, so the partial copy of item 304 was removed.
			assertEquals(2, folder.listFiles().length);
		} finally {
			slow.stop(0);
		}
	}

	private static long totalLength(File folder) {
		long total = 0;
		for (File f : folder.listFiles()) {
			total += f.length();
		}
		return total;
	}

	@Test
	public void playerPlaysTheVideoAndBackLeavesFullscreenFirst() throws Exception {
		handOver(VIDEO);
		// The test keeps the controller so it can later drive a configuration change on this same
		// instance.
		ActivityController<PlayVideoActivity> controller = Robolectric.buildActivity(PlayVideoActivity.class)
				.setup();
		PlayVideoActivity player = controller.get();
		YouTubePlayerView playerView = (YouTubePlayerView) player.findViewById(R.id.player);
		// The player view's first child shows the cued video id; the test reads this text to
		// detect an initialisation.
		TextView screen = (TextView) playerView.getChildAt(0);
		assertEquals("vid302AbCdE", screen.getText().toString());

		// A click on the player is expected to go full screen and hide the bars and the ad; the
		// first back press then leaves full screen instead of finishing.
		playerView.performClick();
		assertEquals(View.GONE, player.findViewById(R.id.llNavi).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.llBottom).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.adView).getVisibility());
		player.onBackPressed();
		assertFalse(player.isFinishing());
		assertEquals(View.VISIBLE, player.findViewById(R.id.llNavi).getVisibility());
		assertEquals(View.VISIBLE, player.findViewById(R.id.adView).getVisibility());

		// After switching to landscape through qualifiers and configurationChange, the base layout
		// is expected to run horizontally.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		assertEquals(LinearLayout.HORIZONTAL,
				((LinearLayout) player.findViewById(R.id.baseLayout)).getOrientation());

		// After the error dialog of a failed start returns, the player starts again.
		screen.setText("");
		// Because the text was cleared first, the id can reappear only through the new
		// initialisation in YouTubeFailureRecoveryActivity.onActivityResult.
		player.onInitializationFailure(playerView, YouTubeInitializationResult.SERVICE_MISSING);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The recovery intent that was started for a result is fed back with RESULT_OK;
		// onActivityResult ignores the result code, so any code would pass.
		Intent fix = shadowOf(player).getNextStartedActivityForResult().intent;
		shadowOf(player).receiveResult(fix, Activity.RESULT_OK, null);
		idle();
		assertEquals("vid302AbCdE", screen.getText().toString());

		player.onBackPressed();
		assertTrue(player.isFinishing());
	}

	@Test
	public void shareGoesOnlyToTheFacebookApp() throws Exception {
		ViewImageActivity viewer = openViewer(IMAGE);
		// With no activity matching the share intent, the viewer shows an alert and starts
		// nothing.
		viewer.findViewById(R.id.btnMainShare).performClick();
		assertEquals("Facebook App not found",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertNull(shadowOf(viewer).getNextStartedActivity());

		// Registers an activity in the package the viewer looks for that accepts plain-text
		// ACTION_SEND, so the next share resolves to it.
		ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity");
		shadowOf(viewer.getPackageManager()).addActivityIfNotPresent(facebook);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		shadowOf(viewer.getPackageManager()).addIntentFilterForActivity(facebook, filter);
		viewer.findViewById(R.id.btnMainShare).performClick();
		Intent shared = shadowOf(viewer).getNextStartedActivity();
		assertEquals(facebook, shared.getComponent());
		assertEquals(IMAGE.getImageUrl(), shared.getStringExtra(Intent.EXTRA_TEXT));

		handOver(VIDEO);
		PlayVideoActivity player = Robolectric.setupActivity(PlayVideoActivity.class);
		// The video screen shares a link built from the video id instead of an image URL.
		player.findViewById(R.id.btnMainShare).performClick();
		assertEquals("http://www.youtube.com/v/vid302AbCdE",
				shadowOf(player).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void likeAndCommentListTheItemsComments() throws Exception {
		ViewImageActivity viewer = openViewer(IMAGE);
		// Like opens the comments screen rather than a separate action, as the intent check in
		// openComments shows.
		viewer.findViewById(R.id.btnMainLike).performClick();
		// Item 301 has two comments; each row shows the name on its first line and the content on
		// its second.
		ListView comments = openComments(shadowOf(viewer).getNextStartedActivity(), 301);
		assertEquals(2, comments.getCount());
		assertEquals("Lan", ((TextView) comments.getAdapter().getView(0, null, comments)
				.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("Chụp ở đâu vậy?", ((TextView) comments.getAdapter().getView(1, null, comments)
				.findViewById(android.R.id.text2)).getText().toString());

		handOver(VIDEO);
		PlayVideoActivity player = Robolectric.setupActivity(PlayVideoActivity.class);
		player.findViewById(R.id.btnMainComment).performClick();
		assertEquals(1, openComments(shadowOf(player).getNextStartedActivity(), 302).getCount());

		// Built by hand for id 303, which has no comments, to check that an empty reply still ends
		// with an adapter set.
		Intent none = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("id", 303L);
		assertEquals(0, openComments(none, 303).getCount());
	}

	/**
	 * Checks that the intent targets CommentActivity with the expected id, runs that screen with
	 * it, and waits until the background fetch has set the adapter.
	 */
	private static ListView openComments(Intent intent, long id) throws Exception {
		assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getLongExtra("id", 0));
		CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lvComment);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}
}
