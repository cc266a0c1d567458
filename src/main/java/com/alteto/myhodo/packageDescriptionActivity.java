/*
 * Copies the package name, price, ID and details from the intent extras into a Bundle. That Bundle
 * becomes the arguments of a new pkgDescriptionfragment, which is added to pkg_frame_container
 * under the tag "PKG_FRAGMENT". onCreate also loads the stored package list into feed, but nothing
 * in this class reads it. The fragment draws the screen and handles the Buy action.
 */
package com.alteto.myhodo;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.alteto.myhodo.utils.Utils;

import java.util.ArrayList;

public class packageDescriptionActivity extends Activity
{
    String Package_Name;
    String Price;
    String Package_ID;
    String Package_details;
    String pkg_type;
    String package1;
    String package2;
    ArrayList<String> feed;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pkg_description);
        Package_Name = this.getIntent().getExtras().getString("Package_Name");
        Price = this.getIntent().getExtras().getString("Price");
        Package_ID = this.getIntent().getExtras().getString("Package_ID");
        Package_details = this.getIntent().getExtras().getString("Package_details");
        feed = Utils.getpackagefromDB(this);
        Fragment fragment = new pkgDescriptionfragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("Package_Name", Package_Name);
        bundle1.putString("Price", Price);
        bundle1.putString("Package_ID", Package_ID);
        bundle1.putString("Package_details", Package_details);
        // Arguments must be set before the transaction so the fragment can read them with
        // getArguments in onCreateView.
        fragment.setArguments(bundle1);
        FragmentManager fragmentManager1  = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager1.beginTransaction();
        // The fragment is added on each onCreate; a recreated activity runs this again.
        fragmentTransaction.add(R.id.pkg_frame_container, fragment, "PKG_FRAGMENT");
        fragmentTransaction.commit();
    }
}
