/*
 * Covers doctor and provider search and the profiles they open. signedIn signs in through Host and
 * keeps the key for direct server requests; BookingTest reuses it along with the chain providers,
 * hospital and doctor. That chain goes dashboard, provider list, hospital profile, then doctor
 * profile. Search results are cached in the app's SQLite table search_doctor. Tests delete a row
 * there so a list built from the cache can be told apart from one reloaded from the server. A
 * pull-down gesture made from raw touch events forces the reload. Map markers are read by
 * reflection from private fields.
 */
package com.alteto.myhodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alteto.myhodo.objects.DoctorProfile;
import com.alteto.myhodo.objects.HospitalProfile;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(Host.Runner.class)
public class DoctorsTest {

	/**
	 * Authentication key from the latest signedIn call. It is null until then, and direct requests
	 * and BookingTest.history depend on it.
	 */
	String key;

	@Before
	public void setUp() {
		Host.server();
	}

	/** Search doctors, shown in the dashboard's frame. */
	static ListView searchDoctors(MainAppActivity main) {
		// The short idle lets the fragment transaction run before the frame is checked.
		main.findViewById(R.id.home_search_doctors).performClick();
		Host.idleFor(100);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof AppointmentSearchFragment);
		return (ListView) main.findViewById(R.id.pullToRefreshListView);
	}

	/** Taps the doctor's row in the search: the profile that it opens. */
	static DoctorProfileViewActivity profile(ListView list, String firstName) {
		// WalletTest.clickRow picks the row by its text. Host.follow then builds the profile, and
		// the idle lets it fill in.
		WalletTest.clickRow(list, firstName);
		DoctorProfileViewActivity d = Host.follow();
		Host.idleFor(300);
		return d;
	}

	@Test
	public void searchDoctorsListsCachesRefreshesAndOpensProfiles() {
		MainAppActivity main = signedIn("9876543210", "4000100020003001");
		ListView list = searchDoctors(main);
		// The first visit fetches four doctors from the server.
		Host.waitFor(() -> list.getAdapter().getCount() == 4);
		Host.idleFor(100);
		assertTrue(Host.texts(list).containsAll(List.of("Ravi", "Priya", "MBBS, MD", "MG Road")));
		// the next start reads the cache (one row dropped here), a pull down reloads from the server
		SQLiteDatabase db = main.openOrCreateDatabase(main.getString(R.string.db_name), 0, null);
		// The cached row keeps PPD_Show_Memberships as "1", the same value the hospital test later
		// sees in the serialized profile.
		assertEquals("1", DatabaseUtils.stringForQuery(db, "select PPD_Show_Memberships from search_doctor where EM_FirstName='Ravi'", null));
		// Removing one row makes the cache visible: a list built from the cache shows three rows,
		// while a reload from the server shows four again.
		db.execSQL("delete from search_doctor where EM_FirstName='Ravi'");
		// Closed before relaunching, so the restarted screen reads the table without the deleted
		// row.
		db.close();
		main = Host.launch(new Intent(main, MainAppActivity.class));
		Host.idleFor(1000);
		ListView cached = searchDoctors(main);
		// The count is read with no wait, so three rows here means the list came from the cache.
		assertEquals(3, cached.getAdapter().getCount());
		// a doctor read from the cache opens a profile too; one who takes no questions shows no ask icon
		DoctorProfileViewActivity sameer = profile(cached, "Sameer");
		assertTrue(Host.screen(sameer), Host.screen(sameer).startsWith("[DoctorProfileViewActivity] Profile - Sameer"));
		assertEquals(View.GONE, sameer.findViewById(R.id.ask_doctor).getVisibility());
		// The drag is scaled to screen width, starting at y 5, passing 5 + width/2 and ending at
		// 10 + width. For a width of 480 the moves reach 245 and 490, which is far enough down to
		// count as a pull.
		int w = main.getResources().getDisplayMetrics().widthPixels;
		cached.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
		cached.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 5 + w / 2, 0));
		cached.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 10 + w, 0));
		cached.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, 10 + w, 0));
		// The long idle lets the refresh's delayed work run before the count is polled.
		Host.idleFor(5100);
		// Four rows again, with the deleted doctor coming back from the server.
		Host.waitFor(() -> cached.getAdapter().getCount() == 4);
		Host.idleFor(100);
		assertTrue(Host.texts(cached).contains("Ravi"));
		DoctorProfileViewActivity maya = profile(cached, "Maya");
		assertTrue(Host.screen(maya), Host.screen(maya).startsWith("[DoctorProfileViewActivity] Profile - Maya"));
		DoctorProfileViewActivity ravi = profile(cached, "Ravi");
		assertEquals(View.VISIBLE, ravi.findViewById(R.id.ask_doctor).getVisibility());
		// The ask icon finishes the profile and starts AskDoctor, which the next two lines check
		// in that order.
		ravi.findViewById(R.id.ask_doctor).performClick();
		Host.idleFor(150);
		Host.waitFor(ravi::isFinishing);
		assertEquals(AskDoctor.class.getName(), Host.nextStarted().getComponent().getClassName());
	}

	/** The search as an activity of its own: an empty cache fetches the doctors, a pull down reloads them. */
	@Test
	public void searchDoctorsActivityFetchesAndRefreshes() {
		MainAppActivity main = signedIn("9876543210", "4000100020003001");
		// Account 3001 is already signed in; the search screen is launched directly, outside the
		// dashboard.
		AppointmentSearchActivity a = Host.launch(new Intent(main, AppointmentSearchActivity.class));
		ListView list = (ListView) a.findViewById(R.id.pullToRefreshListView);
		Host.waitFor(() -> list.getAdapter().getCount() == 4);
		SQLiteDatabase db = main.openOrCreateDatabase(main.getString(R.string.db_name), 0, null);
		assertEquals("1", DatabaseUtils.stringForQuery(db, "select PPD_Show_Memberships from search_doctor where EM_FirstName='Ravi'", null));
		db.execSQL("delete from search_doctor where EM_FirstName='Ravi'");
		db.close();
		a = Host.launch(new Intent(main, AppointmentSearchActivity.class));
		ListView cached = (ListView) a.findViewById(R.id.pullToRefreshListView);
		// Read with no wait, as in the dashboard test: three rows means the cache was used.
		assertEquals(3, cached.getAdapter().getCount());
		int w = main.getResources().getDisplayMetrics().widthPixels;
		// Here a single move goes straight to 10 + width, instead of the two-step drag used in the
		// dashboard test.
		cached.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
		cached.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10 + w, 0));
		cached.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10 + w, 0));
		Host.waitFor(() -> cached.getAdapter().getCount() == 4);
		Host.idleFor(100);
		assertTrue(Host.texts(cached).contains("Ravi"));
	}

	/** Joseph, who never chose a location: a department with the location "All", then a city that filters. */
	@Test
	public void searchProvidersByDepartmentThenCity() {
		MainAppActivity main = providers("9123456780", "4000100020003003");
		ListView list = (ListView) main.findViewById(R.id.listview);
		// Six providers are listed at first. Filtering on "varma" narrows the list to one, and
		// clearing the filter brings back six.
		assertEquals(6, list.getAdapter().getCount());
		EditText filter = (EditText) main.findViewById(R.id.search);
		filter.setText("varma");
		Host.waitFor(() -> list.getAdapter().getCount() == 1);
		filter.setText("");
		Host.waitFor(() -> list.getAdapter().getCount() == 6);
		pick(main, R.id.current_department, R.id.select_city_list, 1); // General Medicine
		// Choosing a department leaves the location at All, so the list shows that department's
		// hospital and doctor.
		assertEquals("All", WalletTest.text(main, R.id.current_location_text));
		Host.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(List.of("City General Hospital", "Dr. Ravi Kumar"), Host.texts(list));
		pick(main, R.id.current_location, R.id.select_city_list, 1); // Thiruvananthapuram
		assertEquals("Thiruvananthapuram", WalletTest.text(main, R.id.current_location_text));
		// Filtering by the chosen city leaves the list empty.
		Host.waitFor(() -> list.getAdapter().getCount() == 0);
		// the department picker lists the five departments once, after the reloads too
		ListView deps = pick(main, R.id.current_department, R.id.select_city_list, 2); // Orthopaedics
		assertEquals(5, deps.getAdapter().getCount());
		// Orthopaedics in the same city brings back two results, hospital first and then doctor.
		Host.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(List.of("Lakeshore Clinic", "Dr. Maya George"), Host.texts(list));
		// Asks the server directly. The part from CurrentLocation on must name the chosen city,
		// which proves the choice was stored on the server. indexOf returning -1 would make
		// substring throw.
		String r = Host.request("10014", key, "<SearchProvider Department='' City='' /><Lookup Name='SearchDoctors' />");
		assertTrue(r.substring(r.indexOf("<CurrentLocation")).contains("Thiruvananthapuram"));
		// Row 0, the hospital, starts its profile with the HospitalProfile passed as the Param
		// extra.
		list.performItemClick(null, 0, 0);
		Intent i = Host.nextStarted();
		assertEquals(SelectedHospitalProfileActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("Lakeshore Clinic", ((HospitalProfile) i.getSerializableExtra("Param")).getHU_Name());
	}

	@Test
	public void hospitalProfileListsItsDoctorsOnTheMap() throws Exception {
		SelectedHospitalProfileActivity h = hospital();
		String screen = Host.screen(h);
		assertTrue(screen, screen.contains("City general hospital") && screen.contains("Multi-speciality"));
		ListView doctors = (ListView) h.findViewById(R.id.dr_list);
		// The hospital lists three doctors, and row 1's name is read from a freshly built row
		// view.
		assertEquals(3, doctors.getAdapter().getCount());
		assertEquals("Dr. Priya", name(doctors, 1));
		// The hospital's map is read from the map fragment's private field, then its first marker.
		Marker m = markers(map(h.getFragmentManager().findFragmentById(R.id.map))).get(0);
		assertEquals(9.9658, m.getPosition().latitude, 1e-6);
		h.findViewById(R.id.get_direction).performClick();
		// Get directions starts a geo intent built from the hospital's coordinates.
		assertEquals("geo:0,0?q=9.9658, 76.2875", Host.nextStarted().getDataString());
		// Clicking a doctor row starts the doctor's profile, with the DoctorProfile passed under
		// SearchDoctorDet.
		doctors.getAdapter().getView(1, null, doctors).performClick();
		Intent i = Host.nextStarted();
		assertEquals(DoctorProfileViewActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("1", ((DoctorProfile) i.getSerializableExtra("SearchDoctorDet")).getPPD_Show_Memberships());
	}

	@Test
	public void doctorProfileShowsSectionsMarkerAndBooking() throws Exception {
		DoctorProfileViewActivity d = doctor(1);
		String screen = Host.screen(d);
		assertTrue(screen, screen.startsWith("[DoctorProfileViewActivity] Profile - Priya"));
		assertTrue(screen, screen.contains("Dr. Priya Varma") && screen.contains("Cardiology") && screen.contains("Best young cardiologist 2019")
				&& screen.contains("Go to Website"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.ask_doctor).getVisibility());
		// The profile's gmap field is read directly, and the first marker carries the doctor's
		// longitude.
		Marker m = markers(d.gmap).get(0);
		assertEquals(76.2875, m.getPosition().longitude, 1e-6);
		// Opening the profile requested fine location permission; BookingTest later drains the
		// starts this leaves behind.
		assertEquals("android.permission.ACCESS_FINE_LOCATION", shadowOf(d).getLastRequestedPermission().requestedPermissions[0]);
		d.findViewById(R.id.book_appoint).performClick();
		Intent i = Host.nextStarted();
		assertEquals(DoctorCalendarActivity.class.getName(), i.getComponent().getClassName());
	}

	static String name(ListView l, int row) {
		// Builds a new row view for the position, so this also works for rows that are not on
		// screen.
		return ((TextView) l.getAdapter().getView(row, null, l).findViewById(R.id.doctor_name)).getText().toString();
	}

	MainAppActivity signedIn(String mobile, String hodoId) {
		// Stores the key in the field; other methods and BookingTest read it from there.
		key = Host.signIn(mobile, hodoId);
		MainAppActivity main = Host.follow();
		Host.idleFor(1000);
		return main;
	}

	/** The provider search, opened from the dashboard. */
	MainAppActivity providers(String mobile, String hodoId) {
		MainAppActivity main = signedIn(mobile, hodoId);
		main.findViewById(R.id.home_search_providers).performClick();
		Host.idleFor(700);
		// The provider list gets its adapter only after loading, so callers can read it as soon as
		// this returns.
		Host.waitFor(() -> ((ListView) main.findViewById(R.id.listview)).getAdapter() != null);
		return main;
	}

	/** Opens a picker from the provider search, picks a row and hands its answer back; returns the picker's list. */
	static ListView pick(MainAppActivity main, int button, int listId, int row) {
		main.findViewById(button).performClick();
		// The picker is started for a result. The test launches it by hand and passes its result
		// back to the dashboard with receiveResult.
		Intent request = Host.nextStarted();
		Activity picker = Host.launch(request);
		ListView l = (ListView) picker.findViewById(listId);
		// Passes the row as both position and id.
		l.performItemClick(null, row, row);
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		return l;
	}

	/** City General Hospital, opened from the provider search. */
	SelectedHospitalProfileActivity hospital() {
		// Signs in as account 3001 and opens provider row 0, the hospital.
		ListView list = (ListView) providers("9876543210", "4000100020003001").findViewById(R.id.listview);
		list.performItemClick(null, 0, 0);
		SelectedHospitalProfileActivity h = Host.follow();
		Host.idleFor(400);
		// Returns only once the doctor list has an adapter, so doctor() can build rows right away.
		Host.waitFor(() -> ((ListView) h.findViewById(R.id.dr_list)).getAdapter() != null);
		return h;
	}

	/** A doctor of City General Hospital (0 Ravi Kumar, 1 Priya Varma), opened from the hospital's profile. */
	DoctorProfileViewActivity doctor(int row) {
		ListView doctors = (ListView) hospital().findViewById(R.id.dr_list);
		doctors.getAdapter().getView(row, null, doctors).performClick();
		DoctorProfileViewActivity d = Host.follow();
		Host.idleFor(300);
		return d;
	}

	static GoogleMap map(Fragment f) throws Exception {
		// Reads a private field named map from the fragment's own class. It throws
		// NoSuchFieldException if the class has no such field.
		Field m = f.getClass().getDeclaredField("map");
		m.setAccessible(true);
		return (GoogleMap) m.get(f);
	}

	@SuppressWarnings("unchecked")
	static List<Marker> markers(GoogleMap map) throws Exception {
		// Reads the private markers list kept by the GoogleMap object.
		Field m = GoogleMap.class.getDeclaredField("markers");
		m.setAccessible(true);
		return (List<Marker>) m.get(map);
	}
}
