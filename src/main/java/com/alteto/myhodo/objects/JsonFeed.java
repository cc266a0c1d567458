/*
 * One home_feed row as genHomefeedfromTable reads it: the row's flag, its feed JSON text, and its
 * feed_id as current_id.
 */
package com.alteto.myhodo.objects;

public class JsonFeed {
	int flag;
	String json;
	int current_id;
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
	public int getCurrent_id() {
		return current_id;
	}
	public void setCurrent_id(int current_id) {
		this.current_id = current_id;
	}
}
