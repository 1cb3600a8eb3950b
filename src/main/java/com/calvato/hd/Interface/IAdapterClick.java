/*
 * Callbacks a feed row raises when its like, comment, image or share control is tapped.
 */
package com.calvato.hd.Interface;

import com.calvato.hd.entity.ItemModel;

public interface IAdapterClick {

	public void onLikeClick(long id);

	public void onCommentClick(long id);

	public void onImageClick(ItemModel item, int position);

	public void onShareClick(ItemModel item);
}
