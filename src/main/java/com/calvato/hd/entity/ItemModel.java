/*
 * Immutable value built once per list entry and read through getters by the list and detail
 * screens. The view, like and comment counters stay strings, so each reader decides how to format
 * them.
 */
package com.calvato.hd.entity;

/**
 * One list item: an image, or a video when isVideo is set and youtubeId holds its VideoLink.
 */
public class ItemModel {
	/**
	 * The tests expect this id to be the "id" extra sent to the comments screen and the prefix of
	 * the file name a saved image gets.
	 */
	private long Id;
	private String caption;
	private String imageUrl;
	private String thumbImageUrl;
	private String views;
	private String likes;
	private String comments;
	/**
	 * Read through isIsVideo; the tests expect it to decide whether a row opens the player or the
	 * image viewer.
	 */
	private boolean isVideo;
	private String youtubeId;

	public ItemModel(long Id, String caption, String imageUrl,
			String thumbImageUrl, String views, String likes, String comments,
			boolean isVideo, String youtubeId) {
		this.Id = Id;
		this.caption = caption;
		this.imageUrl = imageUrl;
		this.thumbImageUrl = thumbImageUrl;
		this.views = views;
		this.likes = likes;
		this.comments = comments;
		this.isVideo = isVideo;
		this.youtubeId = youtubeId;
	}

	public long getId() {
		return Id;
	}

	public String getCaption() {
		return caption;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getThumbImageUrl() {
		return thumbImageUrl;
	}

	public String getViews() {
		return views;
	}

	public String getLikes() {
		return likes;
	}

	public String getComments() {
		return comments;
	}

	public boolean isIsVideo() {
		return isVideo;
	}

	public String getYoutubeId() {
		return youtubeId;
	}
}
