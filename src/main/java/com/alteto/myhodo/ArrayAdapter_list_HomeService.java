/*
 * Lists home care service packages held as HomeService objects, showing each package's name,
 * description and price in an inflated row. Each row carries its HomeService as the view tag. A
 * tap hands that object to the owning HomeServicesActivity through openService.
 */
package com.alteto.myhodo;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alteto.myhodo.objects.HomeService;
import com.alteto.myhodo.objects.XmlLookup;
import com.alteto.myhodo.utils.ServiceCall;

import java.util.ArrayList;

public class ArrayAdapter_list_HomeService extends BaseAdapter {
    private Context context;
    String _oPostURL;
    String _oHodoID;
    String _oDecodedtext;
    String _oAuthenticationKey;
    String _oSoap;
    ProgressDialog _oProgressDialog_mainActivity;

    InputMethodManager inputMethod;
    /**
     * Holds only the item bound by the most recent getView call, which is why click handling reads
     * the view tag instead.
     */
    HomeService det = null;
    private ArrayList<HomeService> drList = new ArrayList<>();
    ArrayList<XmlLookup> MedicationUnitArray = new ArrayList<>();
    ArrayList<XmlLookup> FrequencyArray = new ArrayList<>();
    ServiceCall asyncTask = new ServiceCall();

    public ArrayAdapter_list_HomeService(HomeServicesActivity actvty, ArrayList<HomeService> drList) {
        this.context = actvty;
        this.drList = drList;
    }

    @Override
    public int getCount() {
        System.out.println("hospital dr list copunt:" + drList.size());
        // The row count is the size of the list passed to the constructor, and it is printed on
        // every call.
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        System.out.println("hospital dr list pos:" + position);
        final ProgressDialog _oProgressDialoglo = new ProgressDialog(context);
        _oProgressDialoglo.setMessage("Deleting..");
        _oProgressDialoglo.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        HomeService dr = drList.get(position);
        det = dr;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View list = new View(context);
        // A new row is inflated on every call, and convertView is not reused.
        list = inflater.inflate(R.layout.homecare_service_inflate, null);
        final TextView package_name = (TextView) list.findViewById(R.id.package_name);
        final TextView description = (TextView) list.findViewById(R.id.description);
        TextView price = (TextView) list.findViewById(R.id.price);

        // Tagging the row with its own item lets the click listener find the right service, even
        // though det is overwritten as other rows are bound.
        list.setTag(det);
        package_name.setText(det.getHCSP_Service_Name());
        description.setText(det.getHCSP_Description());
        price.setText(det.getHCSP_Price());


        // A click books the row's service (ServiceBooking).
        list.setOnClickListener(new View.OnClickListener() {
            // The cast below holds because the constructor accepts only a HomeServicesActivity as
            // context.
            @Override
            public void onClick(View v) {
                ((HomeServicesActivity) context).openService((HomeService) v.getTag());
            }
        });
        return list;
    }
}
