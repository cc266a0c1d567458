/*
 * Tests the package offer and purchase paths against the replacement server. After sign-in with
 * ifskip reset to "0", MainAppActivity starts PackageMain, whose pager and tiles lead to the
 * payment gateway and a summary; the description screen's Buy leads to an offline purchase. Each
 * test checks the screens and the Purchase rows the Store holds for the account; setUp leaves
 * payments unpaid, so the online summary reports no payment.
 */
package com.alteto.myhodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alteto.myhodo.server.Store;
import com.alteto.myhodo.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(Host.Runner.class)
public class PackagesTest {

	@Before
	public void setUp() {
		Host.server();
	}

	/** The offer after sign-in: Skip goes on; pages 2 and 3 and the tiles name Platinum and Privilege; Platinum buys 902 online, unpaid. */
	@Test
	public void packageOfferSkipAndBuyUnpaid() throws Exception {
		Host.signIn("9876543210", "4000100020003001");
		// signIn marked the offer skipped; "0" makes the MainAppActivity followed next start
		// PackageMain, which the second follow builds.
		Utils.setSharedPreferences(RuntimeEnvironment.getApplication(), "ifskip", "0");
		Host.follow();
		PackageMain offer = Host.follow();
		assertEquals(3, ((ViewPager) offer.findViewById(R.id.package_pager)).getAdapter().getCount());
		offer.findViewById(R.id.package_skip).performClick();
		// Skip stores ifskip "1" and starts MainAppActivity.
		assertEquals("1", Utils.getSharedPeference(offer, "ifskip"));
		assertEquals(MainAppActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

		// Resetting ifskip and launching MainAppActivity again starts a fresh offer for the pager
		// checks.
		Utils.setSharedPreferences(offer, "ifskip", "0");
		Host.launch(new Intent(offer, MainAppActivity.class));
		offer = Host.follow();
		ViewPager pager = (ViewPager) offer.findViewById(R.id.package_pager);
		// Jumping to the last page without animation and idling has the pager attach pages 1 and
		// 2, so both fragments can be read.
		pager.setCurrentItem(2, false);
		Host.idleFor(500);
		assertEquals("Platinum Health Package", ((TextView) page(offer, fragment2.class).findViewById(R.id.pkgName)).getText().toString());
		assertEquals("Privilege Health Package", ((TextView) page(offer, fragment3.class).findViewById(R.id.pkgName)).getText().toString());
		pager.setCurrentItem(0, false);
		Host.idleFor(500);
		View tiles = page(offer, fragment1.class);
		tiles.findViewById(R.id.platinumlayout).performClick();
		// The Platinum intent is kept and launched only after the Privilege tile's intent has been
		// checked.
		Intent platinum = Host.nextStarted();
		tiles.findViewById(R.id.privilegelayout).performClick();
		assertEquals("903", Host.nextStarted().getStringExtra("Package_ID"));
		PaymentGatewayPackageActivity gateway = Host.launch(platinum);
		assertEquals("902", gateway.Package_FK);
		WebView web = (WebView) gateway.findViewById(R.id.pay_view);
		Host.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		WalletTest.payPage(web);
		SummaryPackageActivity summary = Host.follow();
		Host.waitFor(() -> WalletTest.text(summary, R.id.summary_status).length() > 0);
		assertEquals("Package: Platinum Health Package", WalletTest.text(summary, R.id.summary_heading));
		assertEquals("Payment not received", WalletTest.text(summary, R.id.summary_status));
		List<Map<String, String>> bought = Store.where("Purchase", "HODO_ID", "4000100020003001");
		// Exactly one purchase, online and unpaid, because setUp turned payments off.
		assertEquals(1, bought.size());
		assertEquals("902", bought.get(0).get("Package_FK"));
		assertEquals("1", bought.get(0).get("Online_Payment"));
		assertEquals("0", bought.get(0).get("Paid"));
	}

	/**
	 * Returns the root view of the first attached fragment of the given class, or null when the
	 * pager has not created that page.
	 */
	private static View page(PackageMain offer, Class<?> type) {
		for (Fragment f : offer.getSupportFragmentManager().getFragments())
			if (type.isInstance(f))
				return f.getView();
		return null;
	}

	/** packageDescriptionActivity shows one package; its Buy with online_payment "0" (now read by the gateway) ends offline. */
	@Test
	public void descriptionBuyOfflineShowsOfflineSummary() {
		Host.signIn("9876543210", "4000100020003001");
		// Discards the MainAppActivity intent from signIn's login check, so the next started
		// intent read is Buy's.
		Host.nextStarted();
		Utils.setSharedPreferences(RuntimeEnvironment.getApplication(), "ifskip", "0");
		Intent show = new Intent(RuntimeEnvironment.getApplication(), packageDescriptionActivity.class);
		show.putExtra("Package_Name", "Gold Health Package").putExtra("Price", "1999").putExtra("Package_ID", "901").putExtra("Package_details", "<p>Yearly</p>");
		Activity description = Host.launch(show);
		assertEquals("Gold Health Package", WalletTest.text(description, R.id.pkgName));
		assertEquals("Yearly", WalletTest.text(description, R.id.description).trim());
		description.findViewById(R.id.Buybutton).performClick();
		Intent buy = Host.nextStarted();
		assertEquals("901", buy.getStringExtra("Package_ID"));
		// The gateway reads online_payment, so adding "0" to Buy's intent sends the purchase down
		// the offline path.
		Host.launch(buy.putExtra("online_payment", "0"));
		summarypkgoffline offline = SignInTest.next(summarypkgoffline.class);
		offline.findViewById(R.id.OKbutton).performClick();
		// OK marks the offer skipped and finishes the summary screen.
		assertEquals("1", Utils.getSharedPeference(offline, "ifskip"));
		assertTrue(offline.isFinishing());
		Map<String, String> bought = Store.where("Purchase", "HODO_ID", "4000100020003001").get(0);
		assertEquals("0", bought.get("Online_Payment"));
		assertEquals("0", bought.get("Paid"));
	}
}
