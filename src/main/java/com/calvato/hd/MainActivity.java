/*
 * Shows a paged list of image and video items for one category, fetched as JSON, with a drawer of
 * categories, banner and interstitial ads, and push-id registration. The fields categoryId and
 * page feed every content request. Choosing a drawer entry resets page to 1 and reloads through
 * getListContent. Reaching the list's bottom appends the next page through getListContentMore.
 * Clicks inside rows come back through the IAdapterClick methods, which open viewer, comment or
 * share screens and call displayInterstitial.
 */
package com.calvato.hd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvivo.gcm.GenGcm;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.calvato.hd.Interface.IAdapterClick;
import com.calvato.hd.adapter.ListAdapter;
import com.calvato.hd.adapter.ListMenuAdapter;
import com.calvato.hd.data.ProcessData;
import com.calvato.hd.entity.CategoryModel;
import com.calvato.hd.entity.ItemModel;
import com.calvato.hd.entity.MenuEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements IAdapterClick,
		View.OnClickListener {
	/**
	 * All pages fetched so far for the current category, in order; the adapter wraps this same
	 * list, so appending to it and notifying the adapter shows new rows.
	 */
	private ArrayList<ItemModel> listContent;
	private ArrayList<CategoryModel> categories;
	CategoryModel category;
	ItemModel item;
	private ListView lvContent;
	private ListAdapter contentAdapter;
	private DrawerLayout mDrawerLayout;
	private ImageView ivMenuLeft;
	private ListView lvMenu;
	private ImageView ivInfo;
	private ListMenuAdapter listMenuAdapter;
	/**
	 * Category used by both content tasks; it is replaced by the first fetched category and by
	 * each drawer selection.
	 */
	private int categoryId = 3;
	/**
	 * Next page to request; both content tasks increment it only when a response holds at least
	 * one item, so an empty or failed response asks for the same page next time.
	 */
	private int page = 1;
	private String deviceId = "";
	private String gcmId = "";
	private InterstitialAd interstitialAds = null;
	private AdView adView;
	/**
	 * Set by getListContentMore from whether its page had items; its onPostExecute uses it to
	 * choose between appending rows and hiding the footer spinner.
	 */
	private boolean loadmore = false;
	private View mLoadMoreFooter;
	private MySharedPreferences mySharedPreferences;
	/**
	 * Row count at which the last load-more started; the scroll listener ignores callbacks with
	 * that same count, and a load-more that found items resets it to 0.
	 */
	private int m_PreviousTotalCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		interstitialAds = new InterstitialAd(this);
		// Set ad unit ID for the interstitial object
		interstitialAds.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		String telephonyDeviceId = telephonyManager.getDeviceId();
		// Falls back to a fixed id when the telephony service reports none, so the subscription
		// request always has a device segment.
		if (telephonyDeviceId == null
				|| telephonyDeviceId.length() == 0) {
			deviceId = "000000000000000";
		} else {
			deviceId = telephonyDeviceId;
		}

		adView = (AdView) this.findViewById(R.id.adView);
		// A failed banner load hides the view with GONE, so it takes no layout space.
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
		// Load the adView with the ad request.
		adView.loadAd(adRequest);
		lvContent = (ListView) findViewById(R.id.lvContent);
		ivInfo = (ImageView) findViewById(R.id.ivInfo);
		ivInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the publisher search in a store app, and opens the same search over HTTP
				// when no activity handles market links.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://search?q=pub:Sample Apps")));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/search?q=pub:Sample Apps")));
				}

			}
		});
		/*
		 * Add footer view to listview
		 */
		mLoadMoreFooter = LayoutInflater.from(self).inflate(
				R.layout.loading_footer_item, null);
		// The footer is added before any adapter is set, which older ListView versions require; it
		// also counts toward totalItemCount in the scroll listener.
		lvContent.addFooterView(mLoadMoreFooter);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		lvMenu = (ListView) findViewById(R.id.lvLeftMenu);
		listContent = new ArrayList<ItemModel>();
		categories = new ArrayList<CategoryModel>();
		setDataMenu();
		new getListContent().execute();
		ivMenuLeft = (ImageView) findViewById(R.id.imgMenu);
		ivMenuLeft.setOnClickListener(this);
		lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (totalItemCount == 0)
					return;

				// check is adapter null
				if (contentAdapter == null)
					return;

				// Prevents repeat triggers at one list size. For example, 5 rows plus the footer
				// give totalItemCount 6. Once a load-more starts at 6, later callbacks return here
				// until rows are added or the count is reset.
				if (m_PreviousTotalCount == totalItemCount) {
					return;
				}

				// check if get to the bottom of list
				boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

				// For example, firstVisibleItem 2, visibleItemCount 4 and totalItemCount 6 give 6
				// >= 6, so the next page is requested.
				if (loadMore) {
					m_PreviousTotalCount = totalItemCount;
					new getListContentMore().execute();
				}

			}

		});
		lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MenuEntity selectedItem = (MenuEntity) lvMenu
						.getItemAtPosition(position);
				// A drawer pick switches category and restarts paging at page 1 with an emptied
				// list; getListContent then rebuilds the adapter from the new first page.
				categoryId = selectedItem.getId();
				TextView titleLabel = (TextView) findViewById(R.id.main_title);
				titleLabel.setText(selectedItem.getStoreName());
				page = 1;
				listContent.clear();
				mDrawerLayout.closeDrawer(lvMenu);
				new getListContent().execute();
			}
		});
		// gcm
		GenGcm gcm = new GenGcm(this, "GCM_SENDER_ID");
		// Registration is tried once more if the first attempt returns an empty id.
		gcmId = gcm.ResgisterGcm();
		if (gcmId.length() == 0) {
			gcmId = gcm.ResgisterGcm();
		}
		mySharedPreferences = new MySharedPreferences(self, "CHECK_GCM");
		String checkGcm = mySharedPreferences.getString("GCMID");
		// The id is sent only when it differs from the one stored under GCMID, so an unchanged id
		// is not posted again on each launch.
		if (gcmId != null && gcmId.length() != 0) {
			if (!checkGcm.equals(gcmId)) {
				new SendGcm().execute();
			}

		}
		Log.d("aaa", "aaa gcmId" + gcmId);

	}

	/**
	 * Sends deviceId and gcmId in one request, and stores gcmId in preferences only if that
	 * request returns without throwing, so a failed send is retried on a later launch.
	 */
	private class SendGcm extends AsyncTask<String, Void, Void> {
		public String ketqua;

		@Override
		protected Void doInBackground(String... params) {

			try {

				ProcessData
						.getJSONStringFromURL("http://content.example:8088/api/subscription/"
								+ deviceId + "/com.calvato.hd/"
								+ gcmId);
				mySharedPreferences.setString("GCMID", gcmId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Fetches the category list into categories, then hands the menu build to the main thread.
	 */
	private class getListCategories extends AsyncTask<String, Void, Void> {

		public String ketqua;

		@Override
		protected Void doInBackground(String... params) {

			try {

				ketqua = ProcessData.getJSONStringFromURL("http://content.example:8088/api/"
						+ "kutes");
				Log.d("JSON", ketqua);
				try {
					JSONArray jsonArray = new JSONArray(ketqua);

					int size = jsonArray.length();

					for (int i = 0; i < size; i++) {

						JSONObject c = jsonArray.getJSONObject(i);
						int Id = 0;
						// A null Id becomes 0. Title is required: a missing one throws
						// JSONException, which skips posting the menu update below.
						if (!c.isNull("Id")) {
							Id = c.getInt("Id");
						}

						String caption = c.getString("Title");

						category = new CategoryModel(Id, caption);
						categories.add(category);
					}
					// The first category becomes the current one before the content task, queued
					// after this one on AsyncTask's serial executor, builds its request.
					if (size > 0) {
						categoryId = categories.get(0).getId();
					}
					// Views may only be touched on the main thread, so the menu entries, the title
					// and the adapter are set up in a Runnable posted to the main looper.
					Handler mainHandler = new Handler(getApplicationContext()
							.getMainLooper());

					Runnable myRunnable = new Runnable() {
						@Override
						public void run() {
							// Rebuilt from every category, and every entry uses the same menu
							// icon.
							listMenuEntity = new ArrayList<MenuEntity>();
							int i = 0;
							for (CategoryModel item : categories) {
								listMenuEntity.add(new MenuEntity(
										item.getId(), item.getCaption(),
										R.drawable.menu_icon));
								// The first category is the current one, and its caption
								// becomes the title.
								if (i == 0) {
									categoryId = item.getId();
									TextView titleLabel = (TextView) findViewById(R.id.main_title);
									titleLabel.setText(item.getCaption());
								}
								i++;

							}
							fillDataListMenu();
						}
					};
					mainHandler.post(myRunnable);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Loads one page for the current category behind a modal loading dialog, then sets a new
	 * adapter over all rows loaded so far.
	 */
	private class getListContent extends AsyncTask<String, Void, Void> {
		private Dialog dialog;
		public String ketqua;
		/** This page's items, added to listContent on the main thread. */
		private ArrayList<ItemModel> items = new ArrayList<ItemModel>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancelable dialog reusing the footer layout blocks input until onPostExecute
			// dismisses it.
			dialog = new Dialog(self);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.setContentView(R.layout.loading_footer_item);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {

			try {

				ketqua = ProcessData.getJSONStringFromURL("http://content.example:8088/api/"
						+ "kutes/" + categoryId + "/" + page
						+ "/5");

				try {
					Log.d("JSON", ketqua);
					JSONArray jsonArray = new JSONArray(ketqua);

					int size = jsonArray.length();
					if (size > 0) {
						// For example, a first page with items moves page from 1 to 2, while an
						// empty array leaves it at 1.
						page += 1;
						for (int i = 0; i < size; i++) {

							JSONObject c = jsonArray.getJSONObject(i);
							long Id = 0;
							// A null Id becomes 0 and null counts become "0". Title, LargeImage
							// and Image are required: a missing one throws and stops parsing,
							// keeping the items read before it, although page has already
							// advanced.
							if (!c.isNull("Id")) {
								Id = c.getLong("Id");
							}

							String Caption = c.getString("Title");
							String ImageUrl = c.getString("LargeImage");
							String ThumbImageUrl = c.getString("Image");
							String Views = "0";
							if (!c.isNull("Views")) {
								Views = c.getString("Views");
							}
							String Likes = "0";
							if (!c.isNull("Likes")) {
								Likes = c.getString("Likes");
							}
							String Comments = "0";
							if (!c.isNull("Comments")) {
								Comments = c.getString("Comments");
							}
							String YoutubeId = null;
							if (!c.isNull("VideoLink")) {
								YoutubeId = c.getString("VideoLink");
							}
							boolean isVideo;
							// An item is a video only when VideoLink is present and non-empty;
							// onShareClick later shares that value as the link for video items.
							if (YoutubeId != null && YoutubeId.length() > 0) {
								isVideo = true;
							} else {
								isVideo = false;
							}
							item = new ItemModel(Id, Caption, ImageUrl,
									ThumbImageUrl, Views, Likes, Comments,
									isVideo, YoutubeId);
							items.add(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread, so listContent is changed here rather than in
			// doInBackground.
			listContent.addAll(items);
			contentAdapter = new ListAdapter(self, listContent, imageLoader, options,
					MainActivity.this);
			lvContent.setAdapter(contentAdapter);
			dialog.dismiss();
			// Each finished load either shows a ready interstitial or starts loading one.
			displayInterstitial();
		}

	}

	/**
	 * Fetches the next page when the scroll listener reaches the bottom, showing progress through
	 * the footer instead of a dialog.
	 */
	private class getListContentMore extends AsyncTask<String, Void, Void> {
		public String ketqua;
		private ProgressDialog progDailog;
		/** This page's items, added to listContent on the main thread. */
		private ArrayList<ItemModel> items = new ArrayList<ItemModel>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(String... params) {

			try {

				ketqua = ProcessData.getJSONStringFromURL("http://content.example:8088/api/"
						+ "kutes/" + categoryId + "/" + page
						+ "/5");
				Log.d("JSON", ketqua);
				try {
					JSONArray jsonArray = new JSONArray(ketqua);

					int size = jsonArray.length();
					if (size > 0) {
						// Records whether this page had items; if the request or parsing throws
						// first, loadmore keeps its earlier value.
						loadmore = true;
						page += 1;
						for (int i = 0; i < size; i++) {

							JSONObject c = jsonArray.getJSONObject(i);
							long Id = 0;
							if (!c.isNull("Id")) {
								Id = c.getLong("Id");
							}
							String Caption = c.getString("Title");
							String ImageUrl = c.getString("LargeImage");
							String ThumbImageUrl = c.getString("Image");
							String Views = "0";
							if (!c.isNull("Views")) {
								Views = c.getString("Views");
							}
							String Likes = "0";
							if (!c.isNull("Likes")) {
								Likes = c.getString("Likes");
							}
							String Comments = "0";
							if (!c.isNull("Comments")) {
								Comments = c.getString("Comments");
							}
							String YoutubeId = null;
							if (!c.isNull("VideoLink")) {
								YoutubeId = c.getString("VideoLink");
							}
							boolean isVideo;
							if (YoutubeId != null && YoutubeId.length() > 0) {
								isVideo = true;
							} else {
								isVideo = false;
							}
							item = new ItemModel(Id, Caption, ImageUrl,
									ThumbImageUrl, Views, Likes, Comments,
									isVideo, YoutubeId);
							items.add(item);
						}
					} else {
						loadmore = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// An empty page hides the footer spinner and leaves m_PreviousTotalCount at the
			// trigger count, so further scrolling at that size requests nothing.
			if (!loadmore) {
				mLoadMoreFooter.findViewById(R.id.processBar).setVisibility(
						View.GONE);
			} else {
				listContent.addAll(items);
				contentAdapter.notifyDataSetChanged();
				// Clearing the trigger count lets the next bottom-of-list scroll request the
				// following page.
				m_PreviousTotalCount = 0;
				mLoadMoreFooter.findViewById(R.id.processBar).setVisibility(
						View.VISIBLE);
			}
		}

	}

	@Override
	public void setDataMenu() {

		new getListCategories().execute();

	}

	/**
	 * Needs listMenuEntity already built and must run on the main thread, as it does from the
	 * Runnable posted by getListCategories.
	 */
	public void fillDataListMenu() {

		listMenuAdapter = new ListMenuAdapter(self, listMenuEntity,
				imageLoader, options);
		lvMenu.setAdapter(listMenuAdapter);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.imgMenu:
			// The menu icon toggles the drawer that holds lvMenu.
			boolean checkOpenMenu = mDrawerLayout.isDrawerOpen(lvMenu);
			if (checkOpenMenu == false) {
				mDrawerLayout.openDrawer(lvMenu);
			} else {
				mDrawerLayout.closeDrawer(lvMenu);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also runs right after onCreate, so loadmore stays true until a load-more task records an
		// empty page.
		loadmore = true;
		CalvaToApplication.activityResumed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		CalvaToApplication.activityPaused();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearMemoryCacheLoader();
		clearDiskCacheLoader();
	}

	@Override
	public void onImageClick(ItemModel item, int position) {
		// The selected item is passed through app rather than the intent; videos open
		// PlayVideoActivity, other items open ViewImageActivity.
		app.setItemModel(item);
		if (item.isIsVideo()) {
			Intent intent = new Intent(self, PlayVideoActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(self, ViewImageActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onLikeClick(long id) {
		Intent intent = new Intent(self, CommentActivity.class);
		Bundle b = new Bundle();
		b.putLong("id", id);
		intent.putExtras(b); // Put your id to your next Intent
		startActivity(intent);
		displayInterstitial();
	}

	@Override
	public void onCommentClick(long id) {
		Intent intent = new Intent(self, CommentActivity.class);
		Bundle b = new Bundle();
		b.putLong("id", id);
		intent.putExtras(b); // Put your id to your next Intent
		startActivity(intent);
		displayInterstitial();
	}

	@Override
	public void onShareClick(ItemModel item) {
		// The interstitial step runs before the share target is checked, so it also happens when
		// no target is found.
		displayInterstitial();
		String url;
		if (item.isIsVideo()) {
			url = item.getYoutubeId();
		} else {
			url = item.getImageUrl();
		}
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "CALVATO");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
		/*
		 * Find the appropriate choice
		 */
		boolean found = false;

		// Lists the activities that accept a plain-text send and takes the first whose package
		// name starts with the fixed prefix, making the intent explicit so no chooser is shown.
		List<ResolveInfo> resolvedInfoList = getPackageManager()
				.queryIntentActivities(sharingIntent,
						PackageManager.MATCH_DEFAULT_ONLY);

		for (ResolveInfo resolveInfo : resolvedInfoList) {
			if (resolveInfo.activityInfo.packageName.startsWith("com.facebook.katana")) {
				sharingIntent.setClassName(
						resolveInfo.activityInfo.packageName,
						resolveInfo.activityInfo.name);
				found = true;
				break;
			}
		}

		// With no match, a warning dialog is shown and the method returns without starting any
		// activity.
		if (!found) {
			AlertDialog.Builder alert = new AlertDialog.Builder(self);

			alert.setTitle("Warning");
			alert.setMessage("Facebook App not found");
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {

					dialog.dismiss();
				}
			});
			alert.show();
			return;
		} else {
			startActivity(sharingIntent);
		}

	}

	/**
	 * Shows the interstitial if one is loaded and otherwise starts a load, so the first call only
	 * loads an ad and a later call displays it; onCreate never loads it.
	 */
	public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else start loading one.
		if (interstitialAds.isLoaded()) {

			interstitialAds.show();
		}else{
	       interstitialAds.loadAd(new AdRequest.Builder().build());
		}
	}
}
