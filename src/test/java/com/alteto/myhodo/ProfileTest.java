/*
 * Tests MainAppActivity's profile page, drawer position 2, and the child activities it starts for
 * editing, against the replacement server. Edits go through child, which launches the started
 * activity from a parcelled copy of its intent. The test then fills it in; child waits for it to
 * finish and delivers its result back to main. server then reads request 130 to check what was
 * stored. The photo tests feed a generated PNG through the content resolver, and one test holds
 * Store.class's monitor while leaving the profile.
 */
package com.alteto.myhodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.alteto.myhodo.WalletTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alteto.myhodo.model.NavDrawerItem;
import com.alteto.myhodo.server.Store;
import com.alteto.myhodo.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.function.Consumer;

@RunWith(Host.Runner.class)
public class ProfileTest {

	/**
	 * Set by profile or signIn in each test; server sends it, so it must be set before the first
	 * server call.
	 */
	String key;

	@Before
	public void setUp() {
		Host.server();
	}

	/** Signs in, opens drawer row 2 and waits for the profile (130). */
	private MainAppActivity profile(String mobile, String hodoId) {
		key = Host.signIn(mobile, hodoId);
		return open();
	}

	private MainAppActivity open() {
		MainAppActivity main = Host.follow();
		// Position 2 shows the profile; the profile loads on a background thread, so the test
		// idles, then waits until the user name is filled.
		main.displayView(2);
		Host.idleFor(1000);
		Host.waitFor(() -> text(main, R.id.User_name).length() > 0);
		return main;
	}

	/** What the server holds: one attribute of 130's ProfileData. */
	private String server(String attr) {
		// Each call sends a fresh request 130 with the current key and returns one attribute of
		// its ProfileData element.
		return Utils.xmlParse(Host.request("130", key, "<ProfileData Card_number='x'/>"), "ProfileData", attr);
	}

	/** Runs the started child, lets the test work it, and hands its result back to main; both intents cross a Parcel, as on a device. */
	private <T extends Activity> T child(MainAppActivity main, Consumer<T> work) {
		Intent started = Host.nextStarted();
		// Launching from a parcelled copy makes any extra that cannot be parcelled fail here, as
		// it would on a device.
		T c = Host.launch(parcelled(started));
		work.accept(c);
		// The child finishes only after its save request returns, so the wait polls.
		Host.waitFor(c::isFinishing);
		// The original started intent, not the copy, is passed because receiveResult matches it to
		// the request code main used.
		shadowOf(main).receiveResult(started, shadowOf(c).getResultCode(), parcelled(shadowOf(c).getResultIntent()));
		return c;
	}

	private static Intent parcelled(Intent intent) {
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		// The parcel is rewound to position 0 before reading, and recycled once the copy is built.
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return copy;
	}

	@Test
	public void viewProfileShowsNamePhoneEmailAndAddress() {
		MainAppActivity main = profile("9876543210", "4000100020003001");
		// The frame is read through the framework FragmentManager, where MainAppActivity puts its
		// pages.
		assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof ProfileFragmentNew);
		assertEquals("ANITA MENON", text(main, R.id.User_name));
		assertEquals("+91 9876543210", text(main, R.id.ph_num));
		assertEquals("anita.menon@example.com", text(main, R.id.Email));
		assertEquals("12 Marine Drive|Kochi|682031", text(main, R.id.addr1) + "|" + text(main, R.id.addr2) + "|" + text(main, R.id.addr3));
	}

	/** Two edits in a row: the second, of the first name only, keeps the first's new date of birth. */
	@Test
	public void editBasicProfileTwiceKeepsNewDateOfBirth() {
		MainAppActivity main = profile("9123456780", "4000100020003003");
		main.findViewById(R.id.edit_layout).performClick();
		this.<BasicProfileActivity>child(main, b -> {
			// The edit screen receives the title and sex lookups as extras from the profile.
			assertTrue(b.getIntent().hasExtra("TitleLookup") && b.getIntent().hasExtra("SexLookup"));
			assertEquals("1961-11-02", ((EditText) b.findViewById(R.id.basic_dob)).getText().toString());
			((EditText) b.findViewById(R.id.basic_dob)).setText("1962-01-15");
			b.findViewById(R.id.basic_save).performClick();
		});
		assertEquals("1962-01-15", server("Dob"));
		main.findViewById(R.id.edit_layout).performClick();
		this.<BasicProfileActivity>child(main, b -> {
			// The second form is filled from the updated profile, so it still shows the old first
			// name and the new date of birth.
			assertEquals("Joseph", ((EditText) b.findViewById(R.id.basic_first_name)).getText().toString());
			((EditText) b.findViewById(R.id.basic_first_name)).setText("Joe");
			b.findViewById(R.id.basic_save).performClick();
		});
		assertEquals("JOE THOMAS", text(main, R.id.User_name));
		assertEquals("Joe|1962-01-15", server("First_name") + "|" + server("Dob"));
		// The HL_Name preference is updated in mixed case, while the profile header shows the name
		// in capitals.
		assertEquals("Joe Thomas", Utils.getSharedPeference(main, "HL_Name"));
	}

	/** The profile left before its load starts, then left while its request runs. */
	@Test
	public void leavingTheProfileClosesItsDialogAndDropsItsLoad() {
		Host.signIn("9876543210", "4000100020003001");
		MainAppActivity main = Host.follow();
		main.displayView(2);
		Host.idleFor(100);
		// 100 ms after opening, the profile shows its loading dialog.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Going back to the dashboard before the load starts must dismiss that dialog.
		main.displayView(0);
		Host.idleFor(1000);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof DashboardHomeFragment);
		assertFalse(loading.isShowing());
		main.displayView(2);
		Host.idleFor(100);
		ProfileFragmentNew profile = (ProfileFragmentNew) main.getFragmentManager().findFragmentById(R.id.frame_container);
		synchronized (Store.class) { // the server is slow: the profile is left while its request runs
			Host.idleFor(600);
			main.displayView(0);
			Host.idleFor(100);
		}
		// Waits until the reply to the dropped request is decoded, then idles so its handler runs;
		// the frame must still show the dashboard afterwards.
		Host.waitFor(() -> profile._oDecodedtext != null);
		Host.idleFor(100);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof DashboardHomeFragment);
	}

	@Test
	public void basicProfileViewShowsTheName() {
		Host.signIn("9876543210", "4000100020003001");
		// A bare FragmentActivity hosts BasicProfileFragment, so the fragment loads the signed-in
		// profile on its own; commitNow attaches it at once.
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		BasicProfileFragment f = new BasicProfileFragment();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		Host.waitFor(() -> ((TextView) f.getView().findViewById(R.id.FirstName)).getText().length() > 0);
		assertEquals("Anita Menon", ((TextView) f.getView().findViewById(R.id.FirstName)).getText() + " " + ((TextView) f.getView().findViewById(R.id.LastName)).getText());
	}

	@Test
	public void firstStartWithoutNameLandsOnBasicProfile() {
		// This account has no name, so MainAppActivity starts BasicProfileActivity, built by the
		// second follow.
		Host.signIn("9000000001", "4000100020003004");
		Host.follow();
		BasicProfileActivity b = Host.follow();
		// The title spinner's adapter comes from a lookup request; the form is saved only after it
		// arrives.
		Host.waitFor(() -> ((Spinner) b.findViewById(R.id.basic_title)).getAdapter() != null);
		((EditText) b.findViewById(R.id.basic_first_name)).setText("Meera");
		((EditText) b.findViewById(R.id.basic_last_name)).setText("Nair");
		b.findViewById(R.id.basic_save).performClick();
		// Saving starts MainAppActivity again.
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		MainAppActivity main = Host.follow();
		Host.idleFor(1000);
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		// Drawer item 0 is the profile entry and must carry the new name.
		assertEquals("Meera Nair", ((NavDrawerItem) drawer.getAdapter().getItem(0)).getProfile_name());
		// This test ignored signIn's return value, so the key is read back from preferences for
		// server.
		key = Utils.getSharedPeference(main, "AuthenticationKey");
		assertEquals("Meera", server("First_name"));
	}

	@Test
	public void editContactAddressFromProfile() {
		key = Host.signIn("9876543210", "4000100020003001");
		// Request 1252 blanks the address before the profile opens, so addr1 starts hidden.
		Host.request("1252", key, "<ProfileData Pincode='' City='' Address1='' Address2=''/>");
		MainAppActivity main = open();
		assertEquals(View.GONE, main.findViewById(R.id.addr1).getVisibility());
		main.findViewById(R.id.contact_edit).performClick();
		this.<ContactProfileActivity>child(main, c -> {
			((EditText) c.findViewById(R.id.Address1)).setText("4 Beach Road");
			((EditText) c.findViewById(R.id.City)).setText("Alappuzha");
			((EditText) c.findViewById(R.id.Pincode)).setText("688001");
			// book_appoint is the save button on the contact screen.
			c.findViewById(R.id.book_appoint).performClick();
		});
		assertEquals(View.VISIBLE, main.findViewById(R.id.addr1).getVisibility());
		assertEquals("4 Beach Road|Alappuzha|688001", text(main, R.id.addr1) + "|" + text(main, R.id.addr2) + "|" + text(main, R.id.addr3));
		assertEquals("4 Beach Road|Alappuzha|688001", server("Street") + "|" + server("City") + "|" + server("Pincode"));
	}

	@Test
	public void editEmailRefusesMalformedThenSaves() {
		MainAppActivity main = profile("9876543210", "4000100020003002");
		// This account has no email, so the Email view starts hidden.
		assertEquals(View.GONE, main.findViewById(R.id.Email).getVisibility());
		main.findViewById(R.id.email_edit).performClick();
		this.<EmailProfileActivity>child(main, e -> {
			EditText mail = (EditText) e.findViewById(R.id.Email);
			mail.setText("rahul.menon@example");
			e.findViewById(R.id.book_appoint).performClick();
			// A malformed address gives a toast, leaves the screen open and stores nothing.
			assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());
			assertFalse(e.isFinishing());
			assertEquals("", server("Email"));
			// a domain with a hyphen, and the space a keyboard leaves after the address
			mail.setText("rahul.menon@kims-hospital.in ");
			e.findViewById(R.id.book_appoint).performClick();
		});
		// After the valid save the email is shown with the trailing space trimmed, as the server
		// holds it.
		assertEquals(View.VISIBLE, main.findViewById(R.id.Email).getVisibility());
		assertEquals("rahul.menon@kims-hospital.in", text(main, R.id.Email));
		assertEquals("rahul.menon@kims-hospital.in", server("Email"));
	}

	/** Picks a picture from the gallery for the profile; the app then asks whether to save it. */
	private static void pickPicture(MainAppActivity main) {
		main.findViewById(R.id.pro_pic_edit).performClick();
		Intent chooser = Host.nextStarted();
		Uri pic = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8 by 8 bitmap is encoded as a PNG; the resolver serves those bytes for the picked
		// Uri.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(main.getContentResolver()).registerInputStream(pic, new ByteArrayInputStream(png.toByteArray()));
		// Delivers the picked Uri as the chooser's result, as a gallery would.
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(pic));
	}

	@Test
	public void changePhotoUploadsAndReturnsToProfile() {
		MainAppActivity main = profile("9876543210", "4000100020003001");
		pickPicture(main);
		// Item 0 of the confirmation list chooses to save the picture; the app then uploads it and
		// restarts MainAppActivity.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		String url = Utils.getSharedPeference(main, "HL_Profile_Img");
		// The stored URL ends in .jpg and matches what the server reports.
		assertTrue(url.endsWith(".jpg"));
		assertEquals(url, server("Profile_img"));
		Intent back = Host.nextStarted();
		// selectedtab "2" makes the restarted activity open on the profile, and the drawer entry
		// shows the new image URL.
		assertEquals("2", back.getStringExtra("selectedtab"));
		MainAppActivity again = Host.launch(back);
		Host.idleFor(1000);
		assertTrue(again.getFragmentManager().findFragmentById(R.id.frame_container) instanceof ProfileFragmentNew);
		ListView drawer = (ListView) again.findViewById(R.id.list_slidermenu);
		assertEquals(url, ((NavDrawerItem) drawer.getAdapter().getItem(0)).getProfile_image());
	}

	@Test
	public void changePhotoWithoutNetworkSaysItFailedAndStaysOnProfile() {
		MainAppActivity main = profile("9876543210", "4000100020003001");
		String before = Utils.getSharedPeference(main, "HL_Profile_Img");
		pickPicture(main);
		// Going offline after the pick but before confirming makes only the upload fail.
		Host.offline();
		// Clears earlier toasts so only the failure toast can satisfy the wait.
		ShadowToast.reset();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Host.waitFor(() -> "Request failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
		// The image preference is unchanged and no activity was started, so the app stays on the
		// profile.
		assertEquals(before, Utils.getSharedPeference(main, "HL_Profile_Img"));
		assertEquals(null, Host.nextStarted());
	}
}
