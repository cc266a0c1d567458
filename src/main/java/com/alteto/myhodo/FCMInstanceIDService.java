/*
 * Registers a refreshed Firebase instance ID token with the server. onTokenRefresh saves the token
 * in shared preferences, then sendRegistrationToServer loads the stored user type, install source,
 * HODO_ID and Base_Provider into static fields. A background thread reads those fields and posts
 * an XML request with RequestID 10005. If the reply's FunctionStatus is not "0", the token is
 * saved under GCM_REG_ID, and a mapped flag is set when Base_Provider is not "0".
 */
package com.alteto.myhodo;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.alteto.myhodo.utils.ServiceCall;
import com.alteto.myhodo.utils.Utils;

public class FCMInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "com.alteto";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        // The token is stored under GOOGLE_GCM_REG_ID before any network work, so it is kept even
        // if registration with the server fails.
        Utils.setSharedPreferences(this, "GOOGLE_GCM_REG_ID", refreshedToken);

        sendRegistrationToServer(refreshedToken);

        super.onTokenRefresh();
    }

    /**
     * Static so the worker thread started in sendRegistrationToServer can read the token after
     * this method returns.
     */
    static String GCM_REG_ID;

    private void sendRegistrationToServer(String token) {
        // The stored value is replaced on the next line by the token argument, so only the fresh
        // token is sent.
        GCM_REG_ID = Utils.getSharedPeference(this, "GOOGLE_GCM_REG_ID");
        GCM_REG_ID = token;

        HL_UserType = Utils.getSharedPeference(this, "HL_UserType");
        INSTALLED_FROM = Utils.getSharedPeference(this, "INSTALLED_FROM");
        HODO_ID = Utils.getSharedPeference(this, "HODO_ID");
        // Missing values get defaults: HODO_ID becomes an empty string and the user type becomes
        // "P". With these defaults the XML attributes below do not carry the text "null" for these
        // two fields.
        if (HODO_ID == null) HODO_ID = "";

        if (HL_UserType == null) {
            HL_UserType = "P";
        }

        try {
            Base_Provider = Utils.getSharedPeference(this, "Base_Provider");
        } catch (Exception e) {
        }

        // ServiceCall.doInBackground is called directly inside this thread, so the request runs
        // synchronously here and off the caller's thread.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {


                System.out.println("gcmRegister3 xml to send or not. if null not send:" + GCM_REG_ID);

                // Registration is skipped when there is no token or the token is an empty string.
                if (GCM_REG_ID != null && !GCM_REG_ID.equals("")) {
                    try {
                        //1. Create an XML String to send to the server

                        String Soap = "<?xml version=\"1.0\"?>";
                        Soap = Soap + "<Request RequestID=\"10005\"  >";
                        Soap = Soap + "<Params>";
                        Soap = Soap + "<GCMResgistration GM_REG_ID='" + GCM_REG_ID + "' GM_REF_ID_FK = '" + Base_Provider + "' GM_OS_FLAG='1' Install_Ref='" + INSTALLED_FROM + "' GLD_USER_TYPE='" + HL_UserType + "' HODO_ID='" + HODO_ID + "' />";
                        Soap = Soap + "</Params>";
                        Soap = Soap + "</Request>";

                        String decodedtext = asyncTask.doInBackground(Soap, getString(R.string.URL_HODO));
                        String ResponseMessage = Utils.xmlParse(decodedtext, "Response", "Message");
                        String FunctionStatus = Utils.xmlParse(decodedtext, "Response", "FunctionStatus");
                        // Any FunctionStatus other than "0" is treated as success.
                        if (!FunctionStatus.equals("0")) {   // if com is successful

                            if (!GCM_REG_ID.equals("")) {
                                Utils.setSharedPreferences(FCMInstanceIDService.this, "GCM_REG_ID", GCM_REG_ID);
                            }

                            if (!Base_Provider.equals("0")) {
                                Utils.setSharedPreferences(FCMInstanceIDService.this, "GCM_REG_ID_Mapped", "1");
                            }


                        }

                    } catch (Exception e) {
                        System.out.println("gcm exception " + e);
                        e.printStackTrace();
                    }
                }


            }
        });
        thread.start();
    }

    /**
     * Static fields are shared by all instances of this service and by every worker thread, so a
     * later refresh overwrites values an earlier thread may still be reading.
     */
    static String p_AuthenticationKey = "";
    static String Base_Provider = "", HODO_ID = "", HL_UserType = "", INSTALLED_FROM = "";

    static ServiceCall asyncTask = new ServiceCall();


}
