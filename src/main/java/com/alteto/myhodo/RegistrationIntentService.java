/*
 * Fetches an instance-ID messaging token in the background and records in default shared
 * preferences whether sending it succeeded. onHandleIntent first reads a stored string; when it is
 * non-empty nothing is requested. Otherwise the token is fetched, logged and handed to
 * sendRegistrationToServer, and SENT_TOKEN_TO_SERVER is set true. Any exception sets that flag to
 * false instead.
 */
package com.alteto.myhodo;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

public class RegistrationIntentService extends IntentService{
	private static final String ITAG = "RegIntentService";
	private static final String TAG = "com.alteto.myhodo";
	private static final String PROPERTY_REG_ID = "YOUR_GCM_SENDER_ID";
	
    /**
     * The name passed to super becomes the name of the IntentService worker thread.
     */
    public RegistrationIntentService() {
		super(ITAG);
	}

    /**
     * Runs on the IntentService worker thread, so the blocking getToken call stays off the UI
     * thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences regIDsharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String regID = regIDsharedPreferences.getString(PROPERTY_REG_ID, "");
        try {
        	if(!regID.isEmpty()){
        		Log.i(TAG,"The reg Id in GCm is empty");
        	}else{
            InstanceID instanceID = InstanceID.getInstance(this);
            // Blocks while the token is requested; a failure throws and is handled by the catch
            // below.
            String token = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);

            Log.i(TAG, "GCM Registration Token: " + token);
            sendRegistrationToServer(token);

            // Remember that the generated token has been sent to the server.
            regIDsharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        	}
        } catch (Exception e) {
            Log.i(TAG, "token send exception");
            regIDsharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
       }

    // Currently does nothing with the token.
    private void sendRegistrationToServer(final String token) {
    }

    private static final String[] TOPICS = {"global"};

}
