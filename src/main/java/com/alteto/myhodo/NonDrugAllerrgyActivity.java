/*
 * Collects one non-drug allergy entry from a form, submits it to a remote XML service and returns
 * the updated allergy list to the calling activity. onCreate reads the existing list and the
 * allergen and reaction lookup lists from the launching Intent. It wires two autocomplete fields,
 * a severity spinner, a date picker and radio buttons into shared fields of the activity.
 * onSaveButtonClick validates the input, decides for each field whether a lookup id or typed text
 * is sent, builds the request string and posts it on a worker thread. When the response status is
 * "1", the filled DrugAllergy is appended to the list, which is returned under
 * "OtherDrugAllergyList" before the activity finishes.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.objects.DrugAllergy;
import com.alteto.myhodo.objects.Lookup;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The click listener is registered only on the date field, so onClick opens the date dialog
 * without checking which view was tapped.
 */
public class NonDrugAllerrgyActivity extends Activity implements View.OnClickListener {

    /**
     * Created anew on every save tap, so its rules are added again each time rather than kept from
     * a previous attempt.
     */
    private AwesomeValidation mAwesomeValidation;

    private static final String TAG = "com.alteto";

    /**
     * scomment is captured on the UI thread in onSaveButtonClick and read later by the worker
     * thread; AuthenticationKey and Card_Number are loaded from shared preferences on each save.
     */
    String scomment, sseverity, Card_Number, AuthenticationKey, sdiagnosedby;

    String sStatus;

    String sContactNo;

    String sName;

    String sPolicyNo;

    /**
     * A single DrugAllergy is reused for every save attempt and is appended to the list only after
     * the server reports success.
     */
    DrugAllergy detail = new DrugAllergy();
    /**
     * Its doInBackground is called directly from the worker thread in onSaveButtonClick, so the
     * request runs synchronously on that thread.
     */
    ServiceCall asyncTask = new ServiceCall();

    /**
     * Replaced in onCreate by the list the launching Intent passes as "OtherDrugAllergyList", and
     * the same list is handed back as the result.
     */
    ArrayList<DrugAllergy> NonDrugAllergyList = new ArrayList<DrugAllergy>();

    ArrayList<XmlLookup> ReactionNameArray = new ArrayList<XmlLookup>();
    ArrayList<XmlLookup> AllergyNameArray = new ArrayList<XmlLookup>();

    /**
     * Holds the id of the last picked suggestion; any text edit resets it to 0, so 0 means the
     * user typed free text instead of choosing a suggestion.
     */
    int sel_reaction_fk;
    int sel_allergy_fk;
    String sel_reaction_text;
    String sel_allergy_text;
    AutoCompleteTextView textView;
    AutoCompleteTextView reaction_name;

    Spinner allergy_name_spinner;
    Spinner severity_spinner;
    List<Lookup> allerygyist;
    EditText since_days_text;

    Spinner since_days_spinner;

    int sel_severity_fk;
    String Severity;
    /**
     * Stays 0 until a cause radio button is checked; onRadioButtonClicked sets 1, 2 or 3 and the
     * value is sent as Caused_by.
     */
    int CausedBy = 0;

    ProgressDialog _oProgressDialog_mainActivity;

    /**
     * DatePicker months are zero-based, hence the +1: selectedMonth 2 with day 5 gives "5 / 3 / "
     * plus the year for display and DateDD, and the year plus "-3-5", without zero padding, for
     * Date.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            since_days_text.setText(selectedDay + " / " + (selectedMonth + 1)
                    + " / " + selectedYear);
            DateDD = selectedDay + " / " + (selectedMonth + 1) + " / "
                    + selectedYear;
            // Date is what the request sends; if no date is picked it stays null and string
            // concatenation puts the text "null" into the Date attribute.
            Date = selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay;
            Log.i("com.alteto", "DateDD is =" + DateDD);
        }
    };

    /**
     * Filled once in onCreate with today's date and used only as the initial date of the picker
     * dialog.
     */
    private int year;
    private int month;
    private int day;
    private Calendar cal;

    int since_days;

    /**
     * Sent unchanged as the AppropDateBox attribute of the request.
     */
    String AppropDateBox="1";
    String Date;
    /**
     * Starts empty, so an entry saved without picking a date stores "" as its identified date.
     */
    String DateDD = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nondrug_allergy);
        // Obtain the shared Tracker instance.
        MyHoDoApp application = (MyHoDoApp) getApplication();
        Tracker mTracker = application.getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
        mTracker.setScreenName(NonDrugAllerrgyActivity.class.getName());
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        // The launching Intent must supply these three ArrayLists; the two lookup lists are
        // iterated below without a null check.
        NonDrugAllergyList = (ArrayList<DrugAllergy>) getIntent()
                .getSerializableExtra("OtherDrugAllergyList");

        ReactionNameArray = (ArrayList<XmlLookup>) getIntent()
                .getSerializableExtra("ReactionNameArray");

        AllergyNameArray = (ArrayList<XmlLookup>) getIntent()
                .getSerializableExtra("AllergyNameArray");

        ArrayList<XmlLookup> sinceDays = Utils.getTimeAgoInSpinner();

        List<Lookup> sinceDayslist = new ArrayList<Lookup>();

        for (int i = 0; i < sinceDays.size(); i++) {
            XmlLookup value = sinceDays.get(i);
            sinceDayslist.add(new Lookup(value.getText(), value.getId()));

        }


        since_days_text = (EditText) findViewById(R.id.since_days_text);
        // Today's date seeds the picker so it opens on the current day.
        cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);

        // Tapping the date field opens the picker through onClick and showDialog.
        since_days_text.setOnClickListener(this);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Other Allergy");

        Utils.setIcon(actionBar, this);
        // Build the allergy suggestions from the lookup list with text and id
        allerygyist = new ArrayList<Lookup>();
        for (int i = 0; i < AllergyNameArray.size(); i++) {
            XmlLookup value = AllergyNameArray.get(i);
            allerygyist.add(new Lookup(value.getText(), value.getId()));

        }

        // ArrayAdapter renders each Lookup through its toString, and the autocomplete filter
        // matches against that text.
        ArrayAdapter<Lookup> adapter = new ArrayAdapter<Lookup>(
                this,
                android.R.layout.simple_dropdown_item_1line, allerygyist);
        // Set up the AutoCompleteTextView
        textView = (AutoCompleteTextView) findViewById(R.id.allergy_name);
        // A threshold of 1 makes suggestions appear after the first typed character.
        textView.setThreshold(1);

        textView.setAdapter(adapter);
        // Picking a suggestion stores its id and text; Integer.parseInt throws if a lookup id is
        // not numeric.
        textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                Lookup s = (Lookup) arg0.getItemAtPosition(position);
                Toast.makeText(arg1.getContext(), "Selected: " + s.id, Toast.LENGTH_LONG)
                        .show();
                sel_allergy_fk = Integer.parseInt(s.id);
                sel_allergy_text = s.text;
            }
        });

        textView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // When a suggestion is picked, the widget replaces the text first and then calls
                // the item listener, so the picked id survives; any later keystroke clears it back
                // to 0.
                sel_allergy_fk = 0;

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        List<Lookup> reactionlist = new ArrayList<Lookup>();

        for (int i = 0; i < ReactionNameArray.size(); i++) {
            XmlLookup value = ReactionNameArray.get(i);
            reactionlist.add(new Lookup(value.getText(), value.getId()));

        }
        ArrayAdapter<Lookup> adapter1 = new ArrayAdapter<Lookup>(this,
                android.R.layout.simple_dropdown_item_1line, reactionlist);

        // Set up the AutoCompleteTextView
        reaction_name = (AutoCompleteTextView) findViewById(R.id.reaction_name);
        reaction_name.setThreshold(1);
        // Set the adapter
        reaction_name.setAdapter(adapter1);
        // Same pattern as the allergen field: a pick stores the reaction id and text.
        reaction_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {

                Lookup s = (Lookup) arg0.getItemAtPosition(position);
                Toast.makeText(arg1.getContext(), "Selected: " + s.id, Toast.LENGTH_LONG)
                        .show();
                sel_reaction_fk = Integer.parseInt(s.id);
                sel_reaction_text = s.text;

            }
        });

        reaction_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Editing the reaction text drops the picked id so the typed text is sent instead.
                sel_reaction_fk = 0;

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Labels carry trailing spaces only for display; the ids 1 to 4 are what sel_severity_fk
        // receives.
        final List<Lookup> statuslist = new ArrayList<Lookup>();

        statuslist.add(new Lookup("Mild ", "1"));
        statuslist.add(new Lookup("Moderate ", "2"));
        statuslist.add(new Lookup("Severe  ", "3"));
        statuslist.add(new Lookup("N/A ", "4"));

        severity_spinner = (Spinner) findViewById(R.id.severity_spinner);
        ArrayAdapter<Lookup> dataAdapter1 = new ArrayAdapter<Lookup>(this,
                android.R.layout.simple_spinner_item, statuslist);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        severity_spinner.setAdapter(dataAdapter1);
        // Spinner reports its initial selection after layout, so sel_severity_fk becomes 1 for
        // "Mild " even if the user never touches it.
        severity_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {
                Lookup s = (Lookup) parentView.getItemAtPosition(position);
                sel_severity_fk = Integer.parseInt(s.id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                sel_severity_fk = 0;
            }

        });

    }

    /**
     * Finishes without setting a result, so the caller receives RESULT_CANCELED and its list is
     * unchanged.
     */
    public void onCancelButtonClick(View v) {
        finish();
    }

    /**
     * Validates the form, merges picked ids with typed text, and on a complete entry starts the
     * network submission.
     */
    public void onSaveButtonClick(View v) {

        mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

        // The pattern allows only letters and whitespace and also matches an empty field, so blank
        // names pass here and are caught by the checks further down.
        mAwesomeValidation.addValidation(this, R.id.allergy_name, "^[a-zA-Z\\s]*$",
                R.string.validation_allergy_name);

        mAwesomeValidation.addValidation(this, R.id.reaction_name, "^[a-zA-Z\\s]*$",
                R.string.validation_reaction_name);


        if (mAwesomeValidation != null) {
            mAwesomeValidation.clear();
        }

        Boolean validation_status = mAwesomeValidation.validate();
        if (validation_status) {

            EditText comment = (EditText) findViewById(R.id.comment);

            scomment = comment.getText().toString();

            // Sets the picked texts first; the branches below replace them with the typed text
            // when no suggestion was picked.
            detail.setAllergenName(sel_allergy_text);
            detail.setARL_Reaction(sel_reaction_text);
            detail.setPAD_Comment(scomment);
            detail.setPAD_Severity(String.valueOf(sel_severity_fk));
            detail.setDateIdentified(DateDD);

            // Example: picking allergen id 7 keeps fk 7 and clears the text, so the request sends
            // Allergen='7' and NewAllergen='' while detail keeps the suggestion name; typing
            // "Dust" without a pick sends Allergen='0' and NewAllergen='Dust'.
            if (sel_allergy_fk > 0) {
                sel_allergy_text = "";
            } else {
                sel_allergy_text = textView.getText().toString();
                detail.setAllergenName(sel_allergy_text);

            }

            if (sel_reaction_fk > 0) {
                sel_reaction_text = "";
            } else {
                sel_reaction_text = reaction_name.getText().toString();
                detail.setARL_Reaction(sel_reaction_text);

            }

            // A field with neither a pick nor typed text stops the save with a toast; the allergen
            // is checked before the reaction, so only the first missing field is reported.
            if (sel_allergy_text.equals("") && (sel_allergy_fk == 0)) {

                Toast.makeText(this,
                        getString(R.string.validation_allergy_name),
                        Toast.LENGTH_SHORT).show();

            } else if (sel_reaction_text.equals("") && (sel_reaction_fk == 0)) {

                Toast.makeText(this,
                        getString(R.string.validation_reaction_name),
                        Toast.LENGTH_SHORT).show();

            } else {
                since_days = since_days * -1;

                try {

                    AuthenticationKey = Utils.getSharedPeference(this,
                            "AuthenticationKey");
                    Card_Number = Utils.getSharedPeference(this, "HODO_ID");

                    // The non-cancelable dialog blocks input until the worker thread dismisses it,
                    // which prevents a second tap from submitting the same entry again.
                    _oProgressDialog_mainActivity = new ProgressDialog(this);
                    _oProgressDialog_mainActivity.setMessage(
                            getString(R.string.loading_msg)
                    );
                    _oProgressDialog_mainActivity
                            .setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    _oProgressDialog_mainActivity.setCancelable(false);
                    _oProgressDialog_mainActivity.show();

                    // Network work runs off the UI thread; the Runnable reads the activity's
                    // fields when it runs, after the values above have been set.
                    new Thread(new Runnable() {

                        public void run() {
                            try {

                                String decodedtext = "";

                                String _Soap = "<?xml version=\"1.0\"?>";
                                // The authentication key travels as an attribute of the Request
                                // element, and every form value goes into one NonDrugData element
                                // inside Params.
                                _Soap = _Soap + "<Request  RequestID=\"127\" AuthenticationKey='" + AuthenticationKey + "'>";
                                _Soap = _Soap + "<Params>";

                                // The free-text comment is escaped so quotes or markup cannot break the request XML
                                _Soap = _Soap + "<NonDrugData Allergen = '" + sel_allergy_fk + "' "
                                        + "Card_number = '" + Card_Number + "' "
                                        + "NewAllergen = '" + sel_allergy_text + "' "
                                        + "Caused_by = '" + CausedBy + "' "
                                        + "Date = '" + Date + "' "
                                        + "AppropDateBox = '" + AppropDateBox + "' "
                                        + "Reaction = '" + sel_reaction_fk + "' "
                                        + "Add_reaction = '" + sel_reaction_text + "' "
                                        + "Comment = '" + TextUtils.htmlEncode(scomment) + "' "
                                        + "Severity = '" + sel_severity_fk + "' />";

                                _Soap = _Soap + "</Params>";
                                _Soap = _Soap + "</Request>";

                                // Blocks this worker thread until the response text is returned
                                // from the URL held in the string resource.
                                decodedtext = asyncTask.doInBackground(_Soap,
                                        getString(R.string.URL_HODO)
                                );

                                Log.i("com.alteto", "the response of 127 is = " + decodedtext);

                                Utils.xmlParse(
                                        decodedtext, "Response", "Message"
                                );
                                // Only a FunctionStatus of "1" counts as success; any other value
                                // shows a failure toast and leaves the form open for another
                                // attempt.
                                String FunctionStatus = Utils.xmlParse(
                                        decodedtext, "Response", "FunctionStatus"
                                );

                                String TransactionID = Utils.xmlParse(
                                        decodedtext, "Response", "TransactionID"
                                );

                                try {
                                    Log.i("com.alteto", "the transaction ID is = " + TransactionID);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (FunctionStatus.equals("1")) {

                                    // The server's TransactionID becomes the primary key of the
                                    // new entry, so the caller can refer to it later.
                                    detail.setPAD_ID_PK(TransactionID);
                                    Log.i("com.alteto", "detail.setPAD_ID_PK= " + detail.getPAD_ID_PK());
                                    Log.i("com.alteto", "detail.getCausedBy() " + detail.getCausedBy());
                                    Log.i("com.alteto", "detail.getAllergenName()= " + detail.getAllergenName());
                                    Log.i("com.alteto", "detail.getARL_Reaction= " + detail.getARL_Reaction());
                                    Log.i("com.alteto", "detail.getDateIdentified()= " + detail.getDateIdentified());
                                    Log.i("com.alteto", "detail.getPAD_ReactionID()= " + detail.getPAD_ReactionID());
                                    Log.i("com.alteto", "detail.getPAD_Severity()= " + detail.getPAD_Severity());
                                    Log.i("com.alteto", "detail.getIs_Editable()= " + detail.getIs_Editable());
                                    Log.i("com.alteto", "detail.getPAD_Comment()= " + detail.getPAD_Comment());
                                    Log.i("com.alteto", "detail.getAllergenID_FK()= " + detail.getAllergenID_FK());

                                    // The returned list holds the entries received from the caller
                                    // plus this new one, under the same key it arrived with.
                                    NonDrugAllergyList.add(detail);
                                    Intent data = new Intent();
                                    data.putExtra("OtherDrugAllergyList", NonDrugAllergyList);
                                    setResult(RESULT_OK, data);
                                    _oProgressDialog_mainActivity.dismiss();
                                    Utils.deleteHomeFeedTable(14,NonDrugAllerrgyActivity.this);
                                    finish();
                                } else {
                                    runOnUiThread(new Runnable() {

                                        public void run() {
                                            Toast.makeText(
                                                    NonDrugAllerrgyActivity.this,
                                                    "Transaction failed ",
                                                    Toast.LENGTH_SHORT
                                            ).show();
                                        }

                                    });
                                }

                            } catch (Exception e) {
                                // Any exception from building, sending or parsing the request
                                // lands here; the dialog is closed and Utils.Exception is shown on
                                // the UI thread.
                                e.printStackTrace();
                                _oProgressDialog_mainActivity.dismiss();
                                runOnUiThread(new Runnable() {

                                    public void run() {
                                        Context con = getApplicationContext();
                                        Utils.Exception(con);
                                    }

                                });

                            }

                            // Runs after every branch above, so the dialog is also closed when the
                            // status was not "1".
                            if (_oProgressDialog_mainActivity.isShowing()) {

                                _oProgressDialog_mainActivity.dismiss();

                            }

                        }

                    }).start();

                } catch (Exception e) {
                    // Catches failures that happen on the UI thread while reading preferences,
                    // showing the dialog or starting the thread.
                    Toast.makeText(this, "Transaction failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    public void onClick(View v) {
        // Managed dialogs are created once through onCreateDialog and reused, so later taps reopen
        // the same picker with its last chosen date.
        showDialog(0);
    }

    @Override
    @Deprecated
    /** On creating the dialog, it takes in the registered listener callback and also the values for the initial date to be displayed.*/
    protected Dialog onCreateDialog(int id) {

        // The id is ignored because the date picker is the only dialog; it opens on the date
        // captured in onCreate.
        return new DatePickerDialog(this, datePickerListener, year, month, day);

    }

    /**
     * Only a checked button changes CausedBy, and an unknown view id leaves the previous value in
     * place.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.radio_Inhaled:
                if (checked) {
                    CausedBy = 1;
                }
                break;

            case R.id.radio_Ingested:
                if (checked) {
                    CausedBy = 2;
                }

                break;
            case R.id.radio_Touch:
                if (checked) {
                    CausedBy = 3;
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:

                // Up rebuilds a back stack rooted at MainAppActivity when the task needs
                // recreating; either way this activity finishes without a result.
                Intent upIntent = new Intent(this, MainAppActivity.class);
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.from(this).addNextIntent(upIntent)
                            .startActivities();
                    finish();
                } else {
                    finish();
                }

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so the analytics session covers exactly the
        // visible period.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
