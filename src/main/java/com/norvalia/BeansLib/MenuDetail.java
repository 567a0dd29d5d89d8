/*
 * Pairs a menu name with an int image id, which stays 0 until set.
 */
package com.norvalia.BeansLib;

public class MenuDetail {

	private String menuName;
	private int imageId;

	public String getMenuName() { return menuName; }
	public void setMenuName(String menuName) { this.menuName = menuName; }
	public int getImageId() { return imageId; }
	public void setImageId(int imageId) { this.imageId = imageId; }
}
