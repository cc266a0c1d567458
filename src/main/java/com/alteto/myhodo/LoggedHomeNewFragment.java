/*
 * Builds the logged-in home grid from two cached feed types, access requests first and then home
 * services, in one list that GridAdapter shows. Tapping a home-service card decodes its JSON and
 * starts booking through HomeServicesActivity.openService. Cards of other flags do nothing on a
 * cell tap and depend on the adapter, which gets this fragment. callservice sends the grant or
 * reject request on a worker thread. After a successful reject it deletes the card's home_feed
 * row, then removes the card from the shared list the adapter reads and redraws the grid.
 */
package com.alteto.myhodo;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alteto.myhodo.objects.BaseProviders;
import com.alteto.myhodo.objects.HomeService;
import com.alteto.myhodo.objects.JsonFeed;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.util.ArrayList;

/**
 * The home feed cards that GridAdapter shows: provider access requests (flag 20) and home
 * services (flag 4). callservice answers an access request with request 10007.
 */
public class LoggedHomeNewFragment extends Fragment {

	private static final String TAG = "com.alteto.myhodo";
	ArrayList<JsonFeed> JsonFeedList = new ArrayList<JsonFeed>();
	GridAdapter adapter;
	ServiceCall asyncTask = new ServiceCall();
	ProgressDialog _oProgressDialog_mainActivity;
	String message;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_logged_new_home, container, false);
		// The list is rebuilt on every view creation, so coming back to this fragment does not add
		// the cached cards twice.
		JsonFeedList = new ArrayList<JsonFeed>();
		// The order matters: every flag-20 card comes before every flag-4 card in the grid.
		int[] flags = { 20, 4 };
		for (int flag : flags) {
			ArrayList<JsonFeed> feed = Utils.genHomefeedfromTable(getActivity().getApplicationContext(), flag);
			if (feed != null) {
				JsonFeedList.addAll(feed);
			}
		}
		Log.i(TAG, "home feed cards = " + JsonFeedList.size());
		GridView gridview = (GridView) rootView.findViewById(R.id.grid_view);
		gridview.setEmptyView(rootView.findViewById(R.id.empty_list_item));
		// The adapter gets this same list object. That is why removing a card in callservice and
		// then calling notifyDataSetChanged updates the grid.
		adapter = new GridAdapter(getActivity(), JsonFeedList, getActivity(), this);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JsonFeed detfeed = JsonFeedList.get(position);
				// Only flag-4 cards respond to a tap on the cell itself.
				if (detfeed.getFlag() == 4) {
					HomeServicesActivity.openService(getActivity(), new Gson().fromJson(detfeed.getJson(), HomeService.class));
				}
			}
		});
		return rootView;
	}

	/**
	 * Grants ("10") or rejects ("0") a provider's access with request 10007; a rejected card
	 * leaves the feed (list and home_feed table), a granted one stays with its switch on.
	 */
	public void callservice(final String status, final BaseProviders obj_provider, View view) {
		final Activity act = getActivity();
		_oProgressDialog_mainActivity = new ProgressDialog(act);
		_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
		_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_oProgressDialog_mainActivity.setCancelable(false);
		_oProgressDialog_mainActivity.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					String AuthenticationKey = Utils.getSharedPeference(act, "AuthenticationKey");
					String HODO_ID = Utils.getSharedPeference(act, "HODO_ID");
					String _osoap = "<?xml version=\"1.0\"?>";
					_osoap += "<Request RequestID=\"10007\" AuthenticationKey='" + AuthenticationKey + "'>";
					_osoap += "<Params>";
					_osoap += "<AuthAccess ID_PK ='" + obj_provider.getAIR_ID_PK() + "' Status='" + status + "' Patient_FK='" + HODO_ID + "' />";
					_osoap += "</Params>";
					_osoap += "</Request>";
					String _oDecodedtext = asyncTask.doInBackground(_osoap, act.getString(R.string.URL_HODO));
					Log.i(TAG, "the response for 10007 = " + _oDecodedtext);
					final String FunctionStatus = Utils.xmlParse(_oDecodedtext, "Response", "FunctionStatus");
					message = Utils.xmlParse(_oDecodedtext, "Response", "Message");
					// Only a successful reject removes the card. For example, status "10" with
					// FunctionStatus "1" keeps it. A FunctionStatus other than "1" changes
					// nothing, though a message may still be toasted.
					final boolean removed = FunctionStatus.equals("1") && status.equals("0");
					if (removed) {
						// The table row is deleted on the worker thread before the UI update is
						// posted, so the cache and the on-screen list match once both steps
						// finish.
						SQLiteDatabase db = act.openOrCreateDatabase(act.getString(R.string.db_name), Context.MODE_PRIVATE, null);
						db.delete("home_feed", "feed_id = " + obj_provider.getSelected_feed_id(), null);
						db.close();
					}
					act.runOnUiThread(new Runnable() {
						public void run() {
							if (removed) {
								// Matches the card by feed id and removes only the first match. If
								// nothing matches, the list is unchanged but the grid is still
								// refreshed.
								for (int i = 0; i < JsonFeedList.size(); i++) {
									if (JsonFeedList.get(i).getCurrent_id() == obj_provider.getSelected_feed_id()) {
										JsonFeedList.remove(i);
										break;
									}
								}
								adapter.notifyDataSetChanged();
							}
							// The server's Message is toasted for success and failure alike,
							// whenever it is non-empty.
							if (message != null && !message.equals("")) {
								Toast.makeText(act, message, Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					act.runOnUiThread(new Runnable() {
						public void run() {
							Utils.Exception(act.getApplicationContext());
						}
					});
				}
				// This runs after both the success path and the failure path, so the spinner goes
				// away whether the call returned or threw.
				if (_oProgressDialog_mainActivity.isShowing()) {
					_oProgressDialog_mainActivity.dismiss();
				}
			}
		}).start();
	}
}
