/*
 * Downloads one image off the main thread with AsyncTask and puts it into the given ImageView when
 * decoding succeeds.
 */
package com.alteto.myhodo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	private static final String TAG = "DownloadImageTask";
	ImageView bmImage;

	public DownloadImageTask(ImageView bmImage) {
		this.bmImage = bmImage;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		Bitmap image = null;
		try {
			// Only the first URL passed to execute is used.
			InputStream in = new URL(urls[0]).openStream();
			image = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			// Errors are logged and give a null bitmap.
			Log.i(TAG, "image download failed " + e);
		}
		return image;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// On a null bitmap the view keeps its current image.
		if (result != null && bmImage != null) {
			bmImage.setImageBitmap(result);
		}
	}
}
