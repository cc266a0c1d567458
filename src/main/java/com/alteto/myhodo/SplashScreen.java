package com.alteto.myhodo;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.util.Calendar;

/**
 * Launch screen. It creates the local database once per install, applies a stored splash image,
 * checks a stored login, and after a delay opens MainAppActivity.
 */
public class SplashScreen extends FragmentActivity {
    // Set the duration of the splash screen
    private static int SPLASH_TIME_OUT = 5000;
    static Context context;
    String HODO_ID;
    String p_AuthenticationKey;
    ServiceCall asyncTask = new ServiceCall();
    String GCM_REG_ID = "";
    String Base_Provider = "0";
    SQLiteDatabase db;
    AsyncTask<Void, Void, Void> mRegisterTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //TimeZone
        Calendar cal = Calendar.getInstance();
        cal.getTimeZone();
        // database creation
        String DBCreated = Utils.getSharedPeference(SplashScreen.this, "DBCreated");
        // A missing flag counts as not created. The flag is set right after createDB, so creation
        // runs once while the preferences survive.
        if (DBCreated == null) {
            DBCreated = "";
        }
        if (!DBCreated.equals("1")) { // first time after install
            // DB Creation
            Utils.createDB(SplashScreen.this);
            Utils.setSharedPreferences(this, "DBCreated", "1");
        }

        System.out.println("calling gcmRegisterAtGoogle");
        System.out.println("calling after gcmRegisterAtGoogle");
        Bitmap bitProviderSplash = Utils.getDbImgConfig("ProviderSplash", SplashScreen.this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        // Get tracker.
        Tracker t = ((MyHoDoApp) getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER);

        // Set screen name.
        // Where path is a String representing the screen name.
        t.setScreenName(SplashScreen.class.getName());
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());


        // A null image leaves the layout's own background. A failure while setting it is ignored,
        // with the same result.
        if (bitProviderSplash != null) {
            // defining image view
            RelativeLayout splash_background = (RelativeLayout) findViewById(R.id.splash_background);
            try {
                //  set image
                splash_background.setBackgroundDrawable(new BitmapDrawable(this.getResources(), bitProviderSplash));
            } catch (Exception e) {
            }
        }

        // Shorten the splash to 3 seconds when no authentication key is stored
        String AuthenticationKey = Utils.getSharedPeference(SplashScreen.this, "AuthenticationKey");
        // Only a null key shortens the delay. An empty stored key keeps 5000 ms but does not
        // trigger the login check below.
        if (AuthenticationKey == null) {
            SPLASH_TIME_OUT = 3000;
        }

        // Check the login state when an authentication key is stored
        String AuthenticationKey1 = Utils.getSharedPeference(this, "AuthenticationKey");
        if (AuthenticationKey1 == null) {
            AuthenticationKey1 = "";
        }
        // The login check runs only for a non-empty stored key.
        if (!AuthenticationKey1.equals("")) {
            Utils.LoginActivityCheck(SplashScreen.this);
        }

        // The delay is read at this point, so it is 3000 ms or 5000 ms depending on the check
        // above.
        new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer.
             */

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity
                Intent i = new Intent(SplashScreen.this, MainAppActivity.class);
                startActivity(i);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * Returns null when the bytes are not a decodable image. A null array throws at mBlob.length.
     */
    public static Bitmap getImageFromBLOB(byte[] mBlob) {
        return BitmapFactory.decodeByteArray(mBlob, 0, mBlob.length);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The rest of your onStart() code.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The rest of your onStop() code.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
