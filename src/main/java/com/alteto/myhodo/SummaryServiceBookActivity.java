/*
 * Chooses its mode by the Items extra. With it, the screen lists the picked services with their
 * total and booking details, and OK writes them to the local cart before opening
 * HomeCareBookingActivity. Without it, the screen lists the service names passed in, and OK
 * returns to MainAppActivity. onCreate and onOkButtonClick both test pkgList to tell the modes
 * apart.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.objects.HomePkg;
import com.alteto.myhodo.utils.SQLiteHelper;
import com.alteto.myhodo.utils.Utils;

import java.util.ArrayList;

/**
 * Two steps of a home care booking. From ServiceBooking (Price, Pref_Time, Pref_Date, Description,
 * Address, Items): the service picked, put into the cart (table cart) and on to
 * HomeCareBookingActivity. From PaymentGatewayHomeBookingActivity (Service_name): the services
 * just booked.
 */
public class SummaryServiceBookActivity extends Activity {
	private static final String TAG = "com.alteto.myhodo";
	/**
	 * Non-null only in the cart mode; it is also the list that addToCart writes.
	 */
	ArrayList<HomePkg> pkgList;
	ArrayList<String> Service_name;
	String Price, Pref_Time, Pref_Date, Description, Address;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_summary_service_book);

		Tracker t = ((MyHoDoApp) getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(SummaryServiceBookActivity.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Summary");
		Utils.setIcon(actionBar, this);

		Intent in = getIntent();
		pkgList = (ArrayList<HomePkg>) in.getSerializableExtra("Items");
		Service_name = in.getStringArrayListExtra("Service_name");
		Price = in.getStringExtra("Price");
		Pref_Time = in.getStringExtra("Pref_Time");
		Pref_Date = in.getStringExtra("Pref_Date");
		Description = in.getStringExtra("Description");
		Address = in.getStringExtra("Address");

		TextView heading = (TextView) findViewById(R.id.service_summary_heading);
		TextView items = (TextView) findViewById(R.id.service_summary_items);
		TextView details = (TextView) findViewById(R.id.service_summary_details);
		Button ok = (Button) findViewById(R.id.service_summary_ok);
		// Text of the items view, one line per service.
		StringBuilder sb = new StringBuilder();
		if (pkgList != null) {
			double total = 0;
			for (HomePkg p : pkgList) {
				sb.append(p.getTitle()).append("  ").append(p.getPrice()).append("\n");
				// Prices are summed as doubles, and an unparseable price is skipped. Prices "500",
				// "250.5" and "n/a" give a total of 750.5; a single "500" shows as 500.0.
				try {
					total += Double.parseDouble(p.getPrice());
				} catch (Exception e) {
				}
			}
			heading.setText("Service to book");
			details.setText("Total: " + total + "\nDate: " + Pref_Date + "\nTime: " + Pref_Time
					+ "\nAddress: " + Address + "\nDescription: " + Description);
			ok.setText("Add to cart");
		} else {
			// Without Items the list comes from Service_name; if that is absent too, the items
			// text stays empty.
			if (Service_name != null)
				for (String s : Service_name)
					sb.append(s).append("\n");
			heading.setText("Your booking has been done");
			ok.setText("OK");
		}
		items.setText(sb.toString());
	}

	public void onOkButtonClick(View v) {
		// In the booked mode OK only goes home; nothing is written.
		if (pkgList == null) {
			Intent i = new Intent(this, MainAppActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
			return;
		}
		try {
			addToCart();
		} catch (Exception e) {
			Log.i(TAG, "cart not written: " + e);
			Toast.makeText(this, "Items not added to cart - database error", Toast.LENGTH_LONG).show();
			return;
		}
		// Opened only after the cart is written, so its list already holds these services; finish
		// drops this summary from the back stack.
		startActivity(new Intent(this, HomeCareBookingActivity.class));
		finish();
	}

	/** Puts each service into the cart table that HomeCareBookingActivity lists, once each. */
	void addToCart() {
		// Opens the database named by db_name, the same one Utils opens. The finally block closes
		// it even when a query or insert throws.
		SQLiteDatabase db = openOrCreateDatabase(getString(R.string.db_name), Context.MODE_PRIVATE, null);
		try {
			// Runs SQLiteHelper's cart table statement before the first query.
			db.execSQL(SQLiteHelper.DATABASE_cart);
			for (HomePkg p : pkgList) {
				// The cart key is RefNo, with ID in its place when RefNo is null.
				String ref = p.getRefNo() != null ? p.getRefNo() : p.getID();
				// A service whose key is already in the cart is skipped, so pressing OK again or
				// re-adding a service adds no second row.
				Cursor c = db.rawQuery("select ID from cart where RefNo = ?", new String[] { String.valueOf(ref) });
				boolean inCart = c.getCount() > 0;
				c.close();
				if (inCart)
					continue;
				ContentValues values = new ContentValues();
				values.put("RefNo", ref);
				// Null category and provider are stored as empty strings; description, price and
				// title are stored as they are.
				values.put("Category", p.getCategory() == null ? "" : p.getCategory());
				values.put("Description", p.getDescription());
				values.put("Price", p.getPrice());
				values.put("Title", p.getTitle());
				values.put("Provider", p.getProvider() == null ? "" : p.getProvider());
				db.insert("cart", null, values);
			}
		} finally {
			db.close();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up simply finishes, returning to the previous screen in either mode.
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
