/*
 * Lets the user enter an insurance company, policy number and contact number, and sends them as a
 * new insurance record to the service at the URL_HODO address on a background thread. onCreate
 * takes the caller's list of InsureDetails from the intent. On success, onSaveButtonClick adds the
 * saved entry to that same list and returns it with RESULT_OK under the same extra key. The form
 * text is copied into fields first, so the worker thread can read it after the click handler
 * returns. Pressing Go or Done in the contact field clicks the book_appoint view.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.objects.InsureDetails;
import com.alteto.myhodo.objects.profile;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;
import com.meyerlaurent.cactv.AutoCompleteContactTextView;

import java.util.ArrayList;

public class EmergencyInsuranceActivity extends Activity {

    /**
     * Created anew on each save and dismissed from the worker thread when the request ends.
     */
    ProgressDialog _oProgressDialog_mainActivity;
    /**
     * Both are read from shared preferences on every save: AuthenticationKey goes into the request
     * element, and Card_Number comes from the HODO_ID preference.
     */
    String Card_Number,AuthenticationKey;
    /**
     * Its doInBackground is called directly from a plain Thread, so that thread waits for the
     * response string it returns.
     */
    ServiceCall asyncTask = new ServiceCall();
    private AwesomeValidation mAwesomeValidation;
    profile profiledata;
    private static final String TAG = "com.alteto";

     /**
      * Snapshot of the form taken on the UI thread; the worker thread reads it for both the
      * request and the new InsureDetails.
      */
     String sCompany,sPolicyNo,sContactNo;

     /**
      * The empty list is only the initial value, because onCreate replaces it with whatever list
      * the caller passed.
      */
     ArrayList<InsureDetails> InsureDetailsList=new ArrayList<InsureDetails>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_insurance);
        // Get tracker.
        Tracker t = ((MyHoDoApp) getApplication()).getTracker(
                MyHoDoApp.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName(EmergencyInsuranceActivity.class.getName());

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        // An unchecked cast, so the extra under InsureDetailsList must be an ArrayList of
        // InsureDetails; the result uses the same key.
        InsureDetailsList=(ArrayList<InsureDetails>)getIntent().getSerializableExtra("InsureDetailsList");

        ActionBar actionBar = getActionBar();
        // The Up button arrives as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Add Insurance");
        Utils.setIcon(actionBar, this);
        // Declared final so the editor listener below can click it.
        final RelativeLayout myButton;

        myButton = (RelativeLayout) findViewById(R.id.book_appoint);

        AutoCompleteContactTextView ContactNo = (AutoCompleteContactTextView) findViewById(R.id.ContactNo);
        ContactNo.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                System.out.println("actionId : " + actionId + ",2,6");
                // Only Go and Done trigger the click; returning false leaves the action to the
                // view's default handling as well.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                    myButton.performClick();
                }
                return false;
            }
        });
    }

    /**
     * No result is set, so the caller receives RESULT_CANCELED.
     */
    public void onCancelButtonClick(View v) {
        finish();

    }

    public void onSaveButtonClick(View v) {
        mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        // Company must match the pattern in the valid_alpha_only string. Policy number must be one
        // or more letters, digits, underscores or hyphens: "AB-12_3" passes, and "AB 12" fails
        // because of the space.
        mAwesomeValidation.addValidation(this, R.id.Company, getString(R.string.valid_alpha_only), R.string.validation_company);
        mAwesomeValidation.addValidation(this, R.id.PolicyNo, "[a-zA-Z0-9_-]+", R.string.validation_policy_number);


        if (mAwesomeValidation != null)
            mAwesomeValidation.clear();
        Boolean validation_status = mAwesomeValidation.validate();
       if(validation_status) {
            EditText Company = (EditText) findViewById(R.id.Company);

            EditText PolicyNo = (EditText) findViewById(R.id.PolicyNo);

            // The trimmed checks reject blank or whitespace-only text with a toast; the contact
            // number has no check and may be empty.
            if (Company.getText().toString().trim().equals(""))
                Toast.makeText(this, getString(R.string.validation_company), Toast.LENGTH_SHORT).show();
            else if (PolicyNo.getText().toString().trim().equals(""))
                Toast.makeText(this, getString(R.string.validation_policy_number), Toast.LENGTH_SHORT).show();
            else {

                AutoCompleteContactTextView ContactNo = (AutoCompleteContactTextView) findViewById(R.id.ContactNo);

                // The untrimmed text is what gets sent and stored.
                sCompany = Company.getText().toString();
                sPolicyNo = PolicyNo.getText().toString();
                sContactNo = ContactNo.getText().toString();
                try {

                    AuthenticationKey = Utils.getSharedPeference(this, "AuthenticationKey");

                    Card_Number = Utils.getSharedPeference(this, "HODO_ID");

                    // Non-cancelable, so the user cannot dismiss it while the request is in
                    // flight.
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
                                // Builds the whole request as one XML string: request ID 1264, the
                                // stored key, and an InsuranceDetails element with Insurance_ID_PK
                                // '0' plus the card number and form values as attributes.
                                Soap = Soap + "<Request RequestID=\"1264\" AuthenticationKey=\"" + AuthenticationKey + "\" >";
                                Soap = Soap + "<Params>";
                                // User-entered values are escaped before going into the XML attributes
                                Soap = Soap + "<InsuranceDetails Insurance_ID_PK='0' Card_Number='" + Card_Number + "' Insurance_Company='" + TextUtils.htmlEncode(sCompany) + "' Insurance_contact='" + TextUtils.htmlEncode(sContactNo) + "' Insurance_Policy_No='" + TextUtils.htmlEncode(sPolicyNo) + "' />";
                                Soap = Soap + "</Params>";
                                Soap = Soap + "</Request>";

                                // Any exception from the call or the parsing below skips to the
                                // catch, which dismisses the dialog and shows Utils.Exception on
                                // the UI thread.
                                String decodedtext = asyncTask.doInBackground(Soap, getString(R.string.URL_HODO));

                                Log.i(TAG, "the response for 1264 is = " + decodedtext);
                                String Message = "";
                                Message = Utils.xmlParse(decodedtext, "Response", "Message");

                                FunctionStatus = Utils.xmlParse(decodedtext, "Response", "FunctionStatus");

                                final String TransactionID = Utils.xmlParse(decodedtext, "Response", "TransactionID");

                                // Only a FunctionStatus of "1" counts as success; any other value
                                // shows a toast and keeps the form open, so the user can try
                                // again.
                                if (FunctionStatus.equals("1") == true) {

                                    InsureDetails detail = new InsureDetails();

                                    // The TransactionID from the response becomes the new entry's
                                    // id.
                                    detail.setPEID_ID_PK(TransactionID);
                                    detail.setPEID_Insurance_Company_Contact_No(sContactNo);
                                    detail.setPEID_Insurance_Company_Name(sCompany);
                                    detail.setPEID_Insurance_Policy_No(sPolicyNo);

                                    // The whole list goes back, with the new entry at the end, not
                                    // just the new entry.
                                    InsureDetailsList.add(detail);
                                    Intent data = new Intent();
                                    data.putExtra("InsureDetailsList", InsureDetailsList);
                                    setResult(RESULT_OK, data);
                                    // The dialog is dismissed before finish, so it does not
                                    // outlive the activity.
                                    _oProgressDialog_mainActivity.dismiss();
                                    finish();
                                } else {

                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(EmergencyInsuranceActivity.this, "Transaction failed ", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }


                            } catch (Exception e) {
                                // Dismissed first, because the error display is posted to the UI
                                // thread and may run later.
                                _oProgressDialog_mainActivity.dismiss();
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Context con = EmergencyInsuranceActivity.this.getApplicationContext();
                                        Utils.Exception(con);
                                    }
                                });
                            }

                            // Needed for the failure-status branch, which leaves the dialog
                            // showing.
                            if (_oProgressDialog_mainActivity.isShowing()) {
                                _oProgressDialog_mainActivity.dismiss();
                            }
                        }
                    }).start();

                } catch (Exception e) {
                    // Only covers the preference reads and the dialog setup on the UI thread;
                    // errors inside the worker thread go to its own catch.
                    Toast.makeText(this, "Transaction failed " + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // In both branches this activity finishes without a result; when a new task is
                // needed, MainAppActivity is started first.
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
                // Other items go to the framework, and its return value is passed on.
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
