/*
 * Robolectric tests of the main list screen against the content server. They cover the category
 * menu, the title and first page of items, paging at the bottom, switching category, row taps that
 * open item screens, and the info button. launch waits until both the menu and the content list
 * have adapters. Tests that need exact control over loading replace AsyncTask's executor with a
 * PausedExecutorService, then step its tasks and the main looper by hand.
 */
package com.calvato.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvato.hd.entity.MenuEntity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ContentServerTest {
	private MainActivity activity;
	private ListView list;
	private ListView menu;

	private void launch() throws Exception {
		activity = Robolectric.setupActivity(MainActivity.class);
		list = (ListView) activity.findViewById(R.id.lvContent);
		menu = (ListView) activity.findViewById(R.id.lvLeftMenu);
		waitFor(() -> menu.getAdapter() != null && list.getAdapter() != null);
	}

	/**
	 * Builds a fresh row view from the adapter, so the row reflects the adapter's data even when
	 * it is off screen.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private String title() {
		return ((TextView) activity.findViewById(R.id.main_title)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void launchShowsMenuTitleAndFirstPageOfCategory3() throws Exception {
		launch();
		assertEquals(2, menu.getCount());
		assertEquals("Ảnh đẹp", ((MenuEntity) menu.getItemAtPosition(0)).getStoreName());
		assertEquals("Video hay", ((MenuEntity) menu.getItemAtPosition(1)).getStoreName());
		assertEquals("Ảnh đẹp", title());
		// Five items on the first page plus one more row in the list's count.
		assertEquals(5 + 1, list.getCount());
		View first = row(0);
		assertEquals("Đồi chè buổi sáng", text(first, R.id.tvItemTitle));
		assertEquals("120 lượt xem", text(first, R.id.tvView));
		assertEquals("14 like", text(first, R.id.tvLike));
		assertEquals("2 comment", text(first, R.id.tvCountComment));
		View nullCounters = row(2);
		assertEquals("0 lượt xem", text(nullCounters, R.id.tvView));
		assertEquals("0 like", text(nullCounters, R.id.tvLike));
		assertEquals("0 comment", text(nullCounters, R.id.tvCountComment));
		assertEquals("Thác nước mùa hè", text(row(4), R.id.tvItemTitle));
		// Row 1 is the video item, so its panel shows the video badge drawable.
		assertEquals(R.drawable.panel_video,
				shadowOf(((ImageView) row(1).findViewById(R.id.imgPanel)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		assertTrue(CalvaToApplication.isActivityVisible());
	}

	/** Lets the list scroll and start its load, then runs that load's background work to the end. */
	private static void runLoad(PausedExecutorService tasks) {
		// 100 ms of looper time lets the selection settle and the list start its load, which then
		// waits in the paused executor until runAll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		tasks.runAll();
	}

	@Test
	public void reachingTheBottomLoadsTheNextPage() throws Exception {
		launch();
		PausedExecutorService tasks = new PausedExecutorService();
		// From here on, AsyncTasks queue in tasks instead of running by themselves, so each load
		// is stepped explicitly.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		// Selecting the last, extra row puts the list at its bottom and starts the next-page load.
		list.setSelection(list.getCount() - 1);
		runLoad(tasks);
		// The shown list changes only on the main thread, together with the notification.
		assertEquals(5 + 1, list.getAdapter().getCount());
		// Idling delivers the result: page two adds two items, giving seven plus the extra row.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7 + 1, list.getCount());
		assertEquals("Mùa lúa chín", text(row(6), R.id.tvItemTitle));
		// Still at the bottom, the list asks for page 3, which is empty.
		runLoad(tasks);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, list.findViewById(R.id.processBar).getVisibility());
		assertEquals(7 + 1, list.getCount());
	}

	@Test
	public void aFirstCategoryOtherThanTheDefaultIsTheOneListed() throws Exception {
		// A server whose first category is 7, and whose item titles are the paths asked for.
		server.stop();
		// Takes over port 8088 after the content server stops. The single /api/kutes context also
		// matches every path below it, answering either the category list or one item titled with
		// the request path.
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 8088), 0);
		other.createContext("/api/kutes", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] reply = (path.equals("/api/kutes") ? "[{\"Id\": 7, \"Title\": \"Video hay\"}, {\"Id\": 3, \"Title\": \"Ảnh đẹp\"}]"
					: "[{\"Title\": \"" + path + "\", \"LargeImage\": \"\", \"Image\": \"\"}]")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		other.start();
		try {
			// Loads are held in tasks until runAll, and idling the main looper afterwards brings
			// their results to the views.
			PausedExecutorService tasks = new PausedExecutorService();
			ShadowPausedAsyncTask.overrideExecutor(tasks);
			activity = Robolectric.setupActivity(MainActivity.class);
			tasks.runAll();
			shadowOf(Looper.getMainLooper()).idle();
			list = (ListView) activity.findViewById(R.id.lvContent);
			assertEquals("Video hay", title());
			// Row 0's title is the path the list requested, so it shows that category 7, the first
			// in the reply, went into the request instead of 3.
			assertEquals("/api/kutes/7/1/5", text(row(0), R.id.tvItemTitle));
		} finally {
			other.stop(0);
		}
	}

	@Test
	public void menuButtonTogglesTheDrawerAndPickingACategoryLoadsIt() throws Exception {
		launch();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		activity.findViewById(R.id.imgMenu).performClick();
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(menu));
		activity.findViewById(R.id.imgMenu).performClick();
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(menu));

		// Clicking menu position 1 selects the second category; the title changes at once, and the
		// list reloads with that category's two items plus the extra row.
		menu.performItemClick(null, 1, 1);
		assertEquals("Video hay", title());
		waitFor(() -> list.getCount() == 2 + 1);
		assertEquals("Múa lân", text(row(0), R.id.tvItemTitle));
		assertEquals("Đua thuyền", text(row(1), R.id.tvItemTitle));
	}

	/**
	 * Steps the drawer animation through 100 frames of computeScroll and 16 ms of looper time,
	 * about 1.6 s, so opening or closing has finished before the check.
	 */
	private void settle(DrawerLayout drawer) {
		for (int i = 0; i < 100; i++) {
			drawer.computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	@Test
	public void tappingARowOpensItsScreenWithTheItem() throws Exception {
		launch();
		CalvaToApplication app = (CalvaToApplication) activity.getApplication();
		// Tapping an image row's main image, or a video row's panel, stores that row's item in the
		// application before the matching screen starts.
		row(0).findViewById(R.id.imgMainImg).performClick();
		assertEquals(ViewImageActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(301, app.getItemModel().getId());
		row(1).findViewById(R.id.imgPanel).performClick();
		assertEquals(PlayVideoActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("vid302AbCdE", app.getItemModel().getYoutubeId());

		// Rows 3 and 4 hold items 304 and 305; like and comment both send the row's id as the "id"
		// extra.
		row(3).findViewById(R.id.btnMainLike).performClick();
		Intent like = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), like.getComponent().getClassName());
		assertEquals(304, like.getLongExtra("id", 0));
		row(4).findViewById(R.id.btnMainComment).performClick();
		assertEquals(305, shadowOf(activity).getNextStartedActivity().getLongExtra("id", 0));
	}

	@Test
	public void infoButtonOpensTheStoreSearchOrTheWebSearch() throws Exception {
		launch();
		activity.findViewById(R.id.ivInfo).performClick();
		assertEquals("market://search?q=pub:Sample Apps",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// With checkActivities on, starting an intent that nothing resolves fails, so the store
		// search must fall back to the web search once a browser handles it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Intent web = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/search?q=pub:Sample Apps"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "Browser";
		// Only the exact web intent is registered, so the store intent still has no handler.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
		activity.findViewById(R.id.ivInfo).performClick();
		assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
