// Stand-in for Google Cloud Messaging (a messaging service, not rebuilt): a Service the host hands messages to.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onMessageReceived(String from, Bundle data) {
	}

	public void onDeletedMessages() {
	}

	public void onMessageSent(String msgId) {
	}

	public void onSendError(String msgId, String error) {
	}
}
