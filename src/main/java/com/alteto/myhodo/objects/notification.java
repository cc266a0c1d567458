/*
 * Holds a title, set through a setter, and an intent id, read through a getter.
 */
package com.alteto.myhodo.objects;

public class notification {
	String Title;
	String IntentID;
	public void setTitle(String title) {
		Title = title;
	}
	public String getIntentID() {
		return IntentID;
	}
}
