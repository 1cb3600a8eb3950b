/*
 * Plays the YouTube video of the item held by the application in a player view, with a banner ad
 * and like, comment and share buttons. onCreate starts the ad request and player initialization,
 * then copies the item's YouTube id into the static VIDEO_ID, which onInitializationSuccess loads
 * unless the player restored its own state. Fullscreen changes from the player and configuration
 * changes both go through doLayout, which sizes the player and shows or hides the surrounding bars
 * and records the result in checkFull. onBackPressed reads checkFull to leave fullscreen before it
 * finishes the activity, and resume and pause are reported to static methods on the application
 * class.
 */
package com.calvato.hd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.calvato.hd.entity.ItemModel;

import java.util.List;

public class PlayVideoActivity extends YouTubeFailureRecoveryActivity implements YouTubePlayer.OnFullscreenListener {
	public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
	private AdView adView;
	/**
	 * Request code passed to the library's recoverable-error dialog in onInitializationFailure.
	 */
	private static final int RQS_ErrorDialog = 1;
	private boolean fullscreen;
	/**
	 * True while doLayout last applied the fullscreen layout; onBackPressed uses it to choose
	 * between leaving fullscreen and finishing.
	 */
	private boolean checkFull = false;
	/**
	 * Devices below Gingerbread lack the sensor-portrait constant, so they get plain portrait
	 * instead.
	 */
	private static final int PORTRAIT_ORIENTATION = Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD
			? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

	/**
	 * Static, so the id set from the current item outlives this instance; onInitializationSuccess
	 * loads it only when it is not null.
	 */
	public static String VIDEO_ID = "Qv7YqjpwsYA";
	private YouTubePlayer player;
	private LinearLayout baseLayout;
	private YouTubePlayer youTubePlayer;
	private YouTubePlayerView playerView;
	private LinearLayout layoutNavi;
	private LinearLayout otherViews;
	private ImageButton btnMainLike;
	private ImageButton btnMainComment;
	private ImageButton btnMainShare;
	private CalvaToApplication app;
	private ItemModel item;
	/**
	 * Set by the ad listener; onFullscreen reads it so that leaving fullscreen only reshows the
	 * banner when an ad actually loaded.
	 */
	private boolean adLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_view_video);
		adView = (AdView) this.findViewById(R.id.adView);
		// The banner becomes visible only on a successful load and collapses with GONE on failure,
		// so a failed request takes no space.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adLoaded = true;
				adView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				adLoaded = false;
				adView.setVisibility(View.GONE);
			}

		});
		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
		playerView = (YouTubePlayerView) findViewById(R.id.player);
		// The activity itself receives the success or failure callback for this initialization.
		playerView.initialize(API_KEY, this);
		app = (CalvaToApplication) getApplication();
		// The item is read once here; VIDEO_ID and all the button handlers below take their values
		// from it.
		item = app.getItemModel();
		VIDEO_ID = item.getYoutubeId();
		baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
		layoutNavi = (LinearLayout) findViewById(R.id.llNavi);
		otherViews = (LinearLayout) findViewById(R.id.llBottom);

		btnMainLike = (ImageButton) findViewById(R.id.btnMainLike);
		// Opens CommentActivity with the item id as the long extra "id", the same intent the
		// comment button builds.
		btnMainLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlayVideoActivity.this, CommentActivity.class);
				Bundle extras = new Bundle();
				extras.putLong("id", item.getId());
				intent.putExtras(extras);
				startActivity(intent);
			}
		});
		btnMainComment = (ImageButton) findViewById(R.id.btnMainComment);
		btnMainComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlayVideoActivity.this, CommentActivity.class);
				Bundle extras = new Bundle();
				extras.putLong("id", item.getId());
				intent.putExtras(extras);
				startActivity(intent);
			}
		});
		btnMainShare = (ImageButton) findViewById(R.id.btnMainShare);
		btnMainShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// share
				String url = null;
				// Videos are shared as a YouTube URL built from their id; other items share their
				// image URL.
				if (item.isIsVideo()) {
					url = "http://www.youtube.com/v/" + item.getYoutubeId();
				} else {
					url = item.getImageUrl();
				}
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");

				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "CALVATO");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, url);

				boolean found = false;
				// gets the list of intents that can be loaded.
				List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY);
				// Takes the first resolved activity whose package name starts with the matched
				// prefix and targets the intent at it explicitly; if none matches, a warning
				// dialog appears instead of any chooser.
				for (ResolveInfo info : resInfo) {
					if (info.activityInfo.packageName.startsWith("com.facebook.katana")) {
						sharingIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
						found = true;
						break;
					}
				}
				if (found)
					startActivity(sharingIntent);
				else {
					// warning
					AlertDialog.Builder alert = new AlertDialog.Builder(PlayVideoActivity.this);

					alert.setTitle("Warning");
					alert.setMessage("Facebook App not found");
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
					alert.show();
				}
			}
		});

	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		// Recoverable errors get the library's own error dialog; any other error only shows a long
		// toast with the result text.
		if (result.isUserRecoverableError()) {
			result.getErrorDialog(this, RQS_ErrorDialog).show();
		} else {
			Toast.makeText(this, "YouTubePlayer.onInitializationFailure(): " + result.toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		this.player = player;
		// With this flag the player goes fullscreen whenever the device is in landscape, which it
		// reports through onFullscreen.
		player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
		player.setOnFullscreenListener(this);
		// When wasRestored is true the player resumes its previous video, so loading it again
		// would restart playback.
		if (!wasRestored) {
			if (VIDEO_ID != null) {
				player.loadVideo(VIDEO_ID);
			}
		}
	}

	/**
	 * Exposes the player view as this activity's player provider.
	 */
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return playerView;
	}

	/**
	 * Edits the player's existing layout params object in place rather than creating new ones.
	 */
	private void doLayout() {
		LinearLayout.LayoutParams playerParams = (LinearLayout.LayoutParams) playerView.getLayoutParams();
		if (fullscreen) {
			// When in fullscreen, the visibility of all other views than the player should be set to
			// GONE and the player should be set to MATCH_PARENT.

			playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			playerParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			layoutNavi.setVisibility(View.GONE);
			otherViews.setVisibility(View.GONE);
			checkFull = true;
		} else {
			// When not in fullscreen, the visibility of all other views than the player should be
			// set to VISIBLE and the player should be have a height of WRAP_CONTENT.
			layoutNavi.setVisibility(View.VISIBLE);
			otherViews.setVisibility(View.VISIBLE);
			checkFull = false;
			// In landscape, width 0 with weight 1 lets the player take the remaining width beside
			// the other views in a horizontal base layout; in portrait it takes full width with
			// weight 0 and stacks above them.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				playerParams.width = 0;
				playerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				playerParams.weight = 1;
				baseLayout.setOrientation(LinearLayout.HORIZONTAL);
			} else {
				playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				playerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				playerParams.weight = 0;
				baseLayout.setOrientation(LinearLayout.VERTICAL);
			}
		}
	}

	@Override
	public void onFullscreen(boolean isFullscreen) {
		// Ad visibility is handled here and not in doLayout, so a configuration change alone
		// leaves the banner as it is.
		fullscreen = isFullscreen;
		if (isFullscreen)
		{
			 adView.setVisibility(View.GONE);
		}else if (adLoaded) adView.setVisibility(View.VISIBLE);
		doLayout();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-runs doLayout so its landscape or portrait branch follows the new orientation.
		super.onConfigurationChanged(newConfig);
		doLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// While fullscreen, back asks the player to exit fullscreen, which it reports back through
		// onFullscreen; otherwise back closes the activity.
		if (checkFull) {
			player.setFullscreen(false);

		} else {
			this.finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Tells the application class that an activity is in the foreground; onPause reports the
		// opposite.
		CalvaToApplication.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CalvaToApplication.activityPaused();
	}
}
