/*
 * Works like fragment2 but shows the second stored package (index 1), with a Buy button that opens
 * the payment screen. It adds a skip button that records the "ifskip" preference as "1" and goes
 * straight to MainAppActivity. The record is decoded with Gson when the view is built, so the
 * stored list must already hold two entries. Both buttons close the host activity after starting
 * the next screen.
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

public class fragment3 extends Fragment
{
    private static final String TAG = "com.alteto.myhodo";
    View rootView;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.pkgfragment3, container, false);
        // The list is local here, because only the values decoded below are needed after creation.
        ArrayList<String> feed = Utils.getpackagefromDB(getActivity());
        Button Buybutton2 = (Button) rootView.findViewById(R.id.Buybutton);
        TextView description2 = (TextView) rootView.findViewById(R.id.description);
        TextView Name2 = (TextView) rootView.findViewById(R.id.pkgName);
        TextView price2 = (TextView) rootView.findViewById(R.id.price);
        Button skipbutton = (Button) rootView.findViewById(R.id.skipbutton);
        // Index 1 is read at creation, so a list with fewer than two records throws
        // IndexOutOfBoundsException here.
        String feedString2 = feed.get(1);
        // These are final so the Buy listener can capture the displayed values.
        final String package_Name2 ;
        final String package_price2;
        final String package_ID2;
        Gson gson2 = new Gson();
        Packageblueline pkgblueine2 = new Packageblueline();

        Log.i(TAG, " ArrayList<String> feed size fragment 3 = " + feed.size());
        Log.i(TAG, "feedString2 in fragment 3 = " + feedString2) ;
        Log.i(TAG, "We are in SECOND fragment");

        pkgblueine2 = gson2.fromJson(feedString2,Packageblueline.class);
        package_Name2 = pkgblueine2.getPackage_Name();
        String package_description2 = pkgblueine2.getPackage_details();

        package_price2 = pkgblueine2.getPackage_price();
        package_ID2 = pkgblueine2.getPackage_ID();
        Log.i(TAG, "package_Name2 = " + package_Name2);
        Log.i(TAG, "package_description2 = " + package_description2);
        Log.i(TAG, "package_price2 = " + package_price2);
        Name2.setText(package_Name2);
        // The description HTML is rendered with Html.fromHtml.
        description2.setText(Html.fromHtml(package_description2));
        price2.setText(package_price2);
        Buybutton2.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent i = new Intent(getActivity(),PaymentGatewayPackageActivity.class);
                    i.putExtra("Package_Name", package_Name2);
                    i.putExtra("Price",package_price2);
                    i.putExtra("Package_ID",package_ID2);
                    startActivity(i);
                    // Closing the host keeps the package picker out of the back stack.
                    getActivity().finish();
                }
            });
        skipbutton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The preference is written before leaving, with the same key and value as
                    // summarypkgoffline's OK button.
                    Utils.setSharedPreferences(getActivity(), "ifskip", "1");
                    Intent i = new Intent(getActivity(),MainAppActivity.class);
                    startActivity(i);
                    getActivity().finish();
                }
            });
        return rootView;
    }
}
