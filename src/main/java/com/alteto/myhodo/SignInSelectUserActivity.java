/*
 * Lets a user who has just been verified pick which of several account IDs to sign in as. onCreate
 * takes the authentication key and a list of signinuser entries from the launching intent and
 * saves the list to preferences. With more than one entry it adds one tappable row per entry; with
 * one entry it selects that entry at once. selectCurrentUser sends request 10003 for the chosen ID
 * on a worker thread. On FunctionStatus "1" it stores the returned user details, the chosen ID,
 * the phone number, the country code and the key, then clears the home feed and runs the login
 * check; otherwise it shows "Verification failed".
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.objects.signinuser;
import com.alteto.myhodo.utils.ImageLoader;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.net.URL;
import java.util.ArrayList;

public class SignInSelectUserActivity extends Activity {
	/**
	 * Filled from the launching intent's extras in onCreate.
	 */
	String AuthenticationKey,OTP,MobileNo,CountryCode;
	EditText re_otp_;
	SQLiteDatabase db;
	URL url;
	private static final String TAG = "com.alteto.blueline";
	ProgressDialog _oProgressDialog_mainActivity;
	ServiceCall asyncTask = new ServiceCall();
	String p_re_otp_text;
	String p_AuthenticationKey;
	String selected_hodo_id;
	private ImageLoader imgLoader;
	LinearLayout _oLinearlayout;
	TextView _oHodoUserName,_oHodoCard,user_type;
	/**
	 * Account entries passed in by the caller; each row finds its entry by the index stored in its
	 * tag.
	 */
	ArrayList<signinuser> HODO_IDs = null;
	ImageView _oPatient_image; 
	Bitmap bmp;
	Bitmap _oBmp;


	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signinusers_activity);

		imgLoader = new ImageLoader(this);
		Tracker t = ( (MyHoDoApp)this.getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(SignInSelectUserActivity.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());
		re_otp_ = (EditText) findViewById(R.id.mobileNo);
		// The intent must carry extras, since getExtras() is dereferenced directly; an absent key
		// just yields null from getString.
		AuthenticationKey=getIntent().getExtras().getString("AuthenticationKey");
		OTP=getIntent().getExtras().getString("OTP");
		MobileNo=getIntent().getExtras().getString("MobileNo");
		CountryCode=getIntent().getExtras().getString("CountryCode");

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.page_selectuser));

		Utils.setIcon(actionBar, SignInSelectUserActivity.this);

		// The extra must be a serialized ArrayList of signinuser with at least one entry, because
		// the code below reads its size and, with one entry or fewer, calls get(0).
		HODO_IDs = (ArrayList<signinuser>) getIntent().getSerializableExtra("HODO_IDs");

		// Saved before the branch, so both the picker and the direct selection have the list in
		// preferences.
		Utils.setSharedPrefArrayList(SignInSelectUserActivity.this, "HODO_IDs", HODO_IDs);
		if(HODO_IDs.size()>1)
		{
			_oLinearlayout = (LinearLayout)findViewById(R.id.multiuser_layout);
			
			TextView other_user = (TextView)findViewById(R.id.textView11);
			other_user.setVisibility(View.VISIBLE);

			for (int i =0;i<HODO_IDs.size();i++)
			{
				final signinuser signuser = HODO_IDs.get(i);

				// The container is passed as parent so the row gets its layout params, with
				// attachToRoot false because addView below attaches it.
				final View hodouserlayout = getLayoutInflater().inflate(R.layout.signinusers_inflate, _oLinearlayout,false);
				// Example: the third row is tagged 2, so its click looks up HODO_IDs.get(2).
				hodouserlayout.setTag(i);

				// These fields are overwritten on each pass, so after the loop they point at the
				// last row's views; the click handlers do not use them.
				_oHodoUserName = (TextView)hodouserlayout.findViewById(R.id.name);
				_oHodoCard = (TextView) hodouserlayout.findViewById(R.id.card_no);
				_oPatient_image=(ImageView)hodouserlayout.findViewById(R.id.profile_img);
				user_type = (TextView) hodouserlayout.findViewById(R.id.user_type);

				String _oImage = signuser.getProfile_Img();


				// getProfile_Img must not be null here; a non-empty value is loaded by ImageLoader
				// into a fixed box, and an empty one gets the default avatar.
				if(!_oImage.equals(""))
				{
					try{	

						// 48 dp is converted with the screen density; at density 2.0 this gives 96
						// pixels for each side.
						int wdpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
						int htpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
						imgLoader.DisplayImage(_oImage,_oPatient_image);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wdpx, htpx);
						_oPatient_image.setLayoutParams(params);
					}
					catch(Exception exc )
					{}
				}
				else if(_oImage.equals(""))
				{
					_oPatient_image.setImageResource(R.drawable.avatar_male);
					_oPatient_image.setAdjustViewBounds(true); // set the ImageView bounds to match the Drawable's dimensions
					_oPatient_image.setScaleType(ImageView.ScaleType.FIT_XY);
				}

				user_type.setText(signuser.getHUT_DisplayName());
				_oHodoUserName.setText(signuser.getName());
				_oHodoCard.setText(signuser.getHodo_id());
				
				hodouserlayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reads back the index stored with setTag(i); toString then parseInt turns
						// the boxed Integer into an int.
						String _tagIndex = hodouserlayout.getTag().toString();
						int _index = Integer.parseInt(_tagIndex);
						signinuser _sUser = HODO_IDs.get(_index);
						selectCurrentUser(_sUser.getHodo_id());
					}
				});

				_oLinearlayout.addView(hodouserlayout);
			}
		}
		else
		{
			// With a single account the picker is skipped, and the progress dialog from
			// selectCurrentUser appears straight away.
			signinuser signuser = HODO_IDs.get(0);
			selectCurrentUser(signuser.getHodo_id());
		}
	}


	public void LoadApplication()
	{
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	
	/**
	 * Deletes every row of home_feed in the database named by db_name, closing the handle whether
	 * or not the delete succeeds.
	 */
	public void clearDB()
	{
		SQLiteDatabase db = openOrCreateDatabase(getString(R.string.db_name), SQLiteDatabase.OPEN_READWRITE, null);
		try{
			db.execSQL("delete from home_feed");
			db.close();
		}catch(Exception e){
			db.close();
		}
	}

	public void selectCurrentUser(String selected_hodo_id1)
	{
		// Copied into fields because the worker thread below reads the ID and the key from them.
		selected_hodo_id=selected_hodo_id1;
		p_AuthenticationKey= AuthenticationKey;
		_oProgressDialog_mainActivity = new ProgressDialog(SignInSelectUserActivity.this);
		_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
		_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the user cannot dismiss it while the request is running.
		_oProgressDialog_mainActivity.setCancelable(false);
		_oProgressDialog_mainActivity.show();

		new Thread(new Runnable() {
			@Override
			public void run(){
				try
				{
					String Soap = "<?xml version=\"1.0\"?>";
					// For a chosen ID X the body is <Request RequestID="10003"
					// AuthenticationKey="K" ><Params><SignedInUser HODO_ID='X'
					// /></Params></Request>.
					Soap = Soap+"<Request RequestID=\"10003\" AuthenticationKey=\""+p_AuthenticationKey+"\" >";
					Soap = Soap+"<Params>";
					Soap = Soap+"<SignedInUser HODO_ID='"+selected_hodo_id+"' />";
					Soap = Soap+"</Params>";
					Soap = Soap+"</Request>";

					// The blocking call runs on this worker thread, not on the UI thread.
					String decodedtext = asyncTask.doInBackground(Soap, getString(R.string.URL_HODO));
					Utils.xmlParse(decodedtext, "Response", "Message");
					String FunctionStatus = Utils.xmlParse(decodedtext, "Response", "FunctionStatus");
					Log.i(TAG, "the response for 10003 ="+decodedtext);

					// A null FunctionStatus makes this call throw, which sends control to the
					// catch block.
					if(FunctionStatus.equals("1"))
					{
						// The user details come from the UserDetails element of the reply, while
						// the status comes from Response.
						String HL_Name = Utils.xmlParse(decodedtext,"UserDetails", "HL_Name");
						String HL_Email = Utils.xmlParse(decodedtext,"UserDetails", "HL_Email");
						String HL_Profile_Img = Utils.xmlParse(decodedtext,"UserDetails", "HL_Profile_Img");
						String HL_District_Fk = Utils.xmlParse(decodedtext,"UserDetails", "HL_District_Fk");
						String HUT_UserType = Utils.xmlParse(decodedtext,"UserDetails", "HUT_UserType");

						// These preference writes run on the worker thread before the login check.
						Utils.setSharedPreferences(SignInSelectUserActivity.this, "HL_UserType", HUT_UserType);

						Utils.setSharedPreferences(SignInSelectUserActivity.this, "HL_Name", HL_Name);
						Utils.setSharedPreferences(SignInSelectUserActivity.this, "HL_Email", HL_Email);
						Utils.setSharedPreferences(SignInSelectUserActivity.this, "HL_Profile_Img", HL_Profile_Img);
						Utils.setSharedPreferences(SignInSelectUserActivity.this, "HL_District_Fk", HL_District_Fk);
						Utils.setSharedPreferences(SignInSelectUserActivity.this, "HODO_ID",selected_hodo_id);
						// The phone number and country code come from the Temp preferences, not
						// from the intent extras read in onCreate.
						Utils.setSharedPreferences(SignInSelectUserActivity.this, "MobileNo",Utils.getSharedPeference(SignInSelectUserActivity.this, "TempMobileNo"));
						Utils.setSharedPreferences(SignInSelectUserActivity.this, "CountryCode",Utils.getSharedPeference(SignInSelectUserActivity.this, "TempCountryCode"));
						// The key received in the intent is stored only after the server accepts
						// the selection.
						Utils.setSharedPreferences(SignInSelectUserActivity.this, "AuthenticationKey",AuthenticationKey);

						System.out.println("calling signinuserselect .. 12 c>> ");
						// Clear the home feed table
						Utils.deleteHomeAllFeedTable(SignInSelectUserActivity.this);

						// On success the dialog is left showing and control passes to the login
						// check.
						Utils.LoginActivityCheck(SignInSelectUserActivity.this, 1);

						Log.i(TAG, "Login Activity finished");
					}
					else
					{
						SignInSelectUserActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(SignInSelectUserActivity.this, "Verification failed", Toast.LENGTH_SHORT).show();
							}
						});
						// On a non-"1" status the toast is posted to the UI thread and the dialog
						// is dismissed from this worker thread.
						_oProgressDialog_mainActivity.dismiss();
					}


				}
				catch(Exception ex)
				{
					// Any exception in the request or in parsing dismisses the dialog and hands
					// the application context to Utils.Exception on the UI thread.
					_oProgressDialog_mainActivity.dismiss();
					SignInSelectUserActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Context con = getApplicationContext();
							Utils.Exception(con);
						}
					});
				}
				if(_oProgressDialog_mainActivity.isShowing())
				{
				}
			}
		}).start();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
		// Handles Up the same way as the access screen: it rebuilds a task rooted at
		// MainAppActivity when needed, and finishes either way.
		case android.R.id.home:
			Intent upIntent = new Intent(this, MainAppActivity.class);
			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
				TaskStackBuilder.from(this).addNextIntent(upIntent).startActivities();
				finish();
			} else {
				finish();
			}
			break;

		default:
			returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop for analytics visibility tracking.
		GoogleAnalytics.getInstance(SignInSelectUserActivity.this).reportActivityStart(SignInSelectUserActivity.this);
	}


	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(SignInSelectUserActivity.this).reportActivityStop(SignInSelectUserActivity.this);
	}
}
