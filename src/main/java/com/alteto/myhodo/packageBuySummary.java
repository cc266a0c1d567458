/*
 * Confirms a completed package purchase. It shows the package name from the extras and saves the
 * purchase locally as soon as the screen is created. The name, expiry date and package key are
 * packed into a CardPkgDet marked activated "1", turned into JSON with Gson, and passed to
 * Utils.insertHomeFlag with the value 3. Then Utils.deleteHomeFeedTable is called with 2. The OK
 * button only opens MainAppActivity and closes this screen.
 */
package com.alteto.myhodo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alteto.myhodo.objects.CardPkgDet;
import com.alteto.myhodo.utils.Utils;

public class packageBuySummary extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summarybuypackage);
        String get_packagename = this.getIntent().getExtras().getString("Package_Name");
        String ExpDate = this.getIntent().getExtras().getString("ExpDate");
        String CardPackage_FK = this.getIntent().getExtras().getString("CardPackage_FK");
        TextView packageNametext = (TextView) findViewById(R.id.packageNametext);
        packageNametext.setText(get_packagename);
        android.content.Context applicationContext = getApplicationContext();
        // Opens the database named by the db_name string resource, creating it if needed, in
        // private mode.
        SQLiteDatabase db = applicationContext.openOrCreateDatabase(getApplicationContext().getString(R.string.db_name),
                Context.MODE_PRIVATE, null);
        Gson gson1 = new Gson();
        CardPkgDet pkgdetailcard = new CardPkgDet();
        // The activated flag is always "1", whatever the extras contain.
        pkgdetailcard.setActivated("1");
        pkgdetailcard.setExp_date(ExpDate);
        pkgdetailcard.setName(get_packagename);
        pkgdetailcard.setPkg_fk(CardPackage_FK);
        String newpkgCard = gson1.toJson(pkgdetailcard);
        // The insert and delete run on every creation of this activity, not on the OK tap.
        Utils.insertHomeFlag(3,newpkgCard,db,0);
        Utils.deleteHomeFeedTable(2, this);
        Button OKbutton = (Button)findViewById(R.id.OKbutton);
        OKbutton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent i = new Intent(packageBuySummary.this,MainAppActivity.class);
                    startActivity(i);
                    finish();
                }
            });
    }
}
