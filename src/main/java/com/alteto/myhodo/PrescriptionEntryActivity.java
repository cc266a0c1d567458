/*
 * Collects one medication entry (drug name, quantity, unit and frequency) and saves it through a
 * remote request before storing it locally. onCreate reads the passed list and lookups and fills
 * the name and quantity when an index is given. It also wires the autocomplete and spinners so
 * that their listeners keep the sel_* fields current. onSaveButtonClick validates the fields and
 * sends an XML request built from those sel_* fields on a background thread. On success it updates
 * the list, sets it as the activity result, inserts the row into the local prescription table and
 * finishes. The date picker only sets the Date field.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.objects.Lookup;
import com.alteto.myhodo.objects.Prescription;
import com.alteto.myhodo.objects.Problems;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Screen for adding or editing one medication entry. The caller passes the current list, unit and
 * frequency lookups, an optional index of the row to edit and a patient state id. A successful
 * save returns the list holding the saved row as the result.
 */
public class PrescriptionEntryActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Set by the date picker listener: year, month and day joined by hyphens, with no zero
	 * padding.
	 */
	String Date;
	private int year;
	private int month;
	private int day;
	private AwesomeValidation mAwesomeValidation;
	private static final String TAG = "com.alteto";
	/**
	 * The row being saved. It is filled in onSaveButtonClick and the same object is reused if save
	 * is pressed again.
	 */
	Prescription detail = new Prescription();
	ServiceCall asyncTask = new ServiceCall();
	AutoCompleteTextView textView;
	EditText DateIdentified;
	Spinner freq_spinner, unit_spinner, since_days_spinner,
			problem_status;
	AutoCompleteTextView reaction_name;
	/**
	 * sel_allergy_fk holds the id of the last picked drug-name suggestion and is reset to 0
	 * whenever the text changes.
	 */
	int sel_reaction_fk, sel_allergy_fk,
			sel_status_fk, since_days;
	double sel_qty;
	String sel_drug_name, sel_unit_text, sel_freq_text, sel_allergy_text,
			sel_reaction_text;
	ProgressDialog _oProgressDialog_mainActivity;
	String AuthenticationKey, Card_Number, sName, sPolicyNo, sContactNo,
			Severity, sdiagnosedby, scomment, sseverity, sStatus;
	SQLiteDatabase db;
	ArrayList<Problems> ProblemsList = new ArrayList<Problems>();
	ArrayList<XmlLookup> ProblemStatusArray = new ArrayList<XmlLookup>();
	ArrayList<XmlLookup> AllergyNameArray = new ArrayList<XmlLookup>();
	List<Lookup> allerygyist;
	ArrayList<Prescription> PrescriptionList = new ArrayList<Prescription>();
	ArrayList<XmlLookup> MedicationUnitArray = new ArrayList<XmlLookup>();
	ArrayList<XmlLookup> FrequencyArray = new ArrayList<XmlLookup>();

	/**
	 * index -1 means a new entry. For an edit, RowID and MedicationID both take the edited row's
	 * id; for a new entry both stay 0 and are sent that way.
	 */
	int index = 0, StateID = 0, sel_freq_fk = 0, sel_unit_fk = 0,
			RowID = 0, MedicationID = 0;
	String AppropDateBox = "1";
	Prescription det = null;
	private Calendar cal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prescription);

		// Get tracker.
		Tracker t = ((MyHoDoApp) getApplication())
				.getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
		// Set screen name.
		t.setScreenName(PrescriptionEntryActivity.class.getName());
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());

		// Unchecked casts: each extra must be an ArrayList of the stated type, and a missing extra
		// yields null.
		PrescriptionList = (ArrayList<Prescription>) getIntent()
				.getSerializableExtra("PrescriptionList");
		MedicationUnitArray = (ArrayList<XmlLookup>) getIntent()
				.getSerializableExtra("MedicationUnitArray");
		FrequencyArray = (ArrayList<XmlLookup>) getIntent()
				.getSerializableExtra("FrequencyArray");
		// Any value other than -1 must be a valid position in PrescriptionList. That row's
		// PNRM_ID_PK must parse as an int, or parseInt throws and onCreate fails.
		index = getIntent().getIntExtra("index", -1);
		if (index != -1) {
			det = PrescriptionList.get(index);
			RowID = Integer.parseInt(det.getPNRM_ID_PK());
			MedicationID = RowID;
			AutoCompleteTextView drugname = (AutoCompleteTextView) findViewById(R.id.drug_name);
			drugname.setText(det.getPNRM_DrugName());
			EditText qty = (EditText) findViewById(R.id.qty);
			qty.setText(det.getPNRM_Quantity());
		}
		// With no "Screen" extra the action bar title falls back to "Entry".
		String Screen = getIntent().getStringExtra("Screen");
		if (Screen == null) {
			Screen = "Entry";
		}
		// Defaults to 0 when absent and is sent as PatientStateID in the save request.
		StateID = getIntent().getIntExtra("StateID", 0);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(Screen);
		Utils.setIcon(actionBar, this);

		// Allergy Name
		allerygyist = new ArrayList<Lookup>();
		// Each XmlLookup is wrapped as a Lookup(text, id) so the item listener can read both back
		// from the chosen suggestion.
		for (int i = 0; i < AllergyNameArray.size(); i++) {
			XmlLookup value = AllergyNameArray.get(i);
			allerygyist.add(new Lookup(value.getText(), value.getId()));
		}
		final ArrayAdapter<Lookup> adapter = new ArrayAdapter<Lookup>(this,
				android.R.layout.simple_dropdown_item_1line, allerygyist);

		textView = (AutoCompleteTextView) findViewById(R.id.drug_name);
		// Suggestions start after the first typed character.
		textView.setThreshold(1);
		textView.setAdapter(adapter);

		textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Lookup lookup = (Lookup) parent.getItemAtPosition(position);
				Toast.makeText(view.getContext(), "Selected: " + lookup.id, Toast.LENGTH_LONG)
						.show();
				// lookup.id must be an integer string, or parseInt throws inside the click
				// handler.
				sel_allergy_fk = Integer.parseInt(lookup.id);
				sel_allergy_text = lookup.text;
			}
		});

		TextWatcher DrugNameTextBoxWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Any text change resets the chosen id, typed or set by code; a later pick from
				// the list sets it again.
				sel_allergy_fk = 0;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		};
		textView.addTextChangedListener(DrugNameTextBoxWatcher);

		// Unit lookups are converted the same way as the drug name suggestions.
		List<Lookup> MedicationUnitArrayList = new ArrayList<Lookup>();
		for (int i = 0; i < MedicationUnitArray.size(); i++) {
			XmlLookup value = MedicationUnitArray.get(i);
			MedicationUnitArrayList.add(new Lookup(value.getText(), value
					.getId()));
		}
		unit_spinner = (Spinner) findViewById(R.id.unit);
		ArrayAdapter<Lookup> adapteru = new ArrayAdapter<Lookup>(this,
				android.R.layout.simple_spinner_item, MedicationUnitArrayList);
		adapteru.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unit_spinner.setAdapter(adapteru);
		// A Spinner reports its first item as selected once laid out. So sel_unit_fk holds the
		// first unit unless the user picks another, and stays 0 only if the list is empty.
		unit_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {

				Lookup lookup = (Lookup) parentView.getItemAtPosition(position);
				sel_unit_fk = Integer.parseInt(lookup.id);
				sel_unit_text = lookup.text;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				sel_unit_fk = 0;
			}

		});

		List<Lookup> FrequencyArrayList = new ArrayList<Lookup>();
		for (int i = 0; i < FrequencyArray.size(); i++) {
			XmlLookup value = FrequencyArray.get(i);
			FrequencyArrayList.add(new Lookup(value.getText(), value.getId()));
		}
		freq_spinner = (Spinner) findViewById(R.id.freq);
		ArrayAdapter<Lookup> adapterf = new ArrayAdapter<Lookup>(this,
				android.R.layout.simple_spinner_item, FrequencyArrayList);
		adapterf.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		freq_spinner.setAdapter(adapterf);
		// Same rule as the unit spinner: sel_freq_fk and sel_freq_text follow the shown frequency,
		// starting with the first item.
		freq_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {

				Lookup lookup = (Lookup) parentView.getItemAtPosition(position);
				sel_freq_fk = Integer.parseInt(lookup.id);
				sel_freq_text = lookup.text;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
				sel_freq_fk = 0;
			}

		});
	}

	public void onCancelButtonClick(View v) {
		finish();
	}

	public void onSaveButtonClick(View v) {
		// The handle is closed at the end of the background thread started below, not in this
		// method.
		final SQLiteDatabase database = openOrCreateDatabase(
				getString(R.string.db_name), Context.MODE_PRIVATE, null);
		// The validator is rebuilt on each click. The name may hold letters, digits, whitespace,
		// underscores and hyphens; the quantity only digits, so "2.5" is rejected before it
		// reaches parseDouble.
		mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
		mAwesomeValidation.addValidation(PrescriptionEntryActivity.this,
				R.id.drug_name, "[a-zA-Z\\s0-9_-]+",
				R.string.validation_drug_name);
		mAwesomeValidation.addValidation(PrescriptionEntryActivity.this,
				R.id.qty, "[0-9]+", R.string.validation_qty);

		if (mAwesomeValidation != null) {

			// Removes error marks left by an earlier validate before this one shows new ones.
			mAwesomeValidation.clear();
		}
		Boolean validation_status = mAwesomeValidation.validate();

		if (validation_status) {
			EditText drug_name = (EditText) findViewById(R.id.drug_name);
			EditText qty = (EditText) findViewById(R.id.qty);
			// The name pattern accepts whitespace, so an all-space name passes validation and is
			// caught here after trim.
			if (drug_name.getText().toString().trim().equals("")) {
				Toast.makeText(this,
						getString(R.string.validation_drug_name),
						Toast.LENGTH_SHORT).show();
			} else if (qty.getText().toString().trim().equals("")) {
				Toast.makeText(this, getString(R.string.validation_qty),
						Toast.LENGTH_SHORT).show();
			} else {
				sel_drug_name = drug_name.getText().toString();
				// The digit string is parsed as a double, so "2" becomes 2.0 and is sent and
				// stored as "2.0".
				sel_qty = Double.parseDouble(qty.getText().toString());

				detail.setPhysician_Name(sdiagnosedby);

				detail.setPNRM_DrugName(sel_drug_name);
				detail.setPNRM_Quantity(String.valueOf(sel_qty));
				detail.setPNRM_Frequency(String.valueOf(sel_freq_fk));
				detail.setPNRM_FreqName(sel_freq_text);
				detail.setPNRM_DoseUnit(String.valueOf(sel_unit_fk));
				detail.setPNRM_DoseUnitName(sel_unit_text);

				since_days = since_days * -1;

				try {
					// Both values come from shared preferences: the key goes into the Request
					// element, the card number into CardNumber.
					AuthenticationKey = Utils.getSharedPeference(this,
							"AuthenticationKey");
					Card_Number = Utils
							.getSharedPeference(this, "HODO_ID");

					// The dialog cannot be cancelled, so the screen stays blocked until the worker
					// thread dismisses it.
					_oProgressDialog_mainActivity = new ProgressDialog(this);
					_oProgressDialog_mainActivity
							.setMessage(getString(R.string.loading_msg));
					_oProgressDialog_mainActivity
							.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					_oProgressDialog_mainActivity.setCancelable(false);
					_oProgressDialog_mainActivity.show();

					// The network call and the database insert run on this thread; toasts are
					// posted back with runOnUiThread.
					new Thread(new Runnable() {
						public void run() {

							try {
								// Request 415 carries all fields as attributes of one
								// SaveMedication element.
								String _Soap = "<?xml version=\"1.0\"?>";
								int Action = 415;

								_Soap += "<Request  RequestID=\"" + Action
										+ "\" AuthenticationKey='"
										+ AuthenticationKey + "'>";
								_Soap += "<Params>";
								_Soap += "<SaveMedication PatientStateID='"
										+ StateID + "' Frequency='"
										+ sel_freq_fk + "' Quantity='"
										+ sel_qty + "' DrugName='"
										+ sel_drug_name + "' Unit='"
										+ sel_unit_fk + "' RowID='" + RowID
										+ "' MedicationID='" + MedicationID
										+ "'  CardNumber = '" + Card_Number
										+ "' />";
								_Soap += "</Params>";
								_Soap += "</Request>";

								// doInBackground is called directly, so the post runs
								// synchronously on this thread and returns the response text.
								String decodedtext = asyncTask
										.doInBackground(
												_Soap,
												getString(R.string.URL_HODO));

								Log.d(TAG, "the response of " + Action + " = "
										+ decodedtext);
								Utils.xmlParse(decodedtext,
										"Response", "Message");
								String FunctionStatus = Utils.xmlParse(decodedtext,
										"Response", "FunctionStatus");
								// Read before the status check, because on success it becomes the
								// row's id both in the list and in the table.
								final String TransactionID = Utils.xmlParse(
										decodedtext, "Response", "TransactionID");
								// Only a FunctionStatus of "1" counts as success. Any other value
								// shows the failure toast; a missing one throws into the catch below.
								if (FunctionStatus.equals("1")) {

									if (PrescriptionList == null) {

										PrescriptionList = new ArrayList<Prescription>();

									}
									// The server's TransactionID becomes the local primary key for
									// the new row. An edited row replaces its entry; a new one is appended.
									detail.setPNRM_ID_PK(TransactionID);
									if (index != -1)
										PrescriptionList.set(index, detail);
									else
										PrescriptionList.add(detail);
									// The result is set before finish so the caller receives the
									// updated list under the same extra name it passed in.
									Intent data = new Intent();
									data.putExtra("PrescriptionList",
											PrescriptionList);
									setResult(RESULT_OK, data);
									_oProgressDialog_mainActivity.dismiss();
									// The sync column is written as the literal 1 in the statement
									// itself, so only ten values are bound.
									String sql = "insert into prescription "
											+ "(PNRM_ID_PK" + ",PNRM_DrugID_FK"
											+ ",PNRM_MedicationID_FK"
											+ ",PNRM_DrugName"
											+ ",PNRM_Frequency"
											+ ",PNRM_FreqName"
											+ ",PNRM_DoseUnit"
											+ ",PNRM_DoseUnitName"
											+ ",PNRM_Quantity"
											+ ",Physician_Name" + ",sync)"
											+ " values(?,?,?,?,?,?,?,?,?,?,1) ";

									// The values bind in column order.
									// DrugID_FK and MedicationID_FK are never set on detail, so
									// they are written as "null" through String.valueOf.
									database.execSQL(sql, new Object[] {
											String.valueOf(TransactionID),
											String.valueOf(detail.getPNRM_DrugID_FK()),
											String.valueOf(detail.getPNRM_MedicationID_FK()),
											String.valueOf(detail.getPNRM_DrugName()),
											String.valueOf(detail.getPNRM_Frequency()),
											String.valueOf(detail.getPNRM_FreqName()),
											String.valueOf(detail.getPNRM_DoseUnit()),
											String.valueOf(detail.getPNRM_DoseUnitName()),
											String.valueOf(detail.getPNRM_Quantity()),
											String.valueOf(detail.getPhysician_Name()) });

									// Ends the screen; the caller then gets RESULT_OK with the
									// list set above.
									finish();

								} else {
									// On failure the screen stays open with its values, so the
									// user can press save again.
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(PrescriptionEntryActivity.this,
													"Transaction failed ",
													Toast.LENGTH_SHORT).show();
										}
									});
								}

							} catch (Exception ex) {
								// Any exception here, such as a missing FunctionStatus or a failed
								// insert, dismisses the dialog and passes reporting to
								// Utils.Exception on the UI thread.
								_oProgressDialog_mainActivity.dismiss();
								runOnUiThread(new Runnable() {
									public void run() {
										Context con = PrescriptionEntryActivity.this.getApplicationContext();
										Utils.Exception(con);
									}
								});
							}
							// Every path reaches this point. The dialog is dismissed if still up,
							// then the database opened at the start of the click is closed.
							if (_oProgressDialog_mainActivity.isShowing()) {
								_oProgressDialog_mainActivity.dismiss();
							}
							database.close();
						}
					}).start();
				} catch (Exception ex) {
					// Catches failures while reading preferences, showing the dialog or starting
					// the thread.
					Toast.makeText(this, "Transaction failed " + ex.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * showDialog(0) goes through onCreateDialog, which ignores the id and builds a date picker.
	 */
	public void onClick(View v) {
		showDialog(0);
	}

	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		// The picker opens at the year, month and day fields.
		return new DatePickerDialog(this, datePickerListener, year, month, day);
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// One is added because DatePicker months are zero-based, so the user's third month
			// gives "3".
			Date = selectedYear + "-" + (selectedMonth + 1) + "-"
					+ selectedDay;

		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal;

		switch (item.getItemId()) {
		case android.R.id.home:
			// If this screen runs in another app's task, a new task is built with MainAppActivity
			// before finishing; otherwise it just finishes and returns to the previous screen.
			Intent upIntent = new Intent(this, MainAppActivity.class);
			if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
				TaskStackBuilder.from(this)
						.addNextIntent(upIntent).startActivities();
				finish();
			} else {
				finish();
			}
			retVal = true;
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
			break;
		}
		return retVal;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Get an Analytics tracker to report app starts & uncaught exceptions
		// etc.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
