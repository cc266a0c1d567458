package com.alteto.myhodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.alteto.myhodo.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

@RunWith(Host.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HealthRecordTest {

	/**
	 * Set only by signedIn; tests that call document() or Host.request must sign in first.
	 */
	String key;

	@Before
	public void setUp() {
		Host.server();
	}

	/** Signs in account 3001: its dashboard. */
	private MainAppActivity signedIn() {
		key = Host.signIn("9876543210", "4000100020003001");
		MainAppActivity main = Host.follow();
		Host.idleFor(1000);
		return main;
	}

	/** The problem list, opened with the dashboard's health record button, once its rows are shown. */
	private static MainAppActivity problems(MainAppActivity main) {
		main.findViewById(R.id.home_health_record).performClick();
		// rows(main) is null until the fragment's view exists, so the null check has to come
		// first.
		Host.waitFor(() -> rows(main) != null && rows(main).getChildCount() > 0);
		return main;
	}

	/** Picks the date in the date dialog that the click opened. */
	private static void pickDate(View field, int year, int month, int day) {
		field.performClick();
		// The cast fails if the click opened anything other than a date dialog.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idleFor(100);
	}

	private static LinearLayout rows(Activity a) {
		return (LinearLayout) a.findViewById(R.id.phr_layout);
	}

	/** Clicks the visible view that shows the text. */
	private static void click(Activity a, String text) {
		// Fails when no matching view is found or the match's performClick returns false.
		assertTrue(text, find(a.getWindow().getDecorView(), text));
	}

	private static boolean find(View v, String text) {
		// The first matching TextView in depth-first order is clicked; if it has no click
		// listener, performClick returns false and the search goes on to later views.
		if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString()))
			return v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (find(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** Fills the problem form: name, doctor, a date picked in the date dialog, the status at that position. */
	private static void fillProblem(MyPHRActivity phr, String name, int status) {
		((EditText) phr.findViewById(R.id.DiagnosisName)).setText(name);
		((EditText) phr.findViewById(R.id.physician_name)).setText("Ravi Kumar");
		// Month 0 is January, so this date is stored and listed as 2026-1-15.
		pickDate(phr.findViewById(R.id.date), 2026, 0, 15);
		((Spinner) phr.findViewById(R.id.problem_status)).setSelection(status);
		Host.idleFor(100);
	}

	@Test
	public void problemListShowsEachProblemWithItsStatus() {
		MainAppActivity main = signedIn();
		// A second problem is added before the list opens, so the list shows the seeded
		// Hypertension and this one; Status '5' shows as Resolved, the same status as spinner
		// position 4.
		Host.request("412", key, "<Problem ProblemID='' CardNumber='4000100020003001' DoctorID='' DoctorName='Priya Varma' DateIdentified='2026-2-1' ProblemName='Asthma' Status='5' />");
		LinearLayout rows = rows(problems(main));
		assertEquals(2, rows.getChildCount());
		assertEquals("[Hypertension, 2025-11-04, Active]", Host.texts(rows.getChildAt(0)).toString());
		assertEquals("[Asthma, 2026-2-1, Resolved]", Host.texts(rows.getChildAt(1)).toString());

		// the list's view made again, as when its screen comes back, shows each problem and status once
		android.app.Fragment list = main.getFragmentManager().findFragmentById(R.id.frame_container);
		// Detach and attach rebuild the view of the same fragment; the count staying 2 shows rows
		// are not appended again.
		main.getFragmentManager().beginTransaction().detach(list).commitNow();
		main.getFragmentManager().beginTransaction().attach(list).commitNow();
		Host.waitFor(() -> rows(main).getChildCount() > 0);
		assertEquals(2, rows(main).getChildCount());
		rows(main).getChildAt(0).performClick();
		// The lookup holds six statuses, and each is passed once.
		assertEquals(6, ((java.util.List<?>) Host.nextStarted().getSerializableExtra("ProblemStatusArray")).size());

		// the add button, tapped before the list's reply, passes no statuses yet: the form fetches them
		list.getView().findViewById(R.id.fab_activity_action_button).performClick();
		// An empty status list acts as a tap made before the list's reply, so the form must load
		// the six statuses itself.
		Intent early = Host.nextStarted().putExtra("ProblemStatusArray", new java.util.ArrayList<com.alteto.myhodo.objects.XmlLookup>());
		Spinner status = (Spinner) Host.launch(early).findViewById(R.id.problem_status);
		Host.waitFor(() -> status.getAdapter().getCount() == 6);
	}

	/** What the server holds of the account's problem of that name: the fields, joined with '|'. */
	private static String problem(String name, String... fields) {
		// get(0) throws when the account has no problem of that name, and with duplicates only the
		// first row is read; a field missing from the row is joined as "null".
		java.util.Map<String, String> p = Store.where("Problem", "HODO_ID", "4000100020003001", "PPM_DiagnosisName", name).get(0);
		return java.util.Arrays.stream(fields).map(p::get).collect(java.util.stream.Collectors.joining("|"));
	}

	/** A fresh install: the EMR button's form takes its statuses and suggestions from lookup 101; the problem list then edits. */
	@Test
	public void addProblemFromEmrButtonThenEditFromTheList() {
		// SplashScreen makes the app's tables at the first start, then the account signs in
		Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class));
		Host.idleFor(3100);
		// The splash screen's started activity is taken off the queue, so later nextStarted calls
		// begin with this test's own screens.
		Host.nextStarted();
		MainAppActivity main = signedIn();
		main.findViewById(R.id.home_emr).performClick();
		Intent add = Host.nextStarted();
		assertEquals(MyPHRActivity.class.getName(), add.getComponent().getClassName());
		MyPHRActivity phr = Host.launch(add);
		Spinner status = (Spinner) phr.findViewById(R.id.problem_status);
		Host.waitFor(() -> status.getAdapter().getCount() == 6);
		assertEquals("Active", status.getAdapter().getItem(0).toString());
		// the name suggests the lookups' diagnoses from their first letters; picking one fills the field
		AutoCompleteTextView name = (AutoCompleteTextView) phr.findViewById(R.id.DiagnosisName);
		name.requestFocus();
		name.setText("Mig");
		Host.idleFor(100);
		// Only one lookup diagnosis begins with "Mig".
		assertEquals(1, name.getAdapter().getCount());
		assertEquals("Migraine", name.getAdapter().getItem(0).toString());
		name.showDropDown();
		ListView drop = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
		drop.performItemClick(drop.getAdapter().getView(0, null, drop), 0, 0);
		assertEquals("Migraine", name.getText().toString());
		// a mistake: no problem name
		fillProblem(phr, "", 0);
		click(phr, "Save");
		assertEquals(phr.getString(R.string.validation_problem_name), ShadowToast.getTextOfLatestToast());
		assertFalse(phr.isFinishing());

		fillProblem(phr, "Migraine", 0);
		click(phr, "Save");
		Host.waitFor(phr::isFinishing);
		CurrentPHRActivity current = Host.follow();
		assertTrue(Host.screen(current), Host.screen(current).contains("Migraine\n"));
		// Spinner position 0 is stored as status key 1, "Active"; position 4 (Resolved) matches
		// Status '5' above.
		assertEquals("1|Active", problem("Migraine", "PPM_ProblemStatus_FK", "PPM_ProblemStatus"));
		assertEquals(2, rows(problems(main)).getChildCount());
		assertEquals("[Migraine, 2026-1-15, Active]", Host.texts(rows(main).getChildAt(1)).toString());

		// the seeded problem opens and saves unchanged
		rows(main).getChildAt(0).performClick();
		Intent seeded = Host.nextStarted();
		phr = Host.launch(seeded);
		click(phr, "Save");
		Host.waitFor(phr::isFinishing);
		// Robolectric does not pass results between activities by itself, so the editor's result
		// is handed to the dashboard here.
		shadowOf(main).receiveResult(seeded, Activity.RESULT_OK, shadowOf(phr).getResultIntent());
		assertEquals("[Hypertension, 2025-11-04, Active]", Host.texts(rows(main).getChildAt(0)).toString());
		// No field was changed, so the seeded onset date and physician must come back as they
		// were.
		assertEquals("1|Active|2025-11-04|Ravi Kumar", problem("Hypertension", "PPM_ProblemStatus_FK", "PPM_ProblemStatus", "PPM_OnSetDate", "Physician_Name"));

		// the new row's prescriptions are its own problem's
		rows(main).getChildAt(1).findViewById(R.id.PrescriptionButton).performClick();
		String state = Host.request("410", key, "<Problem CardNo='4000100020003001' />");
		// The button must carry the StateID of the row's own problem; the default 0 passes only if
		// some state has ID 0.
		assertTrue(state, state.contains("PPM_PatientStateID_FK=\"" + Host.nextStarted().getIntExtra("StateID", 0) + "\""));

		// edit the new row: it is replaced on the list and on the server
		rows(main).getChildAt(1).performClick();
		Intent edit = Host.nextStarted();
		phr = Host.launch(edit);
		assertEquals("Migraine", ((EditText) phr.findViewById(R.id.DiagnosisName)).getText().toString());
		fillProblem(phr, "Chronic migraine", 4);
		click(phr, "Save");
		Host.waitFor(phr::isFinishing);
		shadowOf(main).receiveResult(edit, Activity.RESULT_OK, shadowOf(phr).getResultIntent());
		assertEquals(2, rows(main).getChildCount());
		assertEquals("[Chronic migraine, 2026-1-15, Resolved]", Host.texts(rows(main).getChildAt(1)).toString());
		String list = Host.request("410", key, "<Problem CardNo='4000100020003001' />");
		// The quotes around "Migraine" keep "Chronic migraine" from matching: the edit must
		// replace the row, not add one.
		assertTrue(list, list.contains("PPM_DiagnosisName=\"Chronic migraine\"") && !list.contains("\"Migraine\""));

		// the added problem's screen: its edit button opens the editor from the application context, with lookups
		current.findViewById(R.id.editbutton).performClick();
		Intent fromCurrent = started();
		// The editor is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((fromCurrent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(6, ((java.util.List<?>) fromCurrent.getSerializableExtra("FrequencyArray")).size());
		assertEquals(6, ((java.util.List<?>) fromCurrent.getSerializableExtra("MedicationUnitArray")).size());
		// a second tap offers each status once
		current.findViewById(R.id.editbutton).performClick();
		// A second tap must not add the statuses again: still six.
		assertEquals(6, ((java.util.List<?>) started().getSerializableExtra("ProblemStatusArray")).size());
	}

	/** The next problem editor (MyPHRActivity) that the app starts, once its request is done; a save also starts CurrentPHRActivity. */
	private static Intent started() {
		Intent[] found = new Intent[1];
		Host.waitFor(() -> {
			// Drains the started queue until a MyPHRActivity intent turns up, skipping others such
			// as CurrentPHRActivity; found is an array so the lambda can set it.
			for (Intent i; found[0] == null && (i = Host.nextStarted()) != null;)
				if (i.getComponent().getClassName().equals(MyPHRActivity.class.getName()))
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void addPrescriptionAndRefreshTheList() {
		MainAppActivity main = problems(signedIn());
		rows(main).getChildAt(0).findViewById(R.id.PrescriptionButton).performClick();
		PrescriptionActivity pres = Host.follow();
		ListView list = (ListView) pres.findViewById(R.id.pullToRefreshListView);
		Host.waitFor(() -> list.getCount() == 1);
		pres.findViewById(R.id.fab_activity_action_button).performClick();
		Intent entry = Host.nextStarted();
		PrescriptionEntryActivity e = Host.launch(entry);
		((EditText) e.findViewById(R.id.drug_name)).setText("Metformin");
		((EditText) e.findViewById(R.id.qty)).setText("2");
		((Spinner) e.findViewById(R.id.freq)).setSelection(1);
		Host.idleFor(100);
		click(e, "Save");
		// the screen stays until the save is done, then hands the list back
		assertFalse(e.isFinishing());
		Host.waitFor(e::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		shadowOf(pres).receiveResult(entry, Activity.RESULT_OK, shadowOf(e).getResultIntent());
		assertEquals(2, list.getCount());
		String meds = Host.request("417", key, "<MedicationDetails StateID='811' />");
		assertTrue(meds, meds.contains("PNRM_DrugName=\"Metformin\"") && meds.contains("PNRM_Frequency=\"2\""));
		// The local table must hold the frequency the server got: spinner position 1 is saved as
		// "2".
		Cursor c = pres.openOrCreateDatabase("demoApp.db", 0, null)
				.rawQuery("select PNRM_Frequency from prescription where PNRM_DrugName='Metformin'", null);
		assertTrue(c.moveToNext());
		assertEquals("2", c.getString(0));

		// the entry opened on that row saves a new quantity in its place
		e = Host.launch(new Intent(entry).putExtra("PrescriptionList", pres.PrescriptionList).putExtra("index", 1));
		((EditText) e.findViewById(R.id.qty)).setText("3");
		Host.idleFor(100);
		click(e, "Save");
		Host.waitFor(e::isFinishing);
		shadowOf(pres).receiveResult(entry, Activity.RESULT_OK, shadowOf(e).getResultIntent());
		assertEquals(2, list.getCount());
		// The quantity typed as "3" comes back as "3.0".
		assertEquals("3.0", pres.PrescriptionList.get(1).getPNRM_Quantity());
		meds = Host.request("417", key, "<MedicationDetails StateID='811' />");
		assertTrue(meds, count(meds, "Metformin") == 1 && meds.contains("PNRM_Quantity=\"3.0\""));

		// a medicine added elsewhere shows after a pull to refresh; the lookups stay as they were
		Host.request("415", key, "<SaveMedication PatientStateID='811' Frequency='1' Quantity='1' DrugName='Aspirin' Unit='1' RowID='0' MedicationID='0' CardNumber='4000100020003001' />");
		long t = android.os.SystemClock.uptimeMillis();
		// Down, a 5000-pixel drag down from the top, then up: a pull to refresh; all three events
		// share one timestamp.
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 10, 5000, 0));
		list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 5000, 0));
		Host.waitFor(() -> list.getCount() == 3);
		// A refresh must not append the lookups again: frequencies and units stay at six.
		assertEquals(6, pres.FrequencyArray.size());
		assertEquals(6, pres.MedicationUnitArray.size());
	}

	/** Image files on the device, listed by the MediaStore provider (as the gallery finds them). */
	private static String[] deviceImages(String... names) throws Exception {
		final String[] paths = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), names[i]);
			try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) {
				// Each file is a real 8x8 JPEG, so anything that decodes or uploads it gets valid
				// image bytes.
				android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o);
			}
			paths[i] = f.getPath();
		}
		ContentProvider media = new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID });
				for (int i = 0; i < paths.length; i++) c.addRow(new Object[] { paths[i], i });
				return c;
			}
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
			public android.os.ParcelFileDescriptor openFile(Uri u, String m) throws java.io.FileNotFoundException {
				// A last segment that is not a number, or is past the end of paths, throws here.
				return android.os.ParcelFileDescriptor.open(new java.io.File(paths[Integer.parseInt(u.getLastPathSegment())]), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
			}
		};
		android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
		info.authority = "media";
		media.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal("media", media);
		return paths;
	}

	/** Picks the gallery images at the positions in the multi-pick screen that the document screen started, and hands the pick back. */
	private static void pickInGallery(DocActivity doc, int... positions) {
		Intent pick = Host.nextStarted();
		// The pick intent is resolved through the package manager, so it has to resolve to
		// CustomGalleryActivity.
		assertEquals(CustomGalleryActivity.class.getName(), doc.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
		CustomGalleryActivity g = Robolectric.buildActivity(CustomGalleryActivity.class, pick).setup().get();
		GridView grid = (GridView) g.findViewById(R.id.gridGallery);
		for (int p : positions)
			grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
		click(g, "OK");
		// The pick's result goes back under request code 200, which the document screen handles.
		doc.onActivityResult(200, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
	}

	/** Waits until the app's own worker threads have ended (the screens load on plain threads). */
	private static void settle() {
		// Polls until no other thread has a frame in the app's package; a worker that never ends
		// keeps this condition false.
		Host.waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getKey() != Thread.currentThread()
				&& java.util.Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("com.alteto.myhodo."))));
		Host.idleFor(10);
	}

	private String document(String state) {
		return Host.request("418", key, "<Document Card_number='4000100020003001' StateID='" + state + "' />");
	}

	private static int count(String text, String part) {
		// Pattern.quote matches the part literally, and limit -1 keeps trailing empty pieces, so a
		// match at the very end still counts: "xAyA" split on "A" gives ["x", "y", ""], and 3 - 1
		// = 2.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void problemDocumentSavePickUploadShowAndDelete() throws Exception {
		deviceImages("a.jpg", "b.jpg", "c.jpg");
		MainAppActivity main = problems(signedIn());
		rows(main).getChildAt(0).findViewById(R.id.UploadButton).performClick();
		Intent open = Host.nextStarted();
		DocActivity doc = Host.launch(open);
		settle();
		((EditText) doc.findViewById(R.id.edit_title)).setText("Blood test");
		((EditText) doc.findViewById(R.id.edit_description)).setText("Lipid profile");
		pickDate(doc.findViewById(R.id.edit_date), 2026, 2, 5);
		doc.findViewById(R.id.footer1).performClick();
		// the screen waits for the save, then offers the multi-pick
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertFalse(doc.isFinishing());
		assertTrue(document("811"), document("811").contains("DD_Title=\"Blood test\""));
		pickInGallery(doc, 0, 1);
		settle();
		// Two positions picked, two images uploaded.
		assertEquals(2, count(document("811"), "<Image "));
		// a second pick uploads only the new image
		doc.findViewById(R.id.get_n_images).performClick();
		pickInGallery(doc, 2);
		settle();
		assertEquals(3, count(document("811"), "<Image "));

		// opened again: the document and its three images; a change is saved with the date it has
		DocActivity again = Host.launch(open);
		ViewGroup images = (ViewGroup) again.findViewById(R.id.selected_photos_container);
		Host.waitFor(() -> images.getChildCount() == 3);
		assertEquals("Blood test", ((EditText) again.findViewById(R.id.edit_title)).getText().toString());
		((EditText) again.findViewById(R.id.edit_description)).setText("Lipid profile, fasting");
		again.findViewById(R.id.footer1).performClick();
		Host.waitFor(() -> document("811").contains("Lipid profile, fasting"));
		// Month 2 was saved as 2026-3-5, and the second save keeps it.
		assertTrue(document("811"), document("811").contains("DD_Date=\"2026-3-5\""));

		// one tap shows the image full size
		View first = images.getChildAt(0).findViewById(R.id.media_image);
		first.performClick();
		// The pause lets the single tap count as one tap and not as the start of a double tap.
		Host.idleFor(300);
		Intent full = Host.nextStarted();
		assertEquals(FullImageActivity.class.getName(), full.getComponent().getClassName());
		assertTrue(full.getStringExtra("url"), full.getStringExtra("url").contains("/docimg?id=" + first.getTag()));
		Host.launch(full);

		// a double tap deletes it, on the server and on the screen opened afresh
		first.performClick();
		first.performClick();
		android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this image?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the delete, the screen finishes and starts itself again; the new one is taken
		// below.
		Host.waitFor(again::isFinishing);
		assertEquals(2, count(document("811"), "<Image "));
		// The closing quote keeps one tag from matching a longer one, as id=1 would match id=12.
		assertFalse(document("811"), document("811").contains("id=" + first.getTag() + "\""));
		assertTrue(again.isFinishing());
		DocActivity after = Host.follow();
		ViewGroup left = (ViewGroup) after.findViewById(R.id.selected_photos_container);
		Host.waitFor(() -> left.getChildCount() == 2);
	}

	@Test
	public void uploadButtonUploadsTheImagesChosen() throws Exception {
		deviceImages("x.jpg", "y.jpg");
		signedIn().findViewById(R.id.home_upload).performClick();
		DocActivity doc = Host.follow();
		Intent chooser = Host.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// the chooser hands back two content uris of the gallery
		ClipData clip = ClipData.newRawUri("", Uri.parse("content://media/external/images/media/0"));
		clip.addItem(new ClipData.Item(Uri.parse("content://media/external/images/media/1")));
		Intent picked = new Intent();
		picked.setClipData(clip);
		// The chooser's result goes back under request code 13.
		doc.onActivityResult(13, Activity.RESULT_OK, picked);
		assertEquals(2, ((ViewGroup) doc.findViewById(R.id.selected_photos_container)).getChildCount());
		settle();
		// one new untitled document holds both images
		String made = document(String.valueOf(doc.StateID));
		assertTrue(made, made.contains("DD_Title=\"Untitled Document\"") && count(made, "<Image ") == 2);
	}

	@Test
	public void reportsShowARecordsDetails() {
		signedIn().findViewById(R.id.home_reports).performClick();
		DashboardInnerActivity reports = Host.follow();
		ListView list = (ListView) reports.findViewById(R.id.pullToRefreshListView1);
		Host.idleFor(100);
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(Host.texts(row).toString(), Host.texts(row).contains("Hypertension"));
		row.performClick();
		EMRDetailsViewActivity emr = Host.follow();
		settle();
		String screen = Host.screen(emr);
		assertTrue(screen, screen.startsWith("[EMRDetailsViewActivity] EMR\nHypertension\n"));
		assertTrue(screen, screen.contains("PPM_DiagnosisName: Hypertension") && screen.contains("PNRM_DrugName: Amlodipine 5 mg"));
	}
}
