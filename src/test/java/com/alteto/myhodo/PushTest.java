package com.alteto.myhodo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.alteto.myhodo.server.Store;
import com.alteto.myhodo.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(Host.Runner.class)
public class PushTest {

	@Before
	public void setUp() {
		Host.server();
	}

	@Test
	public void installReferrerIsKeptAndThePushTokenRegistersWith10005() {
		Application app = RuntimeEnvironment.getApplication();
		Host.signIn("9876543210", "4000100020003001");
		// "campaign" comes after "referrer" in the bundle's order
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=7000100000000001")
				.putExtra("campaign", "spring"));
		Host.idleFor(100);
		assertEquals("utm_source=7000100000000001", Utils.getDbConfig("INSTALLED_FROM", app));
		assertEquals("utm_source=7000100000000001", Utils.getSharedPeference(app, "INSTALLED_FROM"));
		Robolectric.buildService(FCMInstanceIDService.class).create().get().onTokenRefresh();
		String token = FirebaseInstanceId.getInstance().getToken();
		assertEquals(token, Utils.getSharedPeference(app, "GOOGLE_GCM_REG_ID"));
		Host.waitFor(() -> token.equals(Utils.getSharedPeference(app, "GCM_REG_ID")));
		Map<String, String> row = Store.where("PushToken", "GM_REG_ID", token).get(0);
		assertEquals("utm_source=7000100000000001", row.get("Install_Ref"));
		assertEquals("4000100020003001", row.get("HODO_ID"));
	}

	@Test
	public void registrationServiceGetsItsTokenWhenTheSystemStartsIt() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(RegistrationIntentService.class, new Intent()).create().startCommand(0, 1);
		Host.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
	}

	/** Two pushes a moment apart: each notification opens the main screen when tapped. */
	@Test
	public void pushMessagePostsANotificationThatOpensTheMainScreen() throws Exception {
		Bundle data = new Bundle();
		data.putString("content", "Your lab report is ready");
		data.putString("more_details", "{\"Title\":\"Report\",\"IntentID\":\"3\"}");
		GCMPushReceiverService service = Robolectric.buildService(GCMPushReceiverService.class).create().get();
		service.onMessageReceived("hodo", data);
		Thread.sleep(5);
		service.onMessageReceived("hodo", data);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Application.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		assertEquals(2, all.size());
		assertEquals("Your lab report is ready", all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(all.get(0).contentIntent).getSavedIntent();
		assertEquals(MainAppActivity.class.getName(), open.getComponent().getClassName());
		for (Notification n : all) {
			n.contentIntent.send();
			assertEquals(MainAppActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void storedEmrFeedIsListedFromItsTable() {
		Application app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = app.openOrCreateDatabase(app.getString(R.string.db_name), Context.MODE_PRIVATE, null);
		db.execSQL(GCMPushReceiverService.createEMRFeedTable());
		GCMPushReceiverService.insertHomeFlag(0, "<EMRDetailed/>", db, 0);
		db.close();
		SQLiteDBHandler feeds = new SQLiteDBHandler(app, app.getString(R.string.db_name), null, 1);
		assertEquals(1, feeds.genHomefeedfromTable());
		assertEquals("<EMRDetailed/>", feeds.JsonFeedList.get(0).getJson());
	}

	@Test
	public void qrDeepLinkShowsTheCardThenGoesOnToTheMainScreen() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("myhodo://card/a3f29c41d8e05b17"));
		Application app = RuntimeEnvironment.getApplication();
		link.setComponent(null);
		link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		QrScan qr = Host.launch(link);
		Intent card = SignInTest.next(EmergencyDetailsViewActivity.class).getIntent();
		assertEquals("4000100020003001", card.getStringExtra("hodoid"));
		assertEquals("Anita", card.getStringExtra("FirstName"));
		Host.idleFor(3000);
		SignInTest.next(MainAppActivity.class);
		assertEquals(true, qr.isFinishing());
	}
}
