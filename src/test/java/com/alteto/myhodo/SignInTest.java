package com.alteto.myhodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alteto.myhodo.server.Store;
import com.alteto.myhodo.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(Host.Runner.class)
public class SignInTest {

	@Before
	public void setUp() {
		Host.server();
	}

	@Test
	public void signInRefusesAnEmptyNumberAndAWrongCodeResendsAndPicksOneOfTwoAccounts() {
		MainAppActivity home = start();
		home.findViewById(R.id.home_sign_in).performClick();
		assertEquals("Please enter your mobile number", ShadowToast.getTextOfLatestToast());
		SignInVerifyActivity verify = signIn(home, "9876543210");
		code(verify, "00000");
		Host.waitFor(() -> "Verification failed".equals(ShadowToast.getTextOfLatestToast()));
		View resend = verify.findViewById(R.id.resend_area);
		assertTrue(resend.getVisibility() != View.VISIBLE);
		Host.idleFor(60000);
		assertEquals(View.VISIBLE, resend.getVisibility());
		verify.findViewById(R.id.resend_button).performClick();
		Host.waitFor(() -> "Verification code sent".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, sms("9876543210").size());
		code(verify, otp("9876543210"));
		SignInSelectUserActivity select = next(SignInSelectUserActivity.class);
		ViewGroup rows = (ViewGroup) select.findViewById(R.id.multiuser_layout);
		assertEquals("[Anita Menon, 4000100020003001, Patient, Rahul Menon, 4000100020003002, Patient]", Host.texts(rows).toString());
		rows.getChildAt(1).performClick();
		MainAppActivity main = next(MainAppActivity.class);
		Host.idleFor(1000);
		assertEquals(7, ((ListView) main.findViewById(R.id.list_slidermenu)).getAdapter().getCount());
		assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof DashboardHomeFragment);
		assertEquals("Rahul Menon", Utils.getSharedPeference(main, "HL_Name"));
		assertEquals("9876543210", Utils.getSharedPeference(main, "MobileNo"));
		assertEquals("4000100020003002", account(main));
	}

	@Test
	public void smsCodeSignsInTheOnlyAccountAtOnceAndANamelessOneFillsItsProfileFirst() {
		SignInVerifyActivity verify = signIn(start(), "9000000001");
		List<Map<String, String>> texts = sms("9000000001");
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu(texts.get(0).get("Text")) });
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		next(SignInSelectUserActivity.class);
		assertEquals("1", Utils.getSharedPeference(verify, "AutoVerify"));
		MainAppActivity main = next(MainAppActivity.class);
		assertEquals("", Utils.getSharedPeference(main, "HL_Name"));
		assertEquals("new", next(BasicProfileActivity.class).getIntent().getStringExtra("type"));
		assertEquals("4000100020003004", account(main));
	}

	@Test
	public void smsCodeArrivingWhileATypedCodeIsCheckedLeavesNoDialogOpen() {
		SignInVerifyActivity verify = signIn(start(), "9876543210");
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu(sms("9876543210").get(0).get("Text")) });
		synchronized (Store.class) { // the server is slow: the typed code is still being checked when the SMS comes
			code(verify, "00000");
			RuntimeEnvironment.getApplication().sendBroadcast(sms);
			shadowOf(Looper.getMainLooper()).idle();
		}
		next(SignInSelectUserActivity.class);
		Host.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void smsCodeCheckWithoutNetworkSaysTheRequestFailed() {
		SignInVerifyActivity verify = signIn(start(), "9876543210");
		Host.offline();
		ShadowToast.reset();
		new MySMSReceiver().verifyOTP(otp("9876543210"), verify);
		Host.waitFor(() -> "Request failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void leavingTheVerifyScreenStopsItsResendTimer() {
		Intent i = new Intent().putExtra("MobileNo", "9876543210").putExtra("CountryCode", "91");
		Robolectric.buildActivity(SignInVerifyActivity.class, i).setup().pause().stop().destroy();
		Host.idleFor(61000);
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void signInWritesNoRequestToTheLog() {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			code(signIn(start(), "9876543210"), "00000");
			Host.waitFor(() -> "Verification failed".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setOut(out);
		}
		assertFalse(log.toString().contains("<Request"));
	}

	@Test
	public void switchUserFromTheDrawerHeaderMakesTheOtherAccountCurrent() {
		SignInVerifyActivity verify = signIn(start(), "9876543210");
		code(verify, otp("9876543210"));
		SignInSelectUserActivity select = next(SignInSelectUserActivity.class);
		((ViewGroup) select.findViewById(R.id.multiuser_layout)).getChildAt(0).performClick();
		MainAppActivity main = next(MainAppActivity.class);
		Host.idleFor(1000);
		assertEquals("4000100020003001", account(main));
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		assertEquals("Anita Menon", Host.texts(drawer.getChildAt(0)).get(0));
		drawer.getChildAt(0).findViewById(R.id.SwitchUserbtn).performClick();
		select = next(SignInSelectUserActivity.class);
		ViewGroup rows = (ViewGroup) select.findViewById(R.id.multiuser_layout);
		assertEquals(2, rows.getChildCount());
		rows.getChildAt(1).performClick();
		main = next(MainAppActivity.class);
		assertEquals("Rahul Menon", Utils.getSharedPeference(main, "HL_Name"));
		assertEquals("4000100020003002", account(main));
	}

	@Test
	public void logoutClearsTheKeyAndTheHomeFeedAndRestartsSignedOut() {
		Host.signIn("9876543210", "4000100020003001");
		MainAppActivity main = Host.follow();
		assertTrue(Utils.genHomefeedfromTable(main, 4).size() > 1);
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		drawer.performItemClick(null, 6, 6);
		assertTrue(main.isFinishing());
		main = Host.follow();
		Host.idleFor(1000);
		assertEquals("", Utils.getSharedPeference(main, "AuthenticationKey"));
		assertTrue(Utils.genHomefeedfromTable(main, 4) == null || Utils.genHomefeedfromTable(main, 4).isEmpty());
		assertEquals(2, ((ListView) main.findViewById(R.id.list_slidermenu)).getAdapter().getCount());
		assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
	}

	/** SplashScreen to the signed-out MainAppActivity. */
	private static MainAppActivity start() {
		Robolectric.buildActivity(SplashScreen.class).setup();
		Host.idleFor(6000);
		MainAppActivity main = Host.follow();
		Host.idleFor(500);
		return main;
	}

	/** HomeFragment: number and country code, sign in, the verify screen. */
	private static SignInVerifyActivity signIn(MainAppActivity home, String mobile) {
		((EditText) home.findViewById(R.id.home_mobile_no)).setText(mobile);
		((EditText) home.findViewById(R.id.home_country_code)).setText("91");
		home.findViewById(R.id.home_sign_in).performClick();
		return next(SignInVerifyActivity.class);
	}

	private static void code(SignInVerifyActivity verify, String otp) {
		((EditText) verify.findViewById(R.id.mobileNo)).setText(otp);
		verify.findViewById(R.id.footer1).performClick();
	}

	/** Waits for the app to start an activity of the class (passing over others it started), then builds it. */
	static <T extends Activity> T next(Class<T> c) {
		Intent[] found = new Intent[1];
		Host.waitFor(() -> {
			for (Intent i; found[0] == null && (i = Host.nextStarted()) != null;)
				if (i.getComponent().getClassName().equals(c.getName()))
					found[0] = i;
			return found[0] != null;
		});
		return Host.launch(found[0]);
	}

	/** The texts the server sent to the number. */
	private static List<Map<String, String>> sms(String mobile) {
		return Store.where("Sms", "MobileNo", mobile);
	}

	private static String otp(String mobile) {
		String text = sms(mobile).get(0).get("Text");
		return text.substring(text.indexOf(':') + 2, text.indexOf('.'));
	}

	/** The account that the server holds for the stored key (login check 10004). */
	private static String account(MainAppActivity main) {
		String key = Utils.getSharedPeference(main, "AuthenticationKey");
		return Utils.xmlParse(Host.request("10004", key, "<LoginCheck HODO_ID='' />"), "UserDetails", "HODO_ID");
	}

	/** An SMS-DELIVER PDU (GSM 7-bit) from 9876500000 carrying the text. */
	private static byte[] pdu(String text) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int b : new int[] { 0, 4, 10, 0x81, 0x89, 0x67, 0x05, 0, 0, 0, 0, 0x62, 0x21, 0x21, 0, 0, 0, 0, text.length() })
			o.write(b);
		int acc = 0, bits = 0;
		for (char c : text.toCharArray()) {
			acc |= (c & 0x7f) << bits;
			for (bits += 7; bits >= 8; bits -= 8, acc >>>= 8)
				o.write(acc & 0xff);
		}
		if (bits > 0)
			o.write(acc);
		return o.toByteArray();
	}
}
