/*
 * Sends a JSON POST to the configured base URL plus a module name and passes the reply to a
 * callback. The constructor only stores the request metadata and body. getResponse wraps them in a
 * Request_main envelope, creates a new Volley queue for that call and adds the request to it. Each
 * listener stops the queue once an answer or error arrives. The callback runs only for successful
 * replies that contain "responseJSON". Errors are shown as a toast and never reach the callback.
 */
package com.alteto.myhodo;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.alteto.myhodo.objects.Request_main;

import java.util.Map;

import org.json.JSONObject;

public class JSONwebAPI extends Activity {

    private static final String TAG = "com.alteto.myhodo";
    RequestQueue requestQueue;
    public JSONObject requestJSON = new JSONObject();
    public String MODULE = "";
    public String REQUEST_ID = "";
    public String TIME_OF_REQUEST = "";
    public String DEVELOPER_NAME = "";
    public String DEVELOPER_TOKEN = "";
    public String SEQ_NUMBER = "";
    String url = "";
    Context context;

    /**
     * Nothing is sent here; these values are read later by getResponse.
     */
    public JSONwebAPI(Context context, String MODULE, String REQUEST_ID, String TIME_OF_REQUEST, String DEVELOPER_NAME, String DEVELOPER_TOKEN, String SEQ_NUMBER, JSONObject requestJSON) {
        this.MODULE=MODULE;
        this.REQUEST_ID=REQUEST_ID;
        this.TIME_OF_REQUEST=TIME_OF_REQUEST;
        this.DEVELOPER_NAME=DEVELOPER_NAME;
        this.DEVELOPER_TOKEN=DEVELOPER_TOKEN;
        this.SEQ_NUMBER=SEQ_NUMBER;
        this.requestJSON=requestJSON;
        this.context=context;
    }

    public void getResponse(final VolleyCallback callback) {
        requestQueue = Volley.newRequestQueue(context);
        // MODULE is appended directly with no separator, so any slash must come from the url_json
        // resource or from MODULE itself.
        url = context.getResources().getString(R.string.url_json) + this.MODULE;

        JSONObject req_sp_json = new JSONObject();

        try {

            req_sp_json = requestJSON;

        } catch (Exception e1) {
        }

        Request_main request_main = new Request_main(REQUEST_ID, TIME_OF_REQUEST, DEVELOPER_NAME, DEVELOPER_TOKEN, SEQ_NUMBER, req_sp_json);

        // This local shadows the field: the field keeps the caller's body, while the local holds
        // the wrapped envelope that is actually posted.
        JSONObject requestJSON = request_main.toJSON();
        Log.i(TAG, "request = " + requestJSON);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, requestJSON,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The queue is created per call and serves this one request, so it is
                        // stopped as soon as the answer arrives.
                        requestQueue.stop();
                        try {

                            Log.i(TAG, "the response is " + response);
                            // A reply without this key is dropped: nothing is logged and the
                            // callback is not called.
                            if (response.has("responseJSON")) {
                                JSONObject responseJSON = response.optJSONObject("responseJSON");
                                Log.i(TAG, "responseJSON is " + responseJSON.toString());

                                // The callback receives the whole response, not only the
                                // responseJSON part.
                                callback.onSuccess(response);

                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        // A missing connection gets the localized string resource; any other
                        // failure shows Volley's own message.
                        if (error instanceof NoConnectionError) {

                            Toast.makeText(JSONwebAPI.this.context, JSONwebAPI.this.context.getString(R.string.connect_to_internet), Toast.LENGTH_SHORT).show();

                        } else {

                            Toast.makeText(JSONwebAPI.this.context, error.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // No form parameters; the body is the JSON object passed to the constructor above.
                return null;
            }
        };

        requestQueue.add(jsonObjectRequest);
        Log.i(TAG, "jsonObjectRequest = " + jsonObjectRequest);
    }

    public interface VolleyCallback {
        void onSuccess(JSONObject response);
    }

    /**
     * Returns false when there is no active network, and true only when the active one reports it
     * is connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return ((activeNetworkInfo != null) && activeNetworkInfo.isConnected());
    }
}
