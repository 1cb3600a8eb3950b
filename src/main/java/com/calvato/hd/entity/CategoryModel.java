/*
 * Immutable pair of a category's numeric id and its caption; the constructor is the only place
 * either is set.
 */
package com.calvato.hd.entity;

/**
 * A content category as the server lists it.
 */
public class CategoryModel {
	private int Id;
	private String caption;

	public CategoryModel(int Id, String caption) {
		this.Id = Id;
		this.caption = caption;
	}

	public int getId() {
		return Id;
	}

	public String getCaption() {
		return caption;
	}
}
