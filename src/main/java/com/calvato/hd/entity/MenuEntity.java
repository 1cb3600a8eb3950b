/*
 * Holds one menu row's data: an id, a store name shown as the row's title, and a drawable resource
 * id used as the row's icon.
 */
package com.calvato.hd.entity;

public class MenuEntity {
	private int Id;
	private String storeName;
	private int menuIcon;

	public MenuEntity(int Id, String storeName, int menuIcon) {
		this.Id = Id;
		this.storeName = storeName;
		this.menuIcon = menuIcon;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public int getId() {
		return Id;
	}

	public int getMenuIcon() {
		return menuIcon;
	}

	public void setMenuIcon(int menuIcon) {
		this.menuIcon = menuIcon;
	}
}
