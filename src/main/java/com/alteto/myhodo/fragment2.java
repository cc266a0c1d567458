/*
 * Shows the first stored package (index 0) with its name, HTML description and price, plus a Buy
 * button that opens PaymentGatewayPackageActivity. The record is decoded with Gson as soon as the
 * view is built, unlike the tap-time parsing in fragment1. This means an empty package list fails
 * here, when the fragment is created. The values shown are kept in final locals, so the Buy
 * listener sends exactly what is displayed.
 */
package com.alteto.myhodo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alteto.myhodo.objects.Packageblueline;
import com.alteto.myhodo.utils.Utils;

import java.util.ArrayList;

public class fragment2 extends Fragment
{
    private static final String TAG = "com.alteto.myhodo";
    View rootView;
    /**
     * The empty initial list is replaced as soon as onCreateView loads the stored packages.
     */
    ArrayList<String> feed =  new ArrayList<String>();
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.pkgfragment2, container, false);
        feed = Utils.getpackagefromDB(getActivity());
        Button Buybutton1 = (Button) rootView.findViewById(R.id.Buybutton);
        TextView description1 = (TextView) rootView.findViewById(R.id.description);
        TextView Name1 = (TextView) rootView.findViewById(R.id.pkgName);
        TextView price1 = (TextView) rootView.findViewById(R.id.price);
        // Reads index 0 at creation, so the list must hold at least one record.
        String feedString1 = feed.get(0);
        // These are final so the anonymous click listener can capture them.
        final String package_Name1;
        final String package_price1;
        final String package_ID1;
        Gson gson1 = new Gson();
        Packageblueline pkgblueine1 = new Packageblueline();
        Log.i(TAG, " ArrayList<String> feed size fragment 2 = " + feed.size());
        Log.i(TAG, "feedString2 in fragment 2 = " + feedString1) ;
        Log.i(TAG, "We are in FIRST fragment");
        pkgblueine1 = gson1.fromJson(feedString1,Packageblueline.class);
        package_Name1 = pkgblueine1.getPackage_Name();
        String package_description1 = pkgblueine1.getPackage_details();
        package_price1 = pkgblueine1.getPackage_price();
        package_ID1 = pkgblueine1.getPackage_ID();
        Name1.setText(package_Name1);
        // The description is stored as HTML and rendered with Html.fromHtml, not shown as raw
        // markup.
        description1.setText(Html.fromHtml(package_description1));
        price1.setText(package_price1);
        Log.i(TAG, "package_Name1 = " + package_Name1);
        Log.i(TAG, "package_description1 = " + package_description1);
        Log.i(TAG, "package_price1 = " + package_price1);
        Buybutton1.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent i = new Intent(getActivity(),PaymentGatewayPackageActivity.class);
                    i.putExtra("Package_Name", package_Name1);
                    i.putExtra("Price",package_price1);
                    i.putExtra("Package_ID",package_ID1);
                    startActivity(i);
                    // The host activity is closed, so Back from the payment screen does not return
                    // here.
                    getActivity().finish();
                }
            });
        return rootView;
    }
}
