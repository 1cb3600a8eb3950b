/*
 * The visibility flag is static, so all screens share one value, and whichever screen paused last
 * leaves it false. The handed-over item belongs to the Application instance and stays there until
 * the next setItemModel replaces it.
 */
package com.calvato.hd;

import android.app.Application;

import com.calvato.hd.entity.ItemModel;

/**
 * Holds the item handed from the list to the image and video screens, and whether one of the
 * app's screens is visible.
 */
public class CalvaToApplication extends Application {
	private static boolean activityVisible;
	private ItemModel itemModel;

	public static boolean isActivityVisible() {
		return activityVisible;
	}

	public static void activityResumed() {
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	}

	public ItemModel getItemModel() {
		return itemModel;
	}

	public void setItemModel(ItemModel itemModel) {
		this.itemModel = itemModel;
	}
}
