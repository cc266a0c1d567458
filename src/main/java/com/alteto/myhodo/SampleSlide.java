/*
 * Inflates a slide layout chosen at creation and, for two of its type values, fills a package's
 * name, details and price from one JSON entry of a list read from the database. newInstance stores
 * the layout id and type in the fragment's arguments, onCreate copies them into fields, and
 * onCreateView reads those fields. The main type only looks up the buy button; any unmatched type
 * returns the inflated layout untouched.
 */
package com.alteto.myhodo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

public class SampleSlide extends Fragment {
    /**
     * Keys under which newInstance stores the layout and type in the argument Bundle and onCreate
     * reads them back.
     */
    private static final String ARG_LAYOUT_RES_ID = "layoutResId";
    private static final String ARG_TYPE = "Typeoffragment";
    private static final String TAG = "com.alteto.myhodo";
    /**
     * These keep their defaults, 0 and null, when the arguments lack the matching key.
     */
    private int layoutResId;
private String type;
    View rootview;

    /**
     * The values go into the arguments rather than fields so they come back when the system
     * recreates the fragment through the empty constructor.
     */
    public static SampleSlide newInstance(int layoutResId, String type) {
        SampleSlide sampleSlide = new SampleSlide();

        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        args.putString(ARG_TYPE,type);
        sampleSlide.setArguments(args);

        return sampleSlide;
    }

    /**
     * The framework needs this public no-argument constructor to recreate the fragment; every
     * setting comes from the arguments instead.
     */
    public SampleSlide() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(ARG_LAYOUT_RES_ID)) {
            layoutResId = getArguments().getInt(ARG_LAYOUT_RES_ID);
        }
        if (getArguments() != null && getArguments().containsKey(ARG_TYPE)) {
            type = getArguments().getString(ARG_TYPE);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Each entry is the JSON for one package; the list is read before inflation for every
        // type, even main, which never uses it.
        ArrayList<String> feed = Utils.getpackagefromDB(getContext());
        rootview =  inflater.inflate(layoutResId, container, false);
        // A switch on a String needs type to be non-null, so the fragment must be built through
        // newInstance with a type.
        switch (type){
            case "main":
                Button button = (Button) rootview.findViewById(R.id.Buybutton);

                Button Buybutton = (Button) rootview.findViewById(R.id.Buybutton);
                break;

            case "first":

                    Button Buybutton1 = (Button) rootview.findViewById(R.id.Buybutton);

                    TextView description1 = (TextView) rootview.findViewById(R.id.description);
                    TextView Name1 = (TextView) rootview.findViewById(R.id.pkgName);

                    TextView price1 = (TextView) rootview.findViewById(R.id.price);

                    // Index 1 is the second entry, so this case needs at least two entries in the
                    // list.
                    String feedString1 = feed.get(1);
                Gson gson1 = new Gson();
                Packageblueline pkgblueine1 = new Packageblueline();
                Log.i(TAG,"We are in FIRST fragment");
                // Gson builds a new object from the JSON, replacing the instance created above;
                // its name, details and price then fill the three text views.
                pkgblueine1 = gson1.fromJson(feedString1,Packageblueline.class);
                String package_Name1 = pkgblueine1.getPackage_Name();
                String package_description1 = pkgblueine1.getPackage_details();
                String package_price1= pkgblueine1.getPackage_price();

                Name1.setText(package_Name1);
                description1.setText(package_description1);
                price1.setText(package_price1);
                Buybutton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        
                    }
                });
                break;

            case "second":
                Button Buybutton2 = (Button) rootview.findViewById(R.id.Buybutton);

                TextView description2= (TextView) rootview.findViewById(R.id.description);

                TextView Name2 = (TextView) rootview.findViewById(R.id.pkgName);

                TextView price2 = (TextView) rootview.findViewById(R.id.price);

                // Index 2 is the third entry, so this case needs at least three entries in the
                // list.
                String feedString2 = feed.get(2);
                Gson gson2 = new Gson();
                Packageblueline pkgblueine2 = new Packageblueline();
                Log.i(TAG,"We are in SECOND fragment");
                pkgblueine2 = gson2.fromJson(feedString2,Packageblueline.class);
                String package_Name2 = pkgblueine2.getPackage_Name();
                String package_description2 = pkgblueine2.getPackage_details();
                String package_price2= pkgblueine2.getPackage_price();

                Name2.setText(package_Name2);
                description2.setText(package_description2);
                price2.setText(package_price2);

                Buybutton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        
                    }
                });
                break;
        }
        return rootview;
    }
}
