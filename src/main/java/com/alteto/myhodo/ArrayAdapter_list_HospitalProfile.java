/*
 * Lists the doctors of a selected hospital profile. Each row shows a name, a department and, when
 * a picture URL is present, a 100 dp square image loaded with Picasso. Each row is tagged with its
 * DoctorProfile. A tap shows a cancelable loading dialog and starts DoctorProfileViewActivity with
 * that profile as the SearchDoctorDet extra, and a Handler dismisses the dialog five seconds
 * later. The inst_category string resource decides whether the name is prefixed with the doctor's
 * title.
 */
package com.alteto.myhodo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteto.myhodo.objects.DoctorProfile;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.utils.ImageLoader;
import com.alteto.myhodo.utils.ServiceCall;
import com.squareup.picasso.Picasso;

import java.net.URL;
import java.util.ArrayList;

public class ArrayAdapter_list_HospitalProfile extends BaseAdapter {
    private Context context;
    String _oPostURL;
    String _oHodoID;
    String _oDecodedtext;
    String _oAuthenticationKey;
    String _oSoap;
    ProgressDialog _oProgressDialog_mainActivity;
    URL url;

    private static final String TAG = "com.alteto.myhodo";
    Bitmap bmp;
    InputMethodManager inputMethod;
    /**
     * Holds only the item of the latest getView call, so the click listener reads the row's tag
     * instead.
     */
    DoctorProfile det = null;
    private ArrayList<DoctorProfile> drList = new ArrayList<>();
    ArrayList<XmlLookup> MedicationUnitArray = new ArrayList<>();
    ArrayList<XmlLookup> FrequencyArray = new ArrayList<>();
    ServiceCall asyncTask = new ServiceCall();
    Bitmap myBitmap = null;
    private ImageLoader imgLoader;
    String imgURL;

    /**
     * The list is kept by reference, so later getView calls see whatever it holds at that time.
     */
    public ArrayAdapter_list_HospitalProfile(SelectedHospitalProfileActivity actvty, ArrayList<DoctorProfile> drList) {
        this.context = actvty;
        this.drList = drList;
    }

    @Override
    public int getCount() {
        Log.i(TAG, "hospital dr list copunt:" + drList.size());
        // The row count is the size of the doctor list, and it is logged on each call.
        return drList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        imgLoader = new ImageLoader(context);
        Log.i(TAG, "hospital dr list pos:" + position);
        final ProgressDialog _oProgressDialoglo = new ProgressDialog(context);
        _oProgressDialoglo.setMessage("Deleting..");
        _oProgressDialoglo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        det = drList.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View list = new View(context);
        // A new row is inflated on every call, and convertView is not reused.
        list = inflater.inflate(R.layout.searchdoctor_inflate, null);
        final TextView view = (TextView) list.findViewById(R.id.place);
        TextView doctor_name = (TextView) list.findViewById(R.id.doctor_name);
        TextView department = (TextView) list.findViewById(R.id.department);
        ImageView dr_profile_img = (ImageView) list.findViewById(R.id.profile_img);
        LinearLayout circleborder = (LinearLayout) list.findViewById(
                R.id.circleborder);
        LinearLayout layout = (LinearLayout) list.findViewById(R.id.primary_provider_layout);
        list.setTag(det);
        // When inst_category equals "Hospitals", the title and first name are concatenated with no
        // separator added. Otherwise the first name is shown alone.
        if ((context.getResources().getString(R.string.inst_category)).equals("Hospitals")) {
            doctor_name.setText(det.getTL_Name() + det.getEM_FirstName());
        } else {
            doctor_name.setText(det.getEM_FirstName());
        }
        circleborder.setBackgroundResource(R.drawable.doc_rnd_border);
        department.setText(det.getDepartment());
        try {
            // Image sizing and loading run only for a non-empty URL, and an empty one keeps the
            // layout's default image and size. A null URL makes equals throw, and the empty catch
            // absorbs it with the same result.
            if (!(det.getPI_Image_URL()).equals("")) {
                // 100 dp is converted to pixels with the display density, so at density 2.0 the
                // image becomes 200 by 200 px.
                int wdpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.
                        getApplicationContext().getResources().getDisplayMetrics());

                int htpx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.
                        getApplicationContext().getResources().getDisplayMetrics());
                imgURL = det.getPI_Image_URL();
                dr_profile_img.setLayoutParams(new LinearLayout.LayoutParams(wdpx, htpx));

                if (imgURL != null) {
                    Picasso.with(context).load(imgURL).into(dr_profile_img);
                } else {
                    dr_profile_img.setImageResource(R.drawable.dr_cart);
                }

            }
        } catch (Exception e) {

        }
        list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap stores a new dialog in this field. The delayed dismiss below reads the
                // field when it runs, not when it is posted.
                _oProgressDialog_mainActivity = new ProgressDialog(context);
                _oProgressDialog_mainActivity.setMessage(context.getApplicationContext().getString(R.string.loading_msg));
                _oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                _oProgressDialog_mainActivity.setCancelable(true);
                _oProgressDialog_mainActivity.show();
                // The row's tag, not det, supplies the tapped doctor's profile.
                DoctorProfile drdet = (DoctorProfile) v.getTag();
                Intent i = new Intent(context, DoctorProfileViewActivity.class);
                i.putExtra("SearchDoctorDet", drdet);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starting an activity from the application context, which is not an Activity,
                // needs the new-task flag set above.
                context.getApplicationContext().startActivity(i);

                // The Handler is created on the UI thread inside onClick, so the dismiss runs
                // there 5000 ms later.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        _oProgressDialog_mainActivity.dismiss();
                    }
                }, 5000);

            }
        });
        return list;
    }
}
