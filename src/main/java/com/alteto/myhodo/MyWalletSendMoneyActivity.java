/*
 * Lets the user pick a doctor or hospital from cached feed rows and send wallet money to it.
 * onCreate reads the passed wallet and sets up the action bar. After a 200 ms delay, populateCal
 * fills the list from the home_feed table. Tapping a row stores that provider's ID in
 * selected_provider_id, which onPayButtonClick puts into an XML request sent on a background
 * thread. On a success status the activity returns the server's message and new balance to its
 * caller with RESULT_OK and closes; on any other status it shows the message in a toast.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.alteto.myhodo.objects.BaseProviders;
import com.alteto.myhodo.objects.DoctorProfile;
import com.alteto.myhodo.objects.HospitalProfile;
import com.alteto.myhodo.objects.JsonFeed;
import com.alteto.myhodo.objects.Lookup;
import com.alteto.myhodo.objects.Wallet;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.utils.DownloadImageTask;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyWalletSendMoneyActivity extends Activity{

	String sPolicyNo,sStatus,sName,sContactNo;
	ArrayAdapter_list_SendMoney adapter;
	TextView selected_name;
	AutoCompleteTextView  textView;
	Spinner allergy_name_spinner;
	AutoCompleteTextView reaction_name;
	String Date,Severity,Screen;
	int since_days;
	String Card_Number;
	String AuthenticationKey;
	EditText DateIdentified;
	String _oDecodedtext, _oSoap,_oHodoID,_oAuthenticationKey,_oPostURL;
	List<Lookup> allerygyist;
	private Calendar cal;
	private int day;
	private int month;
	private int year;
	SQLiteDatabase db;
	LayoutInflater layoutInflater;
	Spinner problem_status;
	Spinner since_days_spinner;
	String scomment,sdiagnosedby,sseverity;
	int sel_allergy_fk;
	String sel_allergy_text;
	int sel_reaction_fk;
	String sel_reaction_text;
	int sel_status_fk;
	int DRUG_ENTRY=25;
	ServiceCall asyncTask=new ServiceCall();
	int index=0;
	String AppropDateBox="1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet_send_money);

		selected_name=(TextView)findViewById(R.id.selected_name);
		
		// Tracker class instance
		Tracker t = ((MyHoDoApp) getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER);

		//set screen name 
		t.setScreenName(MyWalletSendMoneyActivity.class.getName());

		//send a screen view
		t.send(new HitBuilders.AppViewBuilder().build());
		
		// The caller's wallet is kept here; a successful send returns a newly built Wallet instead
		// of changing this one.
		wallet=(Wallet) getIntent().getSerializableExtra("wallet");
		Screen="Send Money";
		ActionBar actionBar=getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(Screen);
		Utils.setIcon(actionBar,this);


		// The Handler is created on the main thread, so populateCal runs there 200 ms later; until
		// then the list shows nothing.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				populateCal();

			}
		}, 200);
	}
	/**
	 * Builds the provider list from cached feed rows in display_order. Flag 7 rows are parsed as
	 * DoctorProfile JSON and flag 10 rows as HospitalProfile JSON. Both become BaseProviders
	 * holding an ID, a display name and an image URL.
	 */
	public void populateCal(){
		getResources();

		ListView list =(ListView) findViewById(R.id.ListViewProvider);
		ArrayList<BaseProviders> proList=new ArrayList<BaseProviders>();
		// This local db shadows the db field and is closed at the end of this method.
		SQLiteDatabase db=openOrCreateDatabase(getString(R.string.db_name), Context.MODE_PRIVATE, null);

		db.execSQL(Utils.createHomeFeedTable());
		String sql="";

		sql="select * from home_feed  where flag in ('7','10') order by  display_order ";

		Cursor c=db.rawQuery(sql, null);
		// With no matching rows no adapter is set, and the empty view set below is what the user
		// sees.
		if(c.getCount()!=0){
			Gson gson=new Gson();
			JsonFeed detailjson;
			DoctorProfile det1;

			while(c.moveToNext()){
				String flag=c.getString(c.getColumnIndex("flag"));

				detailjson=new JsonFeed();

				// flag is read as text and parsed, so the branches below compare it with the ints
				// 7 and 10.
				detailjson.setFlag(Integer.parseInt(flag));
				detailjson.setJson(c.getString(c.getColumnIndex("feed")));
				detailjson.setCurrent_id(c.getInt(c.getColumnIndex("feed_id")));
				
				if(detailjson.getFlag()==7){
					det1 =gson.fromJson(detailjson.getJson(), DoctorProfile.class);

					BaseProviders pro=new BaseProviders();

					// A doctor's ID is its EM_EmployeeID_PK and its name is first plus last, e.g.
					// "Ann" and "Lee" give "Ann Lee".
					pro.setID(det1.getEM_EmployeeID_PK());
					pro.setName(det1.getEM_FirstName()+" "+det1.getEM_LastName());
					pro.setImg(det1.getPI_Image_URL());
					proList.add(pro);


				}
				else if(detailjson.getFlag()==10){
					HospitalProfile det3 =gson.fromJson(detailjson.getJson(), HospitalProfile.class);

					BaseProviders pro=new BaseProviders();

					// A hospital uses HU_Hodo_ID as its ID; either kind of ID later becomes the To
					// attribute of the pay request.
					pro.setID(det3.getHU_Hodo_ID());
					pro.setName(det3.getHU_Name());
					pro.setImg(det3.getPI_Image_URL());
					proList.add(pro);
				}
			}

			adapter=new ArrayAdapter_list_SendMoney(this,proList);
			list.setAdapter(adapter);
		}
		db.close();
		// ListView shows this view only while there is no adapter or the adapter reports zero
		// items.
		list.setEmptyView(findViewById(R.id.empty_list_item));

	}
	/**
	 * Closes without calling setResult, so the caller receives RESULT_CANCELED.
	 */
	public void onCancelButtonClick(View v){
		finish();
	}


	/**
	 * Assigned in onCreate from the "wallet" intent extra.
	 */
	Wallet wallet;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	/**
	 * ID of the provider last tapped in the list; null until a row is clicked, and read by the pay
	 * request's worker thread.
	 */
	String selected_provider_id;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Up always targets MainAppActivity, and this activity finishes in both branches.
			Intent upIntent = new Intent(this, MainAppActivity.class);
			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
				// This activity is NOT part of this app's task, so create a new task
				// when navigating up, with a synthesized back stack.
				TaskStackBuilder.from(this)
				// Add all of this activity's parents to the back stack
				.addNextIntent(upIntent)
				// Navigate up to the closest parent
				.startActivities();
				finish();
			} else {
				// This activity is part of this app's task, so simply
				// navigate up to the logical parent activity.
				finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onStart() {
		super.onStart();

		//	Get an Analytics t instance and report activity start
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();

		//	Get an Analytics t instance and report activity stop
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	// Escapes a value for use inside an XML attribute
	private static String escapeXml(Object value){
		// String.valueOf accepts both the amount field's Editable and a possibly null provider ID;
		// a null becomes the text "null".
		String text=String.valueOf(value);
		// Ampersand is replaced first, so the ampersands added by the later replacements are not
		// escaped twice; "a<b" becomes "a&lt;b", not "a&amp;lt;b".
		return text.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("'","&apos;").replace("\"","&quot;");
	}

	// Creating a progress DIalog
	ProgressDialog _oProgressDialog_mainActivity;
	/**
	 * Sends the entered amount to the selected provider. The dialog cannot be cancelled, so the
	 * screen stays blocked until the worker thread dismisses it. The authentication key comes from
	 * shared preferences. The network call and response parsing run on a new Thread rather than on
	 * the UI thread.
	 */
	public void onPayButtonClick(View v){


		_oProgressDialog_mainActivity=new ProgressDialog(this);
		_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
		_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_oProgressDialog_mainActivity.setCancelable(false);
		_oProgressDialog_mainActivity.show();

		final EditText amount=(EditText)findViewById(R.id.amount);

		try{
			AuthenticationKey=Utils.getSharedPeference(this, "AuthenticationKey");
			Card_Number=Utils.getSharedPeference(this, "HODO_ID");

			Thread t=new Thread(new Runnable() {

				@Override
				public void run() {
					try {

						// Request 10012 carries the key as an attribute and one Wallet element.
						// Both values are escaped because they sit inside single-quoted
						// attributes. For example, provider 42 and amount 100 give <Wallet To =
						// '42' Amount = '100' />.
						String _Soap="<?xml version=\"1.0\"?>";
						_Soap += "<Request  RequestID=\"10012\" AuthenticationKey='"+escapeXml(AuthenticationKey)+"'>"
								+"<Params>"
								+"<Wallet To = '"+escapeXml(selected_provider_id)+"' Amount = '"+escapeXml(amount.getText())+"' />"
								+"</Params>"
								+"</Request>";



						// doInBackground is called directly, so the service call runs
						// synchronously on this worker thread and returns the response text.
						String decodedtext=asyncTask.doInBackground(_Soap,getString(R.string.URL_HODO));
			            
			            String Message=Utils.xmlParse(decodedtext,"Response", "Message");
			            String FunctionStatus=Utils.xmlParse(decodedtext,"Response", "FunctionStatus");
			            String TransactionID=Utils.xmlParse(decodedtext,"Response", "TransactionID");
			            String WalletBalance=Utils.xmlParse(decodedtext,"Response", "WalletBalance");
			         	// Only the status "1" counts as success; any other status shows the
			         	// server's Message.
			         	if(FunctionStatus.equals("1")){
							
							// The result intent carries the message and a new Wallet holding the
							// returned balance, for the caller to read in onActivityResult.
							Intent data=new Intent();
							data.putExtra("msg", Message);
							
							
							Wallet wall=new Wallet();
							wall.setBalance(WalletBalance);
							
							data.putExtra("wallet", wall);
							// setResult must come before finish for the caller to receive
							// RESULT_OK with this data.
							setResult(RESULT_OK,data);
							_oProgressDialog_mainActivity.dismiss();
							finish();
						}
						else{
							_oProgressDialog_mainActivity.dismiss();
							// Toasts must be shown from the UI thread, so this one is posted with
							// runOnUiThread.
							MyWalletSendMoneyActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									
									Toast.makeText(MyWalletSendMoneyActivity.this, Message, Toast.LENGTH_LONG).show();
								}

							});
						}

					} catch (Exception e1) {
						// Any failure in sending or parsing lands here; Utils.Exception is then
						// run on the UI thread with the application context.
						_oProgressDialog_mainActivity.dismiss();
						MyWalletSendMoneyActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Context con=getApplicationContext();
								Utils.Exception(con);
							}

						});

					}



					// Final guard so the dialog is closed whichever path ran above.
					if(_oProgressDialog_mainActivity.isShowing())
						_oProgressDialog_mainActivity.dismiss();


				}
			});
			t.start();
		}catch(Exception e){
			
			// Only errors thrown before the thread starts reach this catch; errors inside run are
			// handled there.
			Toast.makeText(MyWalletSendMoneyActivity.this, "Transaction failed "+e.getMessage(), Toast.LENGTH_SHORT).show();

		}
	}
	/**
	 * Shows one row per provider with name, place and picture, and a tap on a row makes that
	 * provider the payment target. getItem and getItemId return fixed placeholders, so each row
	 * carries its provider in its view tag instead.
	 */
	class ArrayAdapter_list_SendMoney extends BaseAdapter{
		private Context context=null;
		InputMethodManager  inputMethod;
		private ArrayList<BaseProviders> proList=new  ArrayList<BaseProviders>();
		BaseProviders det=null;

		public ArrayAdapter_list_SendMoney(Context cont,ArrayList<BaseProviders> proList ){
			this.context=cont;
			this.proList=proList;


		}
		@Override
		public int getCount() {
			System.out.println("my wallet send copunt:"+proList.size());
			return proList.size();	
		}
		@Override
		public Object getItem(int position) {		
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		ArrayList<XmlLookup> MedicationUnitArray=new ArrayList<XmlLookup>();
		ArrayList<XmlLookup> FrequencyArray=new ArrayList<XmlLookup>();
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Creating a progress DIalog
			ProgressDialog _oProgressDialoglo=new ProgressDialog(context);
			_oProgressDialoglo.setMessage("Deleting..");
			_oProgressDialoglo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			
			// det is a single field overwritten on every getView call, so each row also stores its
			// own provider as its view tag below.
			det=proList.get(position);

			LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			 View  list = new View(context);
			// A new row is inflated on every call; convertView is not reused.
			list = li.inflate(R.layout.select_provider_inflate, null);

			

			final TextView doctor_name=(TextView) list.findViewById(R.id.name);
			TextView qualification=(TextView) list.findViewById(R.id.card_no);
			ImageView dr_profile_img=(ImageView) list.findViewById(R.id.profile_img);


			list.setTag(det);
				
			doctor_name.setText(det.getName());
			qualification.setText(det.getPlace());
			try{
				// An empty URL keeps the layout's default image. Otherwise the picture downloads
				// asynchronously and the view is sized 72 dp square, e.g. 144 px on a screen with
				// density 2.0. Any exception, such as a null URL, is swallowed and the row is
				// still returned.
				if(!det.getImg().equals("")){


					int wdpx= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,72, context.getApplicationContext().getResources().getDisplayMetrics());
					int htpx= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,72, context.getApplicationContext().getResources().getDisplayMetrics());
					DownloadImageTask down= new DownloadImageTask(dr_profile_img);

					down.execute(det.getImg());
					
					dr_profile_img.setLayoutParams(new LinearLayout.LayoutParams(wdpx,htpx));
				}
			}catch(Exception e){}

			
			
			
			list.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The provider is read from the clicked view's tag, not from det, so it always
					// matches the tapped row.
					final BaseProviders provider = (BaseProviders) v.getTag();
					
					// Stores the activity's payment target for the next pay request; tapping
					// another row replaces it.
					selected_provider_id=provider.getID();
					
					MyWalletSendMoneyActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							selected_name.setText(provider.getName());
							
							Toast.makeText(context, "Selected provider is "+provider.getName(),Toast.LENGTH_SHORT).show();
							
						}
					});
					
				}
			});
			return list;
		}

		String _oDecodedtext, _oSoap,_oHodoID,_oAuthenticationKey,_oPostURL;
		ServiceCall asyncTask=new ServiceCall();
		

		

	}
}
