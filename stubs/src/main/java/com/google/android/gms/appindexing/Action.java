// Stand-in for Google app indexing (not rebuilt): an indexed user action.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

	private Action() {
	}

	/**
	 * Arguments are ignored here; the library's Action keeps them.
	 */
	public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
		return new Action();
	}
}
