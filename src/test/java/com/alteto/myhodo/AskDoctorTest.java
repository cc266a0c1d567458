/*
 * Robolectric tests of the ask-a-doctor chat flow, run against the server that Host.server()
 * starts before each test. Each test signs in through Host, which stores the session key in the
 * key field, then drives screens such as the dashboard, doctor picker, AskDoctor, chat list and
 * payment pages, and checks what they show against what the server holds. signIn must run before
 * threads() or comments(), because both send requests with that key. The helpers open AskDoctor
 * and wait out its delayed load, advance the clock so polling runs, and read row texts out of list
 * adapters.
 */
package com.alteto.myhodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alteto.myhodo.objects.DoctorProfile;
import com.alteto.myhodo.utils.Utils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(Host.Runner.class)
public class AskDoctorTest {
	/**
	 * Patient HODO ID used to sign in and in request bodies; threads() and comments() always query
	 * for this account, whoever signed in.
	 */
	static final String ME = "4000100020003001";
	/**
	 * Session key from the latest signIn, passed to every Host.request call.
	 */
	String key;

	@Before
	public void setUp() {
		Host.server();
	}

	@Test
	public void chatButtonAndDoctorProfileStartAThreadWithAnAskEnabledDoctor() {
		MainAppActivity main = signIn("9876543210", ME);
		main.findViewById(R.id.home_chat).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView doctors = picker.getListView();
		assertEquals("[Ravi, Priya, Maya]", rows(doctors).toString());
		doctors.performItemClick(null, 0, 0);
		Dialog spinner = ShadowDialog.getLatestDialog();
		Host.idleFor(600);
		// First waits until some activity has been started, then checks that main finishing and
		// the spinner showing never hold together; 500 ms later main must be finishing and the
		// spinner dismissed.
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertFalse(main.isFinishing() && spinner.isShowing());
		Host.idleFor(500);
		assertTrue(main.isFinishing());
		assertFalse(spinner.isShowing());
		Intent ask = Host.nextStarted();
		assertEquals("Ravi Kumar", ask.getStringExtra("DoctorName"));
		String thread = ask.getStringExtra("ThreadID");
		// The new thread must exist on the server for doctor 7000100000000002, the ID of the first
		// picker row, Ravi.
		assertTrue(threads().contains("ThreadID=\"" + thread + "\" DoctorID=\"7000100000000002\""));
		AskDoctor a = open(ask);
		assertEquals("Ravi Kumar", ((TextView) a.findViewById(R.id.doctor_name)).getText().toString());

		// Builds Ravi's profile from the first row of home feed table 7; its ask button must
		// reopen the thread created above, checked by the equal ThreadID below.
		DoctorProfile ravi = new Gson().fromJson(Utils.genHomefeedfromTable(main, 7).get(0).getJson(), DoctorProfile.class);
		DoctorProfileViewActivity profile = Host.launch(new Intent(main, DoctorProfileViewActivity.class).putExtra("SearchDoctorDet", ravi));
		Host.idleFor(150);
		profile.findViewById(R.id.ask_doctor).performClick();
		Host.idleFor(150);
		Host.waitFor(profile::isFinishing);
		Intent again = Host.nextStarted();
		assertEquals(AskDoctor.class.getName(), again.getComponent().getClassName());
		assertEquals(thread, again.getStringExtra("ThreadID"));
		assertTrue(profile.isFinishing());
	}

	@Test
	public void conversationSendsCommentsRefusesAnEmptyOneAndPicksUpTheDoctorsAnswer() {
		signIn("9876543210", ME);
		// Creates the thread directly with request 422; the reply's Ask element carries the new ID
		// in its Tread_ID attribute, spelled as the server returns it.
		String thread = Utils.xmlParse(Host.request("422", key, "<Ask PatientID='" + ME + "' DoctorID='7000100000000002' />"), "Ask", "Tread_ID");
		AskDoctor a = open(new Intent(RuntimeEnvironment.getApplication(), AskDoctor.class).putExtra("ThreadID", thread));
		ListView list = (ListView) a.findViewById(R.id.list);
		EditText box = (EditText) a.findViewById(R.id.EditText);
		// Sending with an empty box must add nothing to the list.
		a.findViewById(R.id.Button).performClick();
		assertEquals(0, list.getCount());
		box.setText("I have a headache since Monday");
		a.findViewById(R.id.Button).performClick();
		// Waits until the server holds the patient's comment, so the doctor's reply added next is
		// stored after it.
		Host.waitFor(() -> comments(thread) == 1);
		// Has the server add a doctor's reply to the thread; plus signs stand for spaces in the
		// query.
		Host.control("reply?ThreadID=" + thread + "&Comment=Please+drink+more+water");
		polled(() -> list.getCount() == 2);
		assertEquals("[I have a headache since Monday, Please drink more water]", texts(list, R.id.txtMessage).toString());
		assertEquals(2, comments(thread));
	}

	@Test
	public void answersStillArriveAfterTheScreenWasPausedAndResumed() {
		signIn("9876543210", ME);
		String thread = Utils.xmlParse(Host.request("422", key, "<Ask PatientID='" + ME + "' DoctorID='7000100000000002' />"), "Ask", "Tread_ID");
		ActivityController<AskDoctor> c = Robolectric.buildActivity(AskDoctor.class,
				new Intent(RuntimeEnvironment.getApplication(), AskDoctor.class).putExtra("ThreadID", thread)).setup();
		loaded(c.get());
		// The poll must survive pause and resume for the reply below to show.
		c.pause().resume();
		Host.control("reply?ThreadID=" + thread + "&Comment=Please+drink+more+water");
		ListView list = (ListView) c.get().findViewById(R.id.list);
		polled(() -> list.getCount() == 1);
		assertEquals("[Please drink more water]", texts(list, R.id.txtMessage).toString());
	}

	@Test
	public void aThreadLeftBeforeItsReplyCameIsNotPolled() throws Exception {
		signIn("9876543210", ME);
		String thread = Utils.xmlParse(Host.request("422", key, "<Ask PatientID='" + ME + "' DoctorID='7000100000000002' />"), "Ask", "Tread_ID");
		AskDoctor a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), AskDoctor.class).putExtra("ThreadID", thread));
		Host.idleFor(150);
		a.finish();
		Host.control("reply?ThreadID=" + thread + "&Comment=Please+drink+more+water");
		// About two seconds of real sleeps plus clock advances, giving any poll or background
		// reply time to arrive after the screen finished.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			Host.idleFor(100);
		}
		assertEquals(0, ((ListView) a.findViewById(R.id.list)).getCount());
	}

	@Test
	public void chatListShowsTheAccountsTwoThreadsAndOpensOne() {
		MainAppActivity main = signIn("9876543210", ME);
		// Gives the account a second thread, so the chat list holds two.
		Host.request("422", key, "<Ask PatientID='" + ME + "' DoctorID='7000100000000002' />");
		main.findViewById(R.id.home_other_services).performClick();
		DashboardInnerActivity inner = Host.follow();
		Host.idleFor(100);
		ListView services = (ListView) inner.findViewById(R.id.pullToRefreshListView1);
		assertEquals("Chat", rows(services).get(0));
		services.getAdapter().getView(0, null, services).performClick();
		ChatListActivity chats = Host.follow();
		ListView list = (ListView) chats.findViewById(R.id.chat_list);
		Host.waitFor(() -> list.getCount() == 2);
		assertEquals("[Dr. Priya Varma, Dr. Ravi Kumar]", texts(list, R.id.chat_doctor_name).toString());
		// Counts Thread elements: splitting on the tag yields one piece more than there are
		// elements.
		assertEquals(2, threads().split("<Thread ").length - 1);
		list.performItemClick(null, 0, 0);
		AskDoctor a = open(Host.nextStarted());
		// The first row, Priya, opens the existing thread 851, which already holds three entries.
		assertEquals("851", a.getIntent().getStringExtra("ThreadID"));
		assertEquals(3, ((ListView) a.findViewById(R.id.list)).getCount());
	}

	@Test
	public void invoicePayGoesThroughTheGatewayWhichAnswersUnpaid() throws Exception {
		signIn("9876543210", ME);
		AskDoctor a = open(new Intent(RuntimeEnvironment.getApplication(), AskDoctor.class).putExtra("ThreadID", "851"));
		ListView list = (ListView) a.findViewById(R.id.list);
		// Row 2 of thread 851 is an invoice whose pay button shows the amount, 250.
		View invoice = list.getAdapter().getView(2, null, list);
		TextView pay = (TextView) invoice.findViewById(R.id.button_pay);
		assertEquals("Pay 250", pay.getText().toString());
		pay.performClick();
		PaymentGatewayPayInvoiceActivity pg = Host.follow();
		WebView web = (WebView) pg.findViewById(R.id.pay_view);
		// Fetches the page the gateway WebView loaded and finds the href of its pay link,
		// unescaping &amp; to get the return URL.
		String page = fetch(shadowOf(web).getLastLoadedUrl());
		Matcher m = Pattern.compile("id=\"pay\" href=\"([^\"]+)\"").matcher(page);
		assertTrue(page, m.find());
		String back = m.group(1).replace("&amp;", "&");
		// The shadow WebView does not navigate, so the client's onPageFinished is called by hand
		// with the return URL.
		shadowOf(web).getWebViewClient().onPageFinished(web, back);
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		UpdateInvoiceStatusActivity status = Host.follow();
		TextView said = (TextView) status.findViewById(R.id.summary_status);
		Host.waitFor(() -> said.getText().length() > 0);
		assertEquals("Payment not received", said.getText().toString());
		// The return URL itself must report status 0, matching the unpaid message.
		assertTrue(fetch(back).contains("status=\"0\""));
	}

	@Test
	public void threadTheServerRefusesOpensEmptyAndStillTakesAComment() {
		// A different account; the server refuses it thread 851, so the load shows nothing, but a
		// comment is still added to the list locally and a failure toast follows.
		signIn("9123456780", "4000100020003003");
		AskDoctor a = open(new Intent(RuntimeEnvironment.getApplication(), AskDoctor.class).putExtra("ThreadID", "851"));
		ListView list = (ListView) a.findViewById(R.id.list);
		assertEquals(0, list.getCount());
		((EditText) a.findViewById(R.id.EditText)).setText("Hello");
		a.findViewById(R.id.Button).performClick();
		assertEquals(1, list.getCount());
		Host.waitFor(() -> "Request failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void threadOpensEmptyWithoutAConnection() {
		signIn("9876543210", ME);
		// Cuts the connection after sign-in, so only the thread load runs offline.
		Host.offline();
		AskDoctor a = open(new Intent(RuntimeEnvironment.getApplication(), AskDoctor.class).putExtra("ThreadID", "851"));
		assertEquals(0, ((ListView) a.findViewById(R.id.list)).getCount());
	}

	/** Signs in and follows to the dashboard. */
	MainAppActivity signIn(String mobile, String hodoId) {
		// Stores the key that later requests in this class need.
		key = Host.signIn(mobile, hodoId);
		return Host.follow();
	}

	/** Builds AskDoctor and lets its delayed load (request 423) run. */
	static AskDoctor open(Intent i) {
		return loaded(Host.launch(i));
	}

	/** Waits until the delayed load has the reply of 423 on the screen (the "process" image is hidden). */
	static AskDoctor loaded(AskDoctor a) {
		// Lets the delayed load fire before waiting for its result.
		Host.idleFor(150);
		Host.waitFor(() -> a.findViewById(R.id.process).getVisibility() == View.GONE);
		return a;
	}

	/** Lets the clock run on, so that the poll (request 425, every 100 ms, replies from a thread) runs, until the condition holds. */
	static void polled(BooleanSupplier condition) {
		// Each check advances the clock by 100 ms, enough for one poll, before testing the
		// condition.
		Host.waitFor(() -> {
			Host.idleFor(100);
			return condition.getAsBoolean();
		});
	}

	String threads() {
		return Host.request("10009", key, "<ChatThreads HODO_ID='" + ME + "' />");
	}

	int comments(String thread) {
		// Counts AskTreadDetails elements, one per comment; a reply with two elements splits into
		// three pieces, giving 2.
		return Host.request("423", key, "<AskTreadDetails PatientID='" + ME + "' TreadID='" + thread + "' />").split("<AskTreadDetails ").length - 1;
	}

	/** The first text of each row that the list's adapter makes. */
	static List<String> rows(ListView l) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			out.add(Host.texts(l.getAdapter().getView(i, null, l)).get(0));
		return out;
	}

	static List<String> texts(ListView l, int id) {
		List<String> out = new ArrayList<>();
		ListAdapter ad = l.getAdapter();
		for (int i = 0; i < ad.getCount(); i++)
			out.add(((TextView) ad.getView(i, null, l).findViewById(id)).getText().toString());
		return out;
	}

	/** What a browser would fetch for the URL (spaces sent as %20). */
	static String fetch(String url) throws Exception {
		// Only spaces are encoded; every other character of the URL is passed as it stands.
		try (InputStream in = new URL(url.replace(" ", "%20")).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
