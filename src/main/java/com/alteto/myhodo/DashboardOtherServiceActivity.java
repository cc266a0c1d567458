package com.alteto.myhodo;

/**
 * DashboardInnerFragment's "Home Services" row (extra menu_category "Home Service"): the home
 * services of the home feed, each going on to ServiceBooking, as in HomeServicesActivity.
 */
public class DashboardOtherServiceActivity extends HomeServicesActivity {

	@Override
	String screenTitle() {
		// Uses the menu_category extra as the title, falling back to "Home Service".
		String menu_category = getIntent().getStringExtra("menu_category");
		return menu_category == null ? "Home Service" : menu_category;
	}
}
