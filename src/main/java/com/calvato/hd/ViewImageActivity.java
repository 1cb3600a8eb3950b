/*
 * Shows the application's current item as a zoomable image with its caption, a banner ad, like,
 * comment and share buttons and a download button. onCreate wires the buttons and asks the
 * inherited image loader to display the image; only after that load completes is a
 * PhotoViewAttacher created, whose tap listener resets the zoom and toggles the navigation bar,
 * bottom bar and title together. The download button starts the inner DownLoadFile task, which
 * copies the image URL into the public Pictures folder behind a progress dialog, hands the file to
 * the media scanner, and deletes it on cancel or failure. Resume and pause are reported to static
 * methods on the application class.
 */
package com.calvato.hd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calvato.hd.entity.ItemModel;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewImageActivity extends BaseActivity {
	private ImageButton btnMainLike;
	private ImageButton btnMainComment;
	private ImageButton btnMainShare;
	private ItemModel itemModel;
	private ImageView ivDetail;
	private ImageView ivDown;
	private TextView tvTitle;
	private ProgressBar processBar;
	private LinearLayout llNavi;
	private LinearLayout llBottom;
	/**
	 * Created only in onLoadingComplete; tapListener is registered only on it, so unZoom never
	 * runs before it exists.
	 */
	private PhotoViewAttacher mAttacher;
	private AdView adView;

	/**
	 * Each tap first returns the image to scale 1 around the tap point, then flips the visibility
	 * of the surrounding views.
	 */
	PhotoViewAttacher.OnViewTapListener tapListener = new PhotoViewAttacher.OnViewTapListener() {
		@Override
		public void onViewTap(View view, float x, float y) {
			unZoom(x, y);
			toggleFunction();
		}
	};
	/**
	 * Starts true, so the first tap hides the bars and title and the next one shows them again.
	 */
	private boolean isActive = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailimage);
		adView = (AdView) this.findViewById(R.id.adView);
		// The banner becomes visible only after an ad loads and collapses with GONE when loading
		// fails.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				adView.setVisibility(View.GONE);
			}

		});
		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
		ivDetail = (ImageView) this.findViewById(R.id.imgDetail);
		tvTitle = (TextView) this.findViewById(R.id.tvContentTitle);

		btnMainLike = (ImageButton) findViewById(R.id.btnMainLike);
		btnMainLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens CommentActivity with the item id as the long extra "id", the same intent
				// the comment button builds.
				Intent intent = new Intent(self, CommentActivity.class);
				Bundle extras = new Bundle();
				extras.putLong("id", itemModel.getId());
				intent.putExtras(extras);
				startActivity(intent);
			}
		});

		ivDown = (ImageView) findViewById(R.id.ivDown);
		ivDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click starts a new, independent task for the item's image URL.
				new DownLoadFile().execute(itemModel.getImageUrl());
			}
		});

		btnMainComment = (ImageButton) findViewById(R.id.btnMainComment);
		btnMainComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(self, CommentActivity.class);
				Bundle extras = new Bundle();
				extras.putLong("id", itemModel.getId());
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
				if (itemModel.isIsVideo()) {
					url = "http://www.youtube.com/v/" + itemModel.getYoutubeId();
				} else {
					url = itemModel.getImageUrl();
				}
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");

				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "CALVATO");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, url);

				boolean found = false;
				// gets the list of intents that can be loaded.
				List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY);
				// Takes the first resolved activity whose package name starts with the matched
				// prefix and targets the intent at it explicitly; with no match, a warning dialog
				// appears instead of a chooser.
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
					AlertDialog.Builder alert = new AlertDialog.Builder(self);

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
		processBar = (ProgressBar) findViewById(R.id.processBar);
		llNavi = (LinearLayout) findViewById(R.id.llNavi);
		llBottom = (LinearLayout) findViewById(R.id.llBottom);
		// The item comes from the inherited application field; the caption, the image and every
		// button handler above read from it.
		itemModel = app.getItemModel();
		tvTitle.setText(itemModel.getCaption());
		// While loading, the progress bar replaces the image; both failure and completion swap
		// them back.
		imageLoader.displayImage(itemModel.getImageUrl(), ivDetail, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				processBar.setVisibility(View.VISIBLE);
				ivDetail.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				switch (failReason.getType()) {
				// An out-of-memory failure clears both the memory and disc caches of the loader;
				// other failure types only restore the views.
				case OUT_OF_MEMORY:
					imageLoader.clearMemoryCache();
					imageLoader.clearDiscCache();
					break;
				default:
					break;
				}

				processBar.setVisibility(View.GONE);
				ivDetail.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				processBar.setVisibility(View.GONE);
				ivDetail.setVisibility(View.VISIBLE);
				ImageView imageView = (ImageView) view;
				// Fades the loaded bitmap in over 100 ms.
				FadeInBitmapDisplayer.animate(ivDetail, 100);

				// The attacher is built on the view that already holds the loaded bitmap, allowing
				// zoom up to 4.5 times.
				mAttacher = new PhotoViewAttacher(ivDetail);
				mAttacher.setMaximumScale(4.5f);
				mAttacher.setOnViewTapListener(tapListener);
				// Redraws the image view one second after the load, on the view's own message
				// queue.
				imageView.postDelayed(new Runnable() {

					@Override
					public void run() {
						ivDetail.invalidate();

					}
				}, 1000);

			}
		});
	}

	/**
	 * Each call flips isActive and applies GONE or VISIBLE to all three views at once, so they
	 * never get out of step.
	 */
	private void toggleFunction() {
		isActive = !isActive;
		if (isActive) {
			llNavi.setVisibility(View.VISIBLE);
			llBottom.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.VISIBLE);
		} else {
			llNavi.setVisibility(View.GONE);
			llBottom.setVisibility(View.GONE);
			tvTitle.setVisibility(View.GONE);
		}
	}

	private void unZoom(float x, float y) {
		float mMinScale = 1.0f;
		// Compares the float scale exactly against 1.0 and animates only when it differs, so a tap
		// at normal size does not restart the animation.
		if (mAttacher.getScale() != mMinScale) {
			mAttacher.setScale(mMinScale, x, y, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CalvaToApplication.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		CalvaToApplication.activityPaused();

	}

	/**
	 * Copies the image into Pictures/CALVATO on a background thread while a progress dialog is
	 * shown. The dialog's button cancels the copy.
	 */
	private class DownLoadFile extends AsyncTask<String, Integer, Long> {
		private ProgressDialog dialog;
		/**
		 * Running byte count written by the background thread; onProgressUpdate shows this field
		 * rather than a published value.
		 */
		long total = 0;
		/**
		 * Set in doInBackground once the URL is parsed; onCancelled and onPostExecute rebuild the
		 * file path from it, and until then it is null.
		 */
		String fileName;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(ViewImageActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// The button cancels with interruption, and the read loop also checks isCancelled
			// before each write.
			dialog.setButton("Cacel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					DownLoadFile.this.cancel(true);
				}
			});
			dialog.setTitle("Download File");
			dialog.setMessage("Downloaded " + total + " bytes");
			// The dialog cannot be dismissed by back or an outside touch, so its button is the
			// only way to stop the copy.
			dialog.setCancelable(false);
			dialog.setIndeterminate(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(String... params) {
			InputStream is = null;
			OutputStream os = null;
			try {

				// Only spaces are encoded, as %20, before parsing; every other character of the
				// URL passes through as given.
				String imageUrl = params[0].replace(" ", "%20");
				URL url = new URL(imageUrl);
				String path = url.getPath();

				// Builds the name from the item id, the current milliseconds and the path's
				// extension including the dot. For example, id 42, time 1000 and path /a/b.jpg
				// give "421000.jpg". A path without a dot makes substring throw, which the catch
				// below reports as a failure.
				fileName = String.valueOf(itemModel.getId()) + System.currentTimeMillis() + path.substring(path.lastIndexOf("."), path.length());

				URLConnection connection = url.openConnection();
				// The size the server declares, or -1 when it declares none; it is the denominator of
				// the percentage.
				int len = connection.getContentLength();

				is = new BufferedInputStream(connection.getInputStream());
				// Creates Pictures/CALVATO when it is missing; if that fails, opening the output
				// stream below throws and the task returns -1.
				File rootFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/CALVATO/");
				if (!rootFolder.exists()) {
					rootFolder.mkdirs();
				}
				os = new FileOutputStream(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
						+ "/CALVATO/" + fileName);

				// Read bytes to the Buffer until there is nothing more to read(-1).
				byte[] tempStore = new byte[1024];
				int count;
				// Stops at end of stream or as soon as the task is cancelled, leaving a partial
				// file that onCancelled removes.
				while ((count = is.read(tempStore)) != -1 && !isCancelled()) {
					total += count;
					os.write(tempStore, 0, count);
					// Percentage of the declared size; for example, 512 of 2048 bytes gives 25. Without a
					// declared size it stays 0 until the copy is done.
					publishProgress(len > 0 ? (int) (total * 100) / len : 0);

				}
				os.flush();
				os.close();
				is.close();
				// Sets the bar to 100 even when no size was declared, which lets onPostExecute
				// close the dialog.
				publishProgress(100);

				// Asks the media scanner to index the written file so it appears in gallery apps.
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
						+ "/CALVATO/" + fileName));
				mediaScanIntent.setData(contentUri);
				sendBroadcast(mediaScanIntent);
			} catch (Exception e) {
				// Any failure ends the task and returns -1, which onPostExecute reports.
				e.printStackTrace();
				return -1L;
			} finally {
				// Closes the streams also when the copy stops partway.
				try {
					if (is != null) {
						is.close();
					}
					if (os != null) {
						os.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Returns the number of bytes copied, for example 2048 for a 2 KB image; it is never
			// negative here, so onPostExecute's negative check singles out failures.
			return total;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Once cancelled, updates are dropped because the dialog has already been dismissed.
			if (!isCancelled()) {
				dialog.setMessage("Downloaded " + total + " bytes");
				dialog.setProgress(values[0]);
				super.onProgressUpdate(values);
			}
		}

		@Override
		protected void onCancelled() {
			// Runs on the UI thread in place of onPostExecute after cancel; it closes the dialog
			// and deletes the partial file named by fileName.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
					+ "/CALVATO/" + fileName);
			if (f.exists()) {
				f.delete();
			}
			Log.d("Cancel", "Canceled");
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Long result) {
			// A failed copy closes the dialog, removes its partial file and tells the user.
			// Otherwise the dialog closes on its own once the progress has reached 100.
			if (result < 0) {
				dialog.dismiss();
				new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
						+ "/CALVATO/" + fileName).delete();
				Toast.makeText(ViewImageActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
			} else if (dialog.getProgress() == 100) {
				dialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}
}
