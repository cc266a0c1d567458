package com.alteto.myhodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

	String key;

	@Before
	public void setUp() {
		Host.server();
	}

	@Test
	public void searchDoctorsListsCachesAndRefreshes() {
		MainAppActivity main = signedIn();
		main.findViewById(R.id.home_search_doctors).performClick();
		AppointmentSearchActivity s = Host.follow();
		Host.idleFor(100);
		ListView list = (ListView) s.findViewById(R.id.pullToRefreshListView);
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(Host.texts(list).containsAll(List.of("Ravi", "Priya", "MBBS, MD", "MG Road")));
		// the next start reads the cache (one row dropped here), a pull down reloads from the server
		SQLiteDatabase db = s.openOrCreateDatabase(s.getString(R.string.db_name), 0, null);
		db.execSQL("delete from search_doctor where EM_FirstName='Ravi'");
		db.close();
		s.finish();
		main.findViewById(R.id.home_search_doctors).performClick();
		s = Host.follow();
		list = (ListView) s.findViewById(R.id.pullToRefreshListView);
		assertEquals(3, list.getAdapter().getCount());
		int w = s.getResources().getDisplayMetrics().widthPixels;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 5 + w / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 10 + w, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 10, 10 + w, 0));
		Host.idleFor(5100);
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(Host.texts(list).contains("Ravi"));
	}

	@Test
	public void searchProvidersByCityAndDepartment() {
		MainAppActivity main = providers();
		ListView list = (ListView) main.findViewById(R.id.listview);
		assertEquals(6, list.getAdapter().getCount());
		EditText filter = (EditText) main.findViewById(R.id.search);
		filter.setText("varma");
		Host.waitFor(() -> list.getAdapter().getCount() == 1);
		filter.setText("");
		Host.waitFor(() -> list.getAdapter().getCount() == 6);
		pick(main, R.id.current_location, R.id.select_city_list, 0); // Kochi
		assertEquals("Kochi", ((TextView) main.findViewById(R.id.current_location_text)).getText().toString());
		assertEquals(4, list.getAdapter().getCount());
		// the department picker lists the five departments once, after the reload too
		ListView deps = pick(main, R.id.current_department, R.id.select_city_list, 0); // Cardiology
		assertEquals(5, deps.getAdapter().getCount());
		assertEquals(2, list.getAdapter().getCount());
		Host.idleFor(100);
		assertEquals(List.of("City General Hospital", "Dr. Priya Varma"), Host.texts(list));
		String r = Host.request("10014", key, "<SearchProvider Department='' City='' /><Lookup Name='SearchDoctors' />");
		assertTrue(r.substring(r.indexOf("<CurrentLocation")).contains("Kochi"));
		list.performItemClick(null, 0, 0);
		Intent i = Host.nextStarted();
		assertEquals(SelectedHospitalProfileActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("City General Hospital", ((HospitalProfile) i.getSerializableExtra("Param")).getHU_Name());
	}

	@Test
	public void hospitalProfileListsItsDoctorsOnTheMap() throws Exception {
		SelectedHospitalProfileActivity h = hospital();
		String screen = Host.screen(h);
		assertTrue(screen, screen.contains("City general hospital") && screen.contains("Multi-speciality"));
		ListView doctors = (ListView) h.findViewById(R.id.dr_list);
		assertEquals(3, doctors.getAdapter().getCount());
		assertEquals("Dr. Priya", name(doctors, 1));
		Marker m = markers(map(h.getFragmentManager().findFragmentById(R.id.map))).get(0);
		assertEquals(9.9658, m.getPosition().latitude, 1e-6);
		h.findViewById(R.id.get_direction).performClick();
		assertEquals("geo:0,0?q=9.9658, 76.2875", Host.nextStarted().getDataString());
		doctors.getAdapter().getView(1, null, doctors).performClick();
		assertEquals(DoctorProfileViewActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
	}

	@Test
	public void doctorProfileShowsSectionsMarkerAndBooking() throws Exception {
		DoctorProfileViewActivity d = doctor(1);
		String screen = Host.screen(d);
		assertTrue(screen, screen.startsWith("[DoctorProfileViewActivity] Profile - Priya"));
		assertTrue(screen, screen.contains("Dr. Priya Varma") && screen.contains("Cardiology") && screen.contains("Best young cardiologist 2019")
				&& screen.contains("Go to Website"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.ask_doctor).getVisibility());
		Marker m = markers(d.gmap).get(0);
		assertEquals(76.2875, m.getPosition().longitude, 1e-6);
		assertEquals("android.permission.ACCESS_FINE_LOCATION", shadowOf(d).getLastRequestedPermission().requestedPermissions[0]);
		d.findViewById(R.id.book_appoint).performClick();
		Intent i = Host.nextStarted();
		assertEquals(DoctorCalendarActivity.class.getName(), i.getComponent().getClassName());
	}

	static String name(ListView l, int row) {
		return ((TextView) l.getAdapter().getView(row, null, l).findViewById(R.id.doctor_name)).getText().toString();
	}

	MainAppActivity signedIn() {
		key = Host.signIn("9876543210", "4000100020003001");
		MainAppActivity main = Host.follow();
		Host.idleFor(1000);
		return main;
	}

	/** The provider search, opened from the dashboard. */
	MainAppActivity providers() {
		MainAppActivity main = signedIn();
		main.findViewById(R.id.home_search_providers).performClick();
		Host.idleFor(700);
		return main;
	}

	/** Opens a picker from the provider search, picks a row and hands its answer back; returns the picker's list. */
	static ListView pick(MainAppActivity main, int button, int listId, int row) {
		main.findViewById(button).performClick();
		Intent request = Host.nextStarted();
		Activity picker = Host.launch(request);
		ListView l = (ListView) picker.findViewById(listId);
		l.performItemClick(null, row, row);
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		return l;
	}

	/** City General Hospital, opened from the provider search. */
	SelectedHospitalProfileActivity hospital() {
		ListView list = (ListView) providers().findViewById(R.id.listview);
		list.performItemClick(null, 0, 0);
		SelectedHospitalProfileActivity h = Host.follow();
		Host.idleFor(400);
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
		Field m = f.getClass().getDeclaredField("map");
		m.setAccessible(true);
		return (GoogleMap) m.get(f);
	}

	@SuppressWarnings("unchecked")
	static List<Marker> markers(GoogleMap map) throws Exception {
		Field m = GoogleMap.class.getDeclaredField("markers");
		m.setAccessible(true);
		return (List<Marker>) m.get(map);
	}
}
