/*
 * Exercises card login while signed out. setUp opens the dashboard and presses its card login
 * button, which must put QrScanFragment in the frame. enter then fills the four card number
 * groups, the expiry and the CVV, and presses OK. A successful login starts the emergency details
 * screen, which next waits for and checks by type. A failed login shows a toast and starts
 * nothing. Scanning a QR code goes through a scan intent whose result is passed back to the
 * dashboard.
 */
package com.alteto.myhodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alteto.myhodo.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Card and QR login, signed out: HomeFragment's card login button opens QrScanFragment. */
@RunWith(Host.Runner.class)
public class CardLoginTest {

	/**
	 * Built fresh in setUp for each test; enter and the scan test find their views through it.
	 */
	MainAppActivity main;

	@Before
	public void setUp() {
		Host.server();
		main = Robolectric.buildActivity(MainAppActivity.class).setup().get();
		// The idles let the dashboard, and then the fragment transaction, settle before the click
		// and the fragment check.
		Host.idleFor(1000);
		main.findViewById(R.id.home_card_login).performClick();
		Host.idleFor(500);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof QrScanFragment);
	}

	@Test
	public void cardNumberExpiryAndCvvShowTheCardWithShare() {
		enter("4000", "1000", "2000", "3001", "12", "2028", "123");
		Activity card = next();
		String s = Host.screen(card);
		for (String t : new String[] { "4000100020003001", "Anita Menon", "O+", "Kochi", "Ernakulam", "India", "Suresh Menon", "9876500011",
				"Dr. Ravi Kumar", "Star Health", "P-778812", "City General Hospital", "Penicillin", "Peanuts" })
			assertTrue(t + "\n" + s, s.contains(t));
		// Sharing from the card's menu starts a chooser. The card number is found in EXTRA_TEXT of
		// the intent that the chooser wraps under EXTRA_INTENT.
		shadowOf(card).clickMenuItem(R.id.menu_item_share);
		Intent share = Host.nextStarted();
		String text = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("4000100020003001"));
	}

	@Test
	public void cardWithQrStatusYFetchesItsPhoto() {
		// Signs the account in directly and uploads a profile picture under its HODO id, so the
		// card has a photo to fetch.
		String r = Host.request("10001", "", "<SignIn MobileNo='9876543210' CountryCode='91' />");
		String key = Utils.xmlParse(r, "Response", "AuthenticationKey");
		Host.request("10002", key, "<SignInVerify OTP='" + Utils.xmlParse(r, "Response", "OTP") + "' />");
		Host.request("10003", key, "<SignedInUser HODO_ID='4000100020003001' />");
		Host.request("1250", key, "<ProfileImageData HODO_ID='4000100020003001' Ext='png' Image='" + EmergencyTest.PNG + "' />");
		enter("4000", "1000", "2000", "3001", "12", "2028", "123");
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// The started intent is launched by hand with the extras _oCardlogin and QRstatus Y, which
		// this test adds to reach the photo-fetching path.
		Activity card = Host.launch(Host.nextStarted().putExtra("_oCardlogin", "").putExtra("QRstatus", "Y"));
		ImageView photo = (ImageView) card.findViewById(R.id.qr_patient_image);
		// The photo arrives asynchronously. A bitmap width of 1 matches the uploaded 1x1 picture.
		Host.waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 1);
		// No toast means the photo fetch reported no error.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongCvvFailsWithItsMessage() {
		enter("4000", "1000", "2000", "3001", "12", "2028", "999");
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// With the number and expiry right, a wrong CVV alone still gives the message about the
		// card number.
		assertEquals("Please Enter a valid Card Number", ShadowToast.getTextOfLatestToast());
		assertNull(Host.nextStarted());
	}

	@Test
	public void scannedQrShowsTheCard() {
		main.findViewById(R.id.footer_scan).performClick();
		Intent scan = Host.nextStarted();
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		// Answers the scan request as if a scanner app had returned this card link; the dashboard
		// then starts the card screen.
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "myhodo://card/e71b04c9a6f2d835"));
		Activity card = next();
		String s = Host.screen(card);
		for (String t : new String[] { "4000100020003003", "Joseph Thomas", "A+", "Thiruvananthapuram", "United Assurance", "Aspirin" })
			assertTrue(t + "\n" + s, s.contains(t));
	}

	private void enter(String... v) {
		// The ids follow the order of enter's arguments: four number groups, then month, year and
		// CVV. v must hold at least seven values or indexing fails.
		int[] ids = { R.id.hodocard_no1, R.id.hodocard_no2, R.id.hodocard_no3, R.id.hodocard_no4, R.id.month_expiry, R.id.year_expiry, R.id.cvv_number };
		for (int i = 0; i < ids.length; i++)
			((TextView) main.findViewById(ids[i])).setText(v[i]);
		main.findViewById(R.id.hodo_btn_ok).performClick();
	}

	private Activity next() {
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Activity a = Host.follow();
		// Both successful paths, typed card and scanned QR, must land on this screen type.
		assertTrue(a instanceof EmergencyDetailsViewActivity);
		return a;
	}
}
