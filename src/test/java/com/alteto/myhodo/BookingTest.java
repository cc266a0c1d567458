/*
 * Drives appointment booking from start to finish against the server that Host.server prepares. A
 * doctor's profile opens the calendar, and the first slot opens the booking screen. confirm then
 * moves on to the payment screen, which books the slot. Results are checked both on screen and by
 * sending requests straight to the server. history() reads the bookings of account ME using the
 * sign-in key held by the shared DoctorsTest instance nav. The app starts screens from its own
 * threads, so each step waits in next until a start shows up before building the new screen.
 */
package com.alteto.myhodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alteto.myhodo.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(Host.Runner.class)
public class BookingTest {

	/**
	 * HODO id of the account that nav signs in; history() reads bookings under it, and the cancel
	 * test books under it too.
	 */
	static final String ME = "4000100020003001";
	/**
	 * Used only for its navigation helpers. Its key field is set by signedIn and read by
	 * history(), so history() can only be called after nav has signed in during the same test.
	 */
	final DoctorsTest nav = new DoctorsTest();

	@Before
	public void setUp() {
		// Every test below both opens screens and sends direct requests, so the server is prepared
		// before anything else runs.
		Host.server();
	}

	@Test
	public void bookPayLaterGivesAReferenceAndTheHistory() {
		AppointmentBookingActivity b = booking(0); // Dr. Ravi Kumar: paid at the visit
		String screen = Host.screen(b);
		// Before anything is typed, the booking screen's text must hold the confirm heading, the
		// doctor and the arrival note.
		assertTrue(screen, screen.contains("[AppointmentBookingActivity] Confirm Booking") && screen.contains("Dr. Ravi")
				&& screen.contains("Please come 10 minutes before your time."));
		((EditText) b.findViewById(R.id.getemail)).setText("anita@example");
		// This first click uses an address with no domain part. The screen refuses it with a toast
		// and starts nothing, which the next two asserts check.
		b.findViewById(R.id.book_appoint).performClick();
		assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
		assertNull(Host.nextStarted());
		// confirm types a valid address and waits for the payment screen; the reference dialog
		// read next comes after that screen.
		confirm(b);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String ref = ((TextView) d.findViewById(R.id.ref_text)).getText().toString();
		// The shown reference begins with APT. The same string is later looked for in the history
		// list and in the server's record.
		assertTrue(ref, ref.startsWith("APT"));
		// Accepting the dialog leads to booking history. next waits for it because the app starts
		// it from another thread.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		BookingHistoryActivity h = next();
		// The history list gets its adapter only after loading, so rows are read only once the
		// adapter is set.
		Host.waitFor(() -> ((ListView) h.findViewById(R.id.book_list)).getAdapter() != null);
		assertTrue(Host.texts(h.findViewById(R.id.book_list)).contains(ref));
		// The server keeps the reference in the publicRefNo attribute of the booking.
		assertTrue(history().contains("publicRefNo=\"" + ref + "\""));
	}

	@Test
	public void payOnlineAsksTheHashServiceAndStaysUnpaid() {
		// Doctor row 1 is paid online. The flow goes through the hash service and ends in a dialog
		// whose message is Cancelled.
		confirm(booking(1)); // Dr. Priya Varma: paid online
		// Both halves are needed because the dialog shows up later, from another thread, and an
		// earlier dialog may be the latest one until then.
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Cancelled".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// The booking itself is still stored, but with the Not Paid status.
		assertTrue(history().contains("PaidStatus=\"Not Paid\""));
	}

	@Test
	public void aTakenSlotFailsAndGoesBackToTheCalendar() {
		AppointmentBookingActivity b = booking(0);
		// The calendar passed both extras to the booking screen. slot is the id that gets booked
		// away, and time is the text that must then be gone from the calendar.
		String slot = b.getIntent().getStringExtra("booking_timing_id"), time = b.getIntent().getStringExtra("employee_time");
		// another patient takes the slot first
		String r = Host.request("10001", "", "<SignIn MobileNo='9123456780' CountryCode='91' />"), key = Utils.xmlParse(r, "Response", "AuthenticationKey");
		// Finishes the second account's sign-in with the OTP and key from the sign-in reply, then
		// selects its HODO id; book needs this key.
		Host.request("10002", key, "<SignInVerify OTP='" + Utils.xmlParse(r, "Response", "OTP") + "' />");
		Host.request("10003", key, "<SignedInUser HODO_ID='4000100020003003' />");
		// The other account books the same slot directly before the screen confirms, so the
		// screen's booking is the one that fails.
		book(key, "4000100020003003", slot);
		confirm(b);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sorry, this slot has just been booked. Please pick another time.", shadowOf(d).getMessage().toString());
		// Pressing OK on the failure dialog returns to a newly started calendar.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		DoctorCalendarActivity c = next();
		ListView slots = (ListView) c.findViewById(R.id.calendar_slots);
		// The calendar is waited on until it shows three slots, and the taken time must not be
		// among them.
		Host.waitFor(() -> slots.getAdapter().getCount() == 3);
		assertFalse(Host.texts(slots).contains(time));
		// ME has no BookedHistory element, so the failed attempt stored nothing for this account.
		assertFalse(history().contains("BookedHistory"));
	}

	@Test
	public void bookingHistoryListsAndCancelsWithAReason() {
		// Signs in as ME from the dashboard; this also sets nav.key, which the direct requests and
		// history() use.
		MainAppActivity main = nav.signedIn("9876543210", ME);
		// Reads today's slots of one doctor and books the first two directly, so the history
		// starts with exactly two rows. subList throws if the server returns fewer than two slots.
		String r = Host.request("10008", nav.key, "<DoctorSlots Doctor_ID='7000100000000002' Date='" + LocalDate.now() + "' />");
		for (String slot : Utils.getText(r, "Slot", "ID").subList(0, 2))
			book(nav.key, ME, slot);
		// Drawer row 5 puts the booking history into the dashboard frame; the idle gives it time
		// to load.
		main.displayView(5);
		Host.idleFor(700);
		ListView list = (ListView) main.findViewById(R.id.book_list);
		Host.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1's reference is kept so the check can prove that the row left after cancelling is
		// the one that was not deleted.
		String kept = ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.ref_text)).getText().toString();
		// Row 0's delete icon opens a dialog asking for a reason.
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete_book).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.reason_value)).setText("Travelling that day");
		// Confirming with a reason cancels the booking and starts a fresh history screen.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		BookingHistoryActivity h = next();
		ListView left = (ListView) h.findViewById(R.id.book_list);
		Host.waitFor(() -> left.getAdapter() != null);
		assertEquals(1, left.getAdapter().getCount());
		assertTrue(Host.texts(left).contains(kept));
		// Splitting on the element's opening leaves one more piece than there are elements. For
		// example, one booking gives two pieces, and two minus one is 1.
		assertEquals(1, history().split("<BookedHistory ").length - 1);
	}

	/** The booking screen for the first free slot today of a City General Hospital doctor, from the doctor's profile. */
	AppointmentBookingActivity booking(int doctorRow) {
		// nav.doctor signs in and goes through the provider search and hospital profile to the
		// doctor; the profile's book button then opens the calendar.
		nav.doctor(doctorRow).findViewById(R.id.book_appoint).performClick();
		DoctorCalendarActivity c = Host.follow();
		ListView slots = (ListView) c.findViewById(R.id.calendar_slots);
		// Slots load asynchronously, so row 0 is clicked only once at least one row exists.
		Host.waitFor(() -> slots.getAdapter().getCount() > 0);
		slots.performItemClick(null, 0, 0);
		AppointmentBookingActivity b = Host.follow();
		// Clicking a view with no listener does nothing, so the test waits until the booking
		// button has one.
		Host.idleFor(1100);
		Host.waitFor(() -> b.findViewById(R.id.book_appoint).hasOnClickListeners());
		// Drains every queued start so that later Host.nextStarted calls see only what the booking
		// screen starts.
		while (Host.nextStarted() != null) // left by earlier screens: the profile's location permission request
			;
		return b;
	}

	/** Types a valid e-mail and confirms: the payment screen books the slot (504). */
	static PaymentGatewayActivity confirm(AppointmentBookingActivity b) {
		((EditText) b.findViewById(R.id.getemail)).setText("anita@example.com");
		b.findViewById(R.id.book_appoint).performClick();
		return next();
	}

	/** Waits for the app to start an activity (it does so from its own threads) and builds it. */
	static <T extends android.app.Activity> T next() {
		// Only peeks at the queue, leaving the intent for Host.follow to take.
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return Host.follow();
	}

	static void book(String key, String hodo, String slot) {
		// Books through request 504 with online collection turned off and a charge of 300; Date is
		// sent empty.
		Host.request("504", key, "<BookDoctor SlotID='" + slot + "' Date='' Patient_ID='" + hodo
				+ "' CC='' ReVisit_CCID_FK='' Collect_Payment_Online='0' Consultation_Charge='300' />");
	}

	/** The account's bookings as the server holds them (501). */
	String history() {
		// Uses nav.key, so it works only after nav.signedIn has run in the same test.
		return Host.request("501", nav.key, "<BookedHistory PatientID='" + ME + "' />");
	}
}
