/*
 * Static helpers shared by the app's screens: string preferences, reading attributes out of the
 * server's XML replies, the local SQLite tables, and worker-thread server requests that store
 * their replies there. Each database helper opens the db_name database, runs SQLiteHelper's
 * statement for the table it touches, does its work, and closes the database in a finally block.
 * Server requests build an XML Request string, send it through ServiceCall on a new thread, and
 * read FunctionStatus from the Response element, where "1" means success. Toasts and screen starts
 * from those threads are posted to the main thread.
 */
package com.alteto.myhodo.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alteto.myhodo.EmergencyDetailsViewActivity;
import com.alteto.myhodo.MainAppActivity;
import com.alteto.myhodo.R;
import com.alteto.myhodo.objects.CC;
import com.alteto.myhodo.objects.JsonFeed;
import com.alteto.myhodo.objects.Share;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.objects.signinuser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

public class Utils {

	private static final String TAG = "com.alteto.myhodo.utils";

	/**
	 * Kept by the constructor; the static methods take their own Context instead.
	 */
	Context context;

	public Utils(Context context) {
		this.context = context;
	}

	/////////////////////////////// Preferences ///////////////////////////////

	public static String getSharedPeference(Context context, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// null when the key was never written; a written empty string comes back as "".
		return prefs.getString(key, null);
	}

	public static void setSharedPreferences(Context context, String key, String value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously, so a read right after sees the value.
		prefs.edit().putString(key, value).commit();
	}

	public static void setSharedPrefArrayList(Context context, String key, ArrayList<signinuser> list) {
		// The whole list is stored as one JSON string under the key.
		setSharedPreferences(context, key, new Gson().toJson(list));
	}

	public static ArrayList<signinuser> getSharedPrefArrayList(Context context, String key) {
		String json = getSharedPeference(context, key);
		// A key that was never written gives null, not an empty list.
		if (json == null) {
			return null;
		}
		return new Gson().fromJson(json, new TypeToken<ArrayList<signinuser>>() {}.getType());
	}

	/////////////////////////////// Reply parsing ///////////////////////////////

	private static Document parse(String xml) throws Exception {
		InputSource is = new InputSource();
		// Parses from a string, so callers pass the reply text itself.
		is.setCharacterStream(new StringReader(xml));
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
	}

	/** The attribute of the first such element; null when the reply, the element or the attribute is missing. */
	public static String xmlParse(String xml, String tagName, String attributeName) {
		// A null reply returns null without parsing.
		if (xml == null) {
			return null;
		}
		try {
			Element e = (Element) parse(xml).getElementsByTagName(tagName).item(0);
			// hasAttribute matters because DOM's getAttribute returns "" for a missing attribute.
			// Here a missing attribute gives null, while a present empty one gives "".
			if (e != null && e.hasAttribute(attributeName)) {
				return e.getAttribute(attributeName);
			}
		} catch (Exception ex) {
			// A parse error is logged and also gives null, so callers can't tell it from a missing
			// attribute.
			Log.i(TAG, "xmlParse " + ex);
		}
		return null;
	}

	/** The attribute of every such element, "" where absent. */
	public static ArrayList<String> getText(String xml, String tagName, String attributeName) {
		ArrayList<String> values = new ArrayList<String>();
		if (xml == null) {
			return values;
		}
		try {
			// Elements are matched anywhere in the document, in document order, so lists from two
			// calls with the same tag line up by index.
			NodeList nodes = parse(xml).getElementsByTagName(tagName);
			for (int i = 0; i < nodes.getLength(); i++) {
				values.add(((Element) nodes.item(i)).getAttribute(attributeName));
			}
		} catch (Exception ex) {
			// A parse error gives an empty list.
			Log.i(TAG, "getText " + ex);
		}
		return values;
	}

	/** As getText, each value cut to its date part ("2015-03-04 17:05:09" gives "2015-03-04"). */
	public static ArrayList<String> getDate(String xml, String tagName, String attributeName) {
		ArrayList<String> values = getText(xml, tagName, attributeName);
		for (int i = 0; i < values.size(); i++) {
			String v = values.get(i).trim();
			// The date ends at the first space, or failing that at the first T.
			// "2015-03-04T17:05:09" has no space and T at index 10, giving "2015-03-04". A value
			// with neither, or starting with T, is kept whole after trimming.
			int cut = v.indexOf(' ');
			if (cut < 0) {
				cut = v.indexOf('T');
			}
			values.set(i, cut > 0 ? v.substring(0, cut) : v);
		}
		return values;
	}

	/** The attribute of each item element under the first group element. */
	public static ArrayList<String> getLOOKUPDATA(String xml, String group, String item, String attributeName) {
		return getLOOKUPDATAID(xml, group, item, attributeName, "");
	}

	/** As getLOOKUPDATA, with empty values given as emptyValue. */
	public static ArrayList<String> getLOOKUPDATAID(String xml, String group, String item, String attributeName, String emptyValue) {
		ArrayList<String> values = new ArrayList<String>();
		if (xml == null) {
			return values;
		}
		try {
			// Only the first group element is searched; item elements are found at any depth under
			// it.
			Element e = (Element) parse(xml).getElementsByTagName(group).item(0);
			if (e == null) {
				return values;
			}
			NodeList nodes = e.getElementsByTagName(item);
			for (int i = 0; i < nodes.getLength(); i++) {
				String value = ((Element) nodes.item(i)).getAttribute(attributeName);
				// Absent and empty attributes both become emptyValue, which is "" when called from
				// getLOOKUPDATA.
				values.add(value.equals("") ? emptyValue : value);
			}
		} catch (Exception ex) {
			Log.i(TAG, "getLOOKUPDATA " + ex);
		}
		return values;
	}

	/////////////////////////////// Local database ///////////////////////////////

	private static SQLiteDatabase openDB(Context context) {
		return context.openOrCreateDatabase(context.getString(R.string.db_name), Context.MODE_PRIVATE, null);
	}

	public static void createDB(Context context) {
		// Opens the helper's database for writing and closes it straight away, without using it.
		SQLiteHelper helper = new SQLiteHelper(context);
		helper.getWritableDatabase();
		helper.close();
	}

	public static void setDbConfig(String name, String value, Context context) {
		SQLiteDatabase db = openDB(context);
		try {
			db.execSQL(SQLiteHelper.DATABASE_hodo_setting);
			// Deleting before inserting keeps at most one row per option name, so the newest value
			// replaces the old one.
			db.delete(SQLiteHelper.TABLE_setting, "option_name=?", new String[] { name });
			ContentValues values = new ContentValues();
			values.put("option_name", name);
			values.put("option_value", value);
			db.insert(SQLiteHelper.TABLE_setting, null, values);
		} finally {
			db.close();
		}
	}

	public static String getDbConfig(String name, Context context) {
		SQLiteDatabase db = openDB(context);
		String value = null;
		try {
			db.execSQL(SQLiteHelper.DATABASE_hodo_setting);
			Cursor c = db.rawQuery("select option_value from hodo_setting where option_name=?", new String[] { name });
			// Only the first matching row is read; with no row the result is null.
			if (c.moveToFirst()) {
				value = c.getString(0);
			}
			c.close();
		} finally {
			db.close();
		}
		return value;
	}

	public static Bitmap getDbImgConfig(String name, Context context) {
		SQLiteDatabase db = openDB(context);
		Bitmap bmp = null;
		try {
			db.execSQL(SQLiteHelper.DATABASE_setting_images);
			Cursor c = db.rawQuery("select option_value from setting_images where option_name=?", new String[] { name });
			// A missing row or a NULL value leaves the result null, and undecodable bytes give
			// null from BitmapFactory.
			if (c.moveToFirst() && !c.isNull(0)) {
				byte[] blob = c.getBlob(0);
				bmp = BitmapFactory.decodeByteArray(blob, 0, blob.length);
			}
			c.close();
		} catch (Exception e) {
			// Errors are logged and give null.
			Log.i(TAG, "getDbImgConfig " + e);
		} finally {
			db.close();
		}
		return bmp;
	}

	/**
	 * Returns the home_feed table statement for callers that hold their own database, as
	 * LoginActivityCheck does.
	 */
	public static String createHomeFeedTable() {
		return SQLiteHelper.DATABASE_home_feed;
	}

	/** When delete is 1, rows with this flag are removed first; the row's display_order is its flag. */
	public static void insertHomeFlag(int Home_Flag, String Feed, SQLiteDatabase db, int delete) {
		if (delete == 1) {
			db.delete(SQLiteHelper.TABLE_home_feed, "flag=?", new String[] { String.valueOf(Home_Flag) });
		}
		ContentValues values = new ContentValues();
		values.put("flag", Home_Flag);
		values.put("feed", Feed);
		// Because display_order equals the flag, rows read for one flag come back in feed_id
		// order.
		values.put("display_order", Home_Flag);
		db.insert(SQLiteHelper.TABLE_home_feed, null, values);
	}

	public static ArrayList<JsonFeed> genHomefeedfromTable(Context context, int flag) {
		ArrayList<JsonFeed> JsonFeedList = new ArrayList<JsonFeed>();
		SQLiteDatabase db = openDB(context);
		try {
			db.execSQL(createHomeFeedTable());
			// Selects one flag's rows; columns are looked up by name, so the column order of
			// SELECT * doesn't matter.
			Cursor c = db.rawQuery("select * from home_feed where flag=? order by display_order, feed_id",
					new String[] { String.valueOf(flag) });
			while (c.moveToNext()) {
				JsonFeed detailjson = new JsonFeed();
				detailjson.setFlag(c.getInt(c.getColumnIndex("flag")));
				detailjson.setJson(c.getString(c.getColumnIndex("feed")));
				detailjson.setCurrent_id(c.getInt(c.getColumnIndex("feed_id")));
				JsonFeedList.add(detailjson);
			}
			c.close();
		} finally {
			db.close();
		}
		return JsonFeedList;
	}

	public static void deleteHomeFeedTable(int flag, Context context) {
		SQLiteDatabase db = openDB(context);
		try {
			db.execSQL(createHomeFeedTable());
			// Removes only this flag's rows.
			db.delete(SQLiteHelper.TABLE_home_feed, "flag=?", new String[] { String.valueOf(flag) });
		} finally {
			db.close();
		}
	}

	public static void deleteHomeAllFeedTable(Context context) {
		SQLiteDatabase db = openDB(context);
		try {
			db.execSQL(createHomeFeedTable());
			// Removes every home_feed row, whatever its flag.
			db.delete(SQLiteHelper.TABLE_home_feed, null, null);
		} finally {
			db.close();
		}
	}

	/** Adds a problem to the home feed as a report card (flag 6). */
	public static void insertCC(CC value, Context context) {
		SQLiteDatabase db = openDB(context);
		try {
			// Appended with delete 0, so earlier flag 6 rows stay.
			insertHomeFlag(6, new Gson().toJson(value), db, 0);
		} finally {
			db.close();
		}
	}

	/** The JSON of each package of the home feed (flag 3). */
	public static ArrayList<String> getpackagefromDB(Context context) {
		ArrayList<String> feed = new ArrayList<String>();
		// Flag 3 rows in feed_id order; PackageMain uses only how many there are.
		for (JsonFeed f : genHomefeedfromTable(context, 3)) {
			feed.add(f.getJson());
		}
		return feed;
	}

	public static String removeItemFromCart(Activity activity, String ID) {
		SQLiteDatabase db = openDB(activity);
		try {
			db.execSQL(SQLiteHelper.DATABASE_cart);
			// The message tells whether any row had exactly this ID.
			int count = db.delete(SQLiteHelper.TABLE_cart, "ID=?", new String[] { ID });
			return count > 0 ? "Item removed from cart" : "Item not found in cart";
		} finally {
			db.close();
		}
	}

	public static void clearCart(Activity activity) {
		SQLiteDatabase db = openDB(activity);
		try {
			db.execSQL(SQLiteHelper.DATABASE_cart);
			// Deletes every cart row; SummaryPageActivity calls this after a paid home care
			// booking.
			db.delete(SQLiteHelper.TABLE_cart, null, null);
		} finally {
			db.close();
		}
	}

	/**
	 * Fetches the account's emergency card (request 131) into DbConfig "MyEmergencyXML" and its
	 * relatives into table emergency_relatives (MyEmegencyDetailsViewActivity texts them).
	 * notify 1 shows a toast on failure; wait 1 returns only when the reply is stored.
	 */
	public static void updateMyEmergencyDetails(final Context context, final int notify, int wait) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				String _oSoap = "<?xml version=\"1.0\"?>";
				// The key and card number come from the preferences that LoginActivityCheck fills.
				_oSoap = _oSoap + "<Request RequestID=\"131\" AuthenticationKey='" + getSharedPeference(context, "AuthenticationKey") + "'>";
				_oSoap = _oSoap + "<Params>";
				_oSoap = _oSoap + "<EmegencyData Card_number='" + getSharedPeference(context, "HODO_ID") + "'/>";
				_oSoap = _oSoap + "</Params>";
				_oSoap = _oSoap + "</Request>";
				String _oDecodedtext = new ServiceCall().doInBackground(_oSoap, context.getString(R.string.URL_HODO));
				Log.i(TAG, "the response of 131 = " + _oDecodedtext);
				// Only FunctionStatus "1" stores anything; any other reply, or none, leaves the
				// saved card and relatives as they were.
				if ("1".equals(xmlParse(_oDecodedtext, "Response", "FunctionStatus"))) {
					setDbConfig("MyEmergencyXML", _oDecodedtext.trim(), context);
					// One list per column, each read from the same RelativeDetails elements, so
					// entry i of every list belongs to relative i.
					String[] cols = { "PERD_ID_PK", "PERD_GenRelatives_FK", "PERD_Relatives_Name", "PERD_Relatives_Contact_No", "PERD_Relation", "PERD_Number_Status" };
					ArrayList<ArrayList<String>> values = new ArrayList<ArrayList<String>>();
					for (String col : cols) {
						values.add(getLOOKUPDATA(_oDecodedtext, "RelativesDetails", "RelativeDetails", col));
					}
					SQLiteDatabase db = openDB(context);
					try {
						db.execSQL(SQLiteHelper.DATABASE_emergency_relatives);
						// Emptied before inserting, so only this reply's relatives remain.
						db.delete(SQLiteHelper.TABLE_emergency_relatives, null, null);
						// The row count comes from the first column's list; three RelativeDetails
						// elements give three rows.
						for (int i = 0; i < values.get(0).size(); i++) {
							ContentValues row = new ContentValues();
							for (int c = 0; c < cols.length; c++) {
								row.put(c == 0 ? "PERD_IP_PK" : cols[c], values.get(c).get(i));
							}
							db.insert(SQLiteHelper.TABLE_emergency_relatives, null, row);
						}
					} finally {
						db.close();
					}
				} else if (notify == 1) {
					Exception(context);
				}
			}
		});
		thread.start();
		// join blocks the caller until the thread ends, whether the reply was stored or not.
		if (wait == 1) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Log.i(TAG, "updateMyEmergencyDetails " + e);
			}
		}
	}

	/////////////////////////////// Screens ///////////////////////////////

	public static void Exception(final Context context) {
		// Posted to the main looper so worker threads can call this; a Toast needs a thread with a
		// looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, "Request failed, please try again", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void setIcon(ActionBar actionBar, Activity activity) {
		// getActionBar returns null when the theme has no action bar.
		if (actionBar == null) {
			return;
		}
		// Besides setting the icon, this turns on the Up arrow that the screens handle as
		// android.R.id.home.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setIcon(R.drawable.ic_launcher);
	}

	/** The screens whose menu offers sharing. */
	public static boolean showShareMenu(String screen) {
		// Compares exact screen name strings; any other name gives false.
		return screen.equals("MyEmegencyDetailsViewActivity") || screen.equals("EmergencyDetailsViewActivity");
	}

	/** Shares the emergency card (its link, else its card number) through the apps that take text. */
	public static void sharePopup(View v, Share data, Activity activity) {
		String text = data.getWeb();
		if (text == null || text.equals("")) {
			text = "Emergency card: " + data.getID();
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		// createChooser makes the user pick the app each time instead of using a stored default.
		activity.startActivity(Intent.createChooser(shareIntent, "Share via"));
	}

	/** The "since" choices of the allergy forms: id is the number of days ago. */
	public static ArrayList<XmlLookup> getTimeAgoInSpinner() {
		// Ids are day counts as strings, "30" for one month; this order is the order shown.
		String[][] choices = { { "0", "Today" }, { "7", "1 week ago" }, { "30", "1 month ago" },
				{ "180", "6 months ago" }, { "365", "1 year ago" }, { "1825", "5 years ago" } };
		ArrayList<XmlLookup> list = new ArrayList<XmlLookup>();
		for (String[] choice : choices) {
			XmlLookup value = new XmlLookup();
			value.setId(choice[0]);
			value.setText(choice[1]);
			list.add(value);
		}
		return list;
	}

	/** "5 minutes ago" style text for a "yyyy-MM-dd HH:mm:ss" date (an optional zone may follow); the text itself if unreadable. */
	public static CharSequence getTimeAgoFromDbDate(String dbDate, Context context) {
		if (dbDate == null) {
			return "";
		}
		// Patterns are tried in order, and parse may stop before the end of the text. The zone
		// pattern comes first so an offset is honoured. "yyyy-MM-dd" comes last because it would
		// also accept the start of every longer form.
		String[] patterns = { "yyyy-MM-dd HH:mm:ss Z", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			try {
				Date date = new SimpleDateFormat(pattern, Locale.US).parse(dbDate.trim());
				// Minute resolution: differences under a minute are not reported in seconds.
				return DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
						DateUtils.MINUTE_IN_MILLIS);
			} catch (Exception e) {
			}
		}
		// Text matching no pattern is returned unchanged.
		return dbDate;
	}

	public static String currentDate() {
		// Local time without a zone, in the layout that getTimeAgoFromDbDate tries second.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** The device's zone offset, as "+0530". */
	public static String getTimeZone() {
		return new SimpleDateFormat("Z", Locale.US).format(Calendar.getInstance().getTime());
	}

	public static boolean isNumeric(String value) {
		// An optional minus, digits, then optionally a dot and digits. "12" and "-3.5" pass; "1.",
		// ".5", "1e3" and null fail.
		return value != null && value.matches("-?\\d+(\\.\\d+)?");
	}

	public static boolean isEmpty(String value) {
		// Blank text counts as empty: "  " gives true.
		return value == null || value.trim().equals("");
	}

	/////////////////////////////// Flow ///////////////////////////////

	public static void LoginActivityCheck(Context context) {
		// Runs the check without opening the main screen afterwards.
		LoginActivityCheck(context, 0);
	}

	/**
	 * Asks the server (request 10004) for the state of the stored key's account, fills the
	 * preferences and the home feed from the reply, and clears the key when the server refuses it.
	 * With main 1 it then opens MainAppActivity.
	 */
	public static void LoginActivityCheck(final Context context, final int main) {
		// Read on the calling thread before the worker starts.
		final String AuthenticationKey = getSharedPeference(context, "AuthenticationKey");
		final String HODO_ID = getSharedPeference(context, "HODO_ID");
		new Thread(new Runnable() {
			public void run() {
				String _oSoap = "<?xml version=\"1.0\"?>";
				_oSoap = _oSoap + "<Request RequestID=\"10004\" AuthenticationKey='" + AuthenticationKey + "'>";
				_oSoap = _oSoap + "<Params>";
				_oSoap = _oSoap + "<LoginCheck HODO_ID='" + HODO_ID + "'/>";
				_oSoap = _oSoap + "</Params>";
				_oSoap = _oSoap + "</Request>";
				String _oDecodedtext = new ServiceCall().doInBackground(_oSoap, context.getString(R.string.URL_HODO));
				Log.i(TAG, "the response of 10004 = " + _oDecodedtext);
				String FunctionStatus = xmlParse(_oDecodedtext, "Response", "FunctionStatus");
				// A refusal stores an empty key, which INSTALL_CHECKER treats like an absent one.
				if ("0".equals(FunctionStatus)) {
					setSharedPreferences(context, "AuthenticationKey", "");
				} else if ("1".equals(FunctionStatus)) {
					// Pairs of element and attribute. Each value found is stored under the
					// attribute's name, and a missing one leaves the old preference in place.
					String[][] keys = { { "UserDetails", "HODO_ID" }, { "UserDetails", "HL_Name" },
							{ "UserDetails", "HL_Email" }, { "UserDetails", "HL_Profile_Img" },
							{ "Settings", "Package_buystatus" }, { "Settings", "Base_Provider" },
							{ "Settings", "Instal_Base_Providers" }, { "Settings", "Auto_Base_Provider_Instal_Msg" }, { "Settings", "Wallet" } };
					for (String[] key : keys) {
						String value = xmlParse(_oDecodedtext, key[0], key[1]);
						if (value != null) {
							setSharedPreferences(context, key[1], value);
						}
					}
					// the package offer shows until the user skips it or buys one
					if (getSharedPeference(context, "ifskip") == null) {
						setSharedPreferences(context, "ifskip", "0");
					}
					// Both lists come from the same HomeFeed elements, so entry i of each belongs
					// to the same feed; a missing attribute gives "".
					ArrayList<String> flags = getText(_oDecodedtext, "HomeFeed", "Flag");
					ArrayList<String> feeds = getText(_oDecodedtext, "HomeFeed", "Json");
					SQLiteDatabase db = openDB(context);
					try {
						db.execSQL(createHomeFeedTable());
						// The whole feed is replaced, not merged.
						db.delete(SQLiteHelper.TABLE_home_feed, null, null);
						for (int i = 0; i < flags.size(); i++) {
							// A Flag that is not an integer stops the loop; rows inserted before
							// it stay, and the error is logged.
							insertHomeFlag(Integer.parseInt(flags.get(i)), feeds.get(i), db, 0);
						}
					} catch (Exception e) {
						Log.i(TAG, "home feed " + e);
					} finally {
						db.close();
					}
				} else {
					// No reply, or any status other than "0" and "1", shows the failure toast and
					// keeps every stored value.
					Exception(context);
				}
				// Opens the main screen whatever the outcome, including a refused key.
				if (main == 1) {
					final Intent i = new Intent(context, MainAppActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Starting an activity from a non-Activity context needs NEW_TASK.
					if (!(context instanceof Activity)) {
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							context.startActivity(i);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * A scanned code or a deep link (myhodo://...): its last path segment, or the whole text, is
	 * the card's QR code; the card is fetched (request 32) and shown in EmergencyDetailsViewActivity.
	 */
	public static void checkQR(String contents, final Activity activity) {
		if (contents == null || contents.trim().equals("")) {
			return;
		}
		String code = contents.trim();
		Uri uri = Uri.parse(code);
		if (uri.getScheme() != null && uri.getLastPathSegment() != null) {
			code = uri.getLastPathSegment();
		} else if (uri.getScheme() != null && uri.getHost() != null) {
			code = uri.getHost();
		}
		// The code goes inside a single-quoted attribute, so &, ' and < are replaced by entities
		// to keep the request well-formed. & is replaced first so the later entities are not
		// escaped twice.
		final String QRCode = code.replace("&", "&amp;").replace("'", "&apos;").replace("<", "&lt;");
		new Thread(new Runnable() {
			public void run() {
				String Soap = "<?xml version=\"1.0\"?>";
				Soap += "<Request RequestID=\"32\">";
				Soap += "<Params>";
				Soap += "<HodoCardLogin QRCode='" + QRCode + "' />";
				Soap += "</Params>";
				Soap += "</Request>";
				final String decodedtext = new ServiceCall().doInBackground(Soap, activity.getString(R.string.URL_HODO));
				String status = xmlParse(decodedtext, "Response", "FunctionStatus");
				// A null reply gets the general failure toast; any other reply without
				// FunctionStatus "1" is taken as an unknown card.
				if (!"1".equals(status)) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if (decodedtext == null) {
								Exception(activity);
							} else {
								Toast.makeText(activity, "Not a valid card code", Toast.LENGTH_SHORT).show();
							}
						}
					});
					return;
				}
				final Intent intent = new Intent(activity, EmergencyDetailsViewActivity.class);
				intent.putExtra("decodedtext", decodedtext);
				intent.putExtra("_oCardlogin", "yes");
				// Pairs of extra name and HodoQR attribute; a missing attribute puts a null extra.
				String[][] fields = { { "hodoid", "CardNo" }, { "title", "Title" }, { "image_url", "ProfileImg" },
						{ "Qr_userID", "UserID" }, { "FirstName", "FN" }, { "MiddleName", "MN" }, { "LastName", "LN" },
						{ "Age", "Age" }, { "sex", "Sex" }, { "BloodGroup", "BG" }, { "AddressLine", "Address" },
						{ "Street", "Street" }, { "City", "City" }, { "District", "District" }, { "State_FK", "State" }, { "Country", "Country" }, { "ZIP", "ZIP" },
						{ "ResidentialPhone", "RPh" }, { "Mobile", "Mobile" } };
				for (String[] field : fields) {
					intent.putExtra(field[0], xmlParse(decodedtext, "HodoQR", field[1]));
				}
				// Each row is extra name, group element, item element and attribute, read with
				// getLOOKUPDATA, so only the first group element counts.
				String[][] lists = { { "arrayRelativeName", "RelativesDetails", "RelativeDetails", "PERD_Relatives_Name" },
						{ "arrayRelativeContact", "RelativesDetails", "RelativeDetails", "PERD_Relatives_Contact_No" },
						{ "arrayPhysicianName", "PhysiciansDetails", "PhysicianDetails", "PEPD_Doctor_Name" },
						{ "arrayPhysicianContact", "PhysiciansDetails", "PhysicianDetails", "PEPD_Doctor_Contact_No" },
						{ "arrayInsuranceName", "InsuranceDetails", "InsureDetails", "PEID_Insurance_Company_Name" },
						{ "arrayInsuranceContact", "InsuranceDetails", "InsureDetails", "PEID_Insurance_Company_Contact_No" },
						{ "arrayInsurancePolicyno", "InsuranceDetails", "InsureDetails", "PEID_Insurance_Policy_No" },
						{ "arrayHospitalName", "HospitalsDetails", "HospitalDetails", "PEHD_Hospital_Name" },
						{ "arrayHospitalCity", "HospitalsDetails", "HospitalDetails", "PEHD_Hospital_City" },
						{ "arrayHospitalContact", "HospitalsDetails", "HospitalDetails", "PEHD_Hospital_Contact_No" },
						{ "arrayHospitalMRNO", "HospitalsDetails", "HospitalDetails", "PEHD_Hospital_MR_No" },
						{ "active_pblms", "ActiveProblems", "ActiveProblem", "PPM_DiagnosisName" },
						{ "active_allergy", "AllergyDetails", "PAD", "Allergy_Name" } };
				for (String[] list : lists) {
					intent.putStringArrayListExtra(list[0], getLOOKUPDATA(decodedtext, list[1], list[2], list[3]));
				}
				// Medicines are read from every PMDD element in the reply, not from under a group.
				intent.putStringArrayListExtra("active_medicines", getText(decodedtext, "PMDD", "DrugName"));
				activity.runOnUiThread(new Runnable() {
					public void run() {
						activity.startActivity(intent);
					}
				});
			}
		}).start();
	}

	/** After an install referral: a signed-in user's account state is fetched again. */
	public static void INSTALL_CHECKER(Context context) {
		String AuthenticationKey = getSharedPeference(context, "AuthenticationKey");
		// Only a stored, non-empty key starts the check, so a signed-out user sends no request.
		if (AuthenticationKey != null && !AuthenticationKey.equals("")) {
			LoginActivityCheck(context);
		}
	}
}
