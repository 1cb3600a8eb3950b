/*
 * Gives every screen one setup in onCreate: the screen itself as a Context, the application cast
 * to CalvaToApplication, and the process-wide image loader with display options that cache both in
 * memory and on disc. Subclasses must call super.onCreate before they use these fields. The two
 * cache-clearing helpers act on that same shared loader, so clearing from one screen empties the
 * caches for all of them.
 */
package com.calvato.hd;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.calvato.hd.entity.MenuEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * Base of the app's screens: the screen itself as a Context, the application, and the one image
 * loader with the display options that every list and image uses.
 */
public class BaseActivity extends Activity {
	protected Context self;
	protected CalvaToApplication app;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	protected List<MenuEntity> listMenuEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		// Throws ClassCastException if the app's Application is not a CalvaToApplication.
		app = (CalvaToApplication) getApplication();
		imageLoader = ImageLoader.getInstance();
		// The loader is a single instance, initialised by the first screen that opens.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
	}

	/**
	 * Fills the side menu; screens with a menu override it.
	 */
	public void setDataMenu() {
	}

	protected void clearMemoryCacheLoader() {
		imageLoader.clearMemoryCache();
	}

	protected void clearDiskCacheLoader() {
		imageLoader.clearDiscCache();
	}
}
