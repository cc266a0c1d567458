// Stand-in for Firebase instance ids (a messaging service, not rebuilt): a Service the host tells of token refreshes.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseInstanceIdService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onTokenRefresh() {
	}
}
