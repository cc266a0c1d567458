/*
 * Shows one question thread between the patient and doctors as a chat list, lets the patient post
 * comments, and polls for new ones. onCreate posts load(), which fetches the thread with request
 * 423 on a background thread. Back on the UI thread, load() fills seven parallel lists, binds
 * Chat_adapter_bubble to them and starts a handler poll. The poll sends request 425 with the id of
 * the newest row from another user and appends what comes back. Sending a comment appends a local
 * row at once and posts request 424 through LongOperation. Both adapters read the activity's list
 * fields directly, so every change to those lists happens on the UI thread and is followed by
 * notifyDataSetChanged; rows whose details JSON holds an invoice get a pay button that opens the
 * payment screen.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.alteto.myhodo.objects.Invoice;
import com.alteto.myhodo.utils.ImageLoader;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AskDoctor extends Activity {

	ListView list;
	ArrayList<String> optionlist;
	
	ImageView btn1;
	EditText edit1;
	
	//HODO API
	String _oAuthenticationKey;
	String _oSoap, _oHodoID;
	
	//chat_list
	ArrayList<String> THC_Details_Json = new ArrayList<String>();
	/**
	 * THC_ID_PK of the last row, in list order, whose user id is not the patient's. It is
	 * recomputed after the first load and after each appended batch, and sent as MaxChatId in
	 * request 425. It stays null while no such row exists.
	 */
	String Max_chat_Id;
	/**
	 * THC_ID_PK and the six lists around it are parallel: index i in each list describes one chat
	 * row. Rows sent locally get null here and in the name and picture lists.
	 */
	ArrayList<String> THC_ID_PK = new ArrayList<String>();
	ArrayList<String> User_ID = new ArrayList<String>();
	ArrayList<String> HL_Name = new ArrayList<String>();
	ArrayList<String> HL_Profile_Img = new ArrayList<String>();
	ArrayList<String> THC_Comment = new ArrayList<String>();
	ArrayList<String> THC_AddedOn = new ArrayList<String>();
	ArrayList<String> myStringArray1 = new ArrayList<String>();
	
	//newly fetched comments
	ArrayList<String> THC_ID_PK1= new ArrayList<String>();
	ArrayList<String> User_ID1;
	ArrayList<String> HL_Name1;
	ArrayList<String> HL_Profile_Img1;
	ArrayList<String> THC_Comment1;
	ArrayList<String> THC_AddedOn1;
	ArrayList<String> THC_Details_Json1;
	/**
	 * Thread id from the ThreadID extra, sent in requests 423, 424 and 425.
	 */
	String tread_id;
	
	/**
	 * Shared by the initial load and LongOperation. Its doInBackground is called directly, so it
	 * runs on whichever thread calls it.
	 */
	ServiceCall asyncTask = new ServiceCall();
	private static final String TAG = "com.alteto.myhodo";
	private ImageLoader imgLoader;
	private Chat_adapter_bubble adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_doctor);
		Log.i(TAG, "We are in AskDoctor activity");
		//ACTIONBAR
		// Google Analytics
	    Tracker t = ((MyHoDoApp) getApplication()).getTracker(
	        MyHoDoApp.TrackerName.APP_TRACKER);
	    t.setScreenName(AskDoctor.class.getName());
	    t.send(new HitBuilders.AppViewBuilder().build());
	       
	    ActionBar actionbar = getActionBar();
		// The up arrow is handled in onOptionsItemSelected.
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle("Ask");
		Utils.setIcon(actionbar,AskDoctor.this);
		
		
		//image loader start till the time string get generated
				ImageView process=(ImageView)findViewById(R.id.process);
				// Stays visible until load() hides it at the end of its UI-thread step.
				process.setVisibility(View.VISIBLE);
		
				//handler
				  Handler handler2 = new Handler();
				  // load() is posted 100 ms later so the "process" image can be drawn before the
				  // request starts.
				  handler2.postDelayed(new Runnable() {
				   public void run() {
		
					   load();
				   }
				  }, 100);
		
	}
	
	/**
	 * Runs on the UI thread from the delayed post in onCreate and binds the header views first.
	 * The network call runs on a new thread, and everything that touches the lists, the adapter
	 * and the poll runs later through runOnUiThread. So the send button has no listener, and the
	 * poll is not running, until the 423 reply arrives.
	 */
	public void load(){
		Intent in= getIntent();
		String _oDoctorPic, _oDoctorName;
		in.getStringExtra("ID");
		tread_id = in.getStringExtra("ThreadID");
		_oDoctorName = in.getStringExtra("DoctorName");
		_oDoctorPic = in.getStringExtra("DocProfilePic");
		Log.i(TAG,"the doctorname in ask a dctr = "+_oDoctorName);
		
		ImageView dr_profile_img = (ImageView) findViewById(R.id.profile_img);
		imgLoader = new ImageLoader(getApplicationContext());
		imgLoader.DisplayImage(_oDoctorPic, dr_profile_img);

		TextView Doctor_Name = (TextView) findViewById(R.id.doctor_name);
		// Without a DoctorName extra, the layout's own text stays.
		if(_oDoctorName!=null){
			Doctor_Name.setText(_oDoctorName);
		}
		

		btn1 = (ImageView) findViewById(R.id.Button);
		edit1 = (EditText) findViewById(R.id.EditText);
		list = (ListView) findViewById(R.id.list);

		// Both values come from shared preferences. HODO_ID is also compared with each row's user
		// id to tell the patient's own rows from others'.
		_oAuthenticationKey=Utils.getSharedPeference(
				this.getApplicationContext(), "AuthenticationKey");

		_oHodoID=Utils.getSharedPeference(this.getApplicationContext(), "HODO_ID");
		// Request 423 asks for the whole thread; the ids go into single-quoted attributes as they
		// are.
		_oSoap = "<?xml version=\"1.0\"?>";
		_oSoap += "<Request  RequestID=\"423\" AuthenticationKey='"
				+ _oAuthenticationKey + "'>";
		_oSoap += "<Params>";
		_oSoap += "<AskTreadDetails PatientID = '"
				+ _oHodoID + "'"
				+ " TreadID ='" + tread_id + "' />";
		_oSoap += "</Params>";
		_oSoap += "</Request>";

		// Request 423 runs off the UI thread; the list is set up on it when the reply is in.
		new Thread(new Runnable() {
			public void run() {
		// Blocks this worker thread until the reply string is back.
		final String decodedtext = asyncTask
				.doInBackground(_oSoap, getString(R.string.URL_HODO));
		runOnUiThread(new Runnable() {
			public void run() {
		// A screen left before the reply came is neither filled nor polled.
		if (isFinishing()) return;

		Log.i(TAG,"the response of 423 is = " + decodedtext);

		String FunctionStatus = Utils.xmlParse(decodedtext,
				"Response", "FunctionStatus");


		// The lists are only filled when the status is "1". Otherwise, or with no reply at all,
		// they stay empty.
		if ("1".equals(FunctionStatus)) {
			HL_Profile_Img = getData(decodedtext, "AskTreadDetails",
					"HL_Profile_Img");
			HL_Name = getData(decodedtext, "AskTreadDetails", "HL_Name");
			User_ID = getData(decodedtext, "AskTreadDetails", "THC_User_FK");
			THC_Comment = getData(decodedtext, "AskTreadDetails",
					"THC_Comment");
			THC_Details_Json = getData(decodedtext, "AskTreadDetails",
					"THC_Details_Json");
			THC_AddedOn = getData(decodedtext, "AskTreadDetails", "THC_AddedOn");
			THC_ID_PK = getData(decodedtext, "AskTreadDetails", "THC_ID_PK");
		}

		// The constructor ignores its list arguments and getView reads the activity fields.
		// Appending to those fields and calling notifyDataSetChanged is therefore all it takes to
		// show new rows.
		adapter = new Chat_adapter_bubble(AskDoctor.this, THC_Comment, THC_Details_Json, HL_Profile_Img, HL_Name, THC_AddedOn, THC_ID_PK, User_ID);
		list.setAdapter(adapter);

		//chat list of doctor
		for (int j = 0; j < THC_ID_PK.size(); j++) {
			// The loop keeps overwriting, so the result is the id of the last row not written by
			// the patient. Example: users [me, dr, me, dr] with ids [10, 11, 12, 13] give 13, and
			// users [me, dr, me] with ids [10, 11, 12] give 11.
			if(!User_ID.get(j).equals(_oHodoID)){
				Max_chat_Id=THC_ID_PK.get(j);
			}
		}
		// Poll body, run every 100 ms on the UI thread through mHandler. It sends a new 425
		// request only when alreadysent shows none in flight, so at most one is pending at a time.
		updateData = new Runnable() {
			@SuppressWarnings({ "static-access" })
			@Override
			public void run() {
				if(alreadysent != 1)
				{
					// The flag is set before the thread starts and cleared only after the reply is
					// handled. Both steps happen on the UI thread, so it needs no locking.
					alreadysent = 1;
					String _oSoap1 = "<?xml version=\"1.0\"?>";
					_oSoap1 += "<Request  RequestID=\"425\" AuthenticationKey='"
							+ _oAuthenticationKey + "'>";
					_oSoap1 += "<Params>";
					// MaxChatId tells the server the newest row from another user that the client
					// already holds.
					_oSoap1 += "<MoreComments PatientID='"
							+ _oHodoID + "'"
							+ " TreadID='" + tread_id + "'"
							+ " MaxChatId='" + Max_chat_Id + "' />";
					_oSoap1 += "</Params>";
					_oSoap1 += "</Request>";
					final String request = _oSoap1;
					// The request runs off the UI thread; the reply is read and appended on it.
					new Thread(new Runnable() {
						public void run() {
					ServiceCall asyncTaskNew=new ServiceCall();
					final String decodedtext = asyncTaskNew
							.doInBackground(request, getString(R.string.URL_HODO));
					runOnUiThread(new Runnable() {
						public void run() {
					System.out.println("time : "+ Utils.currentDate());

					// Any exception while reading or appending the reply is dropped. alreadysent
					// is still reset below, so polling carries on.
					try {
						int isnewfound=0;

						System.out.println("more chat max id "+Max_chat_Id);


						Log.i(TAG,"the response of 425 is = " + decodedtext);
						System.out.println("more chat max id list count now " + list.getCount() + "," +decodedtext);

						String FunctionStatus = Utils.xmlParse(decodedtext,
								"Response", "FunctionStatus");

						String MoreCommentsFlag = Utils.xmlParse(decodedtext, "Response", "MoreCommentsFlag");


						// New rows are appended only when both the status and MoreCommentsFlag are
						// "1".
						if (FunctionStatus.equals("1") && MoreCommentsFlag.equals("1")) {

							HL_Profile_Img1 = getData(decodedtext,"AskTreadDetails", "HL_Profile_Img");
							HL_Name1 = getData(decodedtext,"AskTreadDetails", "HL_Name");
							User_ID1 = getData(decodedtext,"AskTreadDetails","THC_User_FK");
							THC_Comment1 = getData(decodedtext,"AskTreadDetails", "THC_Comment");
							THC_Details_Json1 = getData(decodedtext,"AskTreadDetails", "THC_Details_Json");
							THC_AddedOn1 = getData(decodedtext,"AskTreadDetails", "THC_AddedOn");
							THC_ID_PK1 = getData(decodedtext,"AskTreadDetails", "THC_ID_PK");




							// getData returns one entry per AskTreadDetails element for every
							// attribute, with missing attributes as empty strings. The seven batch
							// lists therefore have equal length, and the main lists stay aligned.
							for (int i = 0; i < HL_Profile_Img1.size(); i++) {
								HL_Profile_Img.add(HL_Profile_Img1.get(i));
								HL_Name.add(HL_Name1.get(i));
								User_ID.add(User_ID1.get(i));
								THC_Comment.add(THC_Comment1.get(i));
								THC_Details_Json.add(THC_Details_Json1.get(i));
								THC_AddedOn.add(THC_AddedOn1.get(i));
								THC_ID_PK.add(THC_ID_PK1.get(i));	
								isnewfound++;
							}

							// This call comes after the appends so the list learns of the new
							// count. The list then scrolls to the newest row.
							adapter.notifyDataSetChanged();
							System.out.println("more chat loaded " + list.getCount() );
							list.setSelection(THC_Comment.size()-1);
							list.requestFocus();

							// Recomputes the marker over the whole list, so the next poll asks
							// only for rows after the newest one from another user.
							for (int j = 0; j < THC_ID_PK.size(); j++) {
								if(!User_ID.get(j).equals(_oHodoID)){
									Max_chat_Id=THC_ID_PK.get(j);
								}
							}
						}
					}
					catch (Exception e){}
					// Runs after success or a dropped exception alike, so the next tick may send
					// again.
					alreadysent = 0;
						}
					});
						}
					}).start();
				}
				// Re-posting itself keeps the poll running until onPause removes it. Ticks that
				// come while a request is pending only re-post.
				mHandler.postDelayed(updateData, 100);
			}
		};
		// Creates mHandler and schedules the first tick 250 ms later.
		useHandler();
		list.setSelection(list.getCount() - 1);

		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String _oComment = edit1.getText().toString();

				// Only an empty field sends nothing; text made only of spaces is not equal to ""
				// and is sent.
				if (edit1.getText().toString().equals("")) {

				} else {
					edit1.setText("");

					// The row is appended at once. It has the patient's id, an empty details JSON
					// so it renders as a plain message, a null id so it is never picked as
					// Max_chat_Id, and the local time in yyyy-MM-dd HH:mm:ss form.
					THC_Comment.add(_oComment);
					THC_Details_Json.add("");
					HL_Profile_Img.add(null);
					HL_Name.add(null);
					Calendar c = Calendar.getInstance(); 
					System.out.println("Current time =&gt; "+c.getTime());
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String formattedDate = df.format(c.getTime());
					THC_AddedOn.add(formattedDate);
					THC_ID_PK.add(null);
					User_ID.add(_oHodoID);

					adapter.notifyDataSetChanged();
					list.setSelection(list.getCount() - 1);

					// _oSoap is overwritten here; the 423 request was sent before this listener
					// existed. htmlEncode escapes quotes, ampersands and angle brackets, so the
					// comment cannot end the single-quoted attribute.
					_oSoap = "<?xml version=\"1.0\"?>";
					_oSoap += "<Request  RequestID=\"424\" AuthenticationKey='"
							+ _oAuthenticationKey + "'>";
					_oSoap += "<Params>";
					_oSoap += "<AskComment PatientID='"
							+ _oHodoID + "'"
							+ " TreadID='" + tread_id + "'"
							+ " Comment='" + TextUtils.htmlEncode(_oComment) + "' />";
					_oSoap += "</Params>";
					_oSoap += "</Request>";
					// Sending runs on a background task. The local row stays; if the server does not
					// accept the comment, the user is told the request failed.
					new LongOperation().execute(_oSoap, getString(R.string.URL_HODO));
				}
			}
		});
		ImageView process=(ImageView)findViewById(R.id.process);
		// Hides the indicator shown in onCreate once the list is in place.
		process.setVisibility(View.GONE);
			}
		});
			}
		}).start();
	}

	/**
	 * Both branches finish this activity. Only when shouldUpRecreateTask is true is
	 * MainAppActivity started first, on a new back stack.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent upIntent = new Intent(this, MainAppActivity.class);
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.from(this).addNextIntent(upIntent).startActivities();
                finish();
            } else {
            	finish();
            }
			return true;
		}
		return super.onOptionsItemSelected(item);
	}




	/**
	 * Builds a new row for every position without reusing convertView. Plain rows use
	 * ask_texts_self for the patient's own rows and ask_texts for others, while rows with invoice
	 * JSON use ask_text_invoice with a pay button. Like Chat_adapter_bubble, it ignores its
	 * constructor lists and reads the activity fields.
	 */
	public class CustomAdapter_Chat_new extends BaseAdapter {

		private ImageLoader imgLoader;
		private Context context;

		InputMethodManager inputMethod;
		ServiceCall asyncTask = new ServiceCall();

		public CustomAdapter_Chat_new(AskDoctor activity,
				ArrayList<String> chat_text, ArrayList<String> chat_text_json,ArrayList<String> profile_img ,ArrayList<String> ask_name, ArrayList<String> ask_time, ArrayList<String> ask_id , ArrayList<String>user_id ) {
			context = activity;              

		}

		@Override
		public int getCount() {
			// The row count follows THC_Comment; every other list is indexed with the same
			// position.
			return (THC_Comment == null) ? 0 : THC_Comment.size();
		}

		/**
		 * Items and ids are not used; each row's data comes from the activity lists by position.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			imgLoader = new ImageLoader(context);
			ProgressDialog _oProgressDialoglo = new ProgressDialog(context);
			_oProgressDialoglo.setMessage("Deleting..");
			_oProgressDialoglo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View list=new View(context);
			String _oHodoID=Utils.getSharedPeference(context,"HODO_ID");
			
			final String chat_text_json=THC_Details_Json.get(position);
			
			/* Simplified JSON */
			String json = chat_text_json;
			// A null detail and the text "false" both mean the row is a plain message.
			if (json == null)
				json = "";
			if(json.equals("false")) json="";
			
			if(json.equals("")){

				// Rows whose user id matches HODO_ID are the patient's own. They show the stored
				// HL_Profile_Img preference and the label "Me", since locally sent rows have no
				// picture or name in the lists.
				if(User_ID.get(position).equals(_oHodoID)) {

					list = inflater.inflate(R.layout.ask_texts_self, null);
					ImageView ask_img = (ImageView) list.findViewById(R.id.dr_ask_img);
					imgLoader.DisplayImage(Utils.getSharedPeference(context, "HL_Profile_Img"), ask_img);
					TextView chat_label = (TextView) list.findViewById(R.id.content);
					chat_label.setText(Html.fromHtml(THC_Comment.get(position)));
					TextView chat_name = (TextView) list.findViewById(R.id.name);
					chat_name.setText("Me");
					TextView chat_time = (TextView) list.findViewById(R.id.time);
					chat_time.setText(Utils.getTimeAgoFromDbDate(THC_AddedOn.get(position), context));
				}

				else {
					list = inflater.inflate(R.layout.ask_texts, null);
					ImageView ask_img = (ImageView) list.findViewById(R.id.dr_ask_img);
					imgLoader.DisplayImage(HL_Profile_Img.get(position), ask_img);
					TextView chat_label = (TextView) list.findViewById(R.id.content);
					chat_label.setText(Html.fromHtml(THC_Comment.get(position)));
					TextView chat_name = (TextView) list.findViewById(R.id.name);
					chat_name.setText(HL_Name.get(position));
					TextView chat_time = (TextView) list.findViewById(R.id.time);

					chat_time.setText(Utils.getTimeAgoFromDbDate(THC_AddedOn.get(position), context));

				}

			}else{
				Gson gson = new Gson();

				System.out.println("comment invoice  "+ chat_text_json);

				try {

					// Only the first object of the JSON array is shown. A missing description or
					// amount key throws and lands in the catch below.
					JSONArray arr = new JSONArray(json);
					JSONObject obj = arr.getJSONObject(0);
					Log.d("My App", obj.toString());
					Log.d("My App", obj.getString("mode"));

					list = inflater.inflate(R.layout.ask_text_invoice, null);
					ImageView ask_img = (ImageView) list.findViewById(R.id.dr_ask_img);
					imgLoader.DisplayImage(HL_Profile_Img.get(position), ask_img);
					TextView chat_label = (TextView) list.findViewById(R.id.content);
					Button button_pay = (Button) list.findViewById(R.id.button_pay);
					JSONArray JArr_chat_text_json = new JSONArray();
					chat_label.setText(Html.fromHtml(obj.getString("description")+" Amount : "+obj.getString("amount")));
					button_pay.setText("Pay "+obj.getString("amount"));
					// The parsed object rides on the button's tag, so the click handler reads this
					// row's invoice.
					button_pay.setTag(obj);
					button_pay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							JSONObject obj = (JSONObject) arg0.getTag();
							try {
								// A blank amount only shows a toast. Otherwise all ten keys are
								// copied into an Invoice; a missing key throws JSONException, and
								// the payment screen is not opened.
								if(obj.getString("amount").trim().equals("")){
									Toast.makeText(AskDoctor.this, "Please enter amount", Toast.LENGTH_SHORT).show();
								} else {
									System.out.println("PaymentGatewayRechargeActivity initiated...");
									Intent pay_intent = new Intent(AskDoctor.this, PaymentGatewayPayInvoiceActivity.class);
									Invoice inv = new Invoice();
									inv.setAmount(obj.getString("amount"));
									inv.setDescription(obj.getString("description"));
									inv.setDescription_temp(obj.getString("description_temp"));
									inv.setMode(obj.getString("mode"));
									inv.setCreated_by(obj.getString("created_by"));
									inv.setAmount_description(obj.getString("amount_description"));
									inv.setRedirect_url(obj.getString("redirect_url"));
									inv.setTxn_for(obj.getString("txn_for"));
									inv.setTs_hodo_id(obj.getString("ts_hodo_id"));
									inv.setTs_id(obj.getString("ts_id"));

									pay_intent.putExtra("invoice", inv);
									startActivity(pay_intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} //end onClick
					});				    		        	
					TextView chat_name = (TextView) list.findViewById(R.id.name);
					chat_name.setText(HL_Name.get(position));
					TextView chat_time = (TextView) list.findViewById(R.id.time);
					chat_time.setText(Utils.getTimeAgoFromDbDate(THC_AddedOn.get(position), context));

				} catch (Throwable tx) {
					Log.e("My App", "Could not parse malformed JSON: \"" + json + "\"");
				}
			}

			return list;
		}

	}
	
	/**
	 * Sender for request 424. A failed or refused comment shows the request failure message.
	 */
	private class LongOperation extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Any exception is caught and "Executed" is returned instead. Thread.interrupted()
			// clears the thread's interrupt flag.
			try {
				System.out.println("by patient " + params[0] + " next " + params[1]);
				return asyncTask.doInBackground(params[0], params[1]);

			} catch (Exception e) {
				Thread.interrupted();
			}

			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			if (!"1".equals(Utils.xmlParse(result, "Response", "FunctionStatus")))
				Utils.Exception(AskDoctor.this);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports this activity's start to Google Analytics; paired with reportActivityStop in
		// onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Parses xmlData as DOM and returns the AttName attribute of every TagName element, in
	 * document order, with a missing attribute as an empty string. Null or malformed input is
	 * caught and yields an empty list. Example: two AskTreadDetails elements, only the first with
	 * HL_Name="A", give ["A", ""].
	 */
	public static ArrayList<String> getData(String xmlData, String TagName,
			String AttName) {
		ArrayList<String> value = new ArrayList<String>();
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			// Entity references are left as nodes instead of being expanded.
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xmlData));
			Document doc = dBuilder.parse(is);
			NodeList nodes = doc.getElementsByTagName(TagName);

			int count = nodes.getLength();
			for (int i = 0; i < count; i++) {
				Node node = nodes.item(i);
				Element e = (Element) node;
				String data = e.getAttribute(AttName);
				value.add(data);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return value;
	}
	

	//polling for new comments
	private Runnable updateData;
	/**
	 * Created in useHandler. It is null until load() has handled the 423 reply, which is why
	 * onPause and onResume check it.
	 */
	Handler mHandler;
	/**
	 * 1 while a request 425 is in flight, 0 otherwise; read and written only on the UI thread.
	 */
	int alreadysent=0;

	//handler thread
	public void useHandler() {
		// A Handler made here posts to the calling thread's looper. That is the UI thread, because
		// load() calls this from runOnUiThread.
		mHandler = new Handler();
		mHandler.postDelayed(updateData, 250);
	}

	@Override
	protected void onPause() {
		// Stops polling while paused. onResume starts it again. Until the thread's reply is in,
		// load() has not set up the poll yet.
		if (mHandler != null)
			mHandler.removeCallbacks(updateData);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Before load() has set up the poll there is nothing to restart; load() starts it.
		if (mHandler != null) {
			// Removing before posting leaves a single chain of ticks running.
			mHandler.removeCallbacks(updateData);
			mHandler.postDelayed(updateData, 250);
		}
	}
	
	@Override
    public void onBackPressed() {
       super.onBackPressed();
		/* Go back to the main screen as a fresh task */
		Intent Intent_ask = new Intent(AskDoctor.this, MainAppActivity.class);
		// Together with NEW_TASK, CLEAR_TASK removes every activity in the target task before
		// MainAppActivity starts, so Back from there does not return here.
		Intent_ask.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(Intent_ask);
		finish(); 
	}

	//new chat adapter
	public class Chat_adapter_bubble extends BaseAdapter {
		private ImageLoader imgLoader;
		private Context context;

		InputMethodManager inputMethod;
		ServiceCall asyncTask = new ServiceCall();

		public Chat_adapter_bubble(AskDoctor activity,
				ArrayList<String> chat_text, ArrayList<String> chat_text_json,ArrayList<String> profile_img ,ArrayList<String> ask_name, ArrayList<String> ask_time, ArrayList<String> ask_id , ArrayList<String>user_id ) {
			context = activity;              

		}

		@Override
		public int getCount() {
			return (THC_Comment == null) ? 0 : THC_Comment.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			imgLoader = new ImageLoader(context);
			ViewHolder holder;


			LayoutInflater inflater = (LayoutInflater) context
    			    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// invoice rows carry no holder and cannot be reused as message rows
			if (convertView == null || convertView.getTag() == null) {
				    convertView = inflater.inflate(
    			          R.layout.list_item_chat_message, parent, false);
					holder = createViewHolder(convertView);
				    convertView.setTag(holder);
			} else {
				    holder = (ViewHolder) convertView.getTag();
			}
			
			// HODO_ID is read for every row to tell the patient's rows from others'.
			String _oHodoID=Utils.getSharedPeference(context,"HODO_ID");
			final String chat_text_json=THC_Details_Json.get(position);
			/* Simplified JSON */
			String json = chat_text_json;
			if (json == null)
				json = "";
			if(json.equals("false")) json="";
			
				if(json.equals("")){
					// The patient's own rows pass false and all other rows pass true. In
					// setAlignment the false branch puts the bubble on the right with
					// in_message_bg.
					if(User_ID.get(position).equals(_oHodoID))
					{
						 setAlignment(holder, false);

						 
						holder.txtMessage.setText(Html.fromHtml(THC_Comment.get(position)));
						holder.txtInfo.setText(Utils.getTimeAgoFromDbDate(THC_AddedOn.get(position), context));
					}
					else
					{
						 setAlignment(holder, true);
						
						holder.txtMessage.setText(Html.fromHtml(THC_Comment.get(position)));
						holder.txtInfo.setText(Utils.getTimeAgoFromDbDate(THC_AddedOn.get(position), context));
					}
			}
			else
			{
	
				Gson gson = new Gson();

				System.out.println("comment invoice  "+ chat_text_json);

				try {

					JSONArray arr = new JSONArray(json);
					JSONObject obj = arr.getJSONObject(0);
					Log.d("My App", obj.toString());
					Log.d("My App", obj.getString("mode"));

					// This row is returned in place of the message row. On a parse failure, the
					// message row prepared above is returned as is.
					convertView = inflater.inflate(R.layout.ask_text_invoice, null);
					ImageView ask_img = (ImageView) convertView.findViewById(R.id.dr_ask_img);
					imgLoader.DisplayImage(HL_Profile_Img.get(position), ask_img);
					TextView chat_label = (TextView) convertView.findViewById(R.id.content);
					Button button_pay = (Button) convertView.findViewById(R.id.button_pay);
					JSONArray JArr_chat_text_json = new JSONArray();
					chat_label.setText(Html.fromHtml(obj.getString("description")+" Amount : "+obj.getString("amount")));
					button_pay.setText("Pay "+obj.getString("amount"));
					button_pay.setTag(obj);
					button_pay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							JSONObject obj = (JSONObject) arg0.getTag();
							try {
								if(obj.getString("amount").trim().equals("")){
									Toast.makeText(AskDoctor.this, "Please enter amount", Toast.LENGTH_SHORT).show();
								} else {
									System.out.println("PaymentGatewayRechargeActivity initiated...");
									Intent pay_intent = new Intent(AskDoctor.this, PaymentGatewayPayInvoiceActivity.class);
									Invoice inv = new Invoice();
									inv.setAmount(obj.getString("amount"));
									inv.setDescription(obj.getString("description"));
									inv.setDescription_temp(obj.getString("description_temp"));
									inv.setMode(obj.getString("mode"));
									inv.setCreated_by(obj.getString("created_by"));
									inv.setAmount_description(obj.getString("amount_description"));
									inv.setRedirect_url(obj.getString("redirect_url"));
									inv.setTxn_for(obj.getString("txn_for"));
									inv.setTs_hodo_id(obj.getString("ts_hodo_id"));
									inv.setTs_id(obj.getString("ts_id"));

									pay_intent.putExtra("invoice", inv);
									startActivity(pay_intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} //end onClick
					});				    		        	
					TextView chat_name = (TextView) convertView.findViewById(R.id.name);
					chat_name.setText(HL_Name.get(position));
					TextView chat_time = (TextView) convertView.findViewById(R.id.time);
					chat_time.setText(Utils.getTimeAgoFromDbDate(THC_AddedOn.get(position), context));

				} catch (Throwable tx) {
					Log.e("My App", "Could not parse malformed JSON: \"" + json + "\"");
				}
			}

			return convertView;
		}

		/**
		 * Sets background, bubble gravity, parent alignment and text gravity together, because a
		 * reused row keeps whatever its previous position set. The false branch aligns right with
		 * in_message_bg; the true branch aligns left with out_message_bg.
		 */
		private void setAlignment(ViewHolder holder, boolean isMe) {
			    if (!isMe) {
				holder.contentWithBG.setBackgroundResource(R.drawable.in_message_bg);
	
			    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentWithBG
						.getLayoutParams();
				layoutParams.gravity = Gravity.RIGHT;
				holder.contentWithBG.setLayoutParams(layoutParams);

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.content_layout
						.getLayoutParams();
			    
			    // Clearing the opposite rule matters on reused rows. With both ALIGN_PARENT_LEFT
			    // and ALIGN_PARENT_RIGHT set, the layout would stretch across the parent.
			    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

			    holder.content_layout.setLayoutParams(lp);
	
				layoutParams = (LinearLayout.LayoutParams) holder.txtMessage
						.getLayoutParams();
				layoutParams.gravity = Gravity.RIGHT;
				holder.txtMessage.setLayoutParams(layoutParams);
	
				layoutParams = (LinearLayout.LayoutParams) holder.txtInfo
						.getLayoutParams();
				layoutParams.gravity = Gravity.RIGHT;
				holder.txtInfo.setLayoutParams(layoutParams);
	
			} else {
			    holder.contentWithBG.setBackgroundResource(R.drawable.out_message_bg);
			    
			    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentWithBG
						.getLayoutParams();
				layoutParams.gravity = Gravity.LEFT;
				holder.contentWithBG.setLayoutParams(layoutParams);
				
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.content_layout
						.getLayoutParams();
			    
				 lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				 lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

				 holder.content_layout.setLayoutParams(lp);
				 
				layoutParams = (LinearLayout.LayoutParams) holder.txtMessage
						.getLayoutParams();
				layoutParams.gravity = Gravity.LEFT;
				holder.txtMessage.setLayoutParams(layoutParams);
	
				layoutParams = (LinearLayout.LayoutParams) holder.txtInfo
						.getLayoutParams();
				layoutParams.gravity = Gravity.LEFT;
				holder.txtInfo.setLayoutParams(layoutParams);
			}
		}
		/**
		 * Looks the four views up once per inflated row, so rebinding a reused row needs no
		 * findViewById calls.
		 */
		private ViewHolder createViewHolder(View v) {
			
		    ViewHolder holder = new ViewHolder();
		    holder.txtMessage = (TextView) v.findViewById(R.id.txtMessage);
		    holder.content_layout = (LinearLayout) v.findViewById(R.id.content_layout);
		    holder.contentWithBG = (LinearLayout) v.findViewById(R.id.contentWithBackground);
		    holder.txtInfo = (TextView) v.findViewById(R.id.txtInfo);
		    return holder;
		}


		/**
		 * Tag object stored on each message row; its presence is what marks a convertView as
		 * reusable.
		 */
		private class ViewHolder {
		    public TextView txtMessage;
		    public TextView txtInfo;
		    public LinearLayout content_layout;
		    public LinearLayout contentWithBG;
		}
		
	}

}
