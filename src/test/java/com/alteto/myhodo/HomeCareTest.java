package com.alteto.myhodo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alteto.myhodo.objects.HomePkg;
import com.alteto.myhodo.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeCareTest {

	@Before
	public void setUp() {
		Host.server();
		System.out.println("TT 36 " + System.currentTimeMillis());
	}

	/**
	 * Dashboard → Other services → Home Services: a service taken out leaves an empty cart; then three services, one
	 * removed, two booked offline (the server holds the booking, unpaid); the online branch of the gateway ends unpaid.
	 */
	@Test
	public void homeCareCartAndBooking() throws Exception {
		Host.signIn("9876543210", "4000100020003001");
		System.out.println("TT 45 " + System.currentTimeMillis());
		MainAppActivity main = Host.follow();
		System.out.println("TT 46 " + System.currentTimeMillis());
		Host.idleFor(1000);
		System.out.println("TT 47 " + System.currentTimeMillis());
		main.findViewById(R.id.home_other_services).performClick();
		System.out.println("TT 48 " + System.currentTimeMillis());
		Activity inner = Host.follow();
		System.out.println("TT 49 " + System.currentTimeMillis());
		WalletTest.clickRow((ListView) inner.findViewById(R.id.pullToRefreshListView1), "Home Services");
		System.out.println("TT 50 " + System.currentTimeMillis());
		DashboardOtherServiceActivity services = Host.follow();
		System.out.println("TT 51 " + System.currentTimeMillis());
		ViewGroup rows = (ViewGroup) services.findViewById(R.id.home_services_layout);
		System.out.println("TT 52 " + System.currentTimeMillis());
		assertEquals(4, rows.getChildCount());
		System.out.println("TT 53 " + System.currentTimeMillis());

		HomeCareBookingActivity cart = addToCart(rows, "Nurse at Home");
		System.out.println("TT 55 " + System.currentTimeMillis());
		remove(cart, "Nurse at Home");
		System.out.println("TT 56 " + System.currentTimeMillis());
		cart.findViewById(R.id.book_appoint).performClick();
		System.out.println("TT 57 " + System.currentTimeMillis());
		assertEquals("Your cart is empty", ShadowToast.getTextOfLatestToast());
		System.out.println("TT 58 " + System.currentTimeMillis());

		addToCart(rows, "Nurse at Home");
		System.out.println("TT 60 " + System.currentTimeMillis());
		addToCart(rows, "Doctor at Home");
		System.out.println("TT 61 " + System.currentTimeMillis());
		cart = addToCart(rows, "Lab Investigation");
		System.out.println("TT 62 " + System.currentTimeMillis());
		assertEquals("3", WalletTest.text(cart, R.id.noofitmes));
		System.out.println("TT 63 " + System.currentTimeMillis());
		remove(cart, "Lab Investigation");
		System.out.println("TT 64 " + System.currentTimeMillis());
		assertEquals("2", WalletTest.text(cart, R.id.noofitmes));
		System.out.println("TT 65 " + System.currentTimeMillis());
		assertEquals("1500.0", WalletTest.text(cart, R.id.total));
		System.out.println("TT 66 " + System.currentTimeMillis());
		fill(cart);
		System.out.println("TT 67 " + System.currentTimeMillis());
		cart.findViewById(R.id.book_appoint).performClick();
		System.out.println("TT 68 " + System.currentTimeMillis());
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		System.out.println("TT 69 " + System.currentTimeMillis());
		Host.follow();
		System.out.println("TT 70 " + System.currentTimeMillis());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("TT 71 " + System.currentTimeMillis());
		assertEquals("Your Booking has been done Successfully", shadowOf(dialog).getMessage().toString());
		System.out.println("TT 72 " + System.currentTimeMillis());
		String ref = ((TextView) dialog.findViewById(R.id.ref_text)).getText().toString();
		System.out.println("TT 73 " + System.currentTimeMillis());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		System.out.println("TT 74 " + System.currentTimeMillis());
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		System.out.println("TT 75 " + System.currentTimeMillis());
		SummaryServiceBookActivity done = Host.follow();
		System.out.println("TT 76 " + System.currentTimeMillis());
		assertEquals("Nurse at Home\nDoctor at Home\n", WalletTest.text(done, R.id.service_summary_items));
		System.out.println("TT 77 " + System.currentTimeMillis());
		Map<String, String> booking = Store.where("HomeBooking", "HCB_Public_No", ref).get(0);
		System.out.println("TT 78 " + System.currentTimeMillis());
		assertEquals("0", booking.get("Online_Payment"));
		System.out.println("TT 79 " + System.currentTimeMillis());
		assertEquals("0", booking.get("Paid"));
		System.out.println("TT 80 " + System.currentTimeMillis());
		assertEquals(2, Store.where("HomeBookingItem", "Booking_FK", booking.get("ID")).size());
		System.out.println("TT 81 " + System.currentTimeMillis());

		// the gateway's online branch (online_payment not sent): the stand-in answers unpaid
		HomePkg item = new HomePkg();
		System.out.println("TT 84 " + System.currentTimeMillis());
		item.setRefNo("913");
		System.out.println("TT 85 " + System.currentTimeMillis());
		item.setTitle("Lab Investigation");
		System.out.println("TT 86 " + System.currentTimeMillis());
		item.setPrice("300");
		System.out.println("TT 87 " + System.currentTimeMillis());
		ArrayList<HomePkg> items = new ArrayList<HomePkg>();
		System.out.println("TT 88 " + System.currentTimeMillis());
		items.add(item);
		System.out.println("TT 89 " + System.currentTimeMillis());
		Intent pay = new Intent(RuntimeEnvironment.getApplication(), PaymentGatewayHomeBookingActivity.class);
		System.out.println("TT 90 " + System.currentTimeMillis());
		pay.putExtra("Price", "300").putExtra("Pref_Date", "1/1/2027").putExtra("Pref_Time", "10:00 am").putExtra("Address", "MG Road")
				.putExtra("Description", "").putExtra("Items", items);
		PaymentGatewayHomeBookingActivity gateway = Host.launch(pay);
		System.out.println("TT 93 " + System.currentTimeMillis());
		WalletTest.payPage((WebView) gateway.findViewById(R.id.pay_view));
		System.out.println("TT 94 " + System.currentTimeMillis());
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		System.out.println("TT 95 " + System.currentTimeMillis());
		SummaryPageActivity summary = Host.follow();
		System.out.println("TT 96 " + System.currentTimeMillis());
		Host.waitFor(() -> WalletTest.text(summary, R.id.summary_status).length() > 0);
		System.out.println("TT 97 " + System.currentTimeMillis());
		assertEquals("Payment not received", WalletTest.text(summary, R.id.summary_status));
		System.out.println("TT 98 " + System.currentTimeMillis());
		List<Map<String, String>> online = Store.where("HomeBooking", "Online_Payment", "1");
		System.out.println("TT 99 " + System.currentTimeMillis());
		assertEquals(1, online.size());
		System.out.println("TT 100 " + System.currentTimeMillis());
		assertEquals("0", online.get(0).get("Paid"));
		System.out.println("TT 101 " + System.currentTimeMillis());
	}

	/** A row of the home services list → ServiceBooking → summary "Add to cart" → the cart. */
	private static HomeCareBookingActivity addToCart(ViewGroup rows, String service) {
		View row = null;
		for (int i = 0; i < rows.getChildCount(); i++)
			if (Host.texts(rows.getChildAt(i)).contains(service))
				row = rows.getChildAt(i);
		row.performClick();
		ServiceBooking booking = Host.follow();
		System.out.println("TT 111 " + System.currentTimeMillis());
		Host.idleFor(1000);
		System.out.println("TT 112 " + System.currentTimeMillis());
		fill(booking);
		System.out.println("TT 113 " + System.currentTimeMillis());
		booking.findViewById(R.id.book_appoint).performClick();
		System.out.println("TT 114 " + System.currentTimeMillis());
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		System.out.println("TT 115 " + System.currentTimeMillis());
		SummaryServiceBookActivity summary = Host.follow();
		System.out.println("TT 116 " + System.currentTimeMillis());
		summary.findViewById(R.id.service_summary_ok).performClick();
		System.out.println("TT 117 " + System.currentTimeMillis());
		HomeCareBookingActivity cart = Host.follow();
		System.out.println("TT 118 " + System.currentTimeMillis());
		Host.idleFor(1000);
		System.out.println("TT 119 " + System.currentTimeMillis());
		return cart;
	}

	private static void fill(Activity a) {
		((EditText) a.findViewById(R.id.date)).setText("1/1/2027");
		System.out.println("TT 124 " + System.currentTimeMillis());
		((EditText) a.findViewById(R.id.time)).setText("10:00 am");
		System.out.println("TT 125 " + System.currentTimeMillis());
		((EditText) a.findViewById(R.id.address)).setText("MG Road, Kochi");
		System.out.println("TT 126 " + System.currentTimeMillis());
	}

	private static void remove(HomeCareBookingActivity cart, String service) {
		ViewGroup list = (ViewGroup) cart.findViewById(R.id.order_list_layout);
		System.out.println("TT 130 " + System.currentTimeMillis());
		for (int i = 0; i < list.getChildCount(); i++)
			if (Host.texts(list.getChildAt(i)).contains(service))
				list.getChildAt(i).findViewById(R.id.RemoveButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		System.out.println("TT 134 " + System.currentTimeMillis());
		Host.waitFor(() -> !Host.texts(list).contains(service));
		System.out.println("TT 135 " + System.currentTimeMillis());
	}
}
