/*
 * Drives the home screen end to end against the replacement server that Host resets before each
 * test. A test signs an account in, follows the MainAppActivity that sign-in started, then clicks
 * grid cards, dashboard categories, drawer rows and dialogs, and checks both the views and the
 * server's Store rows. Helpers at the bottom do several jobs: build a standalone expandable
 * drawer, read a row's arrow drawable or badge colour, confirm the latest alert dialog, and open a
 * dashboard category once its list holds the expected row count. The key field is set by a test's
 * signIn and read by feedFlags and otherServices, so those run only after signing in.
 */
package com.alteto.myhodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.alteto.myhodo.model.NavDrawerItem;
import com.alteto.myhodo.server.Store;
import com.alteto.myhodo.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host.Runner keeps the server package out of Robolectric's sandbox, so the Store read here is the
 * one the app's requests change.
 */
@RunWith(Host.Runner.class)
public class HomeTest {

	/**
	 * Authentication key from the current test's last Host.signIn; feedFlags sends it with the
	 * login check, so it is null until the test signs in.
	 */
	String key;

	@Before
	public void setUp() {
		// Brings the server data back to the seed with purchases unpaid, so each test starts from
		// the same Store rows whatever an earlier test changed.
		Host.server();
	}

	@Test
	public void providerAccessCardsAnswerWith10007AndTheGridFollows() {
		key = Host.signIn("9876543210", "4000100020003001");
		MainAppActivity main = Host.follow();
		// Lets the main looper's clock run, so delayed posts that fill the grid have run before
		// its cards are counted.
		Host.idleFor(500);
		GridView grid = (GridView) main.findViewById(R.id.grid_view);
		assertEquals(6, grid.getCount());
		assertEquals("[Dr. Ravi Kumar, General Medicine, City General Hospital]", Host.texts(grid.getChildAt(1)).toString());
		// Rejecting card 1 opens a confirmation alert; answer checks its message and presses the
		// positive button.
		grid.getChildAt(1).findViewById(R.id.remove_btn).performClick();
		answer("Confirm Reject");
		// The card leaves the grid only after the app's request returns on a background thread, so
		// the test polls rather than asserting at once.
		Host.waitFor(() -> grid.getCount() == 5);
		Host.idleFor(500);
		List<String> cards = Host.texts(grid);
		assertFalse(cards.contains("Dr. Ravi Kumar"));
		assertTrue(cards.containsAll(List.of("City General Hospital", "Nurse at Home", "Medicine Delivery")));
		// The count of cards flagged "20" in the server's feed is checked again after the access
		// switch, so granting access on card 0 must neither add nor drop such a card.
		assertEquals(1, Collections.frequency(feedFlags(), "20"));
		grid.getChildAt(0).findViewById(R.id.switch_access).performClick();
		answer("Do you want to allow the following doctor to access your EMR ?");
		// Only the chosen card's access row changes: row 601 reaches Status "10" while row 602
		// keeps "0".
		Host.waitFor(() -> "10".equals(Store.where("ProviderAccess", "AIR_ID_PK", "601").get(0).get("Status")));
		assertEquals("0", Store.where("ProviderAccess", "AIR_ID_PK", "602").get(0).get("Status"));
		assertEquals(1, Collections.frequency(feedFlags(), "20"));
	}

	@Test
	public void dashboardCategoriesListDoctorsReportsAndOtherServices() {
		key = Host.signIn("9876543210", "4000100020003001");
		MainAppActivity main = Host.follow();
		// Adds a problem through request 412 directly, then the login check reloads the home feed;
		// the wait holds until feed category 6 has two entries.
		Host.request("412", key, "<Problem ProblemID='' CardNumber='4000100020003001' DoctorID='' DoctorName='' DateIdentified='2026-2-1' ProblemName='Asthma' Status='5' />");
		Utils.LoginActivityCheck(main);
		Host.waitFor(() -> Utils.genHomefeedfromTable(main, 6).size() == 2);
		ListView doctors = category(main, R.id.home_doctors, 4);
		assertEquals("[Priya Varma, MBBS, DM (Cardiology), Cardiology]", Host.texts(doctors.getAdapter().getView(1, null, doctors)).toString());
		// A doctor row opens CalenderActivity with the doctor id as a long extra.
		doctors.getAdapter().getView(1, null, doctors).performClick();
		Intent calendar = Host.nextStarted();
		assertEquals(CalenderActivity.class.getName(), calendar.getComponent().getClassName());
		assertEquals(7000100000000011L, calendar.getLongExtra("doctorID", 0));
		ListView reports = category(main, R.id.home_reports, 2);
		assertTrue(Host.texts(reports.getAdapter().getView(0, null, reports)).contains("Hypertension"));
		// each report's badge keeps the colour of its own status
		View active = reports.getAdapter().getView(0, null, reports);
		// Row 0's view is built before row 1's and read after it, so this order checks that
		// building row 1 leaves row 0's badge colour as it was.
		assertEquals(main.getResources().getColor(R.color.resolved), badge(reports.getAdapter().getView(1, null, reports)));
		assertEquals(main.getResources().getColor(R.color.active_status), badge(active));
		reports.getAdapter().getView(0, null, reports).performClick();
		Intent emr = Host.nextStarted();
		assertEquals(EMRDetailsViewActivity.class.getName(), emr.getComponent().getClassName());
		assertEquals("811", emr.getStringExtra("StateID"));
		ListView services = category(main, R.id.home_other_services, 4);
		assertEquals("[FAQ]", Host.texts(services.getAdapter().getView(2, null, services)).toString());
		services.getAdapter().getView(2, null, services).performClick();
		// The FAQ row starts an intent whose data is the url_faq string, not one that names an
		// activity.
		assertEquals(main.getString(R.string.url_faq), Host.nextStarted().getDataString());
		services.getAdapter().getView(1, null, services).performClick();
		assertEquals(DashboardOtherServiceActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
	}

	@Test
	public void otherServicesListChatWhileAnyDoctorTakesQuestions() {
		// The Doctor rows are changed in place, and otherServices signs in afresh so the app reads
		// them again.
		List<Map<String, String>> doctors = Store.table("Doctor");
		doctors.get(0).put("ASK_Enabled", "0");
		assertEquals("[Chat, Home Services, FAQ, My Wallet]", otherServices(4).toString());
		// With the key removed from the first doctor and "0" on every other, Chat is gone, so a
		// doctor row without ASK_Enabled does not count as taking questions.
		doctors.get(0).remove("ASK_Enabled");
		for (Map<String, String> d : doctors.subList(1, doctors.size()))
			d.put("ASK_Enabled", "0");
		assertEquals("[Home Services, FAQ, My Wallet]", otherServices(3).toString());
		// An empty Doctor table gives the same three services as one where no doctor takes
		// questions.
		doctors.clear();
		assertEquals("[Home Services, FAQ, My Wallet]", otherServices(3).toString());
	}

	@Test
	public void firstSignedInStartOffersPackagesAndTheTourThenTheBaseProviderPopup() {
		// signIn marks the tour and the package offer seen; clearing TakeATourMain and setting
		// ifskip to "0" makes this start show the offer and then the tour.
		key = Host.signIn("9123456780", "4000100020003003");
		Utils.setSharedPreferences(RuntimeEnvironment.getApplication(), "TakeATourMain", null);
		Utils.setSharedPreferences(RuntimeEnvironment.getApplication(), "ifskip", "0");
		Host.follow();
		SignInTest.next(PackageMain.class).findViewById(R.id.package_skip).performClick();
		// Lets three seconds pass on the main looper so the tour starts after the offer is
		// skipped, before next() looks for it.
		Host.idleFor(3000);
		SignInTest.next(TakeATourMain.class).findViewById(R.id.tour_skip).performClick();
		assertEquals("1", Utils.getSharedPeference(RuntimeEnvironment.getApplication(), "TakeATourMain"));
		SignInTest.next(MainAppActivity.class);
		SetBaseProviderOrAccessPopup popup = SignInTest.next(SetBaseProviderOrAccessPopup.class);
		ListView list = popup.base_provider_list;
		assertEquals("[Lakeshore Clinic, City General Hospital]", names(list).toString());
		list.getAdapter().getView(1, null, list).findViewById(R.id.remove_btn).performClick();
		// The popup variable is reassigned, so the lambdas capture these effectively final copies
		// instead.
		SetBaseProviderOrAccessPopup first = popup;
		Host.waitFor(() -> first.isFinishing());
		popup = SignInTest.next(SetBaseProviderOrAccessPopup.class);
		list = popup.base_provider_list;
		assertEquals("[Lakeshore Clinic]", names(list).toString());
		list.getAdapter().getView(0, null, list).findViewById(R.id.switch_access).performClick();
		SetBaseProviderOrAccessPopup last = popup;
		Host.waitFor(() -> last.isFinishing());
		// Switching access on the remaining provider makes it the base provider both in
		// preferences and on the server, empties Instal_Base_Providers and leaves access row 604
		// at Status "0".
		assertEquals("7000100000000003", Utils.getSharedPeference(popup, "Base_Provider"));
		String check = Host.request("10004", key, "<LoginCheck HODO_ID='' />");
		assertEquals("7000100000000003", Utils.xmlParse(check, "Settings", "Base_Provider"));
		assertEquals("[]", Utils.xmlParse(check, "Settings", "Instal_Base_Providers"));
		assertEquals("0", Store.where("ProviderAccess", "AIR_ID_PK", "604").get(0).get("Status"));
	}

	@Test
	public void aDrawerRowReusedForAnotherOptionShowsThatOptionsDivider() {
		Host.signIn("9876543210", "4000100020003001");
		MainAppActivity main = Host.follow();
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		// Row 1's view is passed as convertView for position 2, so the adapter must reset the
		// recycled view; the divider has to be visible for option 2.
		View row = drawer.getAdapter().getView(2, drawer.getAdapter().getView(1, null, drawer), drawer);
		assertEquals(View.VISIBLE, row.findViewById(R.id.divider).getVisibility());
	}

	@Test
	public void expandableDrawerShowsTheProfileTheOptionsAndTheirChildrenWithEachOptionsArrow() {
		// Groups are the profile, Settings, Help and About; expanding group 2 adds Help's children
		// FAQ and Contact after it.
		ExpandableListView list = expandableDrawer(ViewGroup.LayoutParams.MATCH_PARENT);
		list.expandGroup(2);
		Host.idleFor(100);
		assertEquals("[Asha, Settings, Help, FAQ, Contact, About]", Host.texts(list).toString());
		list.expandGroup(1);
		list.collapseGroup(2);
		Host.idleFor(100);
		assertEquals("[Asha, Settings, Language, Alerts, Help, About]", Host.texts(list).toString());
		// Positions count Asha 0, Settings 1, Language 2, Alerts 3, Help 4: expanded Settings gets
		// the up arrow, collapsed Help the down arrow.
		assertEquals(R.drawable.up_indi, arrow(list, 1));
		assertEquals(R.drawable.down_indi, arrow(list, 4));
	}

	@Test
	public void scrollingTheExpandableDrawerKeepsEachRowsOwnGroup() {
		// A list 100 px high shows only the first two rows.
		ExpandableListView list = expandableDrawer(100);
		list.expandGroup(2);
		Host.idleFor(100);
		assertEquals("[Asha, Settings]", Host.texts(list).toString());
		// Twelve scrolls of 30 px move 360 px down to the end; the recycled rows must then show
		// Contact and About, each row with its own group's text.
		for (int i = 0; i < 12; i++)
			list.scrollListBy(30);
		assertEquals("[Contact, About]", Host.texts(list).toString());
	}

	/** An expandable drawer list of the given height: a profile group, then the options Settings and Help with two children each, and About. */
	private static ExpandableListView expandableDrawer(int height) {
		// A plain activity hosts the list, so Exp_list_Adapter is checked apart from
		// MainAppActivity.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// These same instances are the group list entries and the children map's keys; About maps
		// to an empty list and so has no children.
		NavDrawerItem settings = new NavDrawerItem("Settings", 0, 1), help = new NavDrawerItem("Help", 0, 1), about = new NavDrawerItem("About", 0, 1);
		HashMap<NavDrawerItem, ArrayList<String>> children = new HashMap<>();
		children.put(settings, new ArrayList<>(List.of("Language", "Alerts")));
		children.put(help, new ArrayList<>(List.of("FAQ", "Contact")));
		children.put(about, new ArrayList<>());
		ExpandableListView list = new ExpandableListView(a);
		// The profile group is built with the other constructor and carries the name Asha, the
		// first text in every screen check.
		list.setAdapter(new Exp_list_Adapter(a, new ArrayList<>(List.of(new NavDrawerItem("", "Asha", 0), settings, help, about)), children));
		a.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		return list;
	}

	/** The drawable id of the arrow on the title of the option row at a list position. */
	private static int arrow(ExpandableListView list, int position) {
		// getChildAt counts from the first visible row, so the list position is shifted by
		// getFirstVisiblePosition; the row must be on screen.
		android.widget.TextView title = (android.widget.TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.title);
		// Compound drawables come left, top, right, bottom, so index 2 is the right-hand arrow;
		// the shadow reports the resource id it was created from.
		return Shadows.shadowOf(title.getCompoundDrawables()[2]).getCreatedFromResId();
	}

	/** Presses the positive button of the latest dialog after checking its message. */
	private static void answer(String message) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails unless the latest dialog is a support AlertDialog that is still showing.
		assertTrue(d instanceof AlertDialog && d.isShowing());
		assertEquals(message, ((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString());
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** A category button of the dashboard → DashboardInnerActivity's list, once it holds n rows. */
	private static ListView category(MainAppActivity main, int button, int n) {
		// The button starts DashboardInnerActivity, which follow builds; the wait covers both the
		// list view appearing and its adapter reaching n rows from a background request.
		main.findViewById(button).performClick();
		DashboardInnerActivity inner = Host.follow();
		Host.waitFor(() -> inner.findViewById(R.id.pullToRefreshListView1) != null
				&& ((ListView) inner.findViewById(R.id.pullToRefreshListView1)).getAdapter().getCount() == n);
		return (ListView) inner.findViewById(R.id.pullToRefreshListView1);
	}

	/** Signs in afresh, so the home feed holds the server's doctors, and lists the dashboard's other services once they are n. */
	private List<String> otherServices(int n) {
		// A fresh sign-in is needed because the app reads changed Doctor rows only when it signs
		// in.
		key = Host.signIn("9876543210", "4000100020003001");
		return AskDoctorTest.rows(category(Host.follow(), R.id.home_other_services, n));
	}

	/** The colour of a report row's status badge. */
	private static int badge(View row) {
		// The badge background is cast to GradientDrawable, and the default colour of its colour
		// state list is returned.
		return ((GradientDrawable) row.findViewById(R.id.chiefcomplaint_status_btn).getBackground()).getColor().getDefaultColor();
	}

	private static List<String> names(ListView list) {
		List<String> out = new java.util.ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.add(Host.texts(list.getAdapter().getView(i, null, list)).get(0));
		return out;
	}

	/** The flags of the home cards that the server holds for the key (login check 10004). */
	private List<String> feedFlags() {
		// Each call sends a fresh login check 10004 with the current key, so it reports the
		// server's feed at that moment.
		return Utils.getText(Host.request("10004", key, "<LoginCheck HODO_ID='' />"), "HomeFeed", "Flag");
	}
}
