package com.alteto.myhodo;

import android.content.Intent;
import android.view.View;

/**
 * After an invoice is paid at the gateway (PaymentGatewayPayInvoiceActivity: loading_url, message,
 * refno, STATUS, amount): reads the gateway's result again and says whether the invoice was paid;
 * OK goes back to the conversation.
 */
public class UpdateInvoiceStatusActivity extends SummaryPageActivity {

	@Override
	void readExtras() {
		Intent in = getIntent();
		mainload_url = in.getStringExtra("loading_url");
		message = in.getStringExtra("message");
		get_ref_no = in.getStringExtra("refno");
		// Values from the caller. A successful gateway read overwrites message and STATUS; a
		// failed one leaves them as given.
		STATUS = in.getStringExtra("STATUS");
		amount = in.getStringExtra("amount");
		heading = "Invoice";
	}

	@Override
	public void onOkButtonClick(View v) {
		// Back and Up call this too, so all three return to the caller.
		finish();
	}
}
