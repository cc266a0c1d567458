/*
 * A read-only row for the navigation drawer. It is built either as a profile row from an image
 * string and a name, or as a plain row from a title and an icon resource. Java picks the
 * constructor by the type of the second argument.
 */
package com.alteto.myhodo.model;

public class NavDrawerItem {
	private String title;
	private int icon;
	/**
	 * Fixed at "0" and hidden; no method here changes either.
	 */
	private String count = "0";
	private boolean isCounterVisible = false;
	private String profile_image;
	private String profile_name;
	private int flag;

	public NavDrawerItem(String image, String name, int flag) {
		this.profile_image = image;
		this.profile_name = name;
		// The name doubles as the title, so getTitle also works for profile rows.
		this.title = name;
		this.flag = flag;
	}

	public NavDrawerItem(String title, int icon, int flag) {
		this.title = title;
		this.icon = icon;
		this.flag = flag;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public String getCount() {
		return count;
	}

	public boolean getCounterVisibility() {
		return isCounterVisible;
	}

	public String getProfile_image() {
		return profile_image;
	}

	public String getProfile_name() {
		return profile_name;
	}

	public int getFlag() {
		return flag;
	}
}
