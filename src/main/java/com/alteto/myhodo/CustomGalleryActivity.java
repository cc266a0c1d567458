/*
 * Lets the user mark several device images and returns their file paths. onCreate initialises the
 * shared ImageLoader if needed, sets GalleryAdapter to multi-pick, routes grid taps to
 * changeSelection, and fills it from getGalleryPhotos. onOkButtonClick takes a View so it can
 * serve as a click handler, and it turns the adapter's selection into the result. Up returns a
 * cancelled result.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Answers Intent "luminous.ACTION_MULTIPLE_PICK" (DocActivity): the device's images in a grid;
 * several can be marked, and the result carries their paths as String[] all_path.
 */
public class CustomGalleryActivity extends Activity {
	private static final String TAG = "com.alteto.myhodo";
	GridView gridGallery;
	GalleryAdapter adapter;
	ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_gallery);

		Tracker t = ((MyHoDoApp) getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(CustomGalleryActivity.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Select images");
		Utils.setIcon(actionBar, this);

		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide instance, so init runs only on the first screen that needs
		// it.
		if (!imageLoader.isInited())
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		gridGallery = (GridView) findViewById(R.id.gridGallery);
		gridGallery.setEmptyView(findViewById(R.id.imgNoMedia));
		adapter = new GalleryAdapter(this, imageLoader);
		adapter.setMultiplePick(true);
		gridGallery.setAdapter(adapter);
		gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.changeSelection(view, position);
			}
		});
		adapter.addAll(getGalleryPhotos());
	}

	/** The paths of the images that MediaStore knows, newest first. */
	ArrayList<CustomGallery> getGalleryPhotos() {
		ArrayList<CustomGallery> galleryList = new ArrayList<CustomGallery>();
		Cursor c = null;
		try {
			// Only the path and id columns are read. The null selection returns every image row,
			// and _ID DESC puts the most recently added first.
			c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID }, null, null,
					MediaStore.Images.Media._ID + " DESC");
			if (c != null)
				while (c.moveToNext()) {
					CustomGallery item = new CustomGallery();
					item.sdcardPath = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
					// Rows without a path are skipped, so every item handed to the adapter has
					// one.
					if (item.sdcardPath != null)
						galleryList.add(item);
				}
		} catch (Exception e) {
			Log.i(TAG, "gallery not read: " + e);
		} finally {
			// The finally block closes the cursor on both the normal path and the exception path.
			if (c != null)
				c.close();
		}
		return galleryList;
	}

	public void onOkButtonClick(View v) {
		ArrayList<CustomGallery> selected = adapter.getSelected();
		// With nothing selected, no result is set and the screen stays open.
		if (selected.isEmpty()) {
			Toast.makeText(this, "Please select an image", Toast.LENGTH_SHORT).show();
			return;
		}
		// The paths keep the adapter's selection order. For example, two marked images give a
		// two-element all_path.
		String[] allPath = new String[selected.size()];
		for (int i = 0; i < allPath.length; i++)
			allPath[i] = selected.get(i).sdcardPath;
		setResult(RESULT_OK, new Intent().putExtra("all_path", allPath));
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Sets an explicit cancel so the caller can tell Up apart from a pick.
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
