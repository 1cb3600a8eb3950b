/*
 * Binds a list of ItemModel entries to feed rows and forwards taps on each row to an IAdapterClick
 * callback. Each row shows a caption, an image, view, like and comment counts, and three buttons.
 * getView reuses recycled rows through a ViewHolder kept in the view's tag and fills the row from
 * the item at that position. It then wires five views through setClick, so each tap reaches the
 * callback with that item. Video items load the full image under a video overlay, and other items
 * load the thumbnail.
 */
package com.calvato.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvato.hd.Interface.IAdapterClick;
import com.calvato.hd.R;
import com.calvato.hd.customize.ResizableImageView;
import com.calvato.hd.entity.ItemModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends BaseAdapter {

	private List<ItemModel> listItem;
	private LayoutInflater inflater;
	private IAdapterClick adapterClick;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public ImageLoaderConfiguration config;

    /**
     * Caches the child views of one inflated row, so a recycled row skips findViewById; it is
     * attached to the row through setTag.
     */
    private class ViewHolder {
		TextView tvItemTitle;
		TextView tvView;
		TextView tvLike;
		TextView tvComment;
		ImageButton btnMainLike;
		ImageButton btnMainComment;
		ImageButton btnMainShare;
		ResizableImageView imgMainImg;
		ImageView imgPanel;
	}

	public ListAdapter(Context context, ArrayList<ItemModel> listItem,
			ImageLoader imageLoader, DisplayImageOptions options,
			IAdapterClick adapterClick) {
		this.context = context;
		this.listItem = listItem;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.options = options;
		this.adapterClick = adapterClick;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of throwing.
		return (listItem != null ? listItem.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not follow an item if the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		// Only a fresh row is inflated and looked up; a recycled convertView already carries its
		// holder in its tag.
		if (convertView == null) {
			v = inflater.inflate(R.layout.layout_main_item, null);
			holder = new ViewHolder();
			holder.tvItemTitle = (TextView) v.findViewById(R.id.tvItemTitle);
			holder.imgMainImg = (ResizableImageView) v
					.findViewById(R.id.imgMainImg);
			holder.imgPanel = (ImageView) v.findViewById(R.id.imgPanel);
			holder.tvView = (TextView) v.findViewById(R.id.tvView);
			holder.tvLike = (TextView) v.findViewById(R.id.tvLike);
			holder.tvComment = (TextView) v.findViewById(R.id.tvCountComment);
			holder.btnMainLike = (ImageButton) v.findViewById(R.id.btnMainLike);
			holder.btnMainComment = (ImageButton) v
					.findViewById(R.id.btnMainComment);
			holder.btnMainShare = (ImageButton) v
					.findViewById(R.id.btnMainShare);
			v.setTag(holder);
		}
		final ItemModel item = listItem.get(position);
		// A null entry skips all binding, and the row is returned as it is.
		if (item != null) {
			holder = (ViewHolder) v.getTag();
			holder.tvItemTitle.setText(item.getCaption());
			// A video item loads getImageUrl under panel_video, while any other item loads
			// getThumbImageUrl under panel_transparent.
			if (item.isIsVideo()) {
				holder.imgPanel.setImageResource(R.drawable.panel_video);
				imageLoader.displayImage(item.getImageUrl(), holder.imgMainImg,options);
			} else {
				holder.imgPanel.setImageResource(R.drawable.panel_transparent);
				imageLoader.displayImage(item.getThumbImageUrl(), holder.imgMainImg,options);
			}
			holder.tvView.setText(item.getViews() + " lượt xem");
			holder.tvLike.setText(item.getLikes() + " like");
			holder.tvComment.setText(item.getComments() + " comment");
			// Listeners are set again on every bind, replacing earlier ones, so a recycled row
			// reports the item now at this position.
			setClick(holder.imgPanel, item, position);
			setClick(holder.imgMainImg, item, position);
			setClick(holder.btnMainComment, item, position);
			setClick(holder.btnMainLike, item, position);
			setClick(holder.btnMainShare, item, position);
		}
		return v;
	}

	/**
	 * Builds one listener that dispatches on the clicked view's id. Like and comment pass only the
	 * item id, and share passes the whole item. Both the image and its panel overlay call
	 * onImageClick with the item and its position, and any other id does nothing.
	 */
	private void setClick(View v, final ItemModel item, final int position) {
		View.OnClickListener onClick = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btnMainLike:
					adapterClick.onLikeClick(item.getId());
					break;
				case R.id.btnMainComment:
					adapterClick.onCommentClick(item.getId());
					break;
				case R.id.btnMainShare:
					adapterClick.onShareClick(item);
					break;
				case R.id.imgMainImg:
					adapterClick.onImageClick(item, position);
					break;
				case R.id.imgPanel:
					adapterClick.onImageClick(item, position);
					break;
				default:
					break;
				}
			}
		};
		v.setOnClickListener(onClick);
	}
}
