/*
 * One home care service with its id, title, description, price, category, reference number and
 * provider, all strings. It is Serializable, so a list of them can travel as the Items Intent
 * extra.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

public class HomePkg implements Serializable {
	String ID;
	String Title;
	String Description;
	/**
	 * Kept as text; SummaryServiceBookActivity parses it for the total and skips values that
	 * aren't numbers.
	 */
	String Price;
	String Category;
	/**
	 * SummaryServiceBookActivity.addToCart uses this as the cart key, with ID in its place when
	 * this is null.
	 */
	String RefNo;
	String Provider;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getCategory() {
		return Category;
	}
	public void setCategory(String category) {
		Category = category;
	}
	public String getRefNo() {
		return RefNo;
	}
	public void setRefNo(String refNo) {
		RefNo = refNo;
	}
	public String getProvider() {
		return Provider;
	}
	public void setProvider(String provider) {
		Provider = provider;
	}
}
