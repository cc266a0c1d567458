/*
 * Lists the account's chat threads and reloads them every time the screen resumes, so coming back
 * from a thread shows fresh last comments. loadThreads builds the request, and its worker thread
 * reads five per-thread value lists from the response. The UI thread then replaces the contents of
 * the five fields, which ChatListAdapter reads by position. A tap sends the values at that
 * position on to AskDoctor.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.util.ArrayList;

/**
 * The account's ask-a-doctor threads (request 10009); a thread opens AskDoctor with ID, ThreadID,
 * DoctorName and DocProfilePic.
 */
public class ChatListActivity extends Activity {
	private static final String TAG = "com.alteto.myhodo";
	String _oAuthenticationKey, _oHodoID, _oSoap, _oDecodedtext;
	/**
	 * These five lists are parallel: index i describes one thread. The adapter counts thread_id
	 * and reads the other lists at the same index, so they are always cleared and filled together.
	 */
	ArrayList<String> thread_id = new ArrayList<String>();
	ArrayList<String> doctor_name = new ArrayList<String>();
	ArrayList<String> doctor_pic = new ArrayList<String>();
	ArrayList<String> last_comment = new ArrayList<String>();
	ArrayList<String> thread_date = new ArrayList<String>();
	ChatListAdapter ad;
	ProgressDialog _oProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_list);

		Tracker t = ((MyHoDoApp) getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		t.setScreenName(ChatListActivity.class.getName());
		t.send(new HitBuilders.AppViewBuilder().build());

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Chat");
		Utils.setIcon(actionBar, this);

		_oAuthenticationKey = Utils.getSharedPeference(this, "AuthenticationKey");
		_oHodoID = Utils.getSharedPeference(this, "HODO_ID");

		ListView list = (ListView) findViewById(R.id.chat_list);
		// The empty view appears while the adapter count is 0. Its text becomes the server message
		// when the status is not "1".
		list.setEmptyView(findViewById(R.id.chat_list_empty));
		ad = new ChatListAdapter();
		list.setAdapter(ad);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ChatListActivity.this, AskDoctor.class);
				// The thread id goes out under both ID and ThreadID.
				intent.putExtra("ID", thread_id.get(position));
				intent.putExtra("ThreadID", thread_id.get(position));
				intent.putExtra("DoctorName", doctor_name.get(position));
				intent.putExtra("DocProfilePic", doctor_pic.get(position));
				startActivity(intent);
			}
		});

		// Built once and reused by every loadThreads call, since onResume can run many times.
		_oProgressDialog = new ProgressDialog(this);
		_oProgressDialog.setMessage("Loading..");
		_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_oProgressDialog.setCancelable(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first show and again on each return to this screen.
		loadThreads();
	}

	/** Request 10009: the threads of the account. */
	void loadThreads() {
		_oSoap = "<?xml version=\"1.0\"?>";
		// String.valueOf turns a missing key into "null", so htmlEncode never receives null.
		_oSoap += "<Request RequestID=\"10009\" AuthenticationKey='" + TextUtils.htmlEncode(String.valueOf(_oAuthenticationKey)) + "'>";
		_oSoap += "<Params>";
		_oSoap += "<ChatThreads HODO_ID='" + TextUtils.htmlEncode(String.valueOf(_oHodoID)) + "' />";
		_oSoap += "</Params>";
		_oSoap += "</Request>";
		final String soap = _oSoap;
		_oProgressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// doInBackground is called directly, so the network call blocks this worker
					// thread rather than the UI.
					_oDecodedtext = new ServiceCall().doInBackground(soap, getString(R.string.URL_HODO));
					Log.i(TAG, "the response of 10009 = " + _oDecodedtext);
					final String status = Utils.xmlParse(_oDecodedtext, "Response", "FunctionStatus");
					final String message = Utils.xmlParse(_oDecodedtext, "Response", "Message");
					// Each getText call gathers one value per Thread entry. The lists are added by
					// index below, so they are expected to line up.
					final ArrayList<String> ids = Utils.getText(_oDecodedtext, "Thread", "ThreadID");
					final ArrayList<String> names = Utils.getText(_oDecodedtext, "Thread", "DoctorName");
					final ArrayList<String> pics = Utils.getText(_oDecodedtext, "Thread", "DocProfilePic");
					final ArrayList<String> comments = Utils.getText(_oDecodedtext, "Thread", "LastComment");
					final ArrayList<String> dates = Utils.getText(_oDecodedtext, "Thread", "Date");
					// The shared lists change only on the UI thread, where the adapter also reads
					// them.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_oProgressDialog.dismiss();
							// Clearing first keeps a reload from duplicating rows. A non-"1"
							// status leaves the list empty and shows the message instead.
							thread_id.clear();
							doctor_name.clear();
							doctor_pic.clear();
							last_comment.clear();
							thread_date.clear();
							TextView empty = (TextView) findViewById(R.id.chat_list_empty);
							empty.setText("No conversations yet");
							// "1".equals(status) also handles a null status without throwing.
							if ("1".equals(status)) {
								thread_id.addAll(ids);
								doctor_name.addAll(names);
								doctor_pic.addAll(pics);
								last_comment.addAll(comments);
								thread_date.addAll(dates);
							} else {
								empty.setText(message);
							}
							ad.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					// On an exception the lists are left as they were, so rows from the last good
					// load stay visible.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_oProgressDialog.dismiss();
							Utils.Exception(ChatListActivity.this);
						}
					});
				}
			}
		}).start();
	}

	class ChatListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return thread_id.size();
		}

		@Override
		public Object getItem(int position) {
			return thread_id.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused and only its three texts are reset.
			View row = convertView;
			if (row == null)
				row = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.activity_chat_list_row, parent, false);
			((TextView) row.findViewById(R.id.chat_doctor_name)).setText(doctor_name.get(position));
			((TextView) row.findViewById(R.id.chat_last_comment)).setText(last_comment.get(position));
			((TextView) row.findViewById(R.id.chat_date)).setText(thread_date.get(position));
			return row;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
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
