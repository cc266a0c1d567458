/*
 * Shows a summary screen whose OK button records the "ifskip" preference as "1", opens
 * MainAppActivity and closes itself.
 */
package com.alteto.myhodo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alteto.myhodo.utils.Utils;

public class summarypkgoffline extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summarypkgoffline);
        Button OKbutton = (Button) findViewById(R.id.OKbutton);
        OKbutton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Same key and value as the skip button in fragment3, written before the main
                    // screen starts.
                    Utils.setSharedPreferences(summarypkgoffline.this, "ifskip", "1");
                    Intent i = new Intent(summarypkgoffline.this,MainAppActivity.class);
                    startActivity(i);
                    finish();
                }
            });
    }
}
