/*
 * Shows two tappable package tiles that lead to the payment screen. The stored package list is
 * loaded once when the view is built. Each tap decodes one JSON record with Gson: the first tile
 * reads index 0 and the second reads index 1. The tap then opens PaymentGatewayPackageActivity
 * with the record's name, price and ID, and closes the host activity. Records are parsed only when
 * a tile is tapped, so an empty or short list does not fail until that moment.
 */
package com.alteto.myhodo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.alteto.myhodo.objects.Packageblueline;
import com.alteto.myhodo.utils.Utils;

import java.util.ArrayList;

public class fragment1 extends Fragment
{
    private static final String TAG = "com.alteto.myhodo";
    /**
     * Holds the package records as JSON strings in the order returned by Utils.getpackagefromDB.
     */
    ArrayList<String> feed;
    View rootView;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.pkgfragment1, container, false);
        feed = Utils.getpackagefromDB(getActivity());
        RelativeLayout platinumlayout = (RelativeLayout) rootView.findViewById(R.id.platinumlayout);
        RelativeLayout privilegelayout = (RelativeLayout) rootView.findViewById(R.id.privilegelayout);
        platinumlayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Index 0 must exist when the tile is tapped, or get throws
                    // IndexOutOfBoundsException.
                    final String feedString1 = feed.get(0);
                    Gson gson1 = new Gson();
                    Packageblueline pkgblueine1 = new Packageblueline();
                    // Gson fills Packageblueline from the JSON, and fields absent from the record
                    // stay null.
                    pkgblueine1 = gson1.fromJson(feedString1,Packageblueline.class);
                    final String package_Name1 = pkgblueine1.getPackage_Name();
                    final String package_price1 = pkgblueine1.getPackage_price();
                    final String package_ID1 = pkgblueine1.getPackage_ID();
                    Log.i(TAG, "the package ID is platinum layout = " + package_ID1);
                    // The extras use the keys Package_Name, Price and Package_ID, the same keys
                    // every package screen in this package sends.
                    Intent i1 = new Intent(getActivity(),PaymentGatewayPackageActivity.class);
                    i1.putExtra("Package_Name", package_Name1);
                    i1.putExtra("Price",package_price1);
                    i1.putExtra("Package_ID",package_ID1);
                    startActivity(i1);
                    // Finishing the host means Back from the payment screen skips this tile
                    // screen.
                    getActivity().finish();
                }
            });
        privilegelayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The second tile needs at least two records in the list.
                    final String feedString1 = feed.get(1);
                    Gson gson2 = new Gson();
                    Packageblueline pkgblueine2 = new Packageblueline();
                    pkgblueine2 = gson2.fromJson(feedString1,Packageblueline.class);
                    final String package_Name2 = pkgblueine2.getPackage_Name();
                    final String package_price2 = pkgblueine2.getPackage_price();
                    final String package_ID2 = pkgblueine2.getPackage_ID();
                    Log.i(TAG, "the package ID is platinum layout = " + package_ID2);
                    Intent i1 = new Intent(getActivity(),PaymentGatewayPackageActivity.class);
                    i1.putExtra("Package_Name", package_Name2);
                    i1.putExtra("Price",package_price2);
                    i1.putExtra("Package_ID",package_ID2);
                    startActivity(i1);
                    getActivity().finish();
                }
            });
        return rootView;
    }
}
