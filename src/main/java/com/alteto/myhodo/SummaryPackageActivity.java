package com.alteto.myhodo;

import android.content.Intent;

/**
 * After the package purchase at the gateway (PaymentGatewayPackageActivity: loading_url, PAD_ID,
 * Package_Name): reads the gateway's result and says whether the package was paid.
 */
public class SummaryPackageActivity extends SummaryPageActivity {

	@Override
	void readExtras() {
		Intent in = getIntent();
		mainload_url = in.getStringExtra("loading_url");
		get_pad_id = in.getStringExtra("PAD_ID");
		String Package_Name = in.getStringExtra("Package_Name");
		// A missing name still gives "Package: ". HomeCare stays null, so a paid package never
		// clears the cart.
		heading = "Package: " + (Package_Name == null ? "" : Package_Name);
	}
}
