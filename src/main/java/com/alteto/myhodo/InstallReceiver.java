/*
 * Runs when this receiver gets a broadcast. It first records that it ran, then walks every extra
 * in the intent and passes each key and value to Utils, both as a shared preference and as a
 * database config entry. The "referrer" extra is also stored under INSTALLED_FROM.
 * Utils.INSTALL_CHECKER runs last, once all extras are saved.
 */
package com.alteto.myhodo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alteto.myhodo.utils.Utils;

import java.util.Iterator;
import java.util.Set;

public class InstallReceiver extends BroadcastReceiver {
    private final static String TAG = "InstallReceiver";
    Context context1;
    @Override
    public void onReceive(Context context, Intent intent) {

        context1 = context;
        Utils p=new Utils(context);
        Log.v(TAG, "there is a broadcast");

        // Written before the extras check, so the flag is set even when the intent carries no
        // extras.
        Utils.setSharedPreferences(context, "InstallReceiverInit", "1");
        Bundle extras = intent.getExtras();
        if(extras != null) {

            Set<String> ks = extras.keySet();

            Iterator<String> iterator = ks.iterator();

            while (iterator.hasNext()) {

                String key = iterator.next();

                Log.e(TAG, key + " -> " + extras.get(key));

                if(key.equals("referrer")) {
                    Utils.setSharedPreferences(context, "INSTALLED_FROM", extras.get(key).toString());

                }

                // Inside the loop, so this is written once per extra, and only when at least one
                // extra exists.
                Utils.setSharedPreferences(context, "AutoProviderSetting", "1");

                Utils.setSharedPreferences(context, key, extras.get(key).toString());

                Log.e("Referrer ", "instal values : " + key + ":" + extras.get(key).toString());

                Utils.setDbConfig(key, extras.get(key).toString(), context);
                if(key.equals("referrer"))
                    Utils.setDbConfig("INSTALLED_FROM", extras.get(key).toString(), context);
            }

            // Reached only when extras were present, and only after every key has been stored.
            Utils.INSTALL_CHECKER(context);
        }

    }

}
