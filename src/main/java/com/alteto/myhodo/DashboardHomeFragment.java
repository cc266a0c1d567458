package com.alteto.myhodo;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alteto.myhodo.utils.Utils;

/**
 * Signed-in home: the EMR, chat and upload buttons (handled by MainAppActivity), the three
 * dashboard categories, the doctor and provider searches and the home feed of LoggedHomeNewFragment. Argument "update" = "1"
 * reloads the feed from the server first (Utils.LoginActivityCheck).
 */
public class DashboardHomeFragment extends Fragment {

	ProgressDialog _oProgressDialog_mainActivity;
	/**
	 * Stays "0" when there are no arguments or no "update" key; only "1" triggers the reload.
	 */
	String update = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dashboard_home, container, false);
		// getArguments() is null for a fragment made without a bundle, and the catch covers that
		// case.
		try {
			update = getArguments().getString("update");
		} catch (Exception e) {
		}
		if (update == null) {
			update = "0";
		}
		setCategory((Button) rootView.findViewById(R.id.home_doctors), 1);
		setCategory((Button) rootView.findViewById(R.id.home_reports), 2);
		setCategory((Button) rootView.findViewById(R.id.home_other_services), 3);
		// the problem list, whose add button and rows open MyPHRActivity
		rootView.findViewById(R.id.home_health_record).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getFragmentManager().beginTransaction().replace(R.id.frame_container, new MyPHRFragment()).commit();
			}
		});
		rootView.findViewById(R.id.home_search_doctors).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getFragmentManager().beginTransaction().replace(R.id.frame_container, new AppointmentSearchFragment()).commit();
			}
		});
		// the provider search is a row of MainAppActivity that its drawer does not list: 7 (paramount), 9
		rootView.findViewById(R.id.home_search_providers).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((MainAppActivity) getActivity()).displayView(getString(R.string.theProvider).equals("paramount") ? 7 : 9);
			}
		});

		if (update.equals("1")) {
			// the login check reloads home_feed on its own thread, then opens MainAppActivity
			// afresh (update "0"), which shows this screen with the new feed
			getArguments().putString("update", "0");
			_oProgressDialog_mainActivity = new ProgressDialog(getActivity());
			_oProgressDialog_mainActivity.setMessage(getString(R.string.loading_msg));
			_oProgressDialog_mainActivity.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			_oProgressDialog_mainActivity.setCancelable(false);
			_oProgressDialog_mainActivity.show();
			Utils.LoginActivityCheck(getActivity(), 1);
		}
		// After recreation the child fragment manager restores the feed fragment itself, so it is
		// added only on first creation.
		if (savedInstanceState == null) {
			showFeed();
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Keeps the dialog from staying on screen once this fragment's view is gone.
		if (_oProgressDialog_mainActivity != null && _oProgressDialog_mainActivity.isShowing()) {
			_oProgressDialog_mainActivity.dismiss();
		}
	}

	void showFeed() {
		getChildFragmentManager().beginTransaction().replace(R.id.dashboard_home_feed, new LoggedHomeNewFragment()).commit();
	}

	/**
	 * menu_category 1, 2 or 3 goes to DashboardInnerActivity as its int extra.
	 */
	void setCategory(Button button, final int menu_category) {
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), DashboardInnerActivity.class);
				i.putExtra("menu_category", menu_category);
				startActivity(i);
			}
		});
	}
}
