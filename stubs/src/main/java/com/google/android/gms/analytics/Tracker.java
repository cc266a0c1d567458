// Stand-in for Google Analytics' Tracker (a tracking service, not rebuilt): sends nothing, keeps the screen names of the hits it was sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

	private String screenName;
	private final List<String> sentScreenNames = new ArrayList<String>();

	Tracker() {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/**
	 * Sends nothing in this stub, unlike the library.
	 */
	public void send(Map<String, String> hit) {
		sentScreenNames.add(screenName);
	}

	public List<String> getSentScreenNames() {
		return sentScreenNames;
	}
}
