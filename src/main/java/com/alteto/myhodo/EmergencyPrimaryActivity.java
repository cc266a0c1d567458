/*
 * Shows a blood-group spinner filled from a lookup list passed by the caller, and saves the choice
 * to the service at the URL_HODO address on a background thread. onCreate turns each XmlLookup
 * into a Lookup and preselects the one whose id equals the incoming Blood_Group_FK. Each spinner
 * selection updates Blood_Group_FK, Blood_Group_Name and the numeric sel_blood. onSaveButtonClick
 * sends sel_blood with the card number. When the status is "1", it returns the chosen id and name
 * with RESULT_OK and calls Utils.deleteHomeFeedTable before finishing.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.objects.HospitalDetails;
import com.alteto.myhodo.objects.Lookup;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class EmergencyPrimaryActivity extends Activity {


    ProgressDialog _oProgressDialog_mainActivity;
    /**
     * Read from shared preferences on each save and put into the request.
     */
    String Card_Number, AuthenticationKey;
    ServiceCall asyncTask = new ServiceCall();
    /**
     * They start as the caller's current choice, follow every spinner selection, and are what a
     * successful save returns.
     */
    String Blood_Group_FK, Blood_Group_Name;
    /**
     * Blood_Group_Selected is the index to preselect and stays 0 when no id matches; sel_blood is
     * the selected id parsed to an int for the request.
     */
    int Blood_Group_Selected, sel_blood;
    ArrayList<XmlLookup> BloodLookupArray = new ArrayList<XmlLookup>();
    String MobileNo, OTP;

    Spinner blood_group_spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_primary);
        // Get tracker.
        Tracker t = ((MyHoDoApp) getApplication()).getTracker(
                MyHoDoApp.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName(EmergencyPrimaryActivity.class.getName());

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
        // Both extras must be present: the loop reads the array's size and calls equals on
        // Blood_Group_FK.
        BloodLookupArray = (ArrayList<XmlLookup>) getIntent().getSerializableExtra("BloodLookupArray");
        Blood_Group_FK = getIntent().getStringExtra("Blood_Group_FK");
        Blood_Group_Name = getIntent().getStringExtra("Blood_Group_Name");

        List<Lookup> bloodgrouplist = new ArrayList<Lookup>();
        for (int i = 0; i < BloodLookupArray.size(); i++) {
            XmlLookup xmllookup = BloodLookupArray.get(i);
            int sel = 0;
            // Ids are compared as strings. For ids "1", "2", "3" and Blood_Group_FK "2", item 1
            // gets sel 1 and Blood_Group_Selected becomes 1. If several ids match, the last one
            // wins.
            if (Blood_Group_FK.equals(xmllookup.getId())) {
                sel = 1;
                Blood_Group_Selected = i;
            }
            bloodgrouplist.add(new Lookup(xmllookup.getText(), xmllookup.getId(), sel));
        }
        blood_group_spinner = (Spinner) findViewById(R.id.blood_group);

        // ArrayAdapter shows each Lookup using its toString().
        ArrayAdapter<Lookup> dataAdapter = new ArrayAdapter<Lookup>(this,
                android.R.layout.simple_spinner_item, bloodgrouplist);
        dataAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        blood_group_spinner.setAdapter(dataAdapter);

        // Any exception is ignored, so a failed preselect never stops the screen from opening.
        try {
            blood_group_spinner.setSelection(Blood_Group_Selected);
        } catch (Exception ex) {
        }
        blood_group_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Lookup s = (Lookup) parentView.getItemAtPosition(position);
                // s.id must be numeric text, because parseInt throws on anything else. The number
                // goes into the request, and the id string and text go back to the caller.
                sel_blood = Integer.parseInt(s.id);
                Blood_Group_FK = s.id;
                Blood_Group_Name = s.text;


            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Edit ");
        Utils.setIcon(actionBar, this);


    }

    /**
     * Closing without setResult gives the caller RESULT_CANCELED.
     */
    public void onCancelButtonClick(View v) {
        finish();

    }

    public void onSaveButtonClick(View v) {

        EditText Name = (EditText) findViewById(R.id.Name);

        EditText MRNNo = (EditText) findViewById(R.id.MRNNo);

        EditText ContactNo = (EditText) findViewById(R.id.ContactNo);
        EditText Place = (EditText) findViewById(R.id.Place);

        try {

            AuthenticationKey = Utils.getSharedPeference(this, "AuthenticationKey");


            Card_Number = Utils.getSharedPeference(this, "HODO_ID");


            // Non-cancelable; the worker thread dismisses it on every outcome.
            _oProgressDialog_mainActivity = new ProgressDialog(this);
            _oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
            _oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            _oProgressDialog_mainActivity.setCancelable(false);
            _oProgressDialog_mainActivity.show();

            new Thread(new Runnable() {
                public void run() {

                    try {
                        String FunctionStatus = "", Soap = "";
                        Soap = "<?xml version=\"1.0\"?>";
                        // Request ID 126 carries an EmegencyData element with the card number and
                        // sel_blood as its Blood_Group attribute.
                        Soap = Soap + "<Request RequestID=\"126\" AuthenticationKey=\"" + AuthenticationKey + "\" >";
                        Soap = Soap + "<Params>";
                        Soap = Soap + "<EmegencyData   Card_Number='" + Card_Number + "' Blood_Group='" + sel_blood + "'  />";
                        Soap = Soap + "</Params>";
                        Soap = Soap + "</Request>";

                        // Runs on the worker thread and returns the response text; a failure here
                        // or in parsing goes to the catch below.
                        String decodedtext = asyncTask.doInBackground(Soap, getString(R.string.URL_HODO));
                        String Message = "";
                        Message = Utils.xmlParse(decodedtext, "Response", "Message");

                        FunctionStatus = Utils.xmlParse(decodedtext, "Response", "FunctionStatus");

                        final String TransactionID = Utils.xmlParse(decodedtext, "Response", "TransactionID");

                        // Only "1" is success; any other status shows a toast and keeps the
                        // spinner open for another try.
                        if (FunctionStatus.equals("1") == true) {

                            HospitalDetails detail = new HospitalDetails();

                            Intent data = new Intent();

                            // The caller gets the id string and display name, not the parsed int.
                            data.putExtra("Blood_Group_Name", Blood_Group_Name);
                            data.putExtra("Blood_Group_FK", Blood_Group_FK);
                            setResult(RESULT_OK, data);
                            _oProgressDialog_mainActivity.dismiss();
                            // Only the success path calls this, after setResult and before finish,
                            // so a failed save leaves it untouched.
                            Utils.deleteHomeFeedTable(12, EmergencyPrimaryActivity.this);
                            finish();
                        } else {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(EmergencyPrimaryActivity.this, "Transaction failed ", Toast.LENGTH_SHORT).show();
                                }
                            });

                        }


                    } catch (Exception e) {
                        // Dismissed before the error display is posted, which may run later on the
                        // UI thread.
                        _oProgressDialog_mainActivity.dismiss();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Context con = EmergencyPrimaryActivity.this.getApplicationContext();
                                Utils.Exception(con);
                            }
                        });
                    }

                    // Covers the failure-status branch, which does not dismiss the dialog itself.
                    if (_oProgressDialog_mainActivity.isShowing()) {
                        _oProgressDialog_mainActivity.dismiss();
                    }
                }
            }).start();
        } catch (Exception e) {
            // Catches errors from the preference reads and dialog setup only; worker-thread errors
            // use the inner catch.
            Toast.makeText(this, "Transaction failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up always targets MainAppActivity; both branches finish without setting a
                // result.
                Intent upIntent = new Intent(this, MainAppActivity.class);
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    // This activity is NOT part of this app's task, so create a new task
                    // when navigating up, with a synthesized back stack.
                    TaskStackBuilder.from(this)
                            // Add the parent activity to the back stack
                            .addNextIntent(upIntent)
                                    // Navigate up to the closest parent
                            .startActivities();
                    finish();
                } else {
                    // This activity is part of this app's task, so simply
                    // navigate up to the logical parent activity.
                    finish();
                }
                break;

            default:
                // Items other than home are passed to the framework.
                retVal = super.onOptionsItemSelected(item);
        }

        return retVal;
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Report the activity start to Analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
