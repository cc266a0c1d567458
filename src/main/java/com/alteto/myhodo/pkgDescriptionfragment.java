/*
 * Shows one package described by its fragment arguments, using the pkgfragment2 layout that
 * fragment2 also uses. The name, price, ID and HTML details are read from the arguments into
 * fields. The Buy button sends the name, price and ID to PaymentGatewayPackageActivity. Unlike the
 * other package screens, it does not finish the host, so Back from the payment screen returns
 * here.
 */
package com.alteto.myhodo;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class pkgDescriptionfragment extends Fragment
{

    View rootView;
    String Package_ID;
    String Package_Name;
    String Price;
    String Package_details;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.pkgfragment2, container, false);
        Bundle bundle = getArguments();
        // Without arguments, all four fields stay null and the views receive null values.
        if(bundle != null)
        {
            Package_Name = bundle.getString("Package_Name");
            Price = bundle.getString("Price");
            Package_ID = bundle.getString("Package_ID");
            Package_details = bundle.getString("Package_details");
        }
        Button Buybutton = (Button) rootView.findViewById(R.id.Buybutton);
        TextView description = (TextView) rootView.findViewById(R.id.description);
        TextView Name = (TextView) rootView.findViewById(R.id.pkgName);
        TextView price = (TextView) rootView.findViewById(R.id.price);
        Name.setText(Package_Name);
        // The details are treated as HTML and rendered with Html.fromHtml.
        description.setText(Html.fromHtml(Package_details));
        price.setText(Price);
        Buybutton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent i = new Intent(getActivity(),PaymentGatewayPackageActivity.class);
                    i.putExtra("Package_Name", Package_Name);
                    i.putExtra("Price",Price);
                    i.putExtra("Package_ID",Package_ID);
                    // The host is left running, so this description stays on the back stack.
                    startActivity(i);
                }
            });
        return rootView;
    }
}
