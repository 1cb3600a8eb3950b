/*
 * Shows a list of MenuEntity entries as menu rows, each with the entry's store name as its text
 * and its icon resource as its image.
 */
package com.calvato.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvato.hd.R;
import com.calvato.hd.entity.MenuEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ListMenuAdapter extends BaseAdapter {
	private List<MenuEntity> listMenu;
	private LayoutInflater inflater;
	/**
	 * Holds only the most recently built row; getView overwrites it on each call.
	 */
	private View v;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	public ListMenuAdapter(Context context, List<MenuEntity> listMenu,
			ImageLoader imageLoader, DisplayImageOptions options) {
		this.listMenu = listMenu;
		this.inflater = LayoutInflater.from(context);
		this.options = options;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return (listMenu != null ? listMenu.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return listMenu.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id equals the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, ignoring convertView, so nothing from a recycled
		// row carries over.
		v = inflater.inflate(R.layout.layout_item_menu, null);
		TextView tvHeader = (TextView) v.findViewById(R.id.tvNameStore);
		ImageView ivIconMenu = (ImageView) v.findViewById(R.id.ivIconStore);
		tvHeader.setText(listMenu.get(position).getStoreName());
		// menuIcon is a drawable resource id, set directly rather than loaded by URL.
		ivIconMenu.setImageResource(listMenu.get(position).getMenuIcon());
		return v;
	}
}
