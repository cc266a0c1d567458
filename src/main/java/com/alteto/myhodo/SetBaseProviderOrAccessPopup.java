/*
 * Shows the providers saved as JSON under the "Instal_Base_Providers" preference and lets the user
 * accept or reject each one. onCreate parses that list into posts and hands the same list object
 * to the inner adapter. Each row's buttons call callservice, which sends request 10007 on a worker
 * thread. When the reply has FunctionStatus "1", it removes the row from posts, writes the shorter
 * list back to the same preference, and then either finishes or restarts this activity so the list
 * is rebuilt from the saved JSON. An accepted provider that the reply marks as primary is also
 * stored as the base provider.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alteto.myhodo.objects.BaseProviders;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SetBaseProviderOrAccessPopup extends Activity
{
	public ListView base_provider_list = null;
	public ArrayList<BaseProviders> posts = null;
	ArrayAdapter_AccessProvider_list ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.set_base_provider_popup);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Access");
		Tracker t = ( (MyHoDoApp)SetBaseProviderOrAccessPopup.this.getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(BookingHistoryActivity.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());
		base_provider_list = (ListView)findViewById(R.id.base_provider_list);
		// a row's accept or reject sends 10007 from the click itself (callservice)
		android.os.StrictMode.setThreadPolicy(new android.os.StrictMode.ThreadPolicy.Builder().permitAll().build());
		// When this gives null, posts and the adapter stay null and the list view gets no adapter.
		String Instal_Base_Providers_json = Utils.getSharedPeference(SetBaseProviderOrAccessPopup.this,"Instal_Base_Providers");

		if(Instal_Base_Providers_json!=null)
		{
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// BaseProviders objects rather than generic maps.
			Type listType = new TypeToken<ArrayList<BaseProviders>>(){}.getType();		
			posts = gson.fromJson(Instal_Base_Providers_json,listType);
			
			// finish() does not return from onCreate, so an empty list still gets an adapter set
			// below.
			if(posts.size()==0)
			{
				finish();
			}
			
			// The adapter holds the very list in posts, so removals done in callservice change
			// getCount as well.
			ad = new ArrayAdapter_AccessProvider_list(this,posts);
			base_provider_list.setAdapter(ad);
		}
		
		
	}
	
	/**
	 * Builds one row per provider; every getView inflates a new row view rather than reusing
	 * convertView.
	 */
	private class ArrayAdapter_AccessProvider_list extends BaseAdapter
	{

		private ArrayList<String> d_pad_id,d_book_ref,d_book_date,d_book_time,d_book_status;
		private String d_book_auth;
		private Context context;
		private ArrayList<BaseProviders> BaseProvidersList;

		BaseProviders drawnProvider = null;
		BaseProviders obj1 = null;
		int position_value = 0;
		/**
		 * One ServiceCall instance serves the requests of all rows.
		 */
		ServiceCall asyncTask = new ServiceCall();
		InputMethodManager inputMethod;
		ProgressDialog _oProgressDialog_mainActivity;

		public ArrayAdapter_AccessProvider_list(Context cont, ArrayList<BaseProviders> l) {
			context = cont;
			BaseProvidersList = l;
		}

		@Override
		public int getCount() {
			// Counts the shared posts list, so the count drops after each successful accept or
			// reject.
			return BaseProvidersList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProgressDialog _oProgressDialoglo = new ProgressDialog(context);
			_oProgressDialoglo.setMessage("Deleting..");
			_oProgressDialoglo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View list = inflater.inflate(R.layout.access_provider_inflate, null);
			TextView doctor_name = (TextView)list.findViewById(R.id.doctor_name);
			TextView web_url_link = (TextView)list.findViewById(R.id.web_url_link);
			TextView place = (TextView)list.findViewById(R.id.place);

			// drawnProvider is reassigned on every getView call, so it only holds the row drawn most
			// recently, not a selected row.
			drawnProvider = BaseProvidersList.get(position);

			doctor_name.setText(drawnProvider.getName());
			// Copies the row index and provider into finals so each listener keeps its own row's
			// values, not whatever drawnProvider holds later.
			final int row = position;
			final BaseProviders provider = drawnProvider;
			// the switch accepts the provider (status 2), the remove button rejects it (status 0)
			list.findViewById(R.id.switch_access).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					callservice(row, "2", provider);
				}
			});
			list.findViewById(R.id.remove_btn).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					callservice(row, "0", provider);
				}
			});
			return list;
		}

		/**
		 * Sends request 10007 with the provider's ID_PK and the given status on a thread of its own,
		 * and applies the reply on the UI thread.
		 */
		public void callservice(int position, String status,BaseProviders obj_provider)
		{

			// Both values are read from preferences on each call; the request carries the
			// provider's AIR_ID_PK, while an accept stores its ID.
			String AuthenticationKey  = Utils.getSharedPeference(context, "AuthenticationKey");
			String HODO_ID = Utils.getSharedPeference(context, "HODO_ID");

			String _osoap = "<?xml version=\"1.0\"?>";
			// For status "2" the body reads <Request RequestID="10007"
			// AuthenticationKey='K'><Params><AuthAccess ID_PK='P' Status='2' Patient_FK='H'
			// /></Params></Request>, with K, P and H filled from the values above.
			_osoap= _osoap+"<Request RequestID=\"10007\" AuthenticationKey='"+AuthenticationKey+"'>";
			_osoap= _osoap+"<Params>";
			_osoap= _osoap+"<AuthAccess ID_PK ='"+obj_provider.getAIR_ID_PK()+"' Status='"+status+"' Patient_FK='"+HODO_ID+"' />";
			_osoap= _osoap+"</Params>";
			_osoap= _osoap+"</Request>";

			if(_osoap != "" )
			{
				final String oPostURL =getString(R.string.URL_HODO);
				final String soap = _osoap;
				new Thread(new Runnable() {
					public void run() {
						// The blocking network call runs on the new thread; parsing and all list
						// and preference changes happen on the UI thread.
						final String _oDecodedtext = asyncTask.doInBackground(soap,oPostURL);
						runOnUiThread(new Runnable() {
							public void run() {
								String FunctionStatus = Utils.xmlParse(_oDecodedtext,"Response", "FunctionStatus");
								String Is_Primary_Provider = Utils.xmlParse(_oDecodedtext, "Response", "Is_Primary_Provider");
								// A reply without Is_Primary_Provider counts as "0", so an
								// accepted non-primary provider is only removed from the list.
								if(Is_Primary_Provider==null)
								{
									Is_Primary_Provider = "0";
								}
								// With the constant first, a null FunctionStatus simply fails the
								// test; any status other than "1" leaves the list unchanged and
								// shows nothing.
								if("1".equals(FunctionStatus))
								{
									try{
										// Example: status "2" with Is_Primary_Provider "1" saves
										// the provider's ID in preferences and db config, sets
										// Set_Install_Ref to "1" and runs the login check; status
										// "0" skips all of this.
										if(status.equals("2") && Is_Primary_Provider.equals("1"))
										{
											Utils.setSharedPreferences(context, "Base_Provider", obj_provider.getID());
											Utils.setDbConfig("Base_Provider", obj_provider.getID(),context);
											Utils.setDbConfig("Set_Install_Ref", "1",context);
											Utils.LoginActivityCheck(context);
										}
										// The index was captured when the row was drawn and refers
										// to posts as loaded in onCreate.
										posts.remove(position);

										Gson gson = new Gson();
										// Saving the shortened list is what the restarted activity
										// reads; for example, three providers with one accepted
										// leaves two saved, and the new instance shows two rows.
										String json = gson.toJson(posts);
										Utils.setSharedPreferences(context, "Instal_Base_Providers", json);
										// Removing the last provider closes the screen without a
										// restart.
										if(posts.size()==0)
										{
											((Activity) context).finish();
										}
										else
										{
											// Restarts the screen instead of refreshing the
											// adapter, so the new instance reloads the list from
											// the preference just written.
											Intent i = new Intent(context, SetBaseProviderOrAccessPopup.class);
											startActivity(i);
											SetBaseProviderOrAccessPopup.this.finish();
										}

									}
									catch(Exception ex)
									{

									}

								}
							}
						});
					}
				}).start();
			}
		}

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		// Up navigation rebuilds a task rooted at MainAppActivity when the system says it is
		// needed; both paths then finish this screen.
		switch (item.getItemId()) {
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
		// Paired with reportActivityStop in onStop, so analytics sees when this screen is visible.
		GoogleAnalytics.getInstance(SetBaseProviderOrAccessPopup.this).reportActivityStart(SetBaseProviderOrAccessPopup.this);
	}


	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(SetBaseProviderOrAccessPopup.this).reportActivityStop(SetBaseProviderOrAccessPopup.this);
	}

}
