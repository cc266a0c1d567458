/*
 * Runs the sign-in code check after a phone number has been submitted. onCreate reads the
 * authentication key, code, mobile number and country code from the starting intent. It also
 * starts a 60-second countdown label, listens for "VERIFY_OTP" broadcasts and wires the footer
 * button, the keyboard action and the resend link. verifyOTP and resendOTP each show a blocking
 * progress dialog and start a worker thread that posts an XML request through ServiceCall and
 * reads FunctionStatus from the reply. A successful verification parses the offered logins into
 * signinuser objects and hands them to SignInSelectUserActivity. Both flows share the progress
 * dialog field and read keys from shared preferences.
 */
package com.alteto.myhodo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alteto.myhodo.objects.signinuser;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SignInVerifyActivity extends Activity {
    private static final String TAG = "com.alteto.";
    /**
     * One ServiceCall instance is used by both the verify and resend worker threads. Its
     * doInBackground is called directly there, so the network request runs on those threads rather
     * than through an AsyncTask execute.
     */
    ServiceCall asyncTask = new ServiceCall();
    EditText re_otp_;
    /**
     * p_re_otp_text is written by verifyOTP just before it starts the worker thread, which reads
     * the code back from this field.
     */
    String c_otp, p_re_otp_text;
    /**
     * Reloaded from the "TempAuthenticationKey" preference on every verify or resend, not taken
     * from the intent extra.
     */
    String p_AuthenticationKey;
    TextView mTextField;
    RelativeLayout myButton;
    TextView textView11;
    /**
     * Each verify or resend call replaces this field with a new dialog. The worker threads dismiss
     * their own captured reference instead of the field.
     */
    ProgressDialog _oProgressDialog_mainActivity;
    /**
     * AuthenticationKey, OTP, MobileNo and CountryCode come from the starting intent and are only
     * forwarded unchanged to the next activity.
     */
    String AuthenticationKey;
    String OTP;
    String MobileNo;
    String CountryCode;
    Handler h;
    /**
     * Fires for "VERIFY_OTP" broadcasts. It does not read the intent: the code is taken from the
     * "TempOTPRecieved" preference, which must already be stored. Unlike the button path, it
     * leaves "AutoVerify" as stored, so that value decides whether a failure shows a toast.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String TempOTP_R = Utils.getSharedPeference(SignInVerifyActivity.this, "TempOTPRecieved");
            verifyOTP(TempOTP_R);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_verify);

        mTextField = (TextView) findViewById(R.id.mTextField);
        // 60000 ms total with a tick every 1000 ms. The integer division truncates, so 45500 ms
        // left shows "Seconds remaining: 45". The label is removed from the layout when the timer
        // ends.
        CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTextField.setText("Seconds remaining: " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                mTextField.setVisibility(View.GONE);

            }
        }.start();

        // permitAll turns off StrictMode checks for the current thread, which here is the UI
        // thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Get tracker.
        Tracker t = ((MyHoDoApp) getApplication()).getTracker(MyHoDoApp.TrackerName.APP_TRACKER);

        // Set screen name.
        // Where path is a String representing the screen name.
        t.setScreenName(SignInVerifyActivity.class.getName());
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        // Registered for as long as the activity lives; onDestroy unregisters it, so the two calls
        // must stay paired.
        registerReceiver(broadcastReceiver, new IntentFilter("VERIFY_OTP"));
        this.re_otp_ = (EditText) findViewById(R.id.mobileNo);
        textView11 = (TextView) findViewById(R.id.textView11);

        // receive values passed with the starting intent
        AuthenticationKey = getIntent().getExtras().getString("AuthenticationKey");
        OTP = getIntent().getExtras().getString("OTP");
        MobileNo = getIntent().getExtras().getString("MobileNo");
        CountryCode = getIntent().getExtras().getString("CountryCode");
        // Shows the resource message, then a line break, then the country code and number
        // separated by a space.
        textView11.setText(getString(R.string.verify_text_view_msg) + "\n " + CountryCode + " " + MobileNo);

        //actionbar code starts
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.page_signin));

        Utils.setIcon(actionBar, this);
        //actionbar code ends

        myButton = (RelativeLayout) findViewById(R.id.footer1);
        myButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SignInVerifyActivity.this.re_otp_ = (EditText) findViewById(R.id.mobileNo);
                p_re_otp_text = re_otp_.getText().toString().trim();
                // A manual attempt sets "AutoVerify" to "0", so a failed verification from the
                // button always shows the "Verification failed" toast.
                Utils.setSharedPreferences(SignInVerifyActivity.this, "AutoVerify", "0");

                verifyOTP(p_re_otp_text);
            }
        });

        re_otp_.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                System.out.println("actionId : " + actionId + ",2,6");
                // Go or Done on the keyboard runs the same path as tapping the footer. Returning
                // false still lets the editor apply its default handling for the action.
                if ((actionId == EditorInfo.IME_ACTION_GO) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    myButton.performClick();
                }
                return false;
            }
        });

        TextView resend_button = (TextView) findViewById(R.id.resend_button);
        resend_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resendOTP();
            }
        });

        h = new Handler();
        // After 60 s the resend area becomes visible. The runnable then reposts itself every 60 s,
        // so the area reappears even after resendOTP hides it.
        h.postDelayed(new Runnable() {
            private long time = 0;

            @Override
            public void run() {
                time += 1000;
                LinearLayout l = (LinearLayout) findViewById(R.id.resend_area);
                l.setVisibility(View.VISIBLE);
                h.postDelayed(this, 60000); // 1 minute.
            }
        }, 60000); // 1 minute.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending repost so the runnable no longer looks up views once the activity is
        // destroyed.
        h.removeCallbacksAndMessages(null);
        unregisterReceiver(broadcastReceiver);
    }

    //verify OTP
    public String verifyOTP(String otpText) {
        // Always returned as "". The outcome reaches the user only through the worker thread, as a
        // new activity or a toast.
        String result = "";
        try {
            p_AuthenticationKey = Utils.getSharedPeference(this, "TempAuthenticationKey");
            p_re_otp_text = otpText;
            // progress bar for authentication
            final ProgressDialog dialog = _oProgressDialog_mainActivity = new ProgressDialog(this);
            _oProgressDialog_mainActivity.setMessage(getString(R.string.verify_msg));
            _oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the dialog stays up until the worker thread dismisses it.
            _oProgressDialog_mainActivity.setCancelable(false);
            _oProgressDialog_mainActivity.show();

            new Thread(new Runnable() {
                public void run() {

                    ArrayList<signinuser> HODO_IDs = null;

                    try {
                        // escape the entered code so it cannot alter the request markup
                        String otp = SignInVerifyActivity.this.p_re_otp_text == null ? null
                                : TextUtils.htmlEncode(SignInVerifyActivity.this.p_re_otp_text);
                        String Soap = "<?xml version=\"1.0\"?>";
                        // Builds request 10002 with the key as a double-quoted attribute. The code
                        // goes in a single-quoted OTP attribute; an entered "1234" gives
                        // <SignInVerify OTP='1234' />.
                        Soap = Soap + "<Request RequestID=\"10002\" AuthenticationKey=\"" + SignInVerifyActivity.this.p_AuthenticationKey + "\" >";
                        Soap = Soap + "<Params>";
                        Soap = Soap + "<SignInVerify OTP='" + otp + "' />";
                        Soap = Soap + "</Params>";
                        Soap = Soap + "</Request>";

                        // Blocks this worker thread until the reply text for the URL from the
                        // string resource is returned.
                        String decodedtext = asyncTask.doInBackground(Soap, getString(R.string.URL_HODO));
                        Log.i(TAG, "the response for 10002 =" + decodedtext);

                        String message = Utils.xmlParse(decodedtext, "Response", "Message");

                        String status = Utils.xmlParse(decodedtext, "Response", "FunctionStatus");

                        // Only a FunctionStatus of "1" counts as success. If the parsed status is
                        // null, equals throws and control jumps to the catch block, which shows
                        // the generic error handler.
                        if (status.equals("1")) {
                            // Each AvailableLogin element in the reply becomes one signinuser. An
                            // empty list is still stored and passed on.
                            HODO_IDs = getData(decodedtext, "AvailableLogin", "HODO_ID");


                            //Store in Shared Preference 
                            Utils.setSharedPrefArrayList(SignInVerifyActivity.this, "HODO_IDs", HODO_IDs);

                            //call another activity user select and pass these values
                            Intent i = new Intent(SignInVerifyActivity.this, SignInSelectUserActivity.class);
                            // Forwards the values from the original intent, not the Temp*
                            // preferences used for the requests.
                            i.putExtra("AuthenticationKey", AuthenticationKey);
                            i.putExtra("HODO_IDs", HODO_IDs);
                            i.putExtra("OTP", OTP);
                            i.putExtra("MobileNo", MobileNo);
                            i.putExtra("CountryCode", CountryCode);
                            startActivity(i);
                            // Finishing removes this screen, so going back from user selection
                            // does not return to code entry.
                            finish();
                        } else {

                            // Check auto verify indicator
                            String autov = Utils.getSharedPeference(SignInVerifyActivity.this, "AutoVerify");
                            // A missing preference is treated as a manual attempt ("0").
                            if (autov == null) {
                                autov = "0";
                            }

                            // When "AutoVerify" is "1", a failed check stays silent. The dialog is
                            // still dismissed further down.
                            if (!autov.equals("1")) {


                                // from background thread, doing UI thread
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(SignInVerifyActivity.this, "Verification failed", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } // if (!autov.equals("1"))
                        }// else if Function is not 1


                    } catch (Exception e) {
                        System.out.println("resend exception " + e);
                        // Dismissed here on failure; the isShowing check after the catch then
                        // skips a second dismiss.
                        dialog.dismiss();
                        // from background thread, doing UI thread
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Context con = getApplicationContext();
                                // Utils.Exception is given the application context and runs on the
                                // UI thread.
                                Utils.Exception(con);
                            }
                        });

                    }// catch (Exception e)


                    // Reached after success, a failed status or a caught exception, so the dialog
                    // is closed in every case.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }


                }// run()
            }).start();
        } catch (Exception e) {
            // This outer catch covers only work on the calling thread, such as creating the dialog
            // and starting the thread. Errors inside the worker are handled by its own catch.
            System.out.println("resend big exception " + e);
            if (_oProgressDialog_mainActivity.isShowing()) {
                _oProgressDialog_mainActivity.dismiss();
            }
            final String str = e.getMessage();
            // from background thread, doing UI thread
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(SignInVerifyActivity.this, "Verification failed " + str, Toast.LENGTH_SHORT).show();
                }
            });
        }

        return result;
    }

    /**
     * Asks the server (request 10011) to send the code again. The key, code and mobile number come
     * from the Temp* preferences, not from the intent values.
     */
    public void resendOTP() {
        try {
            p_AuthenticationKey = Utils.getSharedPeference(this, "TempAuthenticationKey");
            // progress bar for resending the code
            final ProgressDialog dialog = _oProgressDialog_mainActivity = new ProgressDialog(this);
            _oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
            _oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            _oProgressDialog_mainActivity.setCancelable(false);
            _oProgressDialog_mainActivity.show();

            new Thread(new Runnable() {
                public void run() {
                    try {
                        // All three values are read on the worker thread; a missing preference
                        // ends up in the request as the text "null" through string concatenation.
                        String TempAuthenticationKey = Utils.getSharedPeference(SignInVerifyActivity.this, "TempAuthenticationKey");
                        String TempOTP = Utils.getSharedPeference(SignInVerifyActivity.this, "TempOTP");
                        String TempMobileNo = Utils.getSharedPeference(SignInVerifyActivity.this, "TempMobileNo");
                        String Soap = "<?xml version=\"1.0\"?>";
                        Soap = Soap + "<Request RequestID=\"10011\" AuthenticationKey=\"" + TempAuthenticationKey + "\" >";
                        Soap = Soap + "<Params>";
                        // For example, stored values "1234" and "9000000000" give <SmsData
                        // OTP='1234' MobileNo='9000000000' />.
                        Soap = Soap + "<SmsData OTP='" + TempOTP + "' MobileNo='" + TempMobileNo + "' />";
                        Soap = Soap + "</Params>";
                        Soap = Soap + "</Request>";

                        String decodedtext = asyncTask.doInBackground(Soap, getString(R.string.URL_HODO));
                        String message = Utils.xmlParse(decodedtext, "Response", "Message");
                        String status = Utils.xmlParse(decodedtext, "Response", "FunctionStatus");
                        // Success and failure only differ in the toast; neither changes any state.
                        if (status.equals("1")) {
                            // from background thread, doing UI thread
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(SignInVerifyActivity.this, "Verification code sent", Toast.LENGTH_SHORT).show();
                                }
                            });

                        } else {
                            // from background thread, doing UI thread
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(SignInVerifyActivity.this, "Resending failed", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }


                    } catch (Exception e) {
                        System.out.println("resend 1 exception " + e);
                        dialog.dismiss();
                        // from background thread, doing UI thread
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Context con = getApplicationContext();
                                Utils.Exception(con);
                            }
                        });
                    }

                    // from background thread, doing UI thread
                    runOnUiThread(new Runnable() {
                        public void run() {
                            LinearLayout l = (LinearLayout) findViewById(R.id.resend_area);
                            l.setVisibility(View.GONE);

                        }
                    });
                    // Runs after the catch as well, so the dialog closes on every path. The
                    // isShowing check avoids dismissing twice after an exception.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }


            }).start();
        } catch (Exception e) {
            System.out.println("resend2 big exception " + e);
            final String str = e.getMessage();
            // from background thread, doing UI thread
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(SignInVerifyActivity.this, "resending failed " + str, Toast.LENGTH_SHORT).show();
                }
            });
            if (_oProgressDialog_mainActivity.isShowing()) {
                _oProgressDialog_mainActivity.dismiss();
            }

        }
    }


    /**
     * Parses the whole reply with a DOM parser and builds one signinuser per element named
     * tagName, in document order. Five fixed attributes are read; a missing attribute gives an
     * empty string. On a parse error the list built so far is returned, so the result is never
     * null.
     */
    public ArrayList<signinuser> getData(String data, String tagName, String attributeName) {

        ArrayList<signinuser> result = new ArrayList<signinuser>();
        signinuser value = null;
        try {
            // Start XML
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder;
            dBuilder = dbFactory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(data));
            Document doc = dBuilder.parse(is);
            // Get value
            NodeList nodes = doc.getElementsByTagName(tagName);
            int length = nodes.getLength();
            for (int i = 0; i < length; i++) {
                Node node = nodes.item(i);
                // getElementsByTagName only returns element nodes, so this cast cannot fail.
                Element e = (Element) node;


                value = new signinuser();
                value.setHodo_id(e.getAttribute("HODO_ID"));
                value.setName(e.getAttribute("HL_Name"));
                value.setProfile_Img(e.getAttribute("Img"));
                value.setHUT_UserType(e.getAttribute("HUT_UserType"));
                value.setHUT_DisplayName(e.getAttribute("HUT_DisplayName"));
                result.add(value);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }//getData


    //actionbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent upIntent = new Intent(this, MainAppActivity.class);
                // Both branches finish this activity. When Up must recreate the task,
                // MainAppActivity is first started on a freshly built back stack.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    // This activity is NOT part of this app's task, so create a new task
                    // when navigating up, with a synthesized back stack.
                    TaskStackBuilder.from(this).addNextIntent(upIntent).startActivities();
                    finish();
                } else {
                    // This activity is part of this app's task, so simply
                    // navigate up to the logical parent activity.
                    finish();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onStart() {
        // onStart and onStop report to Google Analytics in pairs, so it sees when this screen
        // starts and stops.
        super.onStart();
        // The rest of your onStart() code.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The rest of your onStop() code.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
