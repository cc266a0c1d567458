// Stand-in for Firebase instance ids (a messaging service, not rebuilt): one random token per install, the same on each call.
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

	private final SharedPreferences prefs;

	private FirebaseInstanceId(Context context) {
		prefs = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
	}

	// like the real one, finds the application itself (Firebase does it through its init provider)
	public static FirebaseInstanceId getInstance() {
		try {
			Application app = (Application) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			return new FirebaseInstanceId(app);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Never null, unlike Firebase, which can return null at first.
	 */
	public String getToken() {
		synchronized (FirebaseInstanceId.class) {
			String token = prefs.getString("token", null);
			if (token == null) {
				token = UUID.randomUUID().toString();
				prefs.edit().putString("token", token).commit();
			}
			return token;
		}
	}
}
