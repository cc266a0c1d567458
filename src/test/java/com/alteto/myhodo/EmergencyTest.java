/*
 * Exercises the emergency card of account 3001 shown in the dashboard. setUp signs in, opens
 * drawer row 4 and waits until the insurance section has rows. Each edit test clicks a section's
 * edit or add view, launches the started edit screen by hand, fills it and calls save, which
 * passes the screen's result back to the dashboard. delete removes a row through its icon and the
 * confirm dialog. After each change, card() fetches the card from the server, so tests check both
 * what the screen shows and what the server stored.
 */
package com.alteto.myhodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** The emergency card of account 3001 from the drawer's Emergency row: view, edit each part, delete, the own card and its SMS. */
@RunWith(Host.Runner.class)
public class EmergencyTest {

	/** A 1x1 PNG picture. */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

	/**
	 * Rebuilt for each test in setUp; every helper finds its views through it.
	 */
	MainAppActivity main;
	/**
	 * Sign-in key for direct requests such as card() and the uploads.
	 */
	String key;

	@Before
	public void setUp() {
		Host.server();
		key = Host.signIn("9876543210", "4000100020003001");
		main = Host.follow();
		Host.idleFor(1000);
		// Drawer row 4 shows the emergency card. Tests start only once the insurance section has
		// been filled.
		main.displayView(4);
		Host.idleFor(1000);
		Host.waitFor(() -> ((ViewGroup) main.findViewById(R.id.insurance_layout)).getChildCount() > 0);
	}

	@Test
	public void viewShowsTheCard() {
		String s = Host.screen(main);
		// Each section of the loaded card must show its entries: blood group, relatives, doctor,
		// hospital, insurance and both allergy kinds.
		for (String t : new String[] { "O+", "Suresh Menon", "Lakshmi Nair", "Dr. Ravi Kumar", "City General Hospital", "MR-10023",
				"Star Health", "P-778812", "Penicillin", "Hives", "Peanuts", "Swelling" })
			assertTrue(t, s.contains(t));
	}

	@Test
	public void bloodGroupChangeShowsOnCardAndServer() {
		Intent req = click(R.id.BloodEdit);
		Activity child = Host.launch(req);
		((Spinner) child.findViewById(R.id.blood_group)).setSelection(2); // B+
		save(child, req);
		// The dashboard shows the new group right after save has passed the result back.
		assertEquals("B+", ((TextView) main.findViewById(R.id.Blood)).getText().toString());
		assertTrue(card().contains("Blood_Group_Name=\"B+\""));
	}

	@Test
	public void relativeAddedWithItsStatusThenDeleted() {
		Intent req = click(R.id.editbutton);
		Activity child = Host.launch(req);
		((Spinner) child.findViewById(R.id.relative_fk)).setSelection(5); // Brother
		((Spinner) child.findViewById(R.id.status_spinner)).setSelection(1); // Inactive
		((TextView) child.findViewById(R.id.Name)).setText("Arun Menon");
		child.findViewById(R.id.book_appoint).performClick(); // contact number empty: refused, nothing sent
		Host.idleFor(500);
		// The refused save leaves the screen open and puts an error on the contact field.
		assertFalse(child.isFinishing());
		assertNotNull(((TextView) child.findViewById(R.id.ContactNo)).getError());
		((TextView) child.findViewById(R.id.ContactNo)).setText("9876500033");
		save(child, req);
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.relatives_layout);
		assertEquals(3, rows.getChildCount()); // the list went to the edit screen and came back whole
		String row = Host.texts(rows.getChildAt(2)).toString();
		assertTrue(row, row.contains("Arun Menon") && row.contains("Brother") && row.contains("Inactive"));
		// Status index 1 is stored as "1", while relative index 5 is stored as foreign key 6, one
		// above the spinner position.
		assertTrue(card().contains("PERD_Number_Status=\"1\" PERD_GenRelatives_FK=\"6\" PERD_Relatives_Name=\"Arun Menon\""));
		// Deletes the added relative at row 2, leaving the two loaded ones.
		delete(R.id.relatives_layout, 2, 2);
		assertFalse(card().contains("Arun Menon"));
		assertTrue(card().contains("Suresh Menon"));
	}

	@Test
	public void relativeNumberPickedFromTheDeviceContacts() {
		// Registers a contacts provider that answers every query with the same two rows, whatever
		// columns are asked for. The contact field's suggestions come from these rows.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(cols);
				// The number is stored with a space; the field and the server get it with spaces
				// removed.
				c.newRow().add(Phone.DISPLAY_NAME, "Kavya Iyer").add(Phone.NUMBER, "98450 12345");
				c.newRow().add(Phone.DISPLAY_NAME, "Ravi Kumar").add(Phone.NUMBER, "0484 2701032");
				return c;
			}
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		Intent req = click(R.id.editbutton);
		Activity child = Host.launch(req);
		((TextView) child.findViewById(R.id.Name)).setText("Kavya Iyer");
		AutoCompleteTextView no = (AutoCompleteTextView) child.findViewById(R.id.ContactNo);
		pick(no, "9845"); // the one contact whose number holds it
		// The suggestion joins the name and the digits, but picking it fills the field with the
		// digits only.
		assertEquals("Kavya Iyer 9845012345", no.getAdapter().getItem(0).toString());
		assertEquals("9845012345", no.getText().toString());
		save(child, req);
		assertTrue(card().contains("PERD_Relatives_Name=\"Kavya Iyer\" PERD_Relatives_Contact_No=\"9845012345\""));
	}

	@Test
	public void doctorAddedThenDeleted() {
		Intent req = click(R.id.editbutton1);
		Activity child = Host.launch(req);
		((TextView) child.findViewById(R.id.Name)).setText("Meera Das");
		((TextView) child.findViewById(R.id.ContactNo)).setText("9847000111");
		save(child, req);
		String s = Host.texts(main.findViewById(R.id.physician_layout)).toString();
		assertTrue(s, s.contains("Dr. Ravi Kumar") && s.contains("Meera Das") && s.contains("9847000111"));
		assertTrue(card().contains("PEPD_Doctor_Name=\"Meera Das\" PEPD_Doctor_Contact_No=\"9847000111\""));
		// Row 0 is the loaded doctor. Deleting it leaves only the one just added.
		delete(R.id.physician_layout, 0, 1);
		assertFalse(card().contains("Dr. Ravi Kumar"));
		assertTrue(card().contains("Meera Das"));
	}

	@Test
	public void hospitalAddedThenDeleted() {
		Intent req = click(R.id.editbutton2);
		Activity child = Host.launch(req);
		((TextView) child.findViewById(R.id.Name)).setText("Lakeshore Hospital");
		((TextView) child.findViewById(R.id.Place)).setText("Kochi");
		((TextView) child.findViewById(R.id.ContactNo)).setText("04842701032");
		((TextView) child.findViewById(R.id.MRNNo)).setText("LH-2231");
		save(child, req);
		String s = Host.texts(main.findViewById(R.id.hospital_layout)).toString();
		assertTrue(s, s.contains("City General Hospital") && s.contains("Lakeshore Hospital") && s.contains("LH-2231"));
		assertTrue(card().contains("PEHD_Hospital_Name=\"Lakeshore Hospital\" PEHD_Hospital_City=\"Kochi\""));
		// Row 1 is the added hospital; deleting it leaves the loaded one.
		delete(R.id.hospital_layout, 1, 1);
		assertFalse(card().contains("Lakeshore Hospital"));
	}

	@Test
	public void insuranceAddedThenLoadedPolicyDeleted() {
		Intent req = click(R.id.editbutton3);
		Activity child = Host.launch(req);
		((TextView) child.findViewById(R.id.Company)).setText("New India Assurance");
		((TextView) child.findViewById(R.id.ContactNo)).setText("18002091415");
		((TextView) child.findViewById(R.id.PolicyNo)).setText("NIA-4471");
		save(child, req);
		String s = Host.texts(main.findViewById(R.id.insurance_layout)).toString();
		assertTrue(s, s.contains("Star Health") && s.contains("New India Assurance") && s.contains("NIA-4471"));
		assertTrue(card().contains("PEID_Insurance_Policy_No=\"NIA-4471\""));
		delete(R.id.insurance_layout, 0, 1); // the policy loaded by 131 carries its key
		assertFalse(card().contains("Star Health"));
		assertTrue(card().contains("New India Assurance"));
	}

	@Test
	public void drugAllergyPickedFromSuggestionsThenDeleted() {
		Intent req = click(R.id.drug_editbutton);
		Activity child = Host.launch(req);
		pick((AutoCompleteTextView) child.findViewById(R.id.allergy_name), "As");
		pick((AutoCompleteTextView) child.findViewById(R.id.reaction_name), "Ra");
		((TextView) child.findViewById(R.id.diagnosedby)).setText("Dr Varma");
		// Tapping the since field opens a date dialog, which becomes the latest dialog.
		child.findViewById(R.id.since_days_text).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month argument is zero-based, so 4 means May. It is shown as 5 / 5 / 2019 and stored
		// as 2019-5-5 without zero padding.
		date.updateDate(2019, 4, 5);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		save(child, req);
		String s = Host.texts(main.findViewById(R.id.drug_layout)).toString();
		assertTrue(s, s.contains("Penicillin") && s.contains("Aspirin") && s.contains("Rash") && s.contains("5 / 5 / 2019"));
		assertTrue(card().contains("AllergenName=\"Aspirin\" DateIdentified=\"2019-5-5\" ARL_Reaction=\"Rash\""));
		assertTrue(card().contains("PAD_ReactionID=\"1\" PAD_AllergenID_FK=\"3\"")); // the picked suggestions went by their ids
		delete(R.id.drug_layout, 0, 1);
		assertFalse(card().contains("AllergenName=\"Penicillin\""));
	}

	@Test
	public void otherAllergyAddedWithoutDateThenBothDeleted() {
		Intent req = click(R.id.editbutton_other);
		Activity child = Host.launch(req);
		((TextView) child.findViewById(R.id.allergy_name)).setText("House dust");
		pick((AutoCompleteTextView) child.findViewById(R.id.reaction_name), "It");
		// Choosing the inhaled cause is stored as PAD_CausedBy 1.
		child.findViewById(R.id.radio_Inhaled).performClick();
		save(child, req);
		String s = Host.texts(main.findViewById(R.id.otherdrug_layout)).toString();
		assertTrue(s, s.contains("Peanuts") && s.contains("House dust") && s.contains("Itching"));
		assertTrue(card().contains("OtherAllergenName=\"House dust\" OtherDateIdentified=\"\" OtherARL_Reaction=\"Itching\""));
		assertTrue(card().contains("PAD_CausedBy=\"1\""));
		// Each call deletes row 0 and waits for one row to remain. First the loaded allergy goes,
		// then the added one, and the last remaining row is the empty list's add row.
		delete(R.id.otherdrug_layout, 0, 1);
		delete(R.id.otherdrug_layout, 0, 1);
		assertFalse(card().contains("OtherAllegyList OtherAllergenName"));
		// the empty list's add link passes the filled lookups
		main.findViewById(R.id.otherdrug_layout).findViewById(R.id.add_link).performClick();
		// The add link starts the edit screen with both lookups already filled: seven reactions
		// and six allergens.
		req = Host.nextStarted();
		assertEquals(7, ((ArrayList<?>) req.getSerializableExtra("ReactionNameArray")).size());
		assertEquals(6, ((ArrayList<?>) req.getSerializableExtra("AllergyNameArray")).size());
	}

	@Test
	public void drugAllergyPageShowsTheListThenDeletes() {
		// Replaces the frame's fragment directly. This page lists drug allergies in a container
		// with the id relatives_layout.
		main.getFragmentManager().beginTransaction().replace(R.id.frame_container, new DrugAllergyFragment()).commit();
		Host.idleFor(1000);
		Host.waitFor(() -> Host.texts(main.findViewById(R.id.relatives_layout)).contains("Penicillin"));
		delete(R.id.relatives_layout, 0, 1); // the add row is left
		assertFalse(card().contains("AllergenName=\"Penicillin\""));
	}

	@Test
	public void otherAllergyPageShowsTheListThenDeletes() {
		main.getFragmentManager().beginTransaction().replace(R.id.frame_container, new NonDrugAllergyFragment()).commit();
		Host.idleFor(1000);
		Host.waitFor(() -> Host.texts(main.findViewById(R.id.relatives_layout)).contains("Peanuts"));
		delete(R.id.relatives_layout, 0, 1);
		assertFalse(card().contains("OtherAllergenName=\"Peanuts\""));
	}

	@Test
	public void failedDeleteSaysSo() {
		// Removing doctor 511 on the server first makes the screen's delete fail.
		Host.request("1266", key, "<DoctorsDetails ID='511'/>"); // gone from the server meanwhile
		((ViewGroup) main.findViewById(R.id.physician_layout)).getChildAt(0).findViewById(R.id.delete_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> "Request failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the row is still there.
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.physician_layout)).getChildCount());
	}

	@Test
	public void myCardShowsAndTextsTheFirstRelative() {
		// Uploads a picture for the account, so the card screen has a photo to load.
		Host.request("1250", key, "<ProfileImageData HODO_ID='4000100020003001' Ext='png' Image='" + PNG + "' />");
		// The label opens the account's own card screen.
		main.findViewById(R.id.emailtextlabel).performClick();
		Activity my = Host.follow();
		assertTrue(my instanceof MyEmegencyDetailsViewActivity);
		String s = Host.screen(my);
		for (String t : new String[] { "4000100020003001", "Anita", "Menon", "O+", "Kochi", "Ernakulam", "Kerala", "India", "Suresh Menon",
				"Dr. Ravi Kumar", "Star Health", "City General Hospital", "Penicillin", "Peanuts" })
			assertTrue(t, s.contains(t));
		ImageView photo = (ImageView) my.findViewById(R.id.qr_patient_image);
		Host.waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 1); // the uploaded picture
		// Send SMS texts the first relative. The idle lets sending finish before the SMS manager
		// and the toast are read.
		my.findViewById(R.id.send_sms).performClick();
		Host.idleFor(3000);
		ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("9876500011", sms.getDestinationAddress());
		assertTrue(sms.getText(), sms.getText().startsWith("Suresh Menon, Some emergency case") && sms.getText().contains("myhodo://card/a3f29c41d8e05b17"));
		assertEquals("SMS sent.", ShadowToast.getTextOfLatestToast());
		// Once the message is sent, the send button is hidden.
		assertEquals(View.GONE, my.findViewById(R.id.send_sms).getVisibility());
	}

	/** Clicks a view of the emergency screen and returns the edit screen it started. */
	private Intent click(int id) {
		main.findViewById(id).performClick();
		Intent req = Host.nextStarted();
		// Fails here if the click started nothing, before any screen is launched.
		assertNotNull(req);
		return req;
	}

	/** Lets the spinners report, presses Save, waits for the edit screen to finish and hands its result back. */
	private void save(Activity child, Intent req) {
		Host.idleFor(100);
		View b = child.findViewById(R.id.book_appoint);
		// Some edit screens have no book_appoint view. Then the Save button is found by its text
		// anywhere in the window.
		if (b == null)
			b = find(child.getWindow().getDecorView(), "Save");
		b.performClick();
		Host.waitFor(child::isFinishing);
		// The edit screen's result code and intent are passed back to the dashboard by hand, so
		// its result handler runs.
		shadowOf(main).receiveResult(req, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Host.idleFor(100);
	}

	/**
	 * Depth-first search in child order that returns the first TextView whose text equals the
	 * given text exactly, or null if none does.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Types the start of a word and taps the one suggestion shown. */
	private static void pick(AutoCompleteTextView field, String start) {
		field.setText(start);
		// Waits until the adapter holds exactly one suggestion, so the typed start must match only
		// one entry.
		Host.waitFor(() -> field.getAdapter().getCount() == 1);
		field.showDropDown();
		Host.idleFor(100);
		// The dropdown's list is taken from the private mPopup field of AutoCompleteTextView.
		ListView list = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Host.idleFor(100);
	}

	/** Deletes row i of a section through its delete icon and Confirm, then waits for the section to show left rows without it. */
	private void delete(int section, int i, int left) {
		ViewGroup rows = (ViewGroup) main.findViewById(section);
		// The row's first text is recorded so the wait can prove this row is the one that went.
		String name = Host.texts(rows.getChildAt(i)).get(0);
		rows.getChildAt(i).findViewById(R.id.delete_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Both conditions are needed: the count alone would also match if a different row had been
		// removed.
		Host.waitFor(() -> rows.getChildCount() == left && !Host.texts(rows).contains(name));
	}

	/** The account's card as the server holds it (131). */
	private String card() {
		// Uses key from setUp, so it reflects every change made since sign-in.
		return Host.request("131", key, "<EmegencyData Card_number='4000100020003001'/>");
	}
}
