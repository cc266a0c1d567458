/*
 * Adapts parallel booking lists for a screen that passes a plain Context, and adds a list of
 * doctor titles shown before each name. getView inflates a fresh row for each position, fills it,
 * and labels the confirmation status by text colour only. The delete icon opens a reason dialog.
 * Its Confirm button starts a worker thread that posts a delete request with the stored
 * authentication key, the row's booking id and the encoded reason, then launches the booking
 * history screen. All lists must have at least as many entries as d_name, which sets the row
 * count.
 */
package com.alteto.myhodo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteto.myhodo.utils.ServiceCall;

import java.util.ArrayList;

public class ArrayAdapter_list2 extends BaseAdapter {
    private Context context;
    ServiceCall asyncTask = new ServiceCall();
    private String d_book_auth;
    private ArrayList<String> d_name;
    /**
     * Index i of every list describes the same booking, and d_book_dr_title may hold null entries.
     */
    private ArrayList<String> d_book_date, d_book_time, d_book_ref, d_pad_id, d_book_status, d_book_confirm_status,d_book_dr_title;


    InputMethodManager inputMethod;

    /**
     * The context must be an Activity, because the delete dialog casts it to inflate its body. The
     * lists are kept by reference.
     */
    public ArrayAdapter_list2(Context booking_history, ArrayList<String> book_pad_id,
                              ArrayList<String> book_doctor_name, ArrayList<String> book_date, ArrayList<String> book_time, ArrayList<String> book_status, ArrayList<String> book_ref_no, String _oAuthenticationKey, ArrayList<String> book_confirm_status, ArrayList<String> book_dr_title) {

        context = booking_history;
        d_name = book_doctor_name;
        d_pad_id = book_pad_id;
        d_book_date = book_date;
        d_book_time = book_time;
        d_book_status = book_status;
        d_book_ref = book_ref_no;
        d_book_auth = _oAuthenticationKey;
        d_book_confirm_status = book_confirm_status;
        d_book_dr_title = book_dr_title;

    }

    @Override
    public int getCount() {

        // The row count follows d_name only.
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
        // A new row is inflated on every call and convertView is not used, so each listener is
        // bound to this position's values.
        list = inflater.inflate(R.layout.booking_history_inflate, null);
        TextView doctor_name = (TextView) list.findViewById(R.id.doc_name);
        TextView doctor_date = (TextView) list.findViewById(R.id.date_text);
        TextView doctor_time = (TextView) list.findViewById(R.id.time_text);
        TextView doctor_ref = (TextView) list.findViewById(R.id.ref_text);
        TextView doctor_paid_sta = (TextView) list.findViewById(R.id.paid_sta);
        TextView doctor_confirm_status = (TextView) list.findViewById(R.id.Confirm_status);
        ImageView delete_icon = (ImageView) list.findViewById(R.id.delete_book);

        // A non-null title is concatenated directly before the name with no space added. A null
        // title leaves the name alone.
        if (d_book_dr_title.get(position) != null) {

            doctor_name.setText(d_book_dr_title.get(position) + d_name.get(position));

        } else {

            doctor_name.setText(d_name.get(position));

        }
        doctor_date.setText(d_book_date.get(position));
        doctor_time.setText(d_book_time.get(position));
        doctor_ref.setText(d_book_ref.get(position));
        doctor_paid_sta.setText(d_book_status.get(position));

        // The id is captured as a final local so the later click deletes this row's booking.
        final String id_val = d_pad_id.get(position);

        // Null is tested before contains here. Any status containing "Confirmed", including "Auto
        // Confirmed", shows Confirmed in the active colour. Another non-empty status is shown as
        // given in the default text colour. A null or empty status shows Confirmation Pending in
        // the entered_in_error colour.
        if (d_book_confirm_status.get(position) != null && (d_book_confirm_status.get(position).contains("Auto Confirmed") || d_book_confirm_status.get(position).contains("Confirmed"))) {

            doctor_confirm_status.setText("Confirmed");
            doctor_confirm_status.setTextColor(ContextCompat.getColor(context, R.color.active_status));
        } else {

            if (d_book_confirm_status.get(position) != null && !d_book_confirm_status.get(position).isEmpty()) {

                doctor_confirm_status.setText(d_book_confirm_status.get(position));

            } else {

                doctor_confirm_status.setText("Confirmation Pending");
                doctor_confirm_status.setTextColor(ContextCompat.getColor(context, R.color.entered_in_error));
            }

        }

        delete_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle("Delete");
                alertDialog.setMessage("Please Tell us the Reason  !");
                // The cast throws ClassCastException if the adapter was given a Context that is
                // not an Activity.
                View layout = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog, null);
                alertDialog.setView(layout);

                final EditText userreasonInput = (EditText) layout.findViewById(R.id.reason_value);


                alertDialog.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reason is read once the user confirms, escaped for the XML request
                        final String reason_text = TextUtils.htmlEncode(userreasonInput.getText().toString());
                        // doInBackground is called directly, so the request runs synchronously on
                        // this worker thread and not on the UI thread.
                        Thread t = new Thread(new Runnable() {
                            public void run() {

                                String _osoap = "<?xml version=\"1.0\"?>";
                                _osoap = _osoap + "<Request RequestID=\"502\" AuthenticationKey='" + d_book_auth + "'>";
                                _osoap = _osoap + "<Params>";
                                // For booking id 17 and reason late this produces <DeleteBooking
                                // PAD_ID_PK ='17' Reason='late' />. Encoding the reason keeps a
                                // quote in it from ending the Reason attribute.
                                _osoap = _osoap + "<DeleteBooking PAD_ID_PK ='" + id_val + "' Reason='" + reason_text + "' />";
                                _osoap = _osoap + "</Params>";
                                _osoap = _osoap + "</Request>";

                                if (_osoap != "") {
                                    String oPostURL = context.getString(R.string.URL_HODO);

                                    // The returned response is discarded, and the screen below is
                                    // launched whatever the server answered.
                                    asyncTask.doInBackground(_osoap, oPostURL);


                                    try {
                                        // Relaunching BookingHistoryActivity with the new-task
                                        // flag rebuilds the booking list. Any launch exception is
                                        // ignored.
                                        Intent intent = new Intent(context, BookingHistoryActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);

                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
                        t.start();

                    }
                });
                alertDialog.setNeutralButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog, and no request is sent.
                                dialog.cancel();
                            }
                        });

                alertDialog.show();
            }
        });


        return list;

    }
}
