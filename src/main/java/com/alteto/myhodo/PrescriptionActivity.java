/*
 * Shows the medications stored for one state ID in a pull-to-refresh list, and lets the user open
 * an entry screen to add one. An XML request is built from the saved authentication key and the
 * state ID. The reply is fetched on a worker thread, then the same runnable is re-posted to the UI
 * thread. There the reply is split into parallel field lists, written to a local SQLite table and
 * turned into Prescription objects and lookup items, and the adapter is refreshed. The list field,
 * the two lookup lists and the reply string are shared by the worker pass, the UI pass, the
 * adapter and the entry screen's result.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dexetra.pulltorefresh.CustomProgressBar;
import com.dexetra.pulltorefresh.PullToRefreshListView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.objects.Prescription;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;
import com.software.shell.fab.ActionButton;

import java.util.ArrayList;

public class PrescriptionActivity extends Activity {
    private static final String TAG = "com.alteto";
    SQLiteDatabase db;
    String Date;
    String Screen;


    //ACTIVITYCODES
    int DRUG_ENTRY = 25;

    /**
     * Its doInBackground is called directly and synchronously on the worker thread in
     * callGetMedications, and its return value becomes the reply text parsed later on the UI
     * thread.
     */
    ServiceCall asyncTask = new ServiceCall();
    /**
     * Rows shown by the adapter. Each load rebuilds it, and the list returned by the entry screen
     * replaces it. The adapter reads this field on every call, so reassigning it and then calling
     * notifyDataSetChanged is enough to show the new rows.
     */
    ArrayList<Prescription> PrescriptionList = new ArrayList<Prescription>();

    ProgressDialog _oProgressDialog_prescription;
    LayoutInflater layoutInflater;

    String _oHodoID;
    String _oAuthenticationKey;
    /* Variables used to call service */
    String _oSoap, _oPostURL;
    /* Response Variables 417   */
    String _oDecodedtext;

    ArrayList<XmlLookup> ProblemStatusArray = new ArrayList<XmlLookup>();
    ArrayList<XmlLookup> AllergyNameArray = new ArrayList<XmlLookup>();
    /**
     * Parallel columns parsed from the MedicationDetails elements. Entry i of each list belongs to
     * the same medication, and the size of PNRM_ID_PK sets how many rows are built.
     */
    ArrayList<String> PNRM_ID_PK = new ArrayList<String>();
    ArrayList<String> PNRM_DrugID_FK = new ArrayList<String>();
    ArrayList<String> PNRM_MedicationID_FK = new ArrayList<String>();
    ArrayList<String> PNRM_DrugName = new ArrayList<String>();
    ArrayList<String> PNRM_FreqName = new ArrayList<String>();
    ArrayList<String> PNRM_DoseUnitName = new ArrayList<String>();
    ArrayList<String> PNRM_Quantity = new ArrayList<String>();
    ArrayList<String> Physician_Name = new ArrayList<String>();

    ArrayList<String> PNRM_DoseUnit = new ArrayList<String>();
    ArrayList<String> PNRM_Frequency = new ArrayList<String>();



    /**
     * Taken from the launching intent, or 0 if absent. It is sent in the request's
     * MedicationDetails element and forwarded to the entry screen.
     */
    int StateID = 0;

    /**
     * Received from the caller at first, then cleared and refilled in place from the reply's
     * MedicationUnit and Frequency items. Both are passed on to the entry screen.
     */
    ArrayList<XmlLookup> MedicationUnitArray = new ArrayList<XmlLookup>();
    ArrayList<XmlLookup> FrequencyArray = new ArrayList<XmlLookup>();

    int index=0;
    Adapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_view);

        Tracker t = ((MyHoDoApp) getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER);
        t.setScreenName(PrescriptionActivity.class.getName());
        t.send(new HitBuilders.AppViewBuilder().build());


        StateID = getIntent().getIntExtra("StateID", 0);
        Screen = getIntent().getStringExtra("ProblemName");
        // Both lookup lists come from the caller. The load below replaces them with the server's
        // lookup items.
        MedicationUnitArray = (ArrayList<XmlLookup>) getIntent().getSerializableExtra("MedicationUnitArray");
        FrequencyArray = (ArrayList<XmlLookup>) getIntent().getSerializableExtra("FrequencyArray");
        // The title falls back to a fixed label when the caller gave no ProblemName.
        if (Screen == null)
            Screen = "Prescription";
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setTitle(Screen);
        Utils.setIcon(actionBar,this);
        // Shown before the first load starts. The load's UI pass dismisses it half a second after
        // it finishes, and the user may cancel it sooner.
        _oProgressDialog_prescription = new ProgressDialog(this);
        _oProgressDialog_prescription.setMessage(getString(R.string.loading_msg));
        _oProgressDialog_prescription.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        _oProgressDialog_prescription.setCancelable(true);
        _oProgressDialog_prescription.show();

        // A refresh value of 0 marks the initial load, so no pull-to-refresh indicator is stopped
        // afterwards.
        callGetMedications(0);


        // Starts the entry screen with the current list and lookups, index -1 and request code
        // DRUG_ENTRY, so the result comes back through onActivityResult.
        ImageButton editbutton = (ImageButton) findViewById(R.id.editbutton);
        editbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PrescriptionActivity.this, PrescriptionEntryActivity.class);

                i.putExtra("PrescriptionList", PrescriptionList);
                i.putExtra("MedicationUnitArray", MedicationUnitArray);
                i.putExtra("FrequencyArray", FrequencyArray);
                i.putExtra("index", -1);
                i.putExtra("StateID", StateID);
                i.putExtra("Screen", Screen);
                startActivityForResult(i, DRUG_ENTRY);
            }
        });



        // The floating button starts the entry screen exactly as the edit button does.
        ActionButton actionButton = (ActionButton) findViewById(R.id.fab_activity_action_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PrescriptionActivity.this, PrescriptionEntryActivity.class);

                i.putExtra("PrescriptionList", PrescriptionList);
                i.putExtra("MedicationUnitArray", MedicationUnitArray);
                i.putExtra("FrequencyArray", FrequencyArray);
                i.putExtra("index", -1);
                i.putExtra("StateID", StateID);
                i.putExtra("Screen", Screen);
                startActivityForResult(i, DRUG_ENTRY);
            }
        });

        layoutInflater = LayoutInflater.from(PrescriptionActivity.this);
        PullToRefreshListView listView = ((PullToRefreshListView) findViewById(R.id.pullToRefreshListView));
        adapter = new Adapter();


        // Shown in place of the list while getCount returns 0.
        listView.setEmptyView(findViewById(R.id.empty_list_item));
        listView.setAdapter(adapter);

        int width = getResources().getDisplayMetrics().widthPixels;
        Log.d("Scroll", "width: " + width);

        // The screen width in pixels is handed to the list and logged as the pull limit. A
        // completed pull reloads with refresh 1, while the pull callbacks move and reset the
        // progress bar.
        listView.setPullToRefresh(width, new PullToRefreshListView.PullToRefresh() {
            @Override
            public void onRefresh() {
                Log.d("Scroll", "onRefresh");

                callGetMedications(1);

            }

            @Override
            public void onPullStarted() {
                Log.d("Scroll", "onPullStarted, limit: " + width);
            }

            @Override
            public void onPull(int progress) {
                Log.d("Scroll", "onPull: " + progress);
                ((CustomProgressBar) findViewById(R.id.pb)).setProgress(progress);
            }

            @Override
            public void onCancel() {
                Log.d("Scroll", "onCancel: ");
                ((CustomProgressBar) findViewById(R.id.pb)).setProgress(0);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the entry screen replaces the list; a cancelled one keeps
        // what is shown.
        if (resultCode == RESULT_OK) {
            if (requestCode == DRUG_ENTRY) {
                PrescriptionList = (ArrayList<Prescription>) data.getSerializableExtra("PrescriptionList");

                System.out.println("aded PrescriptionList : " + PrescriptionList.toString()+","+PrescriptionList.size());
                if(PrescriptionList!=null && adapter!=null){
                    adapter.notifyDataSetChanged();
                }

            }
        }
    }

    /* invoke service----------------------------------------------------------------------------------------- */
    public void callGetMedications(final int refresh) {

        // Credentials are re-read from shared preferences on every call, so a key saved since the
        // last load is used.
        _oAuthenticationKey = Utils.getSharedPeference(PrescriptionActivity.this,
                 "AuthenticationKey");
        _oHodoID = Utils.getSharedPeference(PrescriptionActivity.this,
                 "HODO_ID");
        _oSoap = "<?xml version=\"1.0\"?>";
        // The key and StateID are spliced into the XML as attribute text. Request 417 also asks
        // for the MobileDesk lookups, which later fill the Frequency and MedicationUnit lists.
        _oSoap += "<Request  RequestID=\"417\" AuthenticationKey='" + _oAuthenticationKey + "'>";
        _oSoap += "<Params>";
        _oSoap += "<MedicationDetails StateID ='" + StateID + "'  />";
        _oSoap += "<Lookup Name = 'MobileDesk' />";
        _oSoap += "</Params>";
        _oSoap += "</Request>";

        // The same runnable runs twice: first on this new thread to fetch the reply, then on the
        // UI thread to parse and display it.
        new Thread(new Runnable() {
            public void run() {
        if (_oSoap != "") {
            try {
                _oPostURL = getString(R.string.URL_HODO);
                // The service response is fetched on this thread; the rest of the load, the list
                // and its adapter included, runs on the UI thread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    _oDecodedtext = asyncTask.doInBackground(_oSoap, _oPostURL);
                    // Re-posting this runnable makes its next run see the main looper and go
                    // straight to parsing the stored reply. The return keeps the parsing, the
                    // database work and the Handler creation below off the worker thread, which
                    // has no Looper prepared.
                    runOnUiThread(this);
                    return;
                }
                Log.d(TAG, "the response of 417 = " + _oDecodedtext);

                 // Each call pulls one field from every MedicationDetails element, giving one
                 // column list per field.
                 PNRM_ID_PK = Utils.getText(_oDecodedtext, "MedicationDetails", "PNRM_ID_PK");
                 PNRM_DrugID_FK = Utils.getText(_oDecodedtext, "MedicationDetails", "PNRM_DrugID_FK");
                 PNRM_MedicationID_FK = Utils.getText(_oDecodedtext, "MedicationDetails", "PNRM_MedicationID_FK");
                 PNRM_DrugName = Utils.getText(_oDecodedtext, "MedicationDetails", "PNRM_DrugName");
                 PNRM_FreqName = Utils.getText(_oDecodedtext, "MedicationDetails", "PNRM_FreqName");
                 PNRM_DoseUnitName = Utils.getText(_oDecodedtext, "MedicationDetails", "PNRM_DoseUnitName");
                 PNRM_Quantity = Utils.getText(_oDecodedtext, "MedicationDetails", "PNRM_Quantity");
                 Physician_Name = Utils.getText(_oDecodedtext, "MedicationDetails", "Physician_Name");

                 PNRM_DoseUnit = Utils.getText(_oDecodedtext, "MedicationDetails", "PNRM_DoseUnit");
                 PNRM_Frequency = Utils.getText(_oDecodedtext, "MedicationDetails", "PNRM_Frequency");



                 ArrayList<String> _arrayFrequency_lookup = new ArrayList<String>();
                 ArrayList<String> _arrayFrequency_lookupID = new ArrayList<String>();
                 ArrayList<String> _arrayMedicationUnit_lookup = new ArrayList<String>();
                 ArrayList<String> _arrayMedicationUnit_lookupID = new ArrayList<String>();
                // Text and ID values are read into separate lists and paired by index, so each
                // lookup's ID must line up with its Text.
                _arrayFrequency_lookup = Utils.getLOOKUPDATA(_oDecodedtext, "Frequency", "Item", "Text");
                _arrayFrequency_lookupID = Utils.getLOOKUPDATA(_oDecodedtext, "Frequency", "Item", "ID");

                _arrayMedicationUnit_lookup = Utils.getLOOKUPDATA(_oDecodedtext, "MedicationUnit", "Item", "Text");
                _arrayMedicationUnit_lookupID = Utils.getLOOKUPDATA(_oDecodedtext, "MedicationUnit", "Item", "ID");

                //insert into localdb

                db = openOrCreateDatabase(getString(R.string.db_name), Context.MODE_PRIVATE, null);

                // The local table mirrors the server list. It is created on first use, emptied on
                // each load, and every parsed row is then inserted with sync set to 1.
                db.execSQL("CREATE TABLE IF NOT EXISTS prescription(PNRM_ID_PK bigint NULL,PNRM_DrugID_FK bigint NULL," +
                "PNRM_MedicationID_FK bigint null,PNRM_DrugName varchar(100) null,PNRM_Frequency varchar(10) null,PNRM_FreqName varchar(100) null,PNRM_DoseUnit varchar(10) null,PNRM_DoseUnitName varchar(100) null,PNRM_Quantity varchar(20) null,Physician_Name varchar(60) null,sync smallint null default 1  )");
                db.execSQL("delete from prescription");

                // the fresh server list replaces the one shown
                PrescriptionList.clear();
                // For example, a reply with two MedicationDetails gives PNRM_ID_PK a size of 2, so
                // two Prescription objects and two table rows are built. Every other column is
                // read at the same index, and a shorter column makes get throw, which is handled
                // by the catch below.
                for (int i = 0; i < PNRM_ID_PK.size(); i++) {

                    Prescription value = new Prescription();
                    value.setPhysician_Name(Physician_Name.get(i));
                    value.setPNRM_DoseUnitName(PNRM_DoseUnitName.get(i));
                    value.setPNRM_DrugID_FK(PNRM_DrugID_FK.get(i));
                    value.setPNRM_DrugName(PNRM_DrugName.get(i));
                    value.setPNRM_FreqName(PNRM_FreqName.get(i));
                    value.setPNRM_ID_PK(PNRM_ID_PK.get(i));
                    value.setPNRM_MedicationID_FK(PNRM_MedicationID_FK.get(i));
                    value.setPNRM_Quantity(PNRM_Quantity.get(i));

                    value.setPNRM_DoseUnit(PNRM_DoseUnit.get(i));
                    value.setPNRM_Frequency(PNRM_Frequency.get(i));

                    String sql = "insert into prescription (PNRM_ID_PK,PNRM_DrugID_FK,PNRM_MedicationID_FK,PNRM_DrugName,PNRM_Frequency," +
                    "PNRM_FreqName,PNRM_DoseUnit,PNRM_DoseUnitName,PNRM_Quantity,Physician_Name,sync) values(?,?,?,?,?,?,?,?,?,?,1) ";

                    db.execSQL(sql, new Object[] { PNRM_ID_PK.get(i), PNRM_DrugID_FK.get(i), PNRM_MedicationID_FK.get(i), PNRM_DrugName.get(i), PNRM_Frequency.get(i), PNRM_FreqName.get(i), PNRM_DoseUnit.get(i), PNRM_DoseUnitName.get(i), PNRM_Quantity.get(i), Physician_Name.get(i) });
                    PrescriptionList.add(value);
                }
                // Both lists are cleared before refilling so that a reload does not append a
                // second copy of the previous lookups.
                FrequencyArray.clear();
                MedicationUnitArray.clear();
                for (int i=0; i<_arrayFrequency_lookup.size() ;i++) {
                    XmlLookup value = new XmlLookup();
                    value.setId(_arrayFrequency_lookupID.get(i));
                    value.setText(_arrayFrequency_lookup.get(i));
                    FrequencyArray.add(value);
                }
                for (int i=0; i<_arrayMedicationUnit_lookup.size() ;i++) {
                    XmlLookup value = new XmlLookup();
                    value.setId(_arrayMedicationUnit_lookupID.get(i));
                    value.setText(_arrayMedicationUnit_lookup.get(i));
                    MedicationUnitArray.add(value);
                }
                db.close();
                // Tells the list to re-read PrescriptionList now that it has been rebuilt.
                if (adapter != null)
                    adapter.notifyDataSetChanged();

            } catch (Exception e) {

                Context con = getApplicationContext();
                // Any failure in fetching, parsing or storing is reported through Utils.Exception
                // with the application context. The list keeps whatever rows were added before the
                // failure.
                Utils.Exception(con);
            }
            // For a pull-to-refresh load, the indicator is stopped and the list marked done five
            // seconds after this pass, regardless of how quickly the load finished.
            if (refresh == 1) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ((CustomProgressBar) findViewById(R.id.pb)).stopLoading();
                        ((PullToRefreshListView) findViewById(R.id.pullToRefreshListView)).setRefreshDone();
                    }
                }, 5000);
            }
        }

        Handler handler = new Handler();
        // The loading dialog is dismissed half a second after each UI pass, whether or not the
        // load succeeded.
        handler.postDelayed(new Runnable() {
            public void run() {
                _oProgressDialog_prescription.dismiss();
            }
        }, 500);
            }
        }).start();
    }
    /* Closes the screen when Cancel is pressed----------------------------------------------------------------- */
    public void onCancelButtonClick(View v) {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Ends a refresh at once, with the same two steps as the delayed step in callGetMedications.
     */
    public void stopLoading(View view) {
        Log.d(MainAppActivity.class.getName(), "Stop Loading");
        ((CustomProgressBar) findViewById(R.id.pb)).stopLoading();
        ((PullToRefreshListView) findViewById(R.id.pullToRefreshListView)).setRefreshDone();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up leads to MainAppActivity. When that screen belongs to another task, a new back
            // stack is built with it first; in both cases this screen finishes.
            case android.R.id.home:
                Intent upIntent = new Intent(this, MainAppActivity.class);
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.from(this)
                            .addNextIntent(upIntent)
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
        // Paired with reportActivityStop in onStop so that analytics sees when the screen becomes
        // visible and hidden.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
    /**
     * Binds PrescriptionList, read afresh on every call, to rows that show the drug name and a
     * dosage line.
     */
    class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return PrescriptionList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns no item, so code working with rows must index PrescriptionList directly; the
            // row ID is simply the position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is offered; a recycled row has its two
            // text fields overwritten below.
            if(convertView==null){
                convertView = layoutInflater.inflate(R.layout.prescription_inflate, null, false);
            }
            TextView drug_name = (TextView) convertView.findViewById(R.id.drug_name);
            TextView dosage = (TextView) convertView.findViewById(R.id.dosage);
            Prescription det = PrescriptionList.get(position);
            drug_name.setText(det.getPNRM_DrugName());
            // For example, quantity "2", unit "Tablet" and frequency "Twice daily" give the dosage
            // line "2 Tablet Twice daily".
            dosage.setText(det.getPNRM_Quantity()+" "+det.getPNRM_DoseUnitName()+" "+det.getPNRM_FreqName());
            return convertView;
        }
    }
}
