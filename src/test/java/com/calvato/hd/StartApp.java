/*
 * Prints what the main screen shows once its data has loaded: the title, each left-menu entry's
 * name, and each content row's title, views, likes and comment count. Each value is read from a
 * view that the adapter builds for that position, so the output follows the adapters' binding
 * code. A failure at any step still stops the server.
 */
package com.calvato.hd;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.content.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the content server stand-in, launches MainActivity under Robolectric, waits for
 * its loads and prints the screen. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ContentServer server = ContentServer.start();
		try {
			MainActivity activity = Robolectric.setupActivity(MainActivity.class);
			ListView menu = (ListView) activity.findViewById(R.id.lvLeftMenu);
			ListView list = (ListView) activity.findViewById(R.id.lvContent);
			// Both adapters are only set once their loads come back, so reading them earlier would
			// meet null.
			ContentServerTest.waitFor(() -> menu.getAdapter() != null && list.getAdapter() != null);
			System.out.println("Title: " + ((TextView) activity.findViewById(R.id.main_title)).getText());
			for (int i = 0; i < menu.getAdapter().getCount(); i++) {
				// Passing null as the recycled view makes the adapter inflate and bind a fresh row
				// for each position.
				View entry = menu.getAdapter().getView(i, null, menu);
				System.out.println("Menu:  " + ((TextView) entry.findViewById(R.id.tvNameStore)).getText());
			}
			for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
				View row = list.getAdapter().getView(i, null, list);
				System.out.println("Row:   " + text(row, R.id.tvItemTitle) + " | " + text(row, R.id.tvView)
						+ " | " + text(row, R.id.tvLike) + " | " + text(row, R.id.tvCountComment));
			}
		} finally {
			// Frees port 8088 even when a lookup or cast above throws, so the next server can bind
			// it.
			server.stop();
		}
	}

	/**
	 * Every id passed here must name a TextView in the row, or the cast throws.
	 */
	private static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
