package com.alteto.myhodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(Host.Runner.class)
public class StartTest {

	@Before
	public void setUp() {
		Host.server();
	}

	@Test
	public void freshInstallStartsSignedOutOnHome() {
		Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Host.idleFor(6000);
		MainAppActivity main = Host.follow();
		Host.idleFor(1000);
		assertEquals("1", com.alteto.myhodo.utils.Utils.getSharedPeference(splash, "DBCreated"));
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		assertEquals(2, drawer.getAdapter().getCount());
		assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
	}

	@Test
	public void signedInStartShowsFullDrawerAndDashboard() {
		Host.signIn("9876543210", "4000100020003001");
		MainAppActivity main = Host.follow();
		Host.idleFor(1000);
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		assertEquals(7, drawer.getAdapter().getCount());
		assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof DashboardHomeFragment);
	}
}
