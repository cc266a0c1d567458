// Stand-in for Google Play services' GoogleApiClient (not rebuilt): keeps its connected state, connects to nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

	private boolean connected;

	/**
	 * Connects at once and calls back nothing, unlike the asynchronous library call.
	 */
	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public static final class Builder {
		public Builder(Context context) {
		}

		public Builder addApi(Api api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}
}
