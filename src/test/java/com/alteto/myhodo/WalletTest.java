package com.alteto.myhodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.alteto.myhodo.server.Store;
import com.alteto.myhodo.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(Host.Runner.class)
public class WalletTest {

	@Before
	public void setUp() {
		Host.server();
	}

	/** Dashboard → Other services → My Wallet; an unpaid recharge leaves the balance; a transfer moves money on the server. */
	@Test
	public void rechargeStaysUnpaidAndSendMoneyMovesTheBalance() throws Exception {
		String key = Host.signIn("9876543210", "4000100020003001");
		MainAppActivity main = Host.follow();
		Host.idleFor(1000);
		main.findViewById(R.id.home_other_services).performClick();
		Activity inner = Host.follow();
		clickRow((ListView) inner.findViewById(R.id.pullToRefreshListView1), "My Wallet");
		MyWalletActivity wallet = Host.follow();
		assertEquals("1500", text(wallet, R.id.wallet_balance));

		// add money: an empty amount is refused, then the gateway stand-in answers unpaid
		wallet.onAddMoneyClick(null);
		MyWalletAddMoneyActivity add = Host.follow();
		add.onPayButtonClick(null);
		assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.amount)).setText("200");
		add.onPayButtonClick(null);
		PaymentGatewayRechargeActivity gateway = Host.follow();
		payPage((WebView) gateway.findViewById(R.id.pay_view));
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Host.follow();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Payment not completed", shadowOf(dialog).getMessage().toString());
		assertEquals("4000100020003001", ((TextView) dialog.findViewById(R.id.ref_text)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		wallet = Host.follow();
		assertEquals("1500.0", text(wallet, R.id.wallet_balance));

		// send money: the providers of the home feed, more than the balance is refused, then 300 goes
		wallet.onSendMoneyClick(null);
		Intent sendIntent = Host.nextStarted();
		MyWalletSendMoneyActivity send = Host.launch(sendIntent);
		Host.idleFor(500);
		ListAdapter providers = ((ListView) send.findViewById(R.id.ListViewProvider)).getAdapter();
		assertEquals(6, providers.getCount());
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (int i = 0; i < 6; i++)
			names.addAll(Host.texts(providers.getView(i, null, null)));
		assertTrue(names.containsAll(java.util.Arrays.asList("Ravi Kumar", "Priya Varma", "City General Hospital", "Lakeshore Clinic")));
		clickRow((ListView) send.findViewById(R.id.ListViewProvider), "Ravi Kumar");
		assertEquals("Ravi Kumar", text(send, R.id.selected_name));
		((EditText) send.findViewById(R.id.amount)).setText("5000");
		send.onPayButtonClick(null);
		Host.waitFor(() -> "Insufficient wallet balance".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) send.findViewById(R.id.amount)).setText("300");
		send.onPayButtonClick(null);
		final MyWalletSendMoneyActivity s = send;
		Host.waitFor(s::isFinishing);
		shadowOf(wallet).receiveResult(sendIntent, Activity.RESULT_OK, shadowOf(send).getResultIntent());
		assertEquals("1200", text(wallet, R.id.wallet_balance));
		assertEquals("Amount sent", ShadowToast.getTextOfLatestToast());
		String r = Host.request("10004", key, "<LoginCheck HODO_ID='4000100020003001'/>");
		assertEquals("1200", Utils.xmlParse(r, "Settings", "Wallet"));
		assertEquals("300", Store.where("Transfer", "HODO_ID", "4000100020003001", "To", "7000100000000002").get(0).get("Amount"));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the list row whose texts hold the given text, as a tap on it. */
	static void clickRow(ListView list, String text) {
		ListAdapter ad = list.getAdapter();
		for (int i = 0, n = ad.getCount(); i < n; i++) {
			android.view.View row = ad.getView(i, null, list);
			if (Host.texts(row).contains(text)) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Plays the browser on the gateway stand-in's page: follows its Continue link to the response URL. */
	static void payPage(WebView w) throws Exception {
		String page = new String(new URL(shadowOf(w).getLastLoadedUrl().replace(" ", "%20")).openStream().readAllBytes(), "UTF-8");
		Matcher m = Pattern.compile("id=\"pay\" href=\"([^\"]+)\"").matcher(page);
		assertTrue(page, m.find());
		shadowOf(w).getWebViewClient().onPageFinished(w, m.group(1).replace("&amp;", "&"));
	}
}
