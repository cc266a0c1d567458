/*
 * Builds a single row summarising one chief complaint: its name, a relative date, and a status
 * badge coloured by status code. When the entry is editable, three buttons appear. Edit sends a
 * request on a worker thread, parses the problem records and the lookup lists from the response,
 * and opens MyPHRActivity with the problem whose ID matches the button tag. Docs opens DocActivity
 * and prescription opens PrescriptionActivity, both for the entry held in det. The frequency and
 * unit lookup fields start empty and are filled only by an edit click, so prescription passes
 * whatever the last edit request loaded.
 */
package com.alteto.myhodo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteto.myhodo.objects.CC;
import com.alteto.myhodo.objects.Problems;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.util.ArrayList;

public class ArrayAdapter_list_currentPHR extends BaseAdapter {
	/**
	 * Request text, URL, response and credentials are shared across clicks; _oHodoID and
	 * _oAuthenticationKey are assigned only inside the edit handler.
	 */
	String _oPostURL, _oSoap, _oDecodedtext, _oAuthenticationKey, _oHodoID;
	/**
	 * Rebuilt on every edit click and then handed to the editor as an extra.
	 */
	ArrayList<XmlLookup> EditProblemStatusArray = new ArrayList<XmlLookup>();
	/**
	 * Holds the entry bound by the latest getView call; the docs and prescription handlers read it
	 * when clicked, not when bound.
	 */
	CC det = null;
	private ArrayList<CC> ccList = new ArrayList<CC>();
	InputMethodManager inputMethod;
	/**
	 * Empty until an edit click's request completes; the prescription handler sends their contents
	 * at that moment.
	 */
	ArrayList<XmlLookup> MedicationUnitArray = new ArrayList<XmlLookup>();
	ArrayList<XmlLookup> FrequencyArray = new ArrayList<XmlLookup>();
	/**
	 * Used only through a direct doInBackground call, so no separate task thread is involved.
	 */
	ServiceCall asyncTask = new ServiceCall();
	/**
	 * Shared by all three handlers and replaced on each click; a delayed dismiss reads this field
	 * when it runs, so it closes whichever dialog was created last.
	 */
	ProgressDialog _oProgressDialog_mainActivity;
	private Context context;

	public ArrayAdapter_list_currentPHR(CurrentPHRActivity activity,
			ArrayList<CC> ccList) {
		context = activity;
		this.ccList = ccList;
	}

	@Override
	public int getCount() {
		// A fixed count of 1 means only position 0 is ever rendered; an empty ccList makes getView
		// throw IndexOutOfBoundsException.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// No item objects or IDs are exposed, so every position reports null and 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ProgressDialog _oProgressDialoglo = new ProgressDialog(context);
		_oProgressDialoglo.setMessage("Deleting..");
		_oProgressDialoglo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Reassigning the shared field here is what the click handlers later see through det.
		det = ccList.get(position);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View list = new View(context);
		// A fresh row is inflated on every call and convertView is never reused.
		list = inflater.inflate(R.layout.chiefcomplaint_inflate, null);
		LinearLayout _oStatusImage = (LinearLayout) list
				.findViewById(R.id.chiefcomplaint_status_btn);
		TextView _oStatusText = (TextView) list
				.findViewById(R.id.chiefcomplaint_Status);
		TextView _oChiefcomplaintDate = (TextView) list
				.findViewById(R.id.chiefcomplaint_date);
		TextView _oChiefcomplaintName = (TextView) list
				.findViewById(R.id.chiefcomplaint_name);
		LinearLayout editbutton = (LinearLayout) list
				.findViewById(R.id.editbutton);
		LinearLayout prescription_button_edit = (LinearLayout) list
				.findViewById(R.id.prescription_button_edit);
		LinearLayout docs_button_edit = (LinearLayout) list
				.findViewById(R.id.docs_button_edit);
		// Both tags hold the row position, while the handlers take their data from det.
		prescription_button_edit.setTag(position);
		docs_button_edit.setTag(position);
		
		// The edit handler compares this primary key with each PPM_ID_PK in the server response to
		// find the problem to edit.
		editbutton.setTag(det.getPPM_ID_PK());
		// Only an Is_Editable value of exactly 1 shows the buttons; any other value hides all
		// three.
		if (det.getIs_Editable() != 1) {
			editbutton.setVisibility(LinearLayout.GONE);
			prescription_button_edit.setVisibility(LinearLayout.GONE);
			docs_button_edit.setVisibility(LinearLayout.GONE);
		} else {

			editbutton.setOnClickListener(new View.OnClickListener() {

				@SuppressWarnings("static-access")
				@Override
				public void onClick(View v) {
					
					// The dialog is shown on the UI thread before the worker starts and cannot be
					// cancelled, so it blocks input until the delayed dismiss.
					_oProgressDialog_mainActivity = new ProgressDialog(context);
					_oProgressDialog_mainActivity.setMessage(context.getApplicationContext().getString(R.string.loading_msg));
					_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					_oProgressDialog_mainActivity.setCancelable(false);
					_oProgressDialog_mainActivity.show();
					
					// The request runs on its own thread; the editor is started on the UI thread.
					new Thread(new Runnable() {
						public void run() {
					Intent i = new Intent(context, MyPHRActivity.class);

					// The tag falls back to "0" when it is blank or when reading it throws, for
					// example a NullPointerException from a null tag; a tag of 57 yields "57".
					String pstrTag = "0";
					try {
						pstrTag = v.getTag().toString();
						if (pstrTag == null)
							pstrTag = "0";
						if (pstrTag.trim().equals(""))
							pstrTag = "0";
					} catch (Exception e) {
						pstrTag = "0";
					}
					ArrayList<Problems> ProblemsList = new ArrayList<Problems>();
					// Preferences are read again on each click, so changed credentials apply to
					// the next request.
					_oHodoID = Utils.getSharedPeference(context, "HODO_ID");
					_oAuthenticationKey = Utils.getSharedPeference(context,
							"AuthenticationKey");
					// The request carries the authentication key as an attribute, the card number
					// on a Problem element, and a Lookup element naming the lookup set.
					_oSoap = "<?xml version=\"1.0\"?>";
					_oSoap += "<Request  RequestID=\"410\" AuthenticationKey='"
							+ _oAuthenticationKey + "'>";
					_oSoap += "<Params>";
					_oSoap += "<Problem CardNo ='" + (_oHodoID)
							+ "'  />";
					_oSoap += "<Lookup Name = 'MobileDesk' />";
					_oSoap += "</Params>";
					_oSoap += "</Request>";
					EditProblemStatusArray = new ArrayList<XmlLookup>();
					FrequencyArray = new ArrayList<XmlLookup>();
					MedicationUnitArray = new ArrayList<XmlLookup>();

					ArrayList<String> oArrayPatientStateID = new ArrayList<String>();
					ArrayList<String> oArrayProblemID = new ArrayList<String>();
					ArrayList<String> oArrayProblemStatusID = new ArrayList<String>();
					ArrayList<String> oArrayProblemName = new ArrayList<String>();
					ArrayList<String> oArrayProblemDate = new ArrayList<String>();
					ArrayList<String> oArrayPhysicianName = new ArrayList<String>();
					ArrayList<String> oArryProblemStatus_Mandatory = new ArrayList<String>();
					ArrayList<String> oArrayProblemStatusText = new ArrayList<String>();

					ArrayList<String> _arryProblemStatus_lookup = new ArrayList<String>();
					ArrayList<String> _arryProblemStatus_lookupID = new ArrayList<String>();

					ArrayList<String> _arrayFrequency_lookup = new ArrayList<String>();
					ArrayList<String> _arrayFrequency_lookupID = new ArrayList<String>();
					ArrayList<String> _arrayMedicationUnit_lookup = new ArrayList<String>();
					ArrayList<String> _arrayMedicationUnit_lookupID = new ArrayList<String>();

					if (_oSoap != "") {
						try {
							_oPostURL = context.getString(R.string.URL_HODO);
							// doInBackground is called directly, so the request runs synchronously
							// on this thread and blocks until the response text comes back.
							_oDecodedtext = asyncTask.doInBackground(_oSoap,
									_oPostURL);
							// The matching loop reads every one of these lists at the same index,
							// so it depends on them lining up one entry per Problem element.
							oArrayPatientStateID = Utils.getText(
									_oDecodedtext, "Problem",
									"PPM_PatientStateID_FK");
							oArrayProblemID = Utils.getText(_oDecodedtext,
									"Problem", "PPM_ID_PK");
							oArrayProblemStatusID = Utils.getText(
									_oDecodedtext, "Problem",
									"PPM_ProblemStatus_FK");
							oArrayProblemStatusText = Utils.getText(
									_oDecodedtext, "Problem",
									"PPM_ProblemStatus");
							oArrayProblemName = Utils.getText(_oDecodedtext,
									"Problem", "PPM_DiagnosisName");
							oArrayProblemDate = Utils.getDate(_oDecodedtext,
									"Problem", "PPM_OnSetDate");
							oArrayPhysicianName = Utils.getText(_oDecodedtext,
									"Problem", "Physician_Name");
							oArryProblemStatus_Mandatory = Utils.getText(
									_oDecodedtext, "Problem", "Is_Editable");

							// Each lookup is fetched as two lists, Text and ID, taken from the
							// Item children of the named element.
							_arryProblemStatus_lookup = Utils.getLOOKUPDATA(
									_oDecodedtext, "ProblemStatus", "Item",
									"Text");
							_arryProblemStatus_lookupID = Utils.getLOOKUPDATA(
									_oDecodedtext, "ProblemStatus", "Item",
									"ID");
							_arrayFrequency_lookup = Utils.getLOOKUPDATA(_oDecodedtext, "Frequency", "Item", "Text");
							_arrayFrequency_lookupID = Utils.getLOOKUPDATA(_oDecodedtext, "Frequency", "Item", "ID");
							_arrayMedicationUnit_lookup = Utils.getLOOKUPDATA(_oDecodedtext, "MedicationUnit", "Item", "Text");
							_arrayMedicationUnit_lookupID = Utils.getLOOKUPDATA(_oDecodedtext, "MedicationUnit", "Item", "ID");

							// Text and ID are paired by index, and the loop is bounded by the text
							// list, so the ID list must be at least as long.
							for (int ix = 0; ix < _arryProblemStatus_lookup
									.size(); ix++) {
								XmlLookup value = new XmlLookup();
								value.setId(_arryProblemStatus_lookupID
										.get(ix));
								value.setText(_arryProblemStatus_lookup.get(ix));
								EditProblemStatusArray.add(value);
							}
							for (int ix = 0; ix < _arrayFrequency_lookup.size(); ix++) {
								XmlLookup value = new XmlLookup();
								value.setId(_arrayFrequency_lookupID.get(ix));
								value.setText(_arrayFrequency_lookup.get(ix));
								FrequencyArray.add(value);
							}
							for (int ix = 0; ix < _arrayMedicationUnit_lookup
									.size(); ix++) {
								XmlLookup value = new XmlLookup();
								value.setId(_arrayMedicationUnit_lookupID
										.get(ix));
								value.setText(_arrayMedicationUnit_lookup
										.get(ix));
								MedicationUnitArray.add(value);
							}
							// A linear scan where the first matching ID wins; with no match
							// ProblemsList stays empty and the editor still opens. A fallback tag
							// of "0" matches only a problem whose ID is "0".
							for (int ix = 0; ix < oArrayProblemName.size(); ix++) {
								if (pstrTag.equals(oArrayProblemID.get(ix))) {
									Problems value = new Problems();
									
									value.setPhysician_Name(oArrayPhysicianName
											.get(ix));
									value.setPPM_PatientStateID_FK(oArrayPatientStateID
											.get(ix));
									value.setPPM_ID_PK(oArrayProblemID.get(ix));
									value.setPPM_OnSetDate(oArrayProblemDate
											.get(ix));
									value.setPPM_DiagnosisName(oArrayProblemName
											.get(ix));
									value.setPPM_ProblemStatus_FK(oArrayProblemStatusID
											.get(ix));
									value.setPPM_ProblemStatus_Text(oArrayProblemStatusText
											.get(ix));

									ProblemsList.add(value);
									break;
								}
							}

						} catch (Exception e) {
							// Any failure in the request or parsing is reported here, and the flow
							// still goes on to start the editor with whatever was filled before
							// the failure.
							Utils.Exception(context.getApplicationContext());
						}
					}

					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
					i.putExtra("ProblemsList", ProblemsList);
					i.putExtra("ProblemStatusArray", EditProblemStatusArray);
					i.putExtra("FrequencyArray", FrequencyArray);
					i.putExtra("MedicationUnitArray", MedicationUnitArray);
					// Index 0 points at the single matched problem in ProblemsList.
					i.putExtra("index", 0);
					// NEW_TASK is needed because the activity is started from the application
					// context, not an Activity context.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.getApplicationContext().startActivity(i);
					// The Handler is created on the UI thread, so the dismiss runs on the main
					// looper 5000 ms later whether or not the activity has appeared.
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() { 
							_oProgressDialog_mainActivity.dismiss();
						}
					}, 5000); 
						}
					});
						}
					}).start();

				}
			});
		}

		// This listener is attached even for non-editable rows, but it can only fire when the
		// button is visible.
		docs_button_edit.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				_oProgressDialog_mainActivity = new ProgressDialog(context);
				_oProgressDialog_mainActivity.setMessage(context.getApplicationContext().getString(R.string.loading_msg));
				_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				_oProgressDialog_mainActivity.setCancelable(false);
				_oProgressDialog_mainActivity.show();
				Intent i = new Intent(context, DocActivity.class);
				try {
					String pstrTag = v.getTag().toString();
					if (pstrTag == null)
						pstrTag = "0";
					if (pstrTag.trim().equals(""))
						pstrTag = "0";
				} catch (Exception e) {
					String pstrTag = "0";
				}
				// The state ID goes through its string form to become an int extra; parseInt
				// throws if that text is not an integer.
				String strStateID = String.valueOf(det.getStateID());
				// DocActivity receives "1" under goUpload together with the state ID and problem
				// name.
				i.putExtra("goUpload", "1");
				i.putExtra("StateID", Integer.parseInt(strStateID));
				i.putExtra("ProblemName", det.getCCD_Name());
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(i);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() { 
						_oProgressDialog_mainActivity.dismiss();
					}
				}, 5000); 

			}
		});

		prescription_button_edit.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				_oProgressDialog_mainActivity = new ProgressDialog(context);
				_oProgressDialog_mainActivity.setMessage(context.getApplicationContext().getString(R.string.loading_msg));
				_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				_oProgressDialog_mainActivity.setCancelable(false);
				_oProgressDialog_mainActivity.show();
				_oSoap = "<?xml version=\"1.0\"?>";
				_oSoap += "<Request  RequestID=\"101\" AuthenticationKey='"
						+ _oAuthenticationKey + "'>";
				_oSoap += "<Params>";
				_oSoap += "<Lookup Name = 'MobileDesk' />";
				_oSoap += "</Params>";
				_oSoap += "</Request>";

				ArrayList<String> _arrayFrequency_lookup = new ArrayList<String>();
				ArrayList<String> _arrayFrequency_lookupID = new ArrayList<String>();
				ArrayList<String> _arrayMedicationUnit_lookup = new ArrayList<String>();
				ArrayList<String> _arrayMedicationUnit_lookupID = new ArrayList<String>();

				Intent i = new Intent(context, PrescriptionActivity.class);
				try {
					String pstrTag = v.getTag().toString();
					if (pstrTag == null)
						pstrTag = "0";
					if (pstrTag.trim().equals(""))
						pstrTag = "0";
				} catch (Exception e) {
					String pstrTag = "0";
				}
				String strStateID = String.valueOf(det.getStateID());

				// These lists come from the fields, so before any edit click they are the empty
				// lists created at construction.
				i.putExtra("MedicationUnitArray", MedicationUnitArray);
				i.putExtra("FrequencyArray", FrequencyArray);
				i.putExtra("StateID", Integer.parseInt(strStateID));
				i.putExtra("ProblemName", det.getCCD_Name());
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.getApplicationContext().startActivity(i);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() { 
						_oProgressDialog_mainActivity.dismiss();
					}
				}, 5000); 

			}
		});

		// A null status becomes "0", which matches no case and falls through to the "Suspect"
		// label.
		String prostat = det.getProblemStatus();
		if (prostat == null) {
			prostat = "0";
		}
		// mutate() lets the colour change affect only this row's background. The cast requires the
		// layout to give this view a GradientDrawable background.
		GradientDrawable _oStatusImage_bg = (GradientDrawable) _oStatusImage
				.getBackground().mutate();
		// For example, "1" shows Active in the active_status colour, while "2" to "5" and the
		// fallback all share the assumed_resolved colour.
		if (prostat.equals("1")) {
			_oStatusImage_bg.setColor(context.getResources().getColor(
					R.color.active_status));
			_oStatusText.setText("Active");

		} else if (prostat.equals("2")) {
			_oStatusImage_bg.setColor(context.getResources().getColor(
					R.color.assumed_resolved));
			_oStatusText.setText("Assumed Resolved");
		} else if (prostat.equals("3")) {
			_oStatusImage_bg.setColor(context.getResources().getColor(
					R.color.assumed_resolved));
			_oStatusText.setText("Denied");
		} else if (prostat.equals("4")) {
			_oStatusImage_bg.setColor(context.getResources().getColor(
					R.color.assumed_resolved));
			_oStatusText.setText("Entered in Error");
		} else if (prostat.equals("5")) {
			_oStatusImage_bg.setColor(context.getResources().getColor(
					R.color.assumed_resolved));
			_oStatusText.setText("Resolved");
		} else {
			_oStatusImage_bg.setColor(context.getResources().getColor(
					R.color.assumed_resolved));
			_oStatusText.setText("Suspect");
		}
		// The stored database date is shown as relative text built by Utils against the current
		// time.
		_oChiefcomplaintDate.setText(Utils.getTimeAgoFromDbDate(
				det.getCCD_DbDate(), context));
		_oChiefcomplaintName.setText(det.getCCD_Name());
		return list;
	}

}
