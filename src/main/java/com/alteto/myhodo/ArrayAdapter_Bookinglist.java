/*
 * Binds a booking history list from parallel string lists that the booking history screen
 * supplies, with one booking per index. getView inflates a row, fills it from those lists and
 * colours the confirmation status and the side bar. Tapping a row's delete icon opens a dialog
 * that asks for a reason. On Confirm, a worker thread posts a delete request with the stored
 * authentication key, the row's booking id and the reason, then reopens the booking history screen
 * so the list is rebuilt. Every list must hold at least as many entries as d_name, because d_name
 * sets the row count and every list is read at the same position.
 */
package com.alteto.myhodo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alteto.myhodo.utils.ServiceCall;

import java.util.ArrayList;

// Adapter for the booking history list

public class ArrayAdapter_Bookinglist extends BaseAdapter {
    private Context context;
    ServiceCall asyncTask = new ServiceCall();

    private static final String TAG = "com.alteto";
    private String d_book_auth;
    /**
     * Parallel lists: index i of each one describes the same booking, and d_pad_id holds the id
     * sent in the delete request.
     */
    private ArrayList<String> d_name,d_book_date,d_book_time,d_book_ref,d_pad_id,d_book_status,d_book_confirm_status;

    InputMethodManager inputMethod;

    /**
     * The caller's lists are stored by reference, so later getView calls see whatever those lists
     * then contain.
     */
    public ArrayAdapter_Bookinglist(BookingHistoryActivity booking_history,ArrayList<String> book_pad_id,
                                    ArrayList<String> book_doctor_name, ArrayList<String> book_date,ArrayList<String> book_time,ArrayList<String> book_status,ArrayList<String> book_ref_no,String _oAuthenticationKey,ArrayList<String> book_confirm_status) {

        context = booking_history;
        d_name = book_doctor_name;
        d_pad_id = book_pad_id;
        d_book_date = book_date;
        d_book_time = book_time;
        d_book_status = book_status;
        d_book_ref = book_ref_no;
        d_book_auth = _oAuthenticationKey;
        d_book_confirm_status = book_confirm_status;

    }

    @Override
    public int getCount() {
        // The row count comes from the doctor-name list alone.
        return d_name.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ProgressDialog _oProgressDialoglo = new ProgressDialog(context);
        _oProgressDialoglo.setMessage("Deleting..");
        _oProgressDialoglo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View list = new View(context);
        // A new row is inflated on every call and convertView is not used, so each row gets its
        // own delete listener bound to this position's values.
        list = inflater.inflate(R.layout.booking_history_inflate, null);
        final TextView doctor_name = (TextView) list.findViewById(R.id.doc_name);
        TextView doctor_date = (TextView) list.findViewById(R.id.date_text);
        TextView doctor_time = (TextView) list.findViewById(R.id.time_text);
        TextView doctor_ref = (TextView) list.findViewById(R.id.ref_text);
        TextView doctor_paid_sta = (TextView) list.findViewById(R.id.paid_sta);
        TextView doctor_confirm_status = (TextView) list.findViewById(R.id.Confirm_status);
        ImageView delete_icon = (ImageView) list.findViewById(R.id.delete_book);
        RelativeLayout left_bar_indicator = (RelativeLayout) list.findViewById(
                R.id.left_bar_indicator);

        doctor_name.setText(d_name.get(position));
        doctor_date.setText(d_book_date.get(position));
        doctor_time.setText(d_book_time.get(position));
        doctor_ref.setText(d_book_ref.get(position));
        doctor_paid_sta.setText(d_book_status.get(position));

        // Any status containing "Confirmed", which includes "Auto Confirmed", shows as Confirmed,
        // with text and bar in the active colour. Any other non-empty status is shown as given,
        // with a blue bar. An empty status shows Confirmation Pending, with text and bar in
        // orange.
        if (d_book_confirm_status.get(position).contains("Auto Confirmed") || d_book_confirm_status.get(position).contains("Confirmed")) {

            doctor_confirm_status.setText("Confirmed");
            doctor_confirm_status.setTextColor(ContextCompat.getColor(context,R.color.active_status));
            left_bar_indicator.setBackgroundColor(context.getResources().getColor(R.color.active_status));

        } else {

            if (d_book_confirm_status.get(position) != null && !d_book_confirm_status.get(position).isEmpty()) {

                doctor_confirm_status.setText(d_book_confirm_status.get(position));
                left_bar_indicator.setBackgroundColor(Color.BLUE);

            } else {

                doctor_confirm_status.setText("Confirmation Pending");
                doctor_confirm_status.setTextColor(ContextCompat.getColor(context,R.color.fab_material_orange_500));
                left_bar_indicator.setBackgroundColor(context.getResources().getColor(R.color.fab_material_orange_500));

            }

        }

        // The id is captured as a final local so the click handler, which runs later, deletes this
        // row's booking rather than the position of whichever row was bound last.
        final String id_val = d_pad_id.get(position);

        Log.i(TAG,"confirmation staus = "+d_book_confirm_status.get(position));

        delete_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog =  new AlertDialog.Builder(context);
                alertDialog.setTitle("Delete");
                alertDialog.setMessage("Please Tell us the Reason  !");
                // The dialog body is inflated from R.layout.dialog, and its reason_value field is
                // read only when Confirm is pressed.
                View layout = ((Activity)context).getLayoutInflater().inflate(R.layout.dialog,null);
                alertDialog.setView(layout);

                final EditText userreasonInput = (EditText)layout.findViewById(R.id.reason_value);


                alertDialog.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The reason is read once the user confirms, escaped for the XML request
                        final String reason_text = TextUtils.htmlEncode(userreasonInput.getText().toString());
                        // doInBackground is called directly, so the request runs synchronously on
                        // this new thread rather than on the UI thread that handled the click.
                        Thread t1 = new Thread(new Runnable() {
                            public void run() {

                                String _osoap = "<?xml version=\"1.0\"?>";
                                // The request is built by concatenation. With booking id 17 and
                                // reason late, the part after the XML declaration reads <Request
                                // RequestID="502" AuthenticationKey='…'><Params><DeleteBooking
                                // PAD_ID_PK ='17' Reason='late' /></Params></Request>. Encoding
                                // the reason keeps an apostrophe in it from closing the
                                // single-quoted Reason attribute.
                                _osoap = _osoap + "<Request RequestID=\"502\" AuthenticationKey='" + d_book_auth + "'>";
                                _osoap = _osoap + "<Params>";
                                _osoap = _osoap + "<DeleteBooking PAD_ID_PK ='" + id_val + "' Reason='" + reason_text + "' />";
                                _osoap = _osoap + "</Params>";
                                _osoap = _osoap + "</Request>";

                                if (_osoap != "") {
                                    // The endpoint is read from the URL_HODO string resource.
                                    String oPostURL = context.getString(R.string.URL_HODO);

                                    String _oDecodedtext = asyncTask.doInBackground(_osoap, oPostURL);

                                    // The response is only logged, and nothing here inspects it
                                    // before the screen reopens.
                                    Log.i(TAG,"the responses of 502 = "+_oDecodedtext);

                                    try {
                                        // BookingHistoryActivity is launched again from the worker
                                        // thread with the new-task flag, which rebuilds the list.
                                        // Any exception from the launch is dropped.
                                        Intent intent = new Intent(context, BookingHistoryActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);

                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
                        t1.start();
                    }

                });
                alertDialog.setNeutralButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel closes the dialog and sends no request.
                                dialog.cancel();
                            }
                        });

                alertDialog.show();
            }
        });


        return list;

    }
}
