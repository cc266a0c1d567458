package com.alteto.myhodo;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import com.alteto.myhodo.objects.BaseProviders;
import com.alteto.myhodo.objects.City;
import com.alteto.myhodo.utils.Utils;
import com.google.gson.Gson;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Scr1ScratchTest {
	static Intent next;
	@Test
	public void flow() {
		Host.server();
		MainAppActivity m = Robolectric.buildActivity(MainAppActivity.class).setup().get();
		((EditText) m.findViewById(R.id.home_mobile_no)).setText("9123456780");
		((EditText) m.findViewById(R.id.home_country_code)).setText("91");
		((Button) m.findViewById(R.id.home_sign_in)).performClick();
		Host.waitFor(() -> (next = Host.nextStarted()) != null);
		Activity v = Host.launch(next);
		((EditText) v.findViewById(R.id.mobileNo)).setText(Utils.getSharedPeference(m, "TempOTP"));
		v.findViewById(R.id.footer1).performClick();
		Host.waitFor(() -> (next = Host.nextStarted()) != null);
		System.out.println("SCR1 next " + next);
		Activity s = Host.launch(next);
		Host.waitFor(() -> (next = Host.nextStarted()) != null);
		System.out.println("SCR1 next " + next);
		Activity home = Host.launch(next);
		Host.idleFor(500);
		System.out.println("SCR1 " + Host.screen(home));
		GridView g = (GridView) home.findViewById(R.id.grid_view);
		System.out.println("SCR1 grid count " + g.getAdapter().getCount());
		// reject the first provider card
		LoggedHomeNewFragment f = null;
		for (android.app.Fragment x : home.getFragmentManager().getFragments()) for (android.app.Fragment y : x.getChildFragmentManager().getFragments()) if (y instanceof LoggedHomeNewFragment) f = (LoggedHomeNewFragment) y;
		int before = g.getAdapter().getCount();
		com.alteto.myhodo.objects.JsonFeed jf = (com.alteto.myhodo.objects.JsonFeed) g.getAdapter().getItem(0);
		BaseProviders bp = new Gson().fromJson(jf.getJson(), BaseProviders.class);
		bp.setSelected_feed_id(jf.getCurrent_id());
		f.callservice("0", bp, null);
		Host.waitFor(() -> g.getAdapter().getCount() == before - 1);
		System.out.println("SCR1 after reject " + g.getAdapter().getCount() + " toast " + ShadowToast.getTextOfLatestToast());
		// tour after 3s
		Host.idleFor(3500);
		Intent t; while ((t = Host.nextStarted()) != null) { System.out.println("SCR1 started " + t.getComponent().getShortClassName()); if (t.getComponent().getClassName().endsWith("TakeATourMain")) break; }
		Activity tour = Host.launch(t);
		System.out.println("SCR1 " + Host.screen(tour));
		tour.findViewById(R.id.tour_next).performClick(); tour.findViewById(R.id.tour_next).performClick(); tour.findViewById(R.id.tour_next).performClick();
		System.out.println("SCR1 tour pref " + Utils.getSharedPeference(tour, "TakeATourMain") + " finishing " + tour.isFinishing() + " next " + Host.nextStarted());
		Activity pk = Host.launch(new Intent(home, PackageMain.class));
		Host.idleFor(300);
		System.out.println("SCR1 " + Host.screen(pk));
		pk.findViewById(R.id.package_skip).performClick();
		System.out.println("SCR1 ifskip " + Utils.getSharedPeference(pk, "ifskip"));
		Host.nextStarted();
		Intent di = new Intent(home, DashboardInnerActivity.class); di.putExtra("menu_category", 1);
		Activity d = Host.launch(di);
		Host.waitFor(() -> d.getFragmentManager().findFragmentById(R.id.dashboard_inner_container) != null);
		Host.idleFor(300);
		System.out.println("SCR1 " + Host.screen(d));
		Intent di2 = new Intent(home, DashboardInnerActivity.class); di2.putExtra("menu_category", 2);
		Activity d2 = Host.launch(di2); Host.idleFor(300);
		System.out.println("SCR1 " + Host.screen(d2));
		Intent bi = new Intent(home, BasicProfileActivity.class);
		BasicProfileActivity b = (BasicProfileActivity) Host.launch(bi);
		Host.waitFor(() -> ((EditText) b.findViewById(R.id.basic_first_name)).getText().length() > 0);
		System.out.println("SCR1 " + Host.screen(b));
		((EditText) b.findViewById(R.id.basic_first_name)).setText("Joe");
		b.findViewById(R.id.basic_save).performClick();
		Host.waitFor(() -> b.isFinishing());
		System.out.println("SCR1 HL_Name " + Utils.getSharedPeference(b, "HL_Name") + " result " + shadowOf(b).getResultCode() + " " + shadowOf(b).getResultIntent().getSerializableExtra("profiledata"));
		ArrayList<City> cities = new ArrayList<>();
		for (String n : new String[] {"Kochi", "Pune"}) { City c = new City(); c.setId(n.substring(0,1)); c.setText(n); cities.add(c); }
		Intent ci = new Intent(home, SelectCityActivity.class); ci.putExtra("City", cities); ci.putExtra("CurrentLocationLookup", cities.get(0));
		Activity sc = Host.launch(ci);
		ListView lv = (ListView) sc.findViewById(R.id.select_city_list);
		shadowOf(lv).performItemClick(1);
		System.out.println("SCR1 city " + ((City) shadowOf(sc).getResultIntent().getSerializableExtra("CurrentLocationLookup")).getText());
		Intent up = new Intent(home, MainAppActivity.class); up.putExtra("update", "1");
		Activity mu = Host.launch(up);
		Host.waitFor(() -> { Intent n = Host.nextStarted(); return n != null && n.getComponent().getClassName().endsWith("MainAppActivity"); });
		System.out.println("SCR1 update restarted main");
	}
}
