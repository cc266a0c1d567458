/*
 * Shows a single image full screen with no title bar. The image comes from the URL in the "url"
 * intent extra and is loaded through ImageLoader. Screen views and activity start and stop are
 * reported to Google Analytics.
 */
package com.alteto.myhodo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.utils.ImageLoader;

public class FullImageActivity extends Activity {

	private ImageLoader imgLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws when the feature
		// is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_full_image);

		imgLoader = new ImageLoader(this);

        Tracker t = ((MyHoDoApp)FullImageActivity.this.getApplication()).getTracker(
                MyHoDoApp.TrackerName.APP_TRACKER);
        // The screen is reported under the activity's fully qualified class name.
        t.setScreenName(FullImageActivity.class.getName());
        t.send(new HitBuilders.AppViewBuilder().build());

		// get intent data
		Intent i = getIntent();

		// Selected image url
		String url = i.getExtras().getString("url");

		ImageView myimage = (ImageView) findViewById(R.id.imgView);
		// ImageLoader fetches and displays the image. The intent must carry extras with a "url"
		// key, because getExtras() is dereferenced directly.
		imgLoader.DisplayImage(url, myimage);

	}

    @Override
    protected void onStart() {
        super.onStart();
        // The activity is about to become visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(FullImageActivity.this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // The activity is no longer visible.
        GoogleAnalytics.getInstance(this).reportActivityStop(FullImageActivity.this);
    }
}
