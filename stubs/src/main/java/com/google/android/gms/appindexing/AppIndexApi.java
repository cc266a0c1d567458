// Stand-in for Google app indexing (not rebuilt): starts and ends an action view.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public interface AppIndexApi {
	/**
	 * Returns void here; the library returns a PendingResult<Status>.
	 */
	void start(GoogleApiClient client, Action action);

	void end(GoogleApiClient client, Action action);
}
