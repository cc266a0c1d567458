/*
 * Drives the home-care screens against the server that Host.server() starts before each test. A
 * row of the home services list opens ServiceBooking, book() fills and submits it, and the
 * summary's button leads to the cart, where remove() confirms a deletion in a dialog. The first
 * test then reads the HomeBooking and HomeBookingItem records through Store. It also launches the
 * payment gateway directly with one item to follow its online branch, and again after
 * Host.offline() to reach its failure toast. The helpers keep no state: addToCart, book and remove
 * return only after the next screen or the list has changed, so the steps run in the order
 * written.
 */
package com.alteto.myhodo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(Host.Runner.class)
public class HomeCareTest {

	@Before
	public void setUp() {
		Host.server();
	}

	/**
	 * Dashboard → Other services → Home Services: a service taken out leaves an empty cart; then three services, one
	 * removed, two booked offline (the server holds the booking, unpaid); the online branch of the gateway ends unpaid.
	 */
	@Test
	public void homeCareCartAndBooking() throws Exception {
		Host.signIn("9876543210", "4000100020003001");
		MainAppActivity main = Host.follow();
		Host.idleFor(1000);
		main.findViewById(R.id.home_other_services).performClick();
		Activity inner = Host.follow();
		WalletTest.clickRow((ListView) inner.findViewById(R.id.pullToRefreshListView1), "Home Services");
		DashboardOtherServiceActivity services = Host.follow();
		ViewGroup rows = (ViewGroup) services.findViewById(R.id.home_services_layout);
		// addToCart finds rows by their text, so only this count depends on how many rows the list
		// shows.
		assertEquals(4, rows.getChildCount());

		HomeCareBookingActivity cart = addToCart(rows, "Nurse at Home");
		// Removing the only item leaves the cart empty, so booking shows a toast and starts no
		// screen.
		remove(cart, "Nurse at Home");
		cart.findViewById(R.id.book_appoint).performClick();
		assertEquals("Your cart is empty", ShadowToast.getTextOfLatestToast());

		addToCart(rows, "Nurse at Home");
		addToCart(rows, "Doctor at Home");
		cart = addToCart(rows, "Lab Investigation");
		// Each addToCart returns the cart started after that one item, yet the last shows 3, so
		// the cart keeps items across the three bookings.
		assertEquals("3", WalletTest.text(cart, R.id.noofitmes));
		remove(cart, "Lab Investigation");
		assertEquals("2", WalletTest.text(cart, R.id.noofitmes));
		assertEquals("1500.0", WalletTest.text(cart, R.id.total));
		fill(cart);
		cart.findViewById(R.id.book_appoint).performClick();
		// The booking starts its next screen after work off the main thread, so the test waits for
		// that start before following it.
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Host.follow();
		// ProgressDialog extends AlertDialog, so the latest alert dialog is the progress one until
		// the reply replaces it with the confirmation.
		Host.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your Booking has been done Successfully", shadowOf(dialog).getMessage().toString());
		// The reference shown in the dialog is the HCB_Public_No that finds the booking in Store
		// below.
		String ref = ((TextView) dialog.findViewById(R.id.ref_text)).getText().toString();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		SummaryServiceBookActivity done = Host.follow();
		assertEquals("Nurse at Home\nDoctor at Home\n", WalletTest.text(done, R.id.service_summary_items));
		Map<String, String> booking = Store.where("HomeBooking", "HCB_Public_No", ref).get(0);
		// Booked from the cart, the record is offline and unpaid, with one HomeBookingItem for
		// each of the two items left.
		assertEquals("0", booking.get("Online_Payment"));
		assertEquals("0", booking.get("Paid"));
		assertEquals(2, Store.where("HomeBookingItem", "Booking_FK", booking.get("ID")).size());

		// the gateway's online branch (online_payment not sent): the stand-in answers unpaid
		HomePkg item = new HomePkg();
		item.setRefNo("913");
		item.setTitle("Lab Investigation");
		item.setPrice("300");
		ArrayList<HomePkg> items = new ArrayList<HomePkg>();
		items.add(item);
		Intent pay = new Intent(RuntimeEnvironment.getApplication(), PaymentGatewayHomeBookingActivity.class);
		pay.putExtra("Price", "300").putExtra("Pref_Date", "1/1/2027").putExtra("Pref_Time", "10:00 am").putExtra("Address", "MG Road")
				.putExtra("Description", "").putExtra("Items", items);
		PaymentGatewayHomeBookingActivity gateway = Host.launch(pay);
		WebView web = (WebView) gateway.findViewById(R.id.pay_view);
		// payPage acts on the loaded page, so the gateway's first URL must be loaded before it is
		// called.
		Host.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		WalletTest.payPage(web);
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		SummaryPageActivity summary = Host.follow();
		Host.waitFor(() -> WalletTest.text(summary, R.id.summary_status).length() > 0);
		assertEquals("Payment not received", WalletTest.text(summary, R.id.summary_status));
		// The cart booking above was offline, so exactly one online record means the gateway made
		// this one.
		List<Map<String, String>> online = Store.where("HomeBooking", "Online_Payment", "1");
		assertEquals(1, online.size());
		assertEquals("0", online.get(0).get("Paid"));

		// without a connection the gateway says the booking request failed
		Host.offline();
		// The same intent is launched again, so only the lost connection differs from the run
		// above.
		Host.launch(pay);
		Host.waitFor(() -> "Request failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A service's booking screen totals its price; a service without a price goes into the cart and out again. */
	@Test
	public void serviceTotalsItsPriceAndAnUnpricedOneLeavesTheCart() {
		ServiceBooking nurse = Host.launch(service("Nurse at Home", "500"));
		Host.idleFor(1000);
		// The price extra "500" is read as a number, which is why the total shows "500.0".
		assertEquals("500.0", WalletTest.text(nurse, R.id.total));

		ServiceBooking delivery = Host.launch(service("Medicine Delivery", ""));
		Host.idleFor(1000);
		HomeCareBookingActivity cart = book(delivery);
		assertEquals("1", WalletTest.text(cart, R.id.noofitmes));
		remove(cart, "Medicine Delivery");
		assertEquals("0", WalletTest.text(cart, R.id.noofitmes));
		// An empty price still leaves the count and the total at zero once the item is removed.
		assertEquals("0.0", WalletTest.text(cart, R.id.total));
	}

	/** ServiceBooking as the home services list opens it (HomeServicesActivity.openService). */
	private static Intent service(String title, String price) {
		return new Intent(RuntimeEnvironment.getApplication(), ServiceBooking.class).putExtra("Title", title).putExtra("Description", "")
				.putExtra("Price", price).putExtra("ID", "914");
	}

	/** A row of the home services list → ServiceBooking → book(). */
	private static HomeCareBookingActivity addToCart(ViewGroup rows, String service) {
		View row = null;
		for (int i = 0; i < rows.getChildCount(); i++)
			if (Host.texts(rows.getChildAt(i)).contains(service))
				row = rows.getChildAt(i);
		// If no row shows the service, row stays null and this click fails the test; if several
		// match, the last one is clicked.
		row.performClick();
		ServiceBooking booking = Host.follow();
		Host.idleFor(1000);
		return book(booking);
	}

	/** ServiceBooking filled and booked → summary "Add to cart" → the cart. */
	private static HomeCareBookingActivity book(ServiceBooking booking) {
		fill(booking);
		booking.findViewById(R.id.book_appoint).performClick();
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		SummaryServiceBookActivity summary = Host.follow();
		summary.findViewById(R.id.service_summary_ok).performClick();
		HomeCareBookingActivity cart = Host.follow();
		Host.idleFor(1000);
		return cart;
	}

	/**
	 * Works on any screen with these three ids, which both ServiceBooking and the cart have, and
	 * assumes each is an EditText.
	 */
	private static void fill(Activity a) {
		((EditText) a.findViewById(R.id.date)).setText("1/1/2027");
		((EditText) a.findViewById(R.id.time)).setText("10:00 am");
		((EditText) a.findViewById(R.id.address)).setText("MG Road, Kochi");
	}

	private static void remove(HomeCareBookingActivity cart, String service) {
		ViewGroup list = (ViewGroup) cart.findViewById(R.id.order_list_layout);
		for (int i = 0; i < list.getChildCount(); i++)
			if (Host.texts(list.getChildAt(i)).contains(service))
				list.getChildAt(i).findViewById(R.id.RemoveButton).performClick();
		// Confirms only the latest alert dialog, so a service that matches more than one row has
		// only its last removal confirmed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The row goes only after the confirmation is handled, so the wait covers that delay.
		Host.waitFor(() -> !Host.texts(list).contains(service));
	}
}
