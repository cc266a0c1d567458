/*
 * Shows one of three lists chosen by the "menu_category" argument: doctors parsed from a JSON
 * response string, report or EMR entries from a local feed, or the names of other services.
 * onCreateView reads the arguments, sets the host activity's title, loads three feeds through
 * Utils.genHomefeedfromTable and attaches one adapter to a pull-to-refresh list. The adapter
 * branches on menu_category in both getCount and getView. For category 3, getCount also rebuilds
 * service_list_name, which getView then indexes, so rows depend on the most recent count. Tapping
 * a row starts another activity, passing values read from the JSON or from the parsed feed entry.
 */
package com.alteto.myhodo;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dexetra.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.alteto.myhodo.objects.CC;
import com.alteto.myhodo.objects.DoctorProfile;
import com.alteto.myhodo.objects.JsonFeed;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardInnerFragment extends Fragment {

	/**
	 * Title handed to DashboardInnerActivity. It stays null when menu_category is 1 or 2 and
	 * inst_category is neither "Labs" nor "Hospitals", or when menu_category is outside 1 to 3.
	 */
	String actionbarTitle;
	View rootView;
	String _oDecodedtext, _oSoap, _oAuthenticationKey, _oHodoID;
	/**
	 * Feeds filled in onCreateView with the numbers 7, 4 and 6 passed to
	 * Utils.genHomefeedfromTable; the chat feed holds DoctorProfile JSON and the report feed holds
	 * CC JSON.
	 */
	ArrayList<JsonFeed> JsonFeedList_doctor_chat, JsonserviceFeedList,
			JsonFeedList_report;
	/**
	 * Names shown in category 3; getCount rebuilds it from the otherServices array on every call
	 * and trims it there.
	 */
	List<String> service_list_name;

	RepotAdapter reportAdapter;
	/**
	 * Selects which list is shown; keeps 1 unless the arguments override it.
	 */
	int menu_category = 1;
	ProgressDialog progressDialog;
	private static final String TAG = "com.alteto.myhodo";

	/**
	 * Scratch values for the doctor row being bound or tapped; all rows share them, so they hold
	 * whatever row was handled last.
	 */
	String doctorFirstName = "";
	String doctorLastName = "";
	String doctorQualification = "";
	String doctorDepartment = "";
	String doctorImageURL = "";
	long doctorID = 0;
	/**
	 * Raw JSON expected to hold responseJSON.DoctorList; category 1 parses it again in every
	 * getCount and getView call.
	 */
	String doctor_list_response;
	ProgressDialog _oProgressDialog_mainActivity;
	ServiceCall asyncTask = new ServiceCall();
	SQLiteDatabase db;
	JSONArray doctor_list_array;
	PullToRefreshListView listView;

	/**
	 * Gives the three feeds empty lists so they are non-null before onCreateView replaces them.
	 */
	public DashboardInnerFragment() {
		JsonserviceFeedList = new ArrayList<JsonFeed>();
		JsonFeedList_report = new ArrayList<JsonFeed>();
		JsonFeedList_doctor_chat = new ArrayList<JsonFeed>();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, Bundle savedInstanceState) {

		// To retrieve the data
		try {
			// With no arguments the bundle is null and this throws; the catch then leaves
			// menu_category at 1 and doctor_list_response null. A bundle without "menu_category"
			// yields 0, which matches no branch below.
			Bundle bundle = this.getArguments();
			menu_category = bundle.getInt("menu_category");
			doctor_list_response = bundle.getString("doctor_list_response");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The title depends on both the category and the inst_category string resource; for
		// example, category 2 with "Hospitals" gives "EMR". The host activity must be a
		// DashboardInnerActivity or the cast below throws.
		if (menu_category == 1) {
			if (getResources().getString(R.string.inst_category)
					.equals("Labs")) {
				actionbarTitle = "Lab test";
			} else if (getResources().getString(R.string.inst_category).equals(
					"Hospitals")) {
				actionbarTitle = "Doctors";
			}
		} else if (menu_category == 2) {
			if (getResources().getString(R.string.inst_category)
					.equals("Labs")) {
				actionbarTitle = "Reports";
			} else if (getResources().getString(R.string.inst_category)
					.equals("Hospitals")) {
				actionbarTitle = "EMR";
			}
		} else if (menu_category == 3) {
			actionbarTitle = "Other Services";
		}

		((DashboardInnerActivity) getActivity())
				.setActionbarTitle(actionbarTitle);

		rootView = inflater.inflate(R.layout.fragment_logged_new_home,
				container, false);

		// All three feeds load whatever the category, because getCount for category 3 reads both
		// the chat feed and the service feed.
		JsonserviceFeedList = Utils.genHomefeedfromTable(getActivity()
				.getApplicationContext(), 4);
		JsonFeedList_report = Utils.genHomefeedfromTable(getActivity()
				.getApplicationContext(), 6);
		JsonFeedList_doctor_chat = Utils.genHomefeedfromTable(getActivity()
				.getApplicationContext(), 7);
		reportAdapter = new RepotAdapter();
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.pullToRefreshListView1);
		// The empty view appears whenever getCount returns 0, for example when
		// doctor_list_response is null or lacks responseJSON.
		listView.setEmptyView(rootView.findViewById(R.id.empty_list_item));
		listView.setAdapter(reportAdapter);

		return rootView;
	}

	static class ViewHolder {
		private TextView friendsname;
		private ImageView thumb_image;
	}

	/**
	 * Each getView call inflates a fresh row and ignores convertView. Counts and rows both follow
	 * the current menu_category.
	 */
	class RepotAdapter extends BaseAdapter {

		/**
		 * getView returns this field. For a category outside 1 to 3 it therefore returns the
		 * previously built row, or null if none was built yet.
		 */
		View list_view = null;

		@Override
		public int getCount() {

			int count = 0;
			switch (menu_category) {

			case 1:
				// Starting with an empty array means a null or malformed response, or a missing
				// responseJSON, gives a count of 0. A response whose DoctorList has 3 objects
				// gives 3.
				JSONArray temp_array = new JSONArray();
				try {
					JSONObject temp_json = new JSONObject(doctor_list_response);
					if (temp_json.has("responseJSON")) {
						JSONObject response_json = temp_json
								.optJSONObject("responseJSON");
						temp_array = response_json.getJSONArray("DoctorList");
						Log.i(TAG, "doctor_list_array"
								+ temp_array.toString());
						Log.i(TAG, "(doctor_list_array).length()"
								+ temp_array.length());
					}

				} catch (JSONException | NullPointerException e) {
					e.printStackTrace();
				}
				count = temp_array.length();
				break;

			case 2:
				// A null report feed counts as 0 rows, so getView never indexes it.
				if (JsonFeedList_report != null) {
					count = JsonFeedList_report.size();
				} else {
					count = 0;
				}

				break;

			case 3:
				JsonFeed doc_feed;
				// Copying into a LinkedList is needed because the list from Arrays.asList has a
				// fixed size, and the remove calls below would throw UnsupportedOperationException
				// on it.
				service_list_name = new LinkedList<String>(
						Arrays.asList(getResources().getStringArray(
								R.array.otherServices)));

				Log.i(TAG, "CommonValues.DASHBOARD_OTHER_SERVICE --1=="
						+ service_list_name.size());
				Log.i(TAG, "CommonValues.DASHBOARD_OTHER_SERVICE --1=="
						+ service_list_name.toString());
				// This loop runs exactly once; the real decision is whether the chat feed has any
				// profile with ASK_Enabled "1".
				for (int i = 0; i < 1; i++) {

					if (JsonFeedList_doctor_chat != null && !JsonFeedList_doctor_chat.isEmpty()) {
						Log.i(TAG, "ask_enabled size = "
								+ JsonFeedList_doctor_chat.size());

						// The first service name (Chat) is removed only when no profile has
						// ASK_Enabled "1". Example: 4 names and 2 profiles "0","1" leave 4 names;
						// 2 profiles "0","0" (or a null ASK_Enabled) leave 3.
						for (int j = 0; j < JsonFeedList_doctor_chat.size(); j++) {
							doc_feed = JsonFeedList_doctor_chat.get(j);
							Gson gsn = new Gson();
							DoctorProfile docprofdet = gsn.fromJson(
									doc_feed.getJson(), DoctorProfile.class);

							if ("1".equals(docprofdet.getASK_Enabled())) {
								count = service_list_name.size();
								Log.i(TAG,
										"CommonValues.DASHBOARD_OTHER_SERVICE --2=="
												+ service_list_name.size());
								Log.i(TAG,
										"CommonValues.DASHBOARD_OTHER_SERVICE --2=="
												+ service_list_name.toString());
								// Stops at the first enabled profile, so later profiles are not
								// parsed and the count keeps every name.
								break;
							} else if (j == JsonFeedList_doctor_chat.size() - 1) {
								service_list_name.remove(0);
								count = service_list_name.size();
								Log.i(TAG,
										"CommonValues.DASHBOARD_OTHER_SERVICE --3=="
												+ service_list_name.size());
								Log.i(TAG,
										"CommonValues.DASHBOARD_OTHER_SERVICE --3=="
												+ service_list_name.toString());
							}
						}
					} else {
						// With no chat profiles (a null or empty feed) the first service name is
						// always dropped. An empty otherServices array would throw here.
						service_list_name.remove(0);
						count = service_list_name.size();
						Log.i(TAG,
								"CommonValues.DASHBOARD_OTHER_SERVICE --4=="
										+ service_list_name.size());
						Log.i(TAG,
								"CommonValues.DASHBOARD_OTHER_SERVICE --4=="
										+ service_list_name.toString());
					}
				}

				// Home Services is dropped only when the service feed is null; an empty feed keeps
				// it. remove(Object) changes nothing if the name is absent. Example: four names,
				// with Chat removed and a null service feed, give 2.
				if (JsonserviceFeedList == null) {
					service_list_name.remove("Home Services");
					count = service_list_name.size();
					Log.i(TAG, "CommonValues.DASHBOARD_OTHER_SERVICE --5=="
							+ service_list_name.size());
					Log.i(TAG, "CommonValues.DASHBOARD_OTHER_SERVICE --5=="
							+ service_list_name.toString());
				}

				break;
			default:
				break;
			}

			// For category 3 this count always equals service_list_name.size() at return, which
			// keeps getView's positions inside the list.
			return count;

		}

		@Override
		public Object getItem(int position) {

			// The position itself stands in for the item. getItemId returns 0 for every row, so
			// ids do not identify rows.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		/**
		 * Both overrides defer to BaseAdapter, so there is a single view type (type 0, count 1).
		 */
		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return super.getViewTypeCount();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Needs the fragment to be attached, since the inflater comes from getActivity().
			final LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			switch (menu_category) {

			case 1:
				list_view = inflater.inflate(R.layout.doctorlist_inflate,
						parent, false);
				TextView doctor_name = (TextView) list_view
						.findViewById(R.id.doctor_name);
				TextView doctor_qualification = (TextView) list_view
						.findViewById(R.id.doctor_qualification);
				TextView doctor_dept = (TextView) list_view
						.findViewById(R.id.doctor_dept);
				ImageView doctor_img = (ImageView) list_view
						.findViewById(R.id.doctor_img);

				// Parses the whole response again for each row and replaces the shared
				// doctor_list_array, which the click listener below reads.
				try {
					JSONObject temp_json = new JSONObject(doctor_list_response);
					if (temp_json.has("responseJSON")) {
						JSONObject response_json = temp_json
								.optJSONObject("responseJSON");
						doctor_list_array = response_json
								.getJSONArray("DoctorList");
						// getLong and getString throw JSONException when a key is missing. The
						// catch then leaves the row with its layout defaults, and the shared
						// doctor fields keep earlier values.
						doctorID = doctor_list_array.getJSONObject(position)
								.getLong("doctorID");
						doctorFirstName = doctor_list_array.getJSONObject(
								position).getString("doctorFirstName");
						doctorLastName = doctor_list_array.getJSONObject(
								position).getString("doctorLastName");
						doctorQualification = doctor_list_array.getJSONObject(
								position).getString("doctorQualification");
						doctorDepartment = doctor_list_array.getJSONObject(
								position).getString("deptName");
						doctorImageURL = doctor_list_array.getJSONObject(
								position).getString("doctorImageURL");

						Log.i(TAG, "doctorID===" + doctorID);
						Log.i(TAG, "doctorFirstName===" + doctorFirstName);
						Log.i(TAG, "doctorQualification====" + doctorQualification);
						Log.i(TAG, "doctorDepartment====" + doctorDepartment);

						doctor_name.setText(doctorFirstName + " " + doctorLastName);

						doctor_qualification.setText(doctorQualification);
						doctor_dept.setText(doctorDepartment);

						// An empty URL falls back to the bundled avatar; otherwise Picasso loads
						// the image asynchronously into this row's view.
						if (doctorImageURL == null || doctorImageURL.isEmpty()) {
							doctor_img.setImageResource(R.drawable.avatar_male);
						} else {
							Picasso.with(getActivity()).load(doctorImageURL).into(doctor_img);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				list_view
						.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Re-reads this row's values at tap time because later rows may
								// have overwritten the shared doctor fields. A JSONException is
								// ignored, so the intent then carries the previous values.
								try {
									doctorID = doctor_list_array.getJSONObject(
											position).getLong("doctorID");
									doctorFirstName = doctor_list_array
											.getJSONObject(position).getString(
													"doctorFirstName");
									doctorLastName = doctor_list_array
											.getJSONObject(position).getString(
													"doctorLastName");
									doctorQualification = doctor_list_array
											.getJSONObject(position).getString(
													"doctorQualification");
									doctorDepartment = doctor_list_array
											.getJSONObject(position).getString(
													"deptName");
									doctorImageURL = doctor_list_array
											.getJSONObject(position).getString(
													"doctorImageURL");
								} catch (JSONException e) {
									
								}

								// The calendar screen receives the ID, both names and the
								// department.
								Intent i = new Intent(getActivity(), CalenderActivity.class);

								i.putExtra("doctorID", doctorID);
								i.putExtra("doctorFirstName", doctorFirstName);
								i.putExtra("doctorLastName", doctorLastName);
								i.putExtra("doctorDepartment", doctorDepartment);

								startActivity(i);
							}
						});
				break;

			case 2:

				list_view = inflater.inflate(R.layout.chiefcomplaint_inflate,
						parent, false);
				TextView chiefcomplaint_name = (TextView) list_view
						.findViewById(R.id.chiefcomplaint_name);
				TextView chiefcomplaint_date = (TextView) list_view
						.findViewById(R.id.chiefcomplaint_date);
				TextView chiefcomplaint_Status = (TextView) list_view
						.findViewById(R.id.chiefcomplaint_Status);
				TextView EMR_tag = (TextView) list_view
						.findViewById(R.id.EMR_tag);

				LinearLayout chiefcomplaint_status_btn = (LinearLayout) list_view
						.findViewById(R.id.chiefcomplaint_status_btn);

				// The position indexes the report feed directly; its range matches the feed size
				// returned by getCount for category 2.
				JsonFeed detfeed = JsonFeedList_report.get(position);
				Gson gsn = new Gson();
				final CC chief_complaint_details = gsn.fromJson(
						detfeed.getJson(), CC.class);

				chiefcomplaint_name.setText(chief_complaint_details
						.getCCD_Name());
				chiefcomplaint_date.setText(chief_complaint_details
						.getCCD_DateText());
				// Under "Labs" the tag reads "Reports"; otherwise the layout's own text stays.
				if (getResources().getString(R.string.inst_category).equals(
						"Labs")) {

					EMR_tag.setText("Reports");
				}

				// Status codes "1" to "5" each pick a badge colour and label. Any other string
				// shows "Suspect".
				String cc_Status_num = chief_complaint_details
						.getProblemStatus();
				// The cast needs the row layout's background to be a GradientDrawable. mutate gives
				// this row its own drawable state, so setColor recolours only this row's badge.
				GradientDrawable chiefcomplaint_status_round = (GradientDrawable) chiefcomplaint_status_btn
						.getBackground().mutate();
				if (cc_Status_num.equals("1")) {
					chiefcomplaint_status_round.setColor(getResources().getColor(
							R.color.active_status));
					chiefcomplaint_Status
							.setText("Active");

				} else if (cc_Status_num.equals("2")) {
					chiefcomplaint_status_round.setColor(getResources().getColor(
							R.color.assumed_resolved));
					chiefcomplaint_Status
							.setText("Assumed Resolved");

				} else if (cc_Status_num.equals("3")) {
					chiefcomplaint_status_round.setColor(getResources().getColor(
							R.color.denied));
					chiefcomplaint_Status.setText("Denied");
				} else if (cc_Status_num.equals("4")) {
					chiefcomplaint_status_round.setColor(getResources().getColor(
							R.color.entered_in_error));
					chiefcomplaint_Status
							.setText("Entered in Error");
				} else if (cc_Status_num.equals("5")) {
					chiefcomplaint_status_round.setColor(getResources().getColor(
							R.color.resolved));
					chiefcomplaint_Status.setText("Resolved");
				} else {
					chiefcomplaint_status_round.setColor(getResources().getColor(
							R.color.suspect));
					chiefcomplaint_Status.setText("Suspect");
				}

				LinearLayout editbutton = (LinearLayout) list_view
						.findViewById(R.id.editbutton);
				LinearLayout prescription_button_edit = (LinearLayout) list_view
						.findViewById(R.id.prescription_button_edit);
				LinearLayout docs_button_edit = (LinearLayout) list_view
						.findViewById(R.id.docs_button_edit);
				LinearLayout line1 = (LinearLayout) list_view
						.findViewById(R.id.line1);
				LinearLayout line2 = (LinearLayout) list_view
						.findViewById(R.id.line2);

				// The edit, prescription and document buttons and their separator lines are hidden
				// in this list.
				editbutton.setVisibility(View.GONE);
				prescription_button_edit.setVisibility(View.GONE);
				docs_button_edit.setVisibility(View.GONE);
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);

				list_view
						.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// The dialog cannot be cancelled. It is dismissed 5000 ms (5 s)
								// after the tap by the handler below while EMRDetailsViewActivity
								// starts.
								progressDialog = new ProgressDialog(
										getActivity());

								progressDialog.setMessage("Loading");
								progressDialog
										.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								progressDialog.setCancelable(false);
								progressDialog.show();
								Intent i = new Intent(getActivity(),
										EMRDetailsViewActivity.class);
								// StateID is sent as a string, and the raw CCD_Date goes with it
								// rather than the display text.
								i.putExtra("StateID", String.valueOf(chief_complaint_details.getStateID()));
								i.putExtra("chiefcomplaint_name",
										chief_complaint_details.getCCD_Name());
								i.putExtra("chiefcomplaint_date",
										chief_complaint_details.getCCD_Date());
								startActivity(i);
								final Handler handler = new Handler();
								Runnable runnable = new Runnable() {
									@Override
									public void run() {
										progressDialog.dismiss();
									}
								};

								handler.postDelayed(runnable, 5000);

							}
						});
				break;

			case 3:
				list_view = inflater.inflate(R.layout.other_services_listitem,
						parent, false);

				TextView service_name = (TextView) list_view
						.findViewById(R.id.service_name);

				// Indexes the list built by the latest getCount call.
				service_name.setText(service_list_name.get(position));

				// The displayed name chooses the tap action; names not listed here get no click
				// listener.
				switch (service_list_name.get(position)) {

				case "Home Services":
					list_view
							.setOnClickListener(new android.view.View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent i = new Intent(
											getActivity()
													.getApplicationContext(),
											DashboardOtherServiceActivity.class);
									// Sends the String "Home Service" as menu_category. Unlike the
									// int this fragment reads from its own arguments, it is text.
									i.putExtra("menu_category",
											"Home Service");
									startActivity(i);
								}
							});

					break;

				case "FAQ":
					list_view
							.setOnClickListener(new android.view.View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The FAQ address comes from a string resource and opens in
									// whatever app handles ACTION_VIEW for it.
									String faq_url = getResources().getString(R.string.url_faq);
									Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(faq_url));
									
									startActivity(viewIntent);
								}

								
							});

					break;
				case "My Wallet":
					list_view.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(getActivity(), MyWalletActivity.class));
						}
					});
					break;
				case "Chat":
					list_view
							.setOnClickListener(new android.view.View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Log.i(TAG,
											"Inside onCLick v");

									Intent chatIntent = new Intent(getActivity()
											.getApplicationContext(),
											ChatListActivity.class);
									// Chat sends the same "Home Service" extra as the Home
									// Services row.
									chatIntent.putExtra("menu_category", "Home Service");
									startActivity(chatIntent);

								}
							});

					break;

				default:
					break;
				}
				break;

			}
			return list_view;
		}

	}
}
